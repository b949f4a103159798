package de.daldavik.lang.ctrl.view;

import de.daldavik.core.ui.layout.RiverLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.SoftBevelBorder;

/**
 * Dient zur Erstellung von Komponenten über statische Factory-Methoden.
 *
 */
public final class ViewFactory {

	/**
	 * Erstellt ein ScrollPane für die angegebene View.
	 *
	 * @param view
	 *            anzuzeigendes Panel
	 * @return nur JScrollPane
	 */
	public static JScrollPane createScrollPane(JComponent view) {
		// No title and no icon, so the result has no header and an empty border.
		return createScrollPane(view, null, null);
	}

	/**
	 * Erstellt ein ScrollPane für die angegebene View.
	 *
	 * @param view
	 *            anzuzeigendes Panel
	 * @param ic
	 *            Icon das im Spaltenkopf erscheinen soll
	 * @return Column Header ScrollPane, wenn title oder ic nicht null sind, ansonsten nur JScrollPane
	 */
	public static JScrollPane createScrollPane(JComponent view, Icon ic) {
		return createScrollPane(view, null, ic);
	}

	/**
	 * Erstellt ein ScrollPane für die angegebene View.
	 *
	 * @param view
	 *            anzuzeigendes Panel
	 * @param title
	 *            Spaltentitel oder null.
	 * @return Column Header ScrollPane, wenn title oder ic nicht null sind, ansonsten nur JScrollPane
	 */
	public static JScrollPane createScrollPane(JComponent view, String title) {
		return createScrollPane(view, title, null);
	}

	/**
	 * Erstellt ein ScrollPane für die angegebene View.
	 *
	 * @param view
	 *            anzuzeigendes Panel
	 * @param title
	 *            Spaltentitel oder null.
	 * @param ic
	 *            Icon das im Spaltenkopf erscheinen soll
	 * @return Column Header ScrollPane, wenn title oder ic nicht null sind, ansonsten nur JScrollPane
	 */
	public static JScrollPane createScrollPane(JComponent view, String title, Icon ic) {
		JScrollPane sp = new JScrollPane(view);
		JLabel lb = null;
		// With both a title and an icon, a single label carries both; with only an icon, the label
		// has no text.
		if (title != null) {
			lb = new JLabel(title);
		}
		if (ic != null) {
			if (lb == null) {
				lb = new JLabel(ic);
			} else {
				lb.setIcon(ic);
			}
		}
		// Without a header, the scroll pane's border is replaced by an empty one.
		if (lb == null) {
			sp.setBorder(BorderFactory.createEmptyBorder());
		} else {
			JPanel pa = new JPanel(new RiverLayout(3, 1));
			pa.add(lb);
			pa.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
			// As column header view, the label panel stays fixed above the view while the content
			// scrolls vertically.
			sp.setColumnHeaderView(pa);

		}
		return sp;
	}
}
