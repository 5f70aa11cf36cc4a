/*
 * Orders Article objects by local citation count, highest first, for sorting with a raw
 * Comparator.
 */
package edu.rendanor.solvenor.util;

import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.util.Comparator;

public class ArticleComparator
        implements Comparator, Serializable {

    public int compare(Object n1, Object n2) {
        // A null on either side counts as equal instead of failing; a non-Article argument throws
        // ClassCastException.
        if (n1 == null || n2 == null) {
            return 0;
        }
        if (!(n1 instanceof Article)) {
            throw new ClassCastException();
        }
        if (!(n2 instanceof Article)) {
            throw new ClassCastException();
        }

        Article a1 = (Article) n1;
        Article a2 = (Article) n2;
        // The reversed sign gives descending order: counts 5 and 3 yield -1, so the 5-count
        // article sorts first.
        if (a1.getLocalCitationCounts() < a2.getLocalCitationCounts()) {
            return 1;
        } else if (a1.getLocalCitationCounts() == a2.getLocalCitationCounts()) {
            return 0;
        }
        return -1;
    }
}
