package de.daldavik.core.util.file;

import de.daldavik.core.util.file.finder.FileFinder;

import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

/**
 * Kann Dateipfade zerlegen, die für den Jar geliefert werden, wenn der gesamte Pfad
 * angegeben wird. Es gibt Methoden, die solche Pfade an einem bestimmten Verzeichnis
 * kürzen bzw. die einzelnen Pfadteile enthalten.
 * <p>
 * Mit der Klasse lassen sich unter anderem Verzeichnisse bis zu einem
 * Anwendungsnamen ausgeben. Es wird bei 'C:/workspace/gitcode/PlLetterDemo/build/classes'
 * und dem Namen 'PlLetterDemo' der Pfad
 * 'C:/workspace/gitcode/PlLetterDemo' geliefert.
 */
public final class PathUtil {

	/**
	 * Divides a path at the given index and returns the root part up to and including
	 * the name at that index, or {@code null} if the index is out of range.
	 */
	public static final BiFunction<Path, Integer, Path> ROOT_PATH_DIVIDER = (p, i) -> {
		// Only indices 0 to nameCount-1 are divided. For
		// C:/workspace/gitcode/PlLetterDemo/build/classes and index 2 the result is
		// C:/workspace/gitcode/PlLetterDemo.
		if (i >= 0 && i < p.getNameCount()) {
			// The root (e.g. "C:\" or "/") is added again because subpath always returns a
			// relative path.
			return Paths.get(p.getRoot().toString(), p.subpath(0, i + 1).toString());
		}

		return null;
	};

	/**
	 * Divides a path at the given index and returns the sub path starting with the name
	 * at that index, or {@code null} if the index is out of range.
	 */
	public static final BiFunction<Path, Integer, Path> SUB_PATH_DIVIDER = (p, i) -> {
		// Same range as the root divider. For the path above and index 2 the result is the
		// relative path PlLetterDemo/build/classes.
		if (i >= 0 && i < p.getNameCount()) {
			return p.subpath(i, p.getNameCount());
		}

		return null;
	};

	/**
	 * Private constructor.
	 */
	private PathUtil() {
	}

	/**
	 * Derives the absolute path of the class {@code cls} cut off after
	 * the folder {@code pathName}.
     *
	 * @param cls certain class to take a path from
	 * @param pathName folder name, where the root path shall end
	 * @return the root path ending with {@code pathName}, includes folder
	 * @throws URISyntaxException
	 */
	public static Path getClassRootPath(final Class<?> cls, final String pathName) throws URISyntaxException {
		// Throws NullPointerException for a class without a code source.
		final Path path = Paths.get(FileFinder.getRootURIFromClass(cls));

		return getPath(path, pathName, ROOT_PATH_DIVIDER);
	}

	/**
	 * Returns the sub path of the root path of the specified class {@code cls},
	 * starting with the folder {@code pathName}.
     *
	 * @param cls class reference to get path names top-down, or naming the root path of a project
	 * @param pathName name of root folder, where the sub path is needed from
	 * @return the path starting with, and including, the {@code pathName} folder
	 * @throws URISyntaxException
	 */
	public static Path getClassSubPath(final Class<?> cls, final String pathName) throws URISyntaxException {
		Path path = Paths.get(FileFinder.getRootURIFromClass(cls));

		return getPath(path, pathName, SUB_PATH_DIVIDER);
	}

	/**
	 * Divides the path at the first occurrence of the name {@code intPathName}
	 * by using the function {@code pathDivider}.
     *
	 * @param path the path to divide
	 * @param intPathName the path name to divide at.
	 * @param pathDivider the function taking the {@code path} and an {@code index},
	 * where the path has to be divided.
	 * @return the new path object, or {@code null} if the name is not found
	 * @throws URISyntaxException
	 */
	public static Path getPath(Path path, final String intPathName, final BiFunction<Path, Integer, Path> pathDivider)
			throws URISyntaxException {
		// Only the first occurrence counts. For /a/x/b/x and name "x" the index is 1.
		final int index = indexOf(path, intPathName);

		if (index >= 0) {
			// Index 0 passes this check and is divided by both dividers shown here.
			return pathDivider.apply(path, index);
		}

		return null;
	}

	/**
	 * Returns the name indices in a path of the first occurrence of each given
	 * name. Names not contained in the path are left out.
     *
	 * @param path path, where the name indices will be returned.
	 * @param subPathNames members of paths to get the indices of
	 * @return the indices of all names found in the path.
	 */
	public static int[] indicesOf(final Path path, final String... subPathNames) {
		// The result can be shorter than subPathNames, so its positions do not line up with the
		// given names.
		return Arrays.stream(subPathNames).mapToInt(n -> indexOf(path, n)).filter(i -> i >= 0).toArray();
	}

	/**
	 * Returns the index of the first occurrence of name.
     *
	 * @param path path to search in
	 * @param pathName name to search for
	 * @return the index of the name, or {@code -1} if not found
	 */
	public static int indexOf(final Path path, final String pathName) {
		// Comparison is by exact, case-sensitive name element, not by substring.
		return IntStream.range(0, path.getNameCount()).filter(i -> Objects.equals(path.getName(i).toString(), pathName))
				.findFirst().orElse(-1);
	}
}
