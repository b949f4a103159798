/*
 * Wraps the given ExportOptions in an ExportOptionsPanel, which is built on the first getComponent
 * call and reused after that, so every caller gets the same panel.
 */
package de.daldavik.core.print;

import de.daldavik.cafm.geom.app.view.export.ExportOptions;
import de.daldavik.cafm.geom.app.view.export.ExportOptionsPanel;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PrintOptionsComponent {

	private final ExportOptions exportOptions;
	private JComponent component;

	public PrintOptionsComponent(ExportOptions exportOptions) {
		super();
		this.exportOptions = exportOptions;
	}

	public JComponent getComponent() {
		if (component==null) {
			component = create();
		}
		return component;
	}

	private JPanel create() {
		return new ExportOptionsPanel(exportOptions);
	}

}
