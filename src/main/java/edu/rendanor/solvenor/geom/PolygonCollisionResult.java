package edu.rendanor.solvenor.geom;

import java.util.Vector;

/**
 * Plain result holder whose fields are package-private. The raw Vector does not check its element
 * type.
 */
public  class PolygonCollisionResult
{
	//Are the polygons going to intersect forward in time?
  boolean WillIntersect;

	//Are the polygons currently intersecting?
  boolean Intersect;
  
  //The translation to apply to the first polygon to push the polygons apart.
  Vector MinimumTranslationVector;
  
  /**
   * Leaves both flags false and the vector null.
   */
  public PolygonCollisionResult()
  {
  	super();
  }
  
  public PolygonCollisionResult(boolean willIntersect,boolean intersect,Vector minimumTranslationVector)
  {
  	super();
  	this.WillIntersect = willIntersect;
  	this.Intersect = intersect;
  	this.MinimumTranslationVector = minimumTranslationVector;
  }
}
