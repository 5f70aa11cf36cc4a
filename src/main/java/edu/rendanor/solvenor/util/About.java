/*
 * Shows a fixed-size window with a scrollable HTML page and a red logging notice with buttons
 * below it. The page lists the given version, build and expiry strings, runtime and system
 * properties, and the local host name and address. It also carries citations and links. When a
 * main window is passed, Agree disposes this frame, shows the main window and logs consent, while
 * Disagree logs refusal and exits the JVM. When it is null, a single Close button disposes the
 * frame and logs a help event. Clicked links open in the external browser.
 */
package edu.rendanor.solvenor.util;

import solvenor.analytics.LogGenerator;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.SolveNor;
import edu.rendanor.solvenor.VersionControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Doubles as a startup consent dialog when a SolveNor window is passed, and as a plain About box
 * when it is null.
 */
public class About extends JFrame implements HyperlinkListener {

    /**
     * disagreeButton stays null outside consent mode, which the panel code checks before adding
     * it.
     */
    JButton agreeButton, disagreeButton;
    JEditorPane htmlPane;
    /**
     * Main window to reveal after consent; null selects the plain About mode.
     */
    SolveNor cs;

    public About(String version, String built, String expire, SolveNor solvenor) {

        super();
        setTitle("About SolveNor");
        this.cs = solvenor;
	// Non-public builds show N/A instead of the given expiry.
	if (!VersionControl.PublicRelease)
		expire = "N/A";
	// Stays empty when the local host lookup fails, so the page then has no Host line.
	String ip = "";
	try { 
	         InetAddress addr = InetAddress.getLocalHost(); 
	         byte[] ipAddr = addr.getAddress(); 
	         String ipAddrStr = ""; 
	         for (int i=0; i<ipAddr.length; i++) { 
	           if (i > 0) { 
	             ipAddrStr += "."; 
	           } 
	           ipAddrStr += ipAddr[i]&0xFF; 
	         } 
		ipAddrStr = LogGenerator.getIP();
	         String hostname = addr.getHostName(); 
		 // The Host line shows the local host name and the address returned by
		 // LogGenerator.getIP().
		 ip = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Host: " + hostname + " " + ipAddrStr + "<br>";
	} catch(UnknownHostException e) { 
	}		
        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());

        htmlPane = new JEditorPane();
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(this);
        htmlPane.setContentType("text/html");
        htmlPane.setText(
	"<html><body style=\"background-color:#F1F1F1;\">"
        + "<h1>&nbsp;&nbsp;<b><i><a href=http://solvenor.example/solvenor>SolveNor</a></i></b></h1>"
	+ "&nbsp;&nbsp;&nbsp;(c) 2003-" + Calendar.getInstance().get(Calendar.YEAR) + " Jane Doe. All rights reserved."
        + "<hr>"
        + "<h2>&nbsp;&nbsp;System Information</h2>"
	+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;SolveNor Version: " + version + "<br>"
        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Built: " + built + "<br>"
        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Expire: " + expire + "<br>"
	+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Requires Java SE Runtime (JRE) 1.7.0_06-b24 or later. Java HotSpot 64-Bit Server VM<br>"
	+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Processors: " + Runtime.getRuntime().availableProcessors() + "<br>"
        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Java: " + System.getProperty("java.vm.name") + "<br>"
        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Java Home: " + System.getProperty("java.home") + "<br>"
	+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;JRE Version: " + System.getProperty("java.runtime.version") + "<br>"
	+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Platform: " + System.getProperty("os.name") + "<br>"
	+ ip
        + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Country: " + System.getProperty("user.country") + "<br>"
        + "<h2>&nbsp;&nbsp;How to Cite SolveNor</h2>"
	+ "<ol>"
	+ "<li>Doe, J. (2006) SolveNor II: Detecting and visualizing emerging trends and transient patterns in scientific literature. " +
        "Journal of the American Society for Information Science and Technology, 57(3), 359-377. "
        + "<a href=http://solvenor.example/solvenor/doc/jasist2006.pdf>PDF</a></li>"
	+ "<li>Doe, J. (2004) Searching for intellectual turning points: Progressive Knowledge Domain Visualization. Proc. Nat. Acad. Sci., 101(Suppl.):5303-5310."
	+ "<a href=http://www.pnas.org/cgi/reprint/0307513100v1.pdf>PDF</a></li>"
	+ "</ol>"
        + "<h2>&nbsp;&nbsp;Videos</h2>"
        + "<ol>"
        + "<li><a href=http://solvenor.example/solvenor/videos/3.6.R2/1_launch.swf>How to Launch SolveNor</a></li>"
        + "<li><a href=http://solvenor.example/solvenor/videos/3.6.R2/2_visualize_clustering_labeling.swf>How to Generate Clusters and Label Them</a></li>"
        + "<li><a href=http://solvenor.example/solvenor/videos/3.6.R2/3_cluster_view.swf>Exploring patterns with the Cluster View</a></li>"
        + "<li><a href=http://solvenor.example/solvenor/videos/3.6.R2/4_timeline_view.swf>Exploring patterns with the Timeline View</a></li>"
        + "</ol>"
	+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href=http://solvenor.example/solvenor/tutorial.html>Tutorial</a>"
	+ "&nbsp;&nbsp;<a href=http://www.geovista.psu.edu/resources/flyers/NEVAC_Thrust-2d_SolveNor_final.pdf>Flyer</a>"
	+ "&nbsp;&nbsp; More under the Help menu inside ..."
	+ "<br>"
        + "<h2>&nbsp;&nbsp;Acknowledgements</h2>"
	+ "<ul type=\"circle\">"
	+ "<li>National Science Foundation (NSF) Grant No. <a href=http://solvenor.example/projects/sdss/>IIS-0612129</a></li>"
	+ "<li>Northeast Visualization and Analytics Center (<a href=http://www.geovista.psu.edu/NEVAC/>NEVAC</a>)/Department of Homeland Security (DHS)</li>"
	+ "<li>Thomson Reuters Citation Analysis Research Award (<a href=http://www.asis.org/awards/isi_citation.html>2002</a>)</li>"
	+ "</ul>"
        +"</body></html>");

	if(cs != null){
		agreeButton = new JButton("Agree");
		disagreeButton = new JButton("Disagree");
		disagreeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Logged before System.exit because the JVM ends there and nothing after it in
				// this handler runs.
				LogGenerator.save("Opening","Consent","Disagree");
				System.exit(0);
				
			}
		});
	}else{
		agreeButton = new JButton("Close");
	}
	
        // One handler serves both Agree and Close; close() tells the two modes apart by whether cs
        // is null.
        agreeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });

        c.add(new JScrollPane(htmlPane), BorderLayout.CENTER);

        JPanel p = new JPanel();
	
	JLabel warning = new JLabel("Note: SolveNor may log user driven events for scholarly purposes. Do not proceed if you do not agree.");
	warning.setForeground(Color.red);
	p.add(warning);

        p.add(agreeButton);
	if(disagreeButton != null)
		p.add(disagreeButton);

        c.add(p, BorderLayout.SOUTH);

        this.setSize(1000, 820);
        this.setLocationRelativeTo(null);
        // Closing with the title-bar button only disposes the frame without calling close(), so in
        // consent mode the main window stays hidden and nothing is logged.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The frame shows itself at the end of the constructor, so callers only need to construct
        // it.
        this.setVisible(true);
    }

    /**
     * Disposes first, then either reveals the main window and records Agree, or records that the
     * About box was closed.
     */
    private void close() {
        this.dispose();
	if(cs!=null){
		cs.setVisible(true);
		LogGenerator.save("Opening","Consent","Agree");
	}else{

		LogGenerator.save("Help","About","Close");
	}
    }

    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks are handled; hover enter and exit events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String url = event.getURL().toExternalForm();
            BareBonesBrowserLaunch.openURL(url);
        }
    }

    /**
     * Opens the page standalone in About mode with sample version strings and no main window.
     */
    public static void main(String[] args) {
        String version = "2.2.R5";
        String built = "January 31, 2010";
	String expire = "July 1, 2010";
        new About(version, built, expire, null);
    }
}
