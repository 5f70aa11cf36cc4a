package edu.rendanor.solvenor.geom;

import java.awt.Point;
import java.awt.Polygon;

public class PolygonCollision
{
	 //Calculate the dot product between two vectors.  If the result is 0, 
   //the two vectors are perpendicular.
  public float dot_product(float[] v1,float[] v2)
  {
    int n1 = v1.length;
    int n2 = v2.length;
  	if (n1 != n2) return -1f;
  	
    float value = 0f;
    for (int i = 0; i < n1; i++) value += v1[i] * v2[i];
    return value;
  }
  
  /**
   * The axis must have exactly 2 components; otherwise the result is -1f.
   */
  public float dot_product(float[] v1, Point p)
  {
  	int n1 = v1.length;
  	if (n1 != 2) return -1f;
  	
  	return v1[0] * p.x + v1[1] * p.y;
  }
  
  //Calculate the projection of a polygon on a vector; the interval comes back as {min, max}.
  public float[] ProjectPolygon(float[] axis, Polygon polygon, float min, float max)
  {
    //To project a polygon on an axis use the dot product
  	
  	int size = polygon.npoints;
  	// Only the first npoints entries are copied, since Polygon's coordinate arrays can be longer
  	// than npoints. Reading points[0] needs at least one vertex.
  	Point[] points = new Point[polygon.npoints];
  	
  	int[] xs = polygon.xpoints;
  	int[] ys = polygon.ypoints;
  	
  	for (int i=0; i<size; i++)
  		points[i] = new Point(xs[i],ys[i]);
  	
    float dotProduct = dot_product(axis,points[0]);
    min = dotProduct;
    max = dotProduct;
    
    for (int i = 0; i < size; i++)
    {
      dotProduct = dot_product(axis,points[i]);
      if (dotProduct < min) min = dotProduct;
      else if (dotProduct > max) max = dotProduct;
    }
    return new float[] {min, max};
  }
 
  /**
   * A negative result means the intervals overlap: [0,5] and [3,8] give 3 - 5 = -2. Zero means
   * they touch.
   */
  public float IntervalDistance(float minA, float maxA, float minB, float maxB)
  {
    if (minA < minB) return minB - maxA;
    else             return minA - maxB;
  }
}
