package de.daldavik.core.util.file;

import de.daldavik.core.util.file.finder.FileFinder;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Utility class, dealing with input streams and getting them from a file or an
 * archive.
 */
public final class InputStreamUtil {

	/**
	 * Private constructor
	 */
	private InputStreamUtil() {
	}

	/**
	 * Liefert einen {@link java.io.InputStream}, um eine Datei zu lesen.
	 * <p>
	 *
	 * @param rootURI Dateipfad zum Verzeichnis bzw. Archiv, in dem nach
	 * {@code fileName} gesucht wird. Im Verzeichnis wird rekursiv nach der Datei
	 * gesucht, im Archiv in allen Einträgen nach dem Dateinamen.
	 * @param fileName Dateiname, wobei ignoriert wird, ob die Datei in der
	 * obersten Ebene ist oder in Unterordnern.
	 * @param extFilter der Extensionfilter, der anzuwenden ist
	 * @return der gewünschte InputStream
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public static Optional<InputStream> getFileInputStream(final URI rootURI, final String fileName,
			final ExtensionFilter extFilter) throws IOException, URISyntaxException {
		// Roots that are regular files ending in jar or zip are searched as archives. Everything
		// else is walked as a directory.
		if (ZipUtil.isZipFile(rootURI)) {
			// Both branches return empty rather than null when nothing matched. The caller must
			// close a present stream.
			return Optional.ofNullable(getInputStreamFromZip(rootURI, fileName, extFilter));
		}

		return Optional.ofNullable(getInputStreamFromFile(rootURI, fileName, extFilter));
	}

	/**
	 * Sucht zunächst die passende Datei im Zipfile heraus oder in der Jar.
	 *
	 * @param zipFileURI URI des Archivs, in dem gesucht wird
	 * @param fileName Dateiname, nach dem gesucht wird
	 * @param extFilter Extensionfilter, nach dem gesucht wird
	 * @return InputStream des gefundenen Eintrags oder null
	 * @throws IOException
	 */
	private static InputStream getInputStreamFromZip(final URI zipFileURI, final String fileName,
			final ExtensionFilter extFilter) throws IOException {
		// The file name must match exactly here, including extension and case, unlike the
		// directory search.
		final JarFile jar = new JarFile(new File(zipFileURI));
		final JarEntry jarEntry = ZipUtil.getJarEntry(jar, fileName, extFilter);

		if (Objects.nonNull(jarEntry)) {
			// The jar is closed on this path only when the returned stream is closed. Closing a
			// JarFile closes the streams taken from it, so it has to stay open while the returned
			// stream is read.
			return new FilterInputStream(jar.getInputStream(jarEntry)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						jar.close();
					}
				}
			};
		}

		// Closed only when no entry matched, because nothing can then be read from it.
		jar.close();
		return null;
	}

	/**
	 * Sucht zunächst die passende Datei im Dateisystem heraus und liefert als
	 * Ergebnis den {@link java.io.InputStream} für diese oder null.
	 *
	 * @param rootURI Dateipfad zum Verzeichnis, in dem rekursiv nach
	 * {@code fileName} gesucht wird.
	 * @param fileName Dateiname, nach dem gesucht wird
	 * @param extFilter der Extensionfilter, der den Dateityp definiert
	 * @return InputStream der gefundenen Datei oder null
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	private static InputStream getInputStreamFromFile(final URI rootURI, final String fileName,
			final ExtensionFilter extFilter) throws URISyntaxException, IOException {
		// Matches on the base name without extension and ignores case, so "Logo.png" can be found
		// for "logo.png".
		Optional<Path> opt = FileFinder.getFilePath(Paths.get(rootURI), fileName, extFilter);
		if (opt.isPresent()) {
			return Files.newInputStream(opt.get());
		}

		return null;
	}
}
