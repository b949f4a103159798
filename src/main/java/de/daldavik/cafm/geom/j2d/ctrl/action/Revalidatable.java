/*
 * Single-method callback that SnapPointAlt implementations hold through setRevalidatable.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

public interface Revalidatable {

	public void revalidate();
}
