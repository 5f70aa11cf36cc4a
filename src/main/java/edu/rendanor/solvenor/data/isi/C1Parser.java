/*
 * Splits a multi-address author field into addresses and collects, per address, the first comma
 * item as an institution and the last as an upper-case country. The constructor does all the work,
 * and the getters return the lists it built. Institutions that fail validation are dropped while
 * their countries are still kept, so the two lists can differ in length and do not line up by
 * index.
 */
package edu.rendanor.solvenor.data.isi;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class C1Parser {
	ArrayList<String> institutions;
	ArrayList<String> countries;

	public C1Parser(String s) {
		// Each "[" becomes "#" so the field can be split before each bracketed author list;
		// without brackets it is split on periods instead.
		s = s.replaceAll("\\[", "\\#");

		String[] addresses = null;
		int idx0 = s.indexOf("#"); // bracketed author lists start each address
		if (idx0 >= 0) {
			addresses = s.split("\\#");
		} else {
			addresses = s.split("\\.");
		}

		institutions = new ArrayList<String>();
		countries = new ArrayList<String>();
		for (String a : addresses) {
			a = a.trim();
			if (a.length() == 0) {
				continue;
			}
			int idx = a.indexOf("]");
			if (idx >= 0) {
				// Drops the author list up to its closing bracket, leaving e.g. " Beijing Univ
				// Technol, Int WIC Inst, Beijing 100124, Peoples R China".
				a = a.substring(idx + 1);
			}

			String[] items = a.split(",");
			String org = items[0].trim();

			if (validation(org)) {
				institutions.add(org);
			}
			int last = items.length - 1;
			String country = items[last].trim();
			country = country.replace(".", "");

			country = parseCountry(country);
			countries.add(country);
		}
	}

	public boolean validation(String org) {
		if (org.equals("edu")) {
			return false;
		}

		if (org.equals("upenn")) {
			return false;
		}

		if (org.equals("gcrc")) {
			return false;
		}

		if (org.equals("leep Ctr")) {
			return false;
		}
		
		// An "@" after the first character marks an email-like item, which is rejected.
		if (org.indexOf("@") > 0) {
			return false;
		}

		return true;
	}

	// normalizes a country name; US addresses become USA
	public String parseCountry(String country) {
		if (country.length() > 0) {
			Pattern zipPattern = Pattern.compile("(\\d{5})");
			Matcher m = zipPattern.matcher(country);
			boolean USA = false;
			// Any five-digit run, as in "OH 43210 USA", marks the country as USA.
			while (m.find()) {
				USA = true;
			}


			if (country.endsWith("USA.") || country.endsWith("USA") || USA) {
				country = "USA";
			}
		}

		if (country.equals("JAPAN")) {
			country = "Japan";
		}

		// a two-letter code is taken as a US state
		if (country.length() == 2) {
			country = "USA";
		}

		// The result is trimmed and upper-cased, so "Peoples R China" becomes "PEOPLES R CHINA".
		return country.trim().toUpperCase();
	}

	public ArrayList<String> getInstitutionsNames() {
		return institutions;
	}

	public ArrayList<String> getCountryNames() {
		return countries;
	}

	public static void main(String[] args) {
		String input = "[Doe, Jane A.; Roe, Mary B.] Ohio State Univ, Fisher Coll Business, Columbus, OH 43210 USA.\n[Roe, Mary B.] AF Inst Technol, Wright Patterson AFB, OH 45433 USA.\n[Poe, John T.] SUNY Coll Brockport, Brockport, NY 14420 USA.\n";
		input = "[Doe, J; Roe, MB; Poe, K; Moe, L; Loe, PQ] Beijing Univ Technol, Int WIC Inst, Beijing 100124, Peoples R China\n[Hoe, RS] Vrije Univ Amsterdam, Div Math & Comp Sci, NL-1081 HV Amsterdam, Netherlands\n[Noe, T] Maebashi Inst Technol, Dept Life Sci & Informat, Maebashi, Gumma 3710816, Japan";

		C1Parser c1 = new C1Parser(input);
		ArrayList<String> countries = c1.getCountryNames();
		for (String c : countries) {
			System.err.println(c);
		}
		ArrayList<String> orgs = c1.getInstitutionsNames();
		for (String o : orgs) {
			System.err.println(o);
		}
	}

}
