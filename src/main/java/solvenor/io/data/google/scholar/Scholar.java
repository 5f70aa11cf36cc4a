/*
 * Fetches a Google Scholar results page for a fixed query and shows its raw text in a Swing
 * window. The constructor runs the whole chain: formURL builds the request URL from query, getPage
 * reads the response, and showPage opens the window, which is skipped when either earlier step
 * fails and yields null. Failures go to the Log instead of being thrown.
 */
package solvenor.io.data.google.scholar;

import edu.rendanor.solvenor.io.Log;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Scholar {
	String query;
	URL queryURL;
	Log log;
	
	public Scholar(){
		log = new Log("Google Scholar Log", 1, true);
		query = "solvenor information visualization";
		queryURL = formURL();
		if( queryURL != null ){
			String page = getPage(queryURL);
			if( page == null ){
				return;
			}
			showPage(page);
		}
	}
	
	public String getQuery(){
		return query;
	}
	
	public URL formURL(){
		try {
			// Each whitespace character becomes '+'. For example, "solvenor information
			// visualization" becomes "solvenor+information+visualization". No other character is
			// encoded.
			return new URL("http://scholar.google.com/scholar?q="+query.replaceAll("\\s", "+")+"&hl=en&lr=");
		} catch (MalformedURLException e){
			log.out("Scholar(29): "+e.getMessage());
		}
		return null;
	}
	
	public String getPage(URL url){
		String content = null;
		try {
			// wait a random time up to 1 sec before the request
			Thread.sleep((long)(Math.random()*1000));
			URLConnection urlConn = url.openConnection();
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			BufferedReader br = new BufferedReader( new InputStreamReader( urlConn.getInputStream() ) );
			String line = null;
			StringBuffer buf = new StringBuffer();
			// Lines are rejoined with "\n", so the original line endings are not kept.
			while( (line = br.readLine()) != null ){
				buf.append(line+"\n");
			}
			br.close();
			content = buf.toString();
		} catch( Exception e ){
			log.out("Scholar(62): "+e.getMessage());
		}
		return content;
	}
	
	public void showPage(String pageText){
		JFrame frame = new JFrame("Google Scholar: "+query);
		JTextArea text = new JTextArea(30, 50);
		text.setText(pageText);
		Container c = frame.getContentPane();
		c.add( new JScrollPane(text) );
		frame.pack();
		frame.setLocationRelativeTo(null);
		// Closing the window disposes only this frame; it does not end the program.
		frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		frame.setVisible( true );
	}
	
	public static void main(String[] args){
		new Scholar();
	}

}
