package solvenor.io.data.uspto.googlebulk.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <p>Title: USPTO Patent Extractor - Utilities</p>
 *
 * <p>Description: Simple utility methods not connected to the
 * patent data.</p>
 *
 */
public class Utility{

   /**
    * Walks the four-character (year) sub directories of the home directory,
    * extracts the XML entries of their zip files into the xml sub directory
    * of the home directory and renames each processed year directory with
    * an "x" prefix.
    * @param home The drive\directory to search and deposit unzipped
    * files.
    */
   public static void UnpackZipFiles(String home){
      // Entries are written to home/xml, which is created below if absent.
      String xml_home = home+File.separator+"xml\\";

      File dir = new File(home);
      // home must name an existing directory, or the loop below has nothing to walk.
      File[] years = dir.listFiles();

      // create xml dir if it doesn't exst yet
      File xml = new File(xml_home);
      if(xml.exists() == false)
         xml.mkdirs();

      for(File year : years){
         String fname = year.getName();
         // Only four-character directory names count as years; renamed "x" directories have five
         // and are skipped on later runs.
         if(fname.length() != 4 || year.isDirectory() == false)
            continue;   // not a dir or not a year

         File[] zips = year.listFiles();
         for(File zip : zips){
            String filename = zip.getName();

            if(filename.endsWith(".zip") == false)
               continue;  // not a zip file

            ZipInputStream zinstream = null;

            try{
               System.err.print(filename);
               byte[] buf = new byte[1024];

               zinstream =
                  new ZipInputStream(new FileInputStream(
                     year.getPath()+File.separator+filename
                  ));
               ZipEntry zentry = zinstream.getNextEntry();

               // directory into which names prefixed with xml_home resolve
               File base = new File(xml_home+"-").getCanonicalFile().getParentFile();

               while(zentry != null){
                  String entryName = zentry.getName();
                  if(!entryName.endsWith(".xml")){
                     zinstream.closeEntry();
                     zentry = zinstream.getNextEntry();
                     continue; // not XML
                  }

                  System.err.print(" ... extracting "+entryName);

                  File output = new File(xml_home+entryName);

                  if(!isInside(base, output)){
                     System.err.println(" ... skipped.");
                     zinstream.closeEntry();
                     zentry = zinstream.getNextEntry();
                     continue; // outside the xml directory
                  }

                  try(FileOutputStream outstream = new FileOutputStream(output)){
                     int n;

                     // Copies the current entry only; read returns -1 at that entry's end, not the
                     // file's.
                     while((n = zinstream.read(buf, 0, 1024)) > -1)
                        outstream.write(buf, 0, n);

                     System.err.println(" ... done.");
                     outstream.flush();
                  }

                  zinstream.closeEntry();
                  zentry = zinstream.getNextEntry();
               }

               zinstream.close();
            }
            catch(FileNotFoundException ex){
               System.err.println("61:"+ex.getMessage());
            }
            catch(IOException ex){
               System.err.println("63:"+ex.getMessage());
            }
            finally{
               if(zinstream != null){
                  try{
                     zinstream.close();
                  }
                  catch(IOException ex){
                     System.err.println("68:"+ex.getMessage());
                  }
               }
            }
         }

         // The "x" prefix marks the year as unpacked, even if some zips in it failed.
         year.renameTo(
            new File(year.getParent()+File.separator+"x"+year.getName())
         );
      }
   }

   /**
    * True only when file's canonical path lies under base.
    */
   private static boolean isInside(File base, File file) throws IOException{
      String basePath = base.getCanonicalPath();
      // The trailing separator stops "/d/xml" from matching "/d/xmlold/a.xml".
      if(!basePath.endsWith(File.separator))
         basePath += File.separator;
      return file.getCanonicalPath().startsWith(basePath);
   }

   public static void main(String[] args){
      String home = "C:\\Data\\GoogleBulk\\";
      UnpackZipFiles(home);
   }
}
