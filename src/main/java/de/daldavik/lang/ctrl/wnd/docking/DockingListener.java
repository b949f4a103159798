/*
 * Callbacks for the three toolbar state changes: docked, floated and hidden.
 */
package de.daldavik.lang.ctrl.wnd.docking;

public interface DockingListener
{

	public void toolBarDocked(DockingEvent event);

	public void toolBarFloated(DockingEvent event);

	public void toolBarHidden(DockingEvent event);
}
