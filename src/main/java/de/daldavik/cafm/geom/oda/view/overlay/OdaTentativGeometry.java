package de.daldavik.cafm.geom.oda.view.overlay;

import com.opendesign.core.OdGePoint2d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.td.OdDbCircle;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbPolyline;

import de.daldavik.cafm.geom.app.view.monitor.SelectionSymbolConstants;
import de.daldavik.oda.core.db.constants.OdaLineWidth;

/**
 * Provides factory methods for {@link OdDbCircle} and {@link OdDbPolyline}
 * objects.<br>
 * <br>
 * These define the symbol representation of the tentative origin field of the
 * model space of the {@link OdDbDatabase}.
 * <ul>
 * <li>Center</li>
 * <li>Y-Guide</li>
 * <li>X-Guide</li>
 * <li>Box</li>
 * </ul>
 */
interface OdaTentativGeometry extends SelectionSymbolConstants {

	/**
	 * A dot representation of the tentative model space origin in model space.<br>
	 * <br>
	 * The size is interpreted as model space units normally meter.
	 *
	 * @param size symbol size; the dot radius is a twentieth of it
	 * @return {@link OdDbCircle} object representing the center.
	 *
	 * @see SelectionSymbolConstants#ODA_TENTATIV_ORIGIN_COLOR
	 */
	default OdDbCircle createTentativCenter(OdDbDatabase odDbDatabase, double size) {
		OdDbCircle odDbCircle = OdDbCircle.createObject();
		odDbCircle.setDatabaseDefaults(odDbDatabase);
		odDbCircle.setColor(ODA_TENTATIV_ORIGIN_COLOR);
		odDbCircle.setCenter(new OdGePoint3d());
		// With a size of 0.5 the dot radius is 0.025.
		odDbCircle.setRadius(size / 20D);
		return odDbCircle;
	}

	/**
	 * A poly rectangle that follows the vector between the tentative origin in
	 * model space units in x direction.
	 *
	 * @param edgeLength the x direction is the given edge length of the square
	 *                   poly line
	 *
	 * @return {@link OdDbPolyline} that represents the x-line of the tentative
	 *         origin.
	 */
	default OdDbPolyline createTentativXGuide(OdDbDatabase odDbDatabase, double edgeLength) {
		OdDbPolyline odDbPolyline = OdDbPolyline.createObject();
		// The guide starts at half the edge length, which is the right edge of a box of the same
		// edgeLength.
		final double start = edgeLength / 2D;
		// Example: edgeLength 0.5 gives x from 0.25 to about 0.292 and y within about ±0.021.
		final double widht = edgeLength / 12D;
		odDbPolyline.setDatabaseDefaults(odDbDatabase);
		odDbPolyline.addVertexAt(0L, new OdGePoint2d(start, -widht / 2D));
		odDbPolyline.addVertexAt(1L, new OdGePoint2d(start + widht, -widht / 2D));
		odDbPolyline.addVertexAt(2L, new OdGePoint2d(start + widht, widht / 2D));
		odDbPolyline.addVertexAt(3L, new OdGePoint2d(start, widht / 2D));
		// Closing the polyline adds the edge from vertex 3 back to vertex 0, so only four vertices
		// are needed.
		odDbPolyline.setClosed(true);
		odDbPolyline.setLineWeight(OdaLineWidth.cnvToOdaLineWeight(1));
		odDbPolyline.setColor(ODA_TENTATIV_X_AXIS_COLOR);
		return odDbPolyline;
	}

	/**
	 * A poly rectangle that follows the vector between the tentative origin in
	 * model space units in y direction.
	 *
	 * @param edgeLength the y direction is the given edge length of the square
	 *                   poly line
	 * 
	 * @return {@link OdDbPolyline} that represents the y-line of the tentative
	 *         origin.
	 */
	default OdDbPolyline createTentativYGuide(OdDbDatabase odDbDatabase, double edgeLength) {
		OdDbPolyline odDbPolyline = OdDbPolyline.createObject();
		// This mirrors the x guide with the axes swapped, so it sits just above the top edge of
		// the box.
		final double start = edgeLength / 2D;
		final double widht = edgeLength / 12D;
		odDbPolyline.setDatabaseDefaults(odDbDatabase);
		odDbPolyline.addVertexAt(0L, new OdGePoint2d(-widht / 2D, start));
		odDbPolyline.addVertexAt(1L, new OdGePoint2d(-widht / 2D, start + widht));
		odDbPolyline.addVertexAt(2L, new OdGePoint2d(widht / 2D, start + widht));
		odDbPolyline.addVertexAt(3L, new OdGePoint2d(widht / 2D, start));
		odDbPolyline.setClosed(true);
		odDbPolyline.setLineWeight(OdaLineWidth.cnvToOdaLineWeight(1));
		odDbPolyline.setColor(ODA_TENTATIV_Y_AXIS_COLOR);
		return odDbPolyline;
	}

	/**
	 * A poly rectangle representing the squared origin.
	 *
	 * @param edgeLength the edge length of the square poly line
	 * @return {@link OdDbPolyline} that represents the origin.
	 */
	default OdDbPolyline createTentativBox(OdDbDatabase odDbDatabase, double edgeLength) {
		OdDbPolyline odDbPolyline = OdDbPolyline.createObject();
		odDbPolyline.setDatabaseDefaults(odDbDatabase);
		// The square is centered on the origin with corners at ±edgeLength/2, for example ±0.25
		// for 0.5. The vertices run clockwise from the top left.
		odDbPolyline.addVertexAt(0L, new OdGePoint2d(-edgeLength / 2D, edgeLength / 2D));
		odDbPolyline.addVertexAt(1L, new OdGePoint2d(edgeLength / 2D, edgeLength / 2D));
		odDbPolyline.addVertexAt(2L, new OdGePoint2d(edgeLength / 2D, -edgeLength / 2D));
		odDbPolyline.addVertexAt(3L, new OdGePoint2d(-edgeLength / 2D, -edgeLength / 2D));
		odDbPolyline.setClosed(true);
		odDbPolyline.setLineWeight(OdaLineWidth.cnvToOdaLineWeight(1));
		odDbPolyline.setColor(ODA_TENTATIV_BOX_COLOR);
		return odDbPolyline;
	}
}
