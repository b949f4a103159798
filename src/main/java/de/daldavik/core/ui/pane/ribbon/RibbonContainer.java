/*
 * Lets a component hand out the Ribbon it belongs to.
 */
package de.daldavik.core.ui.pane.ribbon;

public interface RibbonContainer {
	public Ribbon getRibbon();
}
