/*
 * Modal dialog that lets the user choose page size, page orientation and export options before an
 * export. The constructor stores the initial format, size and options and then builds the UI,
 * taking the central panel from the overridable createCenter; open shows the dialog and returns
 * the chosen action. After open, getFormat and getPageSize read the current state of the radio
 * buttons and the combo box, while option changes have already been written into the shared
 * ExportOptions by its panel. OK, Cancel, Escape and the window close button each set returnAction
 * and then hide the dialog.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.core.ui.Dialog;
import de.daldavik.core.ui.layout.RiverLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class ExportSettings extends Dialog {

	private static final long serialVersionUID = -3152217867946505970L;
	protected ExportPageFormat format = ExportPageFormat.PORTRAIT;
	protected ExportPageSize pageSize = ExportPageSize.A4;
	protected ExportOptions exportOptions;
	// 0 = OK, 2 = cancel
	protected int returnAction = JOptionPane.CANCEL_OPTION;

	/**
	 * Created in createCenter, so they are null until init has run; an override of createCenter
	 * must assign them, because getPageSize, getFormat and initPageFormat use them.
	 */
	protected JComboBox<ExportPageSize> cbSize;
	protected JRadioButton rbPortrait;
	protected JRadioButton rbLandscape;

	protected JButton btnOK;
	protected CancelButton btnCancel;

	/**
	 * @param owner
	 * @param format
	 * @param size
	 * @param exportOptions
	 */
	public ExportSettings(Window owner, ExportPageFormat format, ExportPageSize size, ExportOptions exportOptions) {
		super(owner, ExportResourceUtil.getString("d995017e-7028-4875-bb4b-323186de8f90"), "ExportSettings"); //$NON-NLS-1$ //$NON-NLS-2$
		this.format = format;
		this.pageSize = size;
		// All three fields are set before init, because createCenter reads them to preselect the
		// controls.
		this.exportOptions = exportOptions;
		init();
	}

	/**
	 * @return the format
	 */
	public ExportPageFormat getFormat() {
		
		// The radio buttons decide, not the field: a selected portrait button gives PORTRAIT,
		// anything else gives LANDSCAPE.
		format = rbPortrait.isSelected() ? ExportPageFormat.PORTRAIT : ExportPageFormat.LANDSCAPE;
		
		return format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(ExportPageFormat format) {
		// Moves the radio selection to match; getFormat later reads the buttons, so the UI state
		// is what counts.
		initPageFormat(format);
		this.format = format;
	}

	/**
	 * @return the pageSize
	 */
	public ExportPageSize getPageSize() {
		pageSize = (ExportPageSize) cbSize.getSelectedItem();
		return pageSize;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(ExportPageSize pageSize) {
		cbSize.setSelectedItem(pageSize);
		this.pageSize = pageSize;
	}

	/**
	 * @return the return action (0 = OK, 2 = cancel)
	 */
	public int open() {
		// Shows the dialog through doModal, then reports returnAction, which stays CANCEL_OPTION
		// (2) unless OK set it to OK_OPTION (0).
		super.doModal();
		return returnAction;
	}

	protected void initPageFormat(ExportPageFormat format) {
		// Null or any non-portrait value selects landscape; the ButtonGroup deselects the other
		// button.
		if (ExportPageFormat.PORTRAIT.equals(format)) {
			rbPortrait.setSelected(true);
		} else {
			rbLandscape.setSelected(true);
		}		
	}

	private void init() {		
		setType(Window.Type.UTILITY);
		// The close button does nothing by itself; the listener below treats it as Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				returnAction = JOptionPane.CANCEL_OPTION;
				setVisible(false);
			}
		});

		JPanel pa = new JPanel(new BorderLayout(0, 5));
		pa.setBorder(BorderFactory.createEmptyBorder(5, 3, 3, 3));
		// createCenter is overridable and runs while the constructor is still executing, so an
		// override can use only fields of this class that are already set.
		pa.add(createCenter(), BorderLayout.CENTER); // Palette einhaengen
		pa.add(createButtonPanel(), BorderLayout.SOUTH); // Buttons
		// Must follow createButtonPanel, which creates btnOK; pressing Enter then triggers OK.
		getRootPane().setDefaultButton(btnOK); // OK as standard button

		// The scroll pane keeps the contents reachable if the dialog is made smaller than its
		// preferred size.
		getContentPane().add(new JScrollPane(pa)); // scrollable content

		pack();
	}

	/**
	 * Erzeugt die Eigenschaftenpalette.
	 * 
	 * @return die Palette
	 */
	protected JPanel createCenter() {
		JPanel panel = new JPanel();
		panel.setLayout(new RiverLayout());

// PageSize
		cbSize = new JComboBox<>(ExportPageSize.values());
		
		// Keeps the pageSize field in step with every selection in the combo box.
		cbSize.addActionListener(l->setPageSize((ExportPageSize) ((JComboBox<ExportPageSize>) l.getSource()).getSelectedItem()));
		
		cbSize.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Shows each size by its name, e.g. A4, rather than by the enum's toString.
				if (value instanceof ExportPageSize) {
					setText(((ExportPageSize) value).getName());
				}
				
				return this;
			}
		});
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
		
		// Selects the initial orientation before the listeners exist, so this step does not touch
		// the field through them.
		initPageFormat(format);
		
		// A switch fires DESELECTED on one button and SELECTED on the other; both map to the new
		// choice, so their order does not matter.
		rbPortrait.addItemListener(l -> format = l.getStateChange() == ItemEvent.SELECTED ? ExportPageFormat.PORTRAIT : ExportPageFormat.LANDSCAPE);
		rbLandscape.addItemListener(l ->  format = l.getStateChange() == ItemEvent.SELECTED ? ExportPageFormat.LANDSCAPE : ExportPageFormat.PORTRAIT);
		
		
		panel.add("br hfill", formatPanel); //$NON-NLS-1$
		

		//exportoptions
		panel.add("br hfill", new ExportOptionsPanel(exportOptions)); //$NON-NLS-1$		

		return panel;
	}

	/**
	 * Erzeugt die Button-Leiste.
	 * 
	 * @return the button panel
	 */
	private JPanel createButtonPanel() {
		// Button bar
		JPanel panel = new JPanel();
		// One row with two equal-width cells and a 25 pixel gap between them.
		panel.setLayout(new GridLayout(1, 2, 25, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 25));

		// OK button
		btnOK = new JButton(ExportResourceUtil.getString("99b799bc-5a19-4683-b50c-244689fb3c89")); //$NON-NLS-1$
		// returnAction is set before hiding, so open reports OK.
		btnOK.addActionListener(l -> {
				returnAction = JOptionPane.OK_OPTION;
				setVisible(false);	
		});
		panel.add(btnOK);

		// Cancel button
		btnCancel = new CancelButton(ExportResourceUtil.getString("03738519-3ff4-423d-bedf-82465e00618e")); //$NON-NLS-1$
		btnCancel.addActionListener(l -> {
				returnAction = JOptionPane.CANCEL_OPTION;
				setVisible(false);	
		});
		panel.add(btnCancel);

		return panel;
	}

	/** Cancel button that is also triggered by the Escape key **/
	class CancelButton extends JButton {
		private static final long serialVersionUID = 1L;

		private static final String CB_ESCAPE_PRESSED = "CancelButtonEscapePressed"; //$NON-NLS-1$

		/** 
		 * @param title
		 */
		public CancelButton(String title) {
			super(title);

			init();
		}

		private void init() {
				// Escape delivers the CB_ESCAPE_PRESSED command, and doClick then runs the Cancel
				// handler just as a real click would.
				ActionListener al = event -> {
				String cmd = event.getActionCommand();

				if (cmd.equals(CB_ESCAPE_PRESSED))
					doClick();
			};

			// WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is inside the dialog.
			registerKeyboardAction(al, CB_ESCAPE_PRESSED, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}



}
