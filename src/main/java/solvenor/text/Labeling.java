/*
 * Builds label text for clusters of a citation network by collecting the articles that cite each
 * selected node from a serialized citer space on disk. It then turns their titles, abstracts or
 * index terms into candidate terms. extractInfo fills the per-cluster text, a vocabulary shared
 * across calls, ranked word counts and a LabelTextItem for the cluster, and it rebuilds the term
 * array. getTopVSMTerms builds a VSM from that array; since only it assigns vsm, it must run
 * before the similarity-matrix and Network getters.
 */
package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Network;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.terms.Stopwords;
import edu.rendanor.solvenor.terms.Terms;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.WordCounts;

import java.awt.Container;
import java.awt.HeadlessException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Extract terms from the titles or index terms of citing papers.
 * 
 */
public class Labeling {

	ArrayList<Node> selected_nodes;
	String project_home;
	/**
	 * Array of maps from citer key to Article, read as one serialized object; the same key may sit
	 * in several maps.
	 */
	Map<String, Article>[] citer_space;
	ArrayList<WordCount> titles, terms;
	/**
	 * cluster_id is overwritten for each node extractInfo visits, so it ends as the cluster of the
	 * last node; LabelType holds one of the label-type constants below.
	 */
	int cluster_id, clusters, LabelType;
	VSM vsm;
	/**
	 * cluster_text is indexed by cluster id and stays null for clusters not yet processed; term is
	 * a snapshot of vocabulary, rebuilt at the end of each extractInfo.
	 */
	String[] cluster_text, term;
	/**
	 * Never cleared, so terms from every cluster processed by this instance accumulate here.
	 */
	Set<String> vocabulary;
	/**
	 * A non-null entry marks its cluster as already processed, which makes extractInfo return
	 * early.
	 */
	LabelTextItem[] citers_info;
	/** Label Type **/
	public final static int Title = 0, Descriptor = 1, Identifier = 2,
			Category = 3, Abstract = 4;
	/**
	 * Static caps handed to WordCounts; the setters below change them for every instance.
	 */
	public static int SelectTitleTermsMax = 200, SelectIndexTermsMax = 200,
			DisplayTFIDFTermsMax = 3, DisplayLLRTermsMax = 3;

	/**
	 * Only the number of rows of partition is used, to size the per-cluster arrays; if loadSpace
	 * fails here, citer_space stays null and extractInfo tries again.
	 */
	public Labeling(String project_home, int[][] partition) {
		this.project_home = project_home;
		loadSpace();
		clusters = partition.length;
		cluster_text = new String[clusters];
		vocabulary = new HashSet<String>();
		citers_info = new LabelTextItem[clusters];
	}

	public static void setDisplayLLRTermsMax(int DisplayLLRTermsMax) {
		Labeling.DisplayLLRTermsMax = DisplayLLRTermsMax;
	}

	public static void setDisplayTFIDFTermsMax(int DisplayTFIDFTermsMax) {
		Labeling.DisplayTFIDFTermsMax = DisplayTFIDFTermsMax;
	}

	public static void setSelectIndexTermsMax(int SelectIndexTermsMax) {
		Labeling.SelectIndexTermsMax = SelectIndexTermsMax;
	}

	public static void setSelectTitleTermsMax(int SelectTitleTermsMax) {
		Labeling.SelectTitleTermsMax = SelectTitleTermsMax;
	}

	public int getNumOfClusters() {
		return clusters;
	}

	public LabelTextItem[] getCitersInfo() {
		return citers_info;
	}

	/**
	 * term is assigned only when extractInfo finishes, so calling this earlier throws
	 * NullPointerException.
	 */
	public int getNumOfTerms() {
		return term.length;
	}

	public String[] getTextOfClusters() {
		return cluster_text;
	}

	public String[] getTerms() {
		return term;
	}

	public ArrayList<String> getVectorOfTerms() {
		ArrayList<String> vec = new ArrayList<String>();
		vec.addAll(Arrays.asList(term));
		return vec;
	}

	public SparseDoubleMatrix2D getTermSimilarityMatrix() {
		return vsm.getTermXTermSimilarityMatrix();
	}

	public SparseDoubleMatrix2D getMatrix(int cluster) {
		return vsm.getTermXTermSimilarityMatrix_Partial(cluster);
	}

	/**
	 * Node labels are copied in term order, so row i of the similarity matrix lines up with
	 * term[i].
	 */
	public Network getNetwork() {
		int size = term.length;
		ArrayList<String> ts = new ArrayList<String>();
		for (int i = 0; i < size; i++)
			ts.add(term[i]);
		Network net = new Network(getTermSimilarityMatrix(), ts);
		return net;
	}

	public Network getNetwork(int cluster) {
		int size = term.length;
		ArrayList<String> ts = new ArrayList<String>();
		for (int i = 0; i < size; i++)
			ts.add(term[i]);
		Network net = new Network(getMatrix(cluster), ts);
		return net;

	}

	/**
	 * Every call rebuilds the VSM from the current cluster_text and term, replacing any earlier
	 * model.
	 */
	public String[] getTopVSMTerms(int k) {
		vsm = new VSM(cluster_text, term);
		String[] top = vsm.getTopKTerms(k, true);
		return top;
	}

	@SuppressWarnings("unchecked")
	private boolean loadSpace() {

		// Returns true only when the object was read; each failure shows a dialog and returns
		// false. The existence check runs first, so FileNotFoundException means the file exists
		// but could not be opened.
		try {
			// Read from disk using FileInputStream
			String path = project_home + File.separator + "solvenor.space";
			File file = new File(path);
			if (!file.exists()) {
				JOptionPane
						.showMessageDialog(
								null,
								"The original solvenor.space is not found. Please run a co-citation analysis on cited references first.");
				return false;
			}

			FileInputStream fs = new FileInputStream(file);
			// Read object using ObjectInputStream
			ObjectInputStream s = new ObjectInputStream(fs);

			// Read an object
			this.citer_space = (Map<String, Article>[]) s.readObject();
			s.close();
			fs.close();
			return true;

		} catch (FileNotFoundException nofile) {
			JOptionPane
					.showMessageDialog(
							null,
							"Insufficient info. Edit the current project profile: set Enable Export Space to on and try again.");
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					"Unable to open file solvenor.space due to an IOException.");
		} catch (HeadlessException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		} catch (ClassNotFoundException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}

		return false;
	}

	/**
	 * The list includes the descriptors of citations in the above segment.
	 * Each unique descriptor is recorded only once. A frequency table is also
	 * created recording the frequencies of the descriptor being used in the
	 * cluster.
	 * 
	 * @param _selected_nodes
	 * @param _source
	 *            Title, Descriptors and Identifiers
	 */
	@SuppressWarnings("unused")
	public Labeling extractInfo(ArrayList<Node> _selected_nodes, int _source,
			int min_terms, int max_terms) {

		selected_nodes = _selected_nodes;

		this.LabelType = _source;
		int _num_selected_nodes = selected_nodes.size();

		// An empty selection returns at once, with only selected_nodes and LabelType updated.
		if (_num_selected_nodes <= 0)
			return this;

		// TI of all citers (used for counting WC)
		ArrayList<String> TIs = new ArrayList<String>();
		// descriptors of all citers (used for counting WC)
		ArrayList<String> DEs = new ArrayList<String>();
		// Store the info of each citer
		ArrayList<CiterInfo> ClusterMakers = new ArrayList<CiterInfo>();
		// store all unique citers
		Map<String, CiterInfo> citers = new HashMap<String, CiterInfo>();

		// Regular expression matching the noun tags NN, NNS and NNP, passed to the phrase
		// extractor.
		String tag = "NN([SP]?)";
		StringBuilder clusterContent = new StringBuilder();
		// i indexes the selected nodes
		for (int i = 0; i < _num_selected_nodes; i++) {
			Node n = selected_nodes.get(i);
			this.cluster_id = n.getClusterID();
			// Any node whose cluster already has results stops the whole call and discards what
			// was gathered so far.
			if (citers_info[this.cluster_id] != null)
				return this;
			Article a = n.getArticle();

			String[] listOfCiters;

			// In a paper network the node itself is the citer; otherwise its cited-by keys are the
			// citers.
			if (SolveNor.networkType.paper)
				listOfCiters = new String[] { n.getKey() };
			else
				listOfCiters = a.getCitedByList();

			// Loads the space lazily; if it is still unavailable, the method returns null instead
			// of this.
			if (this.citer_space == null) {
				if (!loadSpace())
					return null;
			}

			for (String _citerKey : listOfCiters) {
				if (_citerKey == null || _citerKey.equals(""))
					continue;
				if (SolveNor.networkType.paper) {
					Article b = a;
					CiterInfo citer_info;
					// A repeated citer reuses its CiterInfo and its cites count grows; a citer of
					// three selected nodes ends with cites 3 and appears three times in
					// ClusterMakers.
					if (citers.containsKey(_citerKey))
						citer_info = citers.get(_citerKey);
					else {
						citer_info = new CiterInfo(_citerKey, b.getTI()
								.toLowerCase(), b.toString(),
								b.toISIExportFormat(false), 0, Integer
										.parseInt(b.PY));
						citer_info.setAuthor(b.getAU());
						// In paper mode, DE and ID are always joined with ';' whatever the label
						// type, e.g. "a;b" and "c" give "a;b;c".
						String terms = "";
						String de = b.getDE(); // index terms
						String id = b.getID(); // keywords plus

						if (de.length() > 0)
							terms = de;
						if (id.length() > 0) {
							if (terms.length() > 0)
								terms += ";";
							terms += id;
						}
						citer_info.setDescriptors(terms.toLowerCase());
						citer_info.setSummary(b.getAB().toLowerCase());
						citer_info.set_DOI_URL("http://dx.doi.org/"
								+ b.getDOI().trim());
					}
					int cites = citer_info.getCites();
					citer_info.setCites(cites + 1);
					ClusterMakers.add(citer_info);
					citers.put(_citerKey, citer_info);

				} else
					for (int j = 0; j < this.citer_space.length; j++)
						if (this.citer_space[j].containsKey(_citerKey)) {
							// A key present in several maps of the space is counted once for each
							// map it appears in.
							Article b = this.citer_space[j]
									.get(_citerKey);
							CiterInfo citer_info;
							if (citers.containsKey(_citerKey))
								citer_info = citers.get(_citerKey);
							else {
								citer_info = new CiterInfo(_citerKey, b.getTI()
										.toLowerCase(), b.toString(),
										b.toISIExportFormat(false), 0,
										Integer.parseInt(b.PY));
								citer_info.setAuthor(b.getAU());
								// Identifier labels use the ID field; every other type uses DE.
								citer_info
										.setDescriptors((this.LabelType == Identifier ? b.getID() : b.getDE()).toLowerCase());
								citer_info.setSummary(b.getAB().toLowerCase());
								citer_info.set_DOI_URL("http://dx.doi.org/"
										+ b.getDOI().trim());
							}
							int cites = citer_info.getCites();
							citer_info.setCites(cites + 1);
							ClusterMakers.add(citer_info);
							citers.put(_citerKey, citer_info);
						}
			}

		} // END [for each selected node]

		// Title and Abstract labels are built by tagging sentences and extracting noun phrases.
		if (this.LabelType == Title || this.LabelType == Abstract) {
			ArrayList<String> taggedSentences = new ArrayList();
			int instances = ClusterMakers.size();
			if (this.LabelType == Abstract)
				System.err.println("\nTagging " + instances + " abstracts ...");
			for (int i = 0; i < instances; i++) {
				CiterInfo citer = ClusterMakers.get(i);
				String author = citer.getAuthor();
				String ti = citer.getTitle();
				String doi_url = citer.getUt();
				doi_url = citer.get_DOI_URL();
				// Each TIs entry is tab-separated author, year, title and DOI URL; the last
				// fallback below reads field 2 as the title.
				TIs.add(author + "\t" + citer.getYear() + "\t" + ti.trim()
						+ "\t" + doi_url);
				taggedSentences.addAll(Terms.getTaggedSentences(this.LabelType == Abstract ? citer.getSummary() : ti));
				if (this.LabelType == Abstract) {
					System.err.print(i + 1 + ".");
					if ((i + 1) % 50 == 0)
						System.err.print("\n");
				}
			}
			if (this.LabelType == Abstract)
				System.err.print("\n");

			// First pass uses the caller's bounds; if it yields nothing, the retry lowers
			// min_terms to 1, so a min of 2 becomes 1.
			ArrayList<String> termsVec = new ArrayList();
			for (String tagged : taggedSentences)
				termsVec.addAll(Terms.extractTaggedPhrases(tagged, tag,
						min_terms, max_terms));
			if (min_terms > 1)
				min_terms = 1;

			if (termsVec.isEmpty())
				for (String tagged : taggedSentences)
					termsVec.addAll(Terms.extractTaggedPhrases(tagged, tag,
							min_terms, max_terms));

			Stopwords stopwords = new Stopwords();
			// Last resort: single title words longer than three characters that are not stopwords.
			// Runs of separators yield empty strings, which fail the length test.
			if (termsVec.isEmpty())
				for (String w : TIs) {
					String[] _comp = w.split("\t");
					String[] _ti = _comp[2].split("[\\s+\\?\\.\\,\\:\\;]");
					for (String t : _ti)
						if ((!stopwords.contains(t)) && (t.length() > 3))
							termsVec.add(t);
				}
			// Each non-empty phrase feeds the word counts, the cluster text and the shared
			// vocabulary.
			for (String t : termsVec)
				if (t.length() > 0) {
					DEs.add(t);
					clusterContent.append(t + ", ");
					vocabulary.add(t);
				}

		} else {
			// Descriptors, Identifiers or Category
			for (CiterInfo citer : ClusterMakers)
				if (citer != null) {
					{
						// The whole descriptor string of each citer is counted here; it is only
						// split for the cluster text and vocabulary.
						DEs.add(citer.getDescriptors());

						String[] _items = citer.getDescriptors().split("[,;]");
						for (String i : _items)
							if (i.trim().length() > 0) {
								clusterContent.append(i.trim() + ", ");
								vocabulary.add(i);
							}

					}
				}
		}
		// Items are joined with ", ", so the text ends in a trailing ", ".
		this.cluster_text[this.cluster_id] = clusterContent.toString();
		int num_words = vocabulary.size();
		term = new String[num_words];
		term = vocabulary.toArray(term);

		// creates a distribution for words in titles
		WordCounts wcs = new WordCounts(TIs, SelectTitleTermsMax);
		titles = wcs.getFreqCounts();
		wcs = new WordCounts(DEs, SelectIndexTermsMax);
		this.terms = wcs.getFreqCounts();
		// Storing this entry marks the cluster as done for later calls.
		citers_info[this.cluster_id] = new LabelTextItem(citers,
				cluster_text[this.cluster_id], term);

		return this;
	}

	public ArrayList<WordCount> getRankedTitles() {
		return titles;
	}

	public ArrayList<WordCount> getRankedTerms() {
		return this.terms;
	}

	/**
	 * Shows a summary of the given cluster in a window.
	 * 
	 * @param cluster_id
	 */
	public void showFormattedInfo(int cluster_id) {

		// Does nothing until extractInfo has produced counts.
		if ((this.titles == null) || (this.terms == null))
			return;

		StringBuilder buf = new StringBuilder();
		buf.append("\nKeywords:\n");
		// Keywords and titles come from the last extractInfo call, which may concern a different
		// cluster than cluster_id.
		for (int i = 0; i < this.terms.size(); i++) {
			WordCount wc = this.terms.get(i);
			buf.append("   (" + wc.getCount() + ")" + wc.getWord().toUpperCase()
					+ "\n");
		}
		buf.append("\nCiting Titles:\n");
		for (int i = 0; i < this.titles.size(); i++)
			buf.append("   " + this.titles.get(i) + "\n");

		// An unprocessed cluster_id has no entry here and throws NullPointerException.
		Map<String, CiterInfo> cs = this.citers_info[cluster_id].getCiters();
		buf.append("\nBibliographic Details:\n");
		for (String key : cs.keySet()) {
			CiterInfo c = cs.get(key);
			int i = c.getCites();
			// The bracketed number is how many times this citer was counted among the selected
			// nodes.
			buf.append("[" + i + "]\t");
			buf.append(c.ref_format + "\n");
		}

		JFrame frame = new JFrame("Summary of Cluster " + cluster_id);
		Container c = frame.getContentPane();
		JTextArea text = new JTextArea();
		text.setText(buf.toString());
		text.setEditable(false);
		c.add(new JScrollPane(text));
		frame.setSize(1000, 300);
		frame.setLocation(50, 50);
		// Closing the window disposes only this frame and leaves the application running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
}
