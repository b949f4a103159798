/*
 * Export settings dialog whose property panel repeats the base dialog's layout (a page size combo
 * box and portrait/landscape radio buttons) but ends with an OdaExportOptionsPanel over the same
 * ExportOptions. The superclass constructor stores format, size and options and then calls
 * createCenter, so this override runs during super(...) and can rely only on superclass fields.
 * After open returns, the choice is read back through the inherited getters, and isIsMono reports
 * the monochrome flag of the shared options.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@Deprecated
public class DeprecatedKayOdaExportSettings extends ExportSettings {

	public DeprecatedKayOdaExportSettings(Window owner, ExportPageFormat format, ExportPageSize size,
			ExportOptions exportOptions) {
		// Must stay the first statement, because the superclass builds the whole dialog here,
		// including the call to the overridden createCenter.
		super(owner, format, size, exportOptions);
	}

	/**
	 * Erzeugt die Eigenschaftenpalette.
	 * 
	 * @return die Palette
	 */
	@Override
	protected JPanel createCenter() {
		JPanel panel = new JPanel();
		panel.setLayout(new RiverLayout());

// PageSize
		cbSize = new JComboBox<>(ExportPageSize.values());
		
		// Selecting an entry stores it through setPageSize, so the pageSize field follows the
		// combo box.
		cbSize.addActionListener(l->setPageSize((ExportPageSize) ((JComboBox<ExportPageSize>) l.getSource()).getSelectedItem()));
		
		cbSize.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof ExportPageSize) {
					setText(((ExportPageSize) value).getName());
				}
				
				return this;
			}
		});
		// Preselects the size that was passed to the constructor.
		cbSize.setSelectedItem(pageSize);  
		
		JPanel sizePanel = new JPanel();
		sizePanel.setLayout(new RiverLayout(15, 5));
		sizePanel.add(new JLabel(ExportResourceUtil.getString("cf4ea404-db8c-4b8a-b9d3-0a8debe960db"))); //$NON-NLS-1$
		sizePanel.add("hfill", cbSize); //$NON-NLS-1$
	
// Page orientation
		panel.add("hfill", sizePanel); //$NON-NLS-1$
		JPanel formatPanel = new JPanel(); 
		formatPanel.setLayout(new RiverLayout());
		formatPanel.setBorder(BorderFactory.createTitledBorder(ExportResourceUtil.getString("b390f6b1-0072-4ad2-b6c6-f840b08136b5"))); //$NON-NLS-1$
		
		formatPanel.add(new JLabel(ExportPageFormat.PORTRAIT.getIcon())); 
		formatPanel.add("tab", rbPortrait = new JRadioButton(ExportPageFormat.PORTRAIT.getText())); //$NON-NLS-1$
		
		formatPanel.add("br", new JLabel(ExportPageFormat.LANDSCAPE.getIcon())); //$NON-NLS-1$
		formatPanel.add("tab", rbLandscape = new JRadioButton(ExportPageFormat.LANDSCAPE.getText())); //$NON-NLS-1$ 
		
		ButtonGroup grp = new ButtonGroup();
		
		grp.add(rbPortrait);
		grp.add(rbLandscape);
		
		// Selects the radio button for the stored format before the listeners are attached; null
		// or any non-portrait value selects landscape.
		initPageFormat(format);
		
		// A switch fires DESELECTED on one button and SELECTED on the other; both resolve to the
		// newly chosen format, so the field ends the same whichever listener runs last.
		rbPortrait.addItemListener(l -> format = l.getStateChange() == ItemEvent.SELECTED ? ExportPageFormat.PORTRAIT : ExportPageFormat.LANDSCAPE);
		rbLandscape.addItemListener(l ->  format = l.getStateChange() == ItemEvent.SELECTED ? ExportPageFormat.LANDSCAPE : ExportPageFormat.PORTRAIT);
		
		
		panel.add("br hfill", formatPanel); //$NON-NLS-1$
		

		//exportoptions
		panel.add("br hfill", new OdaExportOptionsPanel(exportOptions)); //$NON-NLS-1$		

		return panel;
	}
	
	/**
	 * @return whether the export is monochrome
	 */
	public boolean isIsMono() {
		// Read live from the options, so it reflects checkbox changes made while the dialog was
		// open.
		return exportOptions.isMonochrom();
	}
}
