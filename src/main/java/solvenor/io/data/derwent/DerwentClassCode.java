/*
 * Holds a settable code and optional name, printed as the code alone or as the code with the name
 * in parentheses.
 */
package solvenor.io.data.derwent;

public class DerwentClassCode {
  String DC;
  String name;
  public DerwentClassCode(String code, String name){
    DC=code;
    this.name=name;
  }

  public void setCode(String s) {
    DC=s;
  }

  public void setName(String s) {
    name=s;
  }

  public String getCode(){
    return DC;
  }

  public String getName(){
    return name;
  }

  /**
   * For code "A1" and name "X" this returns "A1 (X)"; a null name returns the code unchanged.
   */
  public String toString(){
    if (name!=null){
      return DC +" ("+name+")";
    }
    else{
      return DC;
    }
  }
}
