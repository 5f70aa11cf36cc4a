package edu.rendanor.solvenor.time;

import java.util.Calendar;
import java.util.GregorianCalendar;

/* Dates - produces the current date or a future date 
*        based on information from the calendar
*/

public class Dates {
  private String currentDate;
  private int year;
  private int month;
  private int day;
  private int hour;
  private int minute;
  private int second;
  private String[] months = new String[] {"January", "February", "March", "April", "May", "June",
    "July", "August", "September", "October", "November", "December"};

  // constructor reads the current date and time from the calendar
  public Dates() {
    // All fields are a snapshot taken once at construction, so the getters do not advance as the
    // clock moves.
    Calendar c = new GregorianCalendar();
    int era = c.get(Calendar.ERA);
    year = c.get(Calendar.YEAR);
    month = c.get(Calendar.MONTH);
    day = c.get(Calendar.DATE); // month day, 1..31
    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
    // Calendar.MONTH is 0-based (January is 0), so it indexes the months array directly.
    currentDate = months[month] + " " + day + ", " + year;
    hour = c.get(Calendar.HOUR_OF_DAY);
    minute = c.get(Calendar.MINUTE);
    second = c.get(Calendar.SECOND);
  }

  public String getCurrentTime() {
    // Fields are not zero-padded; 9:05:07 comes out as "9:5:7".
    return hour + ":" + minute + ":" + second;
  }
  
  public String getCurrentDate() {
    return currentDate;
  }

  // return future date
  public String getFutureDate(int mth) {
    // Example: month 10 (November) plus 3 gives 13, which becomes 1 (February) of the next year.
    int futureMonth = month + mth;
    int futureYear = year;
    if(futureMonth >= 12) {
      futureMonth = futureMonth -12;
      futureYear++;
    }
    return months[futureMonth] + " " + day + ", " + futureYear;
  }

  public int getYear() {
    return year;
  }
}
