package de.daldavik.core.util;

import de.daldavik.core.ui.image.SVGIcon;
import de.daldavik.lang.util.image.LangImgUtil;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

/**
 * Loads icons and images from URLs or resource folders, caches scaled raster icons per URL and
 * size, and scales images by a set of bit flags.
 */
public final class ImgUtil {

    /* SCALE VALUES */
    public static final int SCALE_TO_GIVEN_DIMENSION = 0;
    /**
     * The scale options are bit flags to be OR-ed. SCALE_TO_GIVEN_DIMENSION is 0, so it only means
     * that none of the others is set and cannot be tested with a mask.
     */
    public static final int SCALE_ASPECT_RATIO_PROPORTIONAL = 1;
    public static final int SCALE_ENLARGE_ALSO = 2;
    public static final int SCALE_CREATE_ALWAYS_COPY = 4;
    public static final int SCALE_TO_GIVEN_DIMENSION_PROPORTIONAL = 8;
    private static final Logger LOGGER = Logger.getLogger(ImgUtil.class.getName());
    /**
     * Resource base URLs. createIcon(String, Dimension) searches them from the last added to the
     * first.
     */
    private static final List<URL> URL_LIST = new ArrayList<>(2);
    private static final HashMap<String, Icon> SYSTEM_ICONS = new HashMap<>();
    private static final HashMap<String, Icon> ICONS = new HashMap<>();

    static {
        // add common resource URLs for easy access
        addURL(ImgUtil.class.getResource("/de/daldavik/core/ressources"));
        // The relative name resolves against the package of LangImgUtil. It is added after the
        // core folder, so it is searched before it.
        addURL(LangImgUtil.class.getResource("ressources"));
    }

    private ImgUtil() {
        /* no-operation */}

    /**
     * Adds the given URL to the URL list.
     *
     * @param url
     *            url to add
     */
    public static void addURL(URL url) {
        // Null and duplicate URLs are ignored, so adding a known URL again does not move it to the
        // front of the search.
        if (url != null && !URL_LIST.contains(url)) {
            URL_LIST.add(url);
        }
    }

    /**
     * Removes the given URL from the URL list.
     *
     * @param url
     *            url to remove
     */
    public static void removeURL(URL url) {
        if (url != null) {
            URL_LIST.remove(url);
        }
    }

    /**
     * Clear cache for saved icons
     */
    public static void clearCache() {
        // The SVGIcon cache is cleared too, because SVG icons are never put into ICONS.
        ICONS.clear();
        SYSTEM_ICONS.clear();
        SVGIcon.clearCache();
    }

    /**
     * Creates an image icon with the given iconName.
     * <p>
     * The icon will be created with thw following size: 24x24px.
     * <p>
     * <p>
     * To get the svg icon please add the path and the file name to the svg file
     * <br>
     * e.g. folder/subfolder/iconName.svg or subfolder/iconName.svg
     *
     * @param iconName
     *            name of the icon
     * @return image icon
     */
    public static Icon createIcon(String iconName) {
        // Default size is 24x24 pixels.
        return createIcon(iconName, new Dimension(24, 24));
    }

    /**
     * Creates an image icon with the given iconName and the given size.
     *
     * @param iconName
     *            name of the icon
     * @param dimension
     *            the size the icon should have
     * @return image icon
     */
    public static Icon createIcon(String iconName, Dimension dimension) {
        Icon icon = null;

        // first check whether the given iconName is an url
        try {
            // An absolute URL is tried first. A MalformedURLException only means the name is
            // relative, and the repository search follows.
            icon = createIcon(new URL(iconName), dimension);
        } catch (MalformedURLException e) {
            // do nothing, it's simply not an URL
        }

        // if the iconName is not an url, check inside the repository
        if (icon == null) {
            // The list is copied before reversing, so URL_LIST keeps its insertion order while the
            // newest URL is tried first. The first hit wins.
            List<URL> urls = new ArrayList<>(URL_LIST);
            Collections.reverse(urls);
            for (URL url : urls) {
                try {
                    icon = createIcon(new URL(getExternalForm(url, iconName)), dimension);
                    LOGGER.finest(String.format("%s\t%s", getExternalForm(url, iconName),
                            Optional.ofNullable(icon).map(i -> "pass").orElse("fail")));
                } catch (MalformedURLException e) {
                    LOGGER.throwing(ImgUtil.class.getName(), "createIcon(String, Dimension)", e);
                }
                if (icon != null) {
                    break;
                }
            }
        }

        return icon;
    }

    /**
     * Joins base and name, adding a slash only when missing. For example, ".../ressources" and
     * "icons/a.png" give ".../ressources/icons/a.png".
     */
    private static String getExternalForm(URL url, String iconName) {
        String externalForm = url.toExternalForm();
        if (!externalForm.endsWith("/")) {
            externalForm += "/";
        }
        externalForm += iconName;
        return externalForm;
    }

    /**
     * Creates an image icon from the given URL. For scalable vector graphics
     * (SVG), the given dimension is used. Pixel graphics are scaled to this
     * dimension.
     *
     * @param iconUrl
     *            URL of the icon file
     * @param dimension
     *            the size the icon should have
     * @return created image icon
     */
    public static Icon createIcon(URL iconUrl, Dimension dimension) {
        // The cache key is the URL text plus the size, e.g. "file:/x/a.png[24:24]", so the same
        // file at another size is a separate entry. The dimension must not be null.
        String size = "[" + dimension.width + ":" + dimension.height + "]";
        Icon icon = ICONS.get(iconUrl + size);
        if (Objects.isNull(icon)) {
            // The stream is opened only to check that the resource exists. An IOException leaves
            // icon null, so the caller can try the next base URL.
            try (InputStream in = iconUrl.openStream()) {
                if (iconUrl.toExternalForm().toLowerCase().endsWith(".svg")) {
                    icon = new SVGIcon(iconUrl, dimension);
                } else {
                    // The image is scaled proportionally within the dimension, enlarging if
                    // needed. For example, 64x64 into 16x32 gives 16x16, while the key still says
                    // [16:32].
                    icon = new ImageIcon(scaleImage(new ImageIcon(iconUrl).getImage(), dimension));
                    // only factorized icons need to be saved
                    ICONS.put(iconUrl + size, icon);
                }
            } catch (IOException e) {
                ;
            }
        }
        return icon;
    }

    /**
     * Creates an image icon from the given imageDataStream. The image data can
     * be everything recognizable by {@link ImageIO}.
     *
     * @param imageDataStream
     *            data stream of the image
     * @return image icon
     */
    public static Icon createIcon(InputStream imageDataStream) {
        return new ImageIcon(createImage(imageDataStream));
    }

    /**
     * Creates an image icon from the given imageDataStream with the given size.
     * The image data has to be in the SVG format.
     *
     * @param svgDataStream
     *            data stream of the SVG
     * @param dimension
     *            size the svg icon should have
     * @return image icon
     */
    public static Icon createSvgIcon(InputStream svgDataStream, Dimension dimension) {
        return new SVGIcon(svgDataStream, dimension);
    }

    /**
     * Converts the given Icon to an ImageIcon.
     *
     * @param icon
     *            icon to convert
     * @return converted icon as ImageIcon
     */
    public static ImageIcon getImageIcon(Icon icon) {
        // The icon must have a positive width and height, otherwise BufferedImage throws
        // IllegalArgumentException. ARGB keeps transparent pixels.
        BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bi.createGraphics();
        icon.paintIcon(null, g2d, 0, 0);
        g2d.dispose();
        return new ImageIcon(bi);
    }

    /**
     * Finds the corresponding icon for the given extension.
     *
     * @param ext
     *            extension (or file name) to find the icon for
     * @return icon defined by the system
     */
    public static Icon getSystemIcon(String ext) {
        Icon icon = null;
        // Only the text after the last dot is used, e.g. "report.pdf" gives "pdf". A name without
        // a dot is taken whole.
        int idx = ext.lastIndexOf(".");
        if (idx >= 0) {
            ext = ext.substring(idx + 1);
        }
        // containsKey also hits stored null icons, so an extension the system had no icon for is
        // not looked up again until clearCache.
        if (SYSTEM_ICONS.containsKey(ext)) {
            icon = SYSTEM_ICONS.get(ext);
        } else {
            try {
                // FileSystemView needs an existing file, so an empty temp file with that extension
                // is created and deleted right after the lookup.
                File tmpFile = File.createTempFile("tmp", "." + ext);
                icon = FileSystemView.getFileSystemView().getSystemIcon(tmpFile);
                tmpFile.delete();
                SYSTEM_ICONS.put(ext, icon);
            } catch (IOException e) {
                // Nothing is cached on failure, so the next call tries again.
                LOGGER.warning("Could not get icon for extension " + ext + ": " + e.getLocalizedMessage());
            }
        }
        return icon;
    }

    /**
     * Creates an image from the given Icon.
     *
     * @param icon
     *            icon to convert
     * @return converted icon as image
     */
    public static Image getImage(Icon icon) {
        return getImageIcon(icon).getImage();
    }

    /**
     * Creates an image from the given data stream. The image data can be
     * everything recognizable by {@link ImageIO}.
     *
     * @param imageDataStream
     *            data stream of the image
     * @return image
     */
    public static Image createImage(InputStream imageDataStream) {
        Image image = null;
        try {
            // ImageIO.read returns null for an unrecognized format, and copyImage passes that null
            // through. The stream is not closed here; the caller keeps ownership.
            image = copyImage(ImageIO.read(imageDataStream));
        } catch (IOException ex) {
            LOGGER.throwing(ImgUtil.class.getName(), "createImage(InputStream)", ex);
        }
        return image;
    }

    /**
     * Creates an image from the given imageDataStream data stream. The image
     * data can be everything recognizable by {@link ImageIO}.
     *
     * @param imageDataStream
     *            data stream of the image
     * @param dimension
     *            target size of the image
     * @return image
     */
    public static Image createImage(InputStream imageDataStream, Dimension dimension) {
        Image img = createImage(imageDataStream);
        return (img == null) ? null : scaleImage(img, dimension, SCALE_ASPECT_RATIO_PROPORTIONAL | SCALE_ENLARGE_ALSO);
    }

    /**
     * Creates an image from the given URL.
     *
     * @param url
     *            url to get the image file from
     * @return image
     */
    public static Image createImage(URL url) {
        Image img = null;
        try (InputStream is = url.openStream()) {
            img = createImage(is);
        } catch (IOException e) {
            LOGGER.throwing(ImgUtil.class.getName(), "createImage(URL)", e);
        }
        return img;
    }

    /**
     * Creates an image from the given URL.
     *
     * @param url
     *            url to get the image file from
     * @param dimension
     *            target size of the image
     * @return image
     */
    public static Image createImage(URL url, Dimension dimension) {
        return Optional.ofNullable(createImage(url))
                .map(image -> scaleImage(image, dimension, SCALE_ASPECT_RATIO_PROPORTIONAL | SCALE_ENLARGE_ALSO)).orElse(null);
    }

    /**
     * Copies the given image
     *
     * @param image
     *            image to copy
     * @return the copy of the given image
     */
    public static Image copyImage(Image image) {
        // Copies at the original size into a new ARGB BufferedImage.
        return Optional.ofNullable(image).map(img -> copyImage(img, img.getWidth(null), img.getHeight(null))).orElse(null);
    }

    /**
     * Creates an image from the given image with given size by using the
     * {@link ImgUtil#scaleImage(Image, Dimension, int)} function with the
     * {@link #SCALE_TO_GIVEN_DIMENSION} flag.
     *
     * @param image
     *            image to scale
     * @param width
     *            target width
     * @param height
     *            target height
     * @return scaled image
     * @see ImgUtil#scaleImage(Image, Dimension, int, int)
     */
    public static Image copyImage(Image image, int width, int height) {
        // Stretches to exactly width x height without keeping the aspect ratio.
        // SCALE_CREATE_ALWAYS_COPY forces a new image even at 1:1.
        return Optional.ofNullable(image)
                .map(img -> scaleImage(img, new Dimension(width, height),
                        SCALE_TO_GIVEN_DIMENSION | SCALE_ENLARGE_ALSO | SCALE_CREATE_ALWAYS_COPY))
                .orElse(null);
    }

    /**
     * Scales the given image to the given size keeping the aspect ratio
     * proportional and allowing enlargement.
     *
     * @param image
     *            image to scale
     * @param size
     *            target size
     * @return scaled image
     * @see ImgUtil#scaleImage(Image, Dimension, int, int)
     */
    public static Image scaleImage(Image image, Dimension size) {
        return scaleImage(image, size, SCALE_ASPECT_RATIO_PROPORTIONAL | SCALE_ENLARGE_ALSO);
    }

    /**
     * Creates an image from the given image with given width and height by
     * scaling. The given options specify the scaling behavior. Use
     * {@link #SCALE_ASPECT_RATIO_PROPORTIONAL} to keep the aspect ratio
     * proportional. Use {@link #SCALE_ENLARGE_ALSO} to enable scaling also for
     * zoom. The imageType specifies the target format for the image
     * ({@link BufferedImage}).
     *
     * @param image
     *            source image
     * @param size
     *            target size
     * @param options
     *            scaling options
     * @param imageType
     *            defines the used {@link BufferedImage} format
     * @return scaled image
     * @see #SCALE_ASPECT_RATIO_PROPORTIONAL
     * @see #SCALE_ENLARGE_ALSO
     */
    public static Image scaleImage(Image image, Dimension size, int options, int imageType) {
        return Optional.ofNullable(image).map(img -> {
            // Example: 200x100 into 50x50 gives xRatio 0.25 and yRatio 0.5. Proportional mode uses
            // 0.25 for both, giving 50x25.
            double xRatio = (double) size.width / (double) img.getWidth(null);
            double yRatio = (double) size.height / (double) img.getHeight(null);
            if ((options & SCALE_ASPECT_RATIO_PROPORTIONAL) == SCALE_ASPECT_RATIO_PROPORTIONAL) {
                double ratio = Math.min(xRatio, yRatio);
                xRatio = ratio;
                yRatio = ratio;
            }
            // Only an exact 1:1 scale without a forced copy returns the source instance itself.
            // Every other case draws into a new image.
            if (!((options & SCALE_CREATE_ALWAYS_COPY) == 0 && xRatio == 1.0 && yRatio == 1.0)) {
                // Without SCALE_ENLARGE_ALSO, both ratios are divided by the larger one above 1.0,
                // so neither exceeds 1.0 and their proportion stays. For example, x 2.0 and y 0.5
                // become 1.0 and 0.25.
                if ((options & SCALE_ENLARGE_ALSO) == 0) {
                    if (xRatio > 1.0) {
                        yRatio /= xRatio;
                        xRatio = 1.0;
                    }
                    if (yRatio > 1.0) {
                        xRatio /= yRatio;
                        yRatio = 1.0;
                    }
                }
                // Casts truncate, e.g. 33 * 0.5 gives 16. A result of 0 makes the BufferedImage
                // constructor throw IllegalArgumentException.
                int scaledWidth = (int) (img.getWidth(null) * xRatio);
                int scaledHeight = (int) (img.getHeight(null) * yRatio);
                int imgWidth = scaledWidth;
                int imgHeight = scaledHeight;
                // With this flag the canvas takes the full requested size instead of the scaled
                // size.
                if ((options & SCALE_TO_GIVEN_DIMENSION_PROPORTIONAL) == SCALE_TO_GIVEN_DIMENSION_PROPORTIONAL) {
                    imgWidth = size.width;
                    imgHeight = size.height;
                }
                BufferedImage scaledImage = new BufferedImage(imgWidth, imgHeight, imageType);
                Graphics2D g2d = scaledImage.createGraphics();
                // The offset is applied before the scale, so the image is centred on the canvas
                // in canvas pixels. The offsets are zero unless the canvas was enlarged above.
                g2d.translate((imgWidth - scaledWidth) / 2, (imgHeight - scaledHeight) / 2);
                g2d.scale(xRatio, yRatio);
                g2d.drawImage(img, 0, 0, null);
                g2d.dispose();
                // The caller's source image is flushed, releasing its cached pixel resources.
                img.flush();
                img = scaledImage;
            }
            return img;
        }).orElse(null);
    }

    /**
     * Scales the given image to the given size. Uses
     * {@link BufferedImage#TYPE_INT_ARGB} as imageType.
     *
     * @param image
     *            image to scale
     * @param size
     *            target size
     * @param options
     *            for further information on options see
     *            {@link ImgUtil#scaleImage(Image, Dimension, int, int)}
     * @return scaled image
     * @see ImgUtil#scaleImage(Image, Dimension, int, int)
     */
    public static Image scaleImage(Image image, Dimension size, int options) {
        return scaleImage(image, size, options, BufferedImage.TYPE_INT_ARGB);
    }

}
