/*
 * Finds where the straight line through a circle's center and a given second point crosses the
 * circle. calculateCuttingPoints picks one of two private routines by whether both points share
 * the same x, because the slope form used for other lines cannot express a vertical line. The
 * radius is taken as half the ellipse width, so the height is ignored. Both routines return a
 * two-element array.
 */
package de.daldavik.cafm.math.circle;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * Bibliothek um die Schnittpunkte eines Kreizes mit einer Geraden zu berechnen.
 */
public class CircleCuttingPointCalculator {

    /**
     * v.a. muss erst geprüft werden, ob die Linie senkrecht ist.
     * 
     * @param circle
     * @param secondPointOfLine
     */
    public static Point2D.Double[] calculateCuttingPoints(Ellipse2D circle, Point2D.Double secondPointOfLine) {
        Point2D.Double middlePoint = new Point2D.Double(circle.getCenterX(), circle.getCenterY());
        // Exact x equality decides; a second point equal to the center also takes the vertical
        // route.
        if (!CircleCuttingPointCalculator.lineIsVertical(middlePoint, secondPointOfLine)) {
            return CircleCuttingPointCalculator.calculateCuttingPointsForNonVerticalLine(circle, secondPointOfLine);
        } else {
            return CircleCuttingPointCalculator.calculateCuttingPointsForVerticalLine(circle, secondPointOfLine);
        }
    }

    private static Point2D.Double[] calculateCuttingPointsForNonVerticalLine(Ellipse2D circle, Point2D.Double secondPointOfLine) {
        Point2D.Double middlePoint = new Point2D.Double(circle.getCenterX(), circle.getCenterY());
        // m berechnen
        double m = (secondPointOfLine.getY() - middlePoint.getY()) / (secondPointOfLine.getX() - middlePoint.getX());

        // Stelle bei der die Linie die y-Achse schneidet, d.h. yn
        double c = middlePoint.getY() - m * middlePoint.getX();

        // Substituting y = m*x + c into (x-cx)² + (y-cy)² = r² gives A*x² + B*x + C = 0 with the
        // coefficients below.
        double radius = circle.getWidth() / 2;

        // A, B und C berechene
        double B = 2 * (m * c - m * middlePoint.getY() - middlePoint.getX());
        double A = m * m + 1;
        double C = middlePoint.getY() * middlePoint.getY() - radius * radius + middlePoint.getX() * middlePoint.getX()
            - 2 * c * middlePoint.getY() + c * c;

        // jetzt x1 und x2 berechenen
        double x1 = (-B + Math.sqrt(B * B - 4 * A * C)) / (2 * A);
        // Because the line runs through the center, the discriminant is positive for any positive
        // radius, so both roots are real and x1 is the larger one. Example: center (0,0), radius
        // 1, second point (1,1) gives m=1, c=0, A=2, B=0, C=-1 and x = ±0.7071.
        double x2 = (-B - Math.sqrt(B * B - 4 * A * C)) / (2 * A);

        // und nun y1 und y2
        double y1 = m * x1 + c;
        double y2 = m * x2 + c;

        Point2D.Double cuttingPoint1 = new Point2D.Double(x1, y1);
        Point2D.Double cuttingPoint2 = new Point2D.Double(x2, y2);

        Point2D.Double[] cuttingPoints = new Point2D.Double[2];
        cuttingPoints[0] = cuttingPoint1;
        cuttingPoints[1] = cuttingPoint2;
        return cuttingPoints;
    }

    private static Point2D.Double[] calculateCuttingPointsForVerticalLine(Ellipse2D circle, Point2D.Double secondPointOfLine) {
        double radius = circle.getWidth() / 2;
        double x1 = secondPointOfLine.getX();
        double x2 = secondPointOfLine.getX();
        // The line is x = center x here, so the crossings lie straight above and below the center;
        // index 0 gets the larger y.
        double y1 = circle.getCenterY() + radius;
        double y2 = circle.getCenterY() - radius;
        Point2D.Double[] cuttingPoints = new Point2D.Double[2];
        Point2D.Double cuttingPoint1 = new Point2D.Double(x1, y1);
        Point2D.Double cuttingPoint2 = new Point2D.Double(x2, y2);
        cuttingPoints[0] = cuttingPoint1;
        cuttingPoints[1] = cuttingPoint2;
        return cuttingPoints;
    }

    private static boolean lineIsVertical(Point2D.Double point1, Point2D.Double point2) {
        if (point1.getX() == point2.getX()) {
            return true;
        }
        return false;
    }

    /**
     * A unit box at the origin has center (0.5, 0.5); the second point (0.5, 0) shares its x, so
     * the vertical branch prints (0.5, 1.0) and (0.5, 0.0).
     */
    public static void main(String[] args) {
        Ellipse2D circle = new Ellipse2D.Double(0, 0, 1, 1);
        System.out.println(circle.getCenterX());
        System.out.println(circle.getCenterY());
        Point2D.Double secondP = new Point2D.Double(0.5, 0);

        Point2D.Double[] cuuttingPoints = CircleCuttingPointCalculator.calculateCuttingPoints(circle, secondP);
        System.out.println(cuuttingPoints[0].toString());
        System.out.println(cuuttingPoints[1].toString());
    }

}
