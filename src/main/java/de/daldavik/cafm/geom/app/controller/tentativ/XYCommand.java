package de.daldavik.cafm.geom.app.controller.tentativ;

import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui.AccuDrawTitledPane;
import de.daldavik.core.app.commands.CommandException;

import java.util.List;

/**
 * Command 'xy'
 * Sets the tentative point to the point defined by xy.
 */
public class XYCommand extends TentativControllerCommand {

    public final static String XY_COMMAND = "xy";

    public XYCommand(TentativControllerCommandSupport viewControllerCommandSupport) {
        super(viewControllerCommandSupport, XY_COMMAND);
    }

    @Override
    public Object execute(List<String> argv) throws CommandException {
        // The AccuDraw axis locks are cleared before the arguments are parsed.
        super.execute(argv); // deselect accu draw
        TentativControllerOptions tentativControllerOptions = getTentativControllerOptions(argv);
        getTentativControllerCommandSupport().setTentativPrecisionPoint(tentativControllerOptions.getCoordinate());
        // The options are returned rather than the point; their coordinate is in world
        // coordinates.
        return tentativControllerOptions;
    }

    /**
     * An empty x or y argument keeps the tentative's current value.
     */
    @Override
    protected double getDefaultXValue() throws CommandException {
        return getTentativ().getCoordinate().getX();
    }

    @Override
    protected double getDefaultYValue() throws CommandException {
        return getTentativ().getCoordinate().getY();
    }

    @Override
    protected double getDefaultZValue() throws CommandException {
        if(AccuDrawTitledPane.getInstance().isZFixed()) {
            return getTentativ().getCoordinate().getZ();
        }
        // Without a fixed Z, the view panel's z height is used.
        return getTentativ().getJSceneViewPanel().getZHeight();
    }

}
