package de.daldavik.core.app.properties;

import de.daldavik.core.util.FileUtil;
import de.daldavik.core.util.debug.LoggingHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton holding the entries of operator.properties, read once when the instance is first
 * created.
 */
public class OperatorProperties {

    public static final String OPERATOR_PROPERTIES = "operator.properties";

    private final static Logger LOG = Logger.getLogger(OperatorProperties.class.getName());

    static {
        LOG.addHandler(LoggingHandler.getInstance());
    }

    private Properties properties = new Properties();

    /**
     * local constructor for singleton.
     */
    private OperatorProperties() {
        try {
            final URL propertiesPath = getRootPath();
            // A missing file is not an error: the properties stay empty and every lookup falls
            // back to its default.
            if (Files.exists(Paths.get(propertiesPath.toURI()),
                LinkOption.NOFOLLOW_LINKS)) {
                try (InputStream in = propertiesPath.openStream()) {
                    properties.load(in);
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException ex) {
            LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * {@link OperatorProperties} singleton.
     *
     * @return the only instance of {@link OperatorProperties}
     */
    public static OperatorProperties getInstance() {
        // The holder class is initialised by the JVM on first access, once and thread-safely. That
        // makes the file load lazy without locking.
        return OperatorPropertiesHolder.INSTANCE;
    }

    /**
     * {@link OperatorPropertiesHolder} singleton.
     */
    private static class OperatorPropertiesHolder {
        /**
         * only instance.
         */
        private static final OperatorProperties INSTANCE = new OperatorProperties();
    }

    /**
     * returns the path to the properties file.
     * @return the path to the properties file.
     */
    public static URL getRootPath() {
        return FileUtil.getRootPath(OPERATOR_PROPERTIES);
    }

    /**
     * returns the property named {@code key}. If the property does not exist,
     * {@code defaultValue} is returned.
     * @param key property
     * @param defaultValue default
     * @return the property
     */
    public String getPropertyOrElse(String key, String defaultValue) {
        // The default is used only when the key is absent; a key present with an empty value
        // returns "".
        return Optional.ofNullable(getProperty(key))
                .orElse(defaultValue);
    }

    /**
     * returns the property named {@code key}.
     * @param key property
     * @return the property
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
