/*
 * Networks whose members are CitationNetworks, so each member's Article array can be collected.
 * getMergedArticles resolves each merged node key against those arrays and adds year-cited counts
 * from per-slice maps, and getMergedCitationNetwork wraps the merged Network with a given Article
 * array. networks, mergedNodes and tz come from the Networks base class.
 */
package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.Map;

/**
 * A list of Article networks
 * 
 */
public class CitationNetworks extends Networks {

	/**
	 * @param networks
	 * @param intervals
	 */
	public CitationNetworks(CitationNetwork[] networks,
			ArrayList<Interval> intervals) {
		super(networks, intervals);
	}
	
	// articles of each network
	private Article[][] getArticles() {
		int size = networks.length;
		Article[][] articles = new Article[size][];
		for (int i=0; i<size; i++)
			if (networks[i]!=null) {
				// Null network slots leave a null row in the result.
				articles[i] = ((CitationNetwork)networks[i]).getArticles();
		}
		return articles;
	}		

	public Article[] getMergedArticles(Map[] space) {
		
		int msize = mergedNodes.size();

		Object[] keys = mergedNodes.toArray();
		Article[] mergedTopArticles = new Article[msize];
		for (int i = 0; i < msize; i++) {
			mergedTopArticles[i] = Article.getArticleFromArray(tz, (String) keys[i],
					getArticles());
			if (mergedTopArticles[i] != null) {
				mergedTopArticles[i].setMeanMedianHalfLife();
				// add local citations
				for (int j = 0; j < tz; j++) {
					// For each of the first tz slice maps holding the article's key, its year
					// counts are copied in with putAll, so a later slice overwrites an earlier one
					// for the same year.
					if (space[j].containsKey(mergedTopArticles[i].getKey())) {
						Article tmp = (Article) space[j].get(mergedTopArticles[i]
								.getKey());
						mergedTopArticles[i].getYearCited().putAll(
								tmp.getYearCited());
					}
				}				

			}
		}
		
		return mergedTopArticles;
	}

	public CitationNetwork getMergedCitationNetwork(float threshold_ccv,
			Article[] articles) {
		Network net = getMergedNetwork(threshold_ccv);		
		CitationNetwork cnet = new CitationNetwork(net.getMat(),
				net.getLabelVec(), articles);
		return cnet;
	}

}
