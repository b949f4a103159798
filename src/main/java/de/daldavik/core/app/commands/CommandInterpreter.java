package de.daldavik.core.app.commands;

import de.daldavik.core.ui.ribbon.RibbonAbstractButton;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonToggleButton;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Interface für den Kommandointerpreter.
 * 
 *
 */
@FunctionalInterface
public interface CommandInterpreter extends Comparable<CommandInterpreter>{

    /**
     * 
     * @return Kommandoname
     */
    String getCommand();

    /**
     * Standardausführung.
     * sollte überschrieben werden.
     * 
     * <ul>
     * <li>aktiviert den verknüpften {@link de.daldavik.core.ui.ribbon.RibbonToggleButton}</li>
     * </ul>
     * 
     * @param argv
     *            Parameter
     * @return Ergebnis
     * @throws CommandException
     */
    default Object execute(List<String> argv) throws CommandException {
        
        // Only a RibbonToggleButton is selected; other button types are left untouched.
        Optional.ofNullable(getRibbonAbstractButton())
                .ifPresent(ribbonAbstractButton -> {
                    
                    if (ribbonAbstractButton instanceof RibbonToggleButton) {
                        ((RibbonToggleButton)ribbonAbstractButton).setSelected(true);
                    }
                });
        
        return null;
    }


    /**
     * 
     * @return {@link RibbonAbstractButton}
     * @see #getRibbonAction()
     */
    default RibbonAbstractButton getRibbonAbstractButton() {
        // Builds a new RibbonToggleButton from the action on every call. Returns null when there
        // is no action.
        return Optional.ofNullable(getRibbonAction())
                       .map(RibbonToggleButton::new)
                       .orElse(null);
    }


    /**
     * 
     * @return {@link RibbonAction}
     */
    default RibbonAction getRibbonAction() {
       
        return null;
    }


    /**
     * vergleicht die Namen bevorzugt über {@link #getRibbonAction()}.
     *
     * @see {@link Comparable#compareTo(Object)}
     */
    @Override
    default int compareTo(CommandInterpreter other) {
        
        // Sorts by display name, ignoring case. The same instance or two null names compare as 0.
        return Objects.compare(getName(), other.getName(), String.CASE_INSENSITIVE_ORDER);
    }
    
    
    /**
     * 
     * @return Name des (Funktions-) Buttons
     */
    default String getName() {
        
        // Uses the action's "Name" value when present, otherwise the command. "-\n" is removed and
        // other line breaks become spaces: "Kom-\nmando" gives "Kommando" and "Neu\nladen" gives
        // "Neu laden". A "Name" that is not a String throws ClassCastException.
        return ((String)Optional.ofNullable(getRibbonAction())
                .map(ribbonAction -> ribbonAction.getValue("Name"))
                .filter(Objects::nonNull)
                .orElseGet(this::getCommand))
                .replaceAll("-\n", "")
                .replaceAll("\n", " ");
    }
    
    /**
     * {@code true} gibt an, dass das Kommando ein Favorite ist.
     * 
     * @param isFavorite
     *            {@code false} kennzeichnet nicht verwendete Kommandos.
     */
    default void setFavorite(boolean isFavorite) {}
    
    
    /**
     * 
     * @return {@code true} für Kommandos, die in die Favoritenliste aufgenommen wurden. 
     */
    default boolean isFavorite() {
        
        return false;
    }
    
}
