package de.daldavik.lang.ctrl.view;

import javax.swing.JComponent;

/**
 * 
 * Eine Schnittstelle welche es erlaubt, eine ParentComponent zu ermitteln und zu setzen.
 * 
 */
public interface ParentComponent {

	/**
	 * Liefert die Parentcomponente.
	 * 
	 * @return Die Parentcomponente.
	 */
	JComponent getParentComponent();

	/**
	 * Setzt die Parentcomponente.
	 * 
	 * @param parentComponent
	 *            Die Parentcomponente.
	 */
	void setParentComponent(JComponent parentComponent);
}
