/*
 * Searches PubMed through the NCBI E-utilities one publication year at a time, converts the
 * fetched records into ISIExportRec objects and writes one ISI-style export file per year. The
 * Search button starts a SwingWorker that prepares the output directory and then calls search. For
 * each year, search runs esearch to collect PMIDs and passes them in batches to
 * retrieve(ArrayList), which runs efetch and parses the XML line by line. Parsed records collect
 * in the shared set until save(Year) writes and clears it. The static path chooses the output
 * directory, and the system property solvenor.eutils.url can replace the E-utilities host.
 */
package edu.rendanor.solvenor.data.pubmed;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.data.Author;
import edu.rendanor.solvenor.data.isi.ISIExportRec;
import edu.rendanor.solvenor.gui.SwingWorker;
import edu.rendanor.solvenor.io.filters.InputFilenameFilter;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PubMedSearch extends JPanel {
	/**
	 * Set on each Search click; the Stop button interrupts whichever worker was started last.
	 */
	SwingWorker worker;

	/**
	 * Records parsed for the year being searched; retrieve adds to it and save empties it after
	 * writing.
	 */
	Set<ISIExportRec> set;
	int PY;
	/**
	 * Heading-to-year memory read and filled only by getYear.
	 */
	Map<String, String> history;
	/**
	 * Static, so every instance shares one output directory; the search worker and browse both
	 * reassign it.
	 */
	static String path = System.getProperty("user.home") + File.separator + "PubMed";
	String query = "hypertension [mh]";
	String begin, end, max;

	JTextField PubMedField, displayMaxField, dirField, statusField;
	public JTextField PubMedBeginField, PubMedEndField;
	JTextArea reportArea;
	JButton browseButton, stopButton;
	public JButton searchButton;
	PubMedDB database = new PubMedDB(false);

	/**
	 * Creates the default directory with mkdir, which makes only the last level, so it needs
	 * user.home to exist already.
	 */
	public PubMedSearch(JTextArea textarea) {
		final File dir = new File(path);
		if (!dir.exists()){
			dir.mkdir();
		}
		begin="2008"; end="2012"; max="25";
		this.reportArea = textarea;
		dirField = new JTextField(30);
		dirField.setText(path);
		dirField.setEditable(false);
		set = new HashSet<ISIExportRec>();
		history = new HashMap<String, String>();

		PubMedField = new JTextField(15);
		PubMedField.setText(query);

		displayMaxField = new JTextField(4);
		displayMaxField.setHorizontalAlignment(SwingConstants.RIGHT);
		displayMaxField.setText(String.valueOf(max));

		PubMedBeginField = new JTextField(3);
		PubMedBeginField.setText(begin);

		PubMedEndField = new JTextField(3);
		PubMedEndField.setText(end);

		searchButton = new JButton("Search");
		searchButton.setEnabled(true);
		searchButton.setToolTipText("Search PubMed and save data to local files in ISI Export format.");
		// stopButton and statusField are assigned further down the constructor, which works
		// because this listener only runs after construction has finished.
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				worker = new SwingWorker() {
					public Object construct() {
						stopButton.setEnabled(true);
						try {
							// Output goes to the Search Results path, by default
							// home/SearchResults, not the home directory itself; save later writes
							// through this same static path.
							path = statusField.getText();
							File dir = new File(path);
							if (!dir.exists()) {
								dir.mkdirs();
							} else {
								// Only files that pass InputFilenameFilter and whose names start
								// with "download" are removed, matching the downloadYYYY.txt names
								// that save produces.
								File[] files = dir.listFiles(new InputFilenameFilter());
								if (files.length > 0) {
									int choice = JOptionPane.showConfirmDialog(null,
											"Do you want to delete previous results?");
									if (choice == JOptionPane.YES_OPTION) {
										for (File f : files) {
											if (f.getName().startsWith("download")) {
												f.delete();
											}
										}
									}
								}
							}
							search(PubMedField.getText(),
									PubMedBeginField.getText(), PubMedEndField.getText(), displayMaxField.getText());
						} catch (Error e) {
							e.printStackTrace();
						}
						stopButton.setEnabled(false);
						return null;
					}
				};
				worker.start();
			}
		});

		stopButton = new JButton("Stop");
		stopButton.setEnabled(false);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				worker.interrupt();
			}
		});

		JPanel topRow = new JPanel();
		JPanel queryRow = new JPanel();
		queryRow.add(new JLabel(" Query "));
		queryRow.add(PubMedField);
		queryRow.add(PubMedBeginField);
		queryRow.add(PubMedEndField);
		queryRow.add(displayMaxField);
		queryRow.add(searchButton);
		queryRow.add(stopButton);

		JPanel protocolRow = new JPanel();
		JButton protocolButton = new JButton("Read NCBI protocol");
		protocolButton.setToolTipText("Open the NCBI protocol webpage in your browser");
		protocolButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String webpage = "http://www.ncbi.nlm.nih.gov/books/NBK25497/";
				BareBonesBrowserLaunch.openURL(webpage);
			}
		});
		JLabel warning = new JLabel("Run this function 7pm-5am Eastern Time or weekends only!");
		warning.setToolTipText("Retrieval rate is set at one request every 2 seconds to comply with the protocol.");
		warning.setForeground(Color.red);
		protocolRow.add(protocolButton);
		protocolRow.add(warning);
		topRow.add(protocolRow);

		browseButton = new JButton("Browse");
		browseButton.setToolTipText("Find or create a directory for output");
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});

		// The top, home-directory and results/query rows are stacked in column 0 of the
		// GridBagLayout at rows 0, 1 and 2.
		JPanel secondRow = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JPanel homeRow = new JPanel();
		homeRow.add(new JLabel("  Home Directory "));
		homeRow.add(dirField);
		homeRow.add(browseButton);
		secondRow.add(homeRow);

		JPanel thirdRow = new JPanel(new GridLayout(2, 1));
		JPanel resultsRow = new JPanel(new FlowLayout(FlowLayout.LEADING));
		resultsRow.add(new JLabel("  Search Results "));
		statusField = new JTextField(30);
		statusField.setEditable(false);
		statusField.setText(dirField.getText() + File.separator + "SearchResults");
		resultsRow.add(statusField);

		thirdRow.add(resultsRow);
		thirdRow.add(queryRow);

		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.weightx = 0.5;
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		this.add(topRow, constraints);

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		this.add(secondRow, constraints);

		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.anchor = GridBagConstraints.FIRST_LINE_START;
		this.add(thirdRow, constraints);
	}

	private void display(String line) {
		reportArea.append(line + "\n");
	}

	/**
	 * For each year from begin to end inclusive, one esearch request returns up to displayMax
	 * PMIDs starting at offset 0, and those PMIDs are fetched in batches and saved as
	 * downloadYEAR.txt. For 2008 to 2010 that is three esearch calls and three files.
	 */
	public void search(String query, String begin, String end, String displayMax) {
		int dispmax = Integer.parseInt(displayMax);
		int dispstart = 0;
		int beginYear = Integer.parseInt(begin);
		int endYear = Integer.parseInt(end);
		reportArea.setText("Searching PubMed for \"" + query + "\"......\n");
		ArrayList<String> ID_list = new ArrayList<String>();
			// Each year is a separate query restricted with [pdat], so the displayMax limit
			// applies per year rather than to the whole range.
			for (int Year = beginYear; Year <= endYear; Year++) {
				try {
					String beginDate = Year + "/01/01";
					String endDate = Year + "/12/31";
					String url = System.getProperty("solvenor.eutils.url", "http://eutils.ncbi.nlm.nih.gov") + "/entrez/eutils/esearch.fcgi?";
					try {
						url += "db=pubmed&term=" + URLEncoder.encode(query, "UTF-8") + "+AND+" + Year + "[pdat]" +
								"&RetMax=" + dispmax + "&RetStart=" + dispstart;
						System.err.println("PubMedSearch(303):" + url);
					} catch (UnsupportedEncodingException e) {
						System.err.println(e.getMessage());
					}
					InputStream stream = new URL(url).openStream();
					BufferedReader web = new BufferedReader(new InputStreamReader(stream));
					String line;
					int cnt = 0;
					int cnt10 = 1;
					// The esearch reply is scanned line by line, and a trimmed line that starts
					// with <Id> yields one PMID once both tags are stripped.
					while ((line = web.readLine()) != null) {
						line = line.trim();
						if (line.startsWith("<Id>")) {
							String id = line;
							id = id.replaceAll("<Id>", "");
							id = id.replaceAll("</Id>", "");
							ID_list.add(id);
							cnt++;
						}
						// progress output every 100 IDs
						if (cnt >= cnt10 * 100) {
							System.err.print(cnt10 * 100 + "...");
							cnt10++;
						}
					}
					web.close();
					stream.close();
					ID_list.trimToSize();
					System.err.println("\nPubmedSearch(317): " + ID_list.size() + " PubMed IDs retrieved.");
					ArrayList<String> IDs = new ArrayList<String>();
					int count = 0;
					// count is checked before it is incremented, so the first call receives 11 IDs
					// and later calls receive 10 each. With 25 IDs the batches are 11, 10 and then
					// 4 from the call after the loop.
					for (String id : ID_list) {
						IDs.add(id);
						if (count == 10) {
							count = 0;
							retrieve(IDs);
							IDs.clear();
							// Called after every batch; retrieve also calls it on exit, so each
							// batch is followed by two calls.
							PubMed.NCBI_Protocol_Compliance();
						}
						count++;
					}
					// Sends the remainder left after the last full batch, which can be an empty
					// list.
					retrieve(IDs);
					System.err.println("\nPubmedSearch(349): " + set.size() + " PubMed articles retrieved.");
				} catch (Exception e) {
				}
				save(Year);
				// ID_list is emptied so the next year's esearch starts from an empty list.
				ID_list.clear();
			}
		display("Done!\n");
		display("NOTE: Since PubMed records do not include cited references, citation analysis is not feasible.");
	}

	/*
	 * This method retrieves a PubMed record and parses its content to form an ISI Export record for SolveNor.
	 * 
	 */
	private void retrieve(String PubMedId) {
		// Builds a single record and adds it to set only when a </PubmedArticleSet> line is
		// reached. A PubMedRec is filled in parallel, and the instance field forename carries the
		// author's given name between lines.
		try {
			String url = System.getProperty("solvenor.eutils.url", "http://eutils.ncbi.nlm.nih.gov") + "/entrez/eutils/efetch.fcgi?db=pubmed&id=" +
					PubMedId + "&rettype=xml&retmode=text";
			InputStream stream = new URL(url).openStream();
			BufferedReader web = new BufferedReader(new InputStreamReader(stream));
			String line;
			ISIExportRec wos = new ISIExportRec();
			wos.setUT("PubMed:" + PubMedId);
			String lastname = "";
			PubMedRec rec = new PubMedRec(PubMedId);
			Set<String> DEs = new HashSet<String>();
			Set<String> IDs = new HashSet<String>();

			while ((line = web.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("<Volume>")) {
					String item = parseItem(line, "Volume");
					if (item != null) {
						wos.setVL(item);
						rec.Volume = item;
					}
				} else if (line.startsWith("<Issue>")) {
					String item = parseItem(line, "Issue");
					if (item != null) {
						wos.setIS(item);
						rec.Issue = item;
					}
				} else if (line.startsWith("<PubDate>")) {
					// Assumes the line after <PubDate> holds the year and the one after that the
					// month; neither read is checked for end of stream.
					line = web.readLine().trim();
					if (line.startsWith("<Year>")) {
						String item = parseItem(line, "Year");
						if (item != null) {
							wos.setPY(item);
							rec.Year = Integer.parseInt(item);
						}
					}
					line = web.readLine();
					String item = parseItem(line, "Month");
					if (item != null) {
						wos.setPD(item);
					}
				} else if (line.startsWith("<Title>")) {
					String item = parseItem(line, "Title");
					if (item != null) {
						wos.setSO(item);
						rec.Source = item;
					}
				} else if (line.startsWith("<ArticleTitle>")) {
					String item = parseItem(line, "ArticleTitle");
					if (item != null) {
						if (item.startsWith("[")) //remove square brackets around some titles
						{
							// Strips the first and last characters from bracketed titles for TI,
							// while rec.title keeps the brackets.
							wos.setTI(item.substring(1, item.length() - 1));
							rec.title = item;
						} else {
							wos.setTI(item);
							rec.title = item;
						}
					}
				} else if (line.startsWith("<MedlinePgn>")) {
					String item = parseItem(line, "MedlinePgn");
					if (item != null) {
						wos.setPG(item);
						rec.Page = item;
						String[] pages = item.split("-");
						// BP is the text before the first hyphen, so "1123-8" gives "1123".
						wos.setBP(pages[0]);
					}
				} else if (line.startsWith("<AbstractText>")) {
					String item = parseItem(line, "AbstractText");
					if (item != null) {
						wos.setAB(item);
						rec.Abstract = item;
					}
				} else if (line.startsWith("<Affiliation>")) {
					String item = parseItem(line, "Affiliation");
					int idx = (item == null) ? -1 : item.indexOf(".");
					if (item != null && idx > 0) {
						// Before the first period the affiliation is split on commas and the first
						// two parts are swapped. "Dept A, Univ B, City. More" becomes "Univ B,
						// Dept A, City. ". With no comma, org[1] throws and the outer catch ends
						// this fetch.
						String[] org = item.substring(0, idx).split(",");
						String c1 = org[1].trim() + ", " + org[0].trim();
						for (int i = 2; i < org.length; i++) {
							c1 = c1 + ", " + org[i].trim();
						}
						wos.addC1(c1 + ". ");
					}
				}
				if (line.startsWith("<LastName>")) {
					lastname = parseItem(line, "LastName");
				} else if (line.startsWith("<ForeName>")) {
					forename = parseItem(line, "ForeName");
				} else if (line.startsWith("<Initials>")) {
					String initials = parseItem(line, "Initials");
					// An author is recorded only when <Initials> is reached, using the last and
					// fore names seen on earlier lines; lastname is cleared afterwards.
					if (initials != null) {
						Author a = new Author(forename, lastname, initials);
						wos.addAuthor(a);
						rec.Author = lastname;
					}
					lastname = "";
				} else if (line.startsWith("<PublicationType>")) {
					String item = parseItem(line, "PublicationType");
					if (item != null) {
						if (item.equals("Journal Article")) {
							item = "Article";
						}
						wos.setDT(item);
					}
				} else if (line.startsWith("<DescriptorName")) {
					String heading = parseItem(line, "DescriptorName");
					if (heading != null) {
						String entry = filter(heading).trim();
						// MeSH terms marked MajorTopicYN="Y" go to DE and all others go to ID;
						// indexOf > 0 works because the attribute never sits at the start of the
						// line.
						if (line.indexOf("MajorTopicYN=\"Y\"") > 0) {
							DEs.add(entry);

						} else {
							IDs.add(entry);
						}
					}
				} else if (line.startsWith("<QualifierName")) {
					String heading = parseItem(line, "QualifierName");
					if (heading != null) {
						String entry = filter(heading).trim();
						if (line.indexOf("MajorTopicYN=\"Y\"") > 0) {
							DEs.add(entry);

						} else {
							IDs.add(entry);
						}
					}
				} else if (line.startsWith("</PubmedArticleSet>")) {
					StringBuilder buf = new StringBuilder();
					boolean first = true;
					for (Iterator it = DEs.iterator(); it.hasNext(); ) {
						String s = (String) it.next();
						if (s.length() > 0) {
							if (first) {
								first = false;
							} else
								buf.append(";");
							buf.append(s);
						}
					}
					wos.setDE(buf.toString());
					//set KeywordPlus ID
					buf = new StringBuilder();
					first = true;
					for (Iterator it = IDs.iterator(); it.hasNext(); ) {
						String s = (String) it.next();
						if (s.length() > 0) {
							if (first) {
								first = false;
							} else
								buf.append(";");
							buf.append(s);
						}
					}
					wos.setID(buf.toString().toLowerCase());
					//set AU field
					Author a = wos.getFirstAuthor();
					if (a == null) {
						// Gives the record a placeholder author when none was parsed.
						a = new Author("--", "--");
						wos.addAuthor(a);
					}
					set.add(wos);
					wos = null; // clear wos
					rec = null; // clear rec
					DEs.clear();
					IDs.clear();
				}
			}
		} catch (Exception e) {
			System.err.println("PubMedSearch(588): " + e.getMessage());
		}
		PubMed.NCBI_Protocol_Compliance();
	} //end retrieve(String pubmedID)

	private String forename;

	public static void main(String[] args) {
		ArrayList<String> list = new ArrayList<String>();
		list.add("18655239");
		list.add("17132331");
		list.add("17132341");
		list.add("17132336");
		list.add("17132335");
		JTextArea t = new JTextArea(10, 10);
		PubMedSearch p = new PubMedSearch(t);
		// The constructor sets path to the home PubMed directory, and search does not change it,
		// so these yearly files land there rather than in SearchResults.
		p.search("hypertension", "2008", "2014", "100000");
	}

	//----------------------------------------------------------------------------//

	/**
	 * Retrieves full PubMed records, parses out the data and adds the resulting ISIExportRec objects to the set.
	 *
	 * @param PubMedId_Array : a set of PubMed IDs
	 */
	public void retrieve(ArrayList<String> PubMedId_Array) {

		String line = null;
		ISIExportRec wos = null;

		try {
			int N = PubMedId_Array.size();
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < N; i++) {
				if (i > 0) {
					ids.append(",");
				}
				ids.append(PubMedId_Array.get(i));
			}

			String PubMedIDs = ids.toString();
			//invoke E-utilities/efetch
			String url = System.getProperty("solvenor.eutils.url", "http://eutils.ncbi.nlm.nih.gov") + "/entrez/eutils/efetch.fcgi?db=pubmed&id=" +
					PubMedIDs + "&rettype=xml&retmode=text";
			InputStream stream = new URL(url).openStream();
			BufferedReader web = new BufferedReader(new InputStreamReader(stream));
			String lastname = "";
			String forename = "";
			Set<String> WCs = new HashSet<String>();
			Set<String> IDs = new HashSet<String>();

			while ((line = web.readLine()) != null) {
				line = line.trim();
				// Skips the XML declaration, the DOCTYPE and both <PubmedArticleSet> tags, so only
				// article content reaches the tag checks.
				if (!line.startsWith("<?xml") && !line.startsWith("<!DOCTYPE") && !line.endsWith("PubmedArticleSet>")) {
					if (line.startsWith("<PubmedArticle>")) {
						wos = new ISIExportRec();
					} else if (line.startsWith("<PMID ")) {
						String item = parseItem(line, "PMID");
						if (item != null) {
							wos.setUT("PubMed:" + item);
						}
					} else if (line.startsWith("<Volume>")) {
						String item = parseItem(line, "Volume");
						if (item != null) {
							wos.setVL(item);
						}
					} else if (line.startsWith("<Issue>")) {
						String item = parseItem(line, "Issue");
						if (item != null) {
							wos.setIS(item);
						}
					} else if (line.startsWith("<PubDate>")) {
						// After <PubDate> the next line is either <Year> or <MedlineDate>. For a
						// year, the line after it is read as a possible <Month>, and "Mar" is
						// stored as "MAR".
						line = web.readLine().trim();
						if (line.startsWith("<Year>")) {
							String item = parseItem(line, "Year");
							if (item != null) {
								wos.setPY(item);
							}
						}
						if (line.startsWith("<MedlineDate>")) {
							String item = parseItem(line, "MedlineDate");
							if (item != null) {
								// A MedlineDate such as "2008 Jan-Feb" splits on whitespace into
								// PY "2008" and PD "Jan-Feb"; a value without a space throws at
								// yymm[1].
								String[] yymm = item.split("\\s");
								wos.setPY(yymm[0]);
								wos.setPD(yymm[1]);
							}
						} else {
							line = web.readLine().trim();
							if (line.startsWith("<Month>")) {
								String item = parseItem(line, "Month");
								if (item != null) {
									wos.setPD(item.toUpperCase());
								}
							}
						}

					} else if (line.startsWith("<Title>")) {
						String item = parseItem(line, "Title");
						if (item != null) {
							wos.setSO(item);
						}
					} else if (line.startsWith("<ISOAbbreviation>")) {
						String item = parseItem(line, "ISOAbbreviation");
						if (item != null) {
							wos.setJ9(item);
						}
					} else if (line.startsWith("<ArticleTitle>")) {
						String item = parseItem(line, "ArticleTitle");
						if (item != null) {
							//remove square brackets around some titles
							if (item.startsWith("[")) {
								item = item.substring(1, item.length() - 1);
								wos.setTI(item);
							} else
								wos.setTI(item);
						}
					} else if (line.startsWith("<MedlinePgn>")) {
						String item = parseItem(line, "MedlinePgn");
						if (item != null) {
							// A hyphen at index 0 or no hyphen at all falls through to the
							// single-page branch.
							if (item.indexOf("-") > 0) {
								String[] pages = item.split("-");
								try {
									int bp = Integer.parseInt(pages[0]);
									// An abbreviated end page, as in "1123-8", takes the leading
									// digits of the start page.
									int ep = Integer.parseInt(pages[0].substring(0,
											Math.max(0, pages[0].length() - pages[1].length())) + pages[1]);
									wos.setBP(String.valueOf(bp));
									wos.setEP(String.valueOf(ep));
									// PG holds a page count: "1123-8" gives BP 1123 and EP 1128,
									// so PG is 1128 - 1123 + 1 = 6.
									wos.setPG(String.valueOf(ep - bp + 1));
								} catch (Exception ex) {
									// Non-numeric ranges such as "e12-e19" fail to parse, so the
									// start text is used for both ends and PG becomes "1".
									wos.setBP(pages[0]);
									wos.setEP(pages[0]);
									wos.setPG("1");
								}
							} else {
								wos.setBP(item);
								wos.setEP(item);
								wos.setPG("1");
							}
						}
					} else if (line.startsWith("<AbstractText>")) {
						String item = parseItem(line, "AbstractText");
						if (item != null) {
							wos.setAB(item);
						}
					} else if (line.startsWith("<Affiliation>")) {
						String item = parseItem(line, "Affiliation");
						int idx = (item == null) ? -1 : item.indexOf(".");
						if (item != null && idx > 0) {
							// Of the comma-separated parts before the first period, only those
							// containing "University" or "Institute" are kept, each as its own C1
							// entry ending in ". ".
							String[] orgs = item.substring(0, idx).split(",");
							for (String org : orgs) {
								if (org.contains("University") || org.contains("Institute")) {
									wos.addC1(org.trim() + ". ");
								}
							}
						}
					} else if (line.startsWith("<LastName>")) {
						lastname = parseItem(line, "LastName");
					} else if (line.startsWith("<ForeName>")) {
						forename = parseItem(line, "ForeName");
					} else if (line.startsWith("<Initials>")) {
						String initials = parseItem(line, "Initials");
						// An author is created at <Initials> from the last and fore names read
						// just before; lastname is reset so a stale surname is not reused.
						if (initials != null) {
							Author a = new Author(forename, lastname, initials);
							wos.addAuthor(a);
						}
						lastname = "";
					} else if (line.startsWith("<PublicationType>")) {
						String item = parseItem(line, "PublicationType");
						if (item != null) {
							if (item.equals("Journal Article")) {
								item = "Article";
							}
							wos.setDT(item);
						}
					} else if (line.startsWith("<DescriptorName")) {
						String heading = parseItem(line, "DescriptorName");
						if (heading != null) {
							String entry = filter(heading).trim();
							// Major-topic MeSH headings feed both WC and SC, and all other
							// headings feed ID, after filter rewrites them.
							if (line.indexOf("MajorTopicYN=\"Y\"") > 0) {
								WCs.add(entry);

							} else {
								IDs.add(entry);
							}
						}
					} else if (line.startsWith("<QualifierName")) {
						String heading = parseItem(line, "QualifierName");
						if (heading != null) {
							String entry = filter(heading).trim();
							if (line.indexOf("MajorTopicYN=\"Y\"") > 0) {
								WCs.add(entry);
							} else {
								IDs.add(entry);
							}
						}
					} else if (line.startsWith("</PubmedArticle>")) {
						//set WC field
						StringBuilder WC_buf = new StringBuilder();
						boolean first = true;
						// Entries are joined with "; " and empty strings are skipped. Order
						// follows HashSet iteration, so it can differ between runs.
						for (Iterator it = WCs.iterator(); it.hasNext(); ) {
							String s = (String) it.next();
							if (s.length() > 0) {
								if (first) {
									first = false;
								} else
									WC_buf.append("; ");
								WC_buf.append(s);
							}
						}
						String categories = WC_buf.toString();
						wos.setWC(categories);
						wos.setSC(categories);

						//set KeywordPlus ID
						WC_buf = new StringBuilder();
						first = true;
						for (Iterator it = IDs.iterator(); it.hasNext(); ) {
							String s = (String) it.next();
							if (s.length() > 0) {
								if (first) {
									first = false;
								} else
									WC_buf.append(";");
								WC_buf.append(s);
							}
						}
						// Keyword entries are joined with ";" and stored in lower case.
						wos.setID(WC_buf.toString().toLowerCase());

						//set AU field
						Author a = wos.getFirstAuthor();
						if (a == null) {
							// A record with no parsed author gets an "Unknown" placeholder so
							// getFirstAuthor has a value.
							a = new Author("Unknown", "Unknown");
							wos.addAuthor(a);
						}

						set.add(wos);
						wos = null; // clear wos

						// The heading sets are cleared so the next article in the same response
						// starts empty.
						WCs.clear();
						IDs.clear();
					}
				}
			}
		} catch (Exception e) {
			System.err.println("PubMedSearch(868): " + e.getMessage());
			System.err.println("PubMedSearch(869): " + (wos == null ? null : wos.getUT()) + "\t" + "Line: " + line);
		}
		// Runs on both normal and failed exits, after each batch.
		PubMed.NCBI_Protocol_Compliance();
	} // end retrieve(ArrayList PubMedIDs )


	/**
	 * Writes every record in set to downloadYEAR.txt under the current path, replacing any
	 * existing file, between a fixed two-line header and a closing "EF" line. Clearing set
	 * afterwards keeps each year's file limited to that year's records.
	 */
	private void save(int Year) {
		try {
			File f = new File(path + File.separator + "download" + Year + ".txt");
			// The status line is appended before the file is opened, and the caret is moved so the
			// report area scrolls to it.
			display("Saved: " + f.getName());
			reportArea.setCaretPosition(reportArea.getText().length());
			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			Iterator it = set.iterator();
			bw.write("FN Thomson Reuters Web of Knowledge\nVR 1.0\n");
			while (it.hasNext()) {
				ISIExportRec wos = (ISIExportRec) it.next();
				bw.write(wos.toString());
			}
			bw.write("EF\n");
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
			set.clear(); // reset set for next download
		} catch (IOException e) {
			e.getMessage();
		}
	}

	/*
	   * This method takes a <TAG> value </TAG> term and parses the value.
	   * Returns null if the closing tag is not on the same line.
	   */
	private static String parseItem(String line, String tag) {
		// The value starts after the first '>', so attributes are skipped: '<PMID
		// Version="1">123</PMID>' gives "123". It ends at the matching closing tag, and null is
		// returned when that tag is not on this line.
		line = line.trim();
		String parsed = null;
		int endIdx = -1;
		int beginIdx = line.indexOf(">", 0) + 1;
		endIdx = line.indexOf("</" + tag + ">", beginIdx);
		if (endIdx >= 0) {
			parsed = line.substring(beginIdx, endIdx);
		}
		return parsed;
	}

	private static String filter(String line) {
		// Splits on comma, ampersand, hash and semicolon, reverses the pieces, joins them with
		// spaces and upper-cases the result, so "Hypertension, Renal" becomes "RENAL
		// HYPERTENSION".
		StringTokenizer st = new StringTokenizer(line, ",&#;");
		int size = st.countTokens();
		String s[] = new String[size];
		int idx = size;
		while (st.hasMoreTokens()) {
			idx--;
			s[idx] = st.nextToken();
		}
		String line2 = "";
		for (int i = 0; i < size; i++) {
			line2 = line2 + s[i] + " ";
		}
		return line2.toUpperCase().trim();
	}

	/**
	 * Returns the year first recorded for a heading; later calls with a different year still
	 * return that first value.
	 */
	private String getYear(String heading, String Year) {
		if (history.containsKey(heading)) {
			return history.get(heading);
		} else {
			history.put(heading, Year);
			return Year;
		}
	}

	/**
	 * path is reassigned to the chosen directory before its existence is checked. If it exists,
	 * every file in it can be deleted on confirmation, not only download files. If it is missing,
	 * it is created with its parents. In both successful cases the results path becomes the chosen
	 * path plus SearchResults, and search creates that folder when it runs.
	 */
	private void browse() {
		JFileChooser jfc = new JFileChooser(path);
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showSaveDialog(null);
		// Only an explicit cancel returns early; other results such as closing the dialog continue
		// with getSelectedFile.
		if (selection == JFileChooser.CANCEL_OPTION) {
			return;
		}
		File dir = jfc.getSelectedFile();
		path = dir.getAbsolutePath();
		if (dir.exists()) {
			dirField.setText(path);
			File[] files = dir.listFiles();
			if (files.length > 0) {
				int choice = JOptionPane.showConfirmDialog(null,
						"There are " + files.length + " files in this directory. Remove them?");
				if (choice == JOptionPane.YES_OPTION) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].delete()) {
							reportArea.append(files[i].getAbsolutePath() + " deleted.\n");
						} else {
							reportArea.append(files[i].getAbsolutePath() + " cannot be deleted.\n");
						}
					}
				}
			}
			statusField.setText(path + File.separator + "SearchResults");
			searchButton.setEnabled(true);
		} else if (dir.mkdirs()) {
			JOptionPane.showMessageDialog(null, path + " does not exist. It was successfully created.");
			dirField.setText(path);
			statusField.setText(path + File.separator + "SearchResults");
			searchButton.setEnabled(true);
		} else {
			JOptionPane.showMessageDialog(null, path + " does not exist. Failed to create. Try again.");
		}
	}

	public String getHomePath() {
		return this.dirField.getText();
	}

	public String getDataPath() {
		return this.statusField.getText();
	}

	/**
	 * Reads the current text field rather than the cached value, and refreshes begin with it.
	 */
	public String getBegin() {
		begin = PubMedBeginField.getText();
		return begin;
	}

	/**
	 * Keeps the text field and the cached begin value in step.
	 */
	public void setBegin(String begin) {
		this.PubMedBeginField.setText(begin);
		this.begin = begin;
	}

	/**
	 * Reads the end-year field and refreshes the cached end value with it.
	 */
	public String getEnd() {
		end = PubMedEndField.getText();
		return end;
	}

	public void setEnd(String end) {
		this.PubMedEndField.setText(end);
		this.end = end;
	}


}
