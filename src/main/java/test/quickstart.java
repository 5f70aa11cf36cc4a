/*
 * Builds a small Swing launcher window with four buttons, and each button's listener opens a tool
 * in its own frame or runs a job when clicked. The last button downloads records, stores them in a
 * local database, optionally extracts phrases, exports the records to a text file and shuts the
 * database down. Child frames dispose on close, while the launcher window ends the program.
 */
package test;

import solvenor.io.data.ads.ADSReader;
import solvenor.io.data.ads.ADSWriter;
import solvenor.io.data.nsf.budgetrequests.RequestReaderView;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;
import solvenor.io.database.DatabaseView;
import solvenor.viz.DrawGraph;

import edu.rendanor.solvenor.terms.TaggerFactory;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class quickstart extends JFrame
{
	public quickstart()
	{
		super("Quick Start");
		Container c = getContentPane();
		c.setLayout(new GridLayout(4,1)); // 4 rows, 1 column. The number of rows should equal the number of components to be added.
		
		JButton NSFRequestReviewViewButton = new JButton("solvenor.io.data.nsf.budgetrequests.RequestReader");
		NSFRequestReviewViewButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String data = "C:\\Jordan\\Projects\\0 - Foresights\\NSF-FY Budget Requests";
				RequestReaderView requestreaderview = new RequestReaderView(data);
				JFrame frame = new JFrame("NSF Budget Request: Data Import");
				Container c = frame.getContentPane();
				c.add(requestreaderview);
				frame.pack();
				// Disposing, rather than exiting, lets this frame close while the launcher and any
				// other open tool windows keep running.
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);
			}
		});
		c.add(NSFRequestReviewViewButton);

		// Control Panel for Database
		JButton DatabaseViewButton = new JButton("solvenor.io.database.DatabaseView");
		DatabaseViewButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				DatabaseView databaseview = new DatabaseView();
				JFrame frame = new JFrame("Database Control Panel");
				Container c = frame.getContentPane();
				c.add(databaseview);
				frame.setSize(700,700);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);
			}
		});
		c.add(DatabaseViewButton);
		
		// Draw a network
		JButton DrawGraphButton = new JButton("solvenor.viz.DrawGraph");
		DrawGraphButton.setToolTipText("Input the name of a .txt file");
		DrawGraphButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancelling the dialog gives null, which is passed to DrawGraph as it is.
				String project = JOptionPane.showInputDialog("What is the project's name? (e.g. nsf-cise)");
				new DrawGraph(project);
			}
		});
		c.add(DrawGraphButton);

		// download and create a database with arXiv data and export in ISI format
		JButton ADSReaderButton = new JButton("solvenor.io.data.ads.ADSReader");
		ADSReaderButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				final int nrows=7;
				ADSReader adsr = new ADSReader(nrows);
				ArrayList<WOSRec> arXivRecs = adsr.getWOSRecords("arXiv");
				String dbname = "wos";
				System.err.println(new Date() + "\tInitializing database ...");
				boolean exists = Database.Exists(dbname); // asked before connecting, which makes the files
				Database db = new Database(dbname);
				// Tables are created only for a new database, so later runs insert into the tables
				// already there.
				if (!exists)
					db.createTables();
				db.insertWOSRecords(arXivRecs, "arXiv");

				boolean tagging = false;

				if (tagging)
				{
					// This replaces the downloaded list with the records read back from the
					// database, so the export below writes these reloaded records instead.
					arXivRecs = db.getTextFields("arXiv"); // load from the database
					MaxentTagger tagger = TaggerFactory.getMaxentTagger();
					if (tagger != null)
					{
						int min=2, max=4;
						WOSRec.initStopwordsPlus();
						WOSRec.initAliasDictionary();
						int counter = 0;
						for (WOSRec r: arXivRecs)
						{
							db.insertPhrases(r, true, r.extractTitlePhrases(tagger, min, max));
							db.insertPhrases(r,false, r.extractSummaryPhrases(tagger, min, max));
							counter++;
							// Progress goes to stderr: the count every 10 records joined by "..",
							// and a line break after each hundred, e.g. "10..20..…90..100".
							if (counter%10==0) { System.err.print(counter); if (counter%100==0) System.err.println(); else System.err.print(".."); }
						}
					}
				}

				// The record count goes into the file name, so a list of 7 records is written to
				// downloadADS7.txt in the working directory.
				ADSWriter.exportInISIExportFormat(new File("downloadADS"+arXivRecs.size()+".txt"), arXivRecs);

				db.shutdown();
			}
		});

		c.add(ADSReaderButton);
		
		pack();
		setVisible(true);
		// Unlike the child frames, closing this launcher ends the whole program.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public static void main(String args[])
	{
		// The constructor builds and shows the window by itself, so no reference needs to be kept.
		new quickstart();
	}
}
