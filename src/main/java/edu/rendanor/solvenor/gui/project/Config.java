/*
 * Reads the "solvenor.config" file in a home directory into a map of settings and answers lookups
 * by name. The map always holds "home" set to the given path. The file's other entries are added
 * on top of it. A separate method returns the whole config file of any directory as raw text.
 */
package edu.rendanor.solvenor.gui.project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Config {
	/**
	 * Keys read from the file are lower-case, and so are their values. The preset "home" value
	 * keeps its original case.
	 */
	private Map vars;
	private String home;

	public Config(String home) {
		this.home = home;
		try {
			vars = new HashMap();
			vars.put("home", home);
			File config = new File(home + File.separator + "solvenor.config");
			// When the file is missing, only the "home" entry is present.
			if (config.exists()) {
				FileReader fr = new FileReader(config);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				String[] var = new String[2];
				while ((line = br.readLine()) != null) {
					if (line.startsWith("#")) {
						continue;
					}
					// The whole line is lower-cased before splitting, so "Data=/Tmp" stores "data"
					// -> "/tmp". With "a=b=c" only "a" -> "b" is kept. A later duplicate key,
					// including "home", replaces the earlier value.
					var = line.toLowerCase().split("=");
					// skip blank lines and lines without a value
					if (var.length < 2) {
						continue;
					}
					vars.put(var[0], var[1]);
				}
			}
		} catch (IOException ioe) {
		}
	}

	public String getValue(String name) {
		// Lower-casing the name lets "HOME" and "home" find the same entry.
		name = name.toLowerCase();
		if (vars.containsKey(name)) {
			return (String) vars.get(name);
		} else {
			return null;
		}
	}
    
    public String getProjectConf(String dirPath){
        try{
            File config = new File(dirPath + File.separator + "solvenor.config");
            BufferedReader br = new BufferedReader(new FileReader(config));
            StringBuffer buf = new StringBuffer();
            String line = null;
            while((line = br.readLine()) != null){
                // Each line gets a trailing "\n", so the text has one more newline than a file
                // without a final line break.
                buf.append(line+"\n");
            }
            return buf.toString();
        }
        catch(IOException ioe){
            System.err.println("Accessing solvenor.config ... "+ioe.getMessage());
            // A missing file also ends here, because FileNotFoundException is an IOException.
            return null;
        }
    }
}
