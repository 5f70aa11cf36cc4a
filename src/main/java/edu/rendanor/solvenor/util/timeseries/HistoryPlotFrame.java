/*
 * Shows one node's citation history in a dispose-on-close window with two tabs. The first tab
 * holds the plot under its control bar; the second holds the citer list, with the number of
 * distinct citing records in its title.
 */
package edu.rendanor.solvenor.util.timeseries;

import edu.rendanor.solvenor.graph.Node;
import edu.rendanor.solvenor.time.Interval;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * A frame showing the history plot of a node and the records citing it.
 */

public class HistoryPlotFrame extends JFrame
{
	JTabbedPane tabs; 
	HistoryPlot plot;
		
	
	public HistoryPlotFrame(ArrayList<Interval> intervals, Node n, String project_home)
	{
		super("SolveNor: History (be aware of the context, i.e. Appearance or Citation)");
		
		plot = new HistoryPlot(intervals, n, project_home);
		
		JPanel plotPanel = new JPanel();
		plotPanel.setLayout(new BorderLayout());
		plotPanel.add(plot.getButtonPanel(), BorderLayout.NORTH);
		plotPanel.add(plot, BorderLayout.CENTER);
		
		tabs  = new JTabbedPane();
		tabs.addTab("Citation/Appearance History", new JScrollPane(plotPanel));
		// plot.total is set in the plot constructor, so the plot has to be built before this tab.
		tabs.addTab("Referenced in " + plot.total + " Records", plot.getCitersPanel());

		add(tabs);
		
		// The window is 100 pixels larger than the plot's drawing area in each direction.
		this.setSize(plot.width+100, plot.height+100);
		this.setLocationRelativeTo(null);
		setVisible(true);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	
}
