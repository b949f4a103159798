package de.daldavik.core.util.file;

import de.daldavik.core.util.file.finder.FileFinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;

/**
 * Base for factories that read files from the directory or archive their own class was loaded
 * from, or from any given root.
 */
public abstract class AbstractFileFactory {

	/**
	 * Liefert einen {@link java.io.InputStream}, um eine Datei zu lesen.
	 * <p>
	 * @param rootURI Dateipfad zum Verzeichnis bzw. Archiv, in dem nach
	 * {@code fileName} gesucht wird. Im Verzeichnis wird rekursiv nach der Datei
	 * gesucht, im Archiv in allen Einträgen nach dem Dateinamen.
	 * @param fileName Name der Datei, deren {@code InputStream} ermittelt werden soll
	 * @param extFilter der Extensionfilter, der anzuwenden ist
	 * @return der gewünschte {@code InputStream}, sofern die Datei gefunden wurde
	 * @throws URISyntaxException
	 * @throws IOException
	 */
	protected final Optional<InputStream> getFileInputStream(final URI rootURI, final String fileName,
			final ExtensionFilter extFilter) throws URISyntaxException, IOException {
		// An empty result means no matching file was found. A present stream is owned by the
		// caller, who must close it.
		return InputStreamUtil.getFileInputStream(rootURI, fileName, extFilter);
	}

	/**
	 * Liefert die URI des Verzeichnisses bzw. Archivs, aus dem die Klasse dieser
	 * Instanz geladen wurde. Archive sind entweder Jar- oder Zipdateien.
	 * @return die URI des Verzeichnisses bzw. Archivs der eigenen Klasse
	 * @throws URISyntaxException
	 */
	protected final URI getLocalRoot() throws URISyntaxException {
		// getClass() is the runtime subclass, so the root is where that subclass was loaded from,
		// not this base class.
		return FileFinder.getRootURIFromClass(getClass());
	}

}
