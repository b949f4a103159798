package de.daldavik.cafm.geom.oda.view.event.transform.reference;

/**
 * Process-wide singleton created lazily by the holder class on the first getInstance call. All
 * drawings in the view share the one factory object it holds.
 */
public class CafmDrawingReferenceFactory {

    private ReferenceFactoryObject factory;

    private CafmDrawingReferenceFactory() {
    }

    public static CafmDrawingReferenceFactory getInstance() {
        return CafmDrawingReferenceFactoryHolder.INSTANCE;
    }

    private static class CafmDrawingReferenceFactoryHolder {

        private static final CafmDrawingReferenceFactory INSTANCE = new CafmDrawingReferenceFactory();
    }

    /**
     * Setzt die für alle im View referenzierten AutoCAD-Zeichnungen die gleiche
     * Referenz zur Verwaltung von Untereinheiten.
     *
     * @param factory Referenz zur Verwaltung von Gebäude-Untereinheiten.
     */
    public void setFactoryObject(final ReferenceFactoryObject factory) {
        this.factory = factory;
    }

    public ReferenceFactoryObject getFactory() {
        // Returns null until setFactoryObject has been called.
        return factory;
    }
}
