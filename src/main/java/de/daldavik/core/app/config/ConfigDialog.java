/*
 * Shows a modal dialog with a name-sorted list of registered configuration panes, the selected
 * pane's component in a details area, and apply and cancel buttons below. Panes are kept in static
 * fields, so they can be registered or removed before the single dialog instance exists, and later
 * changes still reach it. Selecting a list entry swaps the details component. Apply validates
 * every listed pane, then applies each one and hides the dialog. Cancel, the close button and
 * closing the window all call cancel on each pane and hide the dialog. A failure in one pane's
 * apply or cancel is logged and does not stop the others.
 */
package de.daldavik.core.app.config;

import de.daldavik.core.app.config.res.ConfigIcon;
import de.daldavik.core.app.config.res.ConfigResourceUtil;
import de.daldavik.core.ui.pane.DisabledGlassPane;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.WindowUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/**
 * The App configuration dialog.
 * <p>
 * In this dialog several available configuration panels are listed. Selecting one of them shows the
 * details of the corresponding configuration, that can be changed.
 */
public class ConfigDialog extends JDialog {

    private static final long serialVersionUID = 8530718062249764145L;
    /**
     * Created lazily by getInstance and then reused, so the owner window given on the first call
     * stays the owner.
     */
    private static ConfigDialog INSTANCE;

    /**
     * Stays null until the first pane is added; it is kept sorted by name and copied into the list
     * model after each change.
     */
    private static List<ConfigOptionPane> optionPanes = null;
    /**
     * Validation, apply and cancel walk over this model, not over optionPanes.
     */
    private static final DefaultListModel<ConfigOptionPane> optionPaneListModel = new DefaultListModel<>();
    private static final JList<ConfigOptionPane> optionPaneList = new JList<>(optionPaneListModel);

    private final RibbonAction applyRibbonAction;
    private final RibbonAction cancelRibbonAction;

    /**
     * Private; instances come only from getInstance.
     */
    private ConfigDialog(final Window ownerWindow) {
        super(ownerWindow, ModalityType.APPLICATION_MODAL);
        applyRibbonAction = new RibbonAction(
            ConfigResourceUtil.getString("022dc45e-419a-4394-a8d4-f68172e34163"),
            ConfigIcon.Apply.getIcon(ImgSize.SMALL), ConfigIcon.Apply.getIcon(ImgSize.SMALL),
            ConfigResourceUtil.getString("022dc45e-419a-4394-a8d4-f68172e34163"));
        cancelRibbonAction = new RibbonAction(
            ConfigResourceUtil.getString("56cebafc-82f3-4ae7-b191-31e4e7463c2a"),
            ConfigIcon.Not.getIcon(ImgSize.SMALL), ConfigIcon.Not.getIcon(ImgSize.SMALL),
            ConfigResourceUtil.getString("56cebafc-82f3-4ae7-b191-31e4e7463c2a"));
        initUi();
    }

    static ConfigDialog getInstance(final Window ownerWindow) {
        if (Objects.isNull(INSTANCE)) {
            INSTANCE = new ConfigDialog(ownerWindow);
        }
        return INSTANCE;
    }

    /**
     * Runs inside the JDialog constructor, before this class's action fields are assigned, so it
     * only sets up things that need no fields; the parts that use the actions are built later in
     * initUi.
     */
    @Override
    protected void dialogInit() {
        super.dialogInit();
        setLayout(new BorderLayout());
        setTitle(ConfigResourceUtil.getString("5ce9cab7-4162-4c04-b8db-f161d0250b74"));
        setType(Type.UTILITY);
        // Hiding rather than disposing keeps the single instance usable for the next opening.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        WindowUtil.closeJDialogWithEscape(this);
        // Routes window closing through cancel, so panes discard their edits just as they do with
        // the cancel button.
        addWindowListener(createWindowListener());
        getRootPane().setGlassPane(new DisabledGlassPane());
    }

    private void initUi() {
        final JPanel detailsPanel = createDetailsPanel();
        final JScrollPane jScrollPane = new JScrollPane(detailsPanel);
        final JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(optionPaneList),
            jScrollPane);
        jScrollPane.setBorder(null);
        getContentPane().add(jSplitPane, BorderLayout.CENTER);

        getContentPane().add(BorderLayout.SOUTH, createActionPanel());

        optionPaneList.setCellRenderer(new OptionPaneListRenderer(
            () -> (Icon) getConfigAction().getValue(Action.SMALL_ICON)
        ));
        WindowUtil.pack(this);
    }

    private JPanel createDetailsPanel() {
        final JPanel detailsPanel = new JPanel(new BorderLayout());
        optionPaneList.addListSelectionListener(createOptionPaneListSelectionListener(detailsPanel));
        return detailsPanel;
    }

    private ListSelectionListener createOptionPaneListSelectionListener(final JPanel detailsPanel) {
        return evt -> {
            // Ignores the intermediate events of a selection that is still changing and reacts
            // only to the final one.
            if (!evt.getValueIsAdjusting()) {
                // The old details component is removed first, so at most one pane sits in the
                // center; with no selection the area is left empty.
                Optional.ofNullable(((BorderLayout) detailsPanel.getLayout()).getLayoutComponent(BorderLayout.CENTER))
                    .ifPresent(detailsPanel::remove);

                Optional.ofNullable(optionPaneList.getSelectedValue()).map(ConfigOptionPane::getPane)
                    .ifPresent(optionPane -> {
                        // Resets the pane's UI delegates to the current look and feel before it is
                        // added, because a pane kept outside the component hierarchy does not take
                        // part in look and feel updates applied to the visible windows.
                        SwingUtilities.updateComponentTreeUI(optionPane);
                        detailsPanel.add(BorderLayout.CENTER, optionPane);
                    });

                // Needed because components were swapped after layout; without it the old pane
                // could stay on screen.
                detailsPanel.revalidate();
                detailsPanel.repaint();
            }
        };
    }

    private JPanel createActionPanel() {
        final JPanel actionPanel = new JPanel(new BorderLayout());
        actionPanel.add(BorderLayout.EAST, createActionButtonPanel());
        return actionPanel;
    }

    private JPanel createActionButtonPanel() {
        final JPanel actionButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        actionButtonPanel.add(new JButton(applyRibbonAction));
        // The listeners are attached to the actions rather than the buttons, so anything that
        // fires these actions triggers apply or cancel.
        applyRibbonAction.addActionListener(evt -> apply());
        actionButtonPanel.add(new JButton(cancelRibbonAction));
        cancelRibbonAction.addActionListener(evt -> cancel());
        return actionButtonPanel;
    }

    private WindowListener createWindowListener() {
        return new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                cancel();
            }
        };
    }

    public static Action getConfigAction() {
        return ConfigCommandInterpreter.CONFIG_ACTION;
    }

    /**
     * Selects the first option pane, that fulfills the test of the {@code predicateOptionPane}. If
     * none does, the first pane of the list is selected.
     *
     * @param predicateOptionPane the test the option pane to be selected has to fulfill.
     */
    void selectOptionPane(final Predicate<ConfigOptionPane> predicateOptionPane) {
        final int index = getListIndexOfOptionPane(predicateOptionPane);
        // Guards the empty list: there the fallback index 0 is out of range and nothing is
        // selected.
        if (index >= 0 && index < optionPaneList.getModel().getSize()) {
            optionPaneList.setSelectedIndex(index);
        }
    }

    private int getListIndexOfOptionPane(final Predicate<ConfigOptionPane> predicateOptionPane) {
        // Returns the first matching index, or 0 when none matches. For example, with panes
        // "Database" and "Display", the prefix "disp" yields 1 and "xyz" yields 0.
        return IntStream.range(0, optionPaneList.getModel().getSize())
            .filter(index -> predicateOptionPane.test(optionPaneList.getModel().getElementAt(index)))
            .findFirst()
            .orElse(0);
    }

    /**
     * Adds the given {@code optionPane} to the list of optionPanes and updates the UI.
     *
     * @param optionPane the new pane, that has to be added to the list.
     */
    public static void addConfigOptionPane(final ConfigOptionPane optionPane) {
        if (Objects.isNull(optionPanes)) {
            optionPanes = new ArrayList<>(2);
        }
        optionPanes.add(optionPane);
        // Sorts by name ignoring case after each add, so "display", "Database", "apps" become
        // "apps", "Database", "display".
        Collections.sort(optionPanes, (final ConfigOptionPane op1, final ConfigOptionPane op2) -> Objects.compare(
            op1.getName(), op2.getName(), String.CASE_INSENSITIVE_ORDER));
        updateOptionPaneList();
    }

    /**
     * Removes the given optionPane from the dialog.
     *
     * @param optionPane the pane to be removed
     */
    public static void removeOptionPane(final ConfigOptionPane optionPane) {
        Optional.ofNullable(optionPanes).ifPresent(list -> list.remove(optionPane));
        updateOptionPaneList();
    }

    private static void updateOptionPaneList() {
        // keep selection
        final ConfigOptionPane selectedConfigOptionPane = optionPaneList.getSelectedValue();
        // Clearing the model also clears the selection, which makes the selection listener empty
        // the details area. Restoring the selection below puts the same pane back; if that pane
        // was removed, nothing stays selected.
        optionPaneListModel.removeAllElements();
        optionPanes.forEach(optionPaneListModel::addElement);
        optionPaneList.setSelectedValue(selectedConfigOptionPane, true);
    }

    private void cancel() {
        // Walks a snapshot of the model's elements. Each pane's cancel runs in its own try, so one
        // failing pane neither stops the others from discarding their edits nor keeps the dialog
        // from hiding.
        Collections.list(optionPaneListModel.elements()).forEach(optionPane -> {
            try {
                optionPane.cancel();
            } catch (final Exception ex) {
                Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        setVisible(false);
    }

    /**
     * Returns true when the dialog ended up hidden, which happens only if every pane validated;
     * otherwise the dialog stays open with nothing applied.
     */
    private boolean apply() {
        if (allOptionPanesValid()) {
            WindowUtil.disableJDialog(this);
            applyAllOptionPanes();
            WindowUtil.enableJDialog(this);
            setVisible(false);
        }
        return !isVisible();
    }

    private boolean allOptionPanesValid() {
        // allMatch stops at the first invalid pane, so only that pane is logged and later panes
        // are not asked.
        return streamOptionPanes().allMatch(configOptionPane -> {
            final boolean isOptionValid = configOptionPane.isOptionValid();
            if (!isOptionValid) {
                Logger.getLogger(ConfigDialog.class.getName()).log(Level.INFO, "Option {0} is not valid!",
                    new Object[]{configOptionPane.getName()});
            }
            return isOptionValid;
        });
    }

    private void applyAllOptionPanes() {
        // Runs only after all panes validated; an exception from one pane is logged and the
        // remaining panes are still applied.
        streamOptionPanes().forEach(optionPane -> {
            try {
                optionPane.apply();
            } catch (final Exception ex) {
                Logger.getLogger(ConfigDialog.class.getName()).log(Level.SEVERE, ex.getLocalizedMessage(), ex);
            }
        });
    }

    private Stream<ConfigOptionPane> streamOptionPanes() {
        // Reads the list model by index, so panes are taken in their displayed, name-sorted order.
        return IntStream.range(0, optionPaneListModel.size()).mapToObj(optionPaneListModel::elementAt);
    }
}
