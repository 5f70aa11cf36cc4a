/*
 * Writes one slice's locations and links as a KML Folder into a writer shared with other slices. A
 * KML object gets its locations either as a ready map or by reading a CSV file holding one
 * location per line. makeKML then emits, for each location, a subfolder with a point icon raised
 * by frequency and a small extruded square, plus lines to linked locations when ShowLinks is set.
 * The #iconStyleN styles it refers to must already be defined in the enclosing Document. xmlSafe
 * escapes text for this output and is also used by DataLoader when it builds references.
 */
package solvenor.io.data.kml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class KML {

    /**
     * Indexed by sliceId; eColor gives the colour of link lines.
     */
    KMLColor[] colors;
    /**
     * Fully transparent white in KML's aabbggrr colour notation.
     */
    String KMLColorClear = "00ffffff";
    String KMLIconGoldenRound = "http://maps.google.com/mapfiles/kml/pal3/icon49.png";
    /**
     * Half the side of the square drawn around each location, in degrees; makeKML enlarges it
     * according to scale.
     */
    float iconRadius; // in degrees
    float iconHeight;
    Map<String, Location> locations;
    ArrayList<Link> links;
    int sliceId;
    String scale;
    boolean ShowLinks;

    /**
     * Uses the given map directly; links is the slice's list, which makeKML shortens as it draws.
     */
    public KML(KMLColor[] colors, Map<String, Location> locations, ArrayList<Link> links, int sliceId, String scale, boolean ShowLinks) {

        this.locations = locations;

        this.links = links;
        this.ShowLinks = ShowLinks;

        this.iconRadius = (float) 0.0001;
        this.iconHeight = 5000;
        this.sliceId = sliceId;
        this.scale = scale;

        this.colors = colors;

    }

    /**
     * Each CSV line is split on commas into city, an unnamed second field, country, zip, latitude,
     * longitude, frequency and references, and is keyed by column 0, a comma and column 2, e.g.
     * "Paris,France". A line with too few fields or a bad number throws, which stops reading and
     * keeps only the lines before it.
     */
    public KML(KMLColor[] colors, File sourceFileCSV, ArrayList<Link> links, int sliceId, String scale, boolean ShowLinks) {
        this.links = links;
        this.sliceId = sliceId;
        this.scale = scale;
        this.ShowLinks = ShowLinks;

        this.colors = colors;

        this.locations = new TreeMap<String, Location>();
        try {

            FileReader fr = new FileReader(sourceFileCSV);
            BufferedReader br = new BufferedReader(fr);

            String line = null;
            Location location = null;
            String[] columns = null;
            while ((line = br.readLine()) != null) {
                columns = line.split(",");

                location = new Location(columns[0], columns[1], columns[2], columns[3]);

                location.setLatitude(Float.parseFloat(columns[4]));
                location.setLongitude(Float.parseFloat(columns[5]));
                location.setFreq(Integer.parseInt(columns[6]));
                location.setReferences(columns[7]);

                this.locations.put(columns[0] + "," + columns[2], location);
            }
            br.close();
            fr.close();

        } catch (Exception e) {
            System.err.println("kml.KML(109): " + e.getMessage());
        }

        // Set after the try, so radius and height exist even when reading failed.
        this.iconRadius = (float) 0.0001;
        this.iconHeight = 5000;

    }

    public void makeKML(BufferedWriter bw, String _kmlPath) {

        try {

            bw.write("<Folder><name>" + _kmlPath + "</name>\n");


            // Scale sets the radius multiplier and the height per frequency unit: small gives 2x
            // and 500, medium 4x and 1000, large 10x and 5000; any other value keeps radius 0.0001
            // and factor 1.
            int heightScale = 1;

            if (this.scale.equals("small")) {
                this.iconRadius = this.iconRadius * 2;
                heightScale = 500;
            }

            if (this.scale.equals("medium")) {
                this.iconRadius = this.iconRadius * 4;
                heightScale = 1000;
            }

            if (this.scale.equals("large")) {
                this.iconRadius = this.iconRadius * 10;
                heightScale = 5000;
            }


            Iterator it = locations.keySet().iterator();
            Location sourceLocation = null;

            while (it.hasNext()) {

                sourceLocation = locations.get((String) it.next());

                // Altitude grows with frequency, e.g. medium scale with freq 3 gives 0.5 * 1000 *
                // 3 = 1500.
                float h = 0.5F * heightScale * sourceLocation.getFreq();

                String _name = sourceLocation.getName();
                // A name with an empty leading part, e.g. ",France", is shown as "France"; a name
                // that is just "," becomes "-".
                if (_name.startsWith(",")) {
                    _name = _name.substring(1).trim();
                    if (_name.length() == 0) _name = "-";
                }
                bw.write("<Folder><name>" + xmlSafe(_name) + "</name>\n");

                // Icon placemark; its description holds the accumulated reference items, written
                // unescaped because they carry anchor markup.
                bw.write("<Placemark>\n"); // icon
                bw.write("<description><ul>" + sourceLocation.getReferences() + "</ul></description>\n");
                bw.write("<visibility>1</visibility>\n");
                bw.write("<open>0</open>\n");
                bw.write("<styleUrl>#iconStyle" + this.sliceId + "</styleUrl>\n");
                bw.write("<Point><altitudeMode>absolute</altitudeMode><coordinates>\n");
                // KML coordinates go longitude, latitude, altitude.
                bw.write(sourceLocation.getLongitude() + ", " + sourceLocation.getLatitude() + ", " + h + "\n");
                bw.write("</coordinates></Point>\n");
                bw.write("</Placemark>\n");



                bw.write("<Placemark>\n");
                bw.write("<name>" + xmlSafe(sourceLocation.getCity()) + "</name>\n");
                bw.write("<visibility>1</visibility>\n");
                bw.write("<open>0</open>\n");

                String red = colors[this.sliceId].vColor;
                red = "ff0000ff";

                bw.write("<Style id=\"lineStyle\"><LineStyle><color>" + red + "</color></LineStyle></Style>\n");
                bw.write("<Style id=\"polyStyle\"><PolyStyle><color>" + red + "</color></PolyStyle></Style>\n");

                // Square around the location at altitude h, extruded to the ground; e.g. medium
                // scale gives sides of 0.0008 degrees.
                bw.write("<Polygon>");
                bw.write("<extrude>1</extrude>");
                bw.write("<tessellate>1</tessellate>");
                bw.write("<color>" + KMLColorClear + "</color>\n");
                bw.write("<altitudeMode>absolute</altitudeMode>\n");
                bw.write("<outerBoundaryIs>");
                bw.write("<LinearRing>\n");
                bw.write("<coordinates>\n");
                bw.write((sourceLocation.getLongitude() - this.iconRadius) + "," + (sourceLocation.getLatitude() - this.iconRadius) + "," + h + "\n");
                bw.write((sourceLocation.getLongitude() + this.iconRadius) + "," + (sourceLocation.getLatitude() - this.iconRadius) + "," + h + "\n");
                bw.write((sourceLocation.getLongitude() + this.iconRadius) + "," + (sourceLocation.getLatitude() + this.iconRadius) + "," + h + "\n");
                bw.write((sourceLocation.getLongitude() - this.iconRadius) + "," + (sourceLocation.getLatitude() + this.iconRadius) + "," + h + "\n");
                bw.write((sourceLocation.getLongitude() - this.iconRadius) + "," + (sourceLocation.getLatitude() - this.iconRadius) + "," + h + "\n"); // connect to the 0th
                bw.write("</coordinates>\n");
                bw.write("</LinearRing>\n");
                bw.write("</outerBoundaryIs>");
                bw.write("</Polygon>");

                bw.write("</Placemark>\n");

                if (this.ShowLinks) {
                    String key = sourceLocation.getName();

                    Location targetLocation = null;
                    int pos = -1;


                    // Links are considered only when the slice has any and this location was
                    // found.
                    if (this.links != null && this.links.size() > 0 && !sourceLocation.LocationNotFound()) {

                        for (int i = 0; i < this.links.size(); i++) {
                            Link link = this.links.get(i);
                            // Lines are drawn only when the current location is link.b. Only the
                            // last matching link is removed afterwards, and only when this location
                            // is its link.b, so the other links can be
                            // drawn again from another endpoint.
                            if (key.equals(link.a)) {
                                targetLocation = locations.get(link.b);
                                pos = i;
                            }
                            if (key.equals(link.b)) {
                                targetLocation = locations.get(link.a);
                                pos = i;

                                if (targetLocation != null && !targetLocation.LocationNotFound()) {
                                    String _targetLocationName = xmlSafe(targetLocation.getName());
                                    bw.write("<Placemark>\n");
                                    bw.write("<name>" + xmlSafe(key) + "---" + _targetLocationName + "</name>");
                                    bw.write("<description>" + xmlSafe(key) + "---" + _targetLocationName + "</description>\n");
                                    bw.write("<Style>\n");
                                    bw.write("<LineStyle>\n");
                                    bw.write("<color>" + colors[this.sliceId].eColor + "</color>\n");
                                    // Line width grows with the link frequency, e.g. freq 2 gives
                                    // width 10.
                                    bw.write("<width>" + (5 * link.freq) + "</width>\n");
                                    bw.write("</LineStyle>\n");
                                    bw.write("</Style>\n");
                                    bw.write("<LineString>\n");
                                    bw.write("<tessellate>1</tessellate>\n");
                                    bw.write("<coordinates>\n");
                                    // Lines run at ground level, altitude 0, from this location to
                                    // the other endpoint.
                                    bw.write(sourceLocation.getLongitude() + "," + sourceLocation.getLatitude() + ",0\n");
                                    bw.write(targetLocation.getLongitude() + "," + targetLocation.getLatitude() + ",0\n"); // connect to the center
                                    bw.write("</coordinates>\n");
                                    bw.write("</LineString>\n");
                                    bw.write("</Placemark>\n");
                                }
                            }
                        }
                        // pos is the last link that touched this location; removing it after the
                        // loop leaves the indices used during the loop unaffected.
                        if (pos < this.links.size() && pos > -1 && key.equals(this.links.get(pos).b)) this.links.remove(pos);

                    }
                }

                bw.write("</Folder>\n");

            }

            bw.write("</Folder>\n");

            bw.flush();

            System.err.println("KML::makeKML: " + _kmlPath + " generated!");

        } catch (IOException ioe) {
            System.err.println("wos.KML::makeKML " + ioe.getMessage());
        }


    }

    /**
     * Replaces & first, so the & of entities added later is not escaped again: "a<b" gives
     * "a&lt;b", whereas escaping & last would give "a&amp;lt;b". A null argument throws
     * NullPointerException.
     */
    public static String xmlSafe(String s) {
        //  " &quot;
        //  ' &apos;
        //  < &lt;
        //  > &gt;
        //  & &amp;

        s = s.replaceAll("&", "&amp;");
        s = s.replaceAll("<", "&lt;");
        s = s.replaceAll(">", "&gt;");
        s = s.replaceAll("'", "&apos;");
        s = s.replaceAll("\"", "&quot;");
        return s;
    }
}
