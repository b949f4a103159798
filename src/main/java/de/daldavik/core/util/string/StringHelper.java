package de.daldavik.core.util.string;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * helper for String
 */
public final class StringHelper {

    /**
     * Spaces that replace each tab when wrapping; the default is 8.
     */
    private static String tabs = "        ";//default 8

    private StringHelper() {
    }

    /**
     * sets tabSize
     *
     * @param tabSize length of \t
     */
    public static void setTabSize(int tabSize) {
        // Rebuilds the replacement under the class lock. Zero is allowed and removes tabs;
        // negative sizes are rejected.
        synchronized (StringHelper.class) {
            if (tabSize < 0) {
                throw new IllegalArgumentException("tabSize can not be null");
            }
            tabs = "";
            for (int i = 0; i < tabSize; i++) {
                tabs += " ";
            }
        }
    }

    /**
     * the tabSize is spaces replacement of a single \t
     *
     * @return tabSize is spaces replacement of a single \t
     */
    public static int getTabSize() {
        return tabs.length();
    }

    /**
     * Wraps multiple lines together returns a list of String that represent a
     * word wrapped version of the passed Strings using the specified Graphics2D
     * and its Font.
     *
     * @param graphics the graphics for the text
     * @param maxWidth the maximum number of pixels to use for each line
     * @param text multiple lines of text to which may be horizontally wrapped
     * to fit in the maxWidth pixels therefore the graphics and font is taken
     * from g2d.getFont()
     * @return horizontally wrapped lines of the text
     *
     */
    public static String[] wrapLines(Graphics2D graphics, int maxWidth, String... text) {
        return wrapLines(graphics, graphics.getFont(), maxWidth, text);
    }

    /**
     * Wraps multiple lines together returns a list of String that represent a
     * word wrapped version of the passed Strings using the specified Graphics2D
     * and Font.
     *
     * @param graphics the graphics for the text
     * @param font the font used to measure the text
     * @param maxWidth the maximum number of pixels to use for each line
     * @param text multiple lines of text to which may be horizontally wrapped
     * to fit in the maxWidth pixels
     * @return horizontally wrapped lines of the text
     *
     */
    public static String[] wrapLines(Graphics2D graphics, Font font, int maxWidth, String... text) {
        // Wraps each given line on its own and appends the results in order.
        List<String> lines = new ArrayList<>(2);
        for (String line : text) {
            lines.addAll(Arrays.asList(wrapLines(graphics, font, maxWidth, line)));
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Returns a word wrapped version of the passed String using the specified
     * Graphics2D and its Font.
     *
     * @param graphics the graphics for the text
     * @param maxWidth the maximum number of pixels to use for each line
     * @param text the text to which to apply word wrapping
     * @return horizontally wrapped lines of the text
     *
     */
    public static String[] wrapLines(Graphics2D graphics, int maxWidth, String text) {
        return wrapLines(graphics, graphics.getFont(), maxWidth, text);
    }

    /**
     * Returns a word wrapped version of the passed String using the specified
     * Graphics2D and Font.
     *
     * @param graphics the graphics for the text
     * @param font the font used to measure the text
     * @param maxWidth the maximum number of pixels to use for each line
     * @param text the text to which to apply word wrapping
     * @return horizontally wrapped lines of the text
     *
     */
    public static String[] wrapLines(Graphics2D graphics, Font font, int maxWidth, String text) {
        // Expands tabs before measuring so widths count the spaces. With the default, "a\tb"
        // becomes "a" + 8 spaces + "b".
        text = text.replace("\t", tabs);//replaces each \t by the content of tabs-variable
        if (text.contains("\n")) {
            // Wraps each line separately; split drops trailing empty lines.
            return wrapLines(graphics, font, maxWidth, text.split("\n"));
        }

        List<String> lines = new ArrayList<>(2);
        int w;
        int i;
        int lineLength = 0;
        String line;

        // The condition always holds; the loop ends only through the break below.
        while (text.length() >= 0) {
            // Leading and trailing whitespace is removed each round, so indentation is not kept.
            text = text.trim();
            line = text;
            w = graphics.getFontMetrics(font).stringWidth(line);
            // lineLength counts the characters of text consumed by this output line.
            lineLength = line.length();
            line = line.trim();

            // Drops whole words from the right until the line fits. A single word wider than
            // maxWidth is cut one character at a time.
            while (w > maxWidth) {
                i = line.lastIndexOf(" ");//drop the last word
                if (i >= 0) {
                    line = line.substring(0, i);
                    // The +1 also consumes the space the line was cut at. For "aa bb cc", if "aa
                    // bb" fits, lineLength is 6 and the next round starts at "cc".
                    lineLength = line.length() + 1;
                    line = line.trim();
                } else {//single Word longer then maxWidth
                    if (line.length() <= 1) {
                        break;//keep at least one character so the text advances
                    }
                    line = line.substring(0, line.length() - 1);
                    lineLength = line.length();
                    line = line.trim();
                }
                w = graphics.getFontMetrics(font).stringWidth(line);
            }
            lines.add(line);

            // An empty text still yields one empty line.
            if (text.length() > lineLength) {
                text = text.substring(lineLength);
            } else {
                break;
            }
        }
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Compile an regular expression with unicode case insensitivity
     *
     * @param regex the pattern consists of java.util.regex.Pattern.compile(regex,
     * Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
     * @return java.util.regex.Pattern.compile(regex,
     * Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
     */
    public static Pattern compileRegex(String regex) {
        try {
            // Matches case-insensitively across Unicode, so "ä" also matches "Ä".
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException ex) {
            Logger.getLogger(de.daldavik.core.util.string.StringHelper.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
        }
        // An invalid regex is logged and replaced by the empty pattern, which finds a match in
        // every input.
        return Pattern.compile("", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }

    /**
     * returns a char[] representing a String
     *
     * @param string the String to represent
     * @return the characters of the String, an empty array for null or empty
     */
    public static char[] stringToCharacters(String string) {
        // Null or empty input gives an empty array, never null.
        if (Objects.nonNull(string) && string.length() > 0) {
            char[] characters = new char[string.length()];
            string.getChars(0, characters.length, characters, 0);
            return characters;
        } else {
            return new char[0];
        }
    }

    /**
     * wraps the given text into <html>..</html> and replaces line breaks by
     * <br>
     *
     * @param text the core text
     * @return <html>text with br</html>
     */
    public static String formatHtml(String text) {
        // Only "\n" is replaced; a "\r" before it stays in the output.
        String output = text.replaceAll("\n", "<br>");
        return "<html>" + output + "</html>";
    }
}
