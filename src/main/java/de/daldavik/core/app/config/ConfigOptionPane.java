package de.daldavik.core.app.config;

import javax.swing.JComponent;

/**
 * A configuration panel for use in the {@link ConfigDialog}.
 * <p>
 * The ConfigOptionPane represents the details page of the {@link ConfigDialog} for a given item in
 * the list of options to configure.
 */
public interface ConfigOptionPane {

    /**
     * Returns the name of the config option pane.
     *
     * @return the name as shown in the list of option panes
     */
    public String getName();

    /**
     * Returns the {@link JComponent} to be rendered in the details panel of the {@link ConfigDialog}.
     * <p>
     * The UI of the JComponent shall be complete for all functional needs of this configuration.
     *
     * @return the UI of the configuration of this ConfigOptionPane
     */
    public JComponent getPane();

    /**
     * The method to check, whether the configuration in the given UI of this ConfigOptionPane is in
     * a valid state or not.
     *
     * @return The method returns {@code true}, if the current state of the option values are valid
     * and can be saved. Otherwise {@code false} is returned.
     */
    public boolean isOptionValid();

    /**
     * The method is called to set the values of the OptionPane active.
     * <p>
     * The method will only be executed if all option panes could be validated successfully.
     */
    public void apply();

    /**
     * The method is called to dismiss all entered values to be applied.
     */
    public void cancel();
}
