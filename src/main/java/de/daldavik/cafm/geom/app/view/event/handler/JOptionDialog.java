package de.daldavik.cafm.geom.app.view.event.handler;

import de.daldavik.core.ui.Disableable;
import de.daldavik.core.ui.pane.DisabledGlassPane;
import de.daldavik.core.util.WindowUtil;

import java.awt.Window;
import java.awt.event.ComponentListener;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.JDialog;

/**
 * Utility dialog that is hidden rather than disposed on close, closes with Escape, and forwards
 * its disabled state to a timer wrapper.
 */
class JOptionDialog extends JDialog implements Disableable {

    private static final long serialVersionUID = -3200337864871007888L;

    /**
     * the delay for the timer to enable again the ViewPanel
     */
    private static final int DISABLE_TIMER_DELAY_MS = 5;

    private final Disableable delegateDisableable;

    {
        // Runs only after the JDialog constructor, including dialogInit, has finished, so
        // dialogInit must not use delegateDisableable.
        delegateDisableable = WindowUtil.createDisableableTimerWrapper(this, DISABLE_TIMER_DELAY_MS);
    }

    JOptionDialog(final Window ownerWindow) {
        super(ownerWindow);
    }

    @Override
    protected void dialogInit() {
        super.dialogInit();

        setType(Type.UTILITY);

        // Hiding keeps the instance, so the same dialog can be shown again.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        WindowUtil.closeJDialogWithEscape(this);

        getRootPane().setGlassPane(new DisabledGlassPane());
    }

    @Override
    public boolean isDisabled() {
        return delegateDisableable.isDisabled();
    }

    /**
     * the {@link #isDisabled()} state of the viewPanel after the delay is enabled again!
     */
    @Override
    public void setDisabled(final boolean disabled) {
        delegateDisableable.setDisabled(disabled);
    }

    /**
     * Adds a ComponentListener unless an equal one is already registered.
     *
     * @param listener The ComponentListener to be added
     */
    @Override
    public synchronized void addComponentListener(final ComponentListener listener) {
        // Duplicates are detected with equals, so a listener equal to a registered one is dropped
        // too.
        if (Arrays.stream(getComponentListeners()).noneMatch(l -> Objects.equals(l, listener))) {
            super.addComponentListener(listener);
        }
    }
}
