/*
 * Wraps one ADS abstract record and turns its raw fields into flat strings and numbers. The
 * publication date is parsed once, when the object is built, and the year, month, date and time
 * getters all read from that parsed date. toWOS copies the first author, title, abstract,
 * keywords, source and year into a WOSRec.
 */
package solvenor.io.data.ads;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;

import java.util.List;

/**
 * A wrapper of a ADS arXiv record --ads.schema.abs._1_0.Record
 */
public class ADSRec {
    Record rec;
    /**
     * Built once from the record's pubdate in the constructor, so later getters never re-parse it.
     */
    ADS_Date date;

    public ADSRec(Record r){
        rec = r;
        date = new ADS_Date(rec.getPubdate());
    }

    /**
     * Joins the title parts with "::", e.g. ["A","B"] gives "A::B"; an empty list gives "".
     */
    public String getTitle(){
        String title = "";
        List<String> ts = rec.getTitle();
        for(int i=0; i<ts.size(); i++){
            title += ts.get(i);
            if(i<ts.size()-1)
                title += "::";
        }
        return title;
    }

    /**
     * Joins keywords with ";" and returns "" when the record has no keywords element, unlike
     * getKeywordList, which returns null in that case.
     */
    public String getKeywords(){
        String keywords = "";
        Record.Keywords ks = rec.getKeywords();
        if(ks!=null){
            List<String> kss = ks.getKeyword();
            for(int i=0; i<kss.size(); i++){
                keywords += kss.get(i);
                if(i<kss.size()-1)
                    keywords += ";";
            }
        }
        return keywords;
    }

    public List<String> getKeywordList(){
        Record.Keywords ks = rec.getKeywords();
        if(ks!=null) return ks.getKeyword();
        else return null;
    }

    public int getYear(){
        return date.getYear();
    }

    public int getMonth(){
        return date.getMonth();
    }
    
    public int getDate(){
        return date.getDate();
    }

    public float getTime(){
        return date.getTime();
    }

    /**
     * Joins author names with ";", e.g. ["X","Y"] gives "X;Y", and returns "" when the author list
     * is null.
     */
    public String getAuthors(){
        String au="";
        List<String> authors = rec.getAuthor();
        if(authors!=null){
            for(int i=0; i<authors.size(); i++){
               au += authors.get(i);
               if(i<authors.size()-1){
                   au += ";";
               }
           }
        }
        return au;
    }

    /**
     * Needs at least one author when the list is non-null, since it reads index 0 directly;
     * returns null only when the list itself is null.
     */
    public String getFirstAuthor(){
        List<String> authors = rec.getAuthor();
        if(authors!=null){
            return authors.get(0);
        }
        else return null;
    }

    public String getAbstract(){
        return rec.getAbstract();
    }

    public String getBibcode(){
        return rec.getBibcode();
    }

    public String getPY(){
        return String.valueOf(getYear());
    }

    public String toString(){
        StringBuffer buf = new StringBuffer();
        buf.append("Title: " + getTitle() + "\n");
        buf.append("Authors: " + getAuthors() + "\n");
        buf.append("Abstract: " + rec.getAbstract() + "\n");
        buf.append("Pubdate: " + getYear() + "-" + getMonth() + " Days: " + getTime() + "\n");
        buf.append("Journal: " + rec.getJournal() + "\n");
        buf.append("Keywords: " + getKeywords() + "\n");
        buf.append("BibCode: " + rec.getBibcode() + "\n");
        return buf.toString();
    }

    /**
     * Takes the text before the first dot or comma and strips a trailing " v" or ", v", e.g. "ApJ
     * v.123" gives the item "ApJ v", which becomes "ApJ". If the journal holds only separators,
     * split yields no items, the exception is caught, and the full journal string is returned.
     */
    public String getSource(){
        String journal = rec.getJournal();
        String so = journal;
        String[] items = journal.split("[\\.,]");
        try{
            so = items[0].replaceAll(", v$| v$", "");
        }
        catch(Exception e){
            System.err.println("ADSRec 129: " + so + "\t" + e.getMessage());
        }
        return so;
    }

    public String getVolume(){
        return rec.getVolume();
    }

    public String getPage(){
        return rec.getPage();
    }

    /**
     * A missing citation count is reported as 0, so a record with no count and a record with zero
     * citations look the same.
     */
    public int getCitations(){
        if(rec.getCitations()!=null)
            return rec.getCitations().intValue();
        else
            return 0;
    }

    /**
     * Only the year goes into the PDate; month and day are not carried over, and PY is read back
     * from that PDate so the two agree.
     */
    public WOSRec toWOS(){
        WOSRec w = new WOSRec();
        Author author = new Author(getFirstAuthor());
        w.setAuthor(author);
        w.setTitle(getTitle());

        w.setSummary(getAbstract());
        w.setKeywordDE(getKeywords());
        w.setSource(getSource()); // SO

        PDate pdate = new PDate();
        pdate.setYear(String.valueOf(getYear()));
        w.setPDate(pdate);

        w.setPY(pdate.getYear());
        return w;
    }

    /**
     * Returns the text between "?bibcode=" and "&link_type=", e.g.
     * "...?bibcode=B&link_type=ABSTRACT" gives "B"; both markers must be present, with the second
     * after the first.
     */
    public static String getBibcode(String url){
        int begin = url.indexOf("?bibcode=");
        int end = url.indexOf("&link_type=");
        return url.substring(begin+"?bibcode=".length(), end);
    }

    /**
     * It seems that the first four letters in the bibcode string
     * are the publication year.
     * @param bibcode
     * @return String
     */
    public static String getYearFromBibcode(String bibcode){
        // The bibcode must have at least four characters.
        return bibcode.substring(0, 4);
    }
}
