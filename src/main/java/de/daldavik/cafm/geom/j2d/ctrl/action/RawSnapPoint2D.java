/*
 * Snap mode that does no snapping: snapPoint hands back the very coordinate object it was given,
 * whatever nodes are passed.
 */
package de.daldavik.cafm.geom.j2d.ctrl.action;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.core.ui.pane.ribbon.RibbonUtil;

import javax.vecmath.Point3d;

public class RawSnapPoint2D extends AbstractSnapPoint2D {

	public RawSnapPoint2D() {
		super(RibbonUtil.createIcon("nosnap.svg", RibbonUtil.IconSize.TINY),
				RESOURCE.getString("RawSnapPoint.ToolTip"));
	}

	@Override
	public Point3d snapPoint(Point3d coordinate, int modifier, boolean dynamic, J2DNode... nodes) {
		return coordinate;
	}
}
