/*
 * Holds a tooltip's text, the mouse point it belongs to and the drawing-object handle it
 * describes. Two instances are equal when their handles match, whatever their text or point, so
 * the same object under a moving mouse counts as the same tooltip.
 */
package de.daldavik.cafm.geom.oda.view.tooltip;

import com.opendesign.core.OdDbHandle;

import java.awt.Point;
import java.util.Objects;

public class OdaTooltip {

    private final OdDbHandle odDbHandle;
    private final String tooltip;
    private final Point mousePoint;

    public OdaTooltip(OdDbHandle odDbHandle, String tooltip, Point mousePoint) {
        this.odDbHandle = odDbHandle;
        this.tooltip = tooltip;
        this.mousePoint = mousePoint;
    }

    public OdDbHandle getOdDbHandle() {
        return this.odDbHandle;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public Point getMousePoint() {
        return this.mousePoint;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final OdaTooltip other = (OdaTooltip) obj;
        // Compares through the other handle's 64-bit value, so a null handle on either side throws
        // NullPointerException.
        return this.odDbHandle.isEqual(other.odDbHandle.ToUInt64());
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 23 * hash + Objects.hashCode(this.odDbHandle);
        return hash;
    }

}
