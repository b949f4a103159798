package de.daldavik.lang.ctrl.view;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Base panel for views: refreshObject and removeObject do nothing by default, so subclasses only
 * need setObject, getObject and updateObject.
 */
public abstract class ObjectView extends JPanel implements ObjectViewFactory.ObjectViewable {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1309019226395012576L;

    /**
     * Standard-Konstruktor.
     */
    public ObjectView() {
        super();
    }

    /**
     * Konstruktor.
     *
     * @param layoutManager
     *            Der zu verwendende LayoutManager.
     */
    public ObjectView(LayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public void refreshObject() {
        // Leere Methode, die Ableitungen überschreiben können.
    }

    @Override
    public void removeObject() {
        // Leere Methode, die Ableitungen überschreiben können.
    }

}
