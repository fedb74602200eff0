/*
 * Pairs a direction vector with a time and serialises them as the JSON array [[x, y], time].
 */
package com.syneza.util;

import org.json.simple.JSONArray;

public class FacingDirection {
  
  private Vector2 direction;
  private float time;
  
  
  public FacingDirection(Vector2 dir, float time) {
    // The vector is stored by reference, so getDirection returns the caller's own object.
    this.direction = dir;
    this.time = time;
  }
  
  
  @SuppressWarnings("unchecked")
  public JSONArray toJsonArray() {
    JSONArray arr = new JSONArray();
    arr.add(convVector2ToJsonArray(direction));
    arr.add(time);
    return arr;
  }
  
  
  public Vector2 getDirection() { return direction; }
  public float getTime() { return time; }
  
  
  private JSONArray convVector2ToJsonArray(Vector2 vec) {
    // A null direction becomes a JSON null element in the outer array instead of throwing.
    if (vec == null) return null;
    
    JSONArray arr = new JSONArray();
    arr.add(vec.x);
    arr.add(vec.y);
    return arr;
  }
  
}
