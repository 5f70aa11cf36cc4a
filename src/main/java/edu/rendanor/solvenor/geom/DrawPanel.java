/*
 * Holds and draws the point set for the hull display. Points come either from mouse presses, at
 * most one per pixel through the static gridClicked table, or from drawPoints, which clears
 * everything and replaces the list using one of seven random generators picked by
 * setRandomAlgorithm. paint draws each point as a black cross and, once hullReady is set, the
 * closed hull polygon in blue with red vertex crosses. The hull list, its size and hullReady are
 * public so another class can fill them; within this class they are only reset.
 */
package edu.rendanor.solvenor.geom;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Random;

class DrawPanel extends Panel implements MouseListener, MouseMotionListener
{
	//constantes
	static final public int RAND1 = 1;
	static final public int RAND2 = 2;
	static final public int RAND3 = 3;
	static final public int RAND4 = 4;
	static final public int RAND5 = 5;
	static final public int RAND6 = 6;
	static final public int RAND7 = 7;

	/**
	 * Selected generator, one of RAND1 to RAND7; drawPoints reads it and setRandomAlgorithm is the
	 * only method here that changes it after construction.
	 */
	int randomAlgo;

	// uniquement si on clique
	public static boolean[][] gridClicked = new boolean[800][800];

	/**
	 * paint draws only the first nbPoints entries, so nbPoints must stay no larger than
	 * points.size(): drawPoints sets both together and mousePressed adds one point and one count
	 * at a time.
	 */
	public ArrayList<Point2D.Double> points;
	public ArrayList<Point2D.Double> hull;
	public int nbPoints;
	public int nbPointsInHull;
	public boolean hullReady;
	
	boolean drawSlowly;
	
	public DrawPanel()
	{
		super();
		
		drawSlowly = false;
		randomAlgo = RAND1;

		points = new ArrayList<Point2D.Double>();
		hull = new ArrayList<Point2D.Double>();
		nbPoints = 0;
		nbPointsInHull = 0;
		hullReady = false;
		
		setBackground(Color.white);
		addMouseListener(this);
		
		for(int i=0; i<400; i++)
			for(int j=0; j<400; j++)
				gridClicked[i][j] = false;
	}
	
	public void setSlowDraw()
	{
		DrawPanel.this.drawSlowly = !DrawPanel.this.drawSlowly;
		
		if(drawSlowly)
			System.out.println("DRAWS SLOWLY !");
		else
			System.out.println("DRAWS FAST.");
	}

	public void setRandomAlgorithm(int algo)
	{
		// Accepts only 1 to 7; any other value throws IllegalArgumentException and leaves
		// randomAlgo unchanged.
		switch(algo)
		{
			case RAND1 :
			case RAND2 :
			case RAND3 :
			case RAND4 :
			case RAND5 :
			case RAND6 :
			case RAND7 :
				{ randomAlgo = algo; } break;
			default :
				throw new IllegalArgumentException("Numero d'algorithme inconnu");
		};
	}
	
	public void erase()
	{
		points.clear();
		hull.clear();
		nbPoints = 0;
		nbPointsInHull = 0;
		hullReady = false;
		repaint();
	}
	
	public void drawPoints(int nbPoints)
	{
		// erase runs first so the old hull and hullReady are dropped; the chosen generator then
		// replaces the points list instead of appending to it.
		erase();
		this.nbPoints = nbPoints;
		
		switch(randomAlgo)
		{
			case RAND1:
			{
				points = randomArea(nbPoints, 300., 300.);
			} break;
			
			case RAND2:
			{
				points = randomSquare(nbPoints, 300., 300.); 
			} break;
			
			case RAND3:
			{
				points = randomDisc(nbPoints, 150.);
			} break;
			
			case RAND4:
			{
				points = randomCircle(nbPoints, 150.);
			} break;
			
			case RAND5:
			{
				points = randomGauss(nbPoints, 150., true);
			} break;
			
			case RAND6:
			{
				points = randomGauss(nbPoints, 150., false);
			} break;
			
			case RAND7:
			{
				points = trickyRandom(nbPoints, 300., 300.);
			} break;
		};
		
		repaint();
	}

	public void mouseDragged(MouseEvent e){}
	public void mouseMoved(MouseEvent e){}
	
	public void mouseReleased(MouseEvent e)
	{
		e.consume();
	}
	
	public void mouseEntered(MouseEvent me){}
	public void mouseExited(MouseEvent me){}
	public void mouseClicked(MouseEvent me){}

	public void mousePressed(MouseEvent e)
	{
		e.consume();
		
		// Pixel coordinates index the grid as [x][y], so a second press on the same pixel adds
		// nothing but still repaints.
		if(!gridClicked[e.getX()][e.getY()])
		{
			points.add(new Point2D.Double( (double)e.getX(), (double)e.getY() ));
			nbPoints++;
			gridClicked[e.getX()][e.getY()] = true;
		}
		repaint();
	}
	
	public void drawCross(Graphics g, int x, int y)
	{
		int e = 2;	// demi longueur d'un segment de croix
		g.drawLine(x-e, y, x+e, y);
		g.drawLine(x, y-e, x, y+e);
	}
	
	public void paint(Graphics g)
	{
		for(int i=0; i<nbPoints; i++)
		{
			Point2D.Double p = points.get(i);
			g.setColor(Color.black);
			drawCross(g, (int)p.x, (int)p.y);
		}
		
		if(hullReady)
		{
			for(int i=0; i<nbPointsInHull; i++)
			{
				Point2D.Double p1 = hull.get(i);
				// The modulo closes the polygon: with 4 hull points, i = 3 joins hull[3] back to
				// hull[0].
				Point2D.Double p2 = hull.get( (i+1) % nbPointsInHull );
				
				g.setColor(Color.blue);
				g.drawLine( (int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
				
				g.setColor(Color.red);
				drawCross(g, (int)p2.x, (int)p2.y);
				
				// Slow mode sleeps one second per edge inside paint, so drawing the hull takes
				// nbPointsInHull seconds.
				if(drawSlowly)
					try{Thread.sleep(1000);}catch(InterruptedException e)
						{System.out.println(e.getMessage());}
			}
		}
	}
	
	public ArrayList<Point2D.Double> randomArea(int nbPoints, double W, double H)
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Random R = new Random();
		
		for(int i=0; i<nbPoints; i++)
		{
			// Uniform points in a W by H rectangle offset by 50 on both axes, so 300 by 300 gives
			// x and y in [50, 350).
			double x = 50 + R.nextDouble() * W;
			double y = 50 + R.nextDouble() * H;
			result.add(new Point2D.Double(x, y));
		}
		
		return result;
	}
	
	/**
	 * Carre
	 * Placement des points grace a une distribution uniforme
	 */
	public ArrayList<Point2D.Double> randomSquare(int nbPoints, double W, double H)
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Random R = new Random();
		
		// Splits the count over the four sides; each share is a random fraction of what is left
		// and the last side takes the rest. Example with 10 points and draws 0.35, 0.5, 0.5: n1 =
		// 3, n2 = 3, n3 = 2, n4 = 2.
		int n1 = (int) (nbPoints * Math.random());
		int n2 = (int)( (nbPoints-n1) * Math.random());
		int n3 = (int)( (nbPoints-n1-n2) * Math.random());
		int n4 = nbPoints - n1 - n2 - n3;
		
		for(int i=0; i<n1; i++)
		{
			double x = 50;
			double y = 50 + R.nextDouble() * H;
			result.add(new Point2D.Double(x, y));
		}
		
		for(int i=0; i<n2; i++)
		{
			double x = 50 + R.nextDouble() * W;
			double y = 50;
			result.add(new Point2D.Double(x, y));
		}
		
		for(int i=0; i<n3; i++)
		{
			double x = 50 + W;
			double y = 50 + R.nextDouble() * H;
			result.add(new Point2D.Double(x, y));
		}
		
		for(int i=0; i<n4; i++)
		{
			double x = 50 + R.nextDouble() * W;
			double y = 50 + H;
			result.add(new Point2D.Double(x, y));
		}
		
		return result;
	}
	
	/**
	 * Disque
	 */
	public ArrayList<Point2D.Double> randomDisc(int nbPoints, double radius)
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Random R = new Random();
		
		for(int i=0; i<nbPoints; i++)
		{
			double x,y;
			// Rejection sampling: draws from [50, 50+2r) on each axis and retries until the point
			// lies within r of the centre (50+r, 50+r), which is (200, 200) for r = 150.
			do
			{
				x = 50 + R.nextDouble() * 2 * radius;
				y = 50 + R.nextDouble() * 2 * radius;
			}
			while ( Math.pow(x-50-radius,2) + Math.pow(y-50-radius,2) > Math.pow(radius,2) );
			
			result.add(new Point2D.Double(x, y));
		}
		
		return result;
	}
	
	/**
	 *  Cercle
	 */
	public ArrayList<Point2D.Double> randomCircle(int nbPoints, double radius)
	{
		double[] angles = new double[nbPoints];
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Random R = new Random();
		
		for(int i=0; i<nbPoints; i++)
		{
			double a = R.nextDouble() * 2 * Math.PI;
			angles[i] = a;
		}
		
		for(int i=0; i<nbPoints; i++)
		{
			double x = 50 + radius + Math.cos(angles[i]) * radius;
			double y = 50 + radius + Math.sin(angles[i]) * radius;
			
			result.add(new Point2D.Double(x, y));
		}
		
		return result;
	}

	/**
	 *  Gauss
	 *  int. : true interne, false externe
	 */
	public ArrayList<Point2D.Double> randomGauss(int nbPoints, double radius, boolean intern)
	{
		double sign = (intern) ? 1.: -1.;
		double coef = (intern) ? 2.: 1.;
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Random R = new Random();
		
		for(int i=0; i<nbPoints; i++)
		{
			// procedure : calcul une valeur de gaussienne G
			// choisi un point dans le carre sous le cercle
			// le test vaut soit le test de la gaussienne soit son inverse
			
			double g = Math.exp( -Math.pow(coef*R.nextDouble(),2.));
			double x,y;
			do
			{
				x = 50 + R.nextDouble() * 2 * radius;
				y = 50 + R.nextDouble() * 2 * radius;
			}
			while ( ( sign*Math.pow(x-50-radius,2.) + sign*Math.pow(y-50-radius,2.) )
				> ( sign*Math.pow(g*radius,2.) ) );
			
			result.add(new Point2D.Double(x, y));
		}
		
		return result;
	}
	
	public ArrayList<Point2D.Double> trickyRandom(int nbPoints, double W, double H)
	{
		ArrayList<Point2D.Double> result = new ArrayList<Point2D.Double>(nbPoints);
		Random R = new Random();
		
		// n1 points fall on the line y = a*x + b with a and b in [0,1) and x in [50, 50+3W/4); the
		// remaining n2 fill a box to the right of the rightmost line point, whose x is tracked in
		// maxx.
		int n1 = (int) (nbPoints * Math.random());
		int n2 = nbPoints - n1;
		
		double a = R.nextDouble();
		double b = R.nextDouble();
		
		double maxx = 0.;
		double maxy = 0.;
		
		for(int i=0; i<n1; i++)
		{
			// 1e droite
			double x = 50 + R.nextDouble() * (3.*W/4.);
			double y = a * x + b;
			
			if(x > maxx)
				maxx = x;
			result.add(new Point2D.Double(x, y));
		}
		
		// maxy is the line's height at x = 50+H. Example with H = 300, a = 0.5, b = 0.2: maxy =
		// 175.2, so the box points get y in [175.2, 300).
		maxy = a * (50 + H) + b;
		
		for(int i=0; i<n2; i++)
		{
			// carre qui commence a partir de x et s'etire jusqu'au bord
			double x = maxx + R.nextDouble() * (W/4.);
			double y = maxy + R.nextDouble() * (H-maxy);
			
			result.add(new Point2D.Double(x, y));
		}
		
		return result;
	}
}
