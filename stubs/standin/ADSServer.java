/*
 * Stand-in written for this build for the ADS abstract service's XML query
 * (cgi-bin/nph-abs_connect, data_type=XML): answers from a folder of ADS abstracts XML records.
 */
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the ADS abstract service's query (cgi-bin/nph-abs_connect with data_type=XML),
 * which the arXiv tab (ads.ADSReader), the SDSS tab (ads.Search / ads.SearchInfo) and the Science
 * Foresights window query. It serves the ADS records (record elements of ADS abstracts XML 1.0,
 * in any *.xml file) of a folder and answers with a records element (retrieved, start, selected)
 * holding the page start_nr .. start_nr+nr_to_return-1 of the records that match:
 * db_key (AST: journal records, PRE: e-prints, whose arXiv archive must be one of arxiv_sel);
 * start_entry_day=-N (entered in the last N days; a record's entry date is its file's
 * modification time); start_mon/start_year .. end_mon/end_year against pubdate; title against the
 * title and text against title, abstract and keywords (words joined by ttl_logic / txt_logic,
 * "phrases", AND, OR, NOT and parentheses; title=* takes all), a record qualifying by either.
 *
 * Start: java -cp target/classes standin.ADSServer <records folder> [port] and run the program
 * with -Dsolvenor.ads.url=http://127.0.0.1:<port>
 */
public class ADSServer extends StandInHttp {
	final List<Element> records = new ArrayList<Element>();
	final Map<Element, Long> entered = new HashMap<Element, Long>();

	static final String[][] ARCHIVES = { { "astro-ph", "Astrophysics" }, { "cond-mat", "Condensed Matter" },
			{ "cs", "Computer Science" }, { "gr-qc", "General Relativity and Quantum Cosmology" },
			{ "hep-ex", "High Energy Physics - Experiment" }, { "hep-lat", "High Energy Physics - Lattice" },
			{ "hep-ph", "High Energy Physics - Phenomenology" }, { "hep-th", "High Energy Physics - Theory" },
			{ "math", "Mathematics" }, { "math-ph", "Mathematical Physics" }, { "nlin", "Nonlinear Sciences" },
			{ "nucl-ex", "Nuclear Experiment" }, { "nucl-th", "Nuclear Theory" }, { "physics", "Physics" },
			{ "quant-ph", "Quantum Physics" }, { "q-bio", "Quantitative Biology" } };

	static final String[] MONTHS = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };

	public ADSServer(File folder) throws Exception {
		for (File f : xmlFiles(folder)) {
			Document doc = parse(f);
			for (Element r : all(doc.getDocumentElement(), "record")) {
				records.add(r);
				entered.put(r, f.lastModified());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		ADSServer s = new ADSServer(new File(args[0]));
		s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("ADS abstract service stand-in (" + s.records.size() + " records) at " + s.getBase());
		Thread.currentThread().join();
	}

	@Override
	protected String answer(String path, Map<String, List<String>> p) {
		if (!path.endsWith("/nph-abs_connect")) {
			return null;
		}
		List<Element> selected = new ArrayList<Element>();
		for (Element r : records) {
			if (select(r, p)) {
				selected.add(r);
			}
		}
		int start = Math.max(1, firstInt(p, "start_nr", 1));
		int max = firstInt(p, "nr_to_return", 200);
		int end = Math.min(selected.size(), start - 1 + max);
		int retrieved = Math.max(0, end - (start - 1));
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\"?>\n");
		out.append("<records xmlns=\"http://ads.harvard.edu/schema/abs/1.0/abstracts\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:schemaLocation=\"http://ads.harvard.edu/schema/abs/1.0/abstracts"
				+ " http://ads.harvard.edu/schema/abs/1.0/abstracts.xsd\"");
		out.append(" retrieved=\"").append(retrieved).append("\" start=\"").append(start).append("\" selected=\"")
				.append(selected.size()).append("\">\n");
		for (int i = start - 1; i < end; i++) {
			write(selected.get(i), "", out);
		}
		out.append("</records>\n");
		return out.toString();
	}

	boolean select(Element r, Map<String, List<String>> p) {
		// database and arXiv archive
		List<String> dbs = p.getOrDefault("db_key", new ArrayList<String>());
		boolean eprint = isEprint(r);
		if (!dbs.isEmpty()) {
			boolean ok = false;
			for (String d : dbs) {
				ok |= d.equalsIgnoreCase("PRE") && eprint || d.equalsIgnoreCase("AST") && !eprint;
			}
			if (!ok) {
				return false;
			}
		}
		List<String> arxiv = p.get("arxiv_sel");
		if (eprint && arxiv != null && !arxiv.isEmpty()) {
			boolean ok = false;
			for (String a : arxiv) {
				ok |= inArchive(r, a);
			}
			if (!ok) {
				return false;
			}
		}
		// entry date: start_entry_day=-N is the last N days
		String day = first(p, "start_entry_day", "").trim();
		if (day.startsWith("-")) {
			try {
				long days = Long.parseLong(day.substring(1));
				if (entered.get(r) < System.currentTimeMillis() - days * 24L * 3600 * 1000) {
					return false;
				}
			} catch (NumberFormatException e) {
				// no entry-date limit
			}
		}
		// publication date range
		int from = yearMonth(first(p, "start_year", ""), first(p, "start_mon", ""), 1);
		int to = yearMonth(first(p, "end_year", ""), first(p, "end_mon", ""), 12);
		if (from > 0 || to > 0) {
			int pub = pubdate(text(r, "pubdate"));
			if (pub == 0 || (from > 0 && pub < from) || (to > 0 && pub > to)) {
				return false;
			}
		}
		// title and text
		String title = first(p, "title", "").trim();
		String text = first(p, "text", "").trim();
		if (title.length() == 0 && text.length() == 0) {
			return true;
		}
		String titles = "";
		for (Element t : all(r, "title")) {
			titles += t.getTextContent() + " ";
		}
		String keywords = "";
		for (Element k : all(r, "keyword")) {
			keywords += k.getTextContent() + " ";
		}
		if (title.length() > 0 && (title.equals("*")
				|| new Terms(title, first(p, "ttl_logic", "OR")).matches(titles))) {
			return true;
		}
		return text.length() > 0 && new Terms(text, first(p, "txt_logic", "OR"))
				.matches(titles + " " + text(r, "abstract") + " " + keywords);
	}

	static boolean isEprint(Element r) {
		return text(r, "eprintid").length() > 0 || text(r, "bibcode").contains("arXiv")
				|| text(r, "journal").toLowerCase().contains("arxiv");
	}

	static boolean inArchive(Element r, String code) {
		String id = text(r, "eprintid");
		if (id.startsWith("arXiv:")) {
			id = id.substring("arXiv:".length());
		}
		if (id.indexOf('/') > 0 && id.substring(0, id.indexOf('/')).equalsIgnoreCase(code)) {
			return true;
		}
		String name = null;
		for (String[] a : ARCHIVES) {
			if (a[0].equalsIgnoreCase(code)) {
				name = a[1].toLowerCase();
			}
		}
		if (name == null) {
			return false;
		}
		List<String> labels = new ArrayList<String>();
		labels.add(text(r, "journal"));
		for (Element k : all(r, "keyword")) {
			labels.add(k.getTextContent());
		}
		for (String l : labels) {
			l = l.trim().toLowerCase();
			if (l.startsWith(name) || l.startsWith("arxiv " + name) || l.equals(code.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	static int yearMonth(String year, String month, int dfltMonth) {
		try {
			int y = Integer.parseInt(year.trim());
			int m = month.trim().length() == 0 ? dfltMonth : Integer.parseInt(month.trim());
			return y * 100 + m;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "Mar 2008", "2008-03", "03/2008" or "2008" as yyyymm (month 1 when absent); 0 if none. */
	static int pubdate(String s) {
		java.util.regex.Matcher y = java.util.regex.Pattern.compile("(\\d{4})").matcher(s);
		if (!y.find()) {
			return 0;
		}
		int year = Integer.parseInt(y.group(1));
		int month = 1;
		String lower = s.toLowerCase(Locale.ROOT);
		for (int i = 0; i < MONTHS.length; i++) {
			if (lower.contains(MONTHS[i])) {
				month = i + 1;
			}
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|\\D)(\\d{1,2})(?:\\D|$)")
				.matcher(s.replace(y.group(1), " "));
		if (m.find() && Integer.parseInt(m.group(1)) >= 1 && Integer.parseInt(m.group(1)) <= 12) {
			month = Integer.parseInt(m.group(1));
		}
		return year * 100 + month;
	}

	/** An ADS field query: words and "phrases" joined by the field logic, or AND/OR/NOT and ( ). */
	static class Terms {
		final List<String> tokens = new ArrayList<String>();
		final String logic;
		int pos;
		String text;

		Terms(String q, String logic) {
			this.logic = logic.equalsIgnoreCase("AND") ? "AND" : "OR";
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"[^\"]*\"?|[()]|[^\\s()\"]+").matcher(q);
			while (m.find()) {
				tokens.add(m.group());
			}
		}

		boolean matches(String s) {
			text = " " + PubMedServer.norm(s) + " ";
			pos = 0;
			return expr();
		}

		private boolean isOp(String t) {
			return t.equalsIgnoreCase("AND") || t.equalsIgnoreCase("OR") || t.equalsIgnoreCase("NOT");
		}

		private boolean expr() {
			boolean v = operand();
			while (pos < tokens.size() && !tokens.get(pos).equals(")")) {
				String op = logic;
				if (isOp(tokens.get(pos))) {
					op = tokens.get(pos++).toUpperCase();
				}
				boolean r = operand();
				v = op.equals("AND") ? v && r : op.equals("OR") ? v || r : v && !r;
			}
			return v;
		}

		private boolean operand() {
			if (pos >= tokens.size()) {
				return logic.equals("AND");
			}
			String t = tokens.get(pos++);
			if (t.equals("(")) {
				boolean v = expr();
				if (pos < tokens.size() && tokens.get(pos).equals(")")) {
					pos++;
				}
				return v;
			}
			String w = PubMedServer.norm(t.replace("\"", ""));
			return w.length() > 0 && (w.endsWith("*") ? text.contains(" " + w.substring(0, w.length() - 1))
					: text.contains(" " + w + " "));
		}
	}
}
