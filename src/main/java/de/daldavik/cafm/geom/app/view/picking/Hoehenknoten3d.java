/*
 * Carries a 3D point together with the block table record name it came from, so pick results can
 * tell NODEG and NODEO points apart.
 */
package de.daldavik.cafm.geom.app.view.picking;

import java.util.Objects;

import javax.vecmath.Point3d;

public class Hoehenknoten3d extends Point3d {

    private static final long serialVersionUID = 5225817811987154435L;
    private final String blockTableRecordName;

    public Hoehenknoten3d(String blockTableRecordName, Point3d point3d) {
        super(point3d);
        this.blockTableRecordName = blockTableRecordName;
    }

    public boolean isNodeg() {
        return Objects.equals(blockTableRecordName, "NODEG");
    }

    public boolean isNodeo() {
        return Objects.equals(blockTableRecordName, "NODEO");
    }

    /**
     * Builds the copy through the constructor, so the clone keeps this subtype and its record name
     * along with the coordinates.
     */
    @Override
    public Object clone() {
        return new Hoehenknoten3d(blockTableRecordName, this);
    }
}
