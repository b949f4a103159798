/*
 * Contract for a selectable snap mode: activation events, the snap computation itself, icon,
 * tooltip and option pane for the UI, an enabled check per J2DAction, and a stored Revalidatable
 * callback.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.vecmath.Point3d;

public interface SnapPointAlt {

	public enum SnapPointAction {
		ACTIVATE,
		DEACTIVATE,
		RESET;
	}
	
	public void snapPointAction(SnapPointAction action);
	
	public Point3d snapPoint(Point3d coordinate, int modifier, boolean dynamic, J2DNode...nodes);
	
	public Icon getIcon();

	public String getTooltip();

	public JComponent getOptionPane();

	boolean isEnabled(J2DAction j2dAction);

	void setRevalidatable(Revalidatable revalidatable);
	
	Revalidatable getRevalidatable();

}
