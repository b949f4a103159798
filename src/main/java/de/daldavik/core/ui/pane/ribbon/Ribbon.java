package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The older ribbon: the globe application menu with its quick-access entries on the left, and the
 * bands and groups added to the ribbon side by side to its right.
 */
public class Ribbon extends JPanel {

	private static final long serialVersionUID = -2167344871580462306L;

	private final RibbonMenu menu = new RibbonMenu();
	private final JPanel content = new JPanel(new RibbonFlowLayout(FlowLayout.LEADING, 3, 3));

	public Ribbon() {
		super(new BorderLayout(3, 0));
		super.addImpl(menu, BorderLayout.WEST, -1);
		super.addImpl(content, BorderLayout.CENTER, -1);
	}

	/**
	 * Adds entries to the globe menu; see {@link RibbonPopupMenu#add(Object...)}.
	 */
	public void addMenu(Object... items) {
		menu.addMenu(items);
	}

	/**
	 * Adds an icon-only quick-access button below the globe.
	 */
	public void addShortcut(RibbonAction action) {
		menu.addShortcut(action);
	}

	/**
	 * Everything added to the ribbon goes into the row right of the menu.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		content.add(comp, constraints, index);
	}
}
