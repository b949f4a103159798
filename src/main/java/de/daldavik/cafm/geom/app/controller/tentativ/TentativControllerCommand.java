/*
 * Base class for console commands that place the tentative point. It parses up to three numeric
 * arguments as metre values, fills missing or empty ones from overridable defaults, and converts
 * the result into model coordinates of the tentative's scene panel. Subclasses call
 * getTentativControllerOptions to get the converted coordinate and call the base execute to
 * release the AccuDraw axis locks. The tentative is fetched from the support object on each use,
 * so a missing one becomes a CommandException at whichever step first needs it.
 */
package de.daldavik.cafm.geom.app.controller.tentativ;

import de.daldavik.cafm.geom.app.controller.tentativ.res.CommandResourceUtil;
import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui.AccuDrawTitledPane;
import de.daldavik.cafm.geom.scene.view.SceneViewDimension;
import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandInterpreter;
import de.daldavik.core.util.NumberUtil;

import java.util.List;
import java.util.Objects;

import javax.vecmath.Point3d;

/**
 * Abstract base class for TentativController commands.
 */
public abstract class TentativControllerCommand implements CommandInterpreter {

    private final String command;

    private final TentativControllerCommandSupport tentativControllerCommandSupport;

    public TentativControllerCommand(TentativControllerCommandSupport support, String name) {
        tentativControllerCommandSupport = Objects.requireNonNull(support);
        this.command = Objects.requireNonNull(name);
    }

    TentativControllerCommandSupport getTentativControllerCommandSupport() {
        return tentativControllerCommandSupport;
    }

    @Override
    public String getCommand() {
        return command;
    }

    @Override
    public Object execute(List<String> argv) throws CommandException {
        deSelectAccuDraw();
        return null;
    }

    protected void deSelectAccuDraw() {
        AccuDrawTitledPane.getInstance().setXFixed(false);
        AccuDrawTitledPane.getInstance().setYFixed(false);
        AccuDrawTitledPane.getInstance().setZFixed(false);
        AccuDrawTitledPane.getInstance().setEFixed(false);
    }

    /**
     * The order matters: options are created from the tentative's coordinate type, then the
     * arguments are parsed, then the metre point is converted and stored as the options'
     * coordinate.
     */
    protected TentativControllerOptions getTentativControllerOptions(List<String> arguments) throws CommandException {
        Tentativ tentativ = getTentativ();
        TentativControllerOptions tentativControllerOptions = createTentativControllerOptions(tentativ);
        Point3d point3dMeter = getPoint3dMeter(tentativControllerOptions, arguments);
        setTentativControllerOptionsCoordinate(tentativControllerOptions, tentativ, point3dMeter);
        return tentativControllerOptions;
    }

    /**
     * Callers rely on this to turn an absent tentative into a CommandException instead of a null
     * dereference.
     */
    protected Tentativ getTentativ() throws CommandException {
        Tentativ tentativ = getTentativControllerCommandSupport().getTentativ();
        if (Objects.nonNull(tentativ)) {
            return tentativ;
        } else {
            throw new CommandException(CommandResourceUtil.getString("ba578d22-142b-4beb-9706-8c4dd864b83f"));
        }
    }

    private TentativControllerOptions createTentativControllerOptions(Tentativ tentativ) throws CommandException {
        TentativControllerOptions tentativControllerOptions = new TentativControllerOptions();
        tentativControllerOptions.setTentativCoordinateType(tentativ.getTentativCoordinateType());
        return tentativControllerOptions;
    }

    /**
     * Arguments map by position to x, y and z, and any beyond three are ignored. A missing x or y
     * stays 0 from the new Point3d rather than taking the overridable default, while a missing z
     * takes the default z.
     */
    private Point3d getPoint3dMeter(TentativControllerOptions tentativControllerOptions, List<String> arguments) throws CommandException {
        Point3d point3dMeter = new Point3d();
        if (!arguments.isEmpty()) {
            point3dMeter.setX(getXValueInMeter(tentativControllerOptions, arguments.get(0)));
        }
        if (arguments.size() > 1) {
            point3dMeter.setY(getYValueInMeter(tentativControllerOptions, arguments.get(1)));
        }
        if (arguments.size() > 2) {
            point3dMeter.setZ(getZValueInMeter(arguments.get(2)));
        } else {
            point3dMeter.setZ(getDefaultZValueInMeter());
        }
        return point3dMeter;
    }

    private double getXValueInMeter(TentativControllerOptions tentativControllerOptions, String xStringValue) throws CommandException {
        return parseDouble(xStringValue, CommandResourceUtil.getString("9a139494-ae4c-450e-a563-2c32be80e2d0"), getDefaultXValue());
    }

    private double getYValueInMeter(TentativControllerOptions tentativControllerOptions, String yStringValue) throws CommandException {
        return parseDouble(yStringValue, CommandResourceUtil.getString("160732be-473b-46b1-b86c-54656fac6781"), getDefaultYValue());
    }

    private double getZValueInMeter(String zStringValue) throws CommandException {
        return parseDouble(zStringValue, CommandResourceUtil.getString("56f6885f-bbea-4773-805b-142e8a29c6a9"), getDefaultZValueInMeter());
    }

    /**
     * In the two-dimensional view the default z is divided by 100000, so a default of 500 becomes
     * 0.005; other view dimensions use the default as is.
     */
    private double getDefaultZValueInMeter() throws CommandException {
        double zValueMeter = getDefaultZValue();
        if(getTentativ().getJSceneViewPanel().getSceneViewDimension() == SceneViewDimension.TwoDimensional) {
            zValueMeter /= 100000;
        }
        return zValueMeter;
    }

    /**
     * An empty string selects the default instead of being parsed; a NaN result, whether from
     * parsing with NaN as the fallback or from a NaN default, raises CommandException carrying the
     * given message.
     */
    private double parseDouble(String stringNumberValue, String errorMessage, double defaultValue) throws CommandException {
        double numberValue;
        if(stringNumberValue.length() > 0) {
            numberValue = NumberUtil.parseDouble(stringNumberValue, Double.NaN);
        } else {
            numberValue = defaultValue;
        }
        if (Double.isNaN(numberValue)) {
            throw new CommandException(errorMessage);
        }
        return numberValue;
    }

    /**
     * The base defaults are 0; subclasses override these to fill empty arguments, for example with
     * the current tentative coordinate.
     */
    protected double getDefaultXValue() throws CommandException {
        return 0;
    }

    protected double getDefaultYValue() throws CommandException {
        return 0;
    }

    protected double getDefaultZValue() throws CommandException {
        return 0;
    }

    private void setTentativControllerOptionsCoordinate(TentativControllerOptions tentativControllerOptions, Tentativ tentativ, Point3d point3dMeter) {
        tentativControllerOptions.setCoordinate(getModelCoordinates(tentativ, point3dMeter));
    }

    /**
     * Copies the metre point so the caller's instance is untouched, scales it by 1000 and asks the
     * panel to map millimetres to world; without a panel the metre values are returned unchanged.
     * Example: (1.5,2,0) becomes (1500,2000,0) before the panel conversion.
     */
    private Point3d getModelCoordinates(Tentativ tentativ, Point3d point3dMeter) {
        Point3d modelPoint3d = new Point3d(point3dMeter);
        JSceneViewPanel<?, ?> jSceneGraphViewPanel = tentativ.getJSceneViewPanel();
        if (Objects.nonNull(jSceneGraphViewPanel)) {
            modelPoint3d.scale(1000.0D);
            modelPoint3d = jSceneGraphViewPanel.cnvMilimeterToWorld(modelPoint3d);
        }
        return modelPoint3d;
    }
}
