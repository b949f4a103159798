/*
 * Handles the "config" command by firing a shared ribbon action that opens the configuration
 * dialog. The action is built once in a static initializer and is also handed out by
 * ConfigDialog.getConfigAction. execute passes its first argument on as the action command, which
 * ConfigActionListener uses to preselect a pane.
 */
package de.daldavik.core.app.config;

import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandInterpreter;
import de.daldavik.core.app.config.res.ConfigResourceUtil;
import de.daldavik.core.ui.ribbon.RibbonAction;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * The command interpreter for the {@code config} sub command.
 */
public class ConfigCommandInterpreter implements CommandInterpreter {

    private static final String CONFIG_COMMAND_LINE = "config";
    static final RibbonAction CONFIG_ACTION;

    static {
        CONFIG_ACTION = new RibbonAction(
            ConfigResourceUtil.getString("8cb097fb-2678-458a-91c8-1a1714224cd8"),
            "preferences-system.svg",
            ConfigResourceUtil.getString("21b1e6c2-dc79-4c64-a490-43a240f32153"));
        // Attaching ConfigActionListener is what makes firing this action open the dialog.
        CONFIG_ACTION.addActionListener(new ConfigActionListener());
    }

    @Override
    public String getCommand() {
        return CONFIG_COMMAND_LINE;
    }

    @Override
    public Object execute(final List<String> argv) throws CommandException {
        CONFIG_ACTION.actionPerformed(createActionEvent(argv));
        return null;
    }

    /**
     * Only the first argument is used: for ["data", "x"] the command is "data", which preselects a
     * pane whose name starts with "data" ignoring case. With no arguments the command is null and
     * nothing is preselected.
     */
    private ActionEvent createActionEvent(final List<String> arguments) {
        return new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
            arguments.stream().findFirst().orElse(null));
    }
}
