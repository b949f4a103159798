package de.daldavik.core.util.file;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * Fabrikklasse für Bilder, die als Icons verwendet werden. Diese sind im Dateisystem
 * abgelegt oder in einem Jarfile bzw. Zipfile gespeichert. Sie werden über einen
 * {@link java.io.InputStream} gelesen und als {@link java.awt.image.BufferedImage}
 * je Extension zwischengespeichert.
 */
public final class ImageFactory extends AbstractFileFactory {

    /**
     * Cache keyed first by filter and then by file name, so the same name under two filters is
     * read and stored twice.
     */
    private final Map<ImageExtensionFilter, Map<String, BufferedImage>> images = new HashMap<>();

    /**
     * Interner Konstruktor.
     */
    private ImageFactory() {
    }

    /**
     * Halter für die Klasseninstanz.
     */
    private static final class ImageFactoryHolder {

        private static final ImageFactory INSTANCE = new ImageFactory();
    }

    /**
     * Liefert das Singleton der Klasse.
     *
     * @return das Singleton
     */
    public static ImageFactory getInstance() {
        return ImageFactoryHolder.INSTANCE;
    }

    /**
     * This method returns an image as read from internal or external resources, which are extra files or inside a zip- or jar-file.
     * 
     * @param rootURI directory or archive to search in
     * @param fileName name of the image file
     * @param extFilter extension filter of the image type
     * @return the cached or newly read image, or {@code null} if it cannot be found
     * @throws IOException
     * @throws URISyntaxException 
     */
    public BufferedImage getBufferedImage(final URI rootURI, final String fileName,
         final ImageExtensionFilter extFilter) throws IOException, URISyntaxException {
        // A cached null looks the same as a missing key, so a file that was not found is searched
        // again on every call.
        BufferedImage image = getImagesByExtension(extFilter).get(fileName);
        if (Objects.isNull(image)) {
            // The result may be null when the file is missing or ImageIO has no reader for its
            // content. It is still put into the cache.
            image = createBufferedImage(rootURI, fileName, extFilter);
            getImagesByExtension(extFilter).put(fileName, image);
        }

        return image;
    }

    private Map<String, BufferedImage> getImagesByExtension(final ImageExtensionFilter extFilter) {
        // Creates and registers the inner map on first use of a filter, so the caller never
        // receives null.
        return Optional.ofNullable(images.get(extFilter)).orElseGet(() -> {
            final Map<String, BufferedImage> newImages = new HashMap<>();
            images.put(extFilter, newImages);

            return newImages;
        });
    }

    private BufferedImage createBufferedImage(final URI rootURI, final String fileName, 
     final ImageExtensionFilter extFilter) throws IOException, URISyntaxException {
        Optional<InputStream> opt = getFileInputStream(rootURI, fileName, extFilter);
        if (opt.isPresent()) {
            // try-with-resources closes the stream once the image is decoded, even if ImageIO.read
            // throws.
            try (final InputStream inputStream = opt.get()) {
                return ImageIO.read(inputStream);
            }
        }

        return null;
    }
}
