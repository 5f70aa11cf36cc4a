/*
 * Loads the first sheet of an XLSX workbook with Apache POI and returns its rows and cell texts.
 * init records the physical row count, plus the cell count and texts of row 0, which is treated as
 * the header. getCellValuesArray uses that column count to give each row a fixed-width array with
 * "#####" for absent cells. main turns every non-header row of a sample workbook into a WOSRec and
 * prints it in ISI export format. ReadXLSXFile separately prints a sheet tab-separated to standard
 * error.
 */
package solvenor.io.data.xlsx;

import solvenor.io.data.wos.WOSRec;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/* 
 * Reads the first sheet of an XLSX workbook using the XSSF user model.
*/
public class xlsxReader {
    /**
     * Both counts and the header texts come from init; columns is the number of cells present in
     * row 0.
     */
    int rows;
    int columns;
    Vector<String> headers;
    
    XSSFWorkbook wb;
    XSSFSheet sheet;
    String filename;
    
    public xlsxReader(String fileName) {
        this.filename = fileName;
        init();
    }
    /**
     * An IOException is only logged, leaving the workbook, sheet and headers unset.
     */
    public void init (){
        try {
            wb = new XSSFWorkbook(filename);
            sheet = wb.getSheetAt(0);
            rows = sheet.getPhysicalNumberOfRows();
            XSSFRow r = sheet.getRow(0);
            columns = r.getPhysicalNumberOfCells();
            headers = this.getCellValues(r);   
        } catch (IOException ex) {
            Logger.getLogger(xlsxReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    
    } 
    /**
     * Builds a text summary with the file name, the row and column counts and, if asked, each
     * header with its index.
     */
    public String getSummary (boolean ShowHeaders){
        StringBuffer buf = new StringBuffer();
        buf.append("\nThe workbook file: "+filename+ "\n");
        buf.append(rows+" rows; "+columns+" coloumns");
        
        if(ShowHeaders){
            for (int i=0; i< headers.size(); i++){
                buf.append(i+"\t"+headers.elementAt(i)+"\n");
            }
        }
        return buf.toString();
    }
    /**
     * The sheet iterator skips rows that were never created, so a vector index need not match the
     * sheet row number.
     */
    public Vector<Row> getRows (){
        Vector<Row> vec = new Vector<Row>();
        Iterator<Row> rs = sheet.iterator();
        while(rs.hasNext()){
            vec.add(rs.next());
        }
        return vec;
    }
    /**
     * The row iterator skips absent cells, so later values move to lower indexes and the list can
     * be shorter than columns.
     */
    public Vector<String> getCellValues (Row row){
        Vector<String> vec = new Vector<String>();
        Iterator<Cell> cells = row.iterator();
        while(cells.hasNext()){
            vec.add(cells.next().toString());
        }
        return vec;
    }
    public String[] getCellValuesArray (Row row){
        // Reads cells by position up to the header width. With three columns and cell 1 absent,
        // the result is [a, "#####", c]; cells beyond the header width are dropped.
        String[] array = new String[columns];
        for (int i=0; i< columns; i++){
            Cell c = row.getCell(i);
            if(c==null) array[i] = "#####";
            else array[i] = c.toString();
        }
        return array;
    }
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        String fileName ="C:\\Users\\user\\Data\\NSF Awards\\CISE-RP\\Sample.xlsx";
        xlsxReader reader = new xlsxReader(fileName);
        Vector<Row> rows = reader.getRows();
        boolean HasHeader = true; // true = having header line with field names
        // Removes the first row returned by the iterator, taken to be the header of field names.
        if(HasHeader) rows.remove(0);
        WOSRec wos = null;
        for(Row r : rows){
            String[] cells = reader.getCellValuesArray(r);
            
                // xlsx2WOS receives the cells by column position, with "#####" marking empty ones.
                wos = WOSRec.xlsx2WOS(cells);
                System.err.println(wos.toISIExportFormat());
        }
    }
    /**
     * Prints every row's cell texts tab-separated to standard error; any exception is reduced to a
     * one-line message.
     */
    public static void ReadXLSXFile(String fileName)  {
        try {
            
            XSSFWorkbook wb = new XSSFWorkbook(fileName);
            XSSFSheet sheet = wb.getSheetAt(0);
            
            int rows; // No of rows
            rows = sheet.getPhysicalNumberOfRows();
            System.err.println("the total number of rows are "+rows);
            
            XSSFRow row = sheet.getRow(0);
            row.getPhysicalNumberOfCells();
            
            Iterator<Row> itR = sheet.iterator();
            while(itR.hasNext()){
                Row r = itR.next();
                Iterator<Cell> itC = r.iterator();
                while(itC.hasNext()){
                    Cell c = itC.next();
                    String v = c.toString();
                    System.err.print(v+"\t");
                }
                System.err.print("\n");
            }
        } 
        catch ( Exception e ){
            System.err.println("xlsxReader(38): "+e.getMessage());
        }       
    }    
}
