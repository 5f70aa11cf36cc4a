/*
 * Swing window that loads a web page into a read-only JEditorPane and shows its address in a text
 * field. Clicking a link loads the new page into the same pane. The constructor builds the start
 * address from the engine name and the query string, loads it, and then shows an 800x600 frame.
 */
package edu.rendanor.solvenor.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class WebSearch extends JFrame
    {
	private JTextField location;
	private JEditorPane contentsArea;
	
	URL url;
	
	public WebSearch(String engine, String us){
	    super("SolveNor: WebSearch - "+us);

	    location = new JTextField();	    
	    contentsArea = new JEditorPane();

	    contentsArea.setEditable(false);
	    // The listener reacts only to ACTIVATED events (clicks), not hover events.
	    contentsArea.addHyperlinkListener(new HyperlinkListener(){
	      @Override
	      public void hyperlinkUpdate(HyperlinkEvent event) {
	        if(event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	          getThePage(event.getURL().toString());
	        }
	      }
	    });
	    
	    String web = "";
	
	    try{web = URLEncoder.encode("http://www.google.com/search?q=example+query", "UTF-8");}
	    catch(UnsupportedEncodingException e){
	    	System.err.println(e.getMessage());
	    }
	    
	    // Only the exact string "AltaVista" selects the search; any other engine treats us as a
	    // PubMed id. In both cases us is appended without encoding.
	    if(engine.equals("AltaVista")){
	    	web = "http://altavista.com/web/results?q="+us;
	    } else{
	    	web = "http://www.ncbi.nlm.nih.gov/entrez/utils/pmfetch.fcgi?db=PubMed&id="+us+"&report=citation&mode=html";
	    }
	    
	    try { url = new URL(web); }
	    catch(MalformedURLException e) { e.printStackTrace(); }
	    catch(IOException ioe) { ioe.printStackTrace(); }
	    getThePage(url.toString());
	    
	    getContentPane().add(location);
	    getContentPane().add(new JScrollPane(contentsArea));
	
	    setSize(800, 600);
	    setVisible(true);
	    
    }
	
	  /**
	   * The address field is updated only after setPage succeeds, so on failure the stack trace is
	   * printed and the old page and address remain.
	   */
	  public void getThePage(String url){
		    try{
		      contentsArea.setPage(url);
		      location.setText(url);
		    } catch(IOException e){ e.printStackTrace(); }
	  }
}
