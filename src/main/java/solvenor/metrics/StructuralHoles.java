/*
 * Declares an empty public class in the metrics package.
 */
package solvenor.metrics;

public class StructuralHoles {
}
