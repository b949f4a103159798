/*
 * Holds the process-wide selection, highlight, blink and bird's-eye settings as shared static
 * objects, which drawing code reads through the static getters. When the class is initialised, the
 * defaults from the field initialisers are overwritten in place with stored user values. On apply,
 * the settings pane writes its edits, all nine keys are persisted, and registered scene selection
 * models are told about changed selection or highlight styles. Instances act as a configuration
 * pane and hand their work to one lazily created GraphicsConfigurationOptionPane.
 */
package de.daldavik.cafm.geom.app.view.selection.config;

import de.daldavik.cafm.geom.app.controller.blink.BlinkProperties;
import de.daldavik.cafm.geom.app.view.selection.config.res.GraphicOptionsResourceUtil;
import de.daldavik.cafm.geom.app.view.selection.config.ui.GraphicsConfigurationOptionPane;
import de.daldavik.cafm.geom.j2d.model.J2DAttributes;
import de.daldavik.cafm.geom.j2d.model.J2DLineAttributes;
import de.daldavik.core.app.AppData;
import de.daldavik.core.app.AppDataFactory;
import de.daldavik.core.app.config.ConfigOptionPane;

import java.awt.Color;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GraphicOptions implements ConfigOptionPane {
    private static final J2DAttributes SELECTION_ATTRIBUTES = new J2DAttributes(Color.MAGENTA,
            new J2DLineAttributes(3, 0));
    private static final J2DAttributes HIGHLIGHT_ATTRIBUTES = new J2DAttributes(Color.MAGENTA.darker(),
            new J2DLineAttributes(3, 0));
    private static final BlinkProperties BLINK_ATTRIBUTES = new BlinkProperties(500L);
    private static final BirdsEyeAttributes BIRDS_EYE_ATTRIBUTES = new BirdsEyeAttributes(new J2DAttributes(Color.RED,
            new J2DLineAttributes(2, 0)), new J2DAttributes(new Color(255, 255, 255, 215)), false);
    private static final AppData APP_DATA = AppDataFactory.getInstance().getClassAppData(GraphicOptions.class);
    /**
     * Static initialisers run in textual order, so this support object is created before
     * loadOptions runs and takes the built-in defaults as its baseline; the first apply compares
     * against those defaults, not against the loaded values.
     */
    private static GraphicOptionsPropertyChangeSupport graphicOptionsSupport = new GraphicOptionsPropertyChangeSupport();

    private final ConfigOptionPane[] additionalConfigOptionPanes;
    private JPanel optionPane;

    static {
        // Runs once when the class is initialised, after every attribute field above has been
        // assigned, so loadOptions can change those objects in place.
        loadOptions();
    }

    public GraphicOptions(final ConfigOptionPane... configOptionPanes) {
        // A null varargs array becomes an empty array, so the pane always receives a non-null
        // array.
        additionalConfigOptionPanes = Optional.ofNullable(configOptionPanes).orElse(new ConfigOptionPane[0]);
    }

    public static GraphicOptionsPropertyChangeSupport getGraphicOptionsSupport() {
        return graphicOptionsSupport;
    }

    /**
     * read graphic (user) options from the application data
     */
    private static void loadOptions() {
        // Each key falls back to the current in-memory value, so a missing entry keeps the default
        // from the field initialiser.
        APP_DATA.loadData();
        SELECTION_ATTRIBUTES.setColor(APP_DATA.getColor("Selection.color", SELECTION_ATTRIBUTES.getColor()));
        SELECTION_ATTRIBUTES.getLineAttributes().setWidth(APP_DATA.getFloat("Selection.lineWidth", SELECTION_ATTRIBUTES.getLineAttributes().getWidth()));
        HIGHLIGHT_ATTRIBUTES.setColor(APP_DATA.getColor("Highlight.color", HIGHLIGHT_ATTRIBUTES.getColor()));
        HIGHLIGHT_ATTRIBUTES.getLineAttributes().setWidth(APP_DATA.getFloat("Highlight.lineWidth", HIGHLIGHT_ATTRIBUTES.getLineAttributes().getWidth()));
        BLINK_ATTRIBUTES.setDelay(APP_DATA.getLong("Blink.delay", BLINK_ATTRIBUTES.getDelay()));
        BIRDS_EYE_ATTRIBUTES.getFrameAttributes().setColor(APP_DATA.getColor("BirdsEye.lineColor", BIRDS_EYE_ATTRIBUTES.getFrameAttributes().getColor()));
        BIRDS_EYE_ATTRIBUTES.getFrameAttributes().getLineAttributes().setWidth(APP_DATA.getFloat("BirdsEye.lineWidth", BIRDS_EYE_ATTRIBUTES.getFrameAttributes().getLineAttributes().getWidth()));
        BIRDS_EYE_ATTRIBUTES.getAreaAttributes().setColor(APP_DATA.getColor("BirdsEye.areaColor", BIRDS_EYE_ATTRIBUTES.getAreaAttributes().getColor()));
        BIRDS_EYE_ATTRIBUTES.setShowSelection(APP_DATA.getBoolean("BirdsEye.showSelection", BIRDS_EYE_ATTRIBUTES.isShowSelection()));
    }

    /**
     * store graphic (user) options to the application data
     */
    private static void storeOptions() {
        // The stored data is loaded again before the nine keys are overwritten and the whole set
        // is written back.
        APP_DATA.loadData();
        APP_DATA.setColor("Selection.color", SELECTION_ATTRIBUTES.getColor());
        APP_DATA.setFloat("Selection.lineWidth", SELECTION_ATTRIBUTES.getLineAttributes().getWidth());
        APP_DATA.setColor("Highlight.color", HIGHLIGHT_ATTRIBUTES.getColor());
        APP_DATA.setFloat("Highlight.lineWidth", HIGHLIGHT_ATTRIBUTES.getLineAttributes().getWidth());
        APP_DATA.setLong("Blink.delay", BLINK_ATTRIBUTES.getDelay());
        APP_DATA.setColor("BirdsEye.lineColor", BIRDS_EYE_ATTRIBUTES.getFrameAttributes().getColor());
        APP_DATA.setFloat("BirdsEye.lineWidth", BIRDS_EYE_ATTRIBUTES.getFrameAttributes().getLineAttributes().getWidth());
        APP_DATA.setColor("BirdsEye.areaColor", BIRDS_EYE_ATTRIBUTES.getAreaAttributes().getColor());
        APP_DATA.setBoolean("BirdsEye.showSelection", BIRDS_EYE_ATTRIBUTES.isShowSelection());
        APP_DATA.storeData();
    }

    public static J2DAttributes getSelectionAttributes2D() {
        return SELECTION_ATTRIBUTES;
    }

    public static J2DAttributes getHighlightAttributes2D() {
        return HIGHLIGHT_ATTRIBUTES;
    }

    public static BlinkProperties getBlinkProperties() {
        return BLINK_ATTRIBUTES;
    }

    public static BirdsEyeAttributes getBirdsEyeAttributes() {
        return BIRDS_EYE_ATTRIBUTES;
    }

    @Override
    public JComponent getPane() {
        // The pane is created on first use and then reused, so edits held in it survive between
        // calls; isOptionValid, apply and cancel also create it if it does not exist yet.
        if (optionPane == null) {
            optionPane = new GraphicsConfigurationOptionPane(additionalConfigOptionPanes);
        }
        return optionPane;
    }

    @Override
    public boolean isOptionValid() {
        // This relies on GraphicsConfigurationOptionPane implementing ConfigOptionPane; otherwise
        // the cast throws.
        return ((ConfigOptionPane) getPane()).isOptionValid();
    }

    @Override
    public void apply() {
        ((ConfigOptionPane) getPane()).apply();
        // Storing and firing read the shared attribute objects, so they run after the pane's apply
        // in order to persist and report its edits.
        storeOptions();
        graphicOptionsSupport.fireGraphicOptionsPropertyChanged();
    }

    @Override
    public void cancel() {
        ((ConfigOptionPane) getPane()).cancel();
    }

    @Override
    public String getName() {
        // The display name is looked up by key in this package's resource bundle.
        return GraphicOptionsResourceUtil.getString("a9a4da7d-364b-4159-80bd-bcad8975e99b");
    }

}
