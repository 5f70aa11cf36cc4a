package edu.rendanor.solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.analytics.LogGenerator;
import solvenor.metrics.Broker;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.GraphPanel;
import edu.rendanor.solvenor.gui.Browser;
import edu.rendanor.solvenor.gui.HypertextPanel;
import edu.rendanor.solvenor.gui.LegendBar;
import edu.rendanor.solvenor.gui.MultiSlider;
import edu.rendanor.solvenor.gui.table.GraphTable;
import edu.rendanor.solvenor.terms.BurstGUI;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Projects;
import edu.rendanor.solvenor.util.project.Signature;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Spring extends javax.swing.JFrame implements ActionListener, ItemListener
{
    static public Project currentProject = null;

    Signature signature;

    Color backgroundColor;

    JSplitPane splitPane;
    JSplitPane topPane;

    GraphPanel panel;
    JTable nodeSummaryTable;
    JTable citersSummaryTable;

    JTabbedPane topRightPane;
    JPanel controlPanel;

    JPanel clusterLSAPanel;
    JTextArea clusterLSAArea;
    BurstGUI burstPanel;
    Browser browser;

    LegendBar bar;

    JButton scramble;
    JButton export;
    JButton stop;
    JButton save;

    JRadioButton clusterViewRB;
    JRadioButton timelineViewRB;
    JRadioButton timezoneViewRB;

    JSlider improvementThresholdSlider;

    JSlider sliderScale;
    JSlider sliderTermNodeSizeScale;
    JSlider sliderDocNodeSizeScale;
    JSlider sliderTermLabelingThreshold;
    JSlider sliderDocLabelingThreshold;
    JSlider sliderTermFontSizeScale;
    JSlider sliderDocFontSizeScale;

    JSlider sliderDarkness;
    JSlider sliderTransparency;
    JSlider sliderRelaxer;
    JSlider sliderScaleFactor;
    JSlider sliderWaitingTime;

    MultiSlider clusterLabelSizeSlider;

    JCheckBox termTcBox;
    JCheckBox docTcBox;
    JCheckBox spotlightOnBox;
    JCheckBox monochromeOnBox;
    JCheckBox snapshotBox;

    JComboBox termLabelBox;
    JComboBox docLabelBox;

    public JFormattedTextField termThresholdField;
    public JFormattedTextField termFontSizeField;
    public JFormattedTextField termNodeSizeField;
    public JFormattedTextField docThresholdField;
    public JFormattedTextField docFontSizeField;
    public JFormattedTextField docNodeSizeField;

    public JFormattedTextField clusterLabelFontSizeMinField;

    public JFormattedTextField waitingTimeField;
    public JFormattedTextField darknessField;
    public JFormattedTextField transparencyField;
    public JFormattedTextField relaxerField;
    public JFormattedTextField fisheyeDistortionField;
    public JFormattedTextField layoutScaleField;
    public JFormattedTextField improvementField;
    public JFormattedTextField improvementThresholdField;

    public JFormattedTextField iterationField;

    JToolBar toolbar;

    String selectedRepository;

    boolean labelKeyTermsOnly;
    boolean Snapshot;
    int periodID;
    int size;
    int tz;
    float[] citations;
    float layoutscale;
    ArrayList<Interval> intervals;
    SparseDoubleMatrix2D timed;
    SparseDoubleMatrix2D mat;
    float threshold_ccv;
    Article[] tops;
    int light;

    ColorPair[] colormaps;
    boolean Monochrome = true;
    Map<String, ColorPair> year2color;

    private Map<String, Broker> brokers;

    private JScrollPane nodeSummaryPane;

    private JSplitPane topLeftSplitPane;

    private JPanel topLeftPaneRight;

    private int w;

    private JFormattedTextField clusterLabelFontSizeMaxField;

    private JSlider sliderFisheyeDistortion;


    /**
     * Builds the whole window: the graph panel, the labeling and layout controls, the side tables
     * and tabs, and then loads the panel's saved state. The fields used below (intervals,
     * colormaps input, mat, citations, tops, timed, brokers and the rest) must already be set when
     * this runs, because the GraphPanel constructor and the table setup read them directly.
     */
    public void setGUI()
    {
        try
        {
            setLocalMenuBar();
        }
        catch (Exception e)
        {
            System.err.println("Spring(2237): " + e.getMessage());
        }

        this.Monochrome = true;

        // The project is static, so it is loaded once and shared by every Spring window; it is
        // needed later for the GraphTable home path.
        if (currentProject == null)
        {
            currentProject = Projects.reloadInfoFromFile();
        }

        // always initial monochrome
        this.colormaps = ColorPair.makeColorPairArray(this.tz);
        year2color = getYear2Color(this.intervals, this.colormaps);

        // The legend labels come from the same intervals as the year colors, so their order
        // matches the color pairs.
        this.bar = new LegendBar(this.colormaps, Interval.getLabels(this.intervals));
        // The panel is built before any control, because every slider's start value and listener
        // reads or writes it.
        this.panel = new GraphPanel(this.signature, selectedRepository, labelKeyTermsOnly, 0, this.intervals,
                                    this.layoutscale, this.periodID, this, this.mat, this.citations, this.tops,
                                    this.timed, this.colormaps, this.threshold_ccv, this.size, year2color,
                                    this.Snapshot);

        setBackground(this.backgroundColor);
        Container c = getContentPane();
        c.setLayout(new BorderLayout());

        controlPanel = new JPanel();
        controlPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        // used jmenu bar
        final boolean UseMenu = true;
        if (!UseMenu)
        {
            this.scramble = new JButton("Layout");
            this.export = new JButton("Export");
            this.stop = new JButton("Stop");
            this.save = new JButton("Print");

            controlPanel.add(this.scramble);
            this.scramble.addActionListener(this);
            controlPanel.add(this.export);
            this.export.addActionListener(this);
            controlPanel.add(this.stop);
            this.stop.addActionListener(this);
            controlPanel.add(this.save);
            this.save.addActionListener(this);

        }
        Dimension shortSliderDim = new Dimension(50, 25);
        Dimension longSliderDim = new Dimension(100, 25);

        this.sliderScale = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 15);
        this.sliderScale.setMajorTickSpacing(25);
        this.sliderScale.setPaintTicks(true);
        this.sliderScale.setSize(shortSliderDim);
        this.sliderScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The scale slider (0..100, starting at 15) passes its raw value straight to the
                // panel.
                panel.setScale(sliderScale.getValue());
            }
        });

        final int labelfontsize = 11;
        Font font = new Font("Times", Font.BOLD, labelfontsize);


        this.sliderTermNodeSizeScale = new JSlider(SwingConstants.HORIZONTAL, 0, 200, 40);
        this.sliderTermNodeSizeScale.setMajorTickSpacing(50);
        this.sliderTermNodeSizeScale.setPaintTicks(false);
        this.sliderTermNodeSizeScale.setPaintLabels(false);
        this.sliderTermNodeSizeScale.setPreferredSize(longSliderDim);
        this.sliderTermNodeSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The field shows the panel's value after the set, not the raw slider value, so
                // any limit the panel applies is what the user sees.
                panel.setTermNodeSizeScale(sliderTermNodeSizeScale.getValue());
                termNodeSizeField.setValue(panel.getTermNodeSizeScale());
            }
        });

        this.sliderDocNodeSizeScale = new JSlider(SwingConstants.HORIZONTAL, 0, 200, 50);
        this.sliderDocNodeSizeScale.setMajorTickSpacing(50);
        this.sliderDocNodeSizeScale.setPaintTicks(false);
        this.sliderDocNodeSizeScale.setPaintLabels(false);
        this.sliderDocNodeSizeScale.setPreferredSize(longSliderDim);
        this.sliderDocNodeSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setDocNodeSizeScale(sliderDocNodeSizeScale.getValue());
                docNodeSizeField.setValue(panel.getDocNodeSizeScale());
            }
        });

        this.sliderTermLabelingThreshold = new JSlider(SwingConstants.HORIZONTAL, 0, 1000, 1);
        this.sliderTermLabelingThreshold.setMajorTickSpacing(25);
        this.sliderTermLabelingThreshold.setPaintTicks(false);
        this.sliderTermLabelingThreshold.setPreferredSize(longSliderDim);
        // Pushes the slider's start value (1) into the panel before the listener exists, so panel
        // and slider start equal.
        this.panel.setTermLabelingThreshold(this.sliderTermLabelingThreshold.getValue());
        this.sliderTermLabelingThreshold.setPaintLabels(false);
        this.sliderTermLabelingThreshold.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setTermLabelingThreshold(sliderTermLabelingThreshold.getValue());
                termThresholdField.setValue(panel.getTermLabelThreshold());
            }
        });

        this.sliderDocLabelingThreshold = new JSlider(SwingConstants.HORIZONTAL, 0, 5000, 15);
        this.sliderDocLabelingThreshold.setMajorTickSpacing(25);
        this.sliderDocLabelingThreshold.setPaintTicks(false);
        this.sliderDocLabelingThreshold.setPaintLabels(false);
        this.sliderDocLabelingThreshold.setPreferredSize(longSliderDim);
        this.sliderDocLabelingThreshold.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setDocLabelingThreshold(sliderDocLabelingThreshold.getValue());
                docThresholdField.setValue(panel.getDocLabelThreshold());
            }
        });

        this.sliderTermFontSizeScale = new JSlider(SwingConstants.HORIZONTAL, 1, 1000, 100);
        // Same start sync as the term threshold: the panel gets 100 before any listener is
        // attached.
        this.panel.setTermFontSizeScale(this.sliderTermFontSizeScale.getValue());
        this.sliderTermFontSizeScale.setMajorTickSpacing(50);
        this.sliderTermFontSizeScale.setPaintTicks(false);
        this.sliderTermFontSizeScale.setPaintLabels(false);
        this.sliderTermFontSizeScale.setPreferredSize(longSliderDim);
        this.sliderTermFontSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setTermFontSizeScale(sliderTermFontSizeScale.getValue());
                termFontSizeField.setValue(panel.getTermFontSizeScale());
            }
        });

        // The start value comes from the panel, so it must lie in 1..1000 or the JSlider
        // constructor throws.
        this.sliderDocFontSizeScale = new JSlider(SwingConstants.HORIZONTAL, 1, 1000, this.panel.getDocFontSizeScale());
        this.sliderDocFontSizeScale.setMajorTickSpacing(50);
        this.sliderDocFontSizeScale.setPaintTicks(false);
        this.sliderDocFontSizeScale.setPaintLabels(false);
        this.sliderDocFontSizeScale.setPreferredSize(longSliderDim);
        this.sliderDocFontSizeScale.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                panel.setDocFontSizeScale(sliderDocFontSizeScale.getValue());
                docFontSizeField.setValue(panel.getDocFontSizeScale());
            }
        });

        // JSlider rejects a start value outside its range, so this needs 1000 * getStressLevel()
        // to fall in 1..100, that is a stress level from 0.001 to 0.1; a level of 0.0005 gives 0
        // and the constructor throws. The field shows the slider value over 1000, so a slider
        // value of 25 reads 0.025.
        this.improvementThresholdSlider = new JSlider(SwingConstants.HORIZONTAL, 1, 100, (int) (1000 * panel
                .getStressLevel()));
        this.improvementThresholdSlider.setMajorTickSpacing(25);
        this.improvementThresholdSlider.setPaintTicks(false);
        this.improvementThresholdSlider.setPaintLabels(false);
        this.improvementThresholdSlider.setToolTipText("Lower threshold may lead to a better layout with a longer time.");

        this.improvementThresholdSlider.setPreferredSize(shortSliderDim);
        this.improvementThresholdSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The raw slider value goes to the panel, while the field shows it divided by
                // 1000.
                Spring.this.panel.setStressLevel(improvementThresholdSlider.getValue());
                Spring.this.improvementThresholdField
                        .setValue(new Double(improvementThresholdSlider.getValue() / 1000d));
            }
        });



        String[] termLabelOptions = { "By Centrality", "By Freq", "Hide Labels" };
        String[] docLabelOptions = { "By Freq", "By Centrality", "By " + ("\u03c2").toUpperCase(),
                "Hide Labels" };

        termLabelBox = new JComboBox<String>(termLabelOptions);
        termLabelBox.setToolTipText("Terms excluded if Burst Terms not enabled");
        
        // The index is set before the listener is attached, so no event fires; the two panel calls
        // below push the matching "By Centrality" state by hand so the panel and the combo box
        // agree from the start.
        termLabelBox.setSelectedIndex(0);
        Spring.this.panel.setLabelPivotalTerm(true);
        Spring.this.panel.setLabelTermByFreq(false);
        
        // Index order must follow termLabelOptions: 0 centrality, 1 frequency, anything else hides
        // term labels. Reordering the options array without changing these branches swaps the
        // modes.
        termLabelBox.addActionListener(new ActionListener()
        {
        	public void actionPerformed(ActionEvent e)
        	{
        		JComboBox src = (JComboBox)e.getSource();
        		int i = src.getSelectedIndex();
        		if (i == 0)
        		{
        			Spring.this.panel.setLabelPivotalTerm(true);
        	        Spring.this.panel.setLabelTermByFreq(false);
        		}
        		else if (i == 1)
        		{
        			Spring.this.panel.setLabelPivotalTerm(false);
        	        Spring.this.panel.setLabelTermByFreq(true);
        		}
        		else
        		{
        			Spring.this.panel.setLabelPivotalTerm(false);
        	        Spring.this.panel.setLabelTermByFreq(false);
        		}
        	}
        });

        this.docLabelBox = new JComboBox<String>(docLabelOptions);
        // Selected before the listener is added, so the panel keeps the doc labeling it was built
        // with until the user picks an entry.
        this.docLabelBox.setSelectedIndex(0);
        docLabelBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JComboBox src = (JComboBox) (e.getSource());
                int i = src.getSelectedIndex();
       
                // Every selection, including "Hide Labels", turns the uniform doc label off.
                Spring.this.panel.setUniformedDocLabel(false);
              
	     
				// Cases follow docLabelOptions, whose order differs from the term options:
				// frequency comes first here. Exactly one flag is set per case, none for the hide
				// case.
				switch (i)
				{
						
					case 0: // label articles by frequency
					
						Spring.this.panel.setLabelDocByCentrality(false);
						Spring.this.panel.setLabelDocByFreq(true);
						Spring.this.panel.setLabelDocBySigma(false);
						break;
					
					case 1: // label articles by centrality
					   
						Spring.this.panel.setLabelDocByCentrality(true);
						Spring.this.panel.setLabelDocByFreq(false);
						Spring.this.panel.setLabelDocBySigma(false);
						break;
					case 2: // label articles by sigma
						  
						Spring.this.panel.setLabelDocByCentrality(false);
						Spring.this.panel.setLabelDocByFreq(false);
						Spring.this.panel.setLabelDocBySigma(true);
						break;
					case 3: // hide labels
						 
						Spring.this.panel.setLabelDocByCentrality(false);
						Spring.this.panel.setLabelDocByFreq(false);
						Spring.this.panel.setLabelDocBySigma(false);
						break;
					default:
						break;
				}
        
            }
        });

        this.termTcBox = new JCheckBox("Show Frequency");
        // The box starts from the panel's own state and the listener is added afterwards, so
        // startup neither writes the state back nor logs a change.
        this.termTcBox.setSelected(this.panel.getTermTcOn());
        this.termTcBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                boolean showFreq = false;
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    showFreq = true;
                }
                Spring.this.panel.setTermTcOn(showFreq);
                LogGenerator.save("Visualization", "Control Panel", "Show Term Frequency: " + showFreq);
            }

        });

        this.docTcBox = new JCheckBox("Show Frequency");
        this.docTcBox.setSelected(this.panel.getDocTcOn());
        this.docTcBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                boolean showFreq = false;
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    showFreq = true;
                }
                Spring.this.panel.setDocTcOn(showFreq);
                LogGenerator.save("Visualization", "Control Panel", "Show Doc Frequency: " + showFreq);
            }
        });

        JPanel termPanel = new JPanel();
        termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "  Term Labeling  "));
        JPanel docPanel = new JPanel();
        docPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "  Article Labeling  "));
        JPanel clusterPanel = new JPanel();
        // The title shows the silhouette threshold as it is when the window is built; later
        // changes do not update it.
        clusterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(),
                "  Cluster Labeling [ Silhouette>" + ClusterInfo.ShowLabelThreshold + " ]"));
        JPanel displayPanel = new JPanel();
        displayPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLoweredBevelBorder(), "  Layout  "));

        termPanel.setLayout(new BorderLayout());
        // top slot
        JPanel termTop = new JPanel();
        termTop.add(termLabelBox);
        termTop.add(this.termTcBox);

        // left slot
        JPanel termL = new JPanel();
        // The three GridLayout columns (labels, fields, sliders) line up row by row, so each must
        // keep the order threshold, font size, node size.
        termL.setLayout(new GridLayout(3, 1));

        JLabel a1 = new JLabel("Threshold", SwingConstants.RIGHT);
        a1.setFont(font);

        JLabel a2 = new JLabel("Font Size", SwingConstants.RIGHT);
        a2.setFont(font);

        JLabel a3 = new JLabel("Node Size", SwingConstants.RIGHT);
        a3.setFont(font);

        termL.add(a1);
        termL.add(a2);
        termL.add(a3);

        // middle slot
        JPanel termM = new JPanel();
        termM.setLayout(new GridLayout(3, 1));

        this.termThresholdField = new JFormattedTextField();
        this.termThresholdField.setEditable(false);
        this.termThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.termThresholdField.setColumns(4);
        this.termThresholdField.setValue(this.panel.getTermLabelThreshold());

        this.termFontSizeField = new JFormattedTextField();
        this.termFontSizeField.setEditable(false);
        this.termFontSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.termFontSizeField.setColumns(4);
        this.termFontSizeField.setValue(this.panel.getTermFontSizeScale());

        this.termNodeSizeField = new JFormattedTextField();
        this.termNodeSizeField.setEditable(false);
        this.termNodeSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.termNodeSizeField.setColumns(4);
        this.termNodeSizeField.setValue(this.panel.getTermNodeSizeScale());

        termM.add(this.termThresholdField);
        termM.add(this.termFontSizeField);
        termM.add(this.termNodeSizeField);

        // right side: change the size of labels and nodes
        JPanel termR = new JPanel();
        termR.setLayout(new GridLayout(3, 1));
      
        termR.add(this.sliderTermLabelingThreshold);
        termR.add(this.sliderTermFontSizeScale);
        termR.add(this.sliderTermNodeSizeScale);

        termPanel.add(termTop, BorderLayout.NORTH);
        termPanel.add(termL, BorderLayout.WEST);
        termPanel.add(termM, BorderLayout.CENTER);
        termPanel.add(termR, BorderLayout.EAST);

        docPanel.setLayout(new BorderLayout());
        // top
        JPanel docTop = new JPanel();
        docTop.add(docLabelBox);
        docTop.add(this.docTcBox);

        // left side
        JPanel docL = new JPanel();
        // Same row order as the term block: threshold, font size, node size in labels, fields and
        // sliders.
        docL.setLayout(new GridLayout(3, 1));

        JLabel b1 = new JLabel("Threshold", SwingConstants.RIGHT);
        b1.setFont(font);

        JLabel b2 = new JLabel("Font Size", SwingConstants.RIGHT);
        b2.setFont(font);

        JLabel b3 = new JLabel("Node Size", SwingConstants.RIGHT);
        b3.setFont(font);

        docL.add(b1);
        docL.add(b2);
        docL.add(b3);

        // middle
        JPanel docM = new JPanel();
        docM.setLayout(new GridLayout(3, 1));

        this.docThresholdField = new JFormattedTextField();
        this.docThresholdField.setEditable(false);
        this.docThresholdField.setColumns(4);
        this.docThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.docThresholdField.setValue(this.panel.getDocLabelThreshold());

        this.docFontSizeField = new JFormattedTextField();
        this.docFontSizeField.setEditable(false);
        this.docFontSizeField.setColumns(4);
        this.docFontSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.docFontSizeField.setValue(this.panel.getDocFontSizeScale());

        this.docNodeSizeField = new JFormattedTextField();
        this.docNodeSizeField.setEditable(false);
        this.docNodeSizeField.setColumns(4);
        this.docNodeSizeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.docNodeSizeField.setValue(this.panel.getDocNodeSizeScale());

        docM.add(this.docThresholdField);
        docM.add(this.docFontSizeField);
        docM.add(this.docNodeSizeField);

        // right side
        JPanel docR = new JPanel();
        docR.setLayout(new GridLayout(3, 1));
        docR.add(this.sliderDocLabelingThreshold);
        docR.add(this.sliderDocFontSizeScale);

        docR.add(this.sliderDocNodeSizeScale);

        docPanel.add(docTop, BorderLayout.NORTH);
        docPanel.add(docL, BorderLayout.WEST);
        docPanel.add(docM, BorderLayout.CENTER);
        docPanel.add(docR, BorderLayout.EAST);

        // cluster labeling
        this.clusterLabelFontSizeMinField = new JFormattedTextField();
        this.clusterLabelFontSizeMinField.setEditable(false);
        this.clusterLabelFontSizeMinField.setColumns(3);
        this.clusterLabelFontSizeMinField.setHorizontalAlignment(SwingConstants.CENTER);
        this.clusterLabelFontSizeMinField.setValue(this.panel.getClusterLabelSizeMin());

        this.clusterLabelFontSizeMaxField = new JFormattedTextField();
        this.clusterLabelFontSizeMaxField.setEditable(false);
        this.clusterLabelFontSizeMaxField.setColumns(3);
        this.clusterLabelFontSizeMaxField.setHorizontalAlignment(SwingConstants.CENTER);
        this.clusterLabelFontSizeMaxField.setValue(this.panel.getClusterLabelSizeMax());

        // Two thumbs from 0 to 100; index 0 is the minimum label size (starting at 10) and index 1
        // the maximum (starting at 50).
        this.clusterLabelSizeSlider = new MultiSlider(SwingConstants.HORIZONTAL, 0, 100, 10, 50);
        this.clusterLabelSizeSlider.setMajorTickSpacing(10);
        this.clusterLabelSizeSlider.setPaintTicks(true);
        this.clusterLabelSizeSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Thumb 0 is read as the minimum and thumb 1 as the maximum; both go to the panel
                // and to their read-only fields on every move.
                int min = clusterLabelSizeSlider.getValueAt(0);
                int max = clusterLabelSizeSlider.getValueAt(1);

                Spring.this.panel.setClusterLabelSizeMin(min);
                Spring.this.panel.setClusterLabelSizeMax(max);
                clusterLabelFontSizeMinField.setValue(min);
                clusterLabelFontSizeMaxField.setValue(max);
            }
        });

        clusterPanel.setLayout(new BorderLayout());
        clusterPanel.add(this.clusterLabelFontSizeMinField, BorderLayout.WEST);
        clusterPanel.add(this.clusterLabelSizeSlider, BorderLayout.CENTER);
        clusterPanel.add(this.clusterLabelFontSizeMaxField, BorderLayout.EAST);

        // end of cluster labeling

        // start of layout controls

        // first row top slot
        JPanel stressL = new JPanel();
        // These three five-row columns must keep the same order in each: waiting time, darkness,
        // transparency, relaxer, fisheye.
        stressL.setLayout(new GridLayout(5, 1));
        JPanel stressM = new JPanel();
        stressM.setLayout(new GridLayout(5, 1));
        JPanel stressR = new JPanel();
        stressR.setLayout(new GridLayout(5, 1));

        this.spotlightOnBox = new JCheckBox("Spotlight");
        this.spotlightOnBox.setToolTipText("Highlight pivotal points");
        this.spotlightOnBox.setSelected(this.panel.SpotLight);
        this.spotlightOnBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                boolean selection = false;
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    selection = true;
                }
                Spring.this.panel.SpotLight = selection;
                spotlightOnBox.setSelected(Spring.this.panel.SpotLight);
                Spring.this.panel.repaint();
                LogGenerator.save("Visualization", "Control Panel", "Spotlight: " + selection);
            }
        });

        this.monochromeOnBox = new JCheckBox("Color Map");
        this.monochromeOnBox.setToolTipText("Toggle color maps");
        // The box is set before the listener is attached, so colormapChanged() is called
        // explicitly to apply the starting monochrome state once.
        this.monochromeOnBox.setSelected(this.Monochrome);
        colormapChanged();
        this.monochromeOnBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    Spring.this.Monochrome = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    Spring.this.Monochrome = false;
                }
                monochromeOnBox.setSelected(Monochrome);
                colormapChanged();
                LogGenerator.save("Visualization", "Control Panel", "ColorMap: Monochrome: " + Monochrome);
            }
        });

        this.snapshotBox = new JCheckBox("Snapshot");
        this.snapshotBox.setToolTipText("Snapshot or animated layout");
        // Set before the listener is added; the panel already received Snapshot through its
        // constructor, so no setSnapshot call is needed here.
        this.snapshotBox.setSelected(this.Snapshot);
        this.snapshotBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    Spring.this.Snapshot = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    Spring.this.Snapshot = false;
                }

                Spring.this.panel.setSnapshot(Snapshot);
                LogGenerator.save("Visualization", "Control Panel", "Snapshot: " + Snapshot);
            }
        });

        // first row right slot
        this.sliderDarkness = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 90);
        this.sliderDarkness.setPaintTicks(false);
        this.sliderDarkness.setPreferredSize(shortSliderDim);
        this.sliderDarkness.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The darkness value is kept in light, and the color maps are rebuilt from it on
                // every move.
                light = sliderDarkness.getValue();
                colormapChanged();
                darknessField.setValue(light);
            }
        });

        this.sliderTransparency = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 40);
        this.sliderTransparency.setPaintTicks(false);
        this.sliderTransparency.setPreferredSize(shortSliderDim);
        this.sliderTransparency.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // The slider runs 0..100 and the panel takes 0..1, so 40 becomes an alpha of 0.4;
                // the panel is repainted at once rather than queued.
                int v = sliderTransparency.getValue();
                try
                {
                    Spring.this.panel.setAlpha(v / 100.0f);
                    transparencyField.setValue(v);
                }
                catch (java.lang.NumberFormatException ex)
                {

                }
                Spring.this.panel.paintImmediately(Spring.this.panel.getBounds());
            }
        });

        // The panel's relaxer level must be within 0..100 for this constructor.
        this.sliderRelaxer = new JSlider(SwingConstants.HORIZONTAL, 0, 100, this.panel.getRelaxerLevel());
        this.sliderRelaxer.setPaintTicks(false);
        this.sliderRelaxer.setPreferredSize(shortSliderDim);
        this.sliderRelaxer.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                int v = Spring.this.sliderRelaxer.getValue();
                try
                {
                    Spring.this.panel.setRelaxerLevel(v);
                    relaxerField.setValue(panel.getRelaxerLevel());
                }
                catch (java.lang.NumberFormatException ex)
                {

                }
            }
        });



        // The fisheye value is truncated to an int for the start position, e.g. 12.7 starts the
        // slider at 12, and must land in 0..100.
        this.sliderFisheyeDistortion = new JSlider(SwingConstants.HORIZONTAL, 0, 100,
                (int) (this.panel.getFisheyeDistortion()));
        this.sliderFisheyeDistortion.setPaintTicks(true);
        this.sliderFisheyeDistortion.setPreferredSize(shortSliderDim);
        this.sliderFisheyeDistortion.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                double v = (double) (Spring.this.sliderFisheyeDistortion.getValue());
                try
                {
                    Spring.this.panel.setFisheyeDistortion(v);
                    fisheyeDistortionField.setValue(v);
                    panel.repaint();

                }
                catch (java.lang.NumberFormatException ex)
                {

                }
            }
        });


        JPanel stressPane = new JPanel();
        this.improvementField = new JFormattedTextField();
        this.improvementField.setColumns(3);
        this.improvementField.setEditable(false);
        this.improvementField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.improvementThresholdField = new JFormattedTextField();
        this.improvementThresholdField.setColumns(3);
        this.improvementThresholdField.setToolTipText("The ratio of layout improvements between iterations");
        this.improvementThresholdField.setEditable(false);
        this.improvementThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.improvementField.setValue(new Double(this.panel.getCurrentStressLevel()));
        this.improvementThresholdField.setValue(new Double(this.panel.getStressLevel()));

        stressPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        stressPane.add(new JLabel("Improvement"));
        stressPane.add(this.improvementField);

        stressPane.add(this.improvementThresholdField);
        stressPane.add(this.improvementThresholdSlider);

        JLabel s1 = new JLabel("Darkness  ", SwingConstants.RIGHT);
        s1.setFont(font);

        JLabel s2 = new JLabel("Transparency  ", SwingConstants.RIGHT);
        s2.setToolTipText("Control the transparency of links");
        s2.setFont(font);

        JLabel s3 = new JLabel("Relaxer", SwingConstants.RIGHT);
        s3.setFont(font);

        JLabel s4 = new JLabel("Fisheye", SwingConstants.RIGHT);
        s4.setToolTipText("Control fisheye distortion, in Timeline View only.");
        s4.setFont(font);

        JLabel s0 = new JLabel("Waiting Time", SwingConstants.RIGHT);
        s0.setFont(font);
        s0.setToolTipText("Exposure time, or waiting time, before taking snapshot");

        JPanel checkBoxes = new JPanel();
        checkBoxes.add(this.snapshotBox);
        checkBoxes.add(this.monochromeOnBox);
        checkBoxes.add(this.spotlightOnBox);

        stressL.add(s0);
        stressL.add(s1);
        stressL.add(s2);
        stressL.add(s3);
        stressL.add(s4);

        // middle slot
        this.waitingTimeField = new JFormattedTextField();
        this.waitingTimeField.setEditable(false);
        this.waitingTimeField.setColumns(4);
        this.waitingTimeField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.waitingTimeField.setValue(this.panel.getWaiting_time());

        this.darknessField = new JFormattedTextField();
        this.darknessField.setEditable(false);
        this.darknessField.setColumns(4);
        this.darknessField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.darknessField.setValue(this.light);

        this.transparencyField = new JFormattedTextField();
        this.transparencyField.setEditable(false);
        this.transparencyField.setColumns(4);
        this.transparencyField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.transparencyField.setValue(this.panel.getAlpha() * 100.0f);

        this.relaxerField = new JFormattedTextField();
        this.relaxerField.setEditable(false);
        this.relaxerField.setColumns(4);
        this.relaxerField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.relaxerField.setValue(this.panel.getRelaxerLevel());

        this.fisheyeDistortionField = new JFormattedTextField();
        this.fisheyeDistortionField.setEditable(false);
        this.fisheyeDistortionField.setColumns(4);
        this.fisheyeDistortionField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fisheyeDistortionField.setValue(this.panel.getFisheyeDistortion());

        stressM.add(this.waitingTimeField);
        stressM.add(this.darknessField);
        stressM.add(this.transparencyField);
        stressM.add(this.relaxerField);
        stressM.add(this.fisheyeDistortionField);

        // right side
        this.sliderWaitingTime = new JSlider(SwingConstants.HORIZONTAL, 1, 10, 1);
        this.sliderWaitingTime.setPaintTicks(true);
        this.sliderWaitingTime.setMajorTickSpacing(1);
        this.sliderWaitingTime.setPreferredSize(shortSliderDim);
        this.sliderWaitingTime.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                int v = Spring.this.sliderWaitingTime.getValue();
                // Slider steps 1..10 are multiplied by 1000, so 3 becomes 3000; the maximum,
                // 10000, fits in an int before widening to long.
                long t = v * 1000;
                try
                {
                    Spring.this.panel.setWaitingTime(t);
                    waitingTimeField.setValue(panel.getWaiting_time());
                }
                catch (java.lang.NumberFormatException ex)
                {

                }
            }
        });
        stressR.add(this.sliderWaitingTime);
        stressR.add(this.sliderDarkness);
        stressR.add(this.sliderTransparency);
        stressR.add(this.sliderRelaxer);
        stressR.add(this.sliderFisheyeDistortion);

        JPanel viewPane = new JPanel();
        viewPane.setBorder(BorderFactory.createLoweredBevelBorder());
        viewPane.setLayout(new BorderLayout());
        viewPane.add(checkBoxes, BorderLayout.NORTH);
        viewPane.add(stressL, BorderLayout.WEST);
        viewPane.add(stressM, BorderLayout.CENTER);
        viewPane.add(stressR, BorderLayout.EAST);

        // scaling
        JPanel scalePane = new JPanel();
        scalePane.setLayout(new FlowLayout(FlowLayout.LEFT));
        scalePane.add(new JLabel("Movements"));
        this.layoutScaleField = new JFormattedTextField();
        this.layoutScaleField.setColumns(3);
        this.layoutScaleField.setToolTipText("The shift between adjacent layouts: += dist(n, n')");
        this.layoutScaleField.setEditable(false);
        this.layoutScaleField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.layoutScaleField.setText(String.valueOf(this.panel.getLayoutScale()));

        scalePane.add(this.layoutScaleField);

        // The float layout scale is truncated for the slider start, e.g. 37.8 becomes 37, and must
        // be within 0..200; the text field still shows the untruncated value.
        int currentScale = (int) this.panel.getLayoutScale();
        this.sliderScaleFactor = new JSlider(JSlider.HORIZONTAL, 0, 200, currentScale);
        this.sliderScaleFactor.setPaintTicks(false);
        this.sliderScaleFactor.setPreferredSize(shortSliderDim);
        this.sliderScaleFactor.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                Spring.this.panel.setLayoutScale(sliderScaleFactor.getValue());
                layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
                repaint();
            }
        });
        scalePane.add(this.sliderScaleFactor);
        // end of scaling pane

        JPanel iterationPane = new JPanel();
        iterationPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        iterationPane.add(new JLabel("Iteration"));

        this.iterationField = new JFormattedTextField();
        this.iterationField.setColumns(5);
        this.iterationField.setEditable(false);
        this.iterationField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.iterationField.setValue(Spring.this.panel.getCurrentIterationCount());
        iterationPane.add(this.iterationField);

        JButton loosenClusters = new JButton("Stretch");
        loosenClusters.setToolTipText("Separate different clusters further");
        loosenClusters.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Spring.this.panel.toggleLoosenClusters();
            }
        });
        iterationPane.add(loosenClusters);

        JPanel topLayoutPane = new JPanel();
        topLayoutPane.setLayout(new GridLayout(4, 1));

        JPanel viewSwitchPane = new JPanel();
        // Created selected and before its listener exists, so the starting selection does not stop
        // or restart the panel.
        this.clusterViewRB = new JRadioButton("Cluster View", true);
        this.clusterViewRB.setToolTipText("Node-and-Link Layout");
        this.clusterViewRB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                boolean selection = false;
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {
                    selection = true;
                    Spring.this.panel.stop();
                    Spring.this.panel.setCurrentView(0);

                    // Already in default mode (the first selection, or a reselect) just restarts
                    // the layout; otherwise the layout saved on leaving is reopened and the
                    // rendering settings are reset to the defaults.
                    if (Spring.this.panel.getMode().equals("default"))
                    {
                        Spring.this.panel.start();

                    }
                    else
                    {
                        // revert back to the saved original
                        Spring.this.panel.openSavedLayout(false);

                        Spring.this.panel.setRenderByVector(0);
                        Spring.this.panel.setRenderCluster(false);
                        Spring.this.panel.setUseStraightLine(true);
                        Spring.this.panel.setShowClusterLabels(true);
                        // 10 and 50 are the same values the cluster label MultiSlider starts with.
                        Spring.this.panel.setClusterLabelSizeMin(10);
                        Spring.this.panel.setClusterLabelSizeMax(50);

                        // back to default
                        Spring.this.panel.setMode("default");

                    }
                }

                LogGenerator.save("Visualization", "Control Panel", "Show Cluster View: " + selection);
            }
        });

        this.timelineViewRB = new JRadioButton("Timeline", false);
        this.timelineViewRB.setToolTipText("Timeline Layout");
        this.timelineViewRB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                boolean selection = false;
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {

                    selection = true;
                    // The panel is stopped before its mode and view change and started again
                    // afterwards, so the layout never runs under a half-switched mode.
                    Spring.this.panel.stop();

                    // The layout is saved only when leaving the default mode. Going from Timeline
                    // to Timezone skips the save, so the saved cluster layout is still the one the
                    // Cluster View restores.
                    if (Spring.this.panel.getMode().equals("default"))
                    {
                        Spring.this.panel.saveLayout(true);
                    }

                    Spring.this.panel.setMode("timeline");
                    Spring.this.panel.setCurrentView(1);

                    // restart
                    Spring.this.panel.start();

                }
                LogGenerator.save("Visualization", "Control Panel", "Show Timeline View: " + selection);
            }

        });

        this.timezoneViewRB = new JRadioButton("Timezone", false);
        this.timezoneViewRB.setToolTipText("Timezone Constrained Node-and-Link Layout");
        this.timezoneViewRB.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                boolean selection = false;
                if (ie.getStateChange() == ItemEvent.SELECTED)
                {

                    selection = true;
                    Spring.this.panel.stop();

                    if (Spring.this.panel.getMode().equals("default"))
                    {
                        Spring.this.panel.saveLayout(true);
                    }

                    Spring.this.panel.setMode("timezone");
                    Spring.this.panel.setCurrentView(2);

                    // restart
                    Spring.this.panel.start();

                }
                LogGenerator.save("Visualization", "Control Panel", "Show Timezone View: " + selection);
            }
        });

        // The group keeps exactly one view selected. On a switch the old button gets a DESELECTED
        // event first and only logs false; all the work happens in the SELECTED branch of the new
        // one.
        final ButtonGroup layoutChoice = new ButtonGroup();
        layoutChoice.add(this.clusterViewRB);
        layoutChoice.add(this.timelineViewRB);
        layoutChoice.add(this.timezoneViewRB);

        viewSwitchPane.add(this.clusterViewRB);
        viewSwitchPane.add(this.timelineViewRB);
        viewSwitchPane.add(this.timezoneViewRB);

        topLayoutPane.add(viewSwitchPane);
        topLayoutPane.add(iterationPane);
        topLayoutPane.add(stressPane);
        topLayoutPane.add(scalePane);

        displayPanel.setLayout(new GridLayout(2, 1));
        displayPanel.add(topLayoutPane);
        displayPanel.add(viewPane);

        // stack them up
        JPanel centerPane = new JPanel();
        centerPane.setLayout(new BorderLayout());
        centerPane.add(termPanel, BorderLayout.NORTH);
        centerPane.add(docPanel, BorderLayout.CENTER);
        centerPane.add(clusterPanel, BorderLayout.SOUTH);
        // stack two rows together
        controlPanel.setLayout(new BorderLayout());
        controlPanel.add(centerPane, BorderLayout.NORTH);
        controlPanel.add(displayPanel, BorderLayout.CENTER);

        // Disposing rather than exiting lets this frame close without ending the rest of the
        // program.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                panel.relaxer = null; // terminate relaxer thread

                // Broker data is dropped with the window; it is only read while building the citer
                // table.
                Spring.this.brokers = null;
                LogGenerator.save("Visualization", "Exit", "0");
                dispose();
            }
        });

        // Screen width is kept in a field because the split pane dividers below are fractions of
        // it.
        this.w = (int) getToolkit().getScreenSize().getWidth();
        int h = (int) getToolkit().getScreenSize().getHeight();

        this.splitPane = new JSplitPane();
        this.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.splitPane.setOneTouchExpandable(true);
        // Dividers are set as screen fractions: on a 1280x1024 screen this gives 768 for the
        // vertical split and 1024 for the top split.
        this.splitPane.setDividerLocation((int) (h * 0.75));

        this.browser = new Browser(this.selectedRepository);

        this.topPane = new JSplitPane();
        this.topPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.topPane.setDividerLocation((int) (this.w * 0.80));
        this.topPane.setOneTouchExpandable(true);

        this.topLeftPaneRight = new JPanel();
        this.topLeftPaneRight.setLayout(new BorderLayout());

        this.topLeftPaneRight.add(this.panel.makeLayout(this.bar), BorderLayout.CENTER);

        // The table must exist before it is wrapped in the scroll pane below.
        nodeSummaryTableInit();

        this.nodeSummaryPane = new JScrollPane(this.nodeSummaryTable);
        this.nodeSummaryTable.setFillsViewportHeight(true);

        this.topLeftSplitPane = new JSplitPane();
        this.topLeftSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        // 17% of the width for the summary tables, e.g. 217 on a 1280-pixel screen; with brokers
        // the inner split gives the node table 9%, about 115.
        this.topLeftSplitPane.setDividerLocation((int) (this.w * 0.17));
        this.topLeftSplitPane.setOneTouchExpandable(true);

        // The citer table is created only when brokers were supplied; the same null check guards
        // its filling at the end, and the two checks must stay in step.
        if (this.brokers != null)
        {
            citersSummaryTableInit();
            JScrollPane citersSummaryPane = new JScrollPane(this.citersSummaryTable);
            this.citersSummaryTable.setFillsViewportHeight(true);
            JSplitPane summaryTablesPane = new JSplitPane();
            summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            summaryTablesPane.setDividerLocation((int) (this.w * 0.09));
            summaryTablesPane.setOneTouchExpandable(true);
            summaryTablesPane.add(this.nodeSummaryPane, "left");
            summaryTablesPane.add(citersSummaryPane, "right");
            this.topLeftSplitPane.add(summaryTablesPane, "left");
        }
        else
        {
            this.topLeftSplitPane.add(this.nodeSummaryPane, "left");
        }

        this.topLeftSplitPane.add(this.topLeftPaneRight, "right");

        this.burstPanel = new BurstGUI();

        JButton refreshButton = this.burstPanel.getRefreshButton();
        // Refreshing burst detection also switches the panel to show citation growth rate.
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Spring.this.panel.setShowCitationGrowthRate(true);
            }
        });

        this.clusterLSAPanel = new JPanel();
        this.clusterLSAArea = new JTextArea(42, 23);
        this.clusterLSAArea.setEditable(false);
        this.clusterLSAPanel.add(new JScrollPane(this.clusterLSAArea));

        this.topRightPane = new JTabbedPane();

        this.topRightPane.add("Control Panel", controlPanel);

        this.topRightPane.add("Burst Detection", this.burstPanel);

        this.topRightPane.add("Search Results", this.browser);
        this.topRightPane.add("Cluster Themes", this.clusterLSAPanel);

        // IBM Panel
        boolean IBM = true;
        if (IBM)
        {
            HypertextPanel ibmPanel = new HypertextPanel(
                    "http://docs.example/solvenor/help/help.html");
            this.topRightPane.add("Quick Guide", new JScrollPane(ibmPanel));
        }

        this.topPane.add(this.topLeftSplitPane, JSplitPane.LEFT);
        this.topPane.add(this.topRightPane, JSplitPane.RIGHT);

        this.splitPane.add(this.topPane, JSplitPane.LEFT);
        // The bottom half of the window is the tab set owned by the graph panel.
        JTabbedPane bottomPane = this.panel.getTabbedPane();
        this.splitPane.add(bottomPane, JSplitPane.RIGHT);

        c.add(this.toolbar, BorderLayout.NORTH);

        c.add(this.splitPane, BorderLayout.CENTER);

        if ((w>1024))
        {
            setSize(1024, 750);
        }
        if (w==1024)
        {
            setSize(w, h-30);
        }
        if (w<1024)
        {
            JOptionPane.showMessageDialog(null,"Your screen resolution is "+w+"x"+h+" pixels. The optimal setting: 1024 by 768 or higher.");
        }
        setSize(w, h-30);
        setLocationRelativeTo(null);
        setVisible(true);

        // The color pairs are rebuilt only if they were cleared after the top of this method, and
        // then handed to the panel.
        if (this.colormaps == null)
        {
            this.colormaps = ColorPair.makeColorPairArray(this.tz);  
        }
        this.panel.setColormaps(this.colormaps);

        // The saved state is loaded after the window is visible, and the edges are added before
        // the summary table is reset and filled.
        this.panel.loadBookmarks();
        this.panel.loadAnnotationsFromDisk();

        this.panel.addEdges();
        this.panel.PubMedRunning = false;
        this.panel.resetNodeSummaryTable();

        // The graph table is built over the panel's nodes and the project's home path but kept
        // hidden.
        GraphTable gt = new GraphTable(this.panel.nodesVec, this.currentProject.getProjectHomePath());
        gt.showWindow(false);

        fillNodeSummaryTable();

        this.panel.configInitNodeLabelDisplay();

        // Filled only when the citer table was created above.
        if (this.brokers != null)
        {
            fillCitersSummaryTable();
        }
    }

}
