/*
 * Holds one graph vertex: layout coordinates that Placement moves, a frequency tc, a key whose
 * prefix and comma fields yield the label, ranking scores such as centrality, sigma and PageRank,
 * and an optional Article for reference nodes. Call setKey before setLabel(), and set the font
 * size before setLabel() so a phrase keeps its doubled size. Table views pair getColumnHeadings
 * with getRow, and getNodeSummaryColumnHeadings with getNodeSummaryRow. Both rows read the article
 * unless the node is a keyword.
 */
package edu.rendanor.solvenor.graph;

import edu.rendanor.solvenor.data.pubmed.PublicationType;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.util.Decimal;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Node extends Rectangle implements Serializable,MouseListener {


	//******************************************************************************************************
	//Data members
	//******************************************************************************************************
	private static final long serialVersionUID = 8000L;
	/**
	 * These doubles hide the int x and y inherited from Rectangle, so access through a Node
	 * reference uses these fields. Placement updates them in place.
	 */
	public double x, y;		// coordinates
	public double dx,dy;	//derivative values
	boolean fixed;			//fixed attribute	
	String id;		//node ID. 
	public int tc;			//frequncy
	String key;				//either cited reference or keyword
	String label; 
	boolean ShowLabel; //showing node label to the screen;
	int fontsize;			//font size.	
	boolean isWord;			//keyword.
	/**
	 * Null means no burst: sigma then uses exponent 0 and getRow leaves the Burst column blank.
	 */
	BurstWord burstHistory;		//burst history
	boolean Visible;
	boolean Bookmarked;
	
	Color color;
	public double centrality;
	public double eigenvector_centrality;	//eigenvector centrality
	double sigma;
	double pagerank;
	
	//info diffusion
	float entropy;
	float relative_entropy;
	float bias;	
	
	//cluster ID
	public int cluster_id;		
	
	public final double importanceThreshold = 0.1f; //centrality > 0.1 is an important node.
	
	/**
	 * May be null for keyword nodes; getPT and setPT allow that, but getRow, getArffRow, toString
	 * and the summary row of a non-keyword node dereference it.
	 */
	private Article article;
	private boolean  hit = false;
	private String url;
	
	public Set<String> MeshMajor;
	public Set<String> MeshMinor;	

	//******************************************************************************************************
	//*Constructors
	//******************************************************************************************************	
	public Node()
	{ 
		entropy = 0;
		relative_entropy = 0;
		bias = 0;
		
		cluster_id = -1;
		sigma = 0;
		Visible = true;
		ShowLabel = false;
	}
	
	//******************************************************************************************************
	//*Methods             
	//******************************************************************************************************				
	public boolean ValidClusterID() {
		// Any non-negative id counts as valid, including 0.
		if (cluster_id < 0)
			return false;
		else return true;
	}
	public void setBookmark(boolean b)
	{
		Bookmarked = b;        
	}	
	
	public boolean getBookmark(){
		return Bookmarked; 
	}
	
	public void setClusterID(int id)
	{
		cluster_id = id;
	}
	
	public int getClusterID()
	{
		return cluster_id;
	}
	
	public void setEntropy(float h)
	{
		entropy = h;
	}
	
	public float getEntropy()
	{
		return entropy;
	}

	public void setPageRank(double pr)
	{
		pagerank = pr;
	}
	
	public double getPageRank()
	{
		return pagerank;
	}	
	
	public void setRelativeEntropy(float r)
	{
		relative_entropy = r;
	}
	
	public float getRelativeEntropy()
	{
		return relative_entropy;
	}	
	
	public void setInfoBias(float b)
	{
		bias = b;
	}
	
	public float getInfoBias()
	{
		return bias;
	}	

	public boolean getVisible()
	{
		return Visible;
	}
	
	public void setVisible(boolean b)
	{
		 Visible = b;
	}
	
	public void setURL(String u){
		url = u;
	}
	
	public String getURL(){
		return url;
	}

	public boolean IsFound() {
		return hit;
	}

	public void setHit(boolean h) {
		hit = h;
	}
	
	public PublicationType getPT(){
		PublicationType pt = null;
		if (article != null)
			pt = article.getPT();
		return pt;
	}
	
	public void setPT(PublicationType pt) {
		if (article != null)
			article.setPT(pt);
	}
	
	/**
	 * A similarity measure focusing upon the match piecewise key terms
	 */
	public float similarity(String targetS) {
		
		// Compares key with targetS field by field after splitting both on commas. An equal field
		// adds 1. An unequal first field adds 0.75 if the first word of the key's field occurs
		// anywhere in targetS. An unequal third field adds the share of its words found in the
		// target's third field. Example: "Smith J, 2001, Nature" against "Smith JA, 2001, Nature"
		// gives (0.75 + 1 + 1) / 3 ≈ 0.92.
		if (key == null || targetS == null) return 0;
		
		String[] source= key.split(",");
		String[] target = targetS.split(",");
		
		float sim = 0;
		int S = source.length, T = target.length;
		
		if (S == 0) return 0;
		
		// Fields past the shorter array are skipped yet still count in the divisor S, which lowers
		// the score.
		for (int i=0; i<S&&i<T; i++) {
			if (source[i].equals(target[i])) {
				sim = sim + 1;
			}
			else {
				if (i == 0) {
					String[] items = source[i].split("\\s+");
					String lastname = items[0];
					if (targetS.contains(lastname)) sim += 0.75;
				}
				if (i == 2) {
					// Sets drop duplicate words, and retainAll keeps the shared ones, so joint / s
					// is the share of the key's words also found in the target.
					Set<String> sSet = textToSet(source[i]);
					Set<String> tSet = textToSet(target[i]);
					float s = sSet.size();
					sSet.retainAll(tSet);
					float joint = (float) sSet.size();
					if (s > 0)
						sim += joint/s;
				}
			}
		}
		
		return sim / (float) (S);
	}
	
	private Set<String> textToSet(String text){
		Set<String> set = new HashSet<String>();
		String[] items = text.split("\\s+");
		set.addAll(Arrays.asList(items));
		
		return set;
	}

	public boolean IsWord() {
		return isWord;
	}
	
	public void setIsWord(boolean b) {
		isWord = b;
	}
	
	public String getID() {
		return id;
	}	
	
	public String getKey() {
		return key;
	}

	public String getLabel() {
		// label must be set before this call. A label ending in the placeholder suffix is cut to
		// its first comma field and stored back, so later calls return the short form.
		if (label.endsWith("1900, SO, VL, PG")) {
			String[] labels = label.split(",");
			label = labels[0];
		}
		
			return label;
	}

	public Article getArticle() {
		return article;
	}
	

	//return true if the node is fixed, false otherwise
	public boolean isFixed() {
		return fixed;
	}
		
	public int getTC() {
		return tc;
	}	
	
	public int getFontsize() {
		return fontsize;
	}	
	

	//set id number
	public void setID(String id) {		
		this.id=id;
	}
	

	//set key string
	public void setKey(String key) {
		this.key=key;
	}	

	//set article
	public void setArticle(Article article) {
		this.article=article;

	}	
	
	//set fixed attribute; fixed means no move when drawing
	public void setFixed(boolean fixed) {
		this.fixed=fixed;
	}

	//set citation count
	public void setTC(int tc) {
		this.tc=tc;
	}

	//set font size scale
	public void setFontsize(double fontSizeScale) {
		// Grows with the square root of frequency and truncates: tc 16 and scale 4 give sqrt(.25 *
		// 16 * 4) = 4.
		this.fontsize=( int ) Math.sqrt(.25*tc*fontSizeScale);
	}
	
	public void setFontsize_Entropy(double fontSizeScale) {
		// Linear rather than square-root scaling: entropy 3 and scale 2 give (int) 3.0 = 3. The
		// next two setters use the same formula on their own measures.
		this.fontsize=( int ) (.5*entropy*fontSizeScale);
	}	
	
	public void setFontsize_RelativeEntropy(double fontSizeScale) {
		this.fontsize=( int ) (.5*relative_entropy*fontSizeScale);
	}	
	
	public void setFontsize_InfoBias(double fontSizeScale) {
		this.fontsize=( int ) (.5*bias*fontSizeScale);
	}	

	//==================================================================

	//list of fields in a record object
	public static String[] getColumnHeadings()
	{
		String[] headings = 
		{"Freq", "Burst", "Centrality", "ς".toUpperCase(),"PageRank", "Keyword", "Author", "Year", "Title", "Source", "Vol", "Page", "HalfLife","Cluster"};
		return headings;
	}
	
	public static String[] getNodeSummaryColumnHeadings()
	{
		String[] headings = 
		{"Visible", "Freq", "Centrality", "Year", "Cited References"};
		return headings;
	}
	
	public Object[] getNodeSummaryRow()
	{
		Object[] row = new Object[getNodeSummaryColumnHeadings().length];
		DecimalFormat fm = new DecimalFormat("0.00");

		row[0] = Visible;
		row[1] = String.valueOf(tc);
		row[2] = String.valueOf(fm.format(centrality));
		// Year is left empty when no article is set, as for keyword nodes.
		row[3] = getArticle() != null ? String.valueOf(getArticle().getPY()) : "";
		// Keyword nodes show their label; others show the article key, so the article must be set
		// for them.
		if (isWord)
			row[4] = this.label;
		else row[4] = article.getKey();
		return row;
	}
	
	public String getArffRow()
	{
		Decimal f = new Decimal(centrality);
		// Whitespace runs in author and source become hyphens so each value stays one token in
		// this comma-separated line. The article must be set.
		String row = this.tc + "," + f.formatted + "," + article.getAU().replaceAll("\\s+", "-") + "," + article.getPY() + "," + article.getSO().replaceAll("\\s+", "-") + "," + article.getHalfLife2();
		
		return row;
	}	
	
	public double getSigma() {
		// Computes sigma = (centrality + 1) ^ burst weight and caches it once it is above 1:
		// centrality 0.2 and weight 3 give 1.2^3 = 1.728. With no burst the result is 1, which is
		// not above 1, so it is recomputed on each call. A value above 1 from setSigma is returned
		// as is.
		if (sigma > 1) {
			return sigma;
		}
		else {
			double b = 0;
			if (burstHistory != null)
				b = burstHistory.weight;
			
			final double c = this.centrality;
			sigma = Math.pow(c+1,b);
			
			return sigma;
		}
		
	}
	
	public void setSigma(double s) {
		this.sigma = s;
	}
	
	public String[] getRow()
	{
		
		// Fills cells in the order of getColumnHeadings. Keyword nodes leave cells 6 to 11 empty
		// and cells 12 and 13 null, while other nodes need an article.
		String[] row = new String[getColumnHeadings().length];
		DecimalFormat fm = new DecimalFormat("0.00");

		row[0] = String.valueOf(tc);
		float burst = 0;
		if (burstHistory == null)
			row[1] = "";
		else
		{
			burst = burstHistory.weight;
			row[1] = String.valueOf(fm.format(burst));
		}
		row[2] = String.valueOf(fm.format(centrality));
		
		sigma = getSigma();
		row[3] = String.valueOf(fm.format(sigma));
		row[4] = String.valueOf(fm.format(pagerank));
		if (isWord)
		{
			row[5] = label;
			row[6] = "";
			row[7] = "";
			row[8] = "";
			row[9] = "";
			row[10] = "";
			row[11] = "";			
		}
		else
		{
			
			row[5] = "";
			row[6] = article.getAU();
			row[7] = String.valueOf(article.getPY());
			String ti = article.getTI();
			// Only a real title gets the HTML bold-italic wrapping; the placeholder text is kept
			// plain.
			if (ti.equals("Title not found"))
				row[8] = ti;
			else
				row[8] = "<html><b><i>" + article.getTI() + "</i></b></html>";
			
			row[9] = article.getSO();
			row[10] = article.getVL();
			row[11] = article.getPG();			
			Decimal mean2 = new Decimal(article.getMean2());
			Decimal median2 = new Decimal(article.getMedian2());
			Decimal halflife2 = new Decimal(article.getHalfLife2());		
			row[12] = String.valueOf(halflife2.formatted);
			row[13] = String.valueOf(this.cluster_id);
		}
		
		return row;
	}	
	
	public void setLabel(String lbl) {
		this.label = lbl;
	}
	
	public void setLabel() {
		// Starts from the whole key and trims it by prefix. The prefixes exclude one another, so
		// at most one branch runs and label still equals key when its index is taken. Example:
		// "@PUBMEDMHNeoplasms, 2001" becomes "Neoplasms" and marks the node as a keyword.
		label = key;
		
		if (key.startsWith("@URL"))
			label = key.substring(9, label.indexOf(", V0"));
		if (key.startsWith("@PUBMEDMH")) {
			if (label.indexOf(", ", 0) > 0)
				label = key.substring(9, label.indexOf(", ", 0));
			else label = key.substring(9);
			this.isWord = true;
		}
		if (key.startsWith("@PUBMEDID"))
			label = key.substring(17);
		if (key.startsWith("@PHRASE")){
			if (label.indexOf(",") > 0)
				label = key.substring(7, label.indexOf(", ", 0));
			else label = key.substring(7);
			this.isWord = true;
			// Doubles the size set so far; a later setFontsize call overwrites it.
			this.fontsize *= 2;
		}
	}

	public void setColor(Color c) {
		this.color = c;
	}
	
	public Color getColor() {
		return this.color;
	}
	
	public boolean IsImportantNode() {
		if (this.centrality >= importanceThreshold)
			return  true;
		return false;
	}
	
	public void mouseEntered(MouseEvent e){}
	public void	mouseExited(MouseEvent e){}
	public void	mouseClicked(MouseEvent e){}
	public void	mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}

	public void setBurstHistory(BurstWord bw){
		burstHistory = bw;
	}
	public BurstWord getBurstHistory(){
		return burstHistory;
	}
	
	public String getShortLabel() {
		
		String shortenedLabel = "";
		String [] shortLabel = null;
		if(label != null)
			shortLabel = label.split(",");
		if (shortLabel != null)
			if(shortLabel[0].length() > 0){
				// This suffix differs from the one getLabel tests. On a match, label is cut to its
				// first field and stored back.
				if (label.endsWith("1900, SO, V, P")) {
					label = shortLabel[0];
					return label;
				}
							

				// Up to three fields keep the whole label. The exception is an article whose
				// source starts with the tested prefix, which yields its title cut to 20
				// characters plus "...". More than three fields give the first three plus " ...".
				if (shortLabel.length <= 3)
				{
					shortenedLabel = label;
					
					String so = null;
					if (article != null)
						if((so = article.getSO())!= null && so.startsWith("http://citeseer")) {
							String ti = article.getTI();
							if (ti.length() > 20)
								return ti.substring(0, 20) + "...";
							else return ti;
						}
				}
				else 
					shortenedLabel =  shortLabel[0]+", "+shortLabel[1]+", " +shortLabel[2] + " ...";
		}
		
		return shortenedLabel;
	}
	
	public String getSingleShortLabel() {
		String shortenedLabel = "";
		String [] shortLabel = null;
		if(label != null)
			shortLabel = label.split("\\s+");
		if (shortLabel != null)
			if(shortLabel[0].length() > 0){
				shortenedLabel = shortLabel[0];
			}
		
		return shortenedLabel;
	}
	
	public String toString(){
		StringBuilder buf = new StringBuilder();
		final String delim = "\t";
		Decimal cen = new Decimal(centrality);
		Decimal xs = new Decimal(x);
		Decimal ys = new Decimal(y);
		// Writes id, frequency, centrality, x and y separated by tabs, followed by the article's
		// own fields. The article must be set.
		buf.append(id+delim+
				tc + delim+
				cen.formatted+ delim+
				xs.formatted + delim+
				ys.formatted + delim+
				article.toString(delim));
		
		return buf.toString();
		
	}
	
	public static String toStringHeader(String delim) {
		return "id" + delim + 
				"freq" + delim +
				"bc" + delim +
				"x" + delim+ 
				"y" +delim +
				"au" + delim+
				"py" + delim+
				"ti" + delim+
				"so" + delim+
				"vl" + delim+
				"pg";
	}
	
	void setShowLabel(boolean foo){
		ShowLabel = foo;
	}
}
