package de.daldavik.cafm.geom.app.view.monitor;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.AccuDraw;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Optional;

import javax.vecmath.Point3d;

/**
 * {@link AWTEventMonitor} Support
 */

public abstract class AWTEventMonitorSupport {

   /**
    * Die zuletzt bezüglich des SnapPoint errechnete Koordinate des Modell-Punktes.
    */
   private Point3d currentModelPoint3d;

   /**
    * Erzeuge eine Instanz von {@link AWTEventMonitorSupport}
    */
   protected AWTEventMonitorSupport() {
   }

   /**
    * Prüfe, ob der Monitor gültig ist.
    *
    * @return true, wenn gültig
    */
   public abstract boolean isValid();

   /**
    * Wähle die Farbe für die Hervorhebung.
    *
    * @return Hervorhebungsfarbe
    */
   public abstract Color getHighlightColor();

   /**
    * Wähle die Modell-Koordinate des Bildpunktes unter der momentanen Mausposition. Die
    * Koordinate ist bezüglich des momentanen SnapPoint gesnappt.
    *
    * @param jSceneViewPanel {@link JSceneViewPanel}
    * @return Modell-Koordinate
    */
   public Point3d snapModelCoordinatesAtMousePosition(JSceneViewPanel<?, ?> jSceneViewPanel) {
      // getMousePosition is null when the pointer is not over the canvas, and the result is then
      // null. The panel itself must not be null.
      return snapModelCoordinateAtViewPoint(jSceneViewPanel, jSceneViewPanel.getCanvas().getMousePosition());
   }

   /**
    * Wähle die Modell-Koordinate des Bildpunktes unter der übergebenen Mausposition. Die
    * Koordinate ist bezüglich des momentanen SnapPoint gesnappt. Ist die Position nicht gesetzt,
    * so wird null übergeben.
    *
    * @param jSceneViewPanel {@link JSceneViewPanel}
    * @param viewPoint       Mausposition der Bildschirmkoordinate
    * @return Modell-Koordinate
    */
   public Point3d snapModelCoordinateAtViewPoint(JSceneViewPanel<?, ?> jSceneViewPanel, Point viewPoint) {
      // A null viewPoint returns null and leaves currentModelPoint3d unchanged. Otherwise snapping
      // overwrites it as a side effect.
      return Optional.ofNullable(viewPoint)
              .map(point -> snapAtModelPoint3d(jSceneViewPanel, jSceneViewPanel.cnvViewToWorld(point)))
              .orElse(null);
   }

   /**
    * Wähle die momentane Modellkoordinate
    *
    * @return Modell-Koordinate
    */
   public Point3d getCurrentModelPoint3d() {
      return currentModelPoint3d;
   }

   /**
    * Setze die momentane Modellkoordinate
    */
   public void setCurrentModelPoint3d(Point3d currentModelPoint3d) {
      this.currentModelPoint3d = currentModelPoint3d;
   }

   /**
    * Wähle die Modellkoordinate
    *
    * @param jSceneViewPanel {@link JSceneViewPanel}
    * @param modelPoint3d    Modell-Koordinate
    * @return Modell-Koordinate eventuell adjustiert
    */
   public Point3d snapAtModelPoint3d(JSceneViewPanel<?, ?> jSceneViewPanel,
                                     Point3d modelPoint3d) {
      final Optional<AccuDraw> optionalAccuDraw = getOptionalAccuDraw();
      // The key point is applied first, then the AccuDraw adjusts that result. The stored point is
      // the final adjusted one.
      currentModelPoint3d = getKeyPoint3d(jSceneViewPanel, modelPoint3d);
      if (optionalAccuDraw.isPresent())
         currentModelPoint3d = optionalAccuDraw.get().getAdjustedPoint(currentModelPoint3d);
      return currentModelPoint3d;
   }

   /**
    * Wähle einen {@link Point3d} bezüglich der KeyPoint-Einstellung. Der KeyPoint wird
    * zurückgeliefert, wenn der momentan ausgewählte {@link SnapPoint} gelockt ist, sonst der Raw-Point.
    *
    * @param jSceneViewPanel {@link JSceneViewPanel}
    * @param modelPoint3d    Raw-Point
    * @return auf KeyPoint-Bezug adjustierter Punkt
    */
   private Point3d getKeyPoint3d(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d modelPoint3d) {
      // snapKeyPoint is evaluated even when the snap point is not locked, and its result is then
      // discarded. Without a lock or a snap point, the caller's own Point3d instance is returned.
      return getOptionalSnapPoint()
              .map(snapPoint -> {
                 final Point3d keyPoint3d = snapPoint.snapKeyPoint(jSceneViewPanel, modelPoint3d);
                 if (snapPoint.isLocked())
                    return keyPoint3d;
                 else
                    return modelPoint3d;
              }).orElseGet(() -> modelPoint3d);
   }

   /**
    * Wähle den momentanen {@link SnapPoint}.
    *
    * @return SnapPoint
    */
   public abstract Optional<SnapPoint> getOptionalSnapPoint();

   /**
    * Wähle die momentan zu benutzende {@link AccuDraw}-Konstruktion.
    *
    * @return AccuDraw
    */
   public abstract Optional<AccuDraw> getOptionalAccuDraw();

   /**
    * Wähle den Ansichtspunkt ausgehend vom Modellpunkt.
    *
    * @param jSceneViewPanel {@link JSceneViewPanel}
    * @param modelPoint3d    Modell-Koordinate
    * @return Bildpunkt
    */
   public Point2D modelToView(JSceneViewPanel<?, ?> jSceneViewPanel, Point3d modelPoint3d) {
      return jSceneViewPanel.cnvWorldToView(modelPoint3d);
   }
}
