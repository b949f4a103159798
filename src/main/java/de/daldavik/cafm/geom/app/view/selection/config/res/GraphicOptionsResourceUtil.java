/*
 * Looks up localised strings in the graphconfig bundle next to this class's package; the bundle is
 * loaded once at class initialisation, and an unknown key throws MissingResourceException.
 */
package de.daldavik.cafm.geom.app.view.selection.config.res;

import de.daldavik.core.util.FileUtil;

import java.util.ResourceBundle;

public class GraphicOptionsResourceUtil {
    private static final ResourceBundle RESOURCE = ResourceBundle
            .getBundle(FileUtil.getPackagePath(GraphicOptionsResourceUtil.class.getName()) + "/graphconfig");

    private GraphicOptionsResourceUtil() {
        super();
    }
    
    public static String getString(final String resourceKey) {
        return RESOURCE.getString(resourceKey);
    }
    
}
