package de.daldavik.core.app.commands;

import de.daldavik.core.ui.ribbon.RibbonAction;

/**
 * Adapter für den {@link CommandInterpreter}.
 * 
 *
 */
public class CommandInterpreterAdapter implements CommandInterpreter {

    private final RibbonAction ribbonAction;
    private final String       command;
    /**
     * The flag is stored here because the interface defaults ignore setFavorite and always report
     * false.
     */
    private boolean            favorite;
    
    /**
     * Standard-Konstruktor
     * 
     * @param ribbonAction
     *            Aktion.
     * @param command
     *            Regestrierter Kommandozeilenname.
     */
    public CommandInterpreterAdapter(RibbonAction ribbonAction, String command) {

        this.ribbonAction = ribbonAction;
        this.command = command;
    }


    /**
     *
     * {@inheritDoc}
     *
     * @see de.daldavik.core.app.commands.CommandInterpreter#getCommand()
     */
    @Override
    public String getCommand() {

        return command;
    }

    
    /**
     *
     * {@inheritDoc}
     *
     * @see de.daldavik.core.app.commands.CommandInterpreter#isFavorite()
     */
    @Override
    public boolean isFavorite() {

        return favorite;
    }

    
    /**
     *
     * {@inheritDoc}
     *
     * @see de.daldavik.core.app.commands.CommandInterpreter#setFavorite(boolean)
     */
    @Override
    public void setFavorite(boolean isFavorite) {

        this.favorite = isFavorite;
    }

    /**
     * Liefert die im Konstruktor übergebene {@link RibbonAction}.
     *
     * @see CommandInterpreter#getRibbonAbstractButton()
     */
    @Override
    public RibbonAction getRibbonAction() {

        // A non-null action makes the defaults use its "Name" for getName and build a toggle
        // button from it.
        return ribbonAction;
    }
}
