/*
 * Swing base panel for AccuDraw: a titled form with rows for X, Y and Z, a separator, then an E
 * row. Each row has a toggle action whose selection means the axis value is fixed, plus a
 * coordinate field. The Z and E toggles mirror each other through item listeners, and only their
 * rows carry undo-icon reset buttons. X and Y get invisible spacers of the same size so the fields
 * line up. Subclasses supply how E follows a new Z and the Z field's document listener. setX, setY
 * and setZ overwrite only free axes, and getFixedX, getFixedY and getFixedZ return a value only
 * for fixed axes.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui;

import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.AccuDraw;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.res.AccuDrawResourceUtil;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.DocumentListener;

abstract class AbstractAccuDrawUI extends JPanel implements AccuDraw {

    private static final long serialVersionUID = 9143422269916466694L;

    /**
     * Column width for the X, Y and Z fields; the E field is obtained from ECoordinateFieldFactory
     * and does not receive this value here.
     */
    static final int NUM_COLUMNS = 6;

    /**
     * The third argument uses the same resource key as the X field's tooltip set in
     * addXComponents. Y and Z follow the same pattern.
     */
    final RibbonAction xRibbonAction = new RibbonAction(AccuDrawResourceUtil.X, null, AccuDrawResourceUtil.getString("f577289f-f0c9-449a-b595-bd0b172ab2c2"));
    final AccudDrawCoordinateField xTextField = new AccudDrawCoordinateField(NUM_COLUMNS);

    final RibbonAction yRibbonAction = new RibbonAction(AccuDrawResourceUtil.Y, null, AccuDrawResourceUtil.getString("cad83e4a-b65e-4bc3-9d34-3f993571f2c8"));
    final AccudDrawCoordinateField yTextField = new AccudDrawCoordinateField(NUM_COLUMNS);

    final RibbonAction zRibbonAction = new RibbonAction(AccuDrawResourceUtil.Z, null, AccuDrawResourceUtil.getString("cce12e75-41ac-460b-a0ae-8c21871208b9"));
    final AccudDrawCoordinateField zTextField = new AccudDrawCoordinateField(NUM_COLUMNS);

    final RibbonAction eRibbonAction = ECoordinateFieldFactory.getInstance().getERibbonAction();
    final AccudDrawCoordinateField eTextField = ECoordinateFieldFactory.getInstance().getETextField();

    /**
     * The Z reset action has no tooltip text, unlike the E reset action below.
     */
    final RibbonAction zResetRibbonAction = new RibbonAction("", "edit-undo.svg", null);
    /**
     * Field initialisers run before the constructor body, so both reset buttons exist before
     * initUi uses zResetRibbonButton's preferred size for the X and Y spacers.
     */
    private final RibbonButton zResetRibbonButton = createResetButton(zResetRibbonAction);

    final RibbonAction eResetRibbonAction = new RibbonAction("", "edit-undo.svg", AccuDrawResourceUtil.getString("22efc58a-f089-4076-9930-641f69ed6691"));
    private final RibbonButton eResetRibbonButton = createResetButton(eResetRibbonAction);

    AbstractAccuDrawUI() {
        super(new RiverLayout(3, 5));

        initUi();
    }

    private void initUi() {

        setBorder(BorderFactory.createTitledBorder(AccuDrawResourceUtil.getString("72410849-06de-4cef-b61a-234bc484db74")));
        addXComponents();
        addYComponents();
        addZComponents();

        // The separator sets the X, Y and Z rows apart from the E row.
        add("br hfill", new JSeparator());

        addEComponents();

        // A 3x3 rigid area after the E row pads the bottom of the panel.
        add("br hfill", Box.createRigidArea(new Dimension(3,3)));
    }

    private RibbonButton createResetButton(RibbonAction resetAction) {
        RibbonButton ribbonButton = new RibbonButton(resetAction);
        // Icon only; both reset actions carry empty text.
        ribbonButton.setTextPosition(RibbonAbstractButton.TextPosition.NONE);
        return ribbonButton;
    }

    private void addXComponents() {
        add(new RibbonToggleButton(xRibbonAction));
        add("tab hfill", xTextField);
        // An invisible spacer the size of the Z reset button keeps the X field as wide as the Z
        // and E fields, which sit beside a real button.
        add(Box.createRigidArea(zResetRibbonButton.getPreferredSize()));
        xTextField.setToolTipText(AccuDrawResourceUtil.getString("f577289f-f0c9-449a-b595-bd0b172ab2c2"));

        xTextField.addKeyListener(new KeyTypedActionTrigger(xRibbonAction));
    }

    private void addYComponents() {
        add("br", new RibbonToggleButton(yRibbonAction));
        add("tab hfill", yTextField);
        add(Box.createRigidArea(zResetRibbonButton.getPreferredSize()));
        yTextField.setToolTipText(AccuDrawResourceUtil.getString("cad83e4a-b65e-4bc3-9d34-3f993571f2c8"));

        yTextField.addKeyListener(new KeyTypedActionTrigger(yRibbonAction));
    }

    private void addZComponents() {
        // E wird zusammen mit Z fixiert bzw. freigegeben
        zRibbonAction.addItemListener(evt -> eRibbonAction.setSelected(evt.getStateChange() == ItemEvent.SELECTED));

        add("br", new RibbonToggleButton(zRibbonAction));
        add("tab hfill", zTextField);
        // Z is the only coordinate row with a visible reset button; E gets its own in
        // addEComponents.
        add(zResetRibbonButton);
        zTextField.setToolTipText(AccuDrawResourceUtil.getString("cce12e75-41ac-460b-a0ae-8c21871208b9"));

        zTextField.addKeyListener(new KeyTypedActionTrigger(zRibbonAction));
    }

    private void addEComponents() {
        // Z wird zusammen mit E fixiert bzw. freigegeben
        eRibbonAction.addItemListener(evt -> zRibbonAction.setSelected(evt.getStateChange() == ItemEvent.SELECTED));

        add("br", new RibbonToggleButton(eRibbonAction));
        add("tab hfill", eTextField);
        add(eResetRibbonButton);
        // The tooltip uses the same key as AccuDrawResourceUtil.E_FORMAT. Unlike X, Y and Z, this
        // field gets no KeyTypedActionTrigger.
        eTextField.setToolTipText(AccuDrawResourceUtil.getString("c82ba687-167d-44dc-8f12-b03d279ce8db"));
    }

    @Override
    public void setXFixed(boolean fix) {
        setFixed(xRibbonAction, fix);
    }

    @Override
    public void setYFixed(boolean fix) {
        setFixed(yRibbonAction, fix);
    }

    @Override
    public void setZFixed(boolean fix) {
        setFixed(zRibbonAction, fix);
    }

    @Override
    public void setEFixed(boolean fix) {
        setFixed(eRibbonAction, fix);
    }

    /**
     * Enables a disabled action only for the duration of setSelected, then disables it again, so
     * the enabled state callers see is unchanged.
     */
    private void setFixed(RibbonAction ribbonAction, boolean fix) {
        boolean enabled = ribbonAction.isEnabled();
        if (!enabled) {
            ribbonAction.setEnabled(true);
        }
        ribbonAction.setSelected(fix);
        if (!enabled) {
            ribbonAction.setEnabled(false);
        }
    }

    @Override
    public boolean isXFixed() {
        return xRibbonAction.isSelected();
    }

    @Override
    public boolean isYFixed() {
        return yRibbonAction.isSelected();
    }

    @Override
    public boolean isZFixed() {
        return zRibbonAction.isSelected();
    }

    @Override
    public boolean isEFixed() {
        return eRibbonAction.isSelected();
    }

    /**
     * A fixed axis keeps the value the user entered; for example, with X fixed at 2.0, setX(5.0)
     * leaves 2.0. An equal value is not written back, which avoids rewriting the field.
     */
    void setX(double x) {
        if (!xRibbonAction.isSelected()) {
            if (xTextField.getDoubleValue() != x) {
                xTextField.setDoubleValue(x);
            }
        }
    }

    void setY(double y) {
        if (!yRibbonAction.isSelected()) {
            if (yTextField.getDoubleValue() != y) {
                yTextField.setDoubleValue(y);
            }
        }
    }

    /**
     * Same rule as setX, except that E is also recomputed from the new z while the Z listener is
     * detached.
     */
    void setZ(double z) {
        if (!zRibbonAction.isSelected()) {
            if (zTextField.getDoubleValue() != z) {
                // um Listener-Dauerschleife zu vermeiden, wird z mit einem Abschalten des 
                // einschlägten Listeners gesetzt.
                zTextField.getDocument().removeDocumentListener(getZDocumentListener());

                zTextField.setDoubleValue(z);
                updateE(z);

                zTextField.getDocument().addDocumentListener(getZDocumentListener());

            }
        }
    }

    /**
     * Called with the new z after the Z field has been set and before the Z document listener is
     * attached again.
     */
    abstract void updateE(double z);

    /**
     * Must return the same instance on every call. Otherwise setZ's removal misses the registered
     * listener and the re-add registers a second one.
     */
    abstract DocumentListener getZDocumentListener();

    /**
     * Returns the field's value whether or not Z is fixed; getE below does the same.
     */
    double getZ() {
        return zTextField.getDoubleValue();
    }

    double getE() {
        return eTextField.getDoubleValue();
    }

    Optional<Double> getFixedX() {
        return getFixed(xRibbonAction, xTextField);
    }

    Optional<Double> getFixedY() {
        return getFixed(yRibbonAction, yTextField);
    }

    Optional<Double> getFixedZ() {
        return getFixed(zRibbonAction, zTextField);
    }

    /**
     * Returns the field's value only when the toggle is selected. For example, X fixed at 1.5
     * gives Optional[1.5], while a free X gives empty whatever the field shows.
     */
    private Optional<Double> getFixed(RibbonAction ribbonAction, AccudDrawCoordinateField coordinateField) {
        Double value = null;
        if (ribbonAction.isSelected()) {
            value = coordinateField.getDoubleValue();
        }
        return Optional.ofNullable(value);
    }
}
