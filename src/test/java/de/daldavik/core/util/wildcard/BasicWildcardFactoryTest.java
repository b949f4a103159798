package de.daldavik.core.util.wildcard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BasicWildcardFactoryTest {

    @Test
    void basicWildcardsBecomeSqlLikeWildcards() {
        assertEquals("ab%c_d", BasicWildcardFactory.createOracleSearchExpression("ab*c?d"));
        assertEquals("a*b", BasicWildcardFactory.createOracleSearchExpression("a\\*b"));
        assertEquals("it''s%", BasicWildcardFactory.createOracleSearchExpression("it's*"));
    }

    @Test
    void sqlWildcardsInTextAreMasked() {
        assertEquals("100\\%a\\_b", BasicWildcardFactory.createOracleSearchExpression("100%a_b"));
    }
}
