package edu.rendanor.solvenor.util.timeseries;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A JFreeChart line chart: each data series is a line over its keys.
 */
public class LineChart {
	String title;
	DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	JFreeChart chart;
	ChartPanel chartPanel;

	public LineChart(String title) {
		this.title = title;
	}

	public void addDataSeries(String name, String[] keys, double[] values) {
		for (int i = 0; i < keys.length; i++) {
			dataset.addValue(values[i], name, keys[i]);
		}
	}

	public void setChart() {
		chart = ChartFactory.createLineChart(title, "", "", dataset, PlotOrientation.VERTICAL,
				true, true, false);
		chartPanel = new ChartPanel(chart);
	}

	public ChartPanel getChartPanel() {
		return chartPanel;
	}
}
