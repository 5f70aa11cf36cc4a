/*
 * Turns a list of Affiliation objects into map data files. The constructor builds an RSS 2.0
 * document with geo and annotated-map namespaces, holding one item for each affiliation whose zip
 * passes ValidZip, and writes it to yahoomapdata.txt in the working directory. The static methods
 * instead write HTML pages that load the map service's JavaScript API, either placing markers from
 * affiliation coordinates or loading a GeoRSS overlay. Both save to yahoomap.html in the given
 * directory, so the later call replaces the earlier file. Write errors are printed to standard
 * error and swallowed.
 */
package edu.rendanor.solvenor.webservices;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.data.isi.Affiliation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.util.Vector;

/**
 * Package: edu.rendanor.solvenor.webservices
 * <p/>
 * Automated access Yahoo maps - under construction
 */
public class YahooMap {

    public static URL url;
    Vector<Affiliation> affiliations;
    String content;

    /**
     * Construction writes the file at once, so even an empty vector produces a feed holding only
     * the channel header and the closing tags.
     */
    public YahooMap(Vector<Affiliation> affiliations) {
        this.affiliations = affiliations;
        // The header must come first: it opens rss and channel without closing them, and getBody
        // appends the closing tags after the items.
        content = getRSSHeader() + getBody();

        export(content);
    }

    public void export(String content) {
        try {
            // The file is written as UTF-8 to match the encoding the header declares; the name is
            // relative, so the file lands in the process working directory.
            BufferedWriter bw = new BufferedWriter(new FileWriter("yahoomapdata.txt", StandardCharsets.UTF_8));
            bw.write(content);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage() + " in webservices.");
        }
    }

    public String getRSSHeader() {
        StringBuffer buf = new StringBuffer();

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        buf.append("<rss version=\"2.0\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"\n");
        buf.append("xmlns:ymaps=\"http://api.maps.yahoo.com/Maps/V1/AnnotatedMaps.xsd\">\n");
        buf.append("<channel><title>Yahoo! MapMaker</title>\n");
        buf.append("<link>http://developer.yahoo.net/maps/</link>\n");
        buf.append("<description>Your data on a Yahoo! map.</description>\n");
        buf.append("<language>en-us</language>\n");
        buf.append("<pubDate>Fri, 14 Apr 2006 13:24:57 GMT</pubDate>\n");

        return buf.toString();
    }

    /**
     * Title and description both carry the escaped org text, and a null org comes out as the
     * literal text null through string concatenation.
     */
    public String getBody() {
        StringBuffer buf = new StringBuffer();
        for (Affiliation a : affiliations) {
            if (a.ValidZip()) {
                buf.append("<item><title>" + escapeXml(a.org) + "</title>\n");
                buf.append("<description>" + escapeXml(a.org) + "</description><ymaps:Zip>" + a.zip + "</ymaps:Zip>\n");
                buf.append("</item>\n");
            }
        }
        buf.append("</channel></rss>\n");
        return buf.toString();
    }

    // Escapes XML special characters so affiliation text cannot break the RSS markup.
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void createAJAXMapHTML(Vector<Affiliation> affiliations, int width, int height, float latitude, float longtitude, int scale, String dir) {

        latitude = 37.4042f;
        longtitude = -62.0082f;

        StringBuffer buf = new StringBuffer();
        buf.append("<html>\n<head>\n<script type=\"text/javascript\"\n");
        buf.append("src=\"http://api.maps.yahoo.com/ajaxymap?v=3.0&appid=YOUR_APP_ID\"></script>\n");
        buf.append("<style type=\"text/css\">\n#mapContainer {\n");
        buf.append("height: " + height + "px;\nwidth: " + width + "px;}\n</style>\n</head>\n");
        buf.append("<body><div id=\"mapContainer\"></div>\n<script type=\"text/javascript\">\n");

        buf.append("function onSmartWinEvent() {\n");
        buf.append("}\n");

        buf.append("var map = new YMap(document.getElementById('mapContainer'),YAHOO_MAP_SAT);\n");
        buf.append("map.addPanControl();\n");
        buf.append("map.addZoomLong();\n");

        buf.append("var myPoint = new YGeoPoint(" + latitude + "," + longtitude + ");\n");
        buf.append("map.drawZoomAndCenter(myPoint, " + scale + ");\n");

        // The array is sized by the full list and indexed by list position, so entries that get no
        // marker leave empty slots instead of shifting later markers down.
        buf.append("var markers = new Array(" + affiliations.size() + ");\n");
        // At most the first 100 affiliations are considered, however long the vector is.
        for (int i = 0; i < affiliations.size() && i < 100; i++) {
            Affiliation a = affiliations.elementAt(i);
            if (a.ValidZip()) ;
            {
                // Only entries with a valid point produce a marker, labelled with the city in a
                // small font.
                if (a.ValidPoint()) {
                    buf.append("myPoint = new YGeoPoint(" + a.latitude + "," + a.longitude + ");\n");
                    buf.append("markers[" + i + "] = new YMarker(myPoint);\n");
                    buf.append("markers[" + i + "].addLabel(\"<font size=1>" + a.city + "</font>\");\n");
                    buf.append("map.addOverlay(markers[" + i + "]);\n");
                }

            }
        }
        buf.append("</script></body></html>\n");
        writeToFile(buf.toString(), dir + File.separator + "yahoomap.html");
    }


    /**
     * This FileWriter uses the platform default charset, unlike export, and it overwrites any
     * existing file.
     */
    private static void writeToFile(String s, String filename) {
        try {
            File f = new File(filename);
            BufferedWriter bw = new BufferedWriter(new FileWriter(f));
            bw.write(s);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            System.err.println("YahooMap: " + e.getMessage());
        }
    }

    /**
     * Create Yahoo GeoRSS overlay
     *
     * @param dir output directory of the generated page
     */
    public static void createGeoRSSOverlay(String dir) {
        String filename = dir + File.separator + "yahoomap.html";
        StringBuffer buf = new StringBuffer();
        buf.append("<html>\n");
        buf.append("<head>\n");
        buf.append("<script type=\"text/javascript\"\n");
        buf.append("src=\"http://api.maps.yahoo.com/ajaxymap?v=3.0&appid=YOUR_APP_ID\">\n");
        buf.append("</script>\n");
        buf.append("<style type=\"text/css\">\n");
        buf.append("#mapContainer {\n");
        buf.append("height: 600px;\n");
        buf.append("width: 600px;\n");
        buf.append("}\n");
        buf.append("</style>\n");
        buf.append("</head>\n");
        buf.append("<body>\n");
        buf.append("<div id=\"mapContainer\"></div>\n");
        buf.append("<script type=\"text/javascript\">\n");
        // Size and zoom are fixed here, unlike createAJAXMapHTML, where width, height and scale
        // come from the caller.
        buf.append("var map = new YMap(document.getElementById('mapContainer'));\n");
        buf.append("map.drawZoomAndCenter(\"94089\", 5);\n");
        buf.append("map.addOverlay(new YGeoRSS('file:///C:/temp/sample.xml'));\n");
        buf.append("</script>\n");
        buf.append("</body>\n");
        buf.append("</html>\n");
        writeToFile(buf.toString(), filename);
    }

    /**
     * Passes the URL's string form to BareBonesBrowserLaunch; a null url throws
     * NullPointerException before any launch.
     */
    public static void openNewBrowserWindow(URL url) throws Exception {

        BareBonesBrowserLaunch.openURL(url.toString());
    }

    /**
     * A sample run parses two address strings into Affiliation objects and lets the constructor
     * write the feed file; the instance is not used afterwards.
     */
    public static void main(String args[]) {
        Vector<Affiliation> affs = new Vector<Affiliation>();
        String drexel = "Sample Univ, Coll Informat Sci, Springfield, PA 19999 USA. ";
        String purdue = "Test Univ, Dept Comp Sci, Riverton, NJ 08999 USA. ";
        Affiliation a = new Affiliation(drexel);
        Affiliation b = new Affiliation(purdue);
        affs.add(a);
        affs.add(b);
        YahooMap ym = new YahooMap(affs);
    }
}
