/*
 * Shows the citation bursts in a map as an HTML table in a window, one row per item with its year,
 * burst strength, burst span and a text bar across the years first to last. The constructor asks
 * for the node type and a row count, copies the map's values into a list and renders it once. The
 * sort button flips SortByWeight and calls format() again. format() sorts the shared list, trims
 * it to the requested count and builds the page. Clicked DOI links are opened in the system
 * browser.
 */
package edu.rendanor.solvenor.util.timeseries;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.terms.BurstWord;
import edu.rendanor.solvenor.terms.BurstWordComparator;
import edu.rendanor.solvenor.terms.BurstWordComparatorByWeight;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ViewBurstHistory extends JFrame implements HyperlinkListener {
  
  JButton sortButton, closeButton;
  JEditorPane htmlPane;
  Map<String, BurstWord> burstmap;
  /**
   * topN is kept as the raw dialog text and parsed again on every format() call; it is also
   * printed as typed in the page heading.
   */
  String project_home, type, topN;
  int first, last;
  /**
   * True sorts by burst weight, false by the beginning year; it also picks which column is shown
   * in bold.
   */
  boolean SortByWeight;
  /**
   * Holds the map's values, and after the first format() call only the top topN of them, so a
   * later re-sort by year orders just those rows.
   */
  List<BurstWord> list;

  
  public ViewBurstHistory(Map<String, BurstWord> burstmap,  String project_home, int first, int last) {
    setTitle("View Citation Burst History");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    
    this.burstmap = burstmap;
    this.project_home = project_home;
    this.first = first;
    this.last = last;
    
    htmlPane = new JEditorPane();
    htmlPane.setEditable(false);
    htmlPane.addHyperlinkListener(this);
    htmlPane.setContentType("text/html");
    
    type = "References";
    type = JOptionPane.showInputDialog(null, "What is the node type?\nReferences\nTerms\nKeywords\nCited Authors\nCiting Authors\nInstitutions\nCountries", type);
    
    // A cancelled or empty dialog leaves type null or blank, so the label falls back to
    // References.
    if (type == null || type.length() == 0) type = "References";
    
    list = new ArrayList<BurstWord>();
    for (Iterator<String> items=burstmap.keySet().iterator(); items.hasNext();) {
      BurstWord item = burstmap.get(items.next());
      list.add(item);
    }
    // max is the count before any trimming, so the prompt reports every item that has a burst.
    int max = list.size();
    topN = "20";
    topN = JOptionPane.showInputDialog(null, max + " " + type + " have citation bursts.\n"
        + "Enter how many " + type +" to be included (1..." + max + "): ", topN);
    
    // The first render is sorted by weight, matching the button's initial label, which offers the
    // other order.
    SortByWeight = true;
    String content = format();
    htmlPane.setText(content);
    
    sortButton = new JButton("Sort by the Beginning Year of Burst");
    sortButton.setToolTipText("Toggle the field to sort: weight or year");
    sortButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        update_format();
      }
    });
    
    closeButton = new JButton("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    
    contentPane.add(new JScrollPane(htmlPane), BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(sortButton);
    buttonPanel.add(closeButton);
    
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    
    setSize(1000, 800);
    setLocationRelativeTo(null);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setVisible(true);
  }
  
  private void close() { dispose(); }

  /**
   * Only ACTIVATED events (clicks) open a link; hover enter and exit events are ignored.
   */
  public void hyperlinkUpdate(HyperlinkEvent event) {
    if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      String url = event.getURL().toExternalForm();
      BareBonesBrowserLaunch.openURL(url);
    }
  }
  
  private void update_format() {
    // The button label always names the order the next click will switch to, not the current one.
    SortByWeight = !SortByWeight;
    if (SortByWeight == false) {
      sortButton.setText("Sort by Strengths of Burst");
    } else {
      sortButton.setText("Sort by the Beginning Year of Burst");
    }
    String content = format();
    htmlPane.setText(content);
    repaint();
  }
  
  private String format() {
    List<BurstWord> list2 = list;
    
    try {
      // A null or non-numeric topN throws here, and the empty catch below then leaves the list
      // unsorted and untrimmed.
      int limit = Integer.parseInt(topN);
      if (SortByWeight == true) {
        Collections.sort(list, new BurstWordComparatorByWeight());
      } else {
        Collections.sort(list, new BurstWordComparator());
      }
  
      if (list.size() > limit) {
        list2 = list.subList(0, limit);
      } else {
        list2 = list;
      }
      // Storing the sublist back into list makes the trim persist across later calls.
      list = list2;
    }
    catch (Exception e) {
    }
    
    String header = "<html><title>View Citation Burst History</title><body><div align=center><h1>Top " + topN 
        + " " + type + " with Strongest Citation Bursts</h1>";
    String footer = "</table></div></body></html>";
    
    String content = "<table><th>" + type + "</th><th>Year</th><th>Strength</th><th>Begin</th><th>End</th><th>" + first + " - " + last + "</th>";
    for (BurstWord item:list2) {
      int begin = item.begin;
      int end = item.end;
      // Items with a negative begin get no row.
      if (begin < 0) continue;
      // Clamping end keeps the burst segment of the bar from running past the last year.
      if (end > last) {
        end = last;
      }
      float weight = item.weight;
      String key = item.word;
      
      key = key.replace("@PHRASE", "");
      
      // get the year from a reference of the form "Author, year, SOURCE, volume, page"
      int year = first;
      int year0 = first;
      try {
        // For "Smith J, 2005, NATURE, 12, 34" the second field gives 2005; keys with fewer fields
        // or a non-numeric second field keep first.
        year = Integer.parseInt(key.split(", ")[1]);
        year0 = year;
      }
      catch (ArrayIndexOutOfBoundsException | NumberFormatException x) {
      }
      // year0 keeps the parsed year for the Year column, while year is clamped so the bar never
      // starts before first.
      if (year < first) year = first;
      
      // Is the key a reference with DOI?
      if (key.indexOf(", DOI ") > 0) {
        try {
          int pos = key.indexOf(", DOI ");
          // The second substring skips the six characters of ", DOI ", so "X, 2005, J, DOI
          // 10.1/ab" yields doi "10.1/ab" and the key becomes "X, 2005, J, " followed by a DOI
          // link.
          String doi = key.substring(pos).substring(6);
          String url = "<a href=\"http://dx.doi.org/" + URLEncoder.encode(doi, "UTF-8") + "\">DOI</a>";
          key = key.substring(0, pos) + ", " + url;
        }
        catch (UnsupportedEncodingException ex) {
          Logger.getLogger(ViewBurstHistory.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
      // With first 2000, last 2010, year 2003, begin 2005 and end 2007 the bar has 3 pale cells, 2
      // cells before the burst, 3 taller red cells and 3 cells after, 11 in all, one per year.
      String bar = "";
      bar += "<span style=\"color:#CFECEC\">";
      for (int i=first; i<year; i++) {
        bar+="▂";
      }
      bar += "</span>";
      
      bar += "<span style=\"color:#46C7C7\">";
      for (int i=year; i<begin; i++) {
        bar+="▂";
      }
      bar += "</span>";
      
      bar += "<span style=\"color:#FF0000\">";
      for (int i=begin; i<=end; i++) {
        bar+="▃";
      }
      bar += "</span>";
      
      if (end < last) {
        bar += "<span style=\"color:#46C7C7\">";
        for (int i=end+1; i<=last; i++) {
          bar+="▂";
        }
        bar += "</span>";
      }
      
      // The column that matches the current sort order is shown in bold.
      String w_column = "<b>" + weight + "</b>";
      String begin_column = "<b>" + begin + "</b>";
      if (SortByWeight == false) {
        w_column = String.valueOf(weight);
      } else {
        begin_column = String.valueOf(begin);
      }
      
      // for each item, we will add a row
      String row = "<tr><td>" + key + "</td><td>" + year0 + "</td><td align=right>" + w_column + "</td><td>" + begin_column + "</td><td>" + end + "</td><td>" + bar + "</td></tr>";
      
      content+=row;
      
    }
    
    return header + content + footer;
  }
  
  public static void main(String[] args) {
    int first_year = 1976;
    int last_year = 2013;
    String project_home = "D://SolveNorIII//";
    // Uses a fixed year range and project folder to load the burst map and open the viewer.
    Map<String, BurstWord> historyMap = HistoryPlot.loadBurstOut(project_home, first_year, last_year);
    new ViewBurstHistory(historyMap,  project_home, first_year, last_year);
  }
}
