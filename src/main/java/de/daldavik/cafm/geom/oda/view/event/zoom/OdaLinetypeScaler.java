package de.daldavik.cafm.geom.oda.view.event.zoom;

/**
 * Scene-wide multiplier applied to all line types of a scene, with a matching getter.
 */
public interface OdaLinetypeScaler {
    
    /**
     * Alle Linetypes innerhalb dieser Scene sollen mit einem best. Multiplikator skaliert werden.
     * @param multiplier Skalierungsfaktor.
     */
    void setLinetypeScaleMultiplier(final double multiplier);
    
    /**
     * @return aktuelle Skalierung der Linetypes.
     */
    double getLinetypeScaleMultiplier();
}
