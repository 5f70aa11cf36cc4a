/*
 * A name passes if it meets either test, so "download.csv" and "notes_pos.txt" are both accepted.
 */
package edu.rendanor.solvenor.io.filters;

import java.io.File;
import java.io.FilenameFilter;

public class POSFilenameFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("download") || filename.endsWith("_pos.txt");
    }

}
