package de.daldavik.core.app.res;

import de.daldavik.core.util.FileUtil;

import java.util.Objects;
import java.util.ResourceBundle;

public class LicenseResourceUtil {

    /**
     * Bundle base name is this class's package path plus "/license".
     */
    private static final String BASE_NAME = FileUtil.getPackagePath(LicenseResourceUtil.class.getName())
            + "/license";
    private static ResourceBundle RESOURCE;

    /**
     * gibt den Stringwert des übergebenen Parameters als String zurück.
     * @param resourceKey Parameter
     * @return der gelesene Stringwert
     */
    public static final String getString(String resourceKey) {
        // The bundle is loaded on first lookup; createResource can be called again to reload it.
        if (Objects.isNull(RESOURCE)) {
            createResource();
        }
        // An unknown key throws MissingResourceException, as does a bundle that cannot be found
        // when loading.
        return RESOURCE.getString(resourceKey);
    }

    /**
     * lädt das {@link ResourceBundle} neu.
     */
    public static void createResource() {
        RESOURCE = ResourceBundle.getBundle(BASE_NAME);
    }
}
