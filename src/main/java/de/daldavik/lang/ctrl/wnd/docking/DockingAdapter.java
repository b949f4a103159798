/*
 * Implements all three DockingListener methods as no-ops, so subclasses override only the events
 * they need.
 */
package de.daldavik.lang.ctrl.wnd.docking;

public class DockingAdapter implements DockingListener
{

	public DockingAdapter() {
		super();
	}

	@Override
	public void toolBarDocked(DockingEvent event) {
	}

	@Override
	public void toolBarFloated(DockingEvent event) {
	}

	@Override
	public void toolBarHidden(DockingEvent event) {
	}

}
