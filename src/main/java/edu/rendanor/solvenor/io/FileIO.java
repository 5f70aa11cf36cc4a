/*
 * Wraps Swing file choosers and holds one reader pair and one writer pair of character streams for
 * the rest of the program. The instance choosers start in home, and openDir records the chosen
 * folder in dir; the static openFile needs no instance. Callers must call openReadFile or
 * openWriteFile before the matching getter or close method, because the stream fields stay null
 * until then and each open call replaces them.
 */
package edu.rendanor.solvenor.io;

import edu.rendanor.solvenor.io.filters.FileChooserFileTypeFilter;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileIO extends JFrame {

	/**
	 * Starting folder for every instance chooser; the no-argument constructor leaves it empty.
	 */
	private String home;
	private File dir;

	private FileReader fr;
	private BufferedReader br;
	private FileWriter fw;
	private BufferedWriter bw;

	public FileIO(String home) {
		this.home = home;
	}

	public FileIO() {
		this.home = "";
	}

	public File getDir() {
		return this.dir;
	}

	public void setDir(String path) {
		this.dir = new File(path);
	}

	public void setDir(File file) {
		dir = file;
	}

	public BufferedReader getBufferedReader() {
		return this.br;
	}

	public BufferedWriter getBufferedWriter() {
		return this.bw;
	}

	public void closeRead() throws IOException {
		fr.close();
		br.close();
	}

	public void closeWrite() throws IOException {
		fw.close();
		bw.close();
	}
	
	/**
	 * Shows a files-only chooser titled title over frame. On cancel it tells the user and returns
	 * null; any other result returns the chooser's selected file.
	 */
	public File locateFile(JFrame frame, String title){
		File file = null;
		JFileChooser jfc = new JFileChooser(home, new WindowsAltFileSystemView());
		jfc.setDialogTitle(title);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selection = jfc.showOpenDialog(frame);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane
				.showMessageDialog(this, "File selection is canceled!");
		}
		else{
			file = jfc.getSelectedFile();
		}
		return file;
	}

	/**
	 * Lets the user pick a folder, stores it in dir and returns the entries that
	 * InputFilenameFilter accepts. Cancel clears dir and returns null.
	 */
	public File[] openDir() {
		JFileChooser jfc = new JFileChooser(home, new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(this);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane
					.showMessageDialog(this, "File selection is canceled!");
			dir = null;
			return null;
		}
		dir = jfc.getSelectedFile();
		return dir.listFiles(new InputFilenameFilter());
	}
	
	/**
	 * Works like openDir() but applies the caller's filter, and dir holds the chosen folder
	 * afterwards.
	 */
	public File[] openDir(InputFilenameFilter filter){
		JFileChooser jfc = new JFileChooser(home, new WindowsAltFileSystemView());
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(this);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane
					.showMessageDialog(this, "File selection is canceled!");
			dir = null;
			return null;
		}
		dir = jfc.getSelectedFile();
		return dir.listFiles(filter);
	}

	public void openReadFile(File file) throws IOException {
		fr = new FileReader(file);
		br = new BufferedReader(fr);
	}

	/**
	 * FileWriter without an append flag starts the file empty, so any earlier content is
	 * overwritten.
	 */
	public void openWriteFile(File file) throws IOException {
		fw = new FileWriter(file);
		bw = new BufferedWriter(fw);
	}
	
	public static File openFile(String defaultDirPath, String title){
		File file = null;
		if(defaultDirPath == null)
			defaultDirPath = System.getProperty("user.home");
		JFileChooser jfc = new JFileChooser(defaultDirPath, new WindowsAltFileSystemView());
		jfc.setDialogTitle(title);
		// Folders can be chosen as well as files, and the filter below lists only names ending in
		// .viz.
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".viz",
		"SolveNor Visualization", false));
		int selection = jfc.showOpenDialog(null);
		if(selection == JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(null, "The file open operation is incomplete!");
			return file;
		}
		file = jfc.getSelectedFile();
		return file;
	}

}
