package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw;

import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativListener;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui.AccuDrawTitledPane;

import javax.vecmath.Point3d;

/**AccuDraw ist ein Tool zur Darstellen und Manipulieren von 3D-Koordinaten.
 */
public interface AccuDraw extends TentativListener {
    
    static public AccuDraw getInstance(){
        return AccuDrawTitledPane.getInstance();
    }

  void setTentativ(Tentativ tentativ);
  
  
  boolean isShowing();

  /**Darstellen oder ausblenden des AccuDraws
   * 
   * @param show 
   */
  void setVisible(boolean show);

  /**Einrechung des Verschiebevektors
   * 
   * @param modelPoint3d der Punkt ohne Verschiebevektor
   * @return der Punkt mit angewendem Verschiebevektor.
   */
  default Point3d getAdjustedPoint(Point3d modelPoint3d){
      // No shift by default. Returns a new copy, so callers may change the result without touching
      // the input.
      return new Point3d(modelPoint3d);
  }

  
  /**
   * In the panel, a fixed axis ignores incoming coordinate updates.
   */
  void setXFixed(boolean fix);

  void setYFixed(boolean fix);

  void setZFixed(boolean fix);

  void setEFixed(boolean B);


  boolean isXFixed();
  
  boolean isYFixed();
  
  boolean isZFixed();
  boolean isEFixed();

  void enableInstallationHeight(boolean b);
    
}
