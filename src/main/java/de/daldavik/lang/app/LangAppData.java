/*
 * Declares a key/value store for application settings: string properties plus typed accessors for
 * numbers, booleans and AWT point, rectangle, dimension and colour values, with loading, storing
 * and command-line merging. LangApplication's default setup calls loadData, then mergeCommandLine,
 * then setNotStorableOptions.
 */
package de.daldavik.lang.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Map;

@Deprecated
public interface LangAppData {
    public void loadData();
    public void storeData();
    /**
     * The translator maps command-line option names to property keys; LangApplication maps "laf"
     * to "LookAndFeel" and "lang" to itself.
     */
    public void mergeCommandLine(LangCommandLine commandLine, Map<String, String> translator);
    /**
     * LangApplication passes "debug" and "debugDB" here.
     */
    public void setNotStorableOptions(Collection<String> notStorableOptioons);

    /**
     * LangApplication.isDebug relies on presence alone, not on the value stored under "debug".
     */
    public boolean hasProperty(String key);
    public void setProperty(String key, String value);
    public String getProperty(String key);
    public String getProperty(String key, String defaultValue);
    public void removeProperty(String key);

    public void setIntProperty(String key, int value);
    public int getIntProperty(String key, int defaultValue);
    public void setFloatProperty(String key, float value);
    public float getFloatProperty(String key, float defaultValue);
    public void setDoubleProperty(String key, double value);
    public double getDoubleProperty(String key, double defaultValue);
    public void setBoolProperty(String key, boolean value);
    public boolean getBoolProperty(String key, boolean defaultValue);
    public void setPointProperty(String key, Point value);
    public Point getPointProperty(String key, Point defaultValue);
    public void setRectProperty(String key, Rectangle value);
    public Rectangle getRectProperty(String key, Rectangle defaultValue);
    public void setDimProperty(String key, Dimension value);
    public Dimension getDimProperty(String key, Dimension defaultValue);
    public void setColorProperty(String key, Color value);
    public Color getColorProperty(String key, Color defaultValue);
}
