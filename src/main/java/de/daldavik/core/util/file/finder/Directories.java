package de.daldavik.core.util.file.finder;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * This class helps to walk through directory trees, where a
 * {@link DirectoryVisitor} is called before and after visiting each directory.
 */
public class Directories {
	
	/**
	 * Visitor for directories.
	 * @see #preVisit(java.nio.file.Path) 
	 * @see #postVisit(java.nio.file.Path) 
	 */
	@FunctionalInterface
	public interface DirectoryVisitor {
        
        /**
         * Action before visiting a directory. By default the walk continues.
         * @param dir directory path to visit
         * @return how to continue in the tree
         * @throws IOException path cannot be read
         * 
         * @see #postVisit(java.nio.file.Path) 
         */
        default FileVisitResult preVisit(Path dir) throws IOException {
			// Returning SKIP_SUBTREE or TERMINATE here prunes or ends the walk.
			return FileVisitResult.CONTINUE;
		}

        /**
         * The method for visiting a directory after all of its entries have been
         * visited in depth first mode.
         * 
         * @param dir path of directory after visiting this folder
         * @return how to continue in the tree
         * @throws IOException path cannot be read
         */
		FileVisitResult postVisit(Path dir) throws IOException;
	}
	
	/**
	 * Private constructor.
	 */
	private Directories() {
	}
	
	/**
	 * Walks the tree of a path and calls the visitor for each directory.
	 * 
	 * @param path path to walk
	 * @param directoryPathVisitor visitor called for each directory
     * @throws IOException
	 */
	public static void walkDirTree(final Path path, DirectoryVisitor directoryPathVisitor) throws IOException {
        // Regular files are left to SimpleFileVisitor, so an unreadable file makes visitFileFailed
        // rethrow and aborts the walk.
        Files.walkFileTree(path, new DirectoriesFileVisitor(directoryPathVisitor));
    }
	
	/**
	 * Visitor for file trees.
	 */
	private static final class DirectoriesFileVisitor extends SimpleFileVisitor<Path> {

		/** The visitor to go through folders */
		private final DirectoryVisitor directoryVisitor;

		/**
		 * Constructs this file tree visitor with the Directory visitor {@code visitor}.
		 * 
		 * @param visitor visitor going through the folders
		 */
		public DirectoriesFileVisitor(DirectoryVisitor visitor) {
			this.directoryVisitor = visitor;
		}

        /**
         * {@inheritDoc}
         * @param dir the directory to visit
         * @param attrs the attributes of the directory
         * @return the result of the directory visitor
         * @throws java.io.IOException
         */
		@Override
		public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
			// The superclass result is ignored; the call only keeps its null checks. The visitor's
			// own result decides how the walk continues.
			super.preVisitDirectory(dir, attrs);

			return directoryVisitor.preVisit(dir);
		}

        /**
         * {@inheritDoc }
         * 
         * @param dir the visited directory
         * @param exc the exception during iteration, or {@code null}
         * @return the result of the directory visitor
         * @throws java.io.IOException
         */
		@Override
		public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
			// The superclass rethrows exc when listing the directory failed, so postVisit is then
			// never called and the walk ends with that exception.
			super.postVisitDirectory(dir, exc);

			// Called after every entry below dir has been visited, so child directories are
			// post-visited before their parent.
			return directoryVisitor.postVisit(dir);
		}
	}
}
