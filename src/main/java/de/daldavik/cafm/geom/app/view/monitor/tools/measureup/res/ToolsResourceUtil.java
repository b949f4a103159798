package de.daldavik.cafm.geom.app.view.monitor.tools.measureup.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

/**
 * Zugriff auf die Property-Dateien bzw. Ressourcen "tools" dieses Pakets.
 *
 */
public class ToolsResourceUtil {
	/**
	 * Resolves to the "tools" bundle next to this class. It is loaded once at class init, so a
	 * missing bundle fails class initialization.
	 */
	private static final String BASE_NAME = FileUtil.getPackagePath(ToolsResourceUtil.class.getName()) + "/tools";
	private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

	/** private Konstruktor. */
	private ToolsResourceUtil () {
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
