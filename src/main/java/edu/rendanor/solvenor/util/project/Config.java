/*
 * Keeps named settings as string pairs in a map that is read from and written to a solvenor.config
 * file under a home directory. The constructor loads the file when it exists. Otherwise the map
 * stays null until getValue or getValueMap calls init, which fills in defaults and writes the
 * file. loadFromFile parses key=value lines, saveToFile rewrites the file with the header and a
 * fixed list of keys, and setValueMap replaces the whole map and then saves it. Two string sets
 * supplied by callers travel with the object but are never written to the file.
 */
package edu.rendanor.solvenor.util.project;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds configurable variables, stored as key=value lines in solvenor.config under the home directory.
 */
public class Config implements Serializable {
	private static final long serialVersionUID = 8000L;
	
	/**
	 * Null until the file is loaded or init runs; getValue and getValueMap fall back to init in
	 * that case. getValueMap hands out this same map, so a caller that changes it changes the
	 * settings held here.
	 */
	private Map<String,String> vars;
	private String home;
	private File file;
	/**
	 * Written as is, followed by a newline, before the settings on every save. loadFromFile skips
	 * it again because each of its lines begins with #.
	 */
	public String header = "# This is an automatically generated file. You may edit it as a text file\n"
			+"# Lines starting with # are comment lines.\n"
			+"#\n"
			+"# HOME: The default data directory\n"
			+"#\n"
			+"# JDIC: Function: If on, invoke Internet Explorer for Google Scholar, ACM DL, etc.\n"
			+"#\tUsage: Edit JDIC=on/off in solvenor.config.\n"
			+"#\n"
			+"# ExportSpace:\n"
			+"#\tFunction: If on, generate a file solvenor.space and enable\n"
			+"#\t\tsearch from Citation History. Required for Cluster Labeling.\n"
			+"#\tUsage: Edit ExportSpace=on/off in solvenor.config.\n"
			+"#\n"
			+"# ExportAbstract:\n"
			+"#\tFunction: If on, include abstracts in solvenor.space. Required\n"
			+"#\t\tfor Cluster Labeling with Abstracts. Note - time consuming due to.\n"
			+"#\t\tthe tagging process.\n"
			+"#\tUsage: Edit ExportAbstract=on/off in solvenor.config.\n"
			+"#\n"
			+"# ExportMatrix:\n"
			+"#\tFunction: If on, export matrices.\n"
			+"#\tUsage: Edit ExportMatrices=on/off in solvenor.config.\n"
			+"#\n"
			+"# ExclusionList:\n"
			+"#\tFunction: If on, SolveNor will exclude items listed in solvenor.exclusion\n"
			+"#\tUsage: Add entries to the list in Popup Menu | Add to the Exclusion List\n"
			+"#\n"
			+"# AliasList:\n"
			+"#\tFormat: Primary#Secondary \n"
			+"#\tFunction: SolveNor will repace all occurrences of Secondary with Primary\n"
			+"#\tUsage: Use popup menu to select the primary and secondary nodes, then re-run GO!\n"
			+"#\n"
			+"# NounPhraseWordsMin:\n"
			+"#\tExample:\n"
			+"#\tNounPhraseWordsMin=1\n"
			+"#\tThe minimum number of words in noun phrases is 1.\n"
			+"#\n"
			+"# NounPhraseWordsMax:\n"
			+"#\tThe maximum number of words in noun phrases.\n"
			+"#\n"
			+"# SaveMergedSliceFiles:\n"
			+"#\tDefault=off, not save the files; on: save files, which can be bulky\n"
			+"#\n"
			+"# BurstWeight:\n"
			+"#\tDefault=0.0\n"
			+"#\n"
			+"# MaximumGMLNodeLabelLength:\n"
			+"#\tDefault=7\n"
			+"# CTSA:\n"
			+"#\t1=Disciplines, 2=Sciences\n"
			+"# Group Author:\n"
			+"#\tDefault=off, not include the Group Author field\n"
			+"# Editors:\n"
			+"#\tDefault=off, not include the Editor field\n"
			+"# Node Degree Weighted:\n"
			+"#\tDefault=true\n"
			+"# Look Back Time:\n"
			+"#\tHow far back to retain references in the past. Default=-1, unlimited\n"
			+"# Normalize Citations:\n"
			+"#\tNeeds a local csv file citation_average_by_py.csv to use this function\n"
			+"# MaxLinksToRetain:\n"
			+"#\tDefault=5; Use -1 to retain all links\n"
			+"####################################################";

	/**
	 * Kept by reference; init starts them empty, otherwise they stay null until addSOFilter or
	 * addSCFilter sets them.
	 */
	private Set<String> SO_filter;
	private Set<String> SC_filter;
	
	
	/**
	 * When solvenor.config is missing neither branch runs, so no file is written here. vars stays
	 * null and defaults are created on the first getValue or getValueMap call.
	 */
	public Config(String homeDir){
		home = homeDir;
		file = new File(home + File.separator + "solvenor.config");
		if(file == null){
			init();
		}
		else if(file.exists()){
			loadFromFile();
		}
	}
	
	/**
	 * Resets every setting to its built-in default and overwrites solvenor.config on disk,
	 * discarding any existing entries.
	 */
	private void init() {
		SO_filter=new HashSet<String>();
		SC_filter=new HashSet<String>();
		vars=new HashMap<String,String>();
		vars.put("HOME", home);
		vars.put("AliasList", "on");
		vars.put("ExclusionList", "on");
		vars.put("ExportSpace", "on");
		vars.put("ExportAbstract", "on");
		vars.put("ExportMatrix", "off");
		vars.put("JDIC","on");
		vars.put("SaveMergedSliceFiles", "off");
		vars.put("NounPhraseWordsMin", "2");
		vars.put("NounPhraseWordsMax", "4");
		vars.put("BurstWeight", "0.00");
		vars.put("MaximumGMLNodeLabelLength", "8");
		vars.put("CTSA", "1");
		vars.put("AuthorGP", "off");
		vars.put("AuthorED", "off");
		vars.put("NodeDegreeWeighted","true");
		vars.put("LookBackTime", "-1");
		vars.put("NormalizeCitations", "off");
		vars.put("GlobalCheck", "off");
		vars.put("MaxLinksToRetain", "5");
		
		// Writes at once, so any read path that falls back to init also creates or overwrites the
		// file on disk.
		saveToFile();
	}

	/**
	 * Starts from an empty map, so settings not in the file are absent rather than defaulted. The
	 * one exception is GlobalCheck, which is filled in as off after a full read.
	 */
	public void loadFromFile(){
		if(file == null || !file.exists()){
			init();
			return;
		}
		try{
			vars=new HashMap<String,String>();
			if(file.exists()){
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				String[] parts = new String[2];
				while((line = br.readLine()) != null){
					if(line.startsWith("#")){
						continue;
					}
					else {
						// split drops trailing empty strings, so "HOME=" yields one part and is
						// skipped, as is a blank line. "a=b=c" yields three parts and is skipped
						// too. Keys and values are not trimmed, and a later line for the same key
						// overwrites an earlier one.
						parts = line.split("=");
						if(parts.length==2){
							vars.put(parts[0],parts[1]);
						}
					}
				}
				br.close();
				fr.close();
				if(!vars.containsKey("GlobalCheck")){
					vars.put("GlobalCheck","off");
				}
			}
		}catch(IOException ioe){
			// After a read error the map keeps whatever lines were read before it, and GlobalCheck
			// may be left unset.
			System.err.println("Config(176): Accessing solvenor.config ... " + ioe.getMessage());
		}
	}
	
	public void saveToFile(){
		// Keys are written in this fixed order. A key held in vars but not listed here is not
		// saved, and a listed key missing from vars is written with the text null as its value.
		// The last line has no trailing newline.
		String content = header+"\n"
				+"HOME="+vars.get("HOME")+"\n"
				+"AliasList="+vars.get("AliasList")+"\n"
				+"ExclusionList="+vars.get("ExclusionList")+"\n"
				+"ExportSpace="+vars.get("ExportSpace")+"\n"
				+"ExportAbstract="+vars.get("ExportAbstract")+"\n"
				+"ExportMatrix="+vars.get("ExportMatrix")+"\n"
				+"JDIC="+vars.get("JDIC")+"\n"
				+"SaveMergedSliceFiles="+vars.get("SaveMergedSliceFiles")+"\n"
				+"NounPhraseWordsMin="+vars.get("NounPhraseWordsMin")+"\n"
				+"NounPhraseWordsMax="+vars.get("NounPhraseWordsMax")+"\n"
				+"BurstWeight="+vars.get("BurstWeight")+"\n"
				+"MaximumGMLNodeLabelLength="+vars.get("MaximumGMLNodeLabelLength")+"\n"
				+"CTSA="+vars.get("CTSA")+"\n"
				+"AuthorGP="+vars.get("AuthorGP")+"\n"
				+"AuthorED="+vars.get("AuthorED")+"\n"
				+"NodeDegreeWeighted="+vars.get("NodeDegreeWeighted")+"\n"
				+"LookBackTime="+vars.get("LookBackTime")+"\n"
				+"NormalizeCitations="+vars.get("NormalizeCitations")+"\n"
				+"GlobalCheck="+vars.get("GlobalCheck")+"\n"
				+"MaxLinksToRetain="+vars.get("MaxLinksToRetain");
		
		try{
			if(file == null){
				file = new File(home + File.separator + "solvenor.config");
			}
			// FileWriter truncates an existing file, so the whole file is replaced by content.
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		}
		catch(IOException ioe){
			System.err.println("Config(224): Failed to create file " + file.getAbsolutePath() + ".");
		}
	}
	
	/**
	 * Only repoints the file; the map, including its HOME entry, is neither reloaded nor changed.
	 */
	public void setHome(String home){
		this.home = home;
		file = new File(home + File.separator + "solvenor.config");
	}
	
	public String getHome(){
		return this.home;
	}
	
	public String getValue(String key){
		if(vars==null){
			init();
		}
		return vars.get(key);
	}
	
	public Map<String,String> getValueMap(){
		if(vars==null){
			init();
		}
		return vars;
	}
	
	/**
	 * The given map is stored by reference and replaces every setting at once, so keys it lacks
	 * are gone from memory as well as from the next file write.
	 */
	public void setValueMap(Map<String,String> map){
		this.vars = map;
		
		// write back to solvenor.config
		this.saveToFile();
	}
	
	/**
	 * Example: a stored value of 8 returns 8. The value 15 is returned only when the key is
	 * absent, which happens when a loaded file lacks it, since init stores 8. A non-numeric value
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public int getMaxGMLNodeLabelLength(){
		String s = getValue("MaximumGMLNodeLabelLength");
		if(s!=null){
			return Integer.parseInt(s);
		}
		else{
			return 15;
		}
	}
	
	public boolean GlobalCheckConfigured(){
		// Like getValue, this initializes vars if nothing has been loaded
		// yet.
		if(getValueMap().containsKey("GlobalCheck")){
			String check=vars.get("GlobalCheck");
			// Matched without regard to case, so On or ON also count; any other value means off.
			if(check.equalsIgnoreCase("on")){
				return true;
			}
			else
				return false;
		}
		return false;
	}
	
	/**
	 * Changes memory only; the file is updated on the next saveToFile or setValueMap. If vars was
	 * null it becomes a map holding just this key, so later getValue calls no longer fall back to
	 * the init defaults.
	 */
	public void setNormalizeCitations(boolean normalize){
			if(vars==null){
				vars = new HashMap<String,String>();
			}
			String state = "on";
			if(!normalize){
				state = "off";
			}
			vars.put("NormalizeCitations",state);
	}
	
	/**
	 * Replaces the current set with the given one rather than adding to it; addSCFilter works the
	 * same way.
	 */
	public void addSOFilter(Set<String> filterlist){
		SO_filter=filterlist;
		
	}
	
	public Set<String> getSOFilter(){
		return SO_filter;
	}
	
	/**
	 * Clears the stored set in place, which also empties the set the caller passed to addSOFilter.
	 */
	void clearSOFilter(){
		if(SO_filter!=null){
			SO_filter.clear();
		}
	}
	
	public void addSCFilter(Set<String> filterlist){
		SC_filter=filterlist;
		
	}
	
	void clearSCFilter(){
		if(SC_filter!=null){
			SC_filter.clear();
		}
	}
	
	public Set<String> getSCFilter(){
		return SC_filter;
	}
}
