/*
 * Converts lengths between metric units and screen pixels. The screen DPI comes from the default
 * AWT toolkit unless it is passed in. Units are chosen by the METRIC_* indices into a table of
 * metres per unit, so any index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
 */
package de.daldavik.cafm.math;

import java.awt.Toolkit;

public class Convert {
  
  public static final double INCH = 2.54;
  
  /**
   * Metres per unit, in the order of the METRIC_* indices.
   */
  private static final double[] METRIC_CONVERSION = {
    1000, 1, 0.1, 0.01, 0.001
  };
  
  public static final int METRIC_KM = 0;
  public static final int METRIC_M = 1;
  public static final int METRIC_DM = 2;
  public static final int METRIC_CM = 3;
  public static final int METRIC_MM = 4;
  
  public static int metricToPixel(double metric, int metricType){
    return metricToPixel(metric, metricType, Toolkit.getDefaultToolkit().getScreenResolution());
  }
  
  public static int metricToPixel(double metric, int metricType, int dpi){    
    // Length of one inch in the chosen unit: 2.54 × 0.01 = 0.0254 m, divided by metres per unit,
    // giving 2.54 for centimetres.
    double inchM= (Convert.INCH*Convert.METRIC_CONVERSION[Convert.METRIC_CM])/Convert.METRIC_CONVERSION[metricType];
    double screenResM = dpi/inchM;
    // The absolute value makes the result non-negative. Example: 2.54 cm at 96 dpi is 2.54 × (96 /
    // 2.54) = 96 px.
    return (int)Maths.round(Math.abs(metric)*screenResM);
  }
  
  public static double pixelToMetric(int px, int metricType){
    return pixelToMetric(px, metricType, Toolkit.getDefaultToolkit().getScreenResolution());
  }
  

  public static double pixelToMetric(int px, int metricType, int dpi){
    double inch = (double)px/(double)dpi;
    // Example: 96 px at 96 dpi is 1 inch = 0.0254 m, divided by 0.001, giving 25.4 mm; the sign of
    // px is kept.
    double m = inch*Convert.INCH*Convert.METRIC_CONVERSION[Convert.METRIC_CM];
    return m/Convert.METRIC_CONVERSION[metricType];
    
  }

  public static void main(String[] args) {
    double dValue =  2.54;
    int pValue = 96;
    System.out.println("ScreenResolution: "+Toolkit.getDefaultToolkit().getScreenResolution());
    System.out.println(dValue+"cm = "+ Convert.metricToPixel(dValue, Convert.METRIC_CM)+"px");
    System.out.println(pValue+"px = "+ Convert.pixelToMetric(pValue, Convert.METRIC_MM)+"mm");

  }
  
}
