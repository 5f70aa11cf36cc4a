/*
 * Declares an empty public class with no fields or methods.
 */
package solvenor.io.data.nsf;

public class NSFAwardRec {

}
