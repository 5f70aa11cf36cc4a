/*
 * Runs a console check of the hull computation. main builds the object and calls go, which makes
 * 50 random points in [0,100) x [0,100), copies them into points, hands them to Algorithms.Graham
 * and prints each returned vertex as "x, y" on standard error. initPoints must run before
 * getHullPoints, because the latter reads the list it sets.
 */
package edu.rendanor.solvenor.geom;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class ConvexHullTest
{
	ConvexHull hull;
	Algorithms algorithms;
	ArrayList<Point2D.Double> points;
	ArrayList<Point2D.Double> hull_points;
	
	public ConvexHullTest()
	{
		hull = new ConvexHull();
		algorithms = new Algorithms(null);
	}
	
	public void initPoints(ArrayList<Point2D.Double> ps)
	{
		//copy the given points into a new list
	  points = new ArrayList<Point2D.Double>();
	  for(Point2D.Double p : ps)
	  {
	    Point2D.Double p2 = new Point2D.Double(p.x, p.y);
	    points.add(p2);
	  }
	}
	
	public Point2D.Double[] getHullPoints()
	{
		// Graham gets the point count explicitly; its result is kept in hull_points and then
		// copied point by point into a fresh array.
		hull_points = algorithms.Graham(points, points.size());
		
		Point2D.Double[] hps = new Point2D.Double[hull_points.size()];
		int i = 0;
		for (Point2D.Double p : hull_points)
		{
		  Point2D.Double p1 = new Point2D.Double(p.x, p.y);
		  hps[i] = p1;
		  i++;
		}
		
		return hps;
	}
	
	public void output(Point2D.Double[] ps)
	{
		for(Point2D.Double p : ps)
			System.err.println( p.x + ", " + p.y );
	}
	
	public void go()
	{
		initPoints( makeRandomPoints(50) );
		Point2D.Double[] hull_points = getHullPoints();
		output(hull_points);
	}
	
	public ArrayList<Point2D.Double> makeRandomPoints(int size) 
	{
		ArrayList<Point2D.Double> ps = new ArrayList<Point2D.Double>();
		for(int i=0; i<size; i++)
		{
			double x = Math.random() * 100.;
			double y = Math.random() * 100.;
			Point2D.Double p = new Point2D.Double(x, y);
			ps.add(p);
		}
		
		return ps;
	}
	
	public static void main(String[] args)
	{
		ConvexHullTest test = new ConvexHullTest();
		test.go();
	}
}
