package de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.ui;

import de.daldavik.cafm.geom.app.view.JSceneViewPanel;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.Tentativ;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.TentativCoordinateType;
import de.daldavik.cafm.geom.app.view.monitor.tentativ.tools.TentativWrapper;
import de.daldavik.cafm.geom.app.view.monitor.tools.accudraw.res.AccuDrawResourceUtil;
import de.daldavik.cafm.geom.scene.entity.SceneType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.event.DocumentListener;
import javax.vecmath.Point3d;

/**
 * 
 * Ansicht der Einstellungen für das Tool AccuDraw.
 * 
 */
public class AccuDrawTitledPane extends AbstractAccuDrawUI {

    private static final long serialVersionUID = 548926561984292211L;

    /**
     * Zugeordnetes Tentativ.
     */
    private Tentativ tentativ;


    /**
     * The supplier is read on every call, so the wrapper always sees the tentativ last passed to
     * setTentativ, including null.
     */
    private final TentativWrapper tentativWrapper= new TentativWrapper(() -> tentativ);

    /**
     *  Setzt die Höhenwerte zurück, sobald "z" oder "e" abgewählt wird.
     */
    private final ItemListener resetZValuesItemListener = evt -> {
        if (evt.getStateChange() == ItemEvent.DESELECTED){
            resetZValues();
        }
    };

    /**
     *  Reagiert auf Änderungen der Koordinate "z".
     */
    private DocumentListener zDocumentListener;

    /**
     *  Reagiert auf Änderungen der Koordinate "e".
     */
    private DocumentListener eDocumentListener;


    /**
     * Listeners are registered exactly once, because the holder class creates the single instance
     * lazily on the first getInstance call.
     */
    private AccuDrawTitledPane() {
        addListeners();
    }

    public static AccuDrawTitledPane getInstance(){
        return AccuDrawTitledPaneHolder.INSTANCE;
    }

    private static class AccuDrawTitledPaneHolder {
        private static final AccuDrawTitledPane INSTANCE = new AccuDrawTitledPane();
    }

    private void addListeners(){
        addActionListeners();
        addItemListeners();
        addDocumentListener();
    }

    private void addActionListeners(){
        zResetRibbonAction.addActionListener(evt ->  resetZValues());
        eResetRibbonAction.addActionListener(evt ->  resetZValues());
    }

    private void addItemListeners(){
        zRibbonAction.addItemListener(resetZValuesItemListener);
        eRibbonAction.addItemListener(resetZValuesItemListener);
    }

    /**
     * Setzt die zuvor deaktivierten Höhenwerte zurück auf dem Stand des aktuellen Level.
     */
    public void resetZValues(){
        // The item listener is detached while z is unfixed so a DESELECTED event raised by
        // setZFixed cannot call resetZValues again; it is re-attached so a user's deselection
        // still resets.
        if (isZFixed()) {
            zRibbonAction.removeItemListener(resetZValuesItemListener);
            setZFixed(false);
            zRibbonAction.addItemListener(resetZValuesItemListener);
        }
        if (isEFixed()) {
            eRibbonAction.removeItemListener(resetZValuesItemListener);
            setEFixed(false);
            eRibbonAction.addItemListener(resetZValuesItemListener);
        }
        // z goes back to the active depth, so e = z - depth becomes 0, matching the next line.
        setZ(getActiveDepthInMeter());
        eTextField.setDoubleValue(0d);
        Optional.ofNullable(tentativ).ifPresent(ttv -> ttv.setActiveDepth());
    }

    private void addDocumentListener(){
        zTextField.getDocument().addDocumentListener(getZDocumentListener());
        eTextField.getDocument().addDocumentListener(getEDocumentListener());
    }


    @Override
    DocumentListener getZDocumentListener() {
        if (Objects.isNull(zDocumentListener)){
            zDocumentListener = new AccuDrawDocumentListener(this::zChanged);
        }
        return zDocumentListener;
    }

    /**
     * Reagiert auf änderungen des Koordinaten-Feld "Z".
     * @param newZValue Neuer Wert für die Koordinate "z".
     */
    private void zChanged(double newZValue){
        // e is the height relative to the active depth: z 2.5 with depth 1.0 gives e 1.5.
        final double newEValue = newZValue -  getActiveDepthInMeter();
        eTextField.getDocument().removeDocumentListener(getEDocumentListener());
        eTextField.setDoubleValue(newEValue);
        eTextField.getDocument().addDocumentListener(getEDocumentListener());
        // Without a tentativ or outside precision mode, a nonzero e selects the e button and a
        // zero e deselects it.
        if (Objects.isNull(tentativ) || !tentativ.isPrecision()){
            eRibbonAction.setSelected(getE() != 0);
        }
    }

    private DocumentListener getEDocumentListener() {
        if (Objects.isNull(eDocumentListener)){
            eDocumentListener = new AccuDrawDocumentListener(this::eChanged);
        }
        return eDocumentListener;
    }

    /**
     * Reagiert auf änderungen des Koordinaten-Feld "E".
     * @param newEValue Neuer Wert für die Koordinate "e".
     */
    private void eChanged(double newEValue){
        // Any nonzero e selects its button; z then follows only if e is fixed.
        eRibbonAction.setSelected(newEValue != 0);
        updateZwithE(newEValue);
    }

    /**
     * Koppelt das Tentativ an die Ansicht.
     * @param tentativ Zugeordnetes Tentativ Objekt.
     */
    @Override
    public void setTentativ(Tentativ tentativ){
        // Passing the same tentativ again does nothing; a different one re-enables z and e, but
        // only for Net scenes.
        if (!Objects.equals(this.tentativ, tentativ)) {
            this.tentativ = tentativ;
            enableZandE(tentativWrapper.getSceneGeomType() == SceneType.Net);
        }
    }

    /**
     * Aktiviert oder deaktiviert die Eingabe der Höhenangaben "z" und "e".
     * @param enable true, um die Höhenangaben freizugeben. Bei false wird die Fixierung von "e" aufgehoben.
     */
    @Override
    public void enableInstallationHeight(boolean enable){
        // Unfixing e stops updateZwithE from driving z with an offset the user can no longer edit.
        if (!enable){
            setEFixed(false);
        }
        Stream.of(zTextField, eTextField).forEach(textField -> textField.setEnabled(enable));
        Stream.of(zRibbonAction, zResetRibbonAction, eRibbonAction, eResetRibbonAction).forEach(ribbonAction -> ribbonAction.setEnabled(enable));
    }

    /**
     * Aktiviert die Koordinaten "z" und "e" nur in einer Netzansicht.
     * 
     * @param isNetView true, wenn die Szene vom Typ Net ist.
     */
    private void enableZandE(boolean isNetView){
        Stream.of(zTextField, eTextField).forEach(textField -> textField.setEnabled(isNetView));
        Stream.of(zRibbonAction, zResetRibbonAction, eRibbonAction, eResetRibbonAction).forEach(ribbonAction -> ribbonAction.setEnabled(isNetView));
        if (isNetView) {
            // Re-applies the current e so z matches the active depth of the newly set tentativ.
            updateZwithE(getE());
        }
    }

    /**
     * Aktualisiert den Wert der "z" Koordinate wenn die "e" Koordinate modifiziert wurde.
     * @param eValue neue E Koordinate in Meter.
     */
    private void updateZwithE(double eValue){
        // z = depth + e, e.g. depth 1.0 and e 0.5 give z 1.5; z is then fixed so that height is
        // kept.
        if (isEFixed()) {
            final double activeDepthInMeter = getActiveDepthInMeter();
            zTextField.setDoubleValue(activeDepthInMeter + eValue);
            setZFixed(true);
        }
    }

    /**
     * Wird aufgerufen, wenn sich die Position des Tentativpoints geändert hat.
     * @param tentativOwner Canvas Ansicht.
     * @param tentativCoordinateType Welche Koordinate wurde geändert?
     * @param newTentativPoint Modellkoordianten des neuen Tentativpoint.
     */
    @Override
    public void tentativPointChanged(JSceneViewPanel<?, ?> tentativOwner, TentativCoordinateType tentativCoordinateType, Point3d newTentativPoint) {
        // The returned point is discarded; the call only refreshes the displayed values of the
        // unfixed axes.
        getAdjustedPoint(newTentativPoint);
    }

    /**
     * Übernimmt die fixierten Koordinaten in eine Kopie des Punktes, sofern ein Tentativ zugeordnet ist.
     * Nicht fixierte Koordinaten werden in den Feldern angezeigt.
     * @param modelPoint3d Verarbeitungspunkt bevor der Linienpunkt gesetzt wird.
     * @return Manipulierter Linienpunkt nach zu hilfenahme von aktivierten AccuDraw Fixpunkten.
     */
    @Override
    public Point3d getAdjustedPoint(Point3d modelPoint3d){
        // Without a tentativ the input point is returned unchanged and no field is updated.
        Point3d point3d = modelPoint3d;
        if (Objects.nonNull(tentativ)) {
            // A copy is adjusted so the caller's point is never modified.
            point3d = new Point3d(point3d);
            adjustX(point3d);
            adjustY(point3d);
            adjustZ(point3d);
            adjustE();
        }
        return point3d;
    }

    /**
     * Übernimmt den fixierten x-Wert in den Punkt oder zeigt den x-Wert des Punktes an.
     * @param modelPoint3d Verarbeitungspunkt bevor der Linienpunkt gesetzt wird.
     */
    private void adjustX(Point3d modelPoint3d){
        if (isXFixed()){
            // Fixed values are in meters and converted to model units; an empty fixed value leaves
            // the coordinate unchanged.
            getFixedX().map(tentativWrapper::scaleMeterToModel).ifPresent(modelPoint3d::setX);
        } else {
            setX(tentativWrapper.scaleModelToMeter(modelPoint3d.getX()));
        }
    }

    /**
     * Übernimmt den fixierten y-Wert in den Punkt oder zeigt den y-Wert des Punktes an.
     * @param modelPoint3d Verarbeitungspunkt bevor der Linienpunkt gesetzt wird.
     */
    private void adjustY(Point3d modelPoint3d){
        if (isYFixed()){
            getFixedY().map(tentativWrapper::scaleMeterToModel).ifPresent(modelPoint3d::setY);
        } else {
            setY(tentativWrapper.scaleModelToMeter(modelPoint3d.getY()));
        }
    }

    /**
     * Übernimmt den fixierten z-Wert in den Punkt oder zeigt den z-Wert des Punktes an.
     * @param modelPoint3d Verarbeitungspunkt bevor der Linienpunkt gesetzt wird.
     */
    private void adjustZ(Point3d modelPoint3d){
        if (isZFixed()){
            getFixedZ().map(tentativWrapper::scaleMeterToModel).ifPresent(modelPoint3d::setZ);
        } else {
            setZ(tentativWrapper.scaleModelToMeter(modelPoint3d.getZ()));
        }
    }

    /**
     * Berechnet den Wert "e" aus "z" und der Einbauhöhe und zeigt ihn an, sofern "e" nicht fixiert ist.
     */
    @Override
    void updateE(double z){
        final double e = z - getActiveDepthInMeter();
        // The e listener is detached during the write so this programmatic update does not run
        // eChanged and re-select e or move z. Equal values are not rewritten.
        if (!isEFixed() && eTextField.isEnabled() && eTextField.getDoubleValue().doubleValue() != e){
            eTextField.getDocument().removeDocumentListener(getEDocumentListener());
            eTextField.setDoubleValue(e);
            eTextField.getDocument().addDocumentListener(getEDocumentListener());
        }
    }

    /**
     * Aktualisiert die interpretierbare Formatanweisung der Einbauhöhe.
     */
    private void adjustE(){
        if (eTextField.isEnabled()) {
            setActiveDepthFormatTooltip(getActiveDepthInMeter());
        }
    }

    /**
     * Zeigt dem Benutzer entsprechende E Werte an.
     * @param activeDepthMeter Einbauhöhe.
     */
    private void setActiveDepthFormatTooltip(double activeDepthMeter){
        // The e tooltip shows the current e, the z reset tooltip the depth that z would be reset
        // to.
        eTextField.setToolTipText(String.format(AccuDrawResourceUtil.E_FORMAT, eTextField.getDoubleValue()));
        zResetRibbonAction.putValue(Action.SHORT_DESCRIPTION, String.format(AccuDrawResourceUtil.Z_RESET, activeDepthMeter));
    }

    /**
     * Liest die Einbauhöhe aus dem aktuellen Level aus.
     * @return Einbauhöhe in Meter.
     */ 
    private double getActiveDepthInMeter() {
    	return tentativWrapper.getActiveDepthInMeter();
    }
}
