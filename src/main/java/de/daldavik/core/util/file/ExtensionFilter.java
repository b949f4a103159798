package de.daldavik.core.util.file;

import de.daldavik.core.util.string.StringHelper;

import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.BiPredicate;
import java.util.regex.Pattern;

/**
 * Interface to filter path names, whose file has a certain extension.
 */
@FunctionalInterface
public interface ExtensionFilter extends BiPredicate<Path, BasicFileAttributes> {

    /**
     * Returns the extension without dot, which will be filtered.
     * 
     * @return the extension
     */
	String getExtension();

    /**
     * This default method will build a regular expression pattern with a file name extension
     * at string end. An example of an extension is 'png', which becomes the pattern
     * '\\.png$' to find the extension at the end of a name. If the extension itself
     * contains a dot, only the part after the last dot is used.
     * 
     * @return the pattern matching the extension at the end of a name
     */
	default Pattern getPattern() {
		String ext = getExtension();
		int loc = ext.lastIndexOf('.');
		// Only a dot inside the text is cut at, so "tar.gz" becomes "gz". A leading dot (index 0)
		// or a trailing dot leaves the extension unchanged.
		if (loc > 0 && loc + 1 < ext.length()) {
			ext = ext.substring(loc + 1);
		}

		// For "png" the pattern is \.png$. Because of the $ anchor, "a.png.bak" does not match.
		return StringHelper.compileRegex("\\." + ext + '$');
	}

    /**
     * Returns the file name in its path "/a/b/c.x" as name "c".
     * 
     * @param path path of a file
     * @return the file name without extension
     */
	default String getPathBaseName(final Path path) {
		// Only the last name element is used, so folder names never affect the result.
		return getBaseName(path.getFileName().toString());
	}

    /**
     * Returns the base file name of "c.png" as name "c". Removing the extension
     * is achieved by using the {@linkplain Pattern#matcher(java.lang.CharSequence) matcher}
     * of the {@link #getPattern() pattern} using the {@link java.util.regex.Matcher#replaceAll(java.lang.String)
     * replaceAll}, which returns the remaining name.
     * 
     * @param name name of a file
     * @return the filename without extension
     */
	default String getBaseName(final String name) {
		// Names without the extension come back unchanged, e.g. "c.jpg" under the png filter stays
		// "c.jpg".
		return getPattern().matcher(name).replaceAll("");
	}

    /**
     * {@inheritDoc}
     * <p>
     * This method tests if the path {@code path} is a regular file with the extension.
     * 
     * @param path the path name to find the extension at string end
     * @param atts the basic file attributes of the path's file name
     * @return {@code true} if the path is a regular file with the extension
     */
	@Override
	default boolean test(final Path path, final BasicFileAttributes atts) {
		// Directories are rejected even when their name ends with the extension.
		return atts.isRegularFile() && testExtension(path.getFileName().toString());
	}

    /**
     * This method tests if the extension, which is in string end, exists or not.
     * The extension must be at the end of the {@code filePathName}.
     * 
     * @param filePathName file name to test if its extension exists
     * @return {@code true} if the name ends with the extension
     */
	default boolean testExtension(final String filePathName) {
		// find() together with the $ anchor only tests the end of the name.
		return getPattern().matcher(filePathName).find();
	}
}
