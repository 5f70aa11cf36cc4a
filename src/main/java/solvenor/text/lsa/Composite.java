/*
 * Turns document collections into Composite items, each a lowercased key paired with lowercased
 * text, and compares two collections through latent semantic analysis. Directories of .txt files
 * are cut into header-keyed paragraphs, and Web of Science records become one item per record.
 * loadSourceData picks the importer from a DataSource's type. execute merges the first two
 * collections, builds an LSA, reduces it to at most 50 dimensions, and ranks cross-collection
 * document pairs by dot product, printing the top pairs and returning a text report. main runs the
 * same steps on fixed directories.
 */
package solvenor.text.lsa;

import Jama.Matrix;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.graph.Edge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Stack;

public class Composite {
    /**
     * Data type codes stored in DataSource and matched by loadSourceData and by the GUI's type
     * labels.
     */
    public static final int FULLTEXT = 0;
    public static final int WOS      = 1;
    
    String key;
    String content;
    
    /**
     * Both key and content are lowercased, including any marker prefix added to the key.
     */
    public Composite(String k, String c) {
        this.key = k.toLowerCase();
        this.content = c.toLowerCase();
    }
    
    public String getKey() { return this.key; }
    
    public String getContent() { return this.content; }
    
    @Override
    public String toString() {
        return key + "\t" + content;
    }
    
    public static ArrayList<Composite> importWOS(String dir_path, String prefix) {
        ArrayList<Composite> composites = new ArrayList<Composite>();
        WOSReader wr = new WOSReader( dir_path );
        ArrayList<WOSRec> wos = wr.getRecords();
        Composite c = null;
        String label = null;
        for ( WOSRec r : wos ) {
            // The key is the prefix, the first author, the year in parentheses and then the title,
            // e.g. "#2" followed by "author (2008) title".
            label = r.getFirstAuthor().toString() + " (" + r.getPDate().getYear() + ") " + r.getTitle();
            // The record's summary becomes the content.
            c = new Composite( prefix + label, r.getSummary() );
            composites.add( c );
        }
        return composites;
    }
    /**
     * Reads the file as UTF-8, joins its lines with single spaces, lowercases the result and cuts
     * it into sentence spans with a US-locale BreakIterator; each list entry is one span. An
     * IOException can only arise while reading or closing, before any splitting, so it is printed
     * and an empty list is returned.
     */
    public static ArrayList<String> importPlainTextFileToParagraphs(File file) {
        ArrayList<String> paragraphs = new ArrayList<String>();
        try {
            FileInputStream fs = new FileInputStream( file.getAbsolutePath() );
            InputStreamReader is = new InputStreamReader( fs, "UTF-8" );
            BufferedReader br = new BufferedReader( is );
            String line = null;
            StringBuilder buf = new StringBuilder();
            while ( (line=br.readLine()) != null ) {
                buf.append( line + " " );
            }
            br.close();
            is.close();
            fs.close();
            
            String content = buf.toString().toLowerCase();
            BreakIterator iterator = BreakIterator.getSentenceInstance( Locale.US );
            iterator.setText( content );
            // first() gives 0 and each next() gives the following boundary; each pair of
            // neighbouring boundaries is one span, until next() returns DONE.
            int start = iterator.first();
            int end = iterator.next();
            while ( end != BreakIterator.DONE ) {
                paragraphs.add( content.substring( start,end ) );
                start = end;
                end = iterator.next();
            }
            
        } catch ( IOException e ) { System.err.println("Composite(95): " + e.getMessage() ); }
        return paragraphs;
    }
    
    /**
     * Returns null when the directory does not exist; otherwise returns one Composite per
     * paragraph found in each .txt file, read as UTF-8. An IOException in a file is ignored, and
     * whatever that file had already produced stays in the list.
     */
    public static ArrayList<Composite> importPlainTextFiles(String dir_path, String prefix) {
        ArrayList<Composite> composites = new ArrayList<Composite>();
        File dir = new File( dir_path );
        if ( !dir.exists() ) {
            System.err.println(dir.getAbsolutePath() + " does not exist.");
            return null;
        }
        
        File[] files = dir.listFiles();
        for ( File f : files ) {
            if ( f.getName().endsWith(".txt") ) {
                try {
                    FileInputStream fs = new FileInputStream( f );
                    InputStreamReader is = new InputStreamReader( fs, "UTF-8" );
                    BufferedReader br = new BufferedReader( is );
                    String line = null;
                    StringBuilder buf = new StringBuilder();
                    int paraCnt = 0;
                    int lineCnt = 0;
                    // shortLines holds candidate headers and longLines the body being collected;
                    // readingLongLine is true while the last kept line was long.
                    Stack<String> shortLines = new Stack<String>();
                    ArrayList<String> longLines = new ArrayList<String>();
                    boolean readingLongLine = false;
                    while ( (line=br.readLine()) != null ) {
                        line = line.trim().toLowerCase();
                        // Lines under 5 characters, or lines containing three spaced middle dots
                        // or seven periods, are skipped entirely and never become headers.
                        int len = line.length();
                        
                        // long lines form a paragraph body, the last short line before it is its header
                        if ( len >= 5
                                && line.indexOf("\u00B7 \u00B7 \u00B7")<0
                                && line.indexOf(".......")<0 ) {
                            // Lines of 5 to 100 characters are short; those starting with "figure
                            // ", "table " or "$" are dropped, and the rest may become headers.
                            // Longer lines are added to the current body.
                            if ( len <= 100 ) {
                                if ( line.startsWith("figure ")
                                        || line.startsWith("table ")
                                        || line.startsWith("$") ) {
                                    continue;
                                }
                            } else {
                                longLines.add( line );
                                readingLongLine = true;
                                continue;
                            }

                            // A short line after a run of long lines closes that paragraph. The
                            // body is the long lines joined by spaces, and the header is the
                            // latest short line before the run, or "+" if there was none. E.g. "1
                            // introduction", two 150-character lines, then "2 methods" gives key
                            // prefix+"1 introduction" with both lines as content, and leaves "2
                            // methods" as the next header candidate.
                            if ( readingLongLine ) {
                                readingLongLine = false;
                                String content = "";
                                for ( String s : longLines ) {
                                    content = content + " " + s;
                                }
                                
                                String header = "+";
                                if ( !shortLines.empty() ) {
                                    header = shortLines.pop();
                                }
                                
                                
                                Composite c = new Composite( prefix + header, content.trim() );
                                composites.add( c );
                                
                                System.err.println( c.toString() );
                                // Clearing drops older short lines, so only lines after this
                                // paragraph can head the next one.
                                shortLines.clear();
                                longLines.clear();
                            }
                            
                            shortLines.push( line );
                        }
                    }
                    // A run of long lines is emitted only when a later short line arrives, so a
                    // run that ends the file adds no Composite.
                    br.close();
                    is.close();
                    fs.close();
                } catch ( IOException e ) { }
            }
        }
        
        return composites;
    }
    
    /**
     * Dispatches on the source's type and uses its marker as the key prefix; an unknown type
     * returns null.
     */
    public static ArrayList<Composite> loadSourceData(DataSource d) {
        String dirPath = d.getDirPath();
        int DataType = d.getDataType();
        String marker = d.getMarker();
        ArrayList<Composite> cs = null;
        switch ( DataType ) {
            case Composite.FULLTEXT:
                cs = Composite.importPlainTextFiles( dirPath, marker );
                break;
            case Composite.WOS:
                cs = Composite.importWOS( dirPath, marker );
                break;
            default:
                break;
        }
        return cs;
    }
    
    /**
     * Compares only the first two sources in ds; further entries get array slots but are not
     * loaded. The returned report holds up to five leading singular values, each followed by
     * getRankedTerms(5, i), then the rank, the chosen k and the size of the similarity matrix. The
     * matrix and the best pairs go to standard error, and plots are painted.
     */
    public static String execute(ArrayList<DataSource> ds) {
        boolean debug = false;
        int m = ds.size();
        ArrayList<Composite>[] cs = new ArrayList[m];
        int[] sizes = new int[m];
        for ( int i=0; i<2; i++ ) {
            DataSource d = ds.get( i );
            ArrayList<Composite> v = loadSourceData( d );
            sizes[i] = v.size();
            cs[i] = v;
        }
        StringBuilder buf = new StringBuilder();

        // Appending cs[1] makes cs[0] hold all documents, source 0 first. The pair loop below
        // reads indices below sizes[0] as source 0 and the rest as source 1.
        cs[0].addAll( cs[1] );
        LSA lsa = new LSA(cs[0], LSA.single_word);
        lsa.setPrefix( null );
        
        Matrix X = lsa.getX();
        
        int rank = lsa.getRank();
        double[] sv = lsa.getSingularValues();
        if ( sv != null ) {
            for ( int i=0; i<sv.length && i<5; i++ ) {
                if ( debug ) {
                    System.err.println( sv[i] + "\t" );
                    System.err.println( lsa.getRankedTerms( 5, i ) + "\n" );
                } else {
                    buf.append( sv[i] + "\t\n" );
                    buf.append( lsa.getRankedTerms( 5, i ) + "\n" );
                }
            }
        }
        // k is the rank capped at 50, e.g. rank 120 gives 50 and rank 12 gives 12.
        int k_approx = (int)Math.min( rank, 50.0d );
        if ( debug ) System.err.println( "Rank: " + rank + "\tK: " + k_approx );
        else buf.append( "Rank: " + rank + "\tK: " + k_approx + "\n" );
        
        lsa.trancate( k_approx );
        Matrix Sk = lsa.getSk();
        Matrix Uk = lsa.getUk();
        // A = Sk⁻¹·Ukᵀ·X maps every document column of X into the k-dimensional space, and A'A
        // holds the dot product of each document pair there.
        Matrix M = Sk.inverse().times( Uk.transpose() );
        Matrix A = M.times( X );
        Matrix D1 = A.transpose().times( A );
        if ( debug ) System.err.println( "A'A\t" + D1.getRowDimension() + "x" + D1.getColumnDimension() );
        else buf.append( "A'A\t" + D1.getRowDimension() + "x" + D1.getColumnDimension()  + "\n" );
        
        int columns = D1.getColumnDimension();
        ArrayList<Edge> edges = new ArrayList<Edge>();
        Edge e = null;
        System.err.println( "Composite(205): doc similarity matrix:");
        // Only the cross-source block is scanned, e.g. sizes 3 and 4 give rows 0–2 against columns
        // 3–6. Pairs with a positive dot product become edges; zero or negative ones are dropped.
        for ( int i=0; i<sizes[0]; i++ ) {
            for ( int j=sizes[0]; j<sizes[0]+sizes[1]; j++ ) {
                double v = D1.get(i, j);
                System.err.print( v + "\t" );
                if ( v > 0.0d ) {
                    e = new Edge( i, j, 1.0d - v, v, null );
                    edges.add( e );
                }
            }
            System.err.println( "\n" );
        }
        Edge[] es = new Edge[ edges.size() ];
        es = edges.toArray( es );
        // The order comes from Edge's compareTo, and the first five edges after sorting are
        // printed.
        Arrays.sort( es );
        Composite c1 = null;
        Composite c2 = null;
        for ( int i=0; i<5 && i<es.length; i++ ) {
            e = es[i];
            c1 = cs[0].get( e.getFrom() );
            // Column indices are shifted back into cs[1], e.g. column 5 with sizes[0] = 3 is
            // cs[1].get(2).
            c2 = cs[1].get( e.getTo()-sizes[0] );
            System.err.println(i + "\t" + e.getSim() );
            System.err.println(" \t" + e.getFrom() + "\t" + c1.key + "\n\t\t" + c1.content );
            System.err.println(" \t" + e.getTo() + "\t" + c2.key + "\n\t\t" + c2.content );
            System.err.println("------------------------------------");
        }
        
        // Paints up to three plots, titled (0, 1), (1, 2) and (2, 3), and fewer when the rank is
        // lower.
        for ( int i=0; i<3 && i<rank; i++ ) {
            lsa.paint2D( lsa.getLabels(), i, "("+i+", "+(i+1)+")" );
        }
        return "\nREPORT\n" + buf.toString();
    }

    /**
     * Runs the same analysis as execute on fixed directories, with fulltext paragraphs as the
     * first collection and one Web of Science directory as the second. Everything is printed to
     * standard error instead of being returned.
     */
    public static void main(String[] args) {
        boolean MERGE = true;
        String[] prefix = new String[2];
        prefix[0] = "#1";
        prefix[1] = "#2";

        String fulltext = "C:\\Users\\analyst\\Drexel\\Data\\FAA\\text\\test";
        String wos1 = "C:\\Users\\analyst\\Drexel\\Data\\Drexel2006-2009tc=0\\data ist";
        String wos2 = "C:\\Users\\analyst\\Drexel\\Data\\Drexel2006-2009tc=0\\data cs";
        
        ArrayList<Composite> composites1 = null;
        
        composites1 = importPlainTextFiles( fulltext, prefix[0] );
        int size1 = composites1.size();
        System.err.println( "Composite1: " + size1 );
        
        boolean USE = false;
        
        
        // With USE false the fulltext collection is kept; setting it true replaces it with the
        // first Web of Science directory.
        if ( USE ) {
            composites1 = importWOS( wos1, prefix[0] );
            size1 = composites1.size();
            System.err.println( "Composite1: " + size1 );
        }
        
        ArrayList<Composite> composites2 = importWOS( wos2, prefix[1] );
        int size2 = composites2.size();
        System.err.println( "Composite2: " + size2 );
        
        // The merged list feeds the LSA, and its first size1 entries are the first collection,
        // which the pair loop's index split depends on.
        if ( MERGE ) {
            composites1.addAll( composites2 );
            System.err.println( "Merged: " + composites1.size() );
        }
        
        LSA lsa = new LSA(composites1, LSA.single_word);
        lsa.setPrefix( null );
        
        Matrix X = lsa.getX();
        
        int rank = lsa.getRank();
        double[] sv = lsa.getSingularValues();
        if ( sv != null ) {
            for ( int i=0; i<sv.length && i<5; i++ ) {
                System.err.println( sv[i] + "\t" );
                System.err.println( lsa.getRankedTerms( 5, i ) + "\n" );
            }
        }
        int k_approx = (int)Math.min( rank, 50.0d );
        System.err.println( "Rank: " + rank + "\tK: " + k_approx );
        
        lsa.trancate( k_approx );
        Matrix Sk = lsa.getSk();
        Matrix Uk = lsa.getUk();
        Matrix M = Sk.inverse().times( Uk.transpose() );
        Matrix A = M.times( X );
        Matrix D1 = A.transpose().times( A );
        System.err.println( "A'A\t" + D1.getRowDimension() + "x" + D1.getColumnDimension() );
        
        int columns = D1.getColumnDimension();
        ArrayList<Edge> edges = new ArrayList<Edge>();
        Edge e = null;
        System.err.println( "Composite(196): doc similarity matrix:");
        for ( int i=0; i<size1; i++ ) {
            for ( int j=size1; j<size1+size2; j++ ) {
                double v = D1.get(i, j);
                System.err.print( v + "\t" );
                if ( v > 0.0d ) {
                    e = new Edge( i, j, 1.0d - v, v, null );
                    edges.add( e );
                }
            }
            System.err.println( "\n" );
        }
        Edge[] es = new Edge[ edges.size() ];
        es = edges.toArray( es );
        Arrays.sort( es );
        Composite c1 = null;
        Composite c2 = null;
        for ( int i=0; i<5 && i<es.length; i++ ) {
            e = es[i];
            c1 = composites1.get( e.getFrom() );
            c2 = composites2.get( e.getTo()-size1 );
            System.err.println(i + "\t" + e.getSim() );
            System.err.println(" \t" + e.getFrom() + "\t" + c1.key + "\n\t\t" + c1.content );
            System.err.println(" \t" + e.getTo() + "\t" + c2.key + "\n\t\t" + c2.content );
            System.err.println("------------------------------------");
        }
        
        for ( int i=0; i<3 && i<rank; i++ ) {
            lsa.paint2D( lsa.getLabels(), i, "("+i+", "+(i+1)+")" );
        }
    }
}
