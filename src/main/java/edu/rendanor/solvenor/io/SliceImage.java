/*
 * Holds a serializable snapshot of the inputs to a Spring network view and can reopen such
 * snapshots. The many-argument constructor captures the state but keeps only the matrix of the
 * merged network. The no-argument constructor asks for a .slice file, reads a SliceImage from it
 * and starts a Spring built from that image's fields. getNet rebuilds the network from the matrix
 * and merged_tops.
 */
package edu.rendanor.solvenor.io;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.graph.CitationNetwork;
import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.project.Project;
import edu.rendanor.solvenor.util.project.Signature;
import edu.rendanor.solvenor.viz.Spring;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SliceImage implements Serializable {

	/**
	 * Saved files can be read back only while this value stays the same.
	 */
	private static final long serialVersionUID = 5817441763025182012L;

	/**
	 * Java serialization needs every non-transient field value to be serializable, or writing the
	 * snapshot fails.
	 */
	public Project currentInfo;
	public String selectedRepository;
	public boolean labelKeyTermsOnly; // label by keyterms
	public boolean layoutTimeZone; // layout networks by time zones
	public int scale;
	public int tz;
	public String type;
	public int msize;
	public SparseDoubleMatrix2D merged;
	public float[] merged_citations;
	public float threshold_ccv_tz;
	public Article[] merged_tops;
	public SparseDoubleMatrix2D timed; //timed connectivity map
	public ArrayList<Interval> intervals;
	
	public SliceImage(Project info, String selectedRepository, boolean labelKeyTermsOnly,
			boolean layoutTimeZone, int scale, int tz,
			ArrayList<Interval> intervals, int msize,
			CitationNetwork mNet, float[] merged_citations, float threshold_ccv_tz,
			Article[] merged_tops, SparseDoubleMatrix2D timed) {
		
		this.currentInfo = info;
		this.selectedRepository = selectedRepository;
		this.labelKeyTermsOnly = labelKeyTermsOnly;
		this.layoutTimeZone = layoutTimeZone;
		this.scale = scale;
		this.tz = tz;
		this.intervals = intervals;
		this.msize = msize;
		// Only the matrix is kept; getNet later pairs it again with labels taken from merged_tops.
		this.merged = mNet.getMat();
		this.merged_citations = merged_citations;
		this.threshold_ccv_tz = threshold_ccv_tz;
		this.merged_tops = merged_tops;
		this.timed = timed;
	}

	/**
	 * This object only loads a snapshot. Its own fields stay at their defaults, and the view is
	 * built from the fields of the deserialized image.
	 */
	public SliceImage(){
		JFrame window = new JFrame();
		
		JFileChooser jfc = new JFileChooser("", new WindowsAltFileSystemView());
		jfc.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selection = jfc.showOpenDialog(window);

		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(window,
					"File selection is canceled!");
			// Cancelling ends the whole JVM with status 1.
			System.exit(1);
		}
		File file = jfc.getSelectedFile();
		
		try {
			ObjectInputStream stream = new ObjectInputStream(
					new FileInputStream(file));
			SliceImage image = (SliceImage) stream.readObject();

			Signature signature = new Signature();
			// Arguments follow Spring's constructor order; image.tz fills two of them.
			Spring spring = new Spring(null, signature, image.selectedRepository,
					image.labelKeyTermsOnly, image.layoutTimeZone,
					image.scale, image.tz, image.intervals, image.msize,
					image.getNet(), image.merged_citations, image.threshold_ccv_tz,
					image.merged_tops, image.timed, image.tz, false);

			spring.start();
			stream.close();
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(window,
					"Unable to read the slice file: " + ioe.getMessage());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(window,
					"Unable to load the slice file: " + e.getMessage());
		}
	}
	
	/**
	 * Rebuilds the network from a copy of merged_tops and one label per article, its key, in the
	 * same order. For example, three tops give three labels, their keys in array order.
	 */
	public CitationNetwork getNet() {
		int size = merged_tops.length;
		ArrayList<String> labels = new ArrayList<String>();
		Article[] tops = new Article[size];

		for (int i = 0; i < size; i++) {
	        labels.add(merged_tops[i].getKey());
	        tops[i] = merged_tops[i];
		}
		return new CitationNetwork(merged, labels, tops);
	}
}
