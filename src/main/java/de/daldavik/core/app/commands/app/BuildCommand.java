/*
 * Shows a message dialog with the current version and build date and time when the "build" command
 * runs; every caller of getInstance gets the one instance held by the nested holder class, which
 * the JVM creates on first access.
 */
package de.daldavik.core.app.commands.app;

import de.daldavik.core.app.Application;
import de.daldavik.core.app.Version;
import de.daldavik.core.app.commands.CommandException;
import de.daldavik.core.app.commands.CommandInterpreter;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * CommandLine: <code>build</code>
 */
public class BuildCommand implements CommandInterpreter {

    private static final String BUILD_CMD_NAME = "build";

    private BuildCommand() {
    }

    public static BuildCommand getInstance() {
        return BuildCommandHolder.INSTANCE;
    }

    @Override
    public String getCommand() {
        return BUILD_CMD_NAME;
    }

    @Override
    public Object execute(List<String> argv) throws CommandException {
        // The arguments are ignored and the result is always null, so the command only has a
        // visible effect.
        showBuild();
        return null;
    }

    private void showBuild() {
        String build = String.format("Version: %s, Build: %s", Version.getCurrentVersion().getVersionString(), Application.getInstance().getBuildDateTime());
        // When the application has no main frame, the empty Optional becomes null and JOptionPane
        // falls back to its default frame.
        JOptionPane.showMessageDialog(Application.getInstance().getMainFrame().orElse(null), build, "Build", JOptionPane.INFORMATION_MESSAGE);
    }

    private static class BuildCommandHolder {

        /**
         * Singleton approach: initialization-on-demand holder
         */
        private static final BuildCommand INSTANCE = new BuildCommand();
    }
}
