/*
 * Builds the block definition for a coordinate-system symbol: a named block record added to the
 * block table and filled with three short coloured leader lines, one per axis. Each leader runs
 * from (1,0,0) to (-1,0,0), takes the database defaults, a line weight and a shared transparency,
 * and is rotated into place when it is given a matrix. The class cannot be instantiated, and its
 * package-private factory is its only non-private entry point.
 */
package de.daldavik.cafm.geom.oda.view.ucs;

import com.opendesign.core.OdCmTransparency;
import com.opendesign.core.OdGeMatrix3d;
import com.opendesign.core.OdGePoint3d;
import com.opendesign.core.OdGeVector3d;
import com.opendesign.td.OdCmColor;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbEntity;
import com.opendesign.td.OdDbLeader;
import com.opendesign.td.Visibility;

import de.daldavik.cafm.geom.oda.core.constants.OdCmColorFactory;
import de.daldavik.oda.core.db.constants.OdaLineWidth;

import java.awt.Color;
import java.util.Arrays;
import java.util.Optional;

public class OdaUCSBlockTableRecord {

    public static final OdCmTransparency UCS_TRANSPARENCY = new OdCmTransparency(0.25);

    private OdaUCSBlockTableRecord() {

    }

    static OdDbBlockTableRecord createBlockTableRecord(OdDbBlockTable odDbBlockTable, String ucsSymbolName) {
        final OdDbBlockTableRecord blockTableRecord = OdDbBlockTableRecord.createObject();
        // Checks that the new record is open for write before it is named and added to the table.
        blockTableRecord.assertWriteEnabled();
        blockTableRecord.setName(ucsSymbolName);
        odDbBlockTable.add(blockTableRecord);
        // The leaders take their defaults from the table's database and are appended in the order
        // red, green, cyan.
        odDbEntitys(odDbBlockTable.database()).forEach(blockTableRecord::appendOdDbEntity);
        return blockTableRecord;
    }

    // Three axes: X unrotated, Y rotated about Z, Z rotated about Y
    private static Iterable<OdDbEntity> odDbEntitys(OdDbDatabase odDbDatabase) {
        return Arrays.asList(
                createOdDbLeader(odDbDatabase, Color.RED, null),
                createOdDbLeader(odDbDatabase, Color.GREEN, createOdGeMatrix3d(OdGeVector3d.getKZAxis(), Math.PI / 2)),
                createOdDbLeader(odDbDatabase, Color.CYAN, createOdGeMatrix3d(OdGeVector3d.getKYAxis(), -Math.PI / 2)));
    }

    /**
     * Rotation by anrad radians about the given axis through the origin, for example PI/2 about Z
     * turns the line (1,0,0)-(-1,0,0) into (0,1,0)-(0,-1,0).
     */
    private static OdGeMatrix3d createOdGeMatrix3d(OdGeVector3d odGeVector3d, double anrad) {
        final OdGeMatrix3d matrix3d = new OdGeMatrix3d();
        matrix3d.setToRotation(anrad, odGeVector3d);
        return matrix3d;
    }

    private static OdDbLeader createOdDbLeader(OdDbDatabase odDbDatabase, Color color, OdGeMatrix3d odGeMatrix3d) {
        final OdDbLeader odDbLeader = OdDbLeader.createObject();
        final OdGePoint3d startOdGePoint3d = new OdGePoint3d(1d, 0d, 0d);
        final OdGePoint3d endOdGePoint3d = new OdGePoint3d(-1d, 0d, 0d);
        final OdCmColor odCmColor = OdCmColorFactory.createOdCmColor(color);
        // Defaults are applied first, so the colour, line weight and transparency set below
        // override them.
        odDbLeader.setDatabaseDefaults(odDbDatabase);
        odDbLeader.appendVertex(startOdGePoint3d);
        odDbLeader.appendVertex(endOdGePoint3d);
        odDbLeader.setColor(odCmColor);
        odDbLeader.setVisibility(Visibility.kVisible);
        odDbLeader.setLineWeight(OdaLineWidth.JAVA_LINE_WIDTH_3.getOdaLineWidth());
        odDbLeader.setTransparency(UCS_TRANSPARENCY);
        // A null matrix leaves the leader lying along the X axis.
        Optional.ofNullable(odGeMatrix3d).ifPresent(odDbLeader::transformBy);
        return odDbLeader;
    }

}
