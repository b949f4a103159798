package de.daldavik.core.util.file;

import de.daldavik.core.util.file.finder.FileFinder;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

/**
 * This utility class helps to find a zipped entry of a zip file. It's
 * having the basic functions for {@linkplain java.util.zip.ZipFile zip files} and {@linkplain java.util.jar.JarFile JAR files}.
 */
public final class ZipUtil {

	/**
	 * Private constructor.
	 */
	private ZipUtil() {
	}

	/**
	 * Checks if the class {@code classes} has been loaded from a zipped jar or zip file
	 * or not. Errors are logged and lead to {@code false}.
	 * @param classes the class to determine, if it is zipped in its classes root
	 * @return {@code true} if the root of the compiled class is zipped
	 * @see #isZipFile(java.net.URI)
	 */
	public static boolean isZipped(final Class<?> classes) {
		// Any failure while resolving or inspecting the root is logged at SEVERE and reported as
		// not zipped.
		try {
			return isZipFile(FileFinder.getRootURIFromClass(classes));
		} catch (URISyntaxException | IOException ex) {
			Logger.getLogger(ZipUtil.class.getName()).log(Level.SEVERE, null, ex);
		}

		return false;
	}

	/**
	 * Gibt die Namen aller Einträge des Archivs zurück.
	 * @param zipFileURI der Pfad des Archivs
	 * @return Liste der Eintragsnamen, leer wenn die Datei kein Archiv ist
	 * @throws IOException
	 * @see #isZipFile(java.net.URI)
	 */
	public static Collection<String> getZipFileEntries(final URI zipFileURI) throws IOException {
		if (isZipFile(zipFileURI)) {
			// try-with-resources closes the archive after the names have been copied into the
			// list.
			try (JarFile jarFile = new JarFile(new File(zipFileURI))) {
				// Folder entries are included, and names are relative to the archive root, e.g.
				// "icons/logo.png".
				return Collections.list(jarFile.entries()).stream().map(ZipEntry::getName)
						.collect(Collectors.toList());
			}
		}

		return Collections.emptyList();
	}

	/**
	 * Determines if the {@code fileURI} file is a zip file, or not.
	 * <p>
	 * This method returns {@code true} if the file is a regular file with the
	 * extension {@code jar} or {@code zip}.
	 * @param fileURI URI to be checked if it's a zipfile
	 * @return true if it's a zipfile, false if it's not or the URI is null
	 * @throws IOException file cannot be read
	 */
	public static boolean isZipFile(final URI fileURI) throws IOException {
		// A null URI gives false. A URI that names a missing file reaches readAttributes and
		// throws instead.
		if (Objects.nonNull(fileURI)) {
			// Paths.get(URI) requires a URI of an installed file-system provider, normally
			// "file:".
			final Path path = Paths.get(fileURI);
			final BasicFileAttributes atts = getBasicFileAttributes(path);

			// Decided only by the regular-file check and the extension; the content is never
			// opened.
			return ResourceExtensionFilter.JAR.test(path, atts) || ResourceExtensionFilter.ZIP.test(path, atts);
		}

		return false;
	}

	/**
	 * Returns basic file attributes for path {@code filePath}.
	 * @param filePath path of file, where attributes shall be derived
	 * @return the file attributes, used with the same logic of {@code Files}
	 * <p>
	 * @throws IOException
	 */
	private static BasicFileAttributes getBasicFileAttributes(final Path filePath) throws IOException {
		return Files.readAttributes(filePath, BasicFileAttributes.class);
	}

    /**
     * Returns the first entry of the jar, whose file name equals {@code fileName}
     * and has the extension of {@code extFilter}.
     * @param jar the archive to search in
     * @param fileName the file name without folders
     * @param extFilter the extension filter
     * @return the matching entry or {@code null}
     */
	public static JarEntry getJarEntry(final JarFile jar, final String fileName, final ExtensionFilter extFilter) {
		// Entries are scanned in archive order and the first match wins, so equal names in
		// different folders resolve to the earliest entry.
		return Collections.list(jar.entries()).stream().filter(j -> predicateJarEntry(j, fileName, extFilter)).findFirst()
				.orElse(null);
	}

    /**
     * Tests if the file name of the entry, without folders, has the extension and
     * equals {@code fileName}.
     * @param jarEntry the entry to test
     * @param fileName the file name to compare with
     * @param extFilter the extension filter
     * @return {@code true} if the entry matches
     */
	private static boolean predicateJarEntry(final JarEntry jarEntry, final String fileName, final ExtensionFilter extFilter) {
		// Folder parts of the entry name are dropped, so "icons/logo.png" is compared as
		// "logo.png".
		String zippedFileName = new File(jarEntry.getName()).getName();
		// The extension check comes first, so a fileName without the filter's extension never
		// matches.
		if (extFilter.testExtension(zippedFileName)) {
			// Case-sensitive and exact, including the extension.
			return zippedFileName.equals(fileName);
		}

		return false;
	}
}
