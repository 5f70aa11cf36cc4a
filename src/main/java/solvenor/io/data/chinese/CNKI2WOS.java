/*
 * Swing panel that converts text exports, whose lines carry tags such as T1, A1, JF and RT, into
 * Web of Science style tagged records. The "Format Conversion" button reads the input and output
 * paths from the two text fields and walks the input path recursively in sorted order, passing
 * each file to cnkiReader. cnkiReader stores each tagged value in instance fields that it shares
 * with write. It calls write whenever a line starting with "RT " follows a title, and once more at
 * end of file. write emits one output file per record and then clears those fields, so the parsing
 * must stay single-threaded and in order.
 */
package solvenor.io.data.chinese;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Acts as its own listener for the output "Browse" and "Format Conversion" buttons, which
 * actionPerformed tells apart by their action command.
 */
public class CNKI2WOS extends JPanel implements ActionListener,ItemListener {
	private static final long serialVersionUID = 1L;
	boolean loadFlag=false;
	static JPanel sourcePane;
	private JTextArea textArea;
	static JTextArea labelText;
	static JScrollPane labelPane;
	static JFrame frame;
	static JTextField textA,textB;
	String inputfile,outputfile;
	/**
	 * Read from the output field when conversion starts, and prefixed to every output file name.
	 */
	private String outputPath=null,name="";
	private FileWriter fw=null;
	private String outFileName = "";
	private String author = "";
	private String title = "";
	private String unit = "";
	private String source = "";
	private String VL = "";
	private String PG = "";
	private String description = "";
	private String abst = "";
	private String reference = "";
	private String year = "";
	/**
	 * l becomes true once a title line is seen, and gates the write that an "RT " line triggers.
	 */
	boolean flag=false,l=false;
	/**
	 * cout is printed as the NR value and reset after each record; cout1 numbers output files and
	 * is never reset, so names stay distinct across all input files of one panel.
	 */
	private int cout=0,cout1=0;
	
	//Constructor
	public CNKI2WOS() {
		
		super();
		createContent();
		
	}
	
	/**
	 * The output path is captured before any parsing, because write builds file names from it; an
	 * empty input field processes nothing.
	 */
	public void setInputPath(){
		String dataDir="";
		dataDir=textA.getText();
		setOutputPath();		
		if(dataDir.length()>0){
			StatDirectory(dataDir);
		}
	
	}
	public void setOutputPath(){
		
		this.outputPath=textB.getText();
	}
	
	/**
	 * Recurses into subdirectories; a path that is neither a file nor a directory is silently
	 * skipped.
	 */
	private void StatDirectory(String Directory) {	
		File dir = new File(Directory);
		if(dir.isDirectory()){
			flag=true;
			File[] fileName=dir.listFiles();
			System.out.println("\ufffd\ufffd\ufffd\u06b6\ufffd"+Directory+"\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\u0234\ufffd...");
			// Sorting by pathname makes the order of processing, and so the numbering of output
			// files, repeatable.
			Arrays.sort(fileName);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!!!!!");
			int len=fileName.length;
			for(int i=0;i<len;i++){                          		      
				if (fileName[i].isFile()){             
					name= fileName[i].getName();
					System.out.println(name);
					cnkiReader(fileName[i]);
				}else if(fileName[i].isDirectory()){
					StatDirectory(fileName[i].getPath());       //if it is a directory, calling the method again.
				}
			}
		}else if(dir.isFile()){
			name= dir.getName();
			System.out.println(name);
			cnkiReader(dir);
		}	
		
	}
	
	/**
	 * A failure to open the file is only logged, and the method returns without writing anything.
	 */
	public void cnkiReader(File inputfile){
		BufferedReader br=null;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(inputfile),"UTF-8"));
		} catch (IOException ex1) {
			System.err.println("CNKI2WOS(98): "+ex1.getMessage());
			return;
		}
		String keywords="";
		try {
			// Each tag is searched for anywhere in the line, and the value is the text after its
			// first occurrence; a later line with the same tag overwrites the earlier value.
			while ((keywords=br.readLine()) != null) {	
				
				if(keywords.indexOf("T1 ")!=-1){
					this.title=keywords.substring(keywords.indexOf("T1 ")+3).trim();
					this.l=true;
				}
				if (keywords.indexOf("A1 ")!=-1){
					this.author=keywords.substring(keywords.indexOf("A1 ")+3).trim();
					// The trailing separator is dropped first so the split below leaves no empty
					// line: "Zhang;Li;" becomes "Zhang\n   Li".
					String temp=this.author.length()>0 ? this.author.substring(this.author.length()-1) : "";
					if(temp.equalsIgnoreCase(";")){
						this.author =this.author.substring(0,this.author.length()-1);
					}
					this.author=this.author.replaceAll(";", "\n   ");
					this.author=this.author.replaceAll("；", "\n   ");
					this.author=this.author.replaceAll(",", "\n   ");
				}
				if(keywords.indexOf("JF ")!=-1){
					this.source = keywords.substring(keywords.indexOf("JF ")+3);
				}
				if (keywords.indexOf("AD ")!=-1){							
					this.unit = keywords.substring(keywords.indexOf("AD ")+3).trim();
					// Only the text before the first space is kept as the affiliation list.
					int temp1 = this.unit.indexOf(" ");
					if(temp1 != -1){
						this.unit = this.unit.substring(0, temp1).trim();
					}
					this.unit = this.unit.replaceAll(",", ";");
					this.unit = this.unit.replaceAll("，", ";");
					this.unit = this.unit.replaceAll("；", ";");
					this.unit = this.unit.trim();
					String[] tot = this.unit.split(";");
					System.out.println(tot.length);
					this.unit = "";
					for(int ft=0; ft<tot.length; ft++){
						// Each part is cut at "!" and at a full-width "（".
						int temp2 = tot[ft].indexOf("!");
						if(temp2 != -1){
							tot[ft] = tot[ft].substring(0, temp2);
						}
						int temp3 = tot[ft].indexOf("（");
						if(temp3 != -1){
							tot[ft] = tot[ft].substring(0, temp3);
						}
						System.out.println(tot[ft]);
					}
					for(int ft=0; ft<tot.length; ft++){
						// A part is kept only if it has no digit, is longer than 3 characters and
						// contains none of the listed terms; each kept part gets ", CHINA." and an
						// indented line break, and the trim below removes the last break.
						if(tot[ft].indexOf("0")==-1 && tot[ft].indexOf("1")==-1 && tot[ft].indexOf("2")==-1 && tot[ft].indexOf("3")==-1 && tot[ft].indexOf("4")==-1
								&& tot[ft].indexOf("5")==-1 && tot[ft].indexOf("6")==-1 && tot[ft].indexOf("7")==-1 && tot[ft].indexOf("8")==-1 && tot[ft].indexOf("9")==-1
								&& tot[ft].indexOf("\ufffd\ufffd")==-1 && tot[ft].indexOf("\ufffd\ufffd")==-1 && tot[ft].length()>3 && tot[ft].indexOf("博士")==-1 && tot[ft].indexOf("硕士")==-1
								&& tot[ft].indexOf("会长")==-1 && tot[ft].indexOf("\ufffd\ufffd")==-1 && tot[ft].indexOf("\ufffd\ufffd\ufffd\ufffd")==-1 && tot[ft].indexOf("研究员")==-1
								&& tot[ft].indexOf("\ufffd\ufffd\ufffd\ufffd")==-1 && tot[ft].indexOf("\ufffd\ufffd\ufffd\ufffd")==-1 && tot[ft].indexOf("董事长")==-1 && tot[ft].indexOf("\ufffd\ufffd\ufffd\ufffd")==-1){
							this.unit ="" + this.unit + tot[ft].trim() +", CHINA." +"\n   ";
						}
					}
					this.unit = this.unit.trim();
					
				}
				if(keywords.indexOf("YR ")!=-1){
					this.year=keywords.substring(keywords.indexOf("YR ")+3).trim();					
				}
				if(keywords.indexOf("AB ")!=-1){
					this.abst=keywords.substring(keywords.indexOf("AB ")+3).trim();	
				}
				if(keywords.indexOf("IS ")!=-1){
					this.VL=keywords.substring(keywords.indexOf("IS ")+3).trim();
					}					
				if(keywords.indexOf("OP ")!=-1){
					this.PG=keywords.substring(keywords.indexOf("OP ")+3).trim();
				}
				// All keyword separators become ";", and text from a colon onward is dropped when
				// the colon is not the first character; the result is quoted: "a,b" becomes a;b;
				// then "a";"b";" and, after removing the last two characters, "a";"b".
				if (keywords.indexOf("K1 ")!=-1){ 
					this.description = keywords.substring(keywords.indexOf("K1 ")+3);
					this.description = this.description.replaceAll(";;", ";");
					this.description = this.description.replaceAll("；；", ";");
					this.description = this.description.replaceAll("；", ";");
					this.description = this.description.replaceAll("，", ";");
					this.description = this.description.replaceAll("、", ";");
					this.description = this.description.replaceAll(",", ";");
					this.description = this.description.trim();
					String[] everyKeyword = this.description.split(";");
					this.description = "";
					for(int t=0; t<everyKeyword.length; t++){
						if(everyKeyword[t].indexOf(":")>0){
							everyKeyword[t] = everyKeyword[t].substring(0, everyKeyword[t].indexOf(":"));
						}
						this.description = this.description+everyKeyword[t]+";";
					}
					this.description = "\""+this.description;
					this.description = this.description.replaceAll(";", "\";\"");
					this.description = this.description.substring(0, this.description.length()-2);
				}
				
				// An "RT " line starts a new record, so the values gathered so far belong to the
				// previous one and are flushed first.
				if( keywords != null && keywords.indexOf("RT ")==0 && l){
						write();
				}
							
			}
			// Flushes the last record of the file; it runs even when no title was seen, so a file
			// with no tags still yields one output file with empty fields.
			write();
		} catch (IOException ex2) {
			System.err.println("CNKI2WOS(225): "+ex2.getMessage());
		} finally {
			if(br!=null){
				try {
					br.close();
				} catch (IOException ex3) {
					System.err.println("CNKI2WOS: "+ex3.getMessage());
				}
			}
		}
	}
	
	public void write() throws IOException{
		// With outputPath "/out", year "2015" and cout1 3 this gives
		// "/out/download2015_3x1unique.txt"; with an empty year it gives "download_3x1unique.txt".
		this.outFileName = this.outputPath+"/"+"download"+this.year+"_"+this.cout1+"x1unique"+".txt";
		this.cout1++;
		this.fw=null;
		try {
			this.fw=new FileWriter(new File(outFileName));
		} catch (IOException ex) {
			System.out.println("CNKI2WOS(239): "+ex.getMessage());
			// Unchecked, so it passes cnkiReader and the conversion stops with its message.
			throw new UncheckedIOException(ex);
		}
		if(this.fw!=null){
			// Fields are written in a fixed order from "PT J" through the closing "ER" line; TC is
			// always 0 and UT is left empty.
			this.fw.write("PT J\n");
			this.fw.write("AU "+this.author+"\n");
			this.fw.write("TI "+this.title+"\n");
			this.fw.write("SO "+this.source+"\n");
			this.fw.write("DE "+this.description+"\n");
			this.fw.write("AB "+this.abst+"\n");
			this.fw.write("C1 "+this.unit+"\n");
			this.fw.write("CR "+this.reference+"\n");
			this.fw.write("NR "+this.cout+"\n");
			this.fw.write("TC "+0+"\n");
			this.fw.write("PY "+this.year+"\n");
			this.fw.write("VL "+this.VL+"\n");
			this.fw.write("PG "+this.PG+"\n");
			this.fw.write("UT "+"\n");
			this.fw.write("ER "+"\n");
			
		}
		// Fields are cleared after each record, so a record never leaks into the next one.
		this.author = "";
		this.title ="";
		this.source = "";
		this.abst = "";
		this.description = "";
		this.unit = "";
		this.reference = "";
		this.year = "";
		this.VL = "";
		this.PG = "";
		this.l = false;
		this.cout=0;
		// The writer is closed only after the fields are cleared, so every record goes to its own
		// file.
		if(this.fw!=null){
			this.fw.close();
		}
	}
	
	/**
	 * Must run before updateLabelA, which adds textA and textB to sourcePane; labelPane made here
	 * is replaced by updateLabel.
	 */
	public void updateSource(){		
		sourcePane=new JPanel();
		sourcePane.setPreferredSize(new Dimension(800,600));
		textA =new JTextField(50);
		textB =new JTextField(50);
		textArea =new JTextArea();
		labelPane =new JScrollPane(textArea);
		
	}
	public void updateLabelA(){
		sourcePane.add(new JLabel("Input Directory    "));
		sourcePane.add(textA);
		JButton insertButton=new JButton("Browse");
		sourcePane.add(insertButton);
		// The input "Browse" button has its own listener, so only the output button reaches the
		// "Browse" branch of actionPerformed.
		insertButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent event){
				inputfile=openFile();
				if(inputfile==null){
					JOptionPane.showMessageDialog(null,"Error opening file!","File Open Error",JOptionPane.ERROR_MESSAGE);
				}else{
					textA.setText(inputfile);
				}
			
			}
		});
		
		sourcePane.add(new JLabel());
		
		sourcePane.add(new JLabel("Output Directory"));
		sourcePane.add(textB);				
		JButton insertButton1=new JButton("Browse");
		sourcePane.add(insertButton1);
		insertButton1.addActionListener(this);
		JButton insertButton2=new JButton("Format Conversion");
		sourcePane.add(insertButton2);
		insertButton2.addActionListener(this);
		
	}
	/**
	 * Replaces labelPane with a read-only text area used for status messages and the contributor
	 * notice.
	 */
	public void updateLabel(){  //used for labelPane console
		labelText =new JTextArea();
		labelText.setFont(new Font("Arial", Font.BOLD,14));
		labelText.setEditable(false);
		labelPane =new JScrollPane(labelText);
		labelPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		labelPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		labelPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Information"),
				BorderFactory.createEmptyBorder(5,5,5,5)));
		labelText.setText("This CNKI converter is contributed by Alex Sample, Sample Lab, Example University.\n"
		+"Email: alex.sample@mail.example\n\n"
		+"Support data download from http://epub.edu.cnki.net/\n"
		+"Download type:RefWork\n");

	}
	
	/**
	 * The split divider sits at 15% of screen height, for example 162 pixels on a 1080-pixel
	 * screen.
	 */
	public void createContent(){
		
		setLayout(new BorderLayout());
		updateSource();
		updateLabelA();
		updateLabel();
		Toolkit kit=getToolkit();
		Dimension scrnSize=kit.getScreenSize();
		int h=(int)scrnSize.getHeight();
		JSplitPane splitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT,sourcePane,labelPane);
		splitPane.setDividerLocation((int)(h*0.15));
		splitPane.setOneTouchExpandable(true);
		add(splitPane,BorderLayout.CENTER);
	}

	/**
	 * Conversion runs synchronously on the event thread, so the window does not respond until all
	 * files are processed.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		try{
			if (cmd.equals("Browse")){    //button of output path
				outputfile=openFile();
				if(outputfile==null){
					JOptionPane.showMessageDialog(null,"Error opening file!","File Open Error",JOptionPane.ERROR_MESSAGE);
				}else{
					textB.setText(outputfile);
				}
			}else if (cmd.equals("Format Conversion")){     //button of covertion
				setFocusable(false);
				labelText.requestFocus();
				// Any exception, including the UncheckedIOException from write, skips the
				// "Finished!" text and shows "Failed:" with its message.
				this.setInputPath();
				labelText.setText("Inputfile: "+textA.getText()+"\n"+"Outputfile: "+textB.getText()+"\n"
						+"Finished!");
			}
		}catch(Exception ex){System.err.println("CNKI2WOS(386): "+ex.getMessage());
			labelText.setText("Failed: "+ex.getMessage());}
	}
	
	/**
	 * Returns the chosen directory's absolute path, or null when the dialog is cancelled or closed
	 * without approval.
	 */
	String openFile() {
		String file = null;
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Open File");
		fc.setCurrentDirectory(new File("d:"));
		
		int result = fc.showOpenDialog(this);
		if (result == JFileChooser.CANCEL_OPTION) {
			return null;
		}

		if (result == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile().getAbsolutePath();
			readFile(file);
		}
		return file;
	}
	
	public void readFile(String file){
		
	}

	public void itemStateChanged(ItemEvent e) {
		
	}

	/**
	 * Builds an 800x700 window holding one panel and exits the program when it is closed.
	 */
	public static void main(String args[]){
		CNKI2WOS c2w=new CNKI2WOS();
		JFrame win=new JFrame();
		Container c=win.getContentPane();
		c.add(c2w);
		win.setSize(800,700);
		win.setVisible(true);
		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
	}
}
