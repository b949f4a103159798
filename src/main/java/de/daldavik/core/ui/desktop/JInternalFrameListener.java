/*
 * Callbacks for an internal frame being opened, closed, selected or deselected; each one defaults
 * to doing nothing, so implementers override only what they need.
 */
package de.daldavik.core.ui.desktop;

import javax.swing.JInternalFrame;

public interface JInternalFrameListener
{
	default void internalFrameOpened( JInternalFrame f)
	{}

    default void internalFrameClosed( JInternalFrame f)
    {}

    default void internalFrameSelected( JInternalFrame f)
    {}

    default void internalFrameDeSelected( JInternalFrame f)
    {}
}
