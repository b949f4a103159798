/*
 * Provides a small non-resizable utility dialog holding one command input field, plus a toggle
 * action that shows and hides it. The action's selected state and the dialog's visibility are kept
 * in step both ways: selecting the action shows the dialog, and hiding the dialog deselects the
 * action.
 */
package de.daldavik.core.app.commands.ui;

import de.daldavik.core.app.commands.res.CommandLineResourceUtil;
import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.Window;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Dialog to enter commands
 */
public class CommandInputDialog extends JDialog {

    private static final long serialVersionUID = -6575933567515586001L;

    private boolean firstShow = true;
    private RibbonAction cmdShow;

    public CommandInputDialog(Window owner) {
        super(owner, CommandLineResourceUtil.getString("7d5491cf-d9aa-44a5-844d-c34f43c5c4da"));

        initUi();
    }

    @Override
    protected void dialogInit() {
        super.dialogInit();
        // dialogInit runs inside the JDialog constructor, before initUi, so these settings are in
        // place before the field is added.
        setType(Type.UTILITY);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    private void initUi() {
        add(new CommandInputField(25));

        pack();
    }

    public Action getAction() {
        if (cmdShow == null) {
            cmdShow = new RibbonAction(CommandLineResourceUtil.getString("fe2ce475-014d-4fec-b871-ee2696f496ac"), "input-keyboard.svg", CommandLineResourceUtil.getString("4f218004-a26e-4eb4-924c-bed0e563536d"));
            // The item listener maps the toggle state straight to visibility: selected shows the
            // dialog, deselected hides it.
            cmdShow.addItemListener(evt -> setVisible(evt.getStateChange() == ItemEvent.SELECTED));
        }

        return cmdShow;
    }

    @Override
    public void setVisible(boolean visible) {
        // Centering over the owner happens only on the first call, so later positions chosen by
        // the user are kept.
        if (firstShow) {
            firstShow = false;
            setLocationRelativeTo(getOwner());
        }

        super.setVisible(visible);

        // Closing with the window button also ends up here through HIDE_ON_CLOSE, so the toggle is
        // deselected as well.
        if (!visible && cmdShow != null) {
            cmdShow.setSelected(false);
        }
    }
}
