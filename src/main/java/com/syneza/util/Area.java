/*
 * Describes an axis-aligned rectangle by its min and max corners, wrapping the given corners in
 * new Vector2 objects and returning new ones from the getters. It answers size and
 * point-containment queries.
 */
package com.syneza.util;

public class Area {
  
  private Vector2 min;
  private Vector2 max;
  
  
  public Area() {
    this.min = new Vector2();
    this.max = new Vector2();
  }
  
  public Area(Vector2 nmin, Vector2 nmax) {
    this.min = new Vector2(nmin);
    this.max = new Vector2(nmax);
  }
  
  public Area(float minx, float miny, float maxx, float maxy) {
    this.min = new Vector2(minx, miny);
    this.max = new Vector2(maxx, maxy);
  }
  
  
  public void set(Vector2 nmin, Vector2 nmax) {
    this.min = new Vector2(nmin);
    this.max = new Vector2(nmax);
  }
  
  public void set(float minx, float miny, float maxx, float maxy) {
    this.min = new Vector2(minx, miny);
    this.max = new Vector2(maxx, maxy);
  }
  
  
  public Vector2 getMin() {
    return new Vector2(min);
  }
  
  public Vector2 getMax() {
    return new Vector2(max);
  }
  
  public float getWidth() {
    // Nothing checks that min lies below max, so width or height comes out negative when the
    // corners are swapped.
    return max.x - min.x;
  }
  
  public float getHeight() {
    return max.y - min.y;
  }
  
  
  public boolean contains(float x, float y) {
    // Bounds are inclusive on every edge: with min (0,0) and max (2,2), the point (2,0) is
    // contained.
    if (x >= min.x && x <= max.x && y >= min.y && y <= max.y) return true;
    else return false;
  }
  
  public boolean contains(Vector2 point) {
    return contains(point.x, point.y);
  }
  
}
