/*
 * Builds one KML document showing where publications came from, using tagged bibliographic export
 * files, with one time slice per year from yearMin to yearMax. The constructor does all the work.
 * It opens a tab log and the master KML writer and writes the shared styles. Then, for each slice,
 * it reparses every "download" file in dir, keeps only records from that slice's year, and
 * collects affiliation locations and co-affiliation links into that slice's map and list. It
 * writes the locations to a per-year CSV and hands the writer, the CSV and the lists to Geocoding.
 * Finally it closes the document, zips it to a .kmz and deletes the plain .kml; parseFile and
 * parseC1 share the counters and logBW with the constructor, so the log must be open before any
 * parse.
 */
package solvenor.io.data.kml;

import solvenor.io.data.kml.geonames.Geocoding;

import edu.rendanor.solvenor.data.isi.Affiliation;
import edu.rendanor.solvenor.util.ZipHandler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Trasform WOS data to KML
 */
public class DataLoader {

    /**
     * First and last publication year, both inclusive; slice index i stands for year yearMin + i.
     */
    int  yearMin;
    int yearMax;

    /**
     * Per-slice location maps keyed by location name; being TreeMaps, their CSV rows come out in
     * key order.
     */
    Map<String, Location>[] locations;
    Map<String, Location> locationsMaster;
    String[] locationPaths;
    String[] kmlPaths;
    /**
     * Per-slice lists of links between two location names, each carrying a frequency.
     */
    ArrayList<Link>[] links;

    File dir;
    File kmldir;

    String scale;
    boolean ShowLinks;
    boolean Refresh;

    /**
     * Counters for the final dialog: errors counts logged suspect locations, records_processed
     * counts C1 fields seen, requests counts Affiliation parses that succeeded.
     */
    private int errors = 0;
    private int records_processed = 0;
    private int requests = 0;

    BufferedWriter logBW;

    public DataLoader(File dir, int yearMin, int yearMax, Color firstYearColor, Color lastYearColor, String scale, boolean ShowLinks,
            boolean Refresh, String nAlpha, String eAlpha) {

        this.dir = dir;

        // The kml output directory lives inside the input directory; if it is missing and cannot
        // be created, a dialog is shown and the program exits with status 1.
        this.kmldir = new File(dir + java.io.File.separator + "kml");
        if (!kmldir.exists()) {
            if (kmldir.mkdir() == false) {
                JOptionPane.showMessageDialog(null, "Unable to create " + kmldir.getAbsolutePath() + ". Create it manually and try again.");
                System.exit(1);
            }
        }

        this.scale = scale;
        this.ShowLinks = ShowLinks;
        this.Refresh = Refresh;

        this.yearMin = yearMin;

        this.yearMax = yearMax;
        // One slice per year, e.g. yearMin 2000 and yearMax 2002 give size 3, indices 0 to 2. A
        // negative size makes the array allocations below throw before the try is reached.
        int size = yearMax - yearMin + 1;

        locationsMaster = new TreeMap<String, Location>();

        locationPaths = new String[size];
        kmlPaths = new String[size];
        // Raw arrays, because Java cannot create generic arrays; the slice loop fills every slot
        // before it is read.
        locations = new TreeMap[size]; // each year has its own map
        links = new ArrayList[size];

        try {

            // One colour pair per slice, with nAlpha and eAlpha as the alpha prefixes of the
            // vertex and edge colours.
            KMLColor[] colors = KMLColor.getKMLPalette(size, firstYearColor, lastYearColor, nAlpha, eAlpha);

            String KMLIconWhiteRoundLocal = "images/icon18.png";
            String KMLIconWhiteRoundRemote = "http://maps.google.com/mapfiles/kml/pal2/icon18.png";

            // Tab-separated log of C1 strings whose parsed location looks suspect; parseFile
            // writes to it, so it must be open before the slice loop starts.
            File logFile = new File(kmldir.getAbsolutePath() + File.separator + "geocoding_log_tab.txt");
            FileWriter logWriter = new FileWriter(logFile);
            logBW = new BufferedWriter(logWriter);

            // The file name carries the scale, e.g. master-small.kml, which is later zipped to
            // master-small.kmz.
            File kmlFile = new File(kmldir.getAbsolutePath() + File.separator + "master-" + scale + ".kml");
            FileWriter fw = new FileWriter(kmlFile, StandardCharsets.UTF_8);
            BufferedWriter masterBW = new BufferedWriter(fw);
            masterBW.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            masterBW.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
            masterBW.write("<Document>\n");
            // balloonStyle makes a placemark's balloon show its description text.
            masterBW.write("<Style id=\"balloonStyle\">\n");
            masterBW.write("<BalloonStyle>");
            masterBW.write("<text><![CDATA[$[description]]]></text>\n");
            masterBW.write("</BalloonStyle>\n");
            masterBW.write("</Style>\n");

            // Styles iconStyleK and linkStyleK are written for each slice index K; KML.makeKML
            // refers to #iconStyle followed by its sliceId, so these indices must match the slice
            // numbering.
            for (int k = 0; k < colors.length; k++) {
                masterBW.write("<Style id=\"iconStyle" + k + "\">\n");
                masterBW.write("<IconStyle>\n");
                masterBW.write("<scale>0.5</scale>\n");
                masterBW.write("<color>" + "ff0000ff" + "</color>\n");
                masterBW.write("<Icon>\n");
                masterBW.write("<href>" + KMLIconWhiteRoundRemote + "</href>\n");
                masterBW.write("</Icon></IconStyle></Style>\n");
                masterBW.write("<Style id=\"labelStyle\"><LabelStyle><color>" + "ff0000ff" + "</color></LabelStyle></Style>\n");
                masterBW.write("<Style id=\"linkStyle" + k + "\">\n");
                masterBW.write("<LineStyle>\n");
                masterBW.write("<color>" + colors[k].eColor + "</color>\n");
                masterBW.write("<width>" + 5 + "</width>\n");
                masterBW.write("</LineStyle>\n");
                masterBW.write("</Style>\n");

            }
            

            for (int sliceId = 0; sliceId < size; sliceId++) {

                // Per-year CSV path, e.g. kml/locations-2001.csv for slice 1 when yearMin is 2000;
                // kmlPaths holds only the year string, e.g. "2001".
                locationPaths[sliceId] = kmldir.getCanonicalPath() + File.separator + "locations-" + (yearMin + sliceId) + ".csv";
                kmlPaths[sliceId] = String.valueOf(yearMin + sliceId);
                locations[sliceId] = new TreeMap<String, Location>();
                links[sliceId] = new ArrayList<Link>();

                // Every slice reparses every input file and keeps only records of its own year.
                if (dir.exists() && dir.isDirectory()) {
                    parseFiles(dir, locations[sliceId], sliceId);
                }

                File locationsCSV = new File(locationPaths[sliceId]);
                // With Refresh set, an existing CSV for this year is removed before the slice's
                // rows are written.
                if (locationsCSV.exists() && Refresh) {
                    locationsCSV.delete();
                }

                // The slice's locations are written to the CSV before Geocoding is given that
                // file.
                createLocationsYYYYCSV(locations[sliceId], locationPaths[sliceId]);

                // Geocoding receives the master writer, the location map shared by all slices, and
                // this slice's CSV file and link list; the constructed object is not kept.
                new Geocoding(
                        colors,
                        masterBW,
                        locationsMaster,
                        locationsCSV,
                        kmlPaths[sliceId],
                        links[sliceId],
                        sliceId, yearMin, scale, ShowLinks, requests);
            }

            // The closing tags are written only after every slice has used the writer, so all
            // slice output ends up inside the one Document.
            masterBW.write("</Document>\n");
            masterBW.write("</kml>\n");
            masterBW.flush();
            fw.flush();
            masterBW.close();
            fw.close();

            logBW.flush();
            logWriter.flush();
            logBW.close();
            logWriter.close();


            String[] kmls = new String[1];
            kmls[0] = kmlFile.getAbsolutePath();

            // e.g. the path ending kml/master-large.kml becomes kml/master-large.kmz; the plain
            // .kml is deleted once zipped.
            String kmz = kmls[0].replace(".kml", ".kmz");
            ZipHandler.zip(kmls, kmz);
            kmlFile.delete();
            JOptionPane.showMessageDialog(null,
                    "The KML file " + kmz + " is created!\n"
                    + "# Records processed: " + records_processed + "\n"
                    + "# Errors encountered: " + errors);
        } catch (IOException ioe) {
            // An I/O failure anywhere above ends the run with only this message: no dialog is
            // shown and no kmz is made.
            System.err.println("kml:DataLoader::constructor " + ioe.getMessage());
        }
    }

    /**
     * Hands each file whose name starts with "download" to parseFile; listFiles guarantees no
     * order, and it returns null for a non-directory, which the caller rules out beforehand.
     */
    private void parseFiles(File dir, Map<String, Location> locations, int sliceId) {

        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            String filename = files[i].getName();
            if (filename.startsWith("download")) {
                parseFile(files[i], locations, sliceId);
            }
        }
    }

    /**
     * Parse a data file and collect the locations and links of the records
     * published in the year of the given slice
     * @param wosDataFile
     * @param locations
     * @param sliceId
     */
    public void parseFile(File wosDataFile, Map<String, Location> locations, int sliceId) {

        try {

            FileReader fr = new FileReader(wosDataFile);
            BufferedReader br = new BufferedReader(fr);
            String line = null;

            // Fields of the record currently being read; they are filled tag by tag and used when
            // the DI line arrives.
            String AU = "";
            String PY = "";
            String J9 = "";
            String DI = "";  // DOI
            ArrayList<String> C1List = new ArrayList<String>();

            // year is not reset on ER, so a record without a PY line keeps the previous record's
            // year.
            int year = 0;



            while ((line = br.readLine()) != null) {
                if (line.trim().length() < 1) {
                    continue;
                }
                if (line.startsWith("EF")) {
                    continue;
                }

                // ER closes a record: its fields and collected affiliations are cleared so nothing
                // carries over into the next record.
                if (line.startsWith("ER")) {
                    C1List.clear();
                    AU = "";
                    PY = "";
                    J9 = "";
                    DI = "";
                    continue;
                }
                if (line.startsWith("AU ")) {
                    // Keeps the text before the first comma, e.g. "AU Smith, J" gives "Smith".
                    String[] au = line.substring(3).split(",");
                    AU = au[0];
                    continue;
                }
                if (line.startsWith("XD ")) {
                    continue;
                }
                if (line.startsWith("C1 ")) {

                    // Counted once for each C1 field in every parse, whatever the record's year.
                    records_processed++;

                    C1List.add(line.substring(3));

                    /* aggregate the affiliations */
                    while ((line = br.readLine()) != null
                            && !line.startsWith("RP ")
                            && !line.startsWith("EM ")
                            && !line.startsWith("NR ")
                            && !line.startsWith("CR ")) {

                        // The loop above reads every following line as an affiliation until RP,
                        // EM, NR or CR, end of file, or a line of three characters or fewer. The
                        // line that stops it is dropped, because the outer loop continues by
                        // reading a new line.
                        if (line.length() <= 3) break;

                        // Strips the tag or indent, e.g. "   Univ X, Paris, France" gives "Univ X,
                        // Paris, France".
                        String c1 = line.substring(3);

                        /* ignore the empty line */
                        if (c1 != null && c1.length() >= 3) {
                            C1List.add(c1);
                        }

                    }

                    continue;
                }
                if (line.startsWith("PY ")) {

                    // Takes the four characters after the tag, e.g. "PY 2001" gives 2001; a
                    // shorter or non-numeric value throws, which abandons this whole file through
                    // the catch below.
                    year = Integer.parseInt(line.substring(3, 7));

                    /*
                     * skip the record refering to the year that is beyond the
                     * time sliced
                     */
                    if (year != yearMin + sliceId) {
                        // With the affiliations dropped, the later DI line adds nothing for this
                        // record.
                        C1List.clear();
                    }
                    continue;
                }
                if (line.startsWith("J9 ")) {
                    J9 = line.substring(3);
                    continue;
                }
                if (line.startsWith("DI ")) {
                    // Locations and links are recorded only when the DI line arrives, so PY and C1
                    // must come before DI, and a record with no DI contributes nothing.
                    DI = line.substring(3);

                    if (year == yearMin + sliceId) {

                        if (C1List.size() > 0) {
                            PY = String.valueOf(year);
                            String url = "dx.doi.org/" + DI;
                            // Anchor pointing at the DOI resolver for this DI, with the text
                            // "Smith (2001)" followed by J9; the text parts are escaped but the
                            // anchor tags are not.
                            String ref = "<a href=\"http://" + KML.xmlSafe(url) + "\">" + KML.xmlSafe(AU + " (" + PY + ") " + J9) + "</a>";


                            Location location = null;
                            // Distinct location names in this record: several affiliations in one
                            // city count once for links, though each still adds frequency and a
                            // reference.
                            Set<String> keys = new HashSet<String>();

                            for (String c1 : C1List) {
                                location = parseC1(c1);
                                if (location != null) {
                                    String key = location.getName();

                                    /* the order of the following statement matters for obvious reasons */
                                    if (locations.containsKey(key)) {
                                        // An entry that already exists replaces the freshly parsed
                                        // one, so frequency and references accumulate on the
                                        // stored object; a new location keeps the frequency it was
                                        // constructed with.
                                        location = locations.get(key);
                                        location.addFreq(1);
                                    }

                                    // An empty city, or a CSV row longer than 100 characters, is
                                    // logged as the C1 text, a tab and the location's fields, and
                                    // counted as an error; the location is still kept.
                                    if (location.getCity().length() == 0 || location.toStringCSV().length() > 100) {
                                        logBW.write(c1 + "\t" + location.toStringTab() + "\n");
                                        errors++;
                                    }

                                    location.appendRef(ref);
                                    locations.put(key, location);
                                    keys.add(key);
                                }
                            }

                            int places = keys.size();

                            // A single place gives no link.
                            if (places <= 1) {
                                keys.clear();
                            }

                            if (places > 1) {
                                // Each unordered pair of distinct places gives one Link, e.g. 3
                                // places give 3 pairs and 4 give 6; which name is a and which is b
                                // follows HashSet iteration order.
                                ArrayList<String> list_of_location_names = new ArrayList<String>(keys);
                                keys.clear();

                                Link link = null;
                                Link e = null;
                                boolean ExistingLink = false;

                                for (int i = 0; i < places; i++) {
                                    for (int j = i + 1; j < places; j++) {
                                        String a = list_of_location_names.get(i);
                                        String b = list_of_location_names.get(j);
                                        link = new Link(a, b);

                                        // A link already in the slice's list that Link.Equal
                                        // matches is replaced by the new object carrying the old
                                        // frequency plus one; otherwise the new link is appended.
                                        for (int k = 0; k < links[sliceId].size(); k++) {
                                            e = links[sliceId].get(k);
                                            if (e.Equal(link)) {
                                                link.freq = e.freq + 1;
                                                links[sliceId].set(k, link);
                                                ExistingLink = true;
                                            }
                                        }

                                        if (!ExistingLink) {
                                            links[sliceId].add(link);
                                        }
                                        // The flag is reset for each pair.
                                        ExistingLink = false;
                                    }
                                }
                                list_of_location_names.clear();
                            }

                        }

                        continue;
                    }
                }
            }
            br.close();
            fr.close();
        } catch (Exception ioe) {
            // Any exception, including a bad PY value, abandons the rest of this file but keeps
            // what was already added to the map and links.
            System.err.println("solvenor.io.data.kml.DataLoader::parseFile: " + ioe.getMessage());
        }

    }

    /**
     * Writes one toStringCSV row per location in key order, overwriting the file; an I/O error is
     * printed and can leave the CSV incomplete.
     */
    private void createLocationsYYYYCSV(Map<String, Location> locations, String locationPath) {

        try {
            File out = new File(locationPath);
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);

            Iterator it = locations.keySet().iterator();
            String key = null;
            Location location = null;

            while (it.hasNext()) {
                key = (String) it.next();
                location = locations.get(key);
                bw.write(location.toStringCSV() + "\n");
            }

            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException ioe) {
            System.err.println("kml:DataLoader::createLocationsYYYYCSV: " + ioe.getMessage());
        }


    }

    /**
     * Parese C1 record
     * @param C1
     * @return the location of the affiliation, or null if it cannot be parsed
     */
    private Location parseC1(String C1) {
        try {

            // Affiliation parses the C1 string into city, country, zip and coordinates; an
            // exception here or below makes the method return null, and the caller then skips this
            // affiliation.
            Affiliation a = new Affiliation(C1);

            requests++;

            Location location = null;
            // The second field is always empty; the location is marked resolved because its
            // coordinates come from the Affiliation.
            location = new Location(a.getCity(), "", a.getCountry(), a.getZip());
            location.setLatitude(a.getLatitude());
            location.setLongitude(a.getLongitude());
            location.resolved = true;
            return location;

        } catch (Exception e) {
            System.err.println("solvenor.io.data.kml.DataLoader(405): " + e.getMessage() + "\n" + C1);
            return null;
        }


    }
}
