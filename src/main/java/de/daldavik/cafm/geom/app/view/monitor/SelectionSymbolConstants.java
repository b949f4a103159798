/*
 * Holds fixed sizes and colours for the cursor, snap and tentative symbols. The ODA colours are
 * built once from AWT colours when the interface initialises. The default methods read the
 * selection colour from GraphicOptions on every call, so they follow the current options.
 */
package de.daldavik.cafm.geom.app.view.monitor;

import com.opendesign.td.OdCmColor;

import de.daldavik.cafm.geom.app.view.selection.config.GraphicOptions;
import de.daldavik.cafm.geom.oda.core.constants.OdCmColorFactory;

import java.awt.Color;

public interface SelectionSymbolConstants {

	double ODA_CURSOR_CROSS_SIZE = 0.15;
	double ODA_SNAP_POINT_RADIUS = 1.0;
	
	
	double ODA_UCS_SYMBOL_SIZE = 2.0;
	double ODA_TENTATIV_SYMBOL_SIZE = 0.5;
	
	OdCmColor ODA_TENTATIV_X_AXIS_COLOR = OdCmColorFactory.createOdCmColor(Color.RED);
	OdCmColor ODA_TENTATIV_Y_AXIS_COLOR = OdCmColorFactory.createOdCmColor(Color.GREEN);
	OdCmColor ODA_TENTATIV_ORIGIN_COLOR = OdCmColorFactory.createOdCmColor(Color.LIGHT_GRAY);
	OdCmColor ODA_TENTATIV_BOX_COLOR = OdCmColorFactory.createOdCmColor(Color.LIGHT_GRAY);
	
	double CURSOR_CROSS_SIZE = 5.0;
	double CURSOR_CIRCLE_SIZE = 12.0;
	
	/**
	 * Converts the current AWT selection colour on each call, so no cached OdCmColor goes stale.
	 */
	default OdCmColor getSelectionOdCmColor() {
		return OdCmColorFactory.createOdCmColor(getSelectionColor());
	}
	
	default Color getSelectionColor() {
		return GraphicOptions.getSelectionAttributes2D().getColor();
	}
}
