/*
 * A panel holding a grid of ribbon buttons, with an optional icon on its west side. The
 * constructors put the inner grid panel in the centre first. addImpl then routes every later
 * child. The icon label and north or south parts go to the outer border layout, and everything
 * else goes into the grid in insertion order. Each button gets the group's stored icon size and
 * text position as it is added. The setters only store the value and fire a property change.
 */
package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.ArrayUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RibbonGroup extends JPanel {
	private static final long serialVersionUID = 8275734721079876883L;
	private RibbonUtil.IconSize iconSize = RibbonUtil.IconSize.TINY;
	private RibbonUtil.TextPosition textPosition = RibbonUtil.TextPosition.RIGHT;
	/**
	 * Must exist before any child other than itself is added, since addImpl forwards those
	 * children here.
	 */
	private JPanel panel = null;

	public RibbonGroup(Icon groupIcon, int rows, int cols) {
		// The grid is added first, so it is the only child when the West label arrives and addImpl
		// lets the label into the outer layout.
		this(rows, cols);
		if (groupIcon != null) {
			add(new JLabel(groupIcon), BorderLayout.WEST);
		}
	}

	public RibbonGroup(int rows, int cols) {
		super(new BorderLayout(0, 0));
		panel = new JPanel(new GridLayout(rows, cols));
		add(panel, BorderLayout.CENTER);
	}

	public RibbonUtil.IconSize getIconSize() {
		return iconSize;
	}

	public void setIconSize(RibbonUtil.IconSize iconSize) {
		RibbonUtil.IconSize oldValue = this.iconSize;
		this.iconSize = iconSize;
		firePropertyChange("iconSize", oldValue, iconSize);
	}

	public RibbonUtil.TextPosition getTextPosition() {
		return textPosition;
	}

	public void setTextPosition(RibbonUtil.TextPosition textPosition) {
		RibbonUtil.TextPosition oldValue = this.textPosition;
		this.textPosition = textPosition;
		firePropertyChange("textPosition", oldValue, textPosition);
	}

	public void addAction(RibbonAction action) {
		// Goes straight to the grid, skipping addImpl's routing, after setupButton copies the
		// group settings.
		panel.add(setupButton(new RibbonButtonComponent(action)));
	}

	protected RibbonButtonComponent setupButton(RibbonButtonComponent btn) {
		btn.setIconSize(iconSize);
		btn.setTextPosition(textPosition);
		return btn;
	}

	/**
	 * The inner grid panel and an optional group icon go to this container's own layout;
	 * everything else except north/south components is put into the grid panel.
	 */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// A JLabel only reaches the outer layout as the second child with West. A label added
		// later with West would land in the grid.
		if (getComponentCount() == 0 || (getComponentCount() == 1 && comp instanceof JLabel && "West".equals(constraints))) {
			super.addImpl(comp, constraints, index);
		}
		else if (ArrayUtil.contains(new String[] { "North", "South" }, constraints)) {
			super.addImpl(comp, constraints, index);
		}
		else if (comp instanceof RibbonButtonComponent) {
			panel.add(setupButton((RibbonButtonComponent) comp));
		}
		else {
			panel.add(comp);
		}
	}
}
