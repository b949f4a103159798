package de.daldavik.core.util.file;

import java.util.regex.Pattern;

/**
 * Enumeration für die Endungen von Ressourcen, die überhaupt ermittelt werden können.
 * Für Bilder {@link de.daldavik.core.util.file.ImageExtensionFilter} verwenden.
 */
public enum ResourceExtensionFilter implements ExtensionFilter {

    /**
     * Extension 'info' for an extra information file, typically infos about the zip file itself.
     */
    INFO("info"),
    
    /**
     * Extension 'class' for the resource is a Java class.
     */
    CLASS("class"),
    
    /**
     * Extension 'jrxml' for the resource is a Jasper report source file.
     */
    JRXML("jrxml"),

    /**
     * Extension 'xlsx' stands for an MS Excel XML resource.
     */
    XLSX("xlsx"),
    
    /**
     * Extension 'jasper' for the resource is a Jasper (compiled) report source file.
     */
    JASPER("jasper"),
    
    /**
     * Extension 'properties' for a property file with key-value pairs.
     */
    PROPERTIES("properties"),
    
    /**
     * Extension 'xml' for an XML resource.
     */
    XML("xml"),
    /**
     * Extension 'html' for a HTML resource, maybe an invoice html template.
     */
    HTML("html"),
    /**
     * Extension 'css' for a Cascading Style Sheet.
     */
    CSS("css"),
    
    /**
     * Extension 'jar' for a Java archive file.
     */
    JAR("jar"),
    /**
     * Extension 'zip' for the resource is an other archive file.
     */
    ZIP("zip"),
    /**
     * Extension 'exe' for an executable resource.
     */
    EXE("exe"),
    /**
     * Extension 'png' for an image resource in Portable Network Graphics format.
     */
    PNG("png"),
    /**
     * Extension 'js' for a JavaScript file.
     */
    JS("js");
    
    private final String extension;
    
    /**
     * Compiled once per constant on first use and then shared by every caller of that constant.
     */
    private Pattern pattern;

    private ResourceExtensionFilter(final String ending) {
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
            // The PNG constant here has its own pattern, separate from the image filter's PNG.
            pattern = ExtensionFilter.super.getPattern();
        }
        
        return pattern;
    }
}
