package de.daldavik.core.app.config.database.res;

import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * This is an utility class that provides the strings resource.
 *
 */
public final class ChangePasswdResourceUtil {
    private static final String BASE_NAME = FileUtil.getPackagePath(ChangePasswdResourceUtil.class.getName()) + "/passwd";
    /**
     * The bundle is loaded once, at class initialization. If it is missing, the class fails to
     * initialize.
     */
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

    public static final Icon FLOPPY_ICON_SMALL;

    static {
        // Registers this package's resource directory with ImgUtil. This must run before
        // createIcon so the file name below can be found.
        ImgUtil.addURL(ChangePasswdResourceUtil.class.getResource(""));
        FLOPPY_ICON_SMALL = ImgUtil.createIcon("gnome-media-floppy.svg", ImgSize.SMALL.getSize());
    }

    private ChangePasswdResourceUtil() {
        // no instance support
    }

    /**
     * Returns a resource string identified by given resource key.
     *
     * @param resourceKey the resource key
     * @return the resource string
     */
    public static String getString(final String resourceKey) {
        // An unknown key throws MissingResourceException.
        return RESOURCE.getString(resourceKey);
    }
}
