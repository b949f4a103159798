/*
 * Feature switches looked up in the operator properties by constant name. Each constant defaults
 * to "1" (on) unless its constructor passes another default; Logging defaults to "0" (off).
 */
package de.daldavik.core.app.properties;

import java.util.Objects;

public enum OdaProperties {
    Logging("0"),
    Symbole,
    ErsatzSymbole,
    Trassenknoten,
    Trassen,
    Zonen,
    Oeffnungen,
    Texte,
    SensorTexte,
    Referenzen,
    LinienSkalierung,
    Fitten;

    private final String defaultProperty;

    private OdaProperties() {
        this("1");
    }

    private OdaProperties(final String defaultProperty) {
        this.defaultProperty = defaultProperty;
    }

    public Boolean isOn() {
        final String property = OperatorProperties.getInstance().
                getPropertyOrElse(this.name(), this.defaultProperty);

        // The switch is on only for exactly "1" or for "true" in any letter case. For example,
        // "TRUE" gives true, while "yes", "0" or " 1" give false.
        return Objects.equals(property, "1") ||
                Objects.compare(property, "true", String.CASE_INSENSITIVE_ORDER) == 0;
    }
}
