package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui;

import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Wählt die zugeordnete Aktion aus, sobald eine Taste getippt wird.
 * 
 *
 */
class KeyTypedActionTrigger extends KeyAdapter {

    private final RibbonAction ribbonAction;

    KeyTypedActionTrigger(RibbonAction action){
        ribbonAction = action;
    }

    @Override
    public void keyTyped(KeyEvent evt) {
        // Any typed key selects the action, even one that leaves the text unchanged; it never
        // deselects.
        ribbonAction.setSelected(true);
    }
}
