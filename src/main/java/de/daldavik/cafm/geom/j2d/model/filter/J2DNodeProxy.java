/*
 * Declares a lookup by which a caller can ask whether a node has a proxy node, and then fetch it.
 */
package de.daldavik.cafm.geom.j2d.model.filter;

import de.daldavik.cafm.geom.j2d.model.J2DNode;

public interface J2DNodeProxy
{
    boolean hasProxyNode(J2DNode gn);

    J2DNode getProxyNode(J2DNode gn);
}
