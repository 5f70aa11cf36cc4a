/*
 * Charts how many records cite one node's article in each time interval, and lists those citing
 * records. The constructor reads optional burst data from a tab-separated file and counts citers
 * per interval from the article. It derives pixel steps and loads a serialized space file to fill
 * the citer list and a key-to-record map, then builds the detail pane and controls. paint draws
 * the grid and the curve from the publication interval onward, thickening it across the burst;
 * when the save flag is set, it draws into an image, writes a PNG and repaints. A single click on
 * a list line opens the citer's DOI or shows its record.
 */
package edu.rendanor.solvenor.util.timeseries;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.time.Interval;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Display the distribution of citation counts on the timeline.
 */

public class HistoryPlot extends JPanel implements MouseListener
{
	JSplitPane citersPanel;
	JTextArea listArea;
	JEditorPane detailArea;
	JButton saveButton;
	JSlider legendSizeSlider;
	JTextField legendField;
	JPanel buttonPanel;
	/**
	 * Used both as the axis-label font size and as the vertical gap between the baseline and those
	 * labels.
	 */
	int legendSize; 
	int labelSize;
	Font legendFont;

	Node n;
	ArrayList<Interval> intervals;
	int[] values;  // citation distributions
	int[] labels;  // interval labels - start years
	/**
	 * Highest per-interval count; paint draws one horizontal grid line for each count from 0 to
	 * max.
	 */
	int max;
	int offsetX;
	int offsetY;
	/**
	 * Pixels per interval along x and per citation along y, fixed in the constructor.
	 */
	int stepX;
	int stepY;
	/**
	 * Width and height of the drawing area; the frame reads them to size itself, and the
	 * constructor may enlarge height.
	 */
	public int width;
	public int height;
	/**
	 * Number of distinct citing keys across all intervals.
	 */
	public int total;

	/**
	 * When true, the next paint draws into an off-screen image, writes it as PNG and clears the
	 * flag.
	 */
	boolean SaveFile;
	/**
	 * Sorted distinct citer keys, so list lines come out in key order; set to null once the list
	 * is built.
	 */
	Set listSet;

	/**
	 * The text area's line-selection action, run on each click so the clicked line becomes the
	 * selection.
	 */
	Action selectLine;
	
	String project_home;
	Map<String,BurstWord> burstMap;
	Map<String,String> citerBodyMap;
	/**
	 * Indices of the intervals holding the burst start and end, or -1 with no burst; paint
	 * recomputes them from the node's own burst history when it has one.
	 */
	int beginIntervalIndex;
	int endIntervalIndex;
	/**
	 * Publication year of the article; the curve starts at the interval that contains it.
	 */
	int py;
	
	float weight;

	/**
	 * The constructor initializes the panel and all its components.
	 * @param intervals time slices of the timeline
	 * @param n node to be displayed
	 * @param project_home project home
	 */
	@SuppressWarnings("unchecked")		
	public HistoryPlot(ArrayList<Interval> intervals, Node n, String project_home)
	{
		setBackground(Color.white);

		this.n = n;
		this.intervals = intervals;
		this.project_home = project_home;
		int size = intervals.size();
		
		//
		// get the burst if any
		burstMap = HistoryPlot.preloadCitationBurst(intervals, project_home);
		// set default weight
		weight = 0.05f;
		// The node's own burst history replaces the default weight; a matching entry in the burst
		// file replaces it again below.
		if (n.getBurstHistory() != null)
		{
			weight = n.getBurstHistory().weight;
		}


		// Drawing area is 80% of the screen in each direction.
		width = (int)(0.8 * this.getToolkit().getScreenSize().getWidth()); // 80% of the screen size
		height = (int)(0.8 * this.getToolkit().getScreenSize().getHeight());
		offsetX = 50;
		offsetY = 50;
		listSet = new TreeSet();
		citerBodyMap = new TreeMap();

		Article a = n.getArticle();
		if (a == null)
		{
			// Everything below needs an article: returning here leaves the counts, list and panels
			// unset, so the getters return null.
			return;  // node has not been mapped to a valid article
		}
		// A publication year that is not an integer throws NumberFormatException out of the
		// constructor.
		py = Integer.parseInt(a.PY);
		
		int cnt = 0;
		values = new int[size];
		labels = new int[size];
		max = 0;
		
		//
		// check if burst if present
		if (burstMap != null && burstMap.containsKey(a.getKey()))
		{
			BurstWord b = burstMap.get(a.getKey());
			int begin = b.begin;
			int end = b.end;
			// Maps the burst's begin and end years to the indices of the intervals that contain
			// them.
			beginIntervalIndex = Interval.getIntervalIndex(intervals, begin);
			endIntervalIndex   = Interval.getIntervalIndex(intervals, end);
			if (begin + b.span > end)
			{
				end = size;
			}
			weight = b.weight;
		}
		else
		{
			beginIntervalIndex = -1;
			endIntervalIndex = -1;
		}
		
		String[] list = null;
		// Each interval adds its citer count, and the union of keys goes into listSet, so a record
		// citing in several intervals counts once in total.
		for (int i=0; i<size; i++)
		{
			list = a.getCitedByList(intervals.get(i));
			if (list != null)
			{
				values[cnt] = list.length;
				listSet.addAll(Arrays.asList(list)); // prepare all citer keys
			}
			else
			{
				values[cnt] = 0;
			}
			if (values[cnt] > max) 
			{
				max = values[cnt];
			}
			
			labels[cnt++] = intervals.get(i).getBegin();
		}

		// step sizes
		stepX = (int)((float)(width - 2 * offsetX) / size);
		stepY = (int)((float)(height - 2 * offsetY) / max);
	
		// A step of 0 means max exceeds the usable height. Height is then grown to max+100, so the
		// step becomes max/max = 1. For example, max 900 with height 700 gives 600/900 = 0, so
		// height becomes 1000 and stepY becomes 1.
		if (stepY == 0)
		{
			height = max + 100;
			stepY = (int)((float)(height - 2 * offsetY) / max);
		}
		
		total = listSet.size();
		// Builds listArea, so the action lookup and the listener registration must come after it;
		// if loading fails, listArea stays null and both are skipped.
		fetchCiterInfo();
		
		selectLine = getAction("select-line");
		if (listArea != null)
		{
			listArea.addMouseListener(this);
		}

		detailArea = new JEditorPane();
		detailArea.setEditable(false);
		detailArea.setContentType("text/html"); 
		// Activated links open in the system browser, and launch errors are ignored.
		detailArea.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent hyper)
			{
				if (hyper.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					try
					{
						BareBonesBrowserLaunch.openURL(hyper.getURL().toString());
					}
					catch(Exception e){}
				}
			}
		}); 
		detailArea.setPreferredSize(new Dimension(20,15));
		detailArea.setText("Click on an item on the list to open the corresponding DOI page, if it is available.");
		
		citersPanel = new JSplitPane();
		citersPanel.setOrientation(JSplitPane.VERTICAL_SPLIT);
		citersPanel.setOneTouchExpandable(true);
		// Gives the citer list the top 35% of the plot height.
		citersPanel.setDividerLocation((int)(height * 0.35));
		
		citersPanel.add    (new JScrollPane(listArea), JSplitPane.TOP);
		citersPanel.add     (new JScrollPane(detailArea), JSplitPane.BOTTOM);

		saveButton = new JButton("Save Plot to File");
		saveButton.setToolTipText("Save the plot to a figure file in png in the project folder");
		// Only sets the flag and repaints; the file is written inside paint.
		saveButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					save();
				}});	
		
		labelSize = 14;	
		legendSize = 14;	
		legendFont = new Font("SanSerif", Font.PLAIN, legendSize);
		legendSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 30, legendSize);
		legendSizeSlider.setMinorTickSpacing(5);
		legendSizeSlider.setPaintTicks(true);
		// A slider change rebuilds the legend font at the new size, updates the readout field and
		// repaints.
		legendSizeSlider.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				legendSize = legendSizeSlider.getValue();
				legendField.setText(String.valueOf(legendSize));
		    	legendFont = new Font("SanSerif", Font.PLAIN, legendSize);
				repaint();
			}});	
		
		// The slider listener reads this field only when it fires, after the constructor has
		// assigned it.
		legendField = new JTextField(2);
		legendField.setEditable(false);
		legendField.setText( String.valueOf(legendSize) );
		
		
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		// Taken after both possible overrides: the file entry, else the node history, else 0.05.
		float w = getBurstWeight();
		buttonPanel.add(new JLabel(n.getKey()));
		JTextField text = new JTextField();
		text.setText("burst=" + w);
		text.setEditable(false);
		buttonPanel.add(text);
		buttonPanel.add(saveButton);
		buttonPanel.add(new JLabel("Legend Fontsize"));
		buttonPanel.add(legendField);
		buttonPanel.add(legendSizeSlider);

		SaveFile = false;
	}

	
	/**
	 * Reads an array of maps from the file solvenor.space in the project home. Each map goes from
	 * a record key to an Article. For every citer key it appends a tab-separated line and stores
	 * the record's export text in citerBodyMap. A missing file shows one dialog and leaves
	 * listArea null; other read or cast failures leave space null and show the second dialog.
	 */
	@SuppressWarnings("unchecked")
	private void fetchCiterInfo()
	{
		Map[] space = null;
		try
		{
			String path = project_home + File.separator + "solvenor.space";
			FileInputStream fs = new FileInputStream(path);
			ObjectInputStream s = new ObjectInputStream(fs);
			space = (Map[]) s.readObject();
			s.close();
			fs.close();
		}
		catch(FileNotFoundException nofile)
		{
			JOptionPane.showMessageDialog(null, 
					"Insufficient info. Set the Enable Export Space parameter to on in the current project profile and try again.");
			return;
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
		}
		catch(ClassNotFoundException noclass)
		{}
		catch(Exception ex)
		{}
		
		
		
		if (space == null || space.length == 0)
		{
			JOptionPane.showMessageDialog(null, "No additional information available.");
			return;
		}
		
		Iterator it = listSet.iterator();
		listArea = new JTextArea(30, 50);
		listArea.setEditable(false);
		listArea.setToolTipText("Click on a line to show more detail. ");
	    // Advances for every key, even ones found in no map, so numbers can skip: with three keys
	    // and the second missing, the lines are numbered 1 and 3.
	    int linecnt = 1;
	    String citerKey = null;
	    listArea.append("#\tCitations\tCiting Article\n");
	
	    while (it.hasNext())
	    {
	    	citerKey = (String) it.next();
	    	// The first map holding the key wins, and later maps are not searched.
	    	for (int i=0; i<space.length; i++)
	    	{
	    		if ( space[i].containsKey( citerKey ) )
	    		{
	    			Article a = (Article) space[i].get( citerKey );
					// mouseClicked splits this line on tab and takes field 2 as the key, so the
					// column order must stay number, count, key.
					listArea.append( linecnt + ".\t" + a.getTC() + "\t" + citerKey + "\n" );
					citerBodyMap.put(citerKey, a.toISIExportFormat(true));
		    		break;
	    		}
	    	}
	        linecnt++;
	    }
	    // The keys are no longer needed, since total was counted before this call.
	    listSet = null;
	    // Scrolls back to the header line.
	    listArea.setCaretPosition(0);
	}
	
	
	private void save()
	{
		SaveFile = true;
		repaint();	
	}
	
	/**
	 * Paints the contents of the window.
	 */
	public void paint(Graphics graphics) 
	{
		super.paint(graphics);
		BufferedImage image = null;
		// Size multiplier for the saved image; at 1 the PNG matches the drawing area.
		int dpi = 1;
		File png_file = null;
		if (SaveFile)
		{
			// On the save path all drawing goes to this image instead of the screen; the repaint
			// at the end redraws the screen.
			image = (BufferedImage)createImage(width * dpi, height * dpi);
			graphics = image.getGraphics();

			String key = n.getKey(); //replace any invalid chars
			// Dots and slashes become underscores so the key can serve as a file name; for
			// example, a/b.c becomes a_b_c.png.
			key = key.replaceAll("[./]", "_");
			
			png_file = new File(project_home + File.separator + key + ".png");
		}
		
		Graphics2D g = (Graphics2D) graphics;
		
		g.setColor(Color.white);
		g.fillRect(0, 0, width * dpi, height * dpi);

		g.setColor(Color.lightGray);  // draw axis
		int type = AlphaComposite.SRC_OVER;
		float alpha = 0.6f;
		// A 60% alpha composite applies to everything drawn afterward, including the curve and the
		// text.
		AlphaComposite rule = AlphaComposite.getInstance(type, alpha);
		g.setComposite(rule);
		
		for (int i=0; i<=max; i++)  // y-axis
		{
			g.drawLine(offsetX, height - offsetY - i * stepY, width - offsetX, height - offsetY - i * stepY);
		}
		int slices = intervals.size();
	
		for (int i=0; i<=slices; i++)  // x-axis
		{
			// The test does not depend on i: vertical lines appear only when max*stepY reaches
			// height-2*offsetY, that is, when the top grid line lands on the top margin.
			if ( offsetY >= height - offsetY - max*stepY )
			{ 
				g.drawLine(offsetX + i*stepX, height - offsetY, offsetX + i*stepX, offsetY);
			}
		}
		
	    BasicStroke normal = new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	    // The 6-pixel stroke marks the burst segments of the curve.
	    BasicStroke highlight  = new BasicStroke(6.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	    Font normalFont = g.getFont();
		
		g.setStroke(normal);
		boolean published = false;
		Interval current_slice = null;

		BurstWord burstInfo = n.getBurstHistory();
		// burst period or the entire timeline
		Interval a = intervals.get(0);
		Interval b = intervals.get(intervals.size()-1);
		int begin = a.getBegin();
		int end = b.getEnd();
		if (burstInfo != null)
		{
			begin = burstInfo.begin;
			end = burstInfo.end;
		}
		
		// Only with a node burst history: an interval containing begin or end sets the matching
		// index. If none contains it, the old value stays.
		for (int i=0; i<intervals.size(); i++)
		{
			Interval k = intervals.get(i);
			if ( burstInfo != null && k.IsIncluded(begin) ) 
			{
				beginIntervalIndex = i;
			}
			
			if ( burstInfo != null && k.IsIncluded(end) )
			{
				endIntervalIndex = i;
			}
		}
		
		// Stops one short because each pass draws a segment to point i+1; the last point is drawn
		// after the loop.
		for (int i=0; i<slices-1; i++) // draw graph
		{
			current_slice = intervals.get(i);
			// Once set, published stays true, so the curve runs from the publication interval to
			// the end. An article published before the first interval is plotted from the start.
			if (current_slice.IsIncluded(py))  // check publication year
			{
				published = true;	
			}
			else if (i == 0 && py < current_slice.getBegin() ) // published before the first slice
			{
				published = true;	
			}
			
			if (published)
			{
				g.setColor(Color.red);
				g.drawString(String.valueOf(values[i]), offsetX + i*stepX, height - offsetY - values[i] * stepY - 10);			
				g.fillOval(offsetX + i*stepX - 2, height - offsetY - values[i]*stepY - 2, 4, 4);
				// The thick stroke starts at the begin index and ends after the end index, so the
				// segment leaving the end interval is still thick. With both at -1, i > -1 always
				// holds and every segment is normal.
				if (i == beginIntervalIndex) g.setStroke(highlight);
				if (i >  endIntervalIndex)   g.setStroke(normal);
				g.drawLine(offsetX + i*stepX, height - offsetY - values[i] * stepY, offsetX + (i+1)*stepX, height - offsetY - values[i+1] * stepY);

			}
			g.setColor(Color.darkGray);
			g.setFont(legendFont);
			// Every interval gets a label, published or not, showing the last two digits of its
			// start year: 1998 becomes 98.
			g.drawString(String.valueOf(labels[i]).substring(2), offsetX + i*stepX, height - offsetY + legendSize + 2);
			g.setFont(normalFont);
		}
		
		// The last interval's count and dot are drawn whatever the publication year, with the
		// count 5 pixels above the dot instead of 10.
		g.setColor(Color.red);  // last year
		g.drawString(String.valueOf(values[slices-1]), offsetX + (slices-1)*stepX, height - offsetY - values[slices-1] * stepY - 5);
		g.fillOval(offsetX + (slices-1)*stepX - 2, height - offsetY - values[slices-1]*stepY - 2, 4, 4);
		g.setColor(Color.darkGray);
		g.setFont(legendFont);
		g.drawString(String.valueOf(labels[slices-1]).substring(2), offsetX + (slices-1)*stepX, height - offsetY + legendSize + 2);
		g.setFont(normalFont);

		
		// H is the ratio of 70% of the screen height to the plot height. The scale is applied only
		// when the plot is taller, and it affects only what is drawn after it, which here is the
		// save caption.
		double H = (0.7 * this.getToolkit().getScreenSize().getHeight()) / height;
		if (H < 1) 
		{
			AffineTransform scaleAT = AffineTransform.getScaleInstance(H, H);
			g.transform(scaleAT);
		}
		
		
		if (SaveFile)
		{
			// Cleared before writing, so the repaint below draws to the screen normally.
			SaveFile = false;
			try 
			{
				g.setColor(Color.black);
				if (burstInfo != null)
				{
					// The caption with key, weight and burst years appears only in the saved
					// image.
					g.drawString( n.getKey() + " burst=" + burstInfo.weight + " [" + begin + "-" + end + "]", offsetX, offsetY);
				}
				
				ImageIO.write(image, "png", png_file);
				JOptionPane.showMessageDialog(null, 
						"The graphics is saved as " + png_file.getAbsolutePath() + "." );
			} 
			catch (IOException ex) 
			{
				// A failed write is logged, and the repaint still runs.
				Logger.getLogger(HistoryPlot.class.getName()).log(Level.SEVERE, null, ex);
			}
			repaint();
		}

	}


	/**
	 * A utility method to map names to Action objects.
	 * 
	 * @param name the name to match
	 * @return the matching action, or null if no action matches
	 */
	private Action getAction(String name) 
	{
		// Compares each action's NAME value with the given name; returns null when listArea was
		// never built.
		Action action = null;
		if (listArea != null)
		{
			Action[] actions = listArea.getActions();
			for (int i = 0; i < actions.length; i++) 
			{
				if (name.equals(actions[i].getValue(Action.NAME).toString())) 
				{
					action = actions[i];
					break;
				}
			}
		}
		return action;
	}

	
	public float getBurstWeight()
	{
		return weight;
	}
	
	
	/**
	 * Implements MouseListener interface.
	 */
	public void mouseClicked(MouseEvent e) 
	{
		// The click has already moved the caret, so running the select-line action selects the
		// clicked line.
		if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 1) 
		{
			selectLine.actionPerformed(null); // part of the desired behavior
			
			String _text = listArea.getSelectedText();	  
			if (_text == null)
			{
				return;
			}
			// Field 2 is the citer key; the header line gives a text that is not a key, so nothing
			// happens for it.
			String selected = _text.split("\t")[2];
			// The last ", 10." marks a DOI, and +2 skips the comma and space: in "X, 2001, Y,
			// 10.1/z" the DOI is 10.1/z.
			int _doi = selected.lastIndexOf(", 10.");
			if (_doi > 0)
			{
				String doi = "http://dx.doi.org/" + selected.substring(_doi+2);
				BareBonesBrowserLaunch.openURL(doi);
			}
			else
			{
				// Without a DOI, the stored export text of the record is shown as HTML in the
				// detail pane.
				if (citerBodyMap.containsKey(selected))
				{
					detailArea.setText("<html><body>" + citerBodyMap.get(selected) + "</body></html>");
					detailArea.setCaretPosition(0);
				}
			}
		}
	}

	
	/**
	 * Implements MouseListener interface.
	 */
	public void mousePressed(MouseEvent e) 
	{
	}


	/**
	 * Implements MouseListener interface.
	 */
	public void mouseReleased(MouseEvent e){}


	/**
	 * Implements MouseListener interface.
	 */
	public void mouseEntered(MouseEvent e) {}


	/**
	 * Implements MouseListener interface.
	 */
	public void mouseExited(MouseEvent e) {}

	
	/**
	 * Reads CitationBurstHistory.tsv from the project home into a map from key to burst. Returns
	 * null when the file is absent or reading fails. Header lines start with keyword and are
	 * skipped. Columns used are 0 key, 3 weight, 5 begin, 6 end and 7 span. Only IOException is
	 * caught, so a malformed weight, begin or span throws NumberFormatException to the caller.
	 */
	public static Map<String,BurstWord> preloadCitationBurst(ArrayList<Interval> intervals,
			String project_home)
	{
		Map<String,BurstWord> burst_map = null;

		// Throws for an empty interval list.
		Interval last_interval = intervals.get( intervals.size()-1 );
		int last_year = last_interval.getEnd();

		File csv = new File(project_home + File.separator + "CitationBurstHistory.tsv");
		if ( !csv.exists())
		{
			return burst_map;
		}
		
		burst_map = new HashMap<String,BurstWord>();
		
		try
		{
			FileReader fr = new FileReader(csv);
			BufferedReader br = new BufferedReader(fr);
			
			String line = null;
			BurstWord word = null;
			
			while ( (line = br.readLine()) != null )
			{
				if (line.startsWith("keyword")) continue;
				
			    String[] columns = line.split("\t");

			    String key = columns[0];
			    float w = Float.parseFloat( columns[3] );
			    int begin = Integer.parseInt( columns[5] );
			    int span  = Integer.parseInt( columns[7] );
			    
			    // An end column that does not parse falls back to the last interval's end year.
			    // Any end is clamped to that year.
			    int end = last_year;
			    try
			    {
			    	end = Integer.parseInt(columns[6]);
			    }
			    catch( Exception x)
			    {			    	
			    }
			    
				if (end > last_year) 
				{
					end = last_year;
				}
				
				// Rows with a negative begin year are dropped.
				if (begin < 0)
				{
					continue;
				}

			    word = new BurstWord(key, span, begin, end, w);
			    
			    // A repeated key replaces the earlier entry.
			    burst_map.put(key, word);				
			}
			
			br.close();
			fr.close();
			
			return burst_map;
		}
		catch(IOException x)
		{
			System.err.println("edu...util.timeseries.HistoryPlot(513): " + x.getMessage());
		}
		return null;
	}
	
	
	/**
	 * Reads burst.out from dirpath with the same end fallback, clamping and negative-begin rule as
	 * preloadCitationBurst. A missing file shows a dialog and returns null.
	 */
	public static Map<String,BurstWord> loadBurstOut(String dirpath, int first_year, int last_year)
	{
		Map<String,BurstWord> burst_map = null;
		
		File burst_out = new File( dirpath + File.separator + "burst.out");
		if ( !burst_out.exists() )
		{
			JOptionPane.showMessageDialog(null, 
					"File " + burst_out.getAbsolutePath() + " does not exist. Abort." );
			return burst_map;
		}
		
		burst_map = new HashMap<String,BurstWord>();
		try
		{
			FileReader fr = new FileReader(burst_out);
			BufferedReader br = new BufferedReader(fr);
			
			String line = null;
			BurstWord word = null;
			
			while ( (line = br.readLine()) != null )
			{
			    // Splits on whitespace, colon, both parentheses and caret. Adjacent separators
			    // yield empty tokens, which count toward the column indexes below.
			    String[] columns = line.split("[\\s:(-)^]");

			    // Column 2 is the key, 6 the weight, 10 the begin year, 5 the span and 12 the end
			    // year.
			    String key = columns[2];
			    float w = Float.parseFloat( columns[6] );
			    int begin = Integer.parseInt( columns[10] );
			    int span  = Integer.parseInt( columns[5] );
			    
			    int end = last_year;
			    try
			    {
			    	end = Integer.parseInt(columns[12]);
			    }
			    catch( Exception x)
			    {
			    	
			    }
			    
				if (end > last_year) 
				{
					end = last_year;
				}
				
				if (begin < 0)
				{
					continue;
				}

			    word = new BurstWord(key, span, begin, end, w);
			    
			    burst_map.put(key, word);				
			}
			
			br.close();
			fr.close();
		}
		catch(IOException x)
		{
			System.err.println("edu...util.timeseries.HistoryPlot(587): " + x.getMessage());
			return null;
		}
		
		return burst_map;
	}

	
	public JSplitPane getCitersPanel()
	{
		return citersPanel;
	}
	
	
	public JPanel getButtonPanel()
	{
		return buttonPanel;
	}
	
}
