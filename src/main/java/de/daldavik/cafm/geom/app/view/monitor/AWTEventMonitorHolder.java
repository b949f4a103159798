package de.daldavik.cafm.geom.app.view.monitor;

public class AWTEventMonitorHolder {
	
	/**
	 * Volatile so the factory's first, unsynchronized read sees a fully set-up monitor.
	 */
	private volatile AWTEventMonitor awtEventMonitor;
	
	private AWTEventMonitorHolder() {
		// THIS IS A SINGLETON
	}
	
	public static AWTEventMonitorHolder getInstance() {
		return Holder.INSTANCE;
	}
	
	/*---- I N N E R --- C L A S S --------------------------------------------*/
	
	/**
	 * Helferklasse für Singleton
	 */
	private static class Holder {
		private static final AWTEventMonitorHolder INSTANCE = new AWTEventMonitorHolder();
 	}
	/*---- E N D ---- I N N E R -- C L A S S -----------------------------------*/
	
	public void setAWTEventMonitor(final AWTEventMonitor pEventMonitor) {
		// Replaces the monitor without locking; the factory casts whatever is stored here to
		// AWTEventMonitorImpl.
		awtEventMonitor = pEventMonitor;
	}
	
	public AWTEventMonitor getAWTEventMonitor() {
		return awtEventMonitor;
	}
}
