/*
 * Declares an empty public class with no fields or methods.
 */
package solvenor.util.matrix;

public class NonnegativeMatrixFactorization {
}
