package de.daldavik.core.util.file.finder;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiPredicate;

/**
 * Durchwandert ein Datenverzeichnis und nimmt alle Dateipfade mit,
 * die das Prädikat erfüllen.
 */
final class FileFinderFileVisitor extends SimpleFileVisitor<Path> {

    private final BiPredicate<Path, BasicFileAttributes> biPredicate;
    
    /**
     * TERMINATE ends the whole walk, not just the current directory.
     */
    private final FileVisitResult defaultFileVisitResult;

    /**
     * Starts small because the single-result search stores at most one path.
     */
    private final List<Path> filePathes = new ArrayList<>(2);

    /**
     * Constructor saving file and attributes filter {@code biPredicate} and a search
     * continuing flag {@code searchAll}, which decides, if the file visiting
     * will terminate after the first file passing the bi-predicate, or
     * if it should continue (visiting more files after finding one).
     * 
     * @param biPredicate bi-predicate filtering file or file attributes
     * @param searchAll search continuation flag
     */
    FileFinderFileVisitor(final BiPredicate<Path, BasicFileAttributes> biPredicate, final boolean searchAll) {
        this.biPredicate = biPredicate;
        // Decided once at construction, so the flag cannot change during a walk.
        defaultFileVisitResult = getDefaultFileVisitResult(searchAll);
    }

    private FileVisitResult getDefaultFileVisitResult(final boolean searchAll) {
        if (searchAll) {
            return FileVisitResult.CONTINUE;
        }
        
        return FileVisitResult.TERMINATE;
    }
    
    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        // Rejected files never end the walk, even in single-result mode.
        if (!test(file)) {
            return FileVisitResult.CONTINUE;
        }

        filePathes.add(file);
        
        // Weitersuchen oder nach dem ersten Treffer abbrechen
        return defaultFileVisitResult;
    }
    
    private boolean test(final Path filePath) {
        // Attributes are read again from the path instead of using those passed in, so a link is
        // tested by its target. A file whose attributes cannot be read, such as a broken link, is
        // rejected and does not end the walk.
        try {
            return biPredicate.test(filePath, Files.readAttributes(filePath, BasicFileAttributes.class));
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
        // Files or directories that cannot be opened are skipped silently instead of ending the
        // walk.
        return FileVisitResult.CONTINUE;
    }

    /**
     * Liefert die Liste aller gefundenen Dateipfade.
     *
     * @return die kompletten Dateinamen mit Pfad/Namen, die der Filter akzeptiert hat
     */
    public Collection<Path> getFilePathes() {
        // Holds the accepted paths in visit order.
        return filePathes;
    }
}
