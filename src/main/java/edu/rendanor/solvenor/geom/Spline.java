package edu.rendanor.solvenor.geom;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.QuadCurve2D;

public class Spline {
	
	// draw a smooth curve between two points
	public static QuadCurve2D.Double drawCurvedLine(Point p2, Point p1)
	{     
		QuadCurve2D.Double quad = new QuadCurve2D.Double();
		java.awt.geom.Point2D.Double start = new java.awt.geom.Point2D.Double();
		java.awt.geom.Point2D.Double control = new java.awt.geom.Point2D.Double();
		java.awt.geom.Point2D.Double end = new java.awt.geom.Point2D.Double();
		start.setLocation(p1.getLocation());
		end.setLocation(p2.getLocation());
		// The curve runs from the second argument to the first, the reverse of the parameter
		// order.
		control.setLocation(getControl(p1,p2));
		
		quad.setCurve(start,control,end);
		return quad;        
		
	}
	
	public static GeneralPath drawCurvedLineWithArrow(Point p1, Point p2){
		GeneralPath path = new GeneralPath();
		float p1x =  (float)p1.x;
		float p1y =  (float)p1.y;
		float p2x =  (float)p2.x;
		float p2y =  (float)p2.y;
		float cx =  (float)getControl(p1,p2).x;
		float cy =  (float)getControl(p1,p2).y;
        
        float arrSize = 7.0f;
		// Each arrow wing is the unit end tangent turned by 135 degrees and scaled by 7/sqrt(2),
		// about 4.95 per axis, so both wings are 7 px long.
		float adjSize = (float)(arrSize / Math.sqrt(2.0));

		float ex = p2x - cx;
		float ey = p2y - cy;
		float abs_e = (float)Math.sqrt(ex * ex + ey * ey);
		
		ex /= abs_e;
		ey /= abs_e;

		path.moveTo(p1x, p1y);
		path.quadTo(cx, cy, p2x, p2y);
		
		// draw the arrow in
		path.lineTo(p2x+(ey-ex)*adjSize, p2y-(ex+ey)*adjSize);

        // come back to the arrow tip
		path.moveTo(p2x, p2y);
		path.lineTo(p2x-(ey+ex)*adjSize, p2y+(ex-ey)*adjSize);
		return path;
	}
	
	// draw an arc from p1 to p2, bowed to one side of the straight line by a fifth of its length
	public static Shape drawArc(Point p1, Point p2)
	{
		double mx = (p1.x + p2.x) / 2.0;
		double my = (p1.y + p2.y) / 2.0;
		// (-dy, dx) is perpendicular to the line and as long as it
		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		return new QuadCurve2D.Double(p1.x, p1.y, mx - 0.2 * dy, my + 0.2 * dx, p2.x, p2.y);
	}
	
	// draw an arc from p1 to p2 bundled through the centroids c1 and c2 of their clusters
	public static Shape drawArc(Point p1, Point p2, Point c1, Point c2)
	{
		return new CubicCurve2D.Double(p1.x, p1.y, c1.x, c1.y, c2.x, c2.y, p2.x, p2.y);
	}
	
	// calculate the control point of the curve
	private static Point getControl(Point p1, Point p2){
		// top
		if(p1.x==p2.x)return new Point(p1.x+3, (p1.y+p2.y)/2);
		// across
		if(p1.y==p2.y)return new Point((p1.x+p2.x)/2, p1.y+3);
		// direction
		if(p1.x<p2.x){
			// When x and y both differ, the control point is a corner of the box spanned by the
			// two points, and the curve bows toward it. Points with equal x or equal y get a 3 px
			// offset instead, so the curve still bends.
			if(p1.y<p2.y) // down
				return new Point(p1.x, p2.y);
			else // up
				return new Point(p2.x, p1.y);				
		}
		else{
			if(p2.y<p1.y) // up
				return new Point(p2.x, p1.y);
			else // down
				return new Point(p1.x, p2.y);				
		}
	}
	
}
