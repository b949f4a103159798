/*
 * Groups the styles for a bird's-eye view: a frame style, an area style and a flag that says
 * whether to show the selection.
 */
package de.daldavik.cafm.geom.app.view.selection.config;

import de.daldavik.cafm.geom.j2d.model.J2DAttributes;

public class BirdsEyeAttributes {

    /**
     * These two references are fixed after construction, but GraphicOptions changes their colour
     * and width in place; only the flag can be replaced through a setter.
     */
    private final J2DAttributes frameAttributes;
    private final J2DAttributes areaAttributes;
    private boolean showSelection;

    public BirdsEyeAttributes(final J2DAttributes frameAttributes, final J2DAttributes areaAttributes, final boolean showSelection) {
        super();
        this.frameAttributes = frameAttributes;
        this.areaAttributes = areaAttributes;
        this.showSelection = showSelection;
    }

    public J2DAttributes getFrameAttributes() {
        return frameAttributes;
    }

    public J2DAttributes getAreaAttributes() {
        return areaAttributes;
    }

    public boolean isShowSelection() {
        return showSelection;
    }

    public void setShowSelection(final boolean showSelection) {
        this.showSelection = showSelection;
    }

}
