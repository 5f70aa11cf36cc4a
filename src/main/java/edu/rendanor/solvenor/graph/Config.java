package edu.rendanor.solvenor.graph;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ColorPair;

import java.util.ArrayList;
import java.util.Map;

/**
 * struct class
 * 
 * 
 */
public class Config {
	public Map<String, ColorPair> year2color;
	public ArrayList<Interval> intervals;
	public Article[] tops;

	// color settings - each slice has a different demention
	public ColorPair[] colormaps;

	// parameters
	public String selectedRepository;
	public boolean labelKeyTermsOnly;

	public int currentView;
	public float layoutscale;
	public float threshold_ccv;

	/**
	 * Symmetric similarity matrix used as the undirected network.
	 */
	public SparseDoubleMatrix2D mat; // similarity matrix (undirected)
	public int periodID;

	public float[] citations;

	// result
	public SparseDoubleMatrix2D timed; // timed relations
	/**
	 * Number of time slices held in this configuration.
	 */
	public int size; // number of time slices
}
