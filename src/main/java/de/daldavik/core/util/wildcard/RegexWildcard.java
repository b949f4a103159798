/*
 * Regex fragments that BasicWildcardFactory emits as anchors or wildcard targets, or escapes with
 * a backslash when the user text contains them.
 */
package de.daldavik.core.util.wildcard;

public enum RegexWildcard implements BasicString {
    OpenBracket("("),
    CloseBracket(")"),
    OpenSquareBracket("["),
    CloseSquareBracket("]"),
    StartsWith("^"),
    EndsWith("$"),
    AtLeastOne("+"),
    AnyString(".*"),
    AnyChar(".");

    private final String wildcard;

    RegexWildcard(String wc) {
        wildcard = wc;
    }

    @Override
    public String get() {
        return wildcard;
    }

}
