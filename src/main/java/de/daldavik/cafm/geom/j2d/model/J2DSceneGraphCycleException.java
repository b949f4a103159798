package de.daldavik.cafm.geom.j2d.model;

/**
 * Diese Exception wird immer dann geworfen, wenn bei der Erzeugung oder bei Änderungen
 * an Geometrieelementen Zyklen auftreten.
 */
public class J2DSceneGraphCycleException extends J2DIllegalSceneGraphException {

    /** SerialVersion-ID. */
    private static final long serialVersionUID = 471519149577815523L;

    /**
     * Erzeugt eine neue <code>J2DSceneGraphCycleException</code>.
     */
    public J2DSceneGraphCycleException() {
        // A J2DIllegalSceneGraphException, so setSceneGraphParent resets the parent to null before
        // rethrowing it.
        super();
    }

    /**
     * Erzeugt eine neue <code>J2DSceneGraphCycleException</code> mit der
     * angegebenen Fehlermeldung.
     *
     * @param message Die Fehlermeldung
     */
    public J2DSceneGraphCycleException(final String message) {
        super(message);
    }
}
