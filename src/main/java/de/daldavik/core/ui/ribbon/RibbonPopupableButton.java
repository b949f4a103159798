/*
 * Base for ribbon buttons that own a popup, adding a bound property that tells an open popup
 * window whether to listen to global AWT events. The flag starts out true, and
 * setEnableAWTEventListening fires a property change only when the value actually changes.
 */
package de.daldavik.core.ui.ribbon;

import javax.swing.Action;
import javax.swing.Icon;

public abstract class RibbonPopupableButton extends RibbonAbstractButton implements Popupable {
    private static final long serialVersionUID = -7904435623868076611L;
    /**
     * The key is the class's toString plus a suffix, so it starts with "class " followed by the
     * fully qualified name.
     */
    public static final String PROPERTY_AWT_EVENT_LISTENING = RibbonPopupableButton.class + "#PROPERTY_AWT_EVENT_LISTENING";
    private boolean enableAWTEventListening = true;

    public RibbonPopupableButton(Action action) {
        super(action);
    }

    public RibbonPopupableButton(String text) {
        super(text);
    }

    public RibbonPopupableButton(Icon icon) {
        super(icon);
    }

    public RibbonPopupableButton(String text, Icon icon) {
        super(text, icon);
    }

    public boolean isEnableAWTEventListening() {
        return enableAWTEventListening;
    }

    public void setEnableAWTEventListening(boolean newValue) {
        if (enableAWTEventListening != newValue) {
            final boolean oldValue = enableAWTEventListening;
            enableAWTEventListening = newValue;
            // An open RibbonPopupWindow listens for this property and adds or removes its global
            // event handler.
            firePropertyChange(PROPERTY_AWT_EVENT_LISTENING, oldValue, newValue);
        }
    }
}
