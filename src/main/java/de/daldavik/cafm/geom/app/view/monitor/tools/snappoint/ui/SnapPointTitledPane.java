/*
 * A single shared titled panel whose non-floating toolbar holds one toggle button per snap point,
 * all in one ButtonGroup so at most one is selected, and the first one added starts selected. Each
 * button's item listener passes its state changes to the wrapper, which relays them to listeners
 * registered on this panel with the panel as source. On selection, the listener also puts that
 * snap point's option panel into the centre region and repacks the enclosing window. The current
 * selection is always read back from the button group rather than kept in a field.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.ui;

import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.SnapPoint;
import de.daldavik.cafm.geom.app.view.monitor.tools.snappoint.res.ToolsSnapPointResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A JPanel {@link ItemSelectable} containing JToggleButtons, which are based on {@link SnapPoint}s.
 */
public class SnapPointTitledPane extends JPanel implements ItemSelectable {

    private static final long serialVersionUID = 4324303832207650435L;
    public static final Dimension ICONSIZE = new Dimension(16, 16);
    private JToolBar toolBar;
    private final ButtonGroup buttonGroup;

    /**
     * Transient and created on first use by getItemSelectableWrapper, so after deserialization a
     * new, empty wrapper is built and earlier listeners are gone.
     */
    private transient SnapPointItemSelectableWrapper itemSelectableWrapper;

    private SnapPointTitledPane() {
        super(new BorderLayout());
        this.buttonGroup = new ButtonGroup();

        // The title text comes from the bundle by key; a missing key throws here and makes the
        // holder's instance creation fail.
        setBorder(BorderFactory.createTitledBorder(ToolsSnapPointResourceUtil.getString("7e96c6bf-02b7-4526-a23a-6a4548892cd8")));

        initUi();
    }

    public static SnapPointTitledPane getInstance() {
        return SnapPointTitledPaneHolder.INSTANCE;
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialisation
     * makes that creation happen once.
     */
    private static class SnapPointTitledPaneHolder {

        private static final SnapPointTitledPane INSTANCE = new SnapPointTitledPane();
    }

    private void initUi() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        add(BorderLayout.NORTH, toolBar);
    }

    public JToggleButton addSnapPoint(SnapPoint snapPoint) {
        JToggleButton toggleButton = new SnapPointToggleButton(snapPoint);
        // The listener is attached before setSelected below, so selecting the first button already
        // fires events and installs its option panel.
        toggleButton.addItemListener(createSnapPointItemListener(snapPoint));
        buttonGroup.add(toggleButton);
        toolBar.add(toggleButton);

        // A count of 1 means this is the first button in the toolbar; selecting it gives the group
        // an initial selection, and later buttons start unselected.
        if (toolBar.getComponentCount() == 1) {
            toggleButton.setSelected(true);
        }
        return toggleButton;
    }

    private ItemListener createSnapPointItemListener(SnapPoint snapPoint) {

        // When the selection moves, the group deselects the old button first, so listeners get
        // DESELECTED for the old snap point and then SELECTED for the new one.
        return evt -> {
            getItemSelectableWrapper().fireItemStateChanged(snapPoint, evt.getStateChange());

            if (evt.getStateChange() == ItemEvent.SELECTED) {
                initSnapPointUi(snapPoint);
            }
        };
    }

    // ItemSelectable methods
    @Override
    public Object[] getSelectedObjects() {
        return getOptionalSnapPoint().map(snapPoint -> new Object[]{snapPoint}).orElse(new Object[0]);
    }

    @Override
    public void addItemListener(ItemListener l) {
        getItemSelectableWrapper().addItemListener(l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        getItemSelectableWrapper().removeItemListener(l);
    }

    private SnapPointItemSelectableWrapper getItemSelectableWrapper() {

        if (Objects.isNull(itemSelectableWrapper)) {
            // The wrapper gets this panel as event source and getOptionalSnapPoint as its
            // selection lookup, so both getSelectedObjects methods report the same snap point.
            itemSelectableWrapper = new SnapPointItemSelectableWrapper(this, this::getOptionalSnapPoint);
        }

        return itemSelectableWrapper;
    }
    // end ItemSelectable methods

    public Optional<SnapPoint> getOptionalSnapPoint() {
        return getSnapPointToggleButtons().stream()
                .filter(snapPointToggleButton -> snapPointToggleButton.isSelected())
                .findFirst()
                .map(abstractButton -> abstractButton.getSnapPoint());
    }

    public List<SnapPointToggleButton> getSnapPointToggleButtons() {

        // The cast holds because addSnapPoint is the only place that adds to the private group,
        // and it adds SnapPointToggleButtons. The list keeps insertion order.
        return Collections.list(buttonGroup.getElements())
                .stream()
                .map(SnapPointToggleButton.class::cast)
                .collect(Collectors.toList());

    }

    private void initSnapPointUi(SnapPoint snapPoint) {

        // The old option panel is removed first; otherwise BorderLayout would lay out only the new
        // one while the old one stayed a child of this panel.
        Optional.ofNullable(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER))
                .ifPresent(this::remove);

        // A snap point without an option panel leaves the centre region empty.
        Optional.ofNullable(snapPoint.getOptionPanel())
                .ifPresent(optionPanel -> add(BorderLayout.CENTER, optionPanel));

        pack();
    }

    private void pack() {
        // Does nothing while the panel is not inside a window.
        Optional.ofNullable(SwingUtilities.getWindowAncestor(this)).ifPresent(Window::pack);
    }

    public Collection<SnapPoint> getSnapPoints() {
        return Collections.list(buttonGroup.getElements())
                .stream()
                .map(abstractButton -> ((SnapPointToggleButton) abstractButton).getSnapPoint())
                .collect(Collectors.toList());
    }

    /**
     * Returns null when no button is selected, whereas getOptionalSnapPoint returns empty.
     */
    public SnapPoint getSelectedSnapPoint() {
        return Collections.list(buttonGroup.getElements())
                .stream()
                .filter(abstractButton -> abstractButton.isSelected())
                .map(abstractButton -> ((SnapPointToggleButton) abstractButton).getSnapPoint())
                .findFirst()
                .orElse(null);
    }

    /**
     * Selects each button whose snap point is an instance of classT; within the group only the
     * last match stays selected. If nothing matches, the selection is unchanged. The return value
     * is the previous selection, which may be null.
     */
    public <T extends SnapPoint> SnapPoint setSelected(Class<T> classT) {
        SnapPoint oldSnapPoint = getSelectedSnapPoint();
        
        Collections.list(buttonGroup.getElements())
                .stream()
                .filter(abstractButton -> classT.isInstance(((SnapPointToggleButton) abstractButton).getSnapPoint()))
                .forEach(abstractButton -> abstractButton.setSelected(true));
        return oldSnapPoint;
    }

}
