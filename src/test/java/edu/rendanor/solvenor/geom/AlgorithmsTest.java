package edu.rendanor.solvenor.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class AlgorithmsTest {

	static final Set<String> SQUARE = new TreeSet<String>(Arrays.asList("0,0", "10,0", "10,10", "0,10"));

	static ArrayList<Point2D.Double> points(double... xy) {
		ArrayList<Point2D.Double> ps = new ArrayList<Point2D.Double>();
		for (int i = 0; i < xy.length; i += 2)
			ps.add(new Point2D.Double(xy[i], xy[i + 1]));
		return ps;
	}

	static Set<String> corners(List<Point2D.Double> hull) {
		Set<String> s = new TreeSet<String>();
		for (Point2D.Double p : hull)
			s.add((int) p.x + "," + (int) p.y);
		return s;
	}

	@Test
	void hullOfASquareWithARepeatedOrInnerPoint() {
		// the lowest corner given twice
		assertEquals(SQUARE, corners(new Algorithms(null).Graham(points(0, 0, 0, 0, 10, 0, 10, 10, 0, 10), 5)));
		// a corner given twice
		assertEquals(SQUARE, corners(new Algorithms(null).Incremental(points(0, 0, 10, 0, 10, 10, 10, 10, 0, 10), 5)));
		// exact arithmetic on whole-number points
		Algorithms exact = new Algorithms(null);
		exact.useBigDecimal = true;
		assertEquals(SQUARE, corners(exact.Graham(points(0, 0, 10, 10, 5, 5, 10, 0, 0, 10), 5)));
	}
}
