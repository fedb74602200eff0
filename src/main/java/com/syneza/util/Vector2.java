/*
 * A mutable float pair used for positions and directions. x and y are public and can be changed by
 * anyone holding the object, so the copy constructor is the way to keep a value fixed.
 */
package com.syneza.util;

/**
 * Two-dimensional float vector. The arithmetic methods return new vectors and leave this one
 * unchanged. Ordered by x, then by y.
 */
public class Vector2 implements Comparable<Vector2> {
  
  public float x;
  public float y;
  
  
  public Vector2() {
    this(0, 0);
  }
  
  public Vector2(float x, float y) {
    this.x = x;
    this.y = y;
  }
  
  public Vector2(Vector2 other) {
    this(other.x, other.y);
  }
  
  
  public Vector2 add(Vector2 other) {
    return new Vector2(x + other.x, y + other.y);
  }
  
  public Vector2 sub(Vector2 other) {
    return new Vector2(x - other.x, y - other.y);
  }
  
  public Vector2 scale(float factor) {
    return new Vector2(x * factor, y * factor);
  }
  
  public float length() {
    return (float) Math.sqrt(x * x + y * y);
  }
  
  public Vector2 normalize() {
    // A zero vector has length 0, so 1 / 0 gives Infinity and the components become NaN; no
    // exception is thrown.
    return scale(1 / length());
  }
  
  
  @Override
  public int compareTo(Vector2 other) {
    int c = Float.compare(x, other.x);
    return c != 0 ? c : Float.compare(y, other.y);
  }
  
}
