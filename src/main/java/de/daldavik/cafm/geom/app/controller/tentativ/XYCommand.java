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
        // The arguments are parsed before the AccuDraw axis locks are cleared, so a locked Z still
        // supplies the default z. If parsing throws, the locks stay as they were.
        TentativControllerOptions tentativControllerOptions = getTentativControllerOptions(argv);
        super.execute(argv); // deselect accu draw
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
