package solvenor.io.data.ads;

import solvenor.io.data.bib.PDate;

/**
 * The publication date of an ADS record, parsed from its pubdate element ("Mar 2008",
 * "2008" or "Mar 15 2008") the way bib.PDate reads it: a missing month counts as June and
 * a missing day as the 15th.
 */
public class ADS_Date {
    int year, month, date;

    public ADS_Date(String pubdate){
        PDate p = new PDate(pubdate == null ? "" : pubdate.trim());
        year = p.getYearInt();
        month = p.getMonth() == null ? 6 : p.getMonthInt();
        try {
            date = p.getDateInt();
        } catch (Exception e) {
            date = 15;
        }
    }

    public int getYear(){
        return year;
    }

    public int getMonth(){
        return month;
    }

    public int getDate(){
        return date;
    }

    /**
     * The publication date as days since January 1, 1970.
     */
    public float getTime(){
        return java.time.LocalDate.of(year, month, 1).plusDays(date - 1).toEpochDay();
    }
}
