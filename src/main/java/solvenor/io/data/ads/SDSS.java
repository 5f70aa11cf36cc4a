/*
 * Downloads ADS search results for SDSS as XML pages into a folder under the user's home
 * directory, then parses every file in that folder and inserts the records into a database. The
 * request URL is a fixed head ending in "start_nr=", then a start record number, then a fixed
 * tail, so paging changes only that number. init must run initParameters before initQuery, because
 * the head embeds max. retrieveXML reads the total count out of each response header to decide how
 * many pages to fetch. parseRecords does not use the list of downloaded names; it reads every file
 * in the folder, so files kept from a previous run are parsed as well.
 */
package solvenor.io.data.ads;

import solvenor.io.database.Database;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.harvard.ads.schema.abs._1_0.abstracts.Records;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

/**
 * This is to query the NASA ADS system for documents about SDSS
 */
public class SDSS {

    String query;
    StringBuffer headQ;
    StringBuffer tailQ;
    
    List<Record> rlist;
    /**
     * Full paths of the files written by getRecords, in download order.
     */
    Vector<String> filenames;
    /**
     * Page size: the loop step in retrieveXML and the nr_to_return value in the URL.
     */
    int max;
    int selected; // initially unknown

    boolean ToRetrieve; // false if previously downloaded files are kept.
    
    String path;
    /**
     * When null, echo writes progress to standard error instead.
     */
    JTextArea textarea;
    Database db;
        
    public SDSS(){
        this.textarea = null;
        init();
    }

    public SDSS(JTextArea area){
        this.textarea = area;
        init();
    }

    /**
     * The order matters: initParameters sets max to 100 before initQuery copies it into headQ.
     */
    public void init(){
        path = System.getProperty("user.home") + File.separator + "SDSS";
        rlist = new ArrayList<Record>();
        filenames = new Vector<String>();
        initParameters();
        initQuery();
    }

    /**
     * Only builds the object, which may show the folder dialog; no download or parsing happens.
     */
    public static void main(String[] args){
        new SDSS();
    }

    public String getQuery(){
        return this.query;
    }

    public void setMax(int m){
        this.max = m;
    }

    public int getMax(){
        return max;
    }

    /**
     * If the folder exists, answering yes deletes its files and keeps ToRetrieve true; answering
     * no sets ToRetrieve false, so retrieveXML returns at once and the old files are parsed later.
     * If the folder does not exist, it is created.
     */
    public void initParameters(){
        setMax(100);
        ToRetrieve = true;
        File folder = new File(path);
        if(folder.exists()){ // remove the existing xml files.
            int confirm = JOptionPane.showConfirmDialog(null, "SolveNor has found previously downloaded XML files. Do you want to remove them?", "Remove Existing XML Files?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if(confirm==JOptionPane.YES_OPTION){
                File[] fs = folder.listFiles();
                for(File f: fs){
                    if(!f.delete()){ // give clues if a file cannot be deleted
                        JOptionPane.showMessageDialog(null, "Unable to delete " + f.getAbsolutePath() +  ". Please delete it manually.");
                    }
                }
            }
            else ToRetrieve = false;
        }
        else{
            if(!folder.mkdir()) // attempt to create a new folder
                JOptionPane.showMessageDialog(null, "Fail to create a temporary folder " + path + ". Close other applications and try again.");
        }
    }

    /**
     * headQ copies max at this moment, so a later setMax changes the loop step and status text but
     * not the URL's requested count until initQuery runs again. The base URL comes from the
     * solvenor.ads.url system property, with a default, and the title and text both search for
     * "SDSS OR (sloan AND survey)".
     */
    public void initQuery(){
        headQ = new StringBuffer();
        headQ.append(System.getProperty("solvenor.ads.url", "http://adsabs.harvard.edu") + "/cgi-bin/nph-abs_connect?");
        headQ.append("db_key=AST&db_key=PRE&qform=AST&sim_query=YES&ned_query=YES");
        headQ.append("&aut_logic=OR&obj_logic=OR&author=&object=");
        headQ.append("&start_mon=&start_year=&end_mon=&end_year=");
        headQ.append("&ttl_logic=OR&title=");
        headQ.append("SDSS+OR+%28sloan+AND+survey%29");
        headQ.append("&txt_logic=OR&text=");
        headQ.append("SDSS+OR+%28sloan+AND+survey%29");
        headQ.append("&nr_to_return=" + max + "&start_nr=");
        
        tailQ = new StringBuffer();
        tailQ.append("&jou_pick=ALL&ref_stems=&data_and=YES&abstract=YES&data_link=YES");
        tailQ.append("&article=YES&preprint_link=YES&ref_link=YES&citation_link=YES");
        tailQ.append("&simb_obj=YES&ned_obj=YES&ar_link=YES&group_and=ALL");
        tailQ.append("&start_entry_day=&start_entry_mon=&start_entry_year=");
        tailQ.append("&end_entry_day=&end_entry_mon=&end_entry_year=");
        tailQ.append("&min_score=&sort=SCORE");
        tailQ.append("&data_type=XML");
        tailQ.append("&aut_syn=YES&ttl_syn=YES&txt_syn=YES&aut_wt=1.0&obj_wt=1.0");
        tailQ.append("&ttl_wt=0.3&txt_wt=3.0&aut_wgt=YES&obj_wgt=YES&ttl_wgt=YES&txt_wgt=YES");
        tailQ.append("&ttl_sco=YES&txt_sco=YES&version=1");
    }

    /**
     * The start number goes straight after headQ's trailing "start_nr=", e.g. 101 asks for records
     * from the 101st.
     */
    public void setQuery(int start_rec){
        StringBuffer buf = new StringBuffer();
        buf.append(headQ);
        buf.append(start_rec);
        buf.append(tailQ);
        this.query = buf.toString();
    }

    public void setQuery(){
        setQuery(1);
    }

    /**
     * selected starts at 1 so that the first request always runs; each getRecords call replaces it
     * with the server's total. With 250 selected and max 100, the pages start at 1, 101 and 201,
     * and the loop stops once 300 ≥ 250.
     */
    public void retrieveXML(){
        if(!ToRetrieve) return;
        echo(new Date() + "\tDownloading SDSS abstracts ...\n");
        this.selected = 1;
        int start_nr = 1;
        int total_retrieved = 0;

        //retrieve and save files in the specified directory.
        while(total_retrieved<selected){
            setQuery(start_nr);
            getRecords(start_nr);
            start_nr +=max;
            total_retrieved += max;
        }

    }


    /**
     * Each page is saved as <start_nr>.xml in the folder, e.g. 101.xml, so a repeated start number
     * overwrites its earlier file.
     */
    public void getRecords(int start_nr){
        String status = "Retrieving "+ max + " records starting from #" + start_nr + " ... \n";
        echo(status);
        try{
            URL url = new URL(query);
            InputStream stream = url.openStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            File tmpFile = new File(path + File.separator + start_nr + ".xml");
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(tmpFile), "UTF-8");
            BufferedWriter bw = new BufferedWriter(out);
            String line = null;
            while((line=br.readLine())!=null){
                // The selected count is cut from just after selected=" up to two characters before
                // the line's end, which assumes the attribute is last and the line ends with ">.
                // The line written back keeps only the text from "retrieved" onward, so attributes
                // before it are dropped.
                if(line.startsWith("<records")){
                    int i = line.indexOf("selected") + "selected=\"".length();
                    selected = Integer.parseInt(line.substring(i, line.length()-2));
                    echo("SELECTED=" + selected);

                    i = line.indexOf("retrieved");
                    bw.write("<records " + line.substring(i) + "\n");
                }
                else
                    bw.write(line + "\n");
            }
            br.close();
            stream.close();
            bw.flush();
            bw.close();
            // The name is added only after the file is closed; an IOException skips it and is only
            // printed.
            filenames.add(path + File.separator + start_nr + ".xml");    
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    public void parseRecords(){
        echo(new Date() + "\tParsing SDSS abstracts ...\n");
        Records rs = null;

        echo(this.path);
        File folder = new File(path);
        File[] files = folder.listFiles();

        // The database connection is created lazily once and reused on later calls.
        if(db==null)
            db = new Database("wos");
        
        String project = "ADS_SDSS";
        // Fixed switches: records are always inserted, and the console dump is never shown.
        boolean InsertDB = true;
        boolean DisplayToConsole = false;
        int db_counter=0;
        for(File f: files){
            echo("Parsing " + f.getAbsolutePath() + "\n");
            rs = parseRecords(f);
            // Files that fail to unmarshal come back as null and are skipped.
            if(rs==null)
                continue;
            echo("RETRIEVED=" + rs.getRetrieved().intValue() + "\n\n");
            List<Record> list = rs.getRecord();
            if(InsertDB){
                // db_counter is the running total of insertADSRecords return values across all
                // files.
                db_counter+=db.insertADSRecords(list, project);
                echo(db_counter + " records inserted to the database\n");
            }
            
            if(DisplayToConsole){
                for(Record r: list){
                    ADSRec ads = new ADSRec(r);
                    echo(ads.toString() + "\n");
                }
            }
            
        }
    }

    /**
     * Builds a new JAXB context on every call and turns any failure into a printed stack trace and
     * a null result.
     */
    public Records parseRecords(File f) {
        try {
            JAXBContext context = JAXBContext.newInstance("edu.harvard.ads.schema.abs._1_0.abstracts",
                    getClass().getClassLoader());
            Unmarshaller um = context.createUnmarshaller();
            XMLInputFactory xif = XMLInputFactory.newFactory();
            // external entities in the downloaded XML are not resolved
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            Records rs;
            try (InputStream in = new FileInputStream(f)) {
                rs = (Records) um.unmarshal(xif.createXMLStreamReader(in));
            }
            return rs;
        }
        catch(UnmarshalException e){
            e.printStackTrace();
            return null;
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public void echo(String s){
        if(this.textarea==null)
            System.err.println(s);
        else
            textarea.append(s);
    }
    
}
