/*
 * Gives as tooltip text the name of the node or of its nearest scene-graph ancestor whose name is
 * non-empty.
 */
package de.daldavik.cafm.geom.j2d.view;

import de.daldavik.cafm.geom.j2d.model.J2DNode;
import de.daldavik.core.tooltip.Tooltip;

import java.util.Objects;

public class J2DDefaultTooltip implements Tooltip<J2DNode> {

    @Override
    public String getTooltipText(J2DNode j2DNode) {
        while (j2DNode != null) {
            final String name = j2DNode.getName();
            if (Objects.nonNull(name) && name.length() > 0) {
                return name;
            }
            j2DNode = j2DNode.getSceneGraphParent();
        }
        // Reached when no node up to the root has a name, or when the node given is null.
        return null;
    }

}
