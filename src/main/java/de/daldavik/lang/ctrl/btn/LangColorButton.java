/*
 * A dropdown-only button that shows its current color by filling its inner area. Opening it shows
 * a popup with a palette of ACIColorTable colors and a command that opens a JColorChooser. Picking
 * a palette cell or confirming the chooser calls setColor, which updates the background and fires
 * PROPERTY_COLOR_CHANGED. It then fires an action event with command "ColorChanged". The button
 * listens to its own lazily created command, so actionPerformed runs when that popup menu item is
 * activated.
 */
package de.daldavik.lang.ctrl.btn;

import de.daldavik.cafm.dxf.ACIColorTable;
import de.daldavik.core.util.FileUtil;
import de.daldavik.lang.cmd.LangCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class LangColorButton extends LangDropDownButton implements ActionListener {

	private static final long serialVersionUID = 7244976918787063390L;

	/**
	 * Texts are looked up in the bundle named button under this class's package path.
	 */
	protected static final ResourceBundle RESOURCE = ResourceBundle
			.getBundle(FileUtil.getPackagePath(LangColorButton.class.getName()) + "/button");
	/**
	 * Property fired when the color of the button changes
	 */
	public static final String PROPERTY_COLOR_CHANGED = LangColorButton.class.getName() + "#ColorChanged";

	private Color color;

	private LangCommand cmdAnotherColorCommand;

	public LangColorButton() {
		this(Color.WHITE);
	}

	public LangColorButton(Color color) {
		super(null, null, DROPDOWN_ONLY | DONT_PAINT_ARROW);
		setColor(color);
		// The listener is registered once here; getCmdAnotherColorCommand creates the command on
		// first use and returns the same instance afterwards.
		getCmdAnotherColorCommand().addActionListener(this);
		setOpaque(true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets i = getInsets();
		Dimension dim = getSize();
		g.setColor(getColor());
		// Paints over whatever super drew, inside the insets. Example: a 30x20 button with insets
		// of 2 on each side gets a 26x16 filled rectangle.
		g.fillRect(i.left, i.top, dim.width - i.left - i.right, dim.height - i.bottom - i.top);
	}

	/**
	 * @return the color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(Color color) {
		Color old = this.color;
		this.color = color;
		// The background is kept equal to the color so the opaque button matches it.
		setBackground(color);
		firePropertyChange(PROPERTY_COLOR_CHANGED, old, color);
	}

	@Override
	protected void fireOpenPopup() {
		// The popup and palette are rebuilt on each open. The grid has 16 columns and
		// getACISize()/16 rows, so 256 colors give 16 rows.
		JPopupMenu jPopupMenu = new JPopupMenu(RESOURCE.getString("e10fe96a-6f5c-46dc-aa37-1874a3e09b64"));
		JPanel cp = new JPanel(new GridLayout(ACIColorTable.getACISize() / 16, 16));
		for (int i = 0; i < ACIColorTable.getACISize(); i++) {
			final JComponent comp = new JPanel();
			comp.setBackground(ACIColorTable.getACIColor(i));
			comp.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent event) {
					if (SwingUtilities.isLeftMouseButton(event)) {
						// Only a left click picks a color; the popup is hidden before the action
						// event fires.
						setColor(comp.getBackground());
						jPopupMenu.setVisible(false);
						fireActionPerformed(new ActionEvent(LangColorButton.this, 0, "ColorChanged"));
					}
				}
			});
			cp.add(comp);
		}
		jPopupMenu.add(cp, BorderLayout.CENTER);
		jPopupMenu.add(getCmdAnotherColorCommand().createMenuItem());
		jPopupMenu.show(this, 0, getSize().height);
	}

	private LangCommand getCmdAnotherColorCommand() {
		// Created lazily. If the bundle lookup throws anything, a fixed label is used instead.
		if (Objects.isNull(cmdAnotherColorCommand)) {
			try {
				cmdAnotherColorCommand = new LangCommand(RESOURCE.getString("ae081cad-fec3-4a73-a7b8-ae806f7db909"));
			} catch (Throwable ex) {
				cmdAnotherColorCommand = new LangCommand("Weitere Farben");
			}
		}
		return cmdAnotherColorCommand;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// showDialog returns null on cancel, leaving the color unchanged and firing nothing.
		Color color = JColorChooser.showDialog(this, RESOURCE.getString("e10fe96a-6f5c-46dc-aa37-1874a3e09b64"), getColor());
		if (color != null) {
			setColor(color);
			fireActionPerformed(new ActionEvent(this, 0, "ColorChanged"));
		}
	}
}
