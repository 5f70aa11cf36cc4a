package edu.rendanor.solvenor.geom;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

/**
 * Runs one of five convex-hull algorithms on the points of a DrawPanel, then hands the hull back
 * to it for drawing. The public fields report the last run.
 */
class Algorithms {
	// Algorithms
	public static final int ALGO1 = 1; // Naive
	public static final int ALGO2 = 2; // Incremental
	public static final int ALGO3 = 3; // Graham
	public static final int ALGO4 = 4; // Gift Wrapping
	public static final int ALGO5 = 5; // Divide & Conquer : Quick Hull

	/**
	 * When false, Graham and GiftWrapping sort the input with mergeSort before searching for the
	 * start point.
	 */
	boolean isAlgoBoosted = true; // Improved algorithm
	// Tests
	boolean useDoubleTest = true; // Use C(C-1) tests.
	/**
	 * When true, cross products are computed exactly with BigDecimal and rounded to double once,
	 * at the end.
	 */
	public boolean useBigDecimal = false;

	// Parameters
	int algo = ALGO1;
	/**
	 * Counts inconsistencies found after the fact: an open or repeated chain, a negative distance,
	 * or the size cap reached. Both counters are reset only by launch.
	 */
	public int nbLateErrors = 0;
	/**
	 * Counts rounding disagreements reported by testDoubleTest.
	 */
	public int nbEarlyErrors = 0;
	public int elapsedTime = 0; // milliseconds
	public int hullSize = 0;

	DrawPanel target;

	//------------------------------------------------------------------------
	// 				CONSTRUCTOR
	//------------------------------------------------------------------------
	public Algorithms(DrawPanel target) {
		super();

		this.target = target;

	}

	//------------------------------------------------------------------------
	// 					METHODS
	//------------------------------------------------------------------------
	public void boostAlgo() {
		// Each call flips the flag.
		isAlgoBoosted = !isAlgoBoosted;
		if (isAlgoBoosted)
			System.out.println("BOOST !");
		else
			System.out.println("NO BOOST.");
	}

	public void setDoubleTest() {
		useDoubleTest = !useDoubleTest;
		if (useDoubleTest)
			System.out.println("USE DOUBLE TEST !");
		else
			System.out.println("SIMPLE TEST.");
	}

	public void setBigDecimal() {
		useBigDecimal = !useBigDecimal;
		if (useBigDecimal)
			System.out.println("USE BIG DECIMAL !");
		else
			System.out.println("NO BIG DECIMAL.");
	}

	public void setSlowDraw()// en test
	{
		target.setSlowDraw();
	}

	public void setAlgorithm(int algo) {
		// Only values 1 to 5 are stored. Anything else throws and leaves algo unchanged.
		switch (algo) {
		case ALGO1: // fall through
		case ALGO2: // fall through
		case ALGO3: // fall through
		case ALGO4: // fall through
		case ALGO5:
			this.algo = algo;
			break;
		default:
			throw new IllegalArgumentException("Numero d'algorithme inconnu");
		}
	}

	public void setRandomAlgorithm(int algo) {
		target.setRandomAlgorithm(algo);
	}

	public void erase() {
		target.erase();
	}

	public void drawPoints(int nbPoints) {
		target.drawPoints(nbPoints);
	}

	//------------------------------------------------------------------------
	public void launch()
	//*********************
	{
		// Fewer than three points leaves target.hull as it was.
		if (target.nbPoints <= 2) // Trivial case.
			return;
		else {
			ArrayList<Point2D.Double> hull = new ArrayList<Point2D.Double>(); // la "vraie" enveloppe, en largeur (U+L)
			nbLateErrors = 0; // Nombre d'instructions dependantes du test (et non du calcul).
			nbEarlyErrors = 0; // Nombre d'instructions dependantes du calcul (et non du test).

			long startTime = System.currentTimeMillis();

			switch (algo) {
			case ALGO1:
				hull = Naive(target.points, target.nbPoints);
				break;
			case ALGO2:
				hull = Incremental(target.points, target.nbPoints);
				break;
			case ALGO3:
				hull = Graham(target.points, target.nbPoints);
				break;
			case ALGO4:
				hull = GiftWrapping(target.points, target.nbPoints);
				break;
			case ALGO5:
				hull = QuickHull(target.points, target.nbPoints);
				break;
			default:
				// hull stays empty, so the panel is shown an empty hull.
				System.out.println("Algorithme non implemente !");
			}
			long endTime = System.currentTimeMillis();
			// Covers only the algorithm call, not the copy to the panel.
			elapsedTime = (int) (endTime - startTime); // (ms)
			hullSize = hull.size();

			// Show final state. 
			target.hullReady = false;
			// hullReady is false while the list is refilled and true only after every point is
			// copied.
			target.hull.clear();
			target.nbPointsInHull = hull.size();
			for (int i = 0; i < target.nbPointsInHull; i++) {
				// Copies each point, so the shown hull does not share objects with the algorithm's
				// lists.
				target.hull.add(new Point2D.Double(hull.get(i).x, hull.get(i).y));
			}
			target.hullReady = true;
			target.repaint();

		} // End else
	}

	//------------------------------------------------------------------------
	public ArrayList<Point2D.Double> addAll(ArrayList<Point2D.Double> V1, ArrayList<Point2D.Double> V2)
	//**************************************************************
	{
		// Appends V2 to V1 in place and returns V1 itself.
		V1.ensureCapacity(V1.size() + V2.size());
		for (int i = 0; i < V2.size(); i++) {
			V1.add(V2.get(i));
		}
		return V1;
	}

	//------------------------------------------------------------------------
	public void testDoubleTest(double z1, double z2) {
		// In exact arithmetic z2 is -z, the same triangle with A and B swapped, so equal signs or
		// exactly one zero can only come from rounding. Each such pair counts once in
		// nbEarlyErrors.
		if (( //	  same triangle orientation
		(z1 < 0 && z2 < 0) || (z1 > 0 && z2 > 0) ||
			//    aligned points
			(z1 == 0 && z2 != 0) || (z1 != 0 && z2 == 0))) {
			nbEarlyErrors++;
		}
	}

	//------------------------------------------------------------------------
	public ArrayList Naive(ArrayList<Point2D.Double> E, int nbPoints)
	//*******************************************************
	{
		// Each couple holds two point indices, i in x and j in y.
		ArrayList<Point2D.Double> listOfCouples = new ArrayList<Point2D.Double>(); // Couples d'indices
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints); // Enveloppe convexe, resultat
		int nbCouples = 0;
		Point2D.Double A = new Point2D.Double();
		Point2D.Double B = new Point2D.Double();
		Point2D.Double C = new Point2D.Double();
		double z = 0.0; // Z-coordonnee du produit vectoriel
		// Without the double test, z2 stays -1, so only z decides.
		double z2 = -1.0;
		boolean validCouple = false;
		boolean[] pointsAlreadyAdded = new boolean[nbPoints];

		int i, j, k;
		int a, b;
		int nbc;
		Point2D.Double p = new Point2D.Double();

		for (i = 0; i < nbPoints; i++) {
			pointsAlreadyAdded[i] = false;
		}

		for (i = 0; i < nbPoints; i++) {
			for (j = 0; j < nbPoints; j++) {
				if (i != j) {
					validCouple = true;
					for (k = 0; k < nbPoints; k++) {
						if (k != i && k != j) {
							//on calcule le produit vectoriel
							A = E.get(i);
							B = E.get(j);
							C = E.get(k);

							BigDecimal Ax = new BigDecimal(A.x);
							BigDecimal Ay = new BigDecimal(A.y);
							BigDecimal Bx = new BigDecimal(B.x);
							BigDecimal By = new BigDecimal(B.y);
							BigDecimal Cx = new BigDecimal(C.x);
							BigDecimal Cy = new BigDecimal(C.y);
							if (useBigDecimal)
								z = Bx.subtract(Ax).multiply(Cy.subtract(Ay)).subtract(By.subtract(Ay).multiply(Cx.subtract(Ax))).doubleValue();
							else
								z = (B.x - A.x) * (C.y - A.y) - (B.y - A.y) * (C.x - A.x);
							if (useDoubleTest) {
								if (useBigDecimal)
									z2 = Ax.subtract(Bx).multiply(Cy.subtract(By)).subtract(Ay.subtract(By).multiply(Cx.subtract(Bx))).doubleValue();
								else
									z2 = (A.x - B.x) * (C.y - B.y) - (A.y - B.y) * (C.x - B.x);
								testDoubleTest(z, z2);
							}

							// The couple A->B is rejected when some C is on the negative side, or
							// is collinear and lies between A and B inclusive. Boundary edges
							// therefore join neighbouring collinear points, and a duplicate of A
							// or B rejects the couple.
							if ((z < 0) || // A AND 
								(z2 > 0) || ( // same triangle orientation
									// C is a possible extremum
									(z == 0 || z2 == 0) && ((B.x - A.x) * (C.x - A.x) + (B.y - A.y) * (C.y - A.y) >= 0 && (A.x - B.x) * (C.x - B.x) + (A.y - B.y) * (C.y - B.y) >= 0))) validCouple = false;
						}
					} //next k

					if (validCouple) {
						listOfCouples.add(new Point2D.Double(i, j));
						nbCouples = nbCouples + 1;
					}
				} //end if
			} // next j
		} //next i

		// On initialise le retour 
		nbc = nbCouples - 1;
		// Throws when no couple was accepted.
		a = (int) listOfCouples.get(0).x;
		b = (int) listOfCouples.get(0).y;
		result.add(E.get(a));
		result.add(E.get(b));
		// Pour chaque couple trouve, on cherche 
		// celui dont le premier point a ete cree
		// par le second point du couple precedent.

		for (i = 0; i < nbc; i++) // nbCouples - 1
		{
			// The search starts at index 1 and wraps with j % nbCouples, so the couple at index 0
			// is tried last, within nbCouples tries.
			j = 1; // repere le 1er couple
			do // trouve le couple associe au 1er
			{
				p = listOfCouples.get(j % nbCouples);
				j = j + 1;
			} while (p.x != b && j <= nbCouples);
			// si on a parcouru tous les couples, il y a une erreur.
			if (j > nbCouples) {
				nbLateErrors = nbLateErrors + 1;
				System.out.println("Erreur : Enveloppe non close !??"); // Naive
			} else {
				// Couple de point suivant : le second (s'il y en a plusieurs) :
				k = (j - 1) % nbCouples;
				b = (int) listOfCouples.get(k).y; // le second point du couple
				if (pointsAlreadyAdded[b]) {
					nbLateErrors = nbLateErrors + 1;
					System.out.println("Erreur : Point visite deux fois !??");
				} else {
					pointsAlreadyAdded[b] = true;
				}
				// The point is added even when already visited, so result can repeat a point. For
				// h couples forming one cycle, result holds h+1 points, ending back at a.
				result.add(E.get(b));
				// The used couple is removed so it is never followed again. nbCouples must match
				// the list size for the modulo above.
				listOfCouples.remove(k);
				nbCouples = nbCouples - 1;
			}
		} //next i

		return result;
	}

	//------------------------------------------------------------------------
	public boolean inf(Point2D.Double P1, Point2D.Double P2)
	//******************************************************
	{
		// Strict order by x, then y. Equal points are neither inferior to the other.
		return (P1.getX() < P2.getX() || (P1.getX() == P2.getX() && P1.getY() < P2.getY()));
	}

	//------------------------------------------------------------------------
	public ArrayList<Point2D.Double> mergeSort(ArrayList<Point2D.Double> E, int nbPoints)
	//******************************************************************************
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Point2D.Double P1, P2;
		int i;

		// For one point, and for two points already in order, the input list itself is returned,
		// not a new one.
		if (nbPoints == 1) { // TRIVIAL CASE
			result = E;
		} else if (nbPoints == 2) {
			P1 = E.get(0);
			P2 = E.get(1);
			if (inf(P2, P1)) {
				result.add(P2);
				result.add(P1);
			} else {
				result = E;
			}
		} else { // CASE > 2
			ArrayList<Point2D.Double> halfE1 = new ArrayList<Point2D.Double>(nbPoints);
			ArrayList<Point2D.Double> halfE2 = new ArrayList<Point2D.Double>(nbPoints);
			// Example: nbPoints = 5 gives n1 = 3 and n2 = 2. halfE1 gets elements 0, 1, 2 and
			// halfE2 gets 3, 4.
			int n1 = nbPoints / 2 + nbPoints % 2;
			int n2 = nbPoints / 2;

			// divide current list in two halves.
			for (i = 0; i < n2; i++) // au moins n2 elements
			{
				halfE1.add(E.get(i));
				halfE2.add(E.get(n1 + i));
			}
			if (n1 != n2) // n1 == n2+1
			{
				halfE1.add(E.get(n2)); // dernier element
			}
			// sort each half
			ArrayList<Point2D.Double> res1 = mergeSort(halfE1, n1);
			ArrayList<Point2D.Double> res2 = mergeSort(halfE2, n2);

			// merge sorted halfs
			while (!res1.isEmpty() && !res2.isEmpty()) {
				P1 = res1.get(0);
				P2 = res2.get(0);
				if (inf(P1, P2)) {
					result.add(res1.get(0));
					res1.remove(0);
				} else if (inf(P2, P1)) {
					result.add(res2.get(0));
					res2.remove(0);
				} else {
					// Equal points keep one copy, so the returned list can be shorter than
					// nbPoints.
					res1.remove(0);
					nbPoints--; // Removes double points (same x & same y)
				}
			}
			if (res1.isEmpty()) {
				result = addAll(result, res2);
			} else {
				result = addAll(result, res1);
			}

		}
		return result;
	}

	//----------------------------------------------------------------------------
	public ArrayList<Point2D.Double> mainLoop(ArrayList<Point2D.Double> E, int nbPoints, boolean isUpper)
	//**************************************************************************************************
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		int sizeCH = 0;
		boolean goodTurn = false;
		Point2D.Double A = new Point2D.Double(), B = new Point2D.Double(), C = new Point2D.Double();

		result.add(E.get(0));
		result.add(E.get(1));
		sizeCH = 2;
		for (int i = 2; i < nbPoints;) // les deux premiers points sont deja pris
		{
			try {
				result.add(E.get(i));
				sizeCH++;
			} catch (IndexOutOfBoundsException x) {
				return result;
			}
			do // jusqu'a ce qu'il y ait un  tournant a droite
			{
				A = result.get(sizeCH - 3);
				B = result.get(sizeCH - 2);
				C = result.get(sizeCH - 1);
				BigDecimal Ax = new BigDecimal(A.x);
				BigDecimal Ay = new BigDecimal(A.y);
				BigDecimal Bx = new BigDecimal(B.x);
				BigDecimal By = new BigDecimal(B.y);
				BigDecimal Cx = new BigDecimal(C.x);
				BigDecimal Cy = new BigDecimal(C.y);

				double z, z2;
				if (useBigDecimal)
					z = Ax.subtract(Bx).multiply(Cy.subtract(By)).subtract(Ay.subtract(By).multiply(Cx.subtract(Bx))).doubleValue();
				else
					z = (A.x - B.x) * (C.y - B.y) - (A.y - B.y) * (C.x - B.x);
				// Without the double test, z2 is fixed at a value that never triggers a removal,
				// so only z decides. Collinear triples (z == 0) are kept, so collinear boundary
				// points stay in the chain.
				z2 = isUpper ? -1 : 1;

				if (useDoubleTest) {
					if (useBigDecimal)
						z2 = Bx.subtract(Ax).multiply(Cy.subtract(Ay)).subtract(By.subtract(Ay).multiply(Cx.subtract(Ax))).doubleValue();
					else
						z2 = (B.x - A.x) * (C.y - A.y) - (B.y - A.y) * (C.x - A.x);
					testDoubleTest(z, z2);
				}
				if (isUpper) // Upper
				{
					if (z < 0 || z2 > 0) {
						result.remove(sizeCH - 2);
						sizeCH--;
						goodTurn = false;
					} else {
						goodTurn = true;
					}
				} else // Lower
				{
					if (z > 0 || z2 < 0) {
						result.remove(sizeCH - 2);
						sizeCH--;
						goodTurn = false;
					} else {
						goodTurn = true;
					}
				}
			} while (!goodTurn && sizeCH > 2);
			// si on depile trop... on repart a l'avant !
			i++; // point suivant ...
		}
		return result;
	}

	//------------------------------------------------------------------------
	public ArrayList<Point2D.Double> Incremental(ArrayList<Point2D.Double> E, int nbPoints)
	//**********************************************************************
	{
		ArrayList<Point2D.Double> UCH = new ArrayList<Point2D.Double>(nbPoints); // Upper Convex Hull
		ArrayList<Point2D.Double> LCH = new ArrayList<Point2D.Double>(nbPoints); // Lower Convex Hull
		int i;

		E = mergeSort(E, nbPoints);
		UCH = mainLoop(E, nbPoints, true);
		LCH = mainLoop(E, nbPoints, false);

		// on les ajoute a la liste resultat
		UCH.remove(UCH.size() - 1); // Enleve le doublon.
		LCH.remove(0);
		for (i = LCH.size() - 1; i >= 0; i--) // En decroissant... on les retourne.
		{
			UCH.add(LCH.get(i)); // A optimiser...
		}
		return UCH;
	}

	//------------------------------------------------------------------------
	public ArrayList<Point2D.Double> Graham(ArrayList<Point2D.Double> E, int nbPoints)
	//*********************************************************************
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		ArrayList<Point2D.Double> ESorted = new ArrayList<Point2D.Double>(nbPoints);
		Point2D.Double P0 = new Point2D.Double(); // point de depart
		Point2D.Double A = new Point2D.Double();
		Point2D.Double B = new Point2D.Double();
		Point2D.Double C = new Point2D.Double();

		int i;
		int firstIndex = 0;
		double yCur; // """ coordonnee Y courant
		// Only a y below 1024 can move the start. If none is, index 0 is used. Ties keep the
		// lowest index.
		double yMin = 1024; // """ coordonnee Y minimum
		double AC;

		if (!(isAlgoBoosted)) // Ameliore ? >> Sinon, seul le point de depart sera trouve en O(n).
		{
			E = mergeSort(E, nbPoints);
			nbPoints = E.size(); // mergeSort drops repeated points
		}

		//Trouve le premier point ; celui qui a la plus petite ordonnee
		for (i = 0; i < nbPoints; i++) {
			A = E.get(i);
			yCur = A.y;
			if (yCur < yMin) {
				yMin = yCur;
				firstIndex = i;
			}
		}
		P0 = E.get(firstIndex);
		ESorted.add(P0);

		ArrayList<Point2D.Double> angles = new ArrayList<Point2D.Double>(nbPoints);
		A = P0;
		for (int ci = 0; ci < nbPoints; ++ci) // Pour chaque point 
		{
			if (ci == firstIndex)
				;
			else
			{
				C = E.get(ci);
				AC = A.distance(C);
				double theta;
				if (AC == 0)
					theta = 0; // a point equal to P0 comes first
				else if (useBigDecimal) {
					BigDecimal bigDist = new BigDecimal(AC);
					BigDecimal Ax = new BigDecimal(A.x);
					BigDecimal Cx = new BigDecimal(C.x);
					// The quotient keeps 16 significant digits.
					theta = Math.acos(Cx.subtract(Ax).divide(bigDist, MathContext.DECIMAL64).doubleValue());
				} else
					theta = Math.acos((C.x - A.x) / AC);
				// The angle is stored as x and the point index as y, so mergeSort orders by angle,
				// then by index. Indices are distinct, so its duplicate removal never drops an
				// entry here.
				angles.add(new Point2D.Double(theta, ci));
			}
		}
		angles = mergeSort(angles, angles.size());
		// Trie la liste. Point critique...
		int[] indices = new int[angles.size()];
		// numero du point dans la boucle
		for (i = 0; i < indices.length; i++) {
			try {
				indices[i] = (int) angles.get(i).y;
				ESorted.add(E.get(indices[i]));
			} catch (ArrayIndexOutOfBoundsException x) {
				System.err.println("ConvexHull(1373): " + x.getMessage());
			}
		}
		// Steps
		// 1) use merge sort ; done.
		// 2) find first vertice ; done.
		// 3) follow on		

		result = mainLoop(ESorted, nbPoints, false); // Lower

		return result;
	}

	//------------------------------------------------------------------------
	public ArrayList<Point2D.Double> GiftWrapping(ArrayList<Point2D.Double> E, int nbPoints)
	//******************************************************************************
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Point2D.Double P0 = new Point2D.Double();
		Point2D.Double P1 = new Point2D.Double(); // point courant
		Point2D.Double P2 = new Point2D.Double(); // point candidat
		Point2D.Double P3 = new Point2D.Double(); // nouveau point
		boolean validCouple; // couple <P1, P2> valide.
		boolean endOfSearch;
		int j, i, old_i;
		int firstIndex = 0;
		int size = 0;

		if (!(isAlgoBoosted)) // Selon valeur... pas de recherche initiale en O(n).
		{
			E = mergeSort(E, nbPoints);
			nbPoints = E.size(); // mergeSort drops repeated points
			firstIndex = 0;
		} else {
			double yCur; // """ coordonnee Y courant
			double yMin = 1024; // """ coordonnee Y minimum

			for (j = 0; j < nbPoints; j++) {
				yCur = E.get(j).y;
				if (yCur < yMin) {
					yMin = yCur;
					firstIndex = j;
				}
			}
		}
		P0 = E.get(firstIndex);
		validCouple = true;
		endOfSearch = false;
		P1 = P0;
		// The first candidate is the next index after the start, wrapping to 0.
		i = (firstIndex + 1) % nbPoints;
		old_i = firstIndex;
		P2 = E.get(i);

		// size < nbPoints caps the result at one entry per input point.
		while (size < nbPoints && i != old_i && !endOfSearch) {
			j = 0;
			do {
				if (j == i || j == old_i)
					;
				else {
					P3 = E.get(j);
					BigDecimal Ax = new BigDecimal(P1.x);
					BigDecimal Ay = new BigDecimal(P1.y);
					BigDecimal Bx = new BigDecimal(P2.x);
					BigDecimal By = new BigDecimal(P2.y);
					BigDecimal Cx = new BigDecimal(P3.x);
					BigDecimal Cy = new BigDecimal(P3.y);
					double z1, z2;
					if (useBigDecimal)
						z1 = Bx.subtract(Ax).multiply(Cy.subtract(Ay)).subtract(By.subtract(Ay).multiply(Cx.subtract(Ax))).doubleValue();
					else
						z1 = (P2.x - P1.x) * (P3.y - P1.y) - (P2.y - P1.y) * (P3.x - P1.x);
					z2 = -1;
					if (useDoubleTest) {
						if (useBigDecimal)
							z2 = Ax.subtract(Bx).multiply(Cy.subtract(By)).subtract(Ay.subtract(By).multiply(Cx.subtract(Bx))).doubleValue();
						else
							z2 = (P1.x - P2.x) * (P3.y - P2.y) - (P1.y - P2.y) * (P3.x - P2.x);
						testDoubleTest(z1, z2);
					}

					if (z1 < 0 || z2 > 0) {
						validCouple = false;
					}
					// A candidate equal to the current point is never accepted.
					if (P1.equals(P2)) {
						validCouple = false;
					}
				}
			} while (++j < nbPoints && validCouple);
			if (validCouple) // Mise a jour...
			{
				P1 = P2;
				result.add(P2);
				size++;
				// The start point is added last when the wrap returns to it, so result ends with
				// P0 rather than starting with it.
				if (i == firstIndex) {
					endOfSearch = true;
				}
				old_i = i; // modification
				i = (old_i + 1) % nbPoints; // indice suivant (important)
			} else {
				validCouple = true;
				i = (i + 1) % nbPoints;
			}
			P2 = E.get(i);
		}
		// The candidate index came back to the current point without any candidate being accepted.
		if (i == old_i) {
			nbLateErrors = nbLateErrors + 1;
			System.out.println("Erreur : Enveloppe non fermee !??"); // Gift Wrapping
		}
		if (size == nbPoints && !endOfSearch) {
			nbLateErrors = nbLateErrors + 1;
			System.out.println("Erreur : Taille maximale atteinte"); // Gift Wrapping
		}

		return result;
	}

	//------------------------------------------------------------------------
	public ArrayList<Point2D.Double> recQuickHull(ArrayList<Point2D.Double> E, int nbPoints, Point2D.Double P, Point2D.Double Q)
	//*********************************************************************************************
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);

		// An empty side contributes only its first endpoint.
		if (nbPoints == 0) {
			result.add(P);
		} //P au dessous
		else {
			Point2D.Double S = new Point2D.Double(); // point extremal
			int maxIndex = 0;
			double PQ;
			double dist = 0;
			double maxDist = 0;

			// calcul de PQ
			PQ = P.distance(Q);
			// Recherche d'un point
			for (int i = 0; i < nbPoints; i++) {
				S = E.get(i);
				// Il faut un produit vectoriel pour determiner si S est "au dessus de" (z = 1) de PQ ou non.
				dist = ((Q.x - P.x) * (S.y - P.y) - (Q.y - P.y) * (S.x - P.x)) / PQ;
				// Every point passed in should lie on the positive side of P->Q. A negative
				// distance is counted as a late error.
				if (dist < 0) {
					nbLateErrors = nbLateErrors + 1;
					System.out.println("Erreur : Distance negative !??");
				}
				if (dist > maxDist) {
					maxDist = dist;
					maxIndex = i;
				}

			}
			if (dist == 0) {
				result.add(P);
			} //P au dessous
			else {
				S = E.get(maxIndex); // maxdist
				ArrayList<Point2D.Double> E1 = new ArrayList<Point2D.Double>(nbPoints);
				ArrayList<Point2D.Double> E2 = new ArrayList<Point2D.Double>(nbPoints);
				Point2D.Double R = new Point2D.Double();
				double z1, z2, z12, z22;
				BigDecimal Px = new BigDecimal(P.x);
				BigDecimal Py = new BigDecimal(P.y);
				BigDecimal Qx = new BigDecimal(Q.x);
				BigDecimal Qy = new BigDecimal(Q.y);
				BigDecimal Sx = new BigDecimal(S.x);
				BigDecimal Sy = new BigDecimal(S.y);

				//creer la different liste
				for (int i = 0; i < nbPoints; i++) {
					if (i != maxIndex) {
						R = E.get(i);
						BigDecimal Rx = new BigDecimal(R.x);
						BigDecimal Ry = new BigDecimal(R.y);
						if (useBigDecimal) {
							z1 = Sx.subtract(Px).multiply(Ry.subtract(Py)).subtract(Sy.subtract(Py).multiply(Rx.subtract(Px))).doubleValue();
							z2 = Qx.subtract(Sx).multiply(Ry.subtract(Sy)).subtract(Qy.subtract(Sy).multiply(Rx.subtract(Sx))).doubleValue();
						} else {
							z1 = (S.x - P.x) * (R.y - P.y) - (S.y - P.y) * (R.x - P.x);
							z2 = (Q.x - S.x) * (R.y - S.y) - (Q.y - S.y) * (R.x - S.x);
						}
						// si 1 (ou 0, colineaire), on garde a gauche de P, S
						z12 = 1;
						z22 = 1; // sinon, on l'ignore.
						if (useDoubleTest) {
							if (useBigDecimal) {
								Px = new BigDecimal(P.x);
								Py = new BigDecimal(P.y);
								Qx = new BigDecimal(Q.x);
								Qy = new BigDecimal(Q.y);
								Sx = new BigDecimal(S.x);
								Sy = new BigDecimal(S.y);
								Rx = new BigDecimal(R.x);
								Ry = new BigDecimal(R.y);
								z12 = Px.subtract(Sx).multiply(Ry.subtract(Sy)).subtract(Py.subtract(Sy).multiply(Rx.subtract(Sx))).doubleValue();
								z22 = Sx.subtract(Qx).multiply(Ry.subtract(Qy)).subtract(Sy.subtract(Qy).multiply(Rx.subtract(Qx))).doubleValue();
							} else {
								z12 = (P.x - S.x) * (R.y - S.y) - (P.y - S.y) * (R.x - S.x);
								z22 = (S.x - Q.x) * (R.y - Q.y) - (S.y - Q.y) * (R.x - Q.x);
							}
							testDoubleTest(z1, z12);
							testDoubleTest(z2, z22);
						}
						// La precision double est parfois depassee...
						if (z1 > 0 || z12 < 0) {
							// Points strictly inside triangle P,S,Q, or collinear with its edges,
							// fall in neither list. A point that passes the first test goes to E1
							// only.
							E1.add(R);
						}
						else if (z2 > 0 || z22 < 0) {
							E2.add(R);
						}
					}
				}

				// Each recursive list starts with its first endpoint and stops before its second,
				// so result runs P, ..., S, ..., up to but not including Q.
				E1 = recQuickHull(E1, E1.size(), P, S);
				E2 = recQuickHull(E2, E2.size(), S, Q);

				E1 = addAll(E1, E2);
				result = addAll(result, E1);
			}
		}
		return result;
	}

	//------------------------------------------------------------------------
	public ArrayList<Point2D.Double> QuickHull(ArrayList<Point2D.Double> E, int nbPoints)
	{
		ArrayList<Point2D.Double> E1 = new ArrayList<Point2D.Double>(nbPoints);
		ArrayList<Point2D.Double> E2 = new ArrayList<Point2D.Double>(nbPoints);
		Point2D.Double P = new Point2D.Double(); //1er point extremal
		Point2D.Double Q = new Point2D.Double(); //2nd point extremal
		double z;

		int firstIndex = 0;
		int lastIndex = nbPoints - 1;
		double xCur; // """ coordonnee X courant
		// The extremes start at 1024 and 0, so firstIndex stays 0 unless some x is below 1024, and
		// lastIndex stays nbPoints - 1 unless some x is above 0.
		double xMin = 1024; // """ coordonnee X minimum
		double xMax = 0; // """ coordonnee X maximum
		// recherche des points d'abscisse minimale et maximale
		for (int i = 0; i < nbPoints; i++) {
			xCur = E.get(i).x;
			if (xCur < xMin) {
				xMin = xCur;
				firstIndex = i;
			}
			if (xCur > xMax) {
				xMax = xCur;
				lastIndex = i;
			}
		}

		P = E.get(firstIndex); // 1er
		Q = E.get(lastIndex); //last
		Point2D.Double R = new Point2D.Double();

		for (int i = 0; i < nbPoints; i++) {
			if (i != firstIndex && i != lastIndex) {
				R = E.get(i);
				// Points on line PQ are in neither list, so they never reach the result.
				z = (Q.x - P.x) * (R.y - P.y) - (Q.y - P.y) * (R.x - P.x);// partie gauche de PQ
				if (z > 0) {
					E1.add(R);
				} else if (z < 0) {
					E2.add(R);
				}
				// les points de z == 0 sont ignores...
			}
		}
		// On divise... et on entasse...
		E1 = recQuickHull(E1, E1.size(), P, Q);
		// The second half runs from Q back to P, so the concatenation lists each extreme point
		// once.
		E2 = recQuickHull(E2, E2.size(), Q, P);

		E1 = addAll(E1, E2);

		return E1;
	}
}
