package de.daldavik.core.util.wildcard;

/**
 * basic wildcards like * or ?
 *
 *
 */
public enum BasicWildcard implements BasicString {

    /**
     * * for any number of characters
     */
    AnyString("*"),
    /**
     * ? for exact one character
     */
    AnyChar("?");

    private final String wildcard;

    /**
     * The symbol as users type it; the factory matches it as a prefix of the text.
     */
    BasicWildcard(String wc) {
        wildcard = wc;
    }

    @Override
    public String get() {
        return wildcard;
    }

}
