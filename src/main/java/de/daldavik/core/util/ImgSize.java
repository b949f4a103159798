package de.daldavik.core.util;

import java.awt.Dimension;

/**
 * The available sizes for displaying.
 */
public enum ImgSize {
    
       
    SMALL(new Dimension(16,16)),
    LARGE(new Dimension(32,32)),
    /**
     * Width 32, height 16.
     */
    SMALL_WIDE(new Dimension(32,16));
    /**
     * The Dimension of the size.
     */
    private final Dimension size;

    /**
     * Creates ImgSize enumerators of a certain size.
     * 
     * @param size the size of the image, i.e. width and height.
     */
    private ImgSize(Dimension size) {
        this.size = size;
    }
    
    /**
     * Returns the size.
     * 
     * @return size the Dimension of the size of the image
     */
    public Dimension getSize() {
        // Returns the shared Dimension itself. It is mutable, so a caller changing it changes the
        // constant for every user.
        return size;
    }
}
