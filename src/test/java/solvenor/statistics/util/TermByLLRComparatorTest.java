package solvenor.statistics.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class TermByLLRComparatorTest {

	@Test
	void highestLikelihoodRatioComesFirstAndBecomesTheLabel() {
		ArrayList<TermByLLR> terms = new ArrayList<TermByLLR>(List.of(new TermByLLR(3.2f, 0.1f, "citation"),
				new TermByLLR(15.7f, 1.0E-4f, "co-citation analysis"), new TermByLLR(7.5f, 0.01f, "science map")));
		Collections.sort(terms, new TermByLLRComparator());
		assertEquals("co-citation analysis", terms.get(0).getTerm());
		assertEquals("science map", terms.get(1).getTerm());
		assertEquals("citation", terms.get(2).getTerm());
	}
}
