/*
 * Fetches the grant bibliography download page, keeps the links whose href lies under the storage
 * path for the chosen year, and saves each linked file into basePath/year. The constructor first
 * ensures both folders exist, showing a dialog and exiting if one cannot be made. It then fills
 * urls from the page and downloads them in order, so link collection must precede downloading.
 */
package solvenor.io.data.uspto.googlebulk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class DownloadFromGoogle {

	String baseDirPath,year;
	ArrayList<String> urls;

	public DownloadFromGoogle (String basePath,String year){
		this.year=year;
		baseDirPath=basePath;
		urls=new ArrayList<String>();

		File baseDir=new File(basePath);
		if ( !baseDir.exists() ){
			if ( !baseDir.mkdirs() ){
				JOptionPane.showMessageDialog(null, "Fail to create folder "+baseDir.getAbsolutePath()+".");
				System.exit(1);
			}
		}
		
		File yearDir = new File(basePath+File.separator+year);
		if ( !yearDir.exists() ){
			if ( !yearDir.mkdirs() ){
				JOptionPane.showMessageDialog(null, "Fail to create folder "+yearDir.getAbsolutePath()+".");
				System.exit(1);
			}
		}
		
		// downloadZipFiles iterates urls, so it depends on this call having filled the list first.
		parseBulkDownloadHTML();
		downloadZipFiles();

	}

	private void parseBulkDownloadHTML() {

		String stem="http://storage.googleapis.com/patents/grantbib/";
		URL oracle;
		try {
			oracle = new URL("http://www.google.com/googlebooks/uspto-patents-grants-biblio.html");
			BufferedReader in = new BufferedReader(
					new InputStreamReader(oracle.openStream()));
			String line;
			while ((line = in.readLine()) != null){
				// Only lines that begin exactly with the anchor prefix count; splitting on quotes
				// makes element 1 the href value, for example <a href="U">… gives U.
				if ( line.startsWith("<a href=\""+stem+year+"/")){
					String[] url=line.split("\"");
					urls.add(url[1]);
				}
			}

			in.close();
		} catch (MalformedURLException ex) {
			echo (63,ex.getMessage());
		} catch (IOException ex) {
			echo (65,ex.getMessage());
		}
	}
	
	private void downloadZipFiles(){
		
		for ( String url : urls ){
			downloadZipFile(url);
		}
	}

	private void downloadZipFile(String _url){
		
		echo (94,"downloading "+_url+" ... ");
		
		String[] names=_url.split("\\/");
		// The saved name is the last path segment, for example …/2012/x.zip gives x.zip.
		String filename=names[names.length-1];
		echo(98,filename);
		
		URL url;
		try {

			url =new URL(_url);
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();

			FileOutputStream out = new FileOutputStream(baseDirPath+File.separator+year+File.separator+filename);

			int numRead;
			byte[] b = new byte[1024];
			// read returns -1 at end of stream; each pass copies the 0 to 1024 bytes just read.
			while ((numRead = in.read(b)) >= 0) {
				out.write(b, 0, numRead);
			}
			out.flush();
			out.close();
			in.close();
		} catch (MalformedURLException ex) {
			echo (100,ex.getMessage());
		} catch (IOException ex) {
			echo (108,ex.getMessage());
		}
	}
	
	private void echo ( int line, String text ){
		// Messages go to stderr, tagged with the caller-supplied number.
		System.err.println("DownloadFromGoogle("+line+"): "+text);
	}
	
	private void parseZip() {
		
	}
	
	public static void main ( String args[] ){
		String basePath="D:\\Dropbox\\Data\\GoogleBulk\\";
		String year=JOptionPane.showInputDialog("Enter the year of the patents to download (e.g. 2007):");

		new DownloadFromGoogle(basePath,year);
	}


}
