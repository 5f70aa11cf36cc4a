/*
 * Declares an empty package-private class with no fields or methods.
 */
package edu.rendanor.solvenor.viz;

class fisheyeDistortionField {}
