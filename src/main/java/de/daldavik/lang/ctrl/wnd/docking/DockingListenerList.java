/*
 * Forwards each DockingListener callback to every registered listener in the order they were
 * added, so one instance can stand in wherever a single listener is expected.
 */
package de.daldavik.lang.ctrl.wnd.docking;

import java.util.ArrayList;

public class DockingListenerList implements DockingListener
{
	private ArrayList<DockingListener> ourListeners = new ArrayList<DockingListener>();

	public DockingListenerList() {
		super();
	}

	/**
	 * Duplicates, judged by equals, are ignored, so each listener is called once per event.
	 */
	public synchronized void add(DockingListener dl) {
		if (! ourListeners.contains(dl))
			ourListeners.add(dl);
	}

	public synchronized void remove(DockingListener dl) {
		ourListeners.remove(dl);
	}

	@Override
	public void toolBarDocked(DockingEvent event) {
		// A copy is taken under the lock, so listeners added or removed during dispatch affect
		// only later events.
		DockingListener[] dl = getListeners();

		for (int i = 0;i < dl.length;i++) {
			dl[i].toolBarDocked(event);
		}
	}

	@Override
	public void toolBarFloated(DockingEvent event) {
		DockingListener[] dl = getListeners();

		for (int i = 0;i < dl.length;i++) {
			dl[i].toolBarFloated(event);
		}
	}

	@Override
	public void toolBarHidden(DockingEvent event) {
		DockingListener[] dl = getListeners();

		for (int i = 0;i < dl.length;i++) {
			dl[i].toolBarHidden(event);
		}
	}

	public synchronized DockingListener[] getListeners() {
		DockingListener[] dl = new DockingListener[ourListeners.size()];

		return ourListeners.toArray(dl);
	}

}
