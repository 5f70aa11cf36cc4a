package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.ctsa.Category;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.geom.Point3D;
import edu.rendanor.solvenor.gui.ZoomablePanel;
import edu.rendanor.solvenor.gui.table.TableView;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.pajek.PajekNetworkFormat;
import edu.rendanor.solvenor.terms.Burst;
import edu.rendanor.solvenor.terms.BurstParameter;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.database.Database;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.viz.Spring;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {
	boolean UseStraightLine=true;
	int[][] partition;
	Signature signature;
	private float alpha;
	public boolean Monochrome=false;
	public boolean RenderCluster=false;
	public boolean ShowCitationGrowthRate=true;
	public boolean IsStopped=false;
	public boolean SpotLight=false;
	public boolean Motion=true;
	Map<String, Category> ctsaLabels;
	String selectedRepository;
	boolean labelTermByFreq=false;
	boolean labelDocByFreq=false;
	boolean termTcOn=false;
	boolean docTcOn=false;
	boolean squareShape=true;
	boolean labelDocBySigma=false;
	boolean uniformedDocLabel=true;
	ArrayList<Interval> intervals;
	ArrayList<Node> selectedNodes;
	TableView tableview=null;
	int tz;
	int size;
	ColorPair[] colormaps;
	Spring spring;
	public SparseDoubleMatrix2D mat;
	public int nnodes;
	public int nedges;
	public ArrayList<Node> nodesVec=new ArrayList<>();
	public ArrayList<Edge> edgesVec=new ArrayList<>();
	int termLabelThreshold;
	int docLabelThreshold;
	int termFontSizeScale;
	int docFontSizeScale;
	int docNodeSizeScale;
	Map<String, ColorPair> year2color;
	public double[] centrality;
	static int width;
	static int height;
	public boolean ShowPublicationType=false;
	int animationFrame;
	Interval currentFrameInterval;
	Color wordColor;
	Color articleColor;
	Color clusterLabelColor;
	Map<Integer, ClusterInfo> cluster_info_map;
	int currentView;

	public GraphPanel openLayoutPlus(){
		JFrame window=new JFrame("Open LayoutPlus");
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);		

		String defaultPath=Spring.currentProject.getProjectHomePath();
		
		JFileChooser jfc = new JFileChooser(defaultPath,new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".layout", "SolveNor Layaout", true));
		int selection = jfc.showOpenDialog(window);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(window,"The open operation is incomplete!");
			window.dispose();
			return null;
	
			
		}
		File layoutfile = jfc.getSelectedFile();
		String dir=layoutfile.getParent();
		String name=layoutfile.getName();
		String pajekfile=name.replaceAll(".layout", ".net");
		
		PajekNetworkFormat pajek=new PajekNetworkFormat(new File(dir+File.separator+pajekfile));
		
		
		ObjectInputStream s;
		try {
			s = new ObjectInputStream(new FileInputStream(layoutfile));
			Layout layout=(Layout)s.readObject();
			if(pajek.ContainsPosition()){
				reload(layout, pajek);				
			}else{
				reload(layout);

			}
			s.close();
			return this;

		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 

		
		
		return null;
		
	}
	

	public Spring getParentWindow(){
		return spring;
	}
	

	
	
	public void reload(Layout layout, PajekNetworkFormat pajek){
		this.reload(layout);
		Map<String,Point3D> hash=pajek.getHashMap();
		Node n=null;
		Point3D p=null;
		for(int i=0; i<nnodes; i++){
			n=nodesVec.get(i);
			p=hash.get(n.getKey());
			if(p!=null){
				System.err.println("GraphPanel(5496): p !=null  "+i+" key: "+n.getKey());
				n.x=(int)(p.x*width);
				n.y=(int)(p.y*height);
			}else{
				System.err.println("GraphPanel 3671: p ==null  "+i+" key: "+n.getKey());
			}
		}
	}

	
	public void reload(Layout layout) {
		signature=layout.signature;
		centrality=layout.centrality;
		colormaps=layout.colormaps;
		
		labelDocByFreq=layout.labelDocByFreq;
		labelDocBySigma=layout.labelDocBySigma;
		uniformedDocLabel=layout.uniformedDocLabel;
		
		spring.setBrokers(layout.brokers);
		
		int m=layout.mat.rows();
		mat = new SparseDoubleMatrix2D(m, m);
		mat=layout.mat;
		nodesVec=layout.nodesVec;
		nnodes=nodesVec.size();
		edgesVec=layout.edgesVec;
		nedges=edgesVec.size();
		
		spring.setNodeSummary_model(layout.nodeSummary_model);
		spring.setCitersSummary_model(layout.citersSummary_model);
		spring.restoreSummaryPanels();
		
		termFontSizeScale=layout.termFontSizeScale;
		
		docFontSizeScale=layout.docFontSizeScale;
		intervals=layout.intervals;
		
		termLabelThreshold=layout.termLabelThreshold;
		docLabelThreshold=layout.docLabelThreshold;
		
		RenderCluster=layout.RenderCluster;
		selectedRepository=layout.selectedRepository;
		
		SpotLight=layout.spotLight;
		squareShape=layout.squareShape;
		
		termTcOn=layout.termTcOn;
		docTcOn=layout.docTcOn;
		labelTermByFreq=layout.labelTermByFreq;
		
		year2color=layout.year2color;
		tz=layout.tz;
		
		docNodeSizeScale=layout.docNodeSizeScale;
		alpha=layout.alpha;
		cluster_info_map=layout.cluster_info_map;
		
		ctsaLabels=layout.ctsaLabels;
		
		currentView=layout.currentView;
		partition=layout.partition;
		
		IsStopped=true;
		Motion=false;
		
	}
	
	public GraphPanel(){
		

	}

	public void setUseStraightLine(boolean b){
		this.UseStraightLine=b;
		repaint();
	}
	public void updateLineShape(){
		this.UseStraightLine=!this.UseStraightLine;//invert current value
		repaint();
	}
	
	
	public void setYear2Color(Map<String, ColorPair> y2c){
		year2color=y2c;
		repaint();
	}
	public void setWordColor(Color c){
		this.wordColor=c;
		repaint();
	}
	public void setArticleColor(Color c){
		this.articleColor=c;
		repaint();
	}
	
	public void setClusterLabelColor(Color c){
		this.clusterLabelColor=c;
		repaint();
	}
	public void setColormaps(ColorPair[] colormaps){
		this.colormaps=colormaps;
		repaint();
	}
	
	public void setEnableColor(boolean b){
		Monochrome=!b;
	}

	
	public boolean IsImportantEdge(Edge e){
		Node v1=nodesVec.get(e.from);
		Node v2=nodesVec.get(e.to);
		if(v1.IsImportantNode()&&v2.IsImportantNode()) return true;
		else return false;
	}
	
	private Color fade(Color c){
		return c.brighter().brighter();
	}
	
	public void setShowPublicationType(boolean value){
		this.ShowPublicationType=value;
	}
	
	public void search(String query){
		boolean empty=query.length()==0;
		String s0=query.toLowerCase();
		String[] qs=s0.split("\\|");//special char: |
		selectedNodes=new ArrayList<Node>();
		StringBuffer buf=new StringBuffer();
		int hits=0;
		int _size=nodesVec.size();
		for(int i=0; i<_size; i++){
			Node n=nodesVec.get(i);
			
			if(empty){
				n.setHit(false);
			}else{				
				buf.append(n.getLabel().toLowerCase());
				Article a=n.getArticle();
				if(a!=null){
					String ti=a.getTI();
					if(!ti.equalsIgnoreCase("...")){
						buf.append(" "+ti.toLowerCase());
					}
					
					String de=a.getDE();
					if(de !=null && de.length()>0){
						buf.append(" "+de.toLowerCase());
					}
				}
				
				String s=buf.toString();
				for(int k=0; k<qs.length;k++){
					if(s.indexOf(qs[k].trim())>=0){
						hits++;
					}
				}
				
				if(hits>0){
					n.setHit(true);
					selectedNodes.add(n);
				}else{
					n.setHit(false);
				}
				
				hits=0;
				buf=new StringBuffer();
				a=null;
			}
		}
		tableview.reload(selectedNodes);
		selectedNodes.clear();
		
		repaint();
		
	}
	
	public Map<String,WordCount> meshCounter(Set<String> set, Map<String, WordCount> map){
		if(set==null) return map;
		Iterator it=set.iterator();
		while(it.hasNext()){
			String mesh=(String)it.next();
			WordCount wnt=new WordCount(mesh, 1);
			if(map.containsKey(mesh)){
				WordCount w=map.get(mesh);
				wnt.addCount(w.getCount());
			}
			map.put(mesh, wnt);
		}
		return map;
	}
	

	
	public void setCurrentView(int view){
		currentView=view;
	}
	
	public boolean getShowCitationGrowthRate(){
		return this.ShowCitationGrowthRate;
	}


	public void setShowCitationGrowthRate(boolean boo){
		this.ShowCitationGrowthRate=boo;
		if(boo==false){
			repaint();
			return;
		}
		
		int _size=nodesVec.size();
		Node n=null;
		String projectHome=Spring.currentProject.getProjectHomePath();
		File burstInFile=new File(projectHome+File.separator+"CitationBurst.in");
		File burstOutFile=new File(projectHome+File.separator+"CitationBurst.out");
		
		int begin=((Interval)intervals.get(0)).getBegin();
		int end=((Interval)intervals.get(intervals.size()-1)).getEnd();
		int yearMin=begin;
		int yearMax=end;
		
		int total[]=new int[end-begin+1];
		
		int uid=0;
		StringBuilder buf=new StringBuilder("");
		for(int i=0; i<_size; i++){
			n=nodesVec.get(i);
			Article a=n.getArticle();
			Map ycMap=a.getYearCited();
			for(int k=begin; k<end+1; k++){
				String py=String.valueOf(k);
				if(ycMap.containsKey(py)){
					int pyid=k-begin;
					int pyct=((Set)ycMap.get(py)).size();
					total[pyid]+=pyct;
					buf.append(pyid+" "+uid+" "+pyct+"\n");
				}
			}
			uid++;
		}
		
		try {
			FileWriter fw=new FileWriter(burstInFile);
			try(BufferedWriter bw=new BufferedWriter(fw);) {

				for(int i=0; i<total.length; i++){
					bw.write("# "+(i+begin)+" "+total[i]+" "+i+"\n");
				}
				
				bw.write(buf.toString());
				bw.flush();
				fw.flush();	
				}
			fw.close();
			
		} catch (IOException e) {
			javax.swing.JOptionPane.showMessageDialog(this, "Fail to create " +burstInFile.getAbsolutePath() + ". Abort." );
			return;
		}
		
		BurstParameter p=spring.getBurstParameter();
		String[] parameters=p.getDefaultParameters(burstInFile.getAbsolutePath(), burstOutFile.getAbsolutePath());
		Burst b=new Burst(begin,end,parameters);
		b.export(b.output_file_ptr);
	
		if(burstOutFile.exists()){
			try {
				FileReader fr=new FileReader(burstOutFile);
				BufferedReader br=new BufferedReader(fr);
				
				FileWriter fw=new FileWriter(projectHome+File.separator+"CitationBurstHistory.tsv");
				BufferedWriter bw=new BufferedWriter(fw);
				
					String line=null;
					StringTokenizer st=null;
					bw.write(
					"keyword\t"+
					"TC\t"+
					"Centrality\t"+
					"Burst\t"+
					"PY\t"+
					"BurstBegin\t"+
					"BurstEnd\t"+
					"Span\t"+
					"HalfLife2\t"+
					"Status\t"+
					"WaitingTime\n"
					);
					uid=0;			
					int total_bursty_items=0;
					resetBurstHistory();
					Set<String> processed=new HashSet<String>();
					while((line=br.readLine())!=null){//CitationBurst.out
						st=new StringTokenizer(line.substring(2), " :(-");
						uid=Integer.parseInt(st.nextToken());
						n=nodesVec.get(uid);//收集burst的点的历史
				
						int span=Integer.parseInt(st.nextToken());//burst duration
						float weight=Float.parseFloat(st.nextToken());//burst strength
						st.nextToken();
						st.nextToken();
						begin=Integer.parseInt(st.nextToken());//begin
				
						String ending=st.nextToken();
						if(ending.length()<4){
							end=yearMax;
						}else {
							end=Integer.parseInt(ending.substring(0, 4));//end
						}
			
						
						n.setBurstHistory(new BurstWord(n.getKey(), span, begin, end, weight));
						nodesVec.set(uid, n);
			
						Article d=n.getArticle();
						int status=1;//keep on surge
						if(begin>yearMax){
							status=0;//burst end
						}
						
						int _waiting_time=begin-d.getPY();
						bw.write(d.getKey()+"\t"+
								d.getLocalCitationCounts()+"\t"+
								n.centrality+"\t"+
								weight+"\t"+
								d.getPY()+"\t"+
								begin+"\t"+
								end+"\t"+
								(end-begin+1)+"\t"+
								d.getHalfLife2()+"\t"+
								status+"\t"+
								_waiting_time+"\n"
								);
				
						total_bursty_items++;
						processed.add(d.getKey());
					}
					
					for(Node _n: nodesVec){
						String k=_n.getKey();
						if(processed.contains(k))
							continue;
						
						Article d=_n.getArticle();
						float weight=0.0F;//burst strength
						begin=-1; //begin
						end=-1;//end
						int span=0;//burst duration
						int _waiting_time=yearMax-d.getPY();
						int status=0;//never surge
						bw.write(d.getKey()+"\t"+
								d.getLocalCitationCounts()+"\t"+
								_n.centrality+"\t"+
								weight+"\t"+
								d.getPY()+"\t"+
								begin+"\t"+
								end+"\t"+
								span+"\t"+
								d.getHalfLife2()+"\t"+
								status+"\t"+
								_waiting_time+"\n"
								);
					}
					
					
					br.close();
					fr.close();

					
					bw.flush();
					fw.flush();
					bw.close();	
					fw.close();

					p.cnt=total_bursty_items;
					spring.setBurstParameter(p);
				} catch (IOException e) {
					javax.swing.JOptionPane.showMessageDialog(this, "Fail to access " +burstOutFile.getAbsolutePath() + ". Abort." );
					return;
				}catch(ArrayIndexOutOfBoundsException e){
					System.err.println("GraphPanel(5826): ArrayIndexOutOfBoundsException "+e.getMessage());
					return;
				}catch(Exception e){
					System.err.println("GraphPanel(5830): Exception "+e.getMessage());
					return;
				}
				
				
				repaint();
			}else{
				System.err.println("GraphPanel(6578): "+burstOutFile.getAbsolutePath() + " does not exist.");
			}
	}
	
	public void setShowCocitationGrowthRate(boolean foo){
		for(Edge e: this.edgesVec){
			e.getCocitationCount(currentFrameInterval,nodesVec);
		}
	}

	private void resetBurstHistory(){
		int N=this.nodesVec.size();
		Node n=null;
		for(int i=0; i<N; i++){
			n=nodesVec.get(i);
			n.setBurstHistory(null);
			nodesVec.set(i, n);
		}
	}
	
	
	public int getSliceCount(){
		return intervals.size()-1;
	}
	
	/**move along time slices*/
	private void animate(){

		animationFrame++;
		
		if(animationFrame>=intervals.size()){
			animationFrame=-1;
			
			frameField.setText("");
			currentFrameInterval=null;
			
		}else if(animationFrame>-1){
			currentFrameInterval=(Interval)intervals.get(animationFrame);
			frameField.setText(currentFrameInterval.getBegin()+"-"+currentFrameInterval.getEnd());

		}
		repaint();
	}

	/**
	 * Save visualized network to database
	 */
	public void saveContentData2DB(){
		Database db=new Database();
		db.init();
		Node n=null;
		Edge e=null;
		for(int i=0; i<size; i++){
			n=nodesVec.get(i);
			if(n!=null) db.insert(n);
		}
		db.close();
	}
	
	/**
	 * Restore a serialized visualization which is saved in the project home directory of current project
	 * @param openCache true if the visualization file is in the default path
	 * @return if fail, return null; otherwise return an instance of GraphPanel
	 */
	public GraphPanel openSavedLayout(boolean openCache){
	
		String defaultPath=Spring.currentProject.getProjectHomePath();
		
		File f=new File(defaultPath+File.separator+"v"+this.nnodes+"e"+this.nedges+".viz");
		
		if(!openCache){
			JFrame window=new JFrame("Open Visualization");
			window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			JFileChooser jfc = new JFileChooser(defaultPath,new WindowsAltFileSystemView());
			jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			jfc.setFileFilter(new FileChooserFileTypeFilter(".viz", "SolveNor Visualization", true));
			int selection = jfc.showOpenDialog(window);
			
			if (selection == JFileChooser.CANCEL_OPTION) {
				JOptionPane.showMessageDialog(window,"The open operation is incomplete!");
				window.dispose();
				return null;
		
			}
			f=jfc.getSelectedFile();

		}
		try(ObjectInputStream s1 = new ObjectInputStream(new FileInputStream(f));) {
		
			Layout layout=(Layout)s1.readObject();

			reload(layout);
			
			return this;

		} catch (IOException e) {
		    System.err.println("GraphPanel(5844): "+e.getMessage());
		} catch(Exception e){
		    System.err.println("GraphPanel(5847): "+e.getMessage());
		}
		return null;
	}
	

}
