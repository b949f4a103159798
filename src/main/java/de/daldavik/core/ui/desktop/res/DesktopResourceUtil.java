/*
 * Loads one resource bundle once, when the class initializes, and hands out its strings by key.
 * The bundle's base name is FileUtil.getPackagePath of this class name followed by "/desktop".
 */
package de.daldavik.core.ui.desktop.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class DesktopResourceUtil {

	private static final String BASE_NAME = FileUtil.getPackagePath(DesktopResourceUtil.class.getName()) + "/desktop";
	private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

	private DesktopResourceUtil() {
		super();
	}

	public static String getString(String propertyResourceKey) {
		return RESOURCE.getString(propertyResourceKey);
	}
}
