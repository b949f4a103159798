package de.daldavik.core.util.file;

import java.util.regex.Pattern;

/**
 * Enumeration of file name extensions for images. This enumeration implements the
 * {@link de.daldavik.core.util.file.ExtensionFilter} interface for
 * default methods to filter files by suffix.
 */
public enum ImageExtensionFilter implements ExtensionFilter {

    /** Filter for files with the extension png. */
    PNG("png"),
    /** Filter for files with the extension svg. */
    SVG("svg"),
    /** Filter for files with the extension bmp. */
    BMP("bmp"),
    /** Filter for files with the extension jpg. */
    JPG("jpg");
    
    private final String extension;
    
    /**
     * Compiled once per constant on first use and then shared by every caller of that constant.
     */
    private Pattern pattern;

    private ImageExtensionFilter(final String ending) {
        this.extension = ending;
    }

    @Override
    public String getExtension() {
        return extension;
    }
        
    @Override
    public Pattern getPattern() {
        // The first call compiles the pattern through the interface default; later calls reuse it.
        if (pattern == null) {
            pattern = ExtensionFilter.super.getPattern();
        }
        
        return pattern;
    }
}
