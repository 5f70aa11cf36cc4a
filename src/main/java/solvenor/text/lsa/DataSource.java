/*
 * Holds one input source for the analysis: a directory path, a data type code from Composite
 * (FULLTEXT or WOS) and a marker that Composite prefixes to every key from this source.
 */
package solvenor.text.lsa;

public class DataSource {
    String dirPath;
    int dataType;
    String marker;

    public DataSource( String d, int t, String m ) {
        this.dirPath = d;
        this.dataType = t;
        this.marker = m;
    }
    
    public int getDataType() {
        return dataType;
    }

    public String getDirPath() {
        return dirPath;
    }
    
    
    public String getMarker() {
        return marker;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }
}
