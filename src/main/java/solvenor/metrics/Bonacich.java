/*
 * Prints one column header line naming JUNG and Colt, then ends.
 */
package solvenor.metrics;

public class Bonacich {
  public static void main(String[] args) {
    System.out.println("          JUNG    Colt");
  }

}
