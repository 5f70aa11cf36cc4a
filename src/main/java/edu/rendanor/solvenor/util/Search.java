/*
 * Builds search links for the selected nodes and passes them to the visualization view in one
 * call. The constructor loops over the nodes and splits each node key on commas. Depending on the
 * target name, it either appends an HTML anchor to one accumulated string or, for the patent
 * target, opens a browser directly. After the loop, the accumulated string becomes a one-element
 * array passed to Spring.setText together with the last link built.
 */
package edu.rendanor.solvenor.util;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.viz.Spring;

import java.util.ArrayList;

/**
 * Builds search links to remote services for the selected nodes. 
 *
 */
public class Search {
	public Search(ArrayList<Node> selectedNodes, String target, Spring vizGUI) {

		String link = "";
		String url = "";
		for (int i = 0; i < selectedNodes.size(); i++) {
			Node n = selectedNodes.get(i);
			// Every node key needs at least three comma-separated fields, whatever the target, or
			// the next line throws; the third field, trimmed, is the id used by the ACM DL target.
			String[] items = n.getKey().split(",");
			String anchor = items[2].trim();

			if (target.equals("Google Scholar")) {
				Article a = n.getArticle();
				if (a != null) {
					// Whitespace runs become '+' so the author fits in a query string, e.g. 'Smith
					// J' becomes 'Smith+J'.
					String author = a.getAU().replaceAll("\\s+", "+");
					String venue = a.getSO().replaceAll("\\s+", "+");
					link = "http://scholar.google.com/scholar?as_q=&num=1&as_sauthors=%22" + author + "%22" + "&as_ylo=" + a.getPY() + "&as_yhi=" + a.getPY() + "&newwindow=1";
					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";
				}
			}
			
			if (target.equals("Google Patents")) {
				Article a = n.getArticle();
				if (a != null) {
					String source = a.getSO();
					// A missing 'US' prefix is added. If the URL then ends in just that prefix,
					// because the source was empty or exactly 'US', an 'http:' address embedded
					// after the start of the article key is opened instead.
					if (!source.startsWith("US")) {
						source = "US" + source;	
					}
					url = "http://www.google.com/patents/" + source;
					if (url.length() == "http://www.google.com/patents/US".length()) {
						int id = a.getKey().indexOf("http:");
						if (id > 0) {
							url = a.getKey().substring(id);
						}
					}
					BareBonesBrowserLaunch.openURL(url);					
				}
			}

			if (target.equals("CiteSeer")) {
				Article a = n.getArticle();
				if (a != null) {
					String author = a.getAU().replaceAll("\\s+", "+");
					String venue = a.getSO().replaceAll("\\s+", "+");
					link = "http://citeseer.ist.psu.edu/cs?cs=1&q=" + author + "&co=Citations&cm=50&cf=Any&ao=Citations&am=20&af=Any";

					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";
				}
			}

			if (target.equals("ACM DL")) {
				link = "http://portal.acm.org/citation.cfm?id=" + anchor;
				// For ids containing @PHRASE, the link text drops the first seven characters of
				// the first key field.
				if (anchor.indexOf("@PHRASE") >= 0) {
					url = url + "<a href=" + link + ">" + items[0].substring(7) + " (" + items[1].trim() + ")</a>";
				} else {
					url = url + "<a href=" + link + ">" + items[0] + " (" + items[1].trim() + ")</a>";
				}
			}

			if (target.equals("Amazon")) {
				Article a = n.getArticle();
				if (a != null) {
					String author = a.getAU().replaceAll("\\s+", "+");
					String venue = a.getSO().replaceAll("\\s+", "+");
					link = "www.amazon.com/exec/obidos/search-handle-url/ref=br_ss_hs/104-9155957-2842348?platform=gurupa&url=index%3Dstripbooks%3Arelevance-above%26dispatch%3Dsearch%26results-process%3Dbin&field-keywords=" + author;
					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";
				}
			}

			if (target.equals("Cross Ref")) {
				Article a = n.getArticle();
				if (a != null) {
					String author = a.getAU().replaceAll("\\s+", "+");
					String venue = a.getSO().replaceAll("\\s+", "+");
					link = "www.google.com/cobrand?restrict=crossref&filter=0&cof=AWPID%3AYOUR_AWPID&q=" + author + "&sa=Search";
					url += "<a href=" + link + ">" + a.getAU() + " (" + a.getPY() + ")</>";
				}
			}
		}// for end

		String[] links = new String[1];
		links[0] = url;

		vizGUI.setText(target, links, link);

	}// Constructor end

}
