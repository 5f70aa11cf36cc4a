/*
 * Builds an HSQLDB table of NSF award records, either from a user-chosen folder of exported XML
 * files or from an award search fetched over HTTP. Both constructors create the awards table
 * first, then load rows, dump every row and shut the database down, so any loading must happen
 * between createTable and shutdown. Each source is read line by line in parseXML, which assigns
 * each column element to an NSFAwardAbstract field by its position within the row and passes each
 * finished record to insert, which builds the SQL text directly from the field values.
 */
package edu.rendanor.solvenor.data.nsf;

import edu.rendanor.solvenor.entity.Author;
import edu.rendanor.solvenor.io.WindowsAltFileSystemView;
import edu.rendanor.solvenor.util.database.HSQLDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.ResultSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class NSFAwardsDB extends HSQLDB {

	public NSFAwardsDB(String query) {
		super("nsf", 1);
		createTable();
		// webSearch catches its own errors, so a failed fetch still reaches the dump, which then
		// shows only rows that were stored.
		webSearch(query);
		ResultSet rs = query("SELECT * FROM awards");
		if (rs != null) {
			dump("NSF Awards", rs);
		}
		shutdown();
	}

	public NSFAwardsDB() {
		super("nsf", 1);
		createTable();
		loadXML();

		ResultSet rs = query("SELECT * FROM awards");
		if (rs != null) {
			dump("NSF Awards", rs);
		}
		shutdown();

	}

	public void loadXML() {

		JFileChooser jfc = new JFileChooser(new WindowsAltFileSystemView());
		jfc.setDialogTitle("Choose the folder containing NSF award abstracts in XML");
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selection = jfc.showOpenDialog(null);
		if (selection == JFileChooser.CANCEL_OPTION) {

			JOptionPane.showMessageDialog(null, "File selection is canceled!");
		} else {
			openfiles(jfc.getSelectedFile(), "xml");
		}
	}

	public void openfiles(File dir, String format) {
		// listFiles returns null when dir is not a directory or cannot be read, which leads to the
		// "No valid files." message.
		File[] files = dir.listFiles();
		String filename = null;
		if (files != null) {
			int fcnt = 0;
			for (int i = 0; i < files.length; i++) {
				filename = files[i].getName();
				// The file name is matched case-sensitively against the lowercased format, so
				// "a.XML" is skipped while "a.xml" is read.
				if (filename.endsWith("." + format.toLowerCase())) {
					fcnt++;
					try {
						BufferedReader br = new BufferedReader(new FileReader(files[i]));
						if (format.toLowerCase().equals("xml")) {
							parseXML(br);
						}
						br.close();

					} catch (Exception e) {
						// A failing file is reported and the loop moves on to the next one.
						JOptionPane.showMessageDialog(null, e.getMessage());
					}
				}
			}
			// The count includes matching files whose reading failed.
			JOptionPane.showMessageDialog(null, fcnt + " XML files have been processed.");
		} else {
			JOptionPane.showMessageDialog(null, "No valid files.");
		}

	}

	public void webSearch(String query) {
		String url = null;
		try {
			// Each run of whitespace in the query becomes one plus sign, so "climate  change" is
			// sent as "climate+change".
			url =
					"http://www.nsf.gov/awardsearch/piSearch.do?"
							+ "d-30996-xo=descending&d-30996-xs=4&PIState=&QueryText="
							+ query.replaceAll("\\s+", "+")
							+ "&Search=Search&export=export&"
							+ "PIInstitution=&PILastName=&SearchType=piSearch&PIFirstName=&PICountry=&page=1&PIZip=&d-30996-e=3";
			InputStream stream = new URL(url).openStream();
			BufferedReader web = new BufferedReader(new InputStreamReader(stream));
			parseXML(web);
		} catch (Exception e) {
			System.err.println("NSFAwardsDB: " + e.getMessage());
		}
	}

	@Override
	public void createTable() {
		// The id column is generated by the database; insert fills every other column, and the
		// budget column receives award.amount.
		String createTable =
				"CREATE CACHED TABLE awards "
						+ "(id INTEGER IDENTITY,"
						+ " awardID VARCHAR(10),"
						+ " awardType VARCHAR(12),"
						+ " startDate VARCHAR(10),"
						+ " endDate VARCHAR(10),"
						+ " amendmentDate VARCHAR(10),"
						+ " budget INTEGER,"
						+ " PI VARCHAR(30), coPI VARCHAR(30), email VARCHAR(30),"
						+ " title VARCHAR(256),"
						+ " abstract VARCHAR(2048),"
						+ " org VARCHAR(15), street VARCHAR(15), city VARCHAR(15), state VARCHAR(15), zip VARCHAR(15), phone VARCHAR(15),"
						+ " directorate VARCHAR(15),"
						+ " division VARCHAR(256),"
						+ " program VARCHAR(10),"
						+ " programManager VARCHAR(15),"
						+ " programElementCode VARCHAR(15),"
						+ " programReferenceCode VARCHAR(15),"
						+ " fieldApplication VARCHAR(15)"
						+ ")";
		update(createTable);

	}

	/**
	 * linecnt holds the position of the current column within a row: it is set to 1 at each row
	 * start and grows by one per column, and that position alone decides which field a value goes
	 * to.
	 */
	private void parseXML(BufferedReader br) {

		StringBuffer buf = new StringBuffer();

		NSFAwardAbstract award = null;
		int linecnt = 0;
		try {
			String line;

			while ((line = br.readLine()) != null) {
				// apostrophes would break the SQL built in insert()
				if (line.indexOf("'") >= 0) {
					// Every apostrophe becomes an underscore, so "PI's" is stored as "PI_s".
					line = line.replaceAll("\\'", "_");
					System.err.println("******\t" + line);
				}
				if (line.startsWith("<row>")) {

					linecnt = 1;
					award = new NSFAwardAbstract();
				} else if (line.startsWith("<column>")) {
					String parsedline = NSFAwards.removeTag(line, "column");

					// A column with no value still advances the position, so later columns keep
					// their mapping.
					if (parsedline == null) {
						System.err.println(linecnt + " null ");
						linecnt++;
						continue;
					}
					switch (linecnt) {

						case 1:
							award.awardID = parsedline;
							linecnt++;
							break;

						case 2:
							award.title = parsedline;
							linecnt++;
							break;

						case 3:
							award.division = parsedline;
							linecnt++;
							break;

						case 4:
							award.program = parsedline;
							linecnt++;
							break;

						case 5:
							award.startDate = parsedline;
							linecnt++;
							break;

						// Columns 6 and 25 are read but not stored.
						case 6:
							linecnt++;
							break;

						case 7:

							Author au = new Author(parsedline);
							award.PI = au.getAU();
							au = null;
							linecnt++;
							break;

						case 8:
							award.state = parsedline;
							linecnt++;
							break;

						case 9:
							award.org = parsedline;
							linecnt++;
							break;

						case 10:
							// Only the first word is kept, so "Standard Grant" becomes "Standard".
							award.awardType = parsedline.split("\\s+")[0];
							linecnt++;
							break;

						case 11:
							award.programManager = parsedline;
							linecnt++;
							break;

						case 12:
							award.endDate = parsedline;
							linecnt++;
							break;

						case 13:
							// A non-numeric amount throws here, and the catch at the end stops
							// parsing the rest of this reader.
							award.amount = Integer.parseInt(parsedline);
							linecnt++;
							break;

						case 14:
							award.coPI = parsedline;
							linecnt++;
							break;

						case 15:
							award.email = parsedline;
							linecnt++;
							break;

						case 16:
							award.street = parsedline;
							linecnt++;
							break;

						case 17:
							award.city = parsedline;
							linecnt++;
							break;

						case 18:
							// This overwrites the state already taken from column 8.
							award.state = parsedline;
							linecnt++;
							break;

						case 19:
							award.zip = parsedline;
							linecnt++;
							break;

						case 20:
							award.phone = parsedline;
							linecnt++;
							break;

						case 21:
							award.directorate = parsedline;
							linecnt++;
							break;

						case 22:
							award.programElementCode = parsedline;
							linecnt++;
							break;

						case 23:
							award.programReferenceCode = parsedline;
							linecnt++;
							break;

						case 24:
							award.fieldApplication = parsedline;
							linecnt++;
							break;

						case 25:
							linecnt++;
							break;

						case 26:
							// From column 26 on, linecnt stays at 26, so the abstract column and
							// every following line, tagged or not, collect in buf until the row
							// closes.
							buf.append(line + " ");
							break;

						default:
							break;

					}
				} else if (linecnt == 26) {
					// A row is inserted only when its closing tag arrives after column 26 was
					// reached; shorter rows are dropped.
					if (line.startsWith("</row>")) {
						// Tags are stripped from the joined abstract text, then asterisks and
						// escaped br entities are removed.
						String abs = NSFAwards.removeTag(buf.toString(), "column").replaceAll("\\*", "");
						award.summary = abs.replaceAll("&lt;br&gt;", "");
						insert(award);

						// reset the buffer
						buf = new StringBuffer();
					} else {

						buf.append(line + " ");
					}

				}

			}
		} catch (Exception e) {
			System.err.println("NSFAwardsDB: " + e.getMessage());
		}
	}

	public void insert(NSFAwardAbstract award) {
		// Each separator closes one quoted literal and opens the next, so every value, the amount
		// included, is written as a quoted string, and a null field is written as the text null.
		String sep = "','";
		String sql =
				"INSERT INTO awards(awardID, awardType, startDate, endDate, amendmentDate, budget,"
						+ "PI, coPI, email, title, abstract, org, street, city, state, zip, phone,"
						+ " directorate, division, program, programManager, programElementCode, programReferenceCode,"
						+ " fieldApplication) VALUES('" + award.awardID + sep + award.awardType + sep
						+ award.startDate + sep + award.endDate + sep + award.amendmentDate + sep + award.amount + sep
						+ award.PI + sep + award.coPI + sep + award.email + sep + award.title + sep
						+ award.summary + sep + award.org + sep + award.street + sep + award.city + sep + award.state
						+ sep + award.zip + sep + award.phone + sep + award.directorate + sep + award.division + sep
						+ award.program + sep + award.programManager + sep + award.programElementCode + sep
						+ award.programReferenceCode + sep + award.fieldApplication + "')";
		update(sql);

	}

	public static void main(String[] args) {
		String query = "climate change";
		query = "mapping scientific frontiers";
		// Runs the folder-chooser constructor; the query strings are not passed to it.
		NSFAwardsDB db = new NSFAwardsDB();

	}

}
