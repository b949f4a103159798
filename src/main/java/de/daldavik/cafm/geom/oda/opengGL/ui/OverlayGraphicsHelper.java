/*
 * Copies the pixels of the image a Graphics2D draws into, and later merges that copy back into the
 * same image. The constructor takes the snapshot at once. overlayGraphics then writes a snapshot
 * pixel into the live image wherever the live pixel equals the background colour and the snapshot
 * pixel does not. This only works when the graphics is a SunGraphics2D whose destination is a
 * BufferedImage; otherwise there is no snapshot and overlayGraphics does nothing.
 */
package de.daldavik.cafm.geom.oda.opengGL.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Objects;
import java.util.Optional;

import sun.java2d.SunGraphics2D;

class OverlayGraphicsHelper {
    private final Graphics2D graphics2D;
    private final Color backgroundColor;
    private final BufferedImage overlayBufferedImage;

    OverlayGraphicsHelper(Graphics2D graphics2D, Color backgroundColor) {
        this.graphics2D = graphics2D;
        // The snapshot is taken here, before the caller draws anything more.
        this.overlayBufferedImage = deepCopyBufferedImage();
        this.backgroundColor = backgroundColor;
    }

    private BufferedImage deepCopyBufferedImage() {
        return Optional.ofNullable(getBufferedImage())
                .map(bufferedImageToCopy -> {
                    final ColorModel colorModel = bufferedImageToCopy.getColorModel();
                    final boolean isAlphaPremultiplied = colorModel.isAlphaPremultiplied();
                    // copyData(null) allocates a new raster holding copied pixels, so later
                    // drawing into the live image leaves the snapshot unchanged.
                    final WritableRaster writableRaster = bufferedImageToCopy.copyData(null);
                    return new BufferedImage(colorModel, writableRaster, isAlphaPremultiplied, null);
                }).orElse(null);
    }

    /**
     * overlay graphics
     */
    void overlayGraphics() {
        if (Objects.nonNull(overlayBufferedImage)) {
            BufferedImage originalBufferedImage = getBufferedImage();
            // Uses the smaller size of the two images, so a resize between snapshot and merge
            // cannot index outside either image.
            final int widh = Math.min(originalBufferedImage.getWidth(), overlayBufferedImage.getWidth());
            final int height = Math.min(originalBufferedImage.getHeight(), overlayBufferedImage.getHeight());

            for (int x = 0; x < widh; x++) {
                for (int y = 0; y < height; y++) {
                    // Color(int) builds opaque colours from the RGB bits, so pixels are compared
                    // by RGB with alpha set to 255. With a black background, a black live pixel
                    // and a red snapshot pixel, red is written; a white live pixel is kept.
                    Color originalColor = new Color(originalBufferedImage.getRGB(x, y));
                    Color overlayColor = new Color(overlayBufferedImage.getRGB(x, y));
                    if (Objects.equals(originalColor, backgroundColor) && !Objects.equals(overlayColor, backgroundColor)) {
                        originalBufferedImage.setRGB(x, y, overlayColor.getRGB());
                    }
                }
            }
        }

    }

    /**
     * @return {@link BufferedImage}
     */
    private BufferedImage getBufferedImage() {
        // Reaches the drawing target through the JDK-internal SunGraphics2D class; any other
        // Graphics2D gives null.
        if (graphics2D instanceof SunGraphics2D) {
            Object destination = ((SunGraphics2D) graphics2D).getDestination();
            if (destination instanceof BufferedImage) {
                return (BufferedImage) destination;
            }
        }
        return null;
    }
}
