package edu.rendanor.solvenor.data.isi;

import edu.rendanor.solvenor.time.Dates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain text of one cited reference plus its object id, with helpers that compute the median, mean
 * and half-life of reference years.
 */
public class Ref {

  private String ref_obj_id;
  private String ref_text;

  public Ref(){}


  /**
   * setRefObjID
   *
   * @param id String
   */
  public void setRefObjID(String id){
    this.ref_obj_id = id;
  }

  public void setRefText(String txt){
    this.ref_text = txt;
  }

  public String getRefObjID(){
    return this.ref_obj_id;
  }

  public String getRefText(){
    return this.ref_text;
  }

  /**
   * Year of the reference: the first four-digit number in its text,
   * or 0 if none is found or it lies outside the last hundred years.
   *
   * @return int
   */
  public int getYear(){
    // A text shorter than four characters, or null, gives 0 without checking the current date.
    int year = 0;
    if (ref_text != null){
      if(ref_text.length()>=4){
        //pull all 4 digit number
        Pattern p = Pattern.compile("\\d\\d\\d\\d");
        Matcher m = p.matcher(ref_text);
        if (m!=null){
          while(m.find()){
            //get the first number
            String matched = m.group(0).substring(0,4);
            year = Integer.parseInt(matched);
            break;
          }
        }
        //validate year
        Dates d = new Dates();
        // Keeps only years after (current year - 100) up to the current year, e.g. in 2024 the
        // range is 1925..2024; anything else becomes 0.
        if ((year <= d.getYear()-100) || (year > d.getYear()))
          year = 0;
      }
    }
    return year;
  }

  /**
   * getCitingHalfLife
   *
   * @param refs Ref[]
   * @param citingYear int
   * @return double
   */
  public static double getCitingHalfLife(Ref[] refs, int citingYear){
    if (refs!=null)
       return citingYear - getMedian(refs);
    else
       return 0;

  }

  /**
   * getCitedByHalfLife
   *
   * @param refs Ref[]
   * @param py int
   * @return double
   */
  public static double getCitedByHalfLife(Ref[] refs, int py){
    if (refs!=null){
      return getMedian(refs) - py;
    }else{
      return 0;
    }
  }


  /**
   * getDoubleArray
   *
   * @param refs Ref[]
   * @return double[]
   */
  private static double[] getDoubleArray(Ref[] refs){
    // Null entries in refs leave 0.0 in their slot, so they are counted like a reference without a
    // year.
    double[] years = null;
    if (refs!=null){
      years = new double[refs.length];
      for (int i=0; i<refs.length; i++){
        if (refs[i]!=null)
          years[i] = (double)refs[i].getYear();
      }
    }
    return years;
  }


  /**
   * getMedian
   *
   * @param refs Ref[]
   * @return double
   */
  public static double getMedian(Ref[] refs){
    return Average.median(getDoubleArray(refs));
  }


  /**
   * getMean
   *
   * @param refs Ref[]
   * @return double
   */
  public static double getMean(Ref[] refs){
    return Average.mean(getDoubleArray(refs));
  }

  /**
   * Takes the text before the first period, then joins its first two comma-separated pieces:
   * "Crowley, S. Components..." gives "Crowley S". Throws if ref_text is null.
   */
  public String getFirstAuthor(){
    String out = "";
    String[] items = ref_text.split("\\.");
    if (items != null){
      String[] items0 = items[0].split("[\\,\\.]");
      if (items0!=null){
        if (items0.length>=2){
          return items0[0].trim()+" "+items0[1].trim();
        }else{
          return items0[0];
        }
      }
    }
    return null;
  }

  /**
   * One line per reference: author, year, then the id, or the comma-free text when the id is
   * "000000". Each later reference starts on a line indented three spaces. A null id throws.
   */
  public static String print(Ref[] refs){
    String out="";
    if(refs!=null){
      for (int i=0; i<refs.length; i++){
        Ref ref = refs[i];

        String first=ref.getFirstAuthor();
        if (first!=null){
          out+=first+", ";
          out+=refs[i].getYear()+", ";
        }

        String id = refs[i].getRefObjID();
        if (!id.equals("000000"))
          out+=id;
        else{
          out+=ref.getRefText().replaceAll("\\,"," ");
        }

        if (i<refs.length-1)
          out+="\n   ";

      }
    }
    return out;
  }

  public static void main(String[] args){
    //calulate Refs' mean, median & halflife
    Ref[] refs = new Ref[3];
    String[] text = new String[3];
    text[0] = "R. Kraut, C. Egido, and J. Galegher. Patterns of Contact and Communication in Scientific Research Collaboration. In Proceedings of the Conference on Computer-Supported Cooperative Work, pages 1-12, Portland, Oregon, Sept. 1988. ACM.";
    text[1] = "W. Mackay. Personal communication RREPORT2220, July 1990.";
    text[2] = "Crowley, S. Components of the composing process. College Composition and Communication, 28 (1977), 166-169.";

    String id = "";
    Ref base = new Ref();
    base.getYear();
    for (int i=0; i<3; i++){
      //construct the refs
      refs[i] = new Ref();
      refs[i].setRefObjID(id);
      refs[i].setRefText(text[i]);
      refs[i].getYear();
    }
    //compute
    System.err.println("\nmean:\t\t"+getMean(refs)+"\n"
                       +"median:\t\t"+getMedian(refs)+"\n"
                       +"half_life:\t"+getCitingHalfLife(refs, 1991));
  }
}
