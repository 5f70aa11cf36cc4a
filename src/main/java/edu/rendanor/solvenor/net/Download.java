/*
 * Fetches a demo data file over HTTP as soon as it is constructed and copies it line by line into
 * a file in the current working directory. That directory is stored in dir and returned by getDir.
 * Unknown-host and no-route failures are reported in dialogs instead of being thrown.
 */
package edu.rendanor.solvenor.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

public class Download
{
	File dir;
	
	/**
	 * Construction blocks until the copy finishes or fails; dir stays null if the failure comes
	 * before it is assigned.
	 */
	public Download(){ download();}
	public File getDir(){ return dir;}
	
	public void download()
	{
		 try
		 {
			 String location= "/home/demo-user/demo/wos/download1990.txt";
			 JOptionPane.showMessageDialog(null, "Please wait while SolveNor downloading the demo data ...");
			 URL url=new URL("http://project.example/servlet/DataService.GetData?file="+location);
			 BufferedReader reader=new BufferedReader(new InputStreamReader(url.openStream()));
			 String line;
			 
			 File localFile=new File("download1990.txt");
			 dir=new File(".");
			 System.err.println(localFile.getAbsolutePath());
			 System.err.println(dir);
			 
			 BufferedWriter bw=new BufferedWriter(new FileWriter(localFile));

			 // readLine strips line terminators, so newLine writes each one back using the
			 // platform separator.
			 while((line=reader.readLine())!=null)
			 {
				 bw.write(line);
				 bw.newLine();
			 }

			 bw.flush();
			 bw.close();

			 reader.close();
		 }
		 catch(UnknownHostException e)
		 {
			 JOptionPane.showMessageDialog(null, "Unknown host. Abort.");
		 }
		 catch(NoRouteToHostException e)
		 {
			 JOptionPane.showMessageDialog(null, "Cannot reach remote host. Abort."); 
		 }
		 catch(Exception e){ e.printStackTrace();}
	}
	
	public static void main(String[] args)
	{
		new Download();
	}
}
