/*
 * Opens the shared configuration dialog in response to an action. When the action command carries
 * text, it first preselects the first option pane whose name starts with that text, ignoring case.
 * The pane is selected before setVisible(true) because the dialog is application modal and that
 * call blocks until the dialog closes.
 */
package de.daldavik.core.app.config;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;
import java.util.function.Predicate;

class ConfigActionListener implements ActionListener {

    @Override
    public void actionPerformed(final ActionEvent evt) {
        // The first window known to AWT is passed as owner, but it only counts on the first call,
        // since getInstance returns the existing dialog afterwards.
        final ConfigDialog configDialog = ConfigDialog.getInstance(Window.getWindows()[0]);
        preSelectOptionPane(configDialog, evt);
        configDialog.setVisible(true);
    }

    private void preSelectOptionPane(final ConfigDialog dialog, final ActionEvent actionEvent) {
        Optional.ofNullable(getActionCommand(actionEvent)).ifPresent(prefixOptionPaneName -> {
            final Predicate<ConfigOptionPane> predicateOptionPane = predicateOptionPane(prefixOptionPaneName);
            dialog.selectOptionPane(predicateOptionPane);
        });
    }

    /**
     * Returns null for a null, empty or whitespace-only command, so no pane is preselected; for
     * example "  " trims to "" and is dropped.
     */
    private String getActionCommand(final ActionEvent actionEvent) {
        return Optional.ofNullable(actionEvent.getActionCommand()).map(String::trim)
            .filter(cmd -> cmd.length() > 0).orElse(null);
    }

    /**
     * The pane name and the prefix are both lowercased, so "data" and "Data" both match a pane
     * named "Database".
     */
    private Predicate<ConfigOptionPane> predicateOptionPane(final String prefixOptionPaneName) {
        return pane -> Optional.ofNullable(prefixOptionPaneName)
            .map(prefix -> pane.getName().toLowerCase().startsWith(prefix.toLowerCase()))
            .orElse(Boolean.FALSE);
    }
}
