package de.daldavik.cafm.geom.scene.view;

import java.awt.Graphics2D;

/**
 * View that buffers its drawing in an image.<br>
 *
 */
public interface Graphics2DImageView {
    
    /**
     * Allows the manager to fire a repaint() event only if 
     * absolutely required.<br>
     */
    void revalidateRepaint();
    
    /**
     * Do buffering here. You can do everything here what can
     * be done with a usual paint().<br>
     * @param g2_img        Paint Graphics2D to a BufferedImage 
     *                      of Components Size. 
     */
    void drawImage(Graphics2D g2_img);
    
    /**
     * Do erasing here. Store yourself flags here because this
     * method will be invoked multiple times and you don't want to 
     * spoil drawings not stored in the Buffered Image.<br>
     */
    void clearImage();

}
