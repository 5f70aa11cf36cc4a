/*
 * Names must start with download, keywords_ or dialogweb and end with .txt or .xml.
 * "download1.txt" passes, but "download1.csv" and "data.txt" do not.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

public class InputFilenameFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        return (filename.startsWith("download")
                || filename.startsWith("keywords_") || filename
                .startsWith("dialogweb"))
                && (filename.endsWith(".txt") || filename.endsWith(".xml"));
    }

}
