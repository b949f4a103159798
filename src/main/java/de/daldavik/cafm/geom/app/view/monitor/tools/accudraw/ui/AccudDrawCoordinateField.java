package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui;

import de.daldavik.cafm.ui.text.DoubleTextField;

/**
 * Eingabefeld für aktuelle Koordinaten.
 *
 */
public class AccudDrawCoordinateField extends DoubleTextField {

	private static final long serialVersionUID = -8896345413221681460L;

	/**
	 * Erzeugt eine neue Instanz mit drei Nachkommastellen.
	 * @param numColumns Breite des Eingabefeld.
	 */
	AccudDrawCoordinateField(int numColumns) {
		// Three fraction digits give millimetre resolution for values in meters.
		super(numColumns, 3, null, null);
	}
}
