/*
 * Stand-in written for this build for NCBI's E-utilities (esearch.fcgi, efetch.fcgi, PubMed
 * database): answers from a folder of PubMed XML records.
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for NCBI's E-utilities (esearch.fcgi and efetch.fcgi of the PubMed database), which
 * the PubMed tab (data.pubmed.PubMedSearch) and "Touch Up with PubMed" (data.pubmed.PubMed) query.
 * It serves the PubMed XML records (PubmedArticle elements, in any *.xml file) of a folder:
 * esearch evaluates the PubMed query (terms with field tags such as [mh], [au], [dp]/[pdat] with
 * year ranges, [ta], [vi], [pg], [ti], [tiab], [pmid]; untagged words in all fields; AND, OR, NOT,
 * parentheses) and answers eSearchResult with the matching PMIDs, newest PMID first, paged by
 * RetStart/RetMax; efetch answers a PubmedArticleSet with the records of the given ids.
 *
 * Start: java -cp target/classes standin.PubMedServer <records folder> [port] and run the program
 * with -Dsolvenor.eutils.url=http://127.0.0.1:<port>
 */
public class PubMedServer extends StandInHttp {
	final Map<String, Element> records = new LinkedHashMap<String, Element>();

	public PubMedServer(File folder) throws Exception {
		for (File f : xmlFiles(folder)) {
			Document doc = parse(f);
			for (Element a : all(doc.getDocumentElement(), "PubmedArticle")) {
				records.put(text(a, "PMID"), a);
			}
			if (doc.getDocumentElement().getTagName().equals("PubmedArticle")) {
				Element a = doc.getDocumentElement();
				records.put(text(a, "PMID"), a);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		PubMedServer s = new PubMedServer(new File(args[0]));
		s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("PubMed E-utilities stand-in (" + s.records.size() + " records) at " + s.getBase());
		Thread.currentThread().join();
	}

	@Override
	protected String answer(String path, Map<String, List<String>> params) throws Exception {
		String db = first(params, "db", "");
		if (path.endsWith("/esearch.fcgi")) {
			if (!db.equalsIgnoreCase("pubmed")) {
				return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<eSearchResult>\n<ERROR>Invalid db name specified: "
						+ escape(db) + "</ERROR>\n</eSearchResult>\n";
			}
			return esearch(first(params, "term", ""), firstInt(params, "retstart", 0), firstInt(params, "retmax", 20));
		}
		if (path.endsWith("/efetch.fcgi")) {
			if (!db.equalsIgnoreCase("pubmed")) {
				return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<eFetchResult>\n<ERROR>Invalid db name specified: "
						+ escape(db) + "</ERROR>\n</eFetchResult>\n";
			}
			return efetch(first(params, "id", ""));
		}
		return null;
	}

	String esearch(String term, int retstart, int retmax) {
		Query q = new Query(term);
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, Element> e : records.entrySet()) {
			if (q.matches(new Rec(e.getValue()))) {
				ids.add(e.getKey());
			}
		}
		ids.sort((a, b) -> {
			try {
				return Long.compare(Long.parseLong(b), Long.parseLong(a));
			} catch (NumberFormatException x) {
				return b.compareTo(a);
			}
		});
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<eSearchResult>");
		int end = Math.min(ids.size(), retstart + retmax);
		out.append("<Count>").append(ids.size()).append("</Count><RetMax>").append(Math.max(0, end - retstart))
				.append("</RetMax><RetStart>").append(retstart).append("</RetStart><IdList>\n");
		for (int i = retstart; i < end; i++) {
			out.append("<Id>").append(ids.get(i)).append("</Id>\n");
		}
		out.append("</IdList><TranslationSet/><QueryTranslation>").append(escape(term))
				.append("</QueryTranslation>\n</eSearchResult>\n");
		return out.toString();
	}

	String efetch(String idList) {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" ?>\n<PubmedArticleSet>\n");
		for (String id : idList.split(",")) {
			Element a = records.get(id.trim());
			if (a != null) {
				write(a, "", out);
			}
		}
		out.append("</PubmedArticleSet>\n");
		return out.toString();
	}

	/** The searchable fields of one PubmedArticle. */
	static class Rec {
		String pmid, year, title, abstr, volume, issue, pages, affiliation;
		List<String> journals = new ArrayList<String>();
		List<String> mesh = new ArrayList<String>();
		List<String> major = new ArrayList<String>();
		List<String[]> authors = new ArrayList<String[]>();
		List<String> types = new ArrayList<String>();
		List<String> keywords = new ArrayList<String>();

		Rec(Element a) {
			pmid = text(a, "PMID");
			Element date = all(a, "PubDate").isEmpty() ? null : all(a, "PubDate").get(0);
			String y = date == null ? "" : text(date, "Year");
			if (y.length() == 0 && date != null) {
				y = text(date, "MedlineDate");
			}
			year = y.length() >= 4 ? y.substring(0, 4) : y;
			title = text(a, "ArticleTitle");
			StringBuilder ab = new StringBuilder();
			for (Element e : all(a, "AbstractText")) {
				ab.append(e.getTextContent()).append(' ');
			}
			abstr = ab.toString();
			StringBuilder af = new StringBuilder();
			for (Element e : all(a, "Affiliation")) {
				af.append(e.getTextContent()).append(' ');
			}
			affiliation = af.toString();
			volume = text(a, "Volume");
			issue = text(a, "Issue");
			pages = text(a, "MedlinePgn");
			journals.add(text(a, "Title"));
			journals.add(text(a, "ISOAbbreviation"));
			journals.add(text(a, "MedlineTA"));
			for (Element h : all(a, "MeshHeading")) {
				boolean isMajor = false;
				for (Element d : all(h, "DescriptorName")) {
					mesh.add(d.getTextContent().trim());
					isMajor |= "Y".equals(d.getAttribute("MajorTopicYN"));
				}
				for (Element d : all(h, "QualifierName")) {
					isMajor |= "Y".equals(d.getAttribute("MajorTopicYN"));
				}
				if (isMajor && !all(h, "DescriptorName").isEmpty()) {
					major.add(all(h, "DescriptorName").get(0).getTextContent().trim());
				}
			}
			for (Element au : all(a, "Author")) {
				authors.add(new String[] { text(au, "LastName"), text(au, "Initials") });
			}
			for (Element e : all(a, "PublicationType")) {
				types.add(e.getTextContent().trim());
			}
			for (Element e : all(a, "Keyword")) {
				keywords.add(e.getTextContent().trim());
			}
		}

		String allText() {
			StringBuilder b = new StringBuilder();
			b.append(title).append(' ').append(abstr).append(' ').append(affiliation).append(' ');
			for (String s : mesh) b.append(s).append(' ');
			for (String s : keywords) b.append(s).append(' ');
			for (String s : journals) b.append(s).append(' ');
			for (String s : types) b.append(s).append(' ');
			for (String[] s : authors) b.append(s[0]).append(' ').append(s[1]).append(' ');
			return b.toString();
		}
	}

	static String norm(String s) {
		return s.toLowerCase().replaceAll("[^\\p{L}\\p{N}*]+", " ").trim();
	}

	/** Whether the normalized phrase occurs as whole words in text; a trailing * makes it a prefix. */
	static boolean contains(String text, String phrase) {
		String p = norm(phrase);
		if (p.length() == 0) {
			return false;
		}
		String t = " " + norm(text).replace("*", "") + " ";
		if (p.endsWith("*")) {
			return t.contains(" " + p.substring(0, p.length() - 1));
		}
		return t.contains(" " + p + " ");
	}

	static boolean equalsAny(List<String> values, String term) {
		String n = norm(term);
		for (String v : values) {
			if (norm(v).equals(n)) {
				return true;
			}
		}
		return false;
	}

	/** A PubMed query: terms with field tags, combined by AND, OR, NOT and parentheses. */
	static class Query {
		final List<String> tokens = new ArrayList<String>();
		int pos;

		Query(String q) {
			int i = 0;
			while (i < q.length()) {
				char c = q.charAt(i);
				if (Character.isWhitespace(c)) {
					i++;
				} else if (c == '(' || c == ')') {
					tokens.add(String.valueOf(c));
					i++;
				} else {
					StringBuilder w = new StringBuilder();
					while (i < q.length() && !Character.isWhitespace(q.charAt(i)) && q.charAt(i) != '('
							&& q.charAt(i) != ')') {
						char d = q.charAt(i);
						if (d == '"' || d == '[') {
							char close = d == '"' ? '"' : ']';
							int j = q.indexOf(close, i + 1);
							j = j < 0 ? q.length() - 1 : j;
							w.append(q, i, j + 1);
							i = j + 1;
						} else {
							w.append(d);
							i++;
						}
					}
					tokens.add(w.toString());
				}
			}
		}

		boolean matches(Rec r) {
			pos = 0;
			return expr(r);
		}

		private boolean isOp(String t) {
			return t.equals("AND") || t.equals("OR") || t.equals("NOT");
		}

		private boolean expr(Rec r) {
			boolean value = operand(r);
			while (pos < tokens.size() && !tokens.get(pos).equals(")")) {
				String op = "AND";
				if (isOp(tokens.get(pos))) {
					op = tokens.get(pos++);
				}
				boolean right = operand(r);
				if (op.equals("AND")) value = value && right;
				else if (op.equals("OR")) value = value || right;
				else value = value && !right;
			}
			return value;
		}

		private boolean operand(Rec r) {
			if (pos >= tokens.size()) {
				return true;
			}
			if (tokens.get(pos).equals("(")) {
				pos++;
				boolean v = expr(r);
				if (pos < tokens.size() && tokens.get(pos).equals(")")) {
					pos++;
				}
				return v;
			}
			// a run of words: each tag closes the phrase of the words before it
			boolean value = true;
			StringBuilder phrase = new StringBuilder();
			while (pos < tokens.size() && !isOp(tokens.get(pos)) && !tokens.get(pos).equals("(")
					&& !tokens.get(pos).equals(")")) {
				String w = tokens.get(pos++);
				int b = w.lastIndexOf('[');
				String tag = null;
				if (b >= 0 && w.endsWith("]")) {
					tag = w.substring(b + 1, w.length() - 1).trim().toLowerCase();
					w = w.substring(0, b);
				}
				phrase.append(' ').append(w.replace("\"", ""));
				if (tag != null) {
					value &= term(r, phrase.toString().trim(), tag);
					phrase.setLength(0);
				}
			}
			for (String w : phrase.toString().trim().split("\\s+")) {
				if (w.length() > 0) {
					value &= term(r, w, "all");
				}
			}
			return value;
		}

		private boolean term(Rec r, String t, String tag) {
			switch (tag) {
			case "mh":
			case "mesh":
			case "mesh terms":
				return equalsAny(r.mesh, t);
			case "majr":
			case "mesh major topic":
				return equalsAny(r.major, t);
			case "au":
			case "author":
			case "1au":
			case "lastau": {
				String[] p = t.trim().split("\\s+");
				for (String[] a : r.authors) {
					if (a[0].equalsIgnoreCase(p[0])
							&& (p.length < 2 || a[1].toUpperCase().startsWith(p[1].toUpperCase()))) {
						return true;
					}
				}
				return false;
			}
			case "dp":
			case "pdat":
			case "publication date": {
				String[] range = t.split(":");
				String from = range[0].trim();
				String to = range.length > 1 ? range[1].trim() : from;
				from = from.length() >= 4 ? from.substring(0, 4) : from;
				to = to.length() >= 4 ? to.substring(0, 4) : to;
				return r.year.length() == 4 && r.year.compareTo(from) >= 0 && r.year.compareTo(to) <= 0;
			}
			case "ta":
			case "journal":
			case "jour":
				return equalsAny(r.journals, t);
			case "pg":
			case "page":
				return r.pages.split("-")[0].trim().equalsIgnoreCase(t.trim()) || r.pages.equalsIgnoreCase(t.trim());
			case "vi":
			case "volume":
				return r.volume.equalsIgnoreCase(t.trim());
			case "ip":
			case "issue":
				return r.issue.equalsIgnoreCase(t.trim());
			case "ti":
			case "title":
				return contains(r.title, t);
			case "tiab":
				return contains(r.title + " " + r.abstr, t);
			case "ad":
			case "affiliation":
				return contains(r.affiliation, t);
			case "pt":
			case "publication type":
				return equalsAny(r.types, t);
			case "pmid":
			case "uid":
				return r.pmid.equals(t.trim());
			default:
				return contains(r.allText(), t);
			}
		}
	}
}
