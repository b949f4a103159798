/*
 * Checks the translation of * and ? wildcards into SQL LIKE text, with backslash escapes, doubled
 * single quotes and masked literal % and _, and into a regular expression in which a leading ?
 * stands for exactly one character.
 */
package de.daldavik.core.util.wildcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class BasicWildcardFactoryTest {

    @Test
    void basicWildcardsBecomeSqlLikeWildcards() {
        assertEquals("ab%c_d", BasicWildcardFactory.createOracleSearchExpression("ab*c?d"));
        // In the source, "a\\*b" is the text a\*b, so the star is escaped and stays a literal
        // star.
        assertEquals("a*b", BasicWildcardFactory.createOracleSearchExpression("a\\*b"));
        assertEquals("it''s%", BasicWildcardFactory.createOracleSearchExpression("it's*"));
    }

    @Test
    void sqlWildcardsInTextAreMasked() {
        // The expected text is 100\%a\_b: literal SQL wildcards are masked with a backslash.
        assertEquals("100\\%a\\_b", BasicWildcardFactory.createOracleSearchExpression("100%a_b"));
    }

    @Test
    void oneCharacterWildcardAtTheStartMatchesExactlyOneCharacter() {
        Pattern pattern = BasicWildcardFactory.convertBasicWildcardToPattern("?ab");
        assertTrue(pattern.matcher("Xab").find());
        // find searches anywhere, so the match would succeed on Yab unless the pattern were
        // anchored at the start; the failure shows it is.
        assertFalse(pattern.matcher("XYab").find());
        assertTrue(BasicWildcardFactory.convertBasicWildcardToPattern("*ab").matcher("XYab").find());
    }
}
