/*
 * Callback receiving the ExportOptions instance whose value just changed.
 */
package de.daldavik.cafm.geom.app.view.export;

@FunctionalInterface
public interface ExportOptionsListener {
	void exportOptionChanged(ExportOptions exportOptions);
}
