/*
 * Holds the result of parsing one tentative command: the converted coordinate, the angle unit and
 * the coordinate type copied from the tentative. The defaults are the origin, degrees and
 * CARTESIAN.
 */
package de.daldavik.cafm.geom.app.controller.tentativ;

import de.daldavik.cafm.geom.app.controller.tentativ.res.CommandResourceUtil;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativCoordinateType;
import de.daldavik.core.app.commands.CommandException;

import javax.vecmath.Point3d;

class TentativControllerOptions {

    private Point3d coordinate = new Point3d();

    private boolean radians = false;

    private TentativCoordinateType tentativCoordinateType = TentativCoordinateType.CARTESIAN;

    public Point3d getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Point3d coordinate) {
        // Stores the given reference without copying it, so later changes to that Point3d show
        // through here.
        this.coordinate = coordinate;
    }

    /**
     * A digit means there is no unit prefix, so nothing changes and false is returned. 'r' selects
     * radians and 'd' degrees, both returning true; any other non-digit character raises
     * CommandException. For example, '5' returns false, while 'd' sets radians to false and
     * returns true.
     */
    public boolean setAngleUnit(char shortcut) throws CommandException {
        if (!Character.isDigit(shortcut)) {
            if (shortcut != 'r'  && shortcut != 'd') {
                throw new CommandException(CommandResourceUtil.getString("c247d875-3c09-430d-b7ce-9fff6c035a94"));
            }
            setRad(shortcut == 'r');
            return true;
        }
        return false;
    }

    public boolean isRad() {
        return radians;
    }

    public void setRad(boolean rad) {
        this.radians = rad;
    }

    public TentativCoordinateType getTentativCoordinateType() {
        return tentativCoordinateType;
    }

    public void setTentativCoordinateType(TentativCoordinateType type) {
        this.tentativCoordinateType = type;
    }

}
