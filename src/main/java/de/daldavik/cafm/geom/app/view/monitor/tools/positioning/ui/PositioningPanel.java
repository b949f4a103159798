/*
 * Swing panel that offers the two Positioning modes as toggle buttons inside one ribbon choice
 * button and reports mode changes through the ItemSelectable contract. Each mode has its own
 * RibbonAction. The action's item listener fires the change again as an ItemEvent from this panel,
 * with the Positioning as the item. setPositioning and getPositioning work directly on the
 * actions' selected flags. Listeners are kept in an EventListenerList that is created on first
 * use.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.positioning.ui;

import de.daldavik.cafm.geom.app.view.monitor.tools.positioning.Positioning;
import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonButtonGroup;
import de.daldavik.core.ui.ribbon.RibbonChoiceButton;
import de.daldavik.core.ui.ribbon.RibbonPopupWindowPosition;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class PositioningPanel extends JPanel implements ItemSelectable {
    private static final long serialVersionUID = -2027762110107701676L;

    /**
     * Field initialisers run before the constructor body, so both actions exist by the time initUi
     * selects the default mode.
     */
    private final RibbonAction relativeRibbonAction = createRibbonAction(Positioning.Relative);
    private final RibbonAction absoluteRibbonAction = createRibbonAction(Positioning.Absolute);

    private EventListenerList eventListenerList;

    public PositioningPanel() {
        initUi();
    }

    private void initUi() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        // The glue comes first and pushes the choice button to the right end of the horizontal
        // box.
        add(Box.createHorizontalGlue());
        add(createRibbonChoiceButton());

        // No outside listener can be registered yet, so this initial selection reaches none.
        setPositioning(Positioning.DEFAULT);
    }

    private RibbonChoiceButton createRibbonChoiceButton() {
        // Both toggle buttons go into the same new group, in the order Relative, Absolute.
        RibbonToggleButton[] ribbonToggleButtons = createRibbonToggleButtons(new RibbonButtonGroup());

        RibbonChoiceButton ribbonChoiceButton = new RibbonChoiceButton(RibbonPopupWindowPosition.LEFT, ribbonToggleButtons);
        ribbonChoiceButton.setTextPosition(RibbonAbstractButton.TextPosition.RIGHT);

        return ribbonChoiceButton;
    }

    private RibbonToggleButton[] createRibbonToggleButtons(RibbonButtonGroup ribbonButtonGroup) {
        return Stream.of(relativeRibbonAction, absoluteRibbonAction)
                .map(action -> {
                    RibbonToggleButton ribbonToggleButton = new RibbonToggleButton(action);
                    ribbonButtonGroup.add(ribbonToggleButton);
                    return ribbonToggleButton;
                })
                .toArray(RibbonToggleButton[]::new);
    }

    private RibbonAction createRibbonAction(Positioning p) {
        // The small icon is passed for both icon arguments, and the mode text for both text
        // arguments.
        RibbonAction ribbonAction = new RibbonAction(p.getText(), p.getSmallIcon(), p.getSmallIcon(), p.getText());

        // The lambda captures p, so each event names the mode whose action changed, together with
        // the action's state-change code.
        ribbonAction.addItemListener(evt -> fireItemStateChanged(p, evt.getStateChange()));

        return ribbonAction;
    }

    /**
     * Both flags are set explicitly. A null argument clears both, and getPositioning then returns
     * null.
     */
    public void setPositioning(Positioning p) {
        relativeRibbonAction.setSelected(p == Positioning.Relative);
        absoluteRibbonAction.setSelected(p == Positioning.Absolute);
    }

    /**
     * Relative is checked first, so it wins if both flags are set. Returns null when neither is
     * selected.
     */
    public Positioning getPositioning() {
        if (relativeRibbonAction.isSelected()) {
            return Positioning.Relative;
        }

        if (absoluteRibbonAction.isSelected()) {
            return Positioning.Absolute;
        }

        return null;
    }

    @Override
    public Object[] getSelectedObjects() {
        // Returns a one-element array with the current mode, or an empty array when none is
        // selected.
        return Optional.ofNullable(getPositioning())
                .map(p -> new Object[]{p})
                .orElse(new Object[0]);
    }

    @Override
    public void addItemListener(ItemListener l) {
        // The listener is compared by identity and is not added again if it is already present, so
        // each listener receives every event once.
        if (Arrays.stream(getEventListenerList().getListeners(ItemListener.class)).noneMatch(itemListener -> itemListener == l)) {
            getEventListenerList().add(ItemListener.class, l);
        }
    }

    @Override
    public void removeItemListener(ItemListener l) {
        getEventListenerList().remove(ItemListener.class, l);
    }

    /**
     * stateChanged is passed on unchanged from the action's event.
     */
    private void fireItemStateChanged(Positioning p, int stateChanged) {
        // The event id is ITEM_STATE_CHANGED; the item carries the Positioning.
        ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, p, stateChanged);

        // getListeners returns a new array, so listeners that add or remove themselves during
        // notification do not disturb this loop.
        for (ItemListener itemListener : getEventListenerList().getListeners(ItemListener.class)) {
            itemListener.itemStateChanged(itemEvent);
        }
    }

    /**
     * Creates the list lazily. Every read of the list goes through here, so it is never used while
     * null.
     */
    private EventListenerList getEventListenerList() {
        if (Objects.isNull(eventListenerList)) {
            eventListenerList = new EventListenerList();
        }

        return eventListenerList;
    }
}
