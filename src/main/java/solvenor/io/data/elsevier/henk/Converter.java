/*
 * Reads a tagged plain-text bibliographic export line by line, builds one WOSRec per entry, and
 * writes every collected record back out in ISI export format. The main loop branches on the
 * three-character tag that starts each line. Fields that span several lines (authors, title,
 * keywords, abstract, addresses) are read by inner loops that keep reading until the next expected
 * tag, and they leave that tag line in `line`. The blocks after them then handle that line in the
 * same pass, so their order follows the order of the tags in the file. A record is complete when
 * its PG line arrives.
 */
package solvenor.io.data.elsevier.henk;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Converter {

	public static void main(String[] args) {
		// Both the input and the output file live in this fixed directory.
		String path = "D:\\Dropbox\\Projects\\Elsevier-Client\\data1996_2012\\";
		
		String infilename = "xdownload_renewable energy.txt";
		File in = new File(path + infilename) ;
		// The result is only printed; a missing file surfaces as the FileNotFoundException caught
		// at the end.
		if (in.exists()) {
			System.err.println("File exists");
		} else {
			System.err.println("File does not exist");
		}
		
		try {
			FileReader fr = new FileReader(in);
			BufferedReader br = new BufferedReader(fr);
			
			String line = "";
			WOSRec rec = null;
			ArrayList<WOSRec> recs = new ArrayList<WOSRec>();
			
			int cnt = 0;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("FN ") || line.startsWith("PT ")) {
					continue;
				}
				
				// A record starts at AU. A first author value that itself begins with "TI " means
				// there is no author, so an "Anonymous" author is set and the TI block below reads
				// the rest of the line as the title.
				if (line.startsWith("AU ")) {
					rec = new WOSRec();
					
					line = line.substring(3);
					if (!line.startsWith("TI ")) {
						Author au = parseAuthor(line);
						if (au != null) {
							rec.setAuthor(au);
						}
						
						// Continuation author lines lose their three-character indent; the loop
						// stops on the TI line, which is left in `line` for the title block.
						while ((line = br.readLine()) != null && !line.startsWith("TI ")) {
							line = line.substring(3);
							au = parseAuthor(line);
							if (au != null) {
								rec.addAuthor(au);
							}
						}
					} else {
						Author au = new Author();
						au.setLastname("Anonymous");
						au.setFirstname("-");
						rec.setAuthor(au);
					}
				}
				
				// The title is stored only once SO is reached, with continuation lines joined by
				// single spaces; lines of three characters or fewer add nothing.
				if (line.startsWith("TI ")) {
					String ti = line.substring(3) ;
					while ((line = br.readLine()) != null) {
						if (line.startsWith("SO ")) {
							rec.setTI(ti);
							break;
						}
						if (line.length() > 3) {
							ti += " "  + line.substring(3);
						}
					}
				}
				
				if (line.startsWith("SO ")) {
					rec.setSO(line.substring(3));
					continue;
				}
				
				if (line.startsWith("DT ")) {
					continue;
				}
				
				if (line.startsWith("ID")) {
					String ids = line.substring(3);
					// Continuation lines are appended trimmed and with no separator, so "solar;
					// wind;" followed by "hydro" gives "solar; wind;hydro", which splits into
					// solar, wind and hydro with blank pieces dropped.
					while ((line = br.readLine()) != null) {
						if (line.startsWith("AB ")) {
							String[] idss = ids.split(";");
							ArrayList idlist = new ArrayList();
							for (String d : idss) {
								if (!d.trim().isEmpty()) {
									idlist.add(d.trim());
								}
							}
							rec.setIDs(idlist);
							break;
						}
						ids = ids + line.trim();
					}
				}
				
				if (line.startsWith("AB ")) {
					String ab = line.substring(3);
					// The abstract ends at JI or C1, and that line stays in `line` for the blocks
					// below.
					while ((line = br.readLine()) != null) {
						if (line.startsWith("JI ") | line.startsWith("C1 ")) {
							rec.setSummary(ab);
							break;
						}
						if (line.length() > 3) {
							ab += " " + line.substring(3);
						}
					}
				}
				
				if (line.startsWith("C1 ")) {
					String c1 = line.substring(3);
					// Removes the last character of the first address line.
					c1 = c1.replaceFirst(".$", "");
					while ((line = br.readLine()) != null) {
						if (line.startsWith("JI ")) {
							rec.setC1(c1);
							rec.setJI(line.substring(3));
							break;
						}
						// Each new C1 line starts a new address after a newline; other lines are
						// appended to the current one without their indent. Reaching JI stores
						// both C1 and JI, and the continue skips the JI block.
						if (line.startsWith("C1 ")) {
							c1 = c1 + "\n" + line.substring(3);
						} else {
							c1 += line.substring(3);
						}
					}
					continue;
				}
				
				if (line.startsWith("JI ")) {
					rec.setJI(line.substring(3));
					continue;
				}
				
				if (line.startsWith("NR ")) {
					rec.setNR(line.substring(3));
					continue;
				}
				
				if (line.startsWith("TC ")) {
					rec.setTC(line.substring(3));
					continue;
				}
				
				if (line.startsWith("PY ")) {
					rec.setPY(line.substring(3));
					continue;
				}
				
				if (line.startsWith("VL ")) {
					rec.setVL(line.substring(3));
					continue;
				}
				
				if (line.startsWith("IS ")) {
					rec.setIS(line.substring(3));
					continue;
				}
				
				if (line.startsWith("BP ")) {
					rec.setBP(line.substring(3));
					continue;
				}
				
				if (line.startsWith("EP ")) {
					rec.setEP(line.substring(3));
					continue;
				}
				
				// PG closes the record: it receives a UT of a fixed prefix plus a counter starting
				// at 0, and is added to the list. Tags read after this and before the next AU go
				// to a fresh record.
				if (line.startsWith("PG ")) {
					rec.setPG(line.substring(3));
					rec.setUT("Elsevier:" + cnt++);
					recs.add(rec);
					rec = new WOSRec();
				}
			}
			
			br.close();
			fr.close();
			
			// Any existing output file is replaced.
			File out = new File(path + "download_elsevier.txt") ;
			FileWriter fw = new FileWriter(out);
			BufferedWriter bw = new BufferedWriter(fw);
			
			// The output has two header lines, then one block per record, then the closing "EF".
			bw.write("FN Thomson Reuters Web of Science®\n");
			bw.write("VR 1.0\n");
			
			for (WOSRec r : recs) {
				bw.write(r.toISIExportFormat() + "\n");
			}
			
			bw.write("EF");
			
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			
			System.err.println("Completed.");
		} catch (FileNotFoundException ex) {
			System.err.println(ex.getMessage());
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
		}
	}

	/**
	 * Needs exactly one comma: "Smith, J" gives last name "Smith" and initials "J". "Smith, J, Jr"
	 * or a line with no comma prints a message and returns null, and callers then skip the author.
	 */
	static public Author parseAuthor(String line) {
		Author au = new Author();
		
		String[] au_tmp = line.split(",");
		if (au_tmp.length == 2) {
			au.setLastname(au_tmp[0]);
			au.setInitials(au_tmp[1].trim());
			
			return au;
		}
		
		System.err.println("60: author error: " + line);
		return null;
	}

}
