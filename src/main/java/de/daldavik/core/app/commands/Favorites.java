package de.daldavik.core.app.commands;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

/**
 * Funktionen und Favoriten.
 * 
 *
 */
public class Favorites {
	
    /**
     * Property für Änderungen an den {@link CommandInterpreter}n.
     */
    public static final String         PROPERTY_FAVORITE        = Favorites.class + "#PROPERTY_FAVORITE";
    /**
     * Property für das Umordnen der Liste der Favoriten.
     */
    public static final String         PROPERTY_FAVORITES_SWAPPED        = Favorites.class + "#PROPERTY_FAVORITE_REMOVED";

    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final List<CommandInterpreter> functions                  = new ArrayList<>(2);
    private final List<CommandInterpreter> favorites                  = new ArrayList<>(2);

    /**
     * Standard-Konstruktor
     * 
     */
    private Favorites() {}
    
    /**
     * 
     * @return {@link Favorites}
     */
    public static Favorites getInstance() {
        
        return FavoritesHolder.INSTANCE;
    }
    
    /**
     * Hält die einzige Instanz.
     * 
     * Singleton
     *
     */
    private static class FavoritesHolder {

        static final Favorites INSTANCE = new Favorites();
    }

    /**
     * Regestriert die Funktion.
     * 
     * @param commandInterpreter
     *            {@link CommandInterpreter}
     */
    public void addFunction(CommandInterpreter commandInterpreter) {

        synchronized (functions) {
            // Two functions count as duplicates when their command names are equal, and the first
            // one is kept.
            if (!functions.stream()
                          .anyMatch(cmd -> Objects.equals(cmd.getCommand(), commandInterpreter.getCommand()))) {
                functions.add(commandInterpreter);
            }
        }
    }

    /**
     * Hebt die Regestrierung der Funktion {@code commandInterpreter} auf.
     * 
     * @param commandInterpreter
     *            Funktion.
     */
    public void removeFunction(CommandInterpreter commandInterpreter) {

        synchronized (functions) {
            
            // Removes by equals, not by command name as addFunction compares.
            functions.remove(commandInterpreter);
        }
    }

    /**
     * Hinzufügen der Funktion zu den Favoriten.
     * 
     * @param commandInterpreter
     *            Funkion.
     * @param isFavorite
     *            {@code true} fügt in die Favoritenliste ein
     */
    public void setFavorite(CommandInterpreter commandInterpreter, boolean isFavorite) {

        synchronized (functions) {
            // Acts only on a real change, so a repeated call fires no event. The interpreter's own
            // flag decides this, which needs an implementation that stores it, such as
            // CommandInterpreterAdapter.
            if (isFavorite != commandInterpreter.isFavorite()) {
                // wurde auf isFavorite gesetzt
                commandInterpreter.setFavorite(isFavorite);
                if (isFavorite) {
                    // wechselt in die Liste der Favoriten und wird aus der
                    // Liste der Funktionen entfernt
                    functions.remove(commandInterpreter);
                    // New favorites go to the end of the favorites list.
                    favorites.add(commandInterpreter);
                } else {
                    // wechselt in die Liste der Funktionen und wird aus der
                    // Liste der Favoriten entfernt
                    favorites.remove(commandInterpreter);
                    // A function that leaves the favorites goes to the end of the functions list.
                    functions.add(commandInterpreter);
                }
                // The event source is the interpreter, and the old and new values are the favorite
                // flag before and after.
                firePropertyChange(commandInterpreter, PROPERTY_FAVORITE, !isFavorite, isFavorite);
            }
        }
    }

    /**
     * Verschiebt den Favoriten um eine Position nach oben.
     * 
     * @param commandInterpreter
     *            Favorit.
     */
    public void pushUp(CommandInterpreter commandInterpreter) {

        synchronized (functions) {
            // Found by command name. The first favorite cannot move up.
            final int i1 = indexOf(favorites, commandInterpreter);
            if (i1 > 0) {
                final int i2 = i1 - 1;
                Collections.swap(favorites, i1, i2);
                // Old and new index are sent: moving index 3 up fires (3, 2).
                firePropertyChange(commandInterpreter, PROPERTY_FAVORITES_SWAPPED, i1, i2);
            }
        }
    }

    /**
     * Verschiebt den Favoriten um eine Position nach unten.
     * 
     * @param commandInterpreter
     *            Favorit.
     */
    public void pushDown(CommandInterpreter commandInterpreter) {

        synchronized (functions) {
            final int i1 = indexOf(favorites, commandInterpreter);
            // The last favorite cannot move down, and an unknown interpreter gives -1 and is
            // ignored.
            if (i1 >= 0 && i1 < favorites.size() - 1) {
                
                final int i2 = i1 + 1;
                Collections.swap(favorites, i1, i2);
                firePropertyChange(commandInterpreter, PROPERTY_FAVORITES_SWAPPED, i1, i2);
            }
        }
    }

    /**
     * 
     * @param commandInterpreters
     *            Liste aus der gesucht wird.
     * @param commandInterpreter
     *            zu suchendes Kommandointerpreter.
     * @return Index von {@code commandInterpreter} in der Liste {@code commandInterpreters} oder -1.
     */
    public int indexOf(List<CommandInterpreter> commandInterpreters, CommandInterpreter commandInterpreter) {
        
        // Matches by command name, not by equals. The first match wins, and -1 means not found.
        return IntStream.range(0, commandInterpreters.size())
                        .filter(index -> Objects.equals(commandInterpreters.get(index).getCommand(), commandInterpreter.getCommand()))
                        .findFirst()
                        .orElse(-1);
    }

    /**
     * 
     * @return Liste der verfügbaren Favoriten.
     */
    public List<CommandInterpreter> getFavorites() {

        // Returns the internal list itself. Changes made through it bypass the locks and fire no
        // events.
        return favorites;
    }

    /**
     * 
     * @return Liste der verfügbaren Funktionen.
     */
    public List<CommandInterpreter> getFunctions() {

        // Returns the internal list itself, with the same rules as getFavorites.
        return functions;
    }

    /**
     * Sendet Informationen über das Hinzufügen/Entfernen/Ersetzen einer Funktion.
     * 
     * <p>
     * Ausgehende Sperre: {@link #propertyChangeSupport}.
     * </p>
     * @param commandInterpreter
     *            betroffene Funktion.
     * @param propertyName
     *            Property
     * @param oldValue
     * @param newValue
     */
    private void firePropertyChange(CommandInterpreter commandInterpreter, String propertyName, Object oldValue, Object newValue) {

        // Listeners run on the calling thread while this lock is held, and also the caller's list
        // lock.
        synchronized (propertyChangeSupport) {
            propertyChangeSupport.firePropertyChange(createPropertyChangeEvent(commandInterpreter, propertyName, oldValue, newValue));
        }
    }

    /**
     * 
     * @param commandInterpreter
     *            Betroffene Funktion.
     * @param propertyName
     *            Property
     * @param oldValue
     * @param newValue
     * @return {@link PropertyChangeEvent}
     */
    private PropertyChangeEvent createPropertyChangeEvent(CommandInterpreter commandInterpreter, String propertyName, Object oldValue, Object newValue) {

        return new PropertyChangeEvent(commandInterpreter, propertyName, oldValue, newValue);
    }

    /**
     * 
     * @param propertyName
     *            Property
     * @param listener
     *            {@link PropertyChangeListener}
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {

        synchronized (propertyChangeSupport) {
            // PropertyChangeSupport accepts the same listener twice, which would deliver each
            // event twice. This check keeps one registration per property.
            if (Arrays.stream(propertyChangeSupport.getPropertyChangeListeners(propertyName))
                          .noneMatch(other -> Objects.equals(other, listener))) {
                
                propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
            }
        }
    }

    /**
     * 
     * @param propertyName
     *            Property
     * @param listener
     *            {@link PropertyChangeListener}
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {

        synchronized (propertyChangeSupport) {
            
            propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
        }
    }
}
