/*
 * Panel of three check boxes bound to an ExportOptions object. Each box starts from the current
 * flag and writes its new state straight back on every toggle, so the panel keeps no copy of the
 * options beyond the boxes themselves.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OdaExportOptionsPanel extends JPanel {

	private static final long serialVersionUID = 8579648894699646691L;

	/**
	 * Shared with the caller and changed in place by the listeners, so there is no separate apply
	 * step.
	 */
	private final ExportOptions exportOptions;

	private JCheckBox cbMonochrome;
	
	private JCheckBox cbHeader;
	private JCheckBox cbFooter;

	public OdaExportOptionsPanel(final ExportOptions exportOptions) {
		this.exportOptions = exportOptions;

		init();
	}

	private void init() {
		setLayout(new RiverLayout());

		setBorder(BorderFactory.createTitledBorder(ExportResourceUtil.getString("73bf782b-346f-4729-a190-a2d89fd73274"))); //$NON-NLS-1$
		cbMonochrome = new JCheckBox(ExportResourceUtil.getString("91cd7757-6e4f-4f49-94a6-5d58cebfa618"));
		// The initial state is set before the listener is attached, so loading it does not call
		// back into the options.
		cbMonochrome.setSelected(exportOptions.isMonochrom());
		cbMonochrome.addItemListener(e -> exportOptions.setMonochrom(e.getStateChange() == ItemEvent.SELECTED));

		// Header
		setBorder(BorderFactory.createTitledBorder(ExportResourceUtil.getString("73bf782b-346f-4729-a190-a2d89fd73274"))); //$NON-NLS-1$
		cbHeader = new JCheckBox(ExportResourceUtil.getString("0d792c35-1881-4900-9282-824de0bbd1e9"));
		cbHeader.setSelected(exportOptions.isExportHeader());
		// Header and footer follow the same pattern: set from the options first, then listen.
		cbHeader.addItemListener(e -> exportOptions.setExportHeader(e.getStateChange() == ItemEvent.SELECTED));
		add(cbHeader);

		// Footer
		cbFooter = new JCheckBox(ExportResourceUtil.getString("bec2aeac-b129-438c-982a-d273864ac5dc"));
		cbFooter.setSelected(exportOptions.isExportFooter());
		cbFooter.addItemListener(e -> exportOptions.setExportFooter(e.getStateChange() == ItemEvent.SELECTED));
		// Added after the header box, so the insertion order fixes the visual order of the three
		// boxes.
		add("br", cbFooter);
		
		// The monochrome box is created first but added last, so it appears below header and footer.
		add("br", cbMonochrome);
	}

}
