package solvenor.statistics.util;

import java.util.Comparator;

/**
 * Best (largest) LLR first, so the first term of a sorted list is the label.
 */
public class TermByLLRComparator implements Comparator<TermByLLR> {

	@Override
	public int compare(TermByLLR a, TermByLLR b) {
		return Float.compare(b.getLlr(), a.getLlr());
	}
}
