/*
 * Reads every .xml file in a directory, takes the rating and content pairs out of their Review
 * elements, and sorts them by rating into three text files. The constructor drives the whole run.
 * It calls parse on each .xml file, which appends to the shared reviews vector. It then calls
 * split once, which writes that vector out.
 */
package edu.rendanor.solvenor.data.amazon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits reviews into three text files: positive.txt, negative.txt and neutral.txt
 * Each line represents a review: rating, rating, content of the review.
 */
public class XMLReader
{
	/**
	 * Directory listing taken by the constructor; only entries whose names end in .xml are parsed.
	 */
	File[] files;
	
	/**
	 * Shared between parse, which appends to it, and split, which reads it; it is only created
	 * when the path exists.
	 */
	Vector<Review> reviews;
	
	public XMLReader(String path)
	throws FileNotFoundException, IOException
	{
		File dir = new File(path);
		
		// When the path is missing, nothing is parsed or written and both fields stay null.
		if(dir.exists()){
			files = dir.listFiles();
			reviews = new Vector<Review>();
			
			for(File f: files)
				if(f.getName().endsWith(".xml"))
					parse(f);
			
			// split runs once after all files are parsed, so each output file holds the reviews of
			// the whole directory.
			split();
		}
		else{
			System.err.println("File not found: "+dir.getAbsoluteFile());
		}
		
	}
	
	/**
	 * Sentiment analysis requires training data that contain texts and their rating/score.
	 * The rating must be a floating number (i.e. 1.0, 2.0, 3.0, 4.0, 5.0)
	 * Each line represent a review.
	 * Format: rating, rating, content
	 * 
	 * @throws IOException
	 */
	public void split()
	throws IOException
	{
		System.err.println("There are "+reviews.size()+" reviews.");
		
		// Relative names put the three files in the process's working directory, and each run
		// overwrites them.
		File positive = new File("positive.txt");
		File negative = new File("negative.txt");
		File neutral = new File("neutral.txt");
		FileWriter fwp = new FileWriter(positive);
		FileWriter fwn = new FileWriter(negative);
		FileWriter fwe = new FileWriter(neutral);
		
		BufferedWriter bwp = new BufferedWriter(fwp);
		BufferedWriter bwn = new BufferedWriter(fwn);
		BufferedWriter bwe = new BufferedWriter(fwe);
		
		int pos = 0;
		int neg = 0;
		int neu = 0;
		for(Review r: reviews){
			float rating = r.getRating();
			String content = r.getContent();
			// A rating of 4.0 or more is positive and 2.0 or less is negative; anything between,
			// such as 3.0 or 2.5, is neutral. The float prints with its decimal, so a rating of 5
			// is written as "5.0, 5.0, ...".
			if(rating >= 4){
				bwp.write(rating+", "+rating+", "+content+"\n");
				pos++;
			}
			else if(rating <= 2){
				bwn.write(rating+", "+rating+", "+content+"\n");
				neg++;
			}
			else{
				bwe.write(rating+", "+rating+", "+content+"\n");
				neu++;
			}
		}
		bwp.flush();
		bwn.flush();
		bwe.flush();
		fwp.flush();
		fwn.flush();
		fwe.flush();
		
		System.err.println("output "+pos+" positive reviews: "+positive.getAbsoluteFile());
		System.err.println("output "+neg+" negative reviews: "+negative.getAbsolutePath());
		System.err.println("output "+neu+" neutral reviews: "+neutral.getAbsolutePath());
	}
	public void parse(File f)
	throws FileNotFoundException, IOException
	{
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
		String line = null;
		StringBuffer buf = new StringBuffer();
		// Each line is trimmed, stripped of escaped br tags and joined to the rest with a single
		// space. The patterns below lack DOTALL, so they can only match elements that were spread
		// over several lines because of this joining.
		while((line=br.readLine())!=null){
			line = line.replace("&lt;br /&gt;", "").trim();
			if(line.length()>0){
				buf.append(line+" ");
			}
		}
		br.close();
		fr.close();
		String data = buf.toString();
		Pattern r = Pattern.compile("<Review>(.*?)</Review>");
		// Within one Review, each Rating followed by a Content yields a Review object, and the
		// non-greedy groups stop at the first closing tag. A rating that is not a number makes
		// Float.parseFloat throw NumberFormatException, which ends the run.
		Pattern xPattern =Pattern.compile("<Rating>(.*?)</Rating>.*?<Content>(.*?)</Content>");
		
		Matcher m = r.matcher(data);
		while(m.find()){
			String review = m.group(1);
			Matcher m1 = xPattern.matcher(review);
			while(m1.find()){
				String rating = m1.group(1);
				String content = m1.group(2);
				Review rev = new Review(Float.parseFloat(rating), content);
				reviews.add(rev);
			}
		}
	}
	public static void main(String[] args)
	throws FileNotFoundException, IOException
	{
		String path = "C:\\temp\\TheDaVinciCode-3068";
		new XMLReader(path);
	}
}
