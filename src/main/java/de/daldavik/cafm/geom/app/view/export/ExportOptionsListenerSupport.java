/*
 * Listener registry owned by one ExportOptions instance; its setters call fireExportOptionChanged
 * only after a value actually changes, and each listener receives that owning instance. Every
 * access to the list is synchronized on the list itself.
 */
package de.daldavik.cafm.geom.app.view.export;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet die ExportOptionsListener einer {@link ExportOptions}-Instanz und benachrichtigt sie.
 */
public class ExportOptionsListenerSupport {
	
	private final ExportOptions exportOptions;
	private final List<ExportOptionsListener> exportOptionsListeners;

	public ExportOptionsListenerSupport(ExportOptions exportOptions) {
		this.exportOptionsListeners = new ArrayList<>(2);
		this.exportOptions = exportOptions;
	}
	
	public void fireExportOptionChanged() {
		synchronized (exportOptionsListeners) {
			// Notifies from an array copy, so a listener may add or remove listeners during its
			// callback without disturbing the loop.
			ExportOptionsListener[] listeners = exportOptionsListeners
					.toArray(new ExportOptionsListener[exportOptionsListeners.size()]);
			for (ExportOptionsListener exportOptionsListener : listeners) {
				exportOptionsListener.exportOptionChanged(exportOptions);
			}
		}
	}
	
	public void addExportOptionsListener(ExportOptionsListener exportOptionsListener) {
		synchronized (exportOptionsListeners) {
			// Listeners that are equal to one already registered are ignored, so each is called
			// once per change.
			if (!exportOptionsListeners.contains(exportOptionsListener)) {
				exportOptionsListeners.add(exportOptionsListener);
			}
		}
	}
	
	public boolean removeExportOptionsListener(ExportOptionsListener exportOptionsListener) {
		synchronized (exportOptionsListeners) {
			return exportOptionsListeners.remove(exportOptionsListener);
		}
	}
}
