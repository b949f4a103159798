/*
 * Bordered panel with header and footer checkboxes bound one way to an ExportOptions instance.
 * Each checkbox starts from the current flag and writes every toggle back through the matching
 * setter, which notifies the options' listeners only when the value really changes. Changes made
 * to the options elsewhere are not pushed back into the checkboxes.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel zum festlegen der Optionen fuer den Export.
 * <p>
 */
public class ExportOptionsPanel extends JPanel {

	private static final long serialVersionUID = 8579648894699646691L;

	private final ExportOptions exportOptions;

	private JCheckBox cbHeader;
	private JCheckBox cbFooter;
	
	/**
	 * @param exportOptions die Optionen, die das Panel bearbeitet
	 */
	public ExportOptionsPanel(ExportOptions exportOptions) {
		this.exportOptions = exportOptions;
		// init reads exportOptions, so the field must be assigned first.
		init();
	}

	private void init() {
		setLayout(new RiverLayout());
		setBorder(BorderFactory.createTitledBorder(ExportResourceUtil.getString("73bf782b-346f-4729-a190-a2d89fd73274"))); //$NON-NLS-1$
		/*
		 * Header
		 */
		cbHeader = new JCheckBox(ExportResourceUtil.getString("0d792c35-1881-4900-9282-824de0bbd1e9")); //$NON-NLS-1$
		// init
		cbHeader.setSelected(exportOptions.isExportHeader());
		//listener
		cbHeader.addItemListener(e -> exportOptions.setExportHeader(e.getStateChange() == ItemEvent.SELECTED));
		//add
		add(cbHeader);
		
		// Same pattern as the header box: the initial state is set before the listener is added,
		// so building the panel writes nothing back to the options.
		cbFooter = new JCheckBox(ExportResourceUtil.getString("bec2aeac-b129-438c-982a-d273864ac5dc")); //$NON-NLS-1$
		// init
		cbFooter.setSelected(exportOptions.isExportFooter());
		//listener
		cbFooter.addItemListener(e -> exportOptions.setExportFooter(e.getStateChange() == ItemEvent.SELECTED));
		//add
		add("br", cbFooter);

	}
}
