/*
 * Turns search text written with * and ? wildcards into either an SQL LIKE pattern or a
 * case-insensitive regular expression. The SQL path makes one pass over the characters, rewriting
 * wildcards and masking literal % and _, and then doubles apostrophes. The regex path splits the
 * text recursively into a list of BasicString pieces. At each position it tries, in order, a
 * backslash mask, a regex metacharacter, a basic wildcard and finally a single plain character.
 * The pieces then get ^ and $ anchors where needed and are joined into one string.
 */
package de.daldavik.core.util.wildcard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * tool class to convert basic wildcarded Strings like * or ? into RegEx or SQL
 * expressions like % or _
 *
 *
 */
public class BasicWildcardFactory {

    /**
     * wildcard for any number of any character like *
     */
    public static final char ORACLE_ANY_STRING = '%';
    /**
     * wildcard for exact one character
     */
    public static final char ORACLE_ANY_CHARACTER = '_';
    public static final char ORACLE_MASK = '\\';
    /**
     * wildcard for any number of any character
     */
    public static final char BASIC_ANY_STRING = '*';
    /**
     * wildcard for exact one character
     */
    public static final char BASIC_ANY_CHARACTER = '?';
    public static final char BASIC_MASK = '\\';
    /**
     * Clause to append after a LIKE pattern so that a backslash escapes the masked % and _ that
     * createOracleSearchExpression produces; the Java literal yields the text ESCAPE '\'.
     */
    public static final String ORACLE_ESC_CHARACTER = " ESCAPE '\\'";

    private BasicWildcardFactory() {
    }

    /**
     * transforms a given String with * as ? as wildcards to a String for
     * Oracle-DBs
     *
     * @param basicWildcardText basic it is a wildcarded String like "abc*def?g"
     * to search
     * @return eg. "abc%def_g" returning a search-String for a sql-expression
     */
    public static String createOracleSearchExpression(String basicWildcardText) {
        StringBuilder stringBuilder = new StringBuilder(2);
        IntStream.range(0, basicWildcardText.length())
                .mapToObj(basicWildcardText::charAt)
                .forEach(c -> substituteBasicWithOracleWildCards(stringBuilder, c));
        return apostrophSafe(stringBuilder.toString());
    }

    private static void substituteBasicWithOracleWildCards(StringBuilder stringBuilder, char c) {
        if (c == BASIC_ANY_STRING || c == BASIC_ANY_CHARACTER) {
            // A wildcard directly after a backslash is literal, so the backslash is overwritten by
            // the wildcard itself. For example "a\*b?" becomes "a*b_": the mask is first kept and
            // then replaced by *, while the unmasked ? becomes _.
            if (stringBuilder.length() == 0 || stringBuilder.charAt(stringBuilder.length() - 1) != ORACLE_MASK) {
                stringBuilder.append(getOracleWildCard(c));
            } else {
                stringBuilder.setCharAt(stringBuilder.length() - 1, c);
            }
        } else if (c == ORACLE_ANY_STRING || c == ORACLE_ANY_CHARACTER) {
            // Literal % and _ in the input get a backslash so the database does not read them as
            // wildcards, e.g. "5%" becomes "5\%".
            stringBuilder.append(ORACLE_MASK).append(c);
        } else {
            stringBuilder.append(c);
        }
    }

    private static char getOracleWildCard(char basicWildCard) {
        if (basicWildCard == BASIC_ANY_STRING) {
            return ORACLE_ANY_STRING;
        } else if (basicWildCard == BASIC_ANY_CHARACTER) {
            return ORACLE_ANY_CHARACTER;
        } else {
            return basicWildCard;
        }
    }

    /**
     * Doubles each apostrophe, as SQL string literals require, e.g. "it's" becomes "it''s".
     */
    private static String apostrophSafe(String text) {
        return Optional.ofNullable(text)
                .map(txt -> txt.replaceAll("'", "''"))
                .orElse(text);
    }

    /**
     * emulates a strong wildcard with BasicWildcard.* or .
     *
     * @param basicWildcardPattern the Pattern to convert to a RegEx
     *
     * @return a {@link java.util.regex.Pattern}
     */
    public static Pattern convertBasicWildcardToPattern(String basicWildcardPattern) {
        try {
            final String regex = convertBasicWildcardsToRegex(basicWildcardPattern);
            return Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } catch (PatternSyntaxException ex) {
            Logger.getLogger(BasicWildcardFactory.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            // If the generated regex does not compile, the error is logged and the raw input is
            // matched as a literal string, without the case-insensitive flags.
            return Pattern.compile(basicWildcardPattern, Pattern.LITERAL);
        }

    }

    /**
     * @param text to check and convert
     * @return the RegEx
     */
    public static String convertBasicWildcardsToRegex(String text) {
        if (Objects.isNull(text)) {
            // A null text matches everything, the same result that an empty text gets from
            // stringValueOf.
            return RegexWildcard.AnyString.get();
        }

        return stringValueOf(getBasicStrings(text));
    }

    private static String stringValueOf(List<BasicString> basicStrings) {
        // Pieces are concatenated in list order. An empty list, which only empty input produces,
        // yields ".*".
        return basicStrings.stream()
                .map(BasicString::get)
                .reduce((t, u) -> t + u)
                .orElse(RegexWildcard.AnyString.get());
    }

    private static List<BasicString> getBasicStrings(final String text) {
        final List<BasicString> basicStrings = createBasicStrings(text);
        markEnd(basicStrings);
        markBeginning(basicStrings);
        return basicStrings;
    }

    private static List<BasicString> createBasicStrings(String subString) {
        // Stream.of evaluates all four parsers before filtering, so each one runs at this position
        // and the first non-null result in this order is chosen. getBasicString never returns
        // null, so get() always succeeds. Every parser prepends its piece to the list returned for
        // the remaining text.
        return Stream.of(
                getMasked(subString),
                getMaskedRegexWildcard(subString),
                getConvertedBasicWildcard(subString),
                getBasicString(subString))
                .filter(Objects::nonNull)
                .findFirst()
                .get();
    }

    private static List<BasicString> getMasked(String subString) {
        List<BasicString> basicStrings = null;
        if (subString.startsWith(BasicString.MASK)) {
            // A backslash before * or ? is copied unchanged, which in a regex matches that
            // character literally; e.g. "a\*" becomes "^a\*$".
            if (Arrays.stream(BasicWildcard.values()).anyMatch(basicWildcard -> subString.substring(1).startsWith(basicWildcard.get()))) {
                basicStrings = createBasicStrings(subString.substring(2));
                basicStrings.add(0, () -> subString.substring(0, 2));
            } else {
                basicStrings = createBasicStrings(subString.substring(1));
                // Any other backslash becomes an escaped backslash, the regex for a literal
                // backslash, and the following character is parsed on its own, so "\a" becomes
                // "^\\a$".
                basicStrings.add(0, () -> "\\\\");
            }
        }
        return basicStrings;
    }

    private static List<BasicString> getMaskedRegexWildcard(final String subString) {
        List<BasicString> basicStrings = null;
        RegexWildcard regexWildcard = getMatchingWildcard(subString, RegexWildcard.values());
        if (Objects.nonNull(regexWildcard)) {
            basicStrings = createBasicStrings(subString.substring(regexWildcard.get().length()));
            basicStrings.add(0, createMaskedRegexWildcard(regexWildcard));
        }
        return basicStrings;
    }

    private static BasicString createMaskedRegexWildcard(RegexWildcard regexWildcard) {
        if (regexWildcard == RegexWildcard.AnyString) {
            // Input ".*" becomes "\..*", a literal dot followed by any string, which is what "."
            // and "*" would give if parsed one after the other.
            return () -> BasicString.MASK + RegexWildcard.AnyChar.get() + RegexWildcard.AnyString.get();
        } else {
            return () -> BasicString.MASK + regexWildcard.get();
        }
    }

    private static List<BasicString> getConvertedBasicWildcard(final String subString) {
        List<BasicString> basicStrings = null;
        BasicWildcard basicWildcard = getMatchingWildcard(subString, BasicWildcard.values());
        if (Objects.nonNull(basicWildcard)) {
            basicStrings = createBasicStrings(subString.substring(basicWildcard.get().length()));
            basicStrings.add(0, convertBasicWildcardToRegexWildcard(basicWildcard));
        }
        return basicStrings;
    }

    private static BasicString convertBasicWildcardToRegexWildcard(BasicWildcard basicWildcard) {
        if (basicWildcard == BasicWildcard.AnyString) {
            return RegexWildcard.AnyString;
        } else if (basicWildcard == BasicWildcard.AnyChar) {
            return RegexWildcard.AnyChar;
        } else {
            throw new UnsupportedOperationException(basicWildcard.name() + " " + basicWildcard.get() + "?");
        }
    }

    /**
     * Returns the first constant, in declaration order, whose text is a prefix of subString, or
     * null. On an empty subString nothing matches.
     */
    private static <T extends BasicString> T getMatchingWildcard(final String subString, T... ts) {
        return Arrays.stream(ts)
                .filter(basicString -> subString.startsWith(basicString.get()))
                .findFirst()
                .orElse(null);
    }

    private static List<BasicString> getBasicString(String subString) {
        List<BasicString> basicStrings = null;
        if (subString.length() > 0) {
            basicStrings = createBasicStrings(subString.substring(1));
            basicStrings.add(0, () -> subString.substring(0, 1));
        }
        // Empty text is the base case of the recursion and returns a new mutable list for the
        // callers to prepend to.
        return Optional.ofNullable(basicStrings).orElse(new ArrayList<>(2));
    }

    private static void markEnd(final List<BasicString> basicStrings) {
        final int size = basicStrings.size();
        // Adds $ unless the last piece is a RegexWildcard other than AnyChar, which before
        // anchoring can only be AnyString. So "ab?" gives "^ab.$" while "ab*" gives "^ab.*".
        if (size > 0 && isTextEnd(basicStrings.get(size - 1))) {
            basicStrings.add(RegexWildcard.EndsWith);
        }
    }

    private static boolean isTextEnd(BasicString basicString) {
        return !(basicString instanceof RegexWildcard) || basicString == RegexWildcard.AnyChar;
    }

    private static void markBeginning(final List<BasicString> basicStrings) {
        // Adds "^" unless the pattern starts with ".*", e.g. "?ab" gives "^.ab$" and "*ab" gives
        // ".*ab$".
        if (basicStrings.size() > 0 && basicStrings.get(0) != RegexWildcard.AnyString) {
            basicStrings.add(0, RegexWildcard.StartsWith);
        }
    }

}
