/*
 * Narrows Tooltip to schema tooltips over an element type N.
 */
package de.daldavik.cafm.geom.j2d.model.schema;

import de.daldavik.core.tooltip.Tooltip;

public interface SchemaTooltip<N> extends Tooltip<N>
{

}
