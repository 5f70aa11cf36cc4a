/*
 * Reads patent grant bulk files from a directory and splits each multi-document file into one
 * temporary XML file per grant. It parses those files with a StAX cursor and writes the resulting
 * utility patents to the database through USPTO_DB, either inserting them or updating their IPC
 * codes. The work runs in the constructor: for each eligible source file it resets patents and
 * currentDir, calls splitXML (which writes through addChunk and write2file), then calls
 * parseDocument on each temp file, which appends to the shared patents list. Parsed source files
 * are renamed with an "x" prefix so a later run skips them. main sets the fixed directory and
 * flags, and clean removes leftover temp files.
 */
package solvenor.io.data.uspto.googlebulk;

import solvenor.io.data.uspto.googlebulk.mysql.USPTO_DB;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import javax.swing.JOptionPane;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;


/**
 * Its fields carry state between calls. Both constructors give patents a list before parseDocument
 * adds to it, but only the directory constructor sets currentDir, which write2file needs.
 */
public class XMLParserStAX {
    
    String SystemId;
    /**
     * Utility patents collected by parseDocument. The directory constructor replaces it with a
     * fresh list for each source file, so each database write holds only that source file's
     * grants.
     */
    ArrayList<Patent> patents;
    /**
     * The grant being assembled while events stream past. parseDocument starts a new one at each
     * call and after every closing us-patent-grant tag.
     */
    Patent patent;
    String xmlFileName;
    /**
     * Directory where write2file creates its temp_N.xml files; it is set to the source file's
     * parent before splitXML runs.
     */
    String currentDir;
    String tmpValue;

    /**
     * Leaves currentDir unset, which suits calls to parseDocument alone, as in main's test path.
     */
    public XMLParserStAX() {
        patents = new ArrayList<>();

    }

    /**
     * Does the whole job at construction time. InsertToDB chooses between inserting the patents
     * and updating only their IPC codes, and batch_total bounds how many source files are
     * processed before the loop stops. xml_home must name an existing directory, since listFiles
     * would otherwise return null.
     */
    public XMLParserStAX(String xml_home, boolean InsertToDB, int batch_total) {

        SystemId = "D:\\Data\\GoogleBulk\\DTDs\\";
        
        // Files whose names begin with this prefix are treated as done; the same prefix is
        // prepended when a file is renamed at the end of each iteration.
        String prefix = "x";
        // Only source names starting with this pattern are split; other .xml names go to the temp_
        // branch below or yield no work.
        String pattern = "ipgb";
        File xml_dir = new File(xml_home);
        // The listing is taken once, so temp files created during this run are not revisited; only
        // temp_ files already in the directory before the run appear here.
        File[] xmlFiles = xml_dir.listFiles();
        USPTO_DB uspto = new USPTO_DB();
        //Ignore files with the prefix of "x" or non-xml files.
        int batch_count = 0;
        // batch_count counts processed source files; names skipped by the check below never reach
        // the increment at the end of the body.
        for (File file : xmlFiles) {
            String filename = file.getName();
            // Example: "xipgb190101.xml" and "notes.txt" are skipped, "ipgb190101.xml" is split,
            // and "temp_4.xml" is parsed as it is. Any other .xml name yields an empty temp list,
            // so it reaches the database step with no patents and is still renamed.
            if (filename.startsWith(prefix) || !filename.endsWith(".xml")) {
                    continue;
            }
            // A fresh list per source file, so the previous file's results are not written again.
            patents = new ArrayList<>();
            // Must come before splitXML, because write2file builds the temp file path from
            // currentDir.
            currentDir = file.getParent();
            //Divide one xml file into multiple xml files
            ArrayList<String> temp_xmlfiles = new ArrayList<>();
            if (filename.startsWith(pattern)) {
                System.err.println("XMLParserStAX(73): "+file.getAbsolutePath());
                // The returned paths are canonical, one per embedded document, in file order.
                temp_xmlfiles = splitXML(file.getAbsolutePath());
            } else if (filename.startsWith("temp_")) {
                // Leftover temp files are added by absolute path, so they are found from any
                // working directory.
                temp_xmlfiles.add(file.getAbsolutePath());
            }
            // Each temp file is deleted right after parsing, even when parsing hit a missing file
            // or an I/O error. An XMLStreamException ends the process inside parseDocument before
            // the delete, leaving temp files for clean or a later run.
            for (String xml : temp_xmlfiles) {
                parseDocument(xml);
                File x = new File(xml);
                if (!x.delete()) {
                    System.err.println("XMLParserStAX(86): fail to remove file " + x.getName() + ".");
                }
            }
            System.err.println(patents.size() + " patents parsed successfully.");
            // Only grants whose type equals "utility" go to the database; design grants are
            // counted for the log line below.
            ArrayList<Patent> selected_patents = new ArrayList<>();
            int u = 0;
            int d = 0;
            for (Patent p : patents) {
                if (p.getType().equals("utility")) {
                    selected_patents.add(p);
                    u++;
                }
                if (p.getType().equals("design")) {
                    d++;
                }
            }
            System.err.println("Utility: "+u + "\tDesign: "+d+"\tTotal: " + patents.size());

            // Both branches wrap the write in disableKeys and enableKeys on the same USPTO_DB
            // instance, which is shared by all source files.
            if (InsertToDB) {
                uspto.disableKeys();
                uspto.insertPatents(selected_patents);
                uspto.enableKeys();
            }
            else {
                uspto.disableKeys();
                uspto.updatePatentsIPCs(selected_patents);
                uspto.enableKeys();
            }
            // rename the file to avoid updating twice; x means done
            if (file.renameTo(new File(file.getParent() + File.separator + prefix + file.getName()))) {
                // The rename happens even when the temp list was empty or some temp files failed
                // to open, so such a file is also skipped by later runs.
                System.err.println("118: rename file " + filename + " to " + prefix + filename);
            } else {
                System.err.println("120: failed to rename file " + filename + " to " + prefix + filename);
            }

            // The counter is incremented before the comparison, so it already includes the file
            // just finished.
            if (++batch_count > batch_total) {
                break;
            } else {
                System.err.println("XMLParserStAX(132): " + batch_count + " of " + batch_total + " XML files (i.e. weeks)");
            }
        }
    }
    
    /**
     * Deletes every temp_ file in the fixed xml directory, whatever its extension; main calls it
     * when ToClean is set.
     */
    public static void clean()
    {
        String xml_home = "D:\\Data\\GoogleBulk\\xml\\";
        File xml_dir = new File(xml_home);
        File[] files = xml_dir.listFiles();
        for(File f: files)
        {
            String fname = f.getName();
            // The nested ifs have no braces, so the error message belongs only to the inner delete
            // check.
            if (fname.startsWith("temp_"))
                if(!f.delete())
                    System.err.println("XMLParsrStAX(147): Failed to remove "+f.getAbsolutePath()+".");
        }
    }

    /*
     * Writes one document to a temporary file and adds its path; false when the write failed.
     */
    private boolean addChunk(ArrayList<String> filenames, StringBuilder buffer, int cnt) {
        // On a failed write nothing is added, so the caller leaves its counter unchanged and the
        // next document reuses the same temp name.
        String xmlName = write2file(buffer.toString(), cnt);
        if (xmlName == null) {
            System.err.println("91: error in writing files.");
            return false;
        }
        filenames.add(xmlName);
        return true;
    }

    /*
     * Splits a file of concatenated XML documents into temporary files, one per document,
     * and returns their paths.
     */
    private ArrayList<String> splitXML(String filename) {
        // Declared outside the try-with-resources so the finally block can close it if an
        // exception occurs after opening.
        FileReader fr = null;
        ArrayList<String> filenames = new ArrayList<>();
        try {
            File file = new File(filename);
            fr = new FileReader(file);
        	try (BufferedReader br = new BufferedReader(fr)) {
        		StringBuilder buffer = new StringBuilder();
        		// Number for the next temp file name. It advances only after a successful write,
        		// giving temp_0.xml, temp_1.xml and so on in currentDir.
        		int cnt = 0;
        		String line;
        		while ((line = br.readLine()) != null) {
        			// A line beginning with an XML declaration starts the next document, and the
        			// length check stops the first declaration from emitting an empty chunk.
        			// Example: the lines "<?xml …>", "<a/>", "<?xml …>", "<b/>" put the first two
        			// lines in temp_0 and the last two in temp_1, which is written after the loop.
        			if (line.startsWith("<?xml ") && buffer.length() > 0) { // when to a new chunk
        				if (addChunk(filenames, buffer, cnt)) {
        					cnt++;
        				}

        				buffer = new StringBuilder();

        			}
        			// The last document stays in the buffer after the loop and is written out there.
        			buffer.append(line + "\n");
        		}
        		// Keeps an empty input file from producing an empty temp file.
        		if (buffer.length() > 0) {
        			addChunk(filenames, buffer, cnt);
        		}
        	}
            fr.close();
        } catch (FileNotFoundException ex) {
            // Errors are only logged and the documents written so far are still returned, so a
            // partly read source is parsed partially.
            System.err.println("103: " + ex.getMessage());
        } catch (IOException ex) {
            System.err.println("105: " + ex.getMessage());
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ex) {
                    System.err.println("110: " + ex.getMessage());
                }
            }
        }
        return filenames;
    }

    /**
     * Writes content to currentDir/temp_cnt.xml, overwriting any file of that name, and returns
     * its canonical path. It returns null when opening, writing or resolving the path fails.
     */
    private String write2file(String content, int cnt) {
        FileWriter fw = null;
        try {
            File file = new File(currentDir + File.separator + "temp_" + cnt + ".xml");
            fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(content);
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
            // getCanonicalPath can itself throw IOException, which lands in the catch and yields
            // null even though the file was written.
            return file.getCanonicalPath();
        } catch (IOException ex) {
            System.err.println("67: " + ex.getMessage());
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ex) {
                    System.err.println("72: " + ex.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Implementation of the StAX parser.
     */
    private void parseDocument(String xml) {
        // Parses one temp file with a StAX cursor; results go into the shared patents list through
        // the patent field. The stack holds only selected container elements, so its top tells
        // each leaf handler which context a value belongs to. Leaves are read whole with
        // getElementText, which moves the reader to their end tag, so their END_ELEMENT never
        // reaches the switch.
        try {

            try (FileInputStream is = new FileInputStream(xml)) {
                XMLInputFactory inputFactory = XMLInputFactory.newInstance();
                XMLStreamReader reader = inputFactory.createXMLStreamReader(is);

                // Container elements pushed here are popped by the END_ELEMENT case. Nested tags
                // not listed, such as addressbook or p, leave the top unchanged, so a leaf deep
                // inside an applicant still sees "applicant".
                Stack<String> stack = new Stack<String>();
                // These builders are reused across the grants in this file. Each one is added to
                // the patent and replaced once its last expected field arrives, as traced in the
                // branches below.
                patent = new Patent();
                Assignee assignee = new Assignee();
                Patcit p = new Patcit();
                Inventor inventor = new Inventor();
                Person examiner = new Person();
                IPC ipc = new IPC();
                String element = "";
                // a flag of 'field of search' to avoid the US classifications under the searching fields
                boolean field_of_search = false;
                while (reader.hasNext()) {
                    int event = reader.next();
                    switch (event) {
                        case XMLStreamConstants.START_ELEMENT: //when encounters a tag
                            element = reader.getLocalName();
                            if (element.equals("abstract")) {
                                stack.push(element);
                            }
                            //to ignore the fields of us classes
                            else if (element.equals("us-field-of-classification-search")) {
                                 stack.push(element);
                                 // While the flag is true, classification-national is not pushed,
                                 // so the US classes listed under the search field never reach the
                                 // main and further classification branch.
                                 field_of_search = true; //to set the flag for the fields of search
                            }
                            else if (element.equals("assignees")) {
                                stack.push(element);
                            }
                            else if (element.equals("invention-title")) {
                                stack.push(element);
                            }
                            else if (element.equals("number-of-claims")) {
                                String claims = reader.getElementText();
                                patent.setNum_claims(Integer.parseInt(claims));
                            }
                            else if (element.equals("publication-reference")) {
                                stack.push(element);
                            }
                            else if (element.equals("classification-ipcr")) {
                                stack.push(element);
                            }
                            else if (element.equals("classification-national")) {
                                if(! field_of_search) //to avoid the US classifications under the searching fields
                                    stack.push(element);
                            }
                            else if (element.equals("main-classification") || element.equals("further-classification")) {
                                if (stack.empty()) {
                                    // Inside the switch, continue jumps to the next loop iteration
                                    // and skips the break; leaves outside any tracked container
                                    // are dropped.
                                    continue;
                                }
                                String parent = stack.peek();
                                // IsReady turns true at the first closing classification-national
                                // tag, so only the first national block contributes US classes.
                                // Further-classification entries inside it are added alongside the
                                // main one.
                                if (parent.equals("classification-national") && ! patent.IsReady) {
                                    String us_class = reader.getElementText();
                                    patent.addUSClass(addSlash(us_class));
                                }
                            }
                            else if (element.equals("section")) {
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("classification-ipcr")) {
                                    String ipc_section = reader.getElementText();
                                    // The ipcr leaves are read in the order section, class,
                                    // subclass, main-group, subgroup, and their values accumulate
                                    // on ipc until subgroup completes it.
                                    ipc.setSectionSymbol(ipc_section);
                                }
                            }
                            else if (element.equals("class")) {
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("classification-ipcr")) {
                                    String ipc_class = reader.getElementText();
                                    ipc.setClassSymbol(ipc_class);

                                }
                            }
                            else if (element.equals("subclass")) {
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("classification-ipcr")) {
                                    String ipc_subclass = reader.getElementText();
                                    ipc.setSubclassSymbol(ipc_subclass);
                                }
                            }
                            else if (element.equals("main-group")) {
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("classification-ipcr")) {
                                    String ipc_main_group = reader.getElementText();
                                    ipc.setMaingroupSymbol(ipc_main_group);
                                }
                            }
                            else if (element.equals("subgroup")) {
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("classification-ipcr")) {
                                    String ipc_subgroup = reader.getElementText();
                                    ipc.setSubgroupSymbol(ipc_subgroup);

                                    // subgroup closes one IPC entry: it is added and a fresh IPC
                                    // starts, so a second classification-ipcr block yields a
                                    // second entry. Example: A, 61, K, 31 and 00 each land on ipc,
                                    // then the filled object goes to the patent.
                                    patent.addIPC(ipc);
                                    ipc = new IPC();
                                }
                            }
                            else if (element.equals("primary-examiner")) {
                                stack.push(element);
                            }
                            else if (element.equals("applicant")) {
                                stack.push(element);
                            }
                            else if (element.equals("agent")) {
                                stack.push(element);
                            }
                            else if (element.equals("application-reference")) {
                                //get attribute
                                String type = reader.getAttributeValue(0);
                                // Reads the first attribute by position, not by name, and stores
                                // it as the grant type; the type later decides whether the grant
                                // is kept.
                                patent.setType(type);
                                stack.push(element);
                            }
                            else if (element.equals("date")) {
                                String text = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                // The same date tag means the publication, filing or citation
                                // date, depending on the tracked parent.
                                if (parent.equals("publication-reference")) {
                                    patent.setPublication_date(text);
                                } else if (parent.equals("application-reference")) {
                                    patent.setFiling_date(text);
                                } else if (parent.equals("patcit")) {
                                    p.setDate(text);
                                    // A date completes a citation: the citation is added to the
                                    // patent and a new one is started, which relies on date being
                                    // the last field read within a patcit.
                                    patent.addPatcit(p);
                                    p = new Patcit();
                                }
                            } else if (element.equals("doc-number")) {
                                String text = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("publication-reference")) {
                                    patent.setPatent_id(text);
                                } else if (parent.equals("application-reference")) {
                                    patent.setApplication_id(text);
                                } else if (parent.equals("patcit")) {
                                    p.setDoc_number(text);
                                }
                            } else if (element.equals("orgname")) {
                                String org = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("assignees")) {
                                    // Only orgname fills the assignee; last-name and first-name
                                    // under assignees match none of the branches below.
                                    assignee.setOrgname(org);
                                }
                            } else if (element.equals("city")) {
                                String city = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("assignees")) {
                                    assignee.setCity(city);
                                } else if (parent.equals("applicant")) {
                                    inventor.setCity(city);
                                }
                            } else if (element.equals("state")) {
                                String state = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("assignees")) {
                                    assignee.setState(state);
                                } else if (parent.equals("applicant")) {
                                    inventor.setState(state);
                                }
                            } else if (element.equals("country")) {
                                String country = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("patcit")) {
                                    // country is taken as the first field of a citation, so a new
                                    // Patcit starts here and any partial citation is dropped.
                                    p = new Patcit();
                                    p.setCountry(country);
                                } else if (parent.equals("assignees")) {
                                    assignee.setCountry(country);
                                    // For assignees and applicants, country is the last field
                                    // read, so it adds the built object and starts a new one.
                                    // Example: last-name, first-name, city, state and country
                                    // under an applicant make one Inventor.
                                    patent.addAssignee(assignee);
                                    assignee = new Assignee();

                                } else if (parent.equals("applicant")) {
                                    inventor.setCountry(country);
                                    patent.addInventor(inventor);
                                    inventor = new Inventor();
                                }
                            } else if (element.equals("patcit")) {
                                stack.push(element);
                            } else if (element.equals("last-name")) {
                                String text = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("primary-examiner")) {
                                    examiner.setLast_name(text);
                                    examiner.setRole(Person.EXAMINER_PRIMARY);

                                } else if (parent.equals("applicant")) {
                                    inventor.setLast_name(text);
                                    inventor.setRole(Person.INVENTOR);
                                } else if (parent.equals("agent")) {
                                    // agent names are not recorded
                                }

                            } else if (element.equals("first-name")) {

                                String text = reader.getElementText();
                                if (stack.empty()) {
                                    continue;
                                }
                                String parent = stack.peek();
                                if (parent.equals("primary-examiner")) {
                                    examiner.setFirst_name(text);
                                    // first-name is read after last-name, so it completes the
                                    // primary examiner, which is added at once; the replacement
                                    // Person is given the assistant role.
                                    patent.addExaminer(examiner);
                                    examiner = new Person();
                                    examiner.setRole(Person.EXAMINER_ASSISTANT);

                                } else if (parent.equals("applicant")) {
                                    // An applicant becomes an Inventor only when its country
                                    // arrives, in the country branch.
                                    inventor.setFirst_name(text);
                                } else if (parent.equals("agent")) {
                                    // agent names are not recorded
                                }
                            }
                            break;

                        case XMLStreamConstants.END_ELEMENT:
                            element = reader.getLocalName();
                            //if the end of a element is reached, pop it out
                            if (element.equals("publication-reference")
                                    || element.equals("application-reference")
                                    || element.equals("patcit")
                                    || element.equals("applicant")
                                    || element.equals("agent")
                                    || element.equals("primary-examiner")
                                    || element.equals("classification-national")
                                    || element.equals("classification-ipcr")
                                    || element.equals("invention-title")
                                    || element.equals("abstract")
                                    || element.equals("assignees")
                                    || element.equals("us-field-of-classification-search") //to ignore the field of search
                                    ) {
                                // Only tracked containers pop, and the empty check keeps an
                                // unmatched end tag from throwing EmptyStackException.
                                if (!stack.empty()) {
                                    stack.pop();
                                }
                                if (element.equals("classification-national")) {
                                    //reset the field_of_search
                                    field_of_search = false;
                                    // Marks the US classes as complete, so later main and further
                                    // classification tags add nothing.
                                    patent.setIsReady(true);
                                }
                            } else if (element.equals("us-patent-grant")) {
                                // Only utility grants are kept. The abstract is trimmed once here,
                                // removing the leading space added by the chunked appends below.
                                if (patent.getType().equals("utility")) {
                                    patent.setAbstract(patent.getAbstract().trim());
                                    patents.add(patent);
                                }
                                // A new Patent per grant, so the next us-patent-grant in the same
                                // file starts from empty fields.
                                patent = new Patent();
                            }
                            break;
                        case XMLStreamConstants.CHARACTERS:
                            // Text can arrive in several CHARACTERS events, so the title and
                            // abstract are built by appending. getTextCharacters exposes the
                            // reader's buffer, hence the copy using start and length.
                            if (!stack.empty()) {
                                if (stack.peek().equals("invention-title")) {
                                    int start = reader.getTextStart();
                                    int length = reader.getTextLength();
                                    // Title chunks are appended raw, keeping their spacing; text
                                    // inside nested markup is included because nested tags are not
                                    // pushed.
                                    patent.title += new String(reader.getTextCharacters(), start, length);
                                }
                                if (stack.peek().equals("abstract")) {

                                    int start = reader.getTextStart();
                                    int length = reader.getTextLength();
                                    String abs = new String(reader.getTextCharacters(), start, length);
                                    // Each chunk is trimmed and prefixed with a space. Example: "A
                                    // valve " then " with seal" give " A valve with seal", which
                                    // the trim at grant end turns into "A valve with seal".
                                    patent.appendAbstract(" " + abs.trim());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                reader.close();
            }
        } catch (FileNotFoundException ex) {
            // Missing or unreadable files are only logged, and the caller moves on to the next
            // temp file.
            System.err.println("614: " + ex.getMessage());
        } catch (XMLStreamException ex) {
            System.err.println("616: " + ex.getMessage());
            // A malformed document stops the whole program with status 1, before the current
            // source file's patents are written or its temp files deleted.
            System.exit(1);
        } catch (IOException ex) {
            System.err.println("619: " + ex.getMessage());
        }
    }

    public static void main(String[] args) {
        // The flags are fixed in code: ToClean runs clean first, XML2DB runs the directory import,
        // and InsertToDB chooses between insert and IPC update.
        boolean ToClean = false;
        boolean XML2DB = true;
        boolean InsertToDB = true; //false: update IPCs only

        // Passed through as the constructor's bound on processed source files.
        int batch_total = 10;
        if (ToClean) {
            clean();
        }
        if (XML2DB) {
            String target_xml_home = "D:\\Data\\GoogleBulk\\xml\\";
            new XMLParserStAX(target_xml_home, InsertToDB, batch_total);
            // The dialog appears only after the constructor returns, so it signals that the whole
            // directory run has ended.
            JOptionPane.showMessageDialog(null, "The patent insert process is completed.");
        }
        //for testing purpose
        boolean TEST = false;
        if (TEST) {
            // Parses two named temp files into one instance's list and prints each title with its
            // US classes; the no-arg constructor suffices because splitXML is not used.
            XMLParserStAX stax = new XMLParserStAX();
            stax.parseDocument("C:\\Data\\Patents\\USPTO\\sql\\temp_3441.xml");
            stax.parseDocument("C:\\Data\\Patents\\USPTO\\sql\\temp_3442.xml");
            ArrayList<Patent> ps = stax.patents;
            for (Patent p : ps) {
                System.err.println(p.getTitle());
                ArrayList<String> classes = p.getUs_classes();
                for (String c : classes) {
                    System.err.println(c);
                }
            }
        }

    }

    // removes whitespace and puts a slash after the first three characters
    private String addSlash(String c) {
        // Strips all whitespace first, so the slash position counts only visible characters.
        // Example: "  435 6" becomes "4356" and then "435/6", while "D12", with only three
        // characters, stays unchanged.
        c = c.replaceAll("\\s+", "");
        if (c.length() > 3) {
            c = c.substring(0, 3) + "/" + c.substring(3);
        }
        return c;

    }

}
