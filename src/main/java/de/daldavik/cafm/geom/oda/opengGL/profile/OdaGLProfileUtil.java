/*
 * Checks that JOGL's default OpenGL profile is usable, throwing GLException with a localized
 * message otherwise; the message comes from a resource bundle located beside this class.
 */
package de.daldavik.cafm.geom.oda.opengGL.profile;

import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;

import de.daldavik.core.util.debug.LoggingHandler;

import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OdaGLProfileUtil {

    /**
     * For this class the package path is "de/daldavik/cafm/geom/oda/opengGL/profile", so the bundle
     * base name ends in "/profile/glprofile".
     */
    private static final String BASE_NAME
            = getPackagePath(OdaGLProfileUtil.class.getName()) + "/glprofile";
    private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(BASE_NAME);

    private OdaGLProfileUtil() {
        super();
    }

    /**
     * Liefert den Paketnamen der übergebenen Klasse mit Pfadtrenner ('/').
     *
     * @param className voll qualifizierter Klassennamen
     * @return Paketname mit Pfadtrenner
     */
    private static String getPackagePath(String className) {
        String strRet = "";
        if (className != null) {
            Pattern pattern = Pattern.compile("\\.");
            Matcher matcher = pattern.matcher(className);
            // Every dot becomes a slash and the last segment is cut off: "a.b.C" becomes "a/b/C"
            // and then "a/b"; a name without a dot, or null, gives an empty string.
            if (matcher.find()) {
                String path = matcher.replaceAll("\\/");
                strRet = path.substring(0, path.lastIndexOf("/"));
            }
        }
        return strRet;
    }
    
    
    public static void checkOpenGlProfile() throws GLException {
        boolean available = false;
        try {
            GLProfile defaultGLProfile = GLProfile.getDefault();
            // Only a profile named GL2 without a hardware rasterizer fails; any other name passes
            // regardless of rasterizer.
            available = !defaultGLProfile.getName().equals("GL2") || defaultGLProfile.isHardwareRasterizer();
        } catch (GLException ex) {
            // Failing to obtain the default profile is logged and leaves available false, so it
            // ends in the GLException below.
            LoggingHandler.logThrowable(ex);
        }

        if (!available) {
            throw new GLException(RESOURCE.getString("75676186-5658-45c4-861e-2c94e726f947"));
        }

    }

}
