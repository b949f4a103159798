/*
 * Declares a store of string properties keyed by name, with load and store operations. Typed
 * accessors for numbers, booleans, geometry, 3D tuples and colours are declared over the same
 * keys.
 */
package de.daldavik.core.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.vecmath.Tuple3d;

public interface AppData {

  public void loadData();

  public void storeData();

  public boolean hasProperty(String key);

  public void setProperty(String key, String value);

  public String getProperty(String key);

  public String getProperty(String key, String defaultValue);

  public void removeProperty(String key);


  /**
   * Each typed setter pairs with a getter for the same key, and every getter takes a fallback
   * value as its second argument.
   */
  public void setInt(String key, int value);

  public int getInt(String key, int defaultValue);

  public void setLong(String key, long value);

  public long getLong(String key, long defaultValue);

  public void setFloat(String key, float value);

  public float getFloat(String key, float defaultValue);

  public void setDouble(String key, double value);

  public double getDouble(String key, double defaultValue);


  public void setBoolean(String key, boolean value);

  public boolean getBoolean(String key, boolean defaultValue);


  public void setPoint(String key, Point value);

  public Point getPoint(String key, Point defaultValue);

  public void setRectangle(String key, Rectangle value);

  public Rectangle getRectangle(String key, Rectangle defaultValue);

  public void setDimension(String key, Dimension value);

  public Dimension getDimemsion(String key, Dimension defaultValue);

  public void setTuple3d(String key, Tuple3d value);

  public Tuple3d getTuple3d(String key, Tuple3d defautlValue);



  public void setColor(String key, Color value);

  public Color getColor(String key, Color defaultValue);

}
