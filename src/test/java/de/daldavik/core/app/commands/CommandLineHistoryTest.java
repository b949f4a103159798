/*
 * Checks two things kept across uses: the command line history stored in the preferences and the
 * favourites list. The history test clears preference keys "0" to "19" before and after, runs
 * three lines through one interpreter, saves through the private saveHistory method by reflection,
 * and creates a second interpreter through its private constructor to stand for a new start. The
 * favourites test works on the shared Favorites instance, records its property change events and
 * removes what it added in a finally block.
 */
package de.daldavik.core.app.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.daldavik.core.app.AppData;
import de.daldavik.core.app.AppDataFactory;
import de.daldavik.core.app.Version;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandLineHistoryTest {

    private static CommandLineInterpreter start() throws Exception {
        // a new start of the program: the interpreter reads the history from the preferences
        Constructor<CommandLineInterpreter> c = CommandLineInterpreter.class.getDeclaredConstructor();
        // The constructor is private, so reflection is needed to get an interpreter that is not
        // the shared instance.
        c.setAccessible(true);
        return c.newInstance();
    }

    @Test
    void historyIsKeptInThePreferencesAcrossStarts() throws Exception {
        // The current version is created only if missing; other tests in the same JVM may have set
        // it already.
        if (Version.getCurrentVersion() == null) {
            Version.createCurrentVersion(new Version("daldavik", "Test", 1, 0, 0, 0));
        }
        AppData prefs = AppDataFactory.getInstance().getClassAppData(CommandLineInterpreter.class);
        // Keys "0" to "19" are the numbered history entries; removing them gives the first
        // interpreter an empty history.
        for (int i = 0; i < 20; i++) {
            prefs.removeProperty(String.valueOf(i));
        }
        CommandLineInterpreter first = start();
        // Registers a "zoom" interpreter so the lines below are accepted and go into the history.
        first.addCommandInterpreter(() -> "zoom");
        try {
            // The second line has spaces around it, and "zoom 1" is given twice.
            for (String line : new String[] {"zoom 1", " zoom 2 ", "zoom 1"}) {
                first.execute(line, true);
            }
            CommandLineHistory history = first.getHistory();
            // The spaces are trimmed and the repeated "zoom 1" appears once, listed first as the
            // newest.
            assertEquals(List.of("zoom 2", "zoom 1"), history.getList());
            // Walking backward starts at the newest entry.
            assertEquals("zoom 1", history.backward());
            assertEquals("zoom 2", history.backward());
            // Puts the history walk back to its start before saving.
            history.reset();
            // what the program saves when it ends
            Method save = CommandLineInterpreter.class.getDeclaredMethod("saveHistory");
            // saveHistory is private; calling it by reflection stands for what the program does
            // when it ends.
            save.setAccessible(true);
            save.invoke(first);

            // A fresh interpreter reads the history back from the preferences in the same order.
            CommandLineInterpreter second = start();
            assertEquals(List.of("zoom 2", "zoom 1"), second.getHistory().getList());
            // Clears the second interpreter's history so nothing of this test is left.
            second.getHistory().clear();
        } finally {
            // Runs even when an assertion fails, so the preferences are left as they were found.
            first.getHistory().clear();
            for (int i = 0; i < 20; i++) {
                prefs.removeProperty(String.valueOf(i));
            }
        }
    }

    @Test
    void favoritesMoveBetweenListsAndAreReordered() {
        Favorites favorites = Favorites.getInstance();
        CommandInterpreterAdapter measure = new CommandInterpreterAdapter(null, "messen");
        CommandInterpreterAdapter select = new CommandInterpreterAdapter(null, "auswahl");
        favorites.addFunction(measure);
        // A second adapter with the same command "messen" is not added again.
        favorites.addFunction(new CommandInterpreterAdapter(null, "messen"));
        favorites.addFunction(select);
        // Exactly one function with command "messen" is in the list after the duplicate add.
        assertEquals(1, favorites.getFunctions().stream().filter(f -> f.getCommand().equals("messen")).count());
        List<String> events = new java.util.ArrayList<>();
        favorites.addPropertyChangeListener(Favorites.PROPERTY_FAVORITE, e -> events.add(e.getNewValue().toString()));
        favorites.addPropertyChangeListener(Favorites.PROPERTY_FAVORITES_SWAPPED,
                e -> events.add(e.getOldValue() + "->" + e.getNewValue()));
        try {
            favorites.setFavorite(measure, true);
            favorites.setFavorite(select, true);
            // Setting a favourite that already is one fires no event; the expected events hold
            // only two "true" entries.
            favorites.setFavorite(select, true);
            // Moves "auswahl" from index 1 to index 0 of the favourites, reported as the swap
            // event "1->0".
            favorites.pushUp(select);
            assertEquals(List.of(select, measure), favorites.getFavorites());
            favorites.setFavorite(measure, false);
            assertEquals(List.of(select), favorites.getFavorites());
            // A function that stops being a favourite is put back at the end of the functions
            // list.
            assertEquals(measure, favorites.getFunctions().get(favorites.getFunctions().size() - 1));
            // Events in firing order: two favourites set, one swap, one favourite removed.
            assertEquals(List.of("true", "true", "1->0", "false"), events);
        } finally {
            // Undoes the changes to the shared Favorites instance so later tests start from the
            // same list.
            favorites.setFavorite(select, false);
            favorites.removeFunction(measure);
            favorites.removeFunction(select);
        }
    }
}
