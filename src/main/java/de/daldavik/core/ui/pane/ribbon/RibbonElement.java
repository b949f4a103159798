/*
 * Named ribbon element; RibbonBand satisfies it through the getName and setName it inherits from
 * its Swing superclasses.
 */
package de.daldavik.core.ui.pane.ribbon;

public interface RibbonElement {
	public String getName();

	public void setName(String name);
}
