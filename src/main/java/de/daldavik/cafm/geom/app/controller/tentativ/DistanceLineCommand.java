/*
 * Moves the current tentative point by an offset read from the command arguments and hands the
 * result on as the new precision point. The tentative coordinate is read before the base execute
 * clears the AccuDraw axis locks, and then the offset, already converted to model coordinates by
 * the base class, is added to it.
 */
package de.daldavik.cafm.geom.app.controller.tentativ;

import de.daldavik.cafm.math.Math2D;
import de.daldavik.core.app.commands.CommandException;

import java.util.List;

import javax.vecmath.Point3d;

/**
 * Command 'dl'
 * The next point defined by xy is relative to the tentative point.
 */
public class DistanceLineCommand extends TentativControllerCommand {

    public final static String DISTANCE_LINE_COMMAND = "dl";

    public DistanceLineCommand(TentativControllerCommandSupport viewControllerCommandSupport) {
        super(viewControllerCommandSupport, DISTANCE_LINE_COMMAND);
    }

    @Override
    public Object execute(List<String> argv) throws CommandException {
        Point3d tentativPoint3d = getTentativ().getCoordinate();
        super.execute(argv); // deselect accu draw
        return getTentativPoint3d(tentativPoint3d, argv);
    }

    private Point3d getTentativPoint3d(Point3d tentativPoint3d, List<String> arguments) throws CommandException {
        TentativControllerOptions tentativControllerOptions = getTentativControllerOptions(arguments);
        // For example, if the offset converts to (1,2,0) model units, a tentative point at (2,3,0)
        // becomes (3,5,0), and that same Point3d instance is stored and returned.
        Point3d added = Math2D.add(tentativPoint3d, tentativControllerOptions.getCoordinate());
        tentativPoint3d.setX(added.getX());
        tentativPoint3d.setY(added.getY());
        tentativPoint3d.setZ(added.getZ());
        getTentativControllerCommandSupport().setTentativPrecisionPoint(tentativPoint3d);
        return tentativPoint3d;
    }

}
