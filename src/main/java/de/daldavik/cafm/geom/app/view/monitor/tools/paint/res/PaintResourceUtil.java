package de.daldavik.cafm.geom.app.view.monitor.tools.paint.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

/**
 * Zugriff auf die Property-Dateien bzw. Ressourcen "paint" dieses Pakets.
 *
 */
public class PaintResourceUtil {
	private static final String BASE_NAME = FileUtil.getPackagePath(PaintResourceUtil.class.getName()) + "/paint";
	/**
	 * This must stay above PAINT_DIALOG_TITLE. Static fields are set in textual order, and the
	 * title's getString call needs RESOURCE to be set already.
	 */
	private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);
	/** Titel des Zeichen-Dialogs. */
	public static final String PAINT_DIALOG_TITLE = getString("aa656582-141e-442d-9a8f-0b120ab72ff9");

	/** private Konstruktor. */
	private PaintResourceUtil () {
		super();
	}

	/**
	 * Ermittelt den Text zum gegebenen String-Key.
	 * @param resourceKey Key
	 * @return Text
	 */
	public static String getString (final String resourceKey) {
		// ResourceBundle throws MissingResourceException for an unknown key.
		return (RESOURCE.getString(resourceKey));
	}
}
