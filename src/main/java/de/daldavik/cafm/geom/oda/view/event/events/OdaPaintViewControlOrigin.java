/*
 * Shows or hides the UCS origin symbol of the panel's drawing database, from the O key or the
 * popup menu. Visibility is read from and written to the database through OdaUCSSymbol, so this
 * handler holds no state of its own.
 */
package de.daldavik.cafm.geom.oda.view.event.events;

import de.daldavik.cafm.geom.app.view.event.PopupViewActionControl;
import de.daldavik.cafm.geom.app.view.event.awt.AwtEventControl;
import de.daldavik.cafm.geom.app.view.event.handler.res.ViewEventResourceUtil;
import de.daldavik.cafm.geom.oda.view.JOdaSceneViewPanel;
import de.daldavik.cafm.geom.oda.view.event.OdaAwtEventListener;
import de.daldavik.cafm.geom.oda.view.ucs.OdaUCSSymbol;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class OdaPaintViewControlOrigin extends OdaAwtEventListener implements PopupViewActionControl {

    public OdaPaintViewControlOrigin(
            final JOdaSceneViewPanel<?, ?> jOdaSceneViewPanel
    ) {
        super(jOdaSceneViewPanel, AwtEventControl.KeyControl);
    }

    @Override
    public String getName() {
        return ViewEventResourceUtil.getString("083dc030-41b8-404d-965a-fb56e75feff1");
    }

    @Override
    public KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_O, 0);
    }

    @Override
    public void keyTyped(KeyEvent evt) {
        // Compares the typed character, so only lowercase 'o' toggles. Shift+O, which yields 'O',
        // and any Alt combination are ignored.
        if (isEnabled() && !evt.isAltDown() && evt.getKeyChar() == 'o') {
            // Reads the current visibility from the database and then writes its opposite, so the
            // toggle stays correct even if the symbol was changed elsewhere.
            setSelected( ! isSelected() );
        }
    }

    @Override
    public boolean isSelected() {
        return OdaUCSSymbol.isVisible(getOdDbDatabase());
    }

    @Override
    public void setSelected(boolean selected) {
        OdaUCSSymbol.setVisible(getOdDbDatabase(), selected);
    }
}
