/*
 * Callback contract for a drop target: canDrop decides whether data from a source index may land
 * at a point, and dropped performs the drop.
 */
package de.daldavik.core.ui.pane.tabbedpane;

import java.awt.Component;
import java.awt.Point;

public interface DropAcceptor
{
	public boolean canDrop(Object data,int sourceIndex,Component component,Point dropPoint);
	
	public void dropped(Object data,int sourceIndex,Component component,Point dropPoint);
}
