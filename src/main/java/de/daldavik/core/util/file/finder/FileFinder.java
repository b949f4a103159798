package de.daldavik.core.util.file.finder;

import de.daldavik.core.util.file.ExtensionFilter;
import de.daldavik.core.util.file.ZipUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

/**
 * Dateiname muss nur übergeben werden; dieser wird am Ende des {@code Path}-Objekts
 * gesucht.
 */
public final class FileFinder {

    /**
     * Private constructor.
     */
    private FileFinder() {
    }

    /**
     * Liest für eine Klasse die URI ihrer Code-Quelle aus. Hier muss die Klasse eine
     * Code-Quelle haben, damit die URI ermittelt werden kann. Ansonsten läuft man in eine NPE.
     *
     * @param classToGetRootURI Klasse, deren Code-Quelle ermittelt wird
     * @return URI des Verzeichnisses bzw. Archivs, aus dem die Klasse geladen wurde
     * @throws URISyntaxException
     */
    public static URI getRootURIFromClass(final Class<?> classToGetRootURI) throws URISyntaxException {
        // Fails fast on a null class. Classes without a code source, such as JDK classes loaded by
        // the bootstrap loader, still throw NullPointerException on the next line.
        Objects.requireNonNull(classToGetRootURI);
        return classToGetRootURI.getProtectionDomain().getCodeSource().getLocation().toURI();
    }

    /**
     * Archives yield entry names relative to the archive. Directories yield full path strings of
     * files only, never of folders.
     */
    public static Collection<String> getContentFromURI(final URI rootURI) throws IOException, URISyntaxException {
        if (ZipUtil.isZipFile(rootURI)) {
            return ZipUtil.getZipFileEntries(rootURI);
        }

        return getContentFromFilePath(Paths.get(rootURI));
    }

    /**
     * Liefert alle Dateinamen einschließlich aller Unterverzeichnisse in Form der
     * vollständigen Dateipfadangabe.
     *
     * @param fileDirPath Verzeichnis, in dem gesucht wird
     * @return die rekursiv ermittelten Dateipfade in Liste
     * @throws URISyntaxException
     */
    private static Collection<String> getContentFromFilePath(final Path fileDirPath) throws URISyntaxException, IOException {
        // The predicate accepts every file. Directories never reach visitFile, so they are not
        // listed.
        return getFilePathes(fileDirPath, (p, a) -> true, true).stream().map(Path::toString).collect(Collectors.toList());
    }

    /**
     * Sucht die passende Datei im Dateisystem aus {@code fileDirPath} heraus, deren
     * Name ohne Extension unabhängig von Groß- und Kleinschreibung dem von
     * {@code fileName} entspricht.
     *
     * @param fileDirPath Verzeichnis, in dem rekursiv nach {@code fileName} gesucht wird.
     * @param fileName Dateiname, nach dem gesucht wird
     * @param extensionFilter der Extensionfilter, nach dem gesucht wird
     * @return Pfad der gefundenen Datei oder leer, wenn die Datei nicht existiert
     * @throws URISyntaxException
     * @throws IOException
     * @see #getFilePathes(java.nio.file.Path, java.util.function.BiPredicate, boolean)
     */
    public static Optional<Path> getFilePath(final Path fileDirPath, final String fileName, 
     final ExtensionFilter extensionFilter) throws URISyntaxException, IOException {
        // getBaseName strips the extension, so "logo.png" and "logo" both search for "logo".
        String prefix = extensionFilter.getBaseName(fileName);
        
        // The whole tree is walked and every path with the extension collected before any name is
        // compared. The first match in walk order wins.
        for (Path p : getFilePathes(fileDirPath, extensionFilter, true)) {
            // Case is ignored here, unlike the exact match used inside archives.
            if (extensionFilter.getPathBaseName(p).equalsIgnoreCase(prefix)) {
                return Optional.of(p);
            }
        }
        
        return Optional.empty();
    }

    /**
     * Sucht im Dateisystem den ersten Pfad, dessen Datei das Prädikat erfüllt.
     * 
     * @param fileDirPath Verzeichnis, in dem gesucht wird
     * @param biPredicate Prädikat für Pfad und Dateiattribute
     * @return der erste passende Pfad oder leer
     * @throws URISyntaxException
     * @throws IOException
     * @see #getFilePathes(java.nio.file.Path, java.util.function.BiPredicate, boolean)
     */
    public static Optional<Path> getFilePath(final Path fileDirPath, final BiPredicate<Path, BasicFileAttributes> biPredicate) throws URISyntaxException, IOException {
        // With findAll false the walk stops at the first accepted file, so the list holds at most
        // one path.
        return getFilePathes(fileDirPath, biPredicate, false).stream().findFirst();
    }
    
    /**
     * Liefert alle Dateipfade des Verzeichnis {@code fileDirPath}, wobei gefiltert
     * werden kann, ob der Ordner durchsucht wird, oder verlassen wird, sobald
     * der Filter greift und dann {@link java.nio.file.FileVisitResult FileVisitResult.TERMINATE}
     * liefert.
     * 
     * @param fileDirPath path of directory to find file path of
     * @param biPredicate predicate, to decide what to do with a path and what
     * to do with its file meta data
     * @param findAll indicating, if search shall go on, or terminate
     * @return collection of filtered paths
     * @throws URISyntaxException
     * @throws IOException 
     */
    public static Collection<Path> getFilePathes(final Path fileDirPath, final BiPredicate<Path,
     BasicFileAttributes> biPredicate, final boolean findAll) throws URISyntaxException, IOException {
        final FileFinderFileVisitor fileVisitor = new FileFinderFileVisitor(biPredicate, findAll);
        // Files whose attributes cannot be read, and entries that cannot be opened at all, are
        // skipped.
        Files.walkFileTree(fileDirPath, fileVisitor);
         
        // The visitor's own list is returned, not a copy.
        return fileVisitor.getFilePathes();
    }
}
