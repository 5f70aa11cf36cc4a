/*
 * Writes log text to standard error or to a file under the .solvenor folder in the user's home,
 * depending on channel, and can show solvenor.log in a read-only window. A file log goes through a
 * buffer, so its text may not reach disk until close, which must be the last call.
 */
package edu.rendanor.solvenor.io;

import java.awt.Container;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Log {
	/**
	 * Channel codes checked in out and close; with any other value both methods do nothing.
	 */
	public final static int SystemErr = 1;
	public final static int LocalFile = 0;
	
	int channel;
	File logfile;
	BufferedWriter bw;
	FileWriter fw;
	String EoL;

	/**
	 * Only the LocalFile channel opens solvenor.log, appending to it or truncating it according to
	 * append, and then writes a five-line header with name and the current date.
	 */
	public Log(String name, int channel, boolean append) {
		this.channel = channel;
		if (channel == LocalFile) {
			try {
				logfile = new File(System.getProperty("user.home")
						+ File.separator + ".solvenor" + File.separator
						+ "solvenor.log");
				fw = new FileWriter(logfile, append);
				bw = new BufferedWriter(fw);

				bw.write("#\n");
				bw.write("#    SolveNor logfile     \n");
				bw.write("#    Class:\t" + name + "\n");
				Date date = new Date();
				bw.write("#    Date:\t" + date.toString() + "\n");
				bw.write("#\n");
			} catch (IOException e) {
				System.err.println("Log(41): " + e.getMessage());
			}
		}
	}
	
	/**
	 * Always makes a file log. The FileWriter truncates filename and no header is written. view
	 * reads only solvenor.log, so logs under other names do not appear there.
	 */
	public Log(String filename){
		this.channel = LocalFile;
		try{
			logfile = new File(System.getProperty("user.home")
					+ File.separator + ".solvenor" + File.separator
					+ filename);
			fw = new FileWriter(logfile);
			bw = new BufferedWriter(fw);
		} catch (IOException e) {
			System.err.println("Log(55): " + e.getMessage());
		}
	}

	public void out(String s) {
		if (channel == SystemErr)
			System.err.print(s);
		else if (channel == LocalFile) {
			try {
				bw.write(s);
			} catch (IOException e) {
				System.err.println("Log(69): " + e.getMessage());
			}
		}
	}

	public void close() {
		if (channel == LocalFile) {
			try {
				bw.flush();
				bw.close();
				fw.flush();
				fw.close();
			} catch (IOException e) {
				System.err.println("Log(82): " + e.getMessage());
			}
		}
	}

	/**
	 * Copies solvenor.log line by line into a 30-row, 80-column text area in a new window. Closing
	 * the window disposes only that window. Read and window errors are printed to standard error.
	 */
	public static void view() {
		try {
			File log = new File(System.getProperty("user.home")
					+ File.separator + ".solvenor" + File.separator
					+ "solvenor.log");
			if (!log.exists()) {
				JOptionPane.showMessageDialog(null, "Log file is not found.");
				return;
			}

			FileReader fr = new FileReader(log);
			BufferedReader br = new BufferedReader(fr);

			JFrame frame = new JFrame("SolveNor Log - "
					+ log.getAbsolutePath());
			Container container = frame.getContentPane();

			JTextArea page = new JTextArea(30, 80);
			page.setEditable(false);
			container.add(new JScrollPane(page));

			String line = null;
			while ((line = br.readLine()) != null)
				page.append(line + "\n");

			br.close();
			fr.close();

			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		} catch (Exception e) {
			System.err.println("Log(114): " + e.getMessage());
		}
	}
}
