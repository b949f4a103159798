/*
 * Looks up localized strings from the unit_type resource bundle in this class's package path. A
 * static list caches each loaded bundle, so later lookups for a matching locale reuse it instead
 * of calling ResourceBundle.getBundle again.
 */
package de.daldavik.cafm.physics.res;

import de.daldavik.core.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.ResourceBundle;

public class UnitTypeResourceUtil {

    private static final String BASE_NAME = FileUtil.getPackagePath(UnitTypeResourceUtil.class.getName()) + "/unit_type";

    /**
     * Grows by one entry for each bundle loaded on a cache miss.
     */
    private static final List<ResourceBundle> RESOURCE_BUNDLES = new ArrayList<>(2);

    private UnitTypeResourceUtil() {
    }

    /**
     * A key missing from the bundle makes ResourceBundle.getString throw MissingResourceException.
     */
    public static String getString(String resourceKey, Locale locale) {
        return getResourceBundle(locale).getString(resourceKey);
    }

    /**
     * ermittelt das ResourceBundle für das angegebene Gebietsschema.
     *
     * @param locale Gebietsschema.
     * @return ResourceBundle.
     */
    private static ResourceBundle getResourceBundle(Locale locale) {
        // Linear search comparing the requested locale with the locale each cached bundle reports.
        ResourceBundle resourceBundle = RESOURCE_BUNDLES.stream()
                .filter(bundle -> Objects.equals(bundle.getLocale(), locale))
                .findFirst().orElse(null);
        if (Objects.isNull(resourceBundle)) {
            resourceBundle = ResourceBundle.getBundle(BASE_NAME, locale);
            RESOURCE_BUNDLES.add(resourceBundle);
        }

        return resourceBundle;
    }
}
