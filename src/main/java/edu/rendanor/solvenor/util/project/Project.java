/*
 * Holds the settings of one research project: a title, a project folder, a data folder, a
 * language, a description, a Config and a Signature. Defaults come from the constructor or from
 * setDemoProjectInfo, and getXML writes the descriptive fields out as a ProjectInfo element. The
 * SO and SC filter methods read a word list from the project folder, hand it to the shared Config
 * and set a flag only when the load succeeds; the disable methods clear both the Config list and
 * the flag. setProjectHome also re-roots the Config, keeping folder and configuration together,
 * while the static getProperty reads the parameters file without any instance.
 */
package edu.rendanor.solvenor.util.project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

public class Project implements Serializable
{
	private static final long serialVersionUID = 8000L;
	/**
	 * The constructor leaves this as "Untitled", so a new project keeps it until setTitle or
	 * setDemoProjectInfo changes it.
	 */
	String title = "Untitled";
	File projectHome;
	File dataHome;
	String language;
	String description;
	Config config;	
	Signature signature;
	public static final String ENGLISH = "English";
	public static final String CHINESE = "Chinese";
	
	/**
	 * Each filter flag becomes true only after its enable method has read the whole filter file
	 * and passed it to the Config; a missing file, a read error or a disable call sets it back to
	 * false.
	 */
	private boolean SO_Filter_On = false;
	private boolean SC_Filter_On = false;
	
	/**
	 * Defaults point at the Examples folders under ~/.solvenor, and the Config is rooted at
	 * ~/.solvenor itself rather than at the project folder.
	 */
	public Project()
	{
		projectHome =
		 new File(System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"Examples"+File.separator+"Projects");
		dataHome=
		 new File(System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"Examples"+File.separator+"Data");
		language="English";
		description = "This is a template. Please edit before use.";
		config=new Config(System.getProperty("user.home")+ File.separator+".solvenor");
		config.setNormalizeCitations(false);
		signature = new Signature();
		
	}	
	public void setDemoProjectInfo()
	{
		// Only the title, the two folders and the description change; language and signature keep
		// their values.
		title="Demo: Terrorism Research";
		String home = System.getProperty("user.home")+File.separator+".solvenor"+File.separator+"Examples"+File.separator;
		// projectHome is assigned directly rather than through setProjectHome, so the Config stays
		// rooted at ~/.solvenor.
		projectHome = new File(home+"Projects"+File.separator+"Terrorism");
		dataHome = new File(home+"Data"+File.separator+"Terrorism1990-2003");
		description = "This is a demo project.";
	}
	
	/**
	 * The title and description are escaped for XML; other values are inserted verbatim.
	 * Throws NullPointerException if either folder is null.
	 */
	public String getXML()
	{
		StringBuilder buf=new StringBuilder();
		buf.append("<ProjectInfo>\n");
		buf.append("<title>"+escapeXml(title)+"</title>\n");
		buf.append("<projectHome>"+projectHome.getAbsolutePath()+"</projectHome>\n");
		buf.append("<dataHome>"+dataHome.getAbsolutePath()+"</dataHome>\n");
		buf.append("<language>"+language+"</language>\n");
		buf.append("<description>"+escapeXml(description)+"</description>\n");		
		buf.append("</ProjectInfo>\n");
		return buf.toString();
	}
	private static String escapeXml(String s)
	{
		// A null value passes through, and the concatenation in getXML then writes the text "null"
		// into the element.
		if(s==null) return null;
		// The ampersand is replaced first so the ampersands added by &lt; and &gt; are not escaped
		// again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	public String getTitle()
	{
		return title;
	}
	public File getProjectHome()
	{
		return projectHome;
	}
	public String getProjectHomePath()
	{
		// Throws NullPointerException while projectHome is null, as does getDataHomePath for
		// dataHome.
		return projectHome.getAbsolutePath();
	}
	public File getDataHome()
	{
		return dataHome;
	}
	public String getDataHomePath()
	{
		return dataHome.getAbsolutePath();
	}
	public String getDescription()
	{
		return description;
	}
	public Signature getSignature()
	{
		return signature;
	}
	public String getLanguage()
	{
		return language;
	}
	public void setTitle(String name)
	{
		title=name;
	}
	public void setProjectHome(File path)
	{
		projectHome=path;
		// projectHome is assigned before the Config call, so a null path leaves the field null and
		// then throws.
		config.setHome(path.getAbsolutePath());
	}
	public boolean IsNormalizeCitations()
	{
		String state = config.getValue("NormalizeCitations");
		// The match ignores case, so "ON" and "On" also give true; any other value gives false.
		if(state.equalsIgnoreCase("on")) return true;
		else return false;
	}
	public void setDataHome(File path)
	{
		dataHome=path;
	}	
	public void setDescription(String text)
	{
		description = text;
	}
	public void setSignature(Signature sig)
	{
		signature = sig;
	}	
	public void setLanguage(String lang)
	{
		language=lang;
	}	
	public void setConfig(Config config)
	{
		this.config=config;
	}
	public Config getConfig()
	{
		return config;
	}
	
	/**
	 * Reads projectPath/solvenor.parameters, a tab-separated file. Returns the second column of
	 * the first line that starts with name, or null if no line matches or reading fails.
	 */
	public static String getProperty(String projectPath, String name)
	{
		FileReader fr = null;
		try
		{
			File f=new File(projectPath+File.separator+"solvenor.parameters");
			fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String line=null;
			while((line=br.readLine())!=null)
			{
				// This is a prefix test, so a name of "lang" also matches a line starting
				// "language\t..."; the first matching line wins.
				if(line.startsWith(name)) 
				{
					String[] columns=line.split("\t");
					// A matching line with no tab has a single column, so this index throws, and
					// the catch below turns that into a null result.
					return columns[1];
				}
			}
			br.close();
			fr.close();
		}
		catch(Exception ex)
		{
			// Any failure, including a missing file, is only printed to standard error before the
			// method returns null.
			System.err.println("Project(116): getProperty: "+ex.getMessage());
		}
		return null;
	}
	
	void setNormalizeCitations(boolean b)
	{
		config.setNormalizeCitations(b);
	}
	
	/**
	 * Loads solvenor_so_filter.txt from the project folder into the Config and shows a status
	 * dialog. The flag ends true only when the whole file was read.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	public void enable_SO_Filtering()
	{
		// projectHome is joined as its path string, so the filter file is looked for directly
		// inside the project folder.
		File filterlist = 
			new File(projectHome+File.separator+"solvenor_so_filter.txt");
		
		if(filterlist.exists())
		{
			FileReader fr = null;
			try
			{
				// Entries are trimmed and upper-cased into a set, so " abc" and "ABC" count as one
				// entry and the size shown in the dialog counts distinct values.
				Set list = new HashSet();;
				fr = new FileReader(filterlist);
				BufferedReader br = new BufferedReader(fr);
				String line=null;
				while((line=br.readLine())!=null)
	            {
					// The '#' test runs before trimming, so a line such as " # note" is kept as an
					// entry.
					if(line.startsWith("#"))continue;
					list.add(line.trim().toUpperCase());
	            }
				br.close();
				fr.close();
				// The list reaches the Config before the dialog is shown and the flag is set.
				config.addSOFilter(list);
				JOptionPane.showMessageDialog
				(null,"A filter list of "+list.size()+" entries for the SO field has been imported successfully." ,
						"SO Filter File Status", JOptionPane.INFORMATION_MESSAGE);
				SO_Filter_On=true;
				// Returning here skips the reset below, which runs only when the file is absent or
				// reading fails.
				return;
			}
	        catch(FileNotFoundException ex2)
	        {
	        	System.err.println("Project(161): "+ex2.getMessage());     	
	        }
	        catch(IOException ex)
	        {
	        	System.err.println("Project(163): "+ex.getMessage());     	
	        }
		}
		else
		{
			JOptionPane.showMessageDialog
			(null,"No SO filter file is available for the project.\n"+
					"To apply a filter to the SO field, create a file named as solvenor_so_filter.txt in the project folder.\n"+
					"Add one SO entry per line (case insensitive) to retain records with the specified SO value.\n"+
					"Lines starting with # will be ignored." ,
					"SO Filter File Status", JOptionPane.INFORMATION_MESSAGE);
		}
		SO_Filter_On=false;
	}
	public boolean IsSOFilterOn()
	{
		return SO_Filter_On;
	}
	
	
	/**
	 * Same as SO filtering but for solvenor_sc_filter.txt and the SC field.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	void enable_SC_Filtering()
	{
		// Works like enable_SO_Filtering step for step, but reads solvenor_sc_filter.txt, passes
		// its list to addSCFilter and sets the SC flag.
		File filterlist = 
			new File(projectHome+File.separator+"solvenor_sc_filter.txt");
		if(filterlist.exists())
		{
			FileReader fr = null;
			try
			{
				Set list = new HashSet();
				fr = new FileReader(filterlist);
				BufferedReader br = new BufferedReader(fr);
				String line=null;
				while((line=br.readLine())!=null)
	            {
					if(line.startsWith("#"))continue;
					list.add(line.trim().toUpperCase());
	            }
				br.close();
				fr.close();
				config.addSCFilter(list);
				JOptionPane.showMessageDialog
				(null,"A filter list of "+list.size()+" entries for the SC field has been imported successfully." ,
						"SC Filter File Status", JOptionPane.INFORMATION_MESSAGE);
				SC_Filter_On=true;
				return;
			}
	        catch(FileNotFoundException ex2)
	        {
	        	System.err.println("Project(213): "+ex2.getMessage());     	
	        }
	        catch(IOException ex)
	        {
	        	System.err.println("Project(215): "+ex.getMessage());     	
	        }
		}
		else
		{
		
			JOptionPane.showMessageDialog
			(null,"No SC filter file is available for the project.\n"+
					"To apply a filter to the SC field, create a file named as solvenor_sc_filter.txt in the project folder.\n"+
					"Add one SC entry per line (case insensitive) to retain records with the specified SC value.\n"+
					"Lines starting with # will be ignored." ,
					"SC Filter File Status", JOptionPane.INFORMATION_MESSAGE);
		}
		SC_Filter_On=false;
	}
	public boolean IsSCFilterOn()
	{
		return SC_Filter_On;
	}
	
	
	/**
	 * Clears the Config's list as well as the flag, and shows no dialog, unlike the enable
	 * methods.
	 */
	void disable_SO_Filtering()
	{
		config.clearSOFilter();
		SO_Filter_On = false;
	}
	void disable_SC_Filtering()
	{
		config.clearSCFilter();
		SC_Filter_On = false;
	}
}
