package edu.rendanor.solvenor.basemap;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds one overlay's citing and cited data: journal titles, year-keyed Source Items,
 * trajectories, links, arcs and line segments. Every collection stays null until its setter is
 * called.
 */
public class Overlay {
	String name;
	//NOTE: the lists of titles are used for generating the summary table.
	Set<String> titlesOfcitingJournals;
	Set<String> titlesOfcitedJournals;
	// year-keyed Source Items citing SOs in a given overlay
	TreeMap<String, ArrayList<String>> year2citingSOs;
	// year-keyed Source Items cited SOs in a given overlay
	TreeMap<String, ArrayList<String>> year2citedSOs;

	ArrayList<Point> citingTrajectory;
	ArrayList<Point> citedTrajectory;
	Color citingTrajectoryColor;
	Color citedTrajectoryColor;
	String citingPathBeginYear;
	String citingPathEndYear;
	String citedPathBeginYear;
	String citedPathEndYear;
	
	String arcColorName;
	Color overlayColor;
	// a collection of citation links in a given overlay
	HashMap<String, Set<String>> links;
	
	// a collection of arcs in a given overlay 
	ArrayList<Arc> arcs; 
	
	// a collection of line segments in a given overlay
	ArrayList<StraightLine> lineSegments;
		
	// construct
	public Overlay(String n) {
		// Only the name is set here. summarize and the getters return or dereference fields that
		// callers must assign first.
		name = n;
	}
	
	/**
	 * 
	 * @return returns the cited Source Items in each year
	 */
	public TreeMap<String, ArrayList<String>> getYear2citedSOs() {
		// The TreeMap keeps years in ascending string order, which matches numeric order only for
		// years with the same number of digits, such as four-digit years.
		return year2citedSOs;
	}
	/**
	 * @param year2citedSOs
	 */
	public void setYear2citedSOs(TreeMap<String, ArrayList<String>> year2citedSOs) {
		// The map is stored as given rather than copied, so later changes by the caller show
		// through this overlay.
		this.year2citedSOs = year2citedSOs;
	}
	public Color getCitedTrajectoryColor() {
		return citedTrajectoryColor;
	}
	public void setCitedTrajectoryColor(Color citedTrajectoryColor) {
		this.citedTrajectoryColor = citedTrajectoryColor;
	}
	public ArrayList<Point> getCitedTrajectory() {
		return citedTrajectory;
	}
	public void setCitedTrajectory(ArrayList<Point> citedTrajectory) {
		this.citedTrajectory = citedTrajectory;
	}
	public String getCitedPathBeginYear() {
		return citedPathBeginYear;
	}
	public void setCitedPathBeginYear(String citedPathBeginYear) {
		this.citedPathBeginYear = citedPathBeginYear;
	}
	public String getCitedPathEndYear() {
		return citedPathEndYear;
	}
	public void setCitedPathEndYear(String citedPathEndYear) {
		this.citedPathEndYear = citedPathEndYear;
	}
	public String getCitingPathBeginYear() {
		return citingPathBeginYear;
	}
	public void setCitingPathBeginYear(String citingPathBeginYear) {
		this.citingPathBeginYear = citingPathBeginYear;
	}
	public String getCitingPathEndYear() {
		return citingPathEndYear;
	}
	public void setCitingPathEndYear(String citingPathEndYear) {
		this.citingPathEndYear = citingPathEndYear;
	}
	public Color getCitingTrajectoryColor() {
		return citingTrajectoryColor;
	}
	public void setCitingTrajectoryColor(Color citingTrajectoryColor) {
		this.citingTrajectoryColor = citingTrajectoryColor;
	}
	public ArrayList<Point> getCitingTrajectory() {
		return citingTrajectory;
	}
	public void setCitingTrajectory(ArrayList<Point> citingTrajectory) {
		this.citingTrajectory = citingTrajectory;
	}
	
	/**
	 * 
	 * @return overlay citation links
	 */
	public HashMap<String, Set<String>>getLinks() {
		// The map is returned as stored, not copied. Callers that change it also change this
		// overlay's links.
		return links;
	}
	/**
	 * @return returns the citing Source Items in each year
	 */
	public TreeMap<String, ArrayList<String>> getYear2citingSOs() {
		return year2citingSOs;
	}
	public void setYear2citingSOs(
			TreeMap<String, ArrayList<String>> year2citingSOs) {
		// It is stored without copying, like the cited map.
		this.year2citingSOs = year2citingSOs;
	}
	public void setLinks(HashMap<String, Set<String>> links) {
		this.links = links;
	}

	/**
	 * The header has five tab-separated columns, while summarize writes four values, so the ID
	 * column comes from whoever prints each row.
	 */
	public static String getHeader() {
		return "ID\tColor\tSources\tTargets\tLocation\n";
	}

	/**
	 * This writes a row that matches getHeader's order, and the name fills the Location column. It
	 * throws NullPointerException if either title set was never assigned.
	 */
	public String summarize() {
		return arcColorName + "\t" + titlesOfcitingJournals.size() + "\t"+ titlesOfcitedJournals.size() + "\t" + name;
	}

	public Color getOverlayColor() {
		return overlayColor;
	}

	public void setOverlayColor(Color overlayColor) {
		this.overlayColor = overlayColor;
	}

	public String getArcColorName() {
		return arcColorName;
	}

	public void setArcColorName(String arcColor) {
		this.arcColorName = arcColor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}	
	public Set<String> getTitlesOfcitingJournals() {
		return titlesOfcitingJournals;
	}

	/**
	 * The set is kept by reference; its size is what summarize reports as the number of citing
	 * journals.
	 */
	public void setTitlesOfcitingJournals(Set<String> titlesOfcitingJournals) {
		this.titlesOfcitingJournals = titlesOfcitingJournals;
	}

	public Set<String> getTitlesOfcitedJournals() {
		return titlesOfcitedJournals;
	}

	public void setTitlesOfcitedJournals(Set<String> titlesOfcitedJournals) {
		this.titlesOfcitedJournals = titlesOfcitedJournals;
	}
	public ArrayList<Arc> getArcs() {
		return arcs;
	}

	public void setArcs(ArrayList<Arc> arcs) {
		this.arcs = arcs;
	}
	public ArrayList<StraightLine> getLineSegments() {
		return lineSegments;
	}
	public void setLineSegments(ArrayList<StraightLine> lineSegments) {
		this.lineSegments = lineSegments;
	}
}
