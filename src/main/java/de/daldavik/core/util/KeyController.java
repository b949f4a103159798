/*
 * Turns key releases anywhere in the application into named shortcut sequences. The single shared
 * KeyController keeps a map from a typed string plus Ctrl/Alt state to an ActionListener, and its
 * Handler builds that string one printable character per key release. When the sequence so far
 * equals a registered key, the listener fires and the sequence resets. When it is only a prefix of
 * some key, a 500 ms timer keeps the sequence open. Otherwise it is discarded.
 */
package de.daldavik.core.util;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.Hashtable;

import javax.swing.Timer;

/**
 * Instances are only obtained through getInstance, which also registers the global event handler.
 */
public class KeyController {

    // character types (see Character#getType) accepted as part of a key sequence
    private static final Integer[] PRINTABLE_CHARS = { (int) Character.UPPERCASE_LETTER,
            (int) Character.LOWERCASE_LETTER,
            (int) Character.DECIMAL_DIGIT_NUMBER,
            (int) Character.OTHER_NUMBER,
            (int) Character.SPACE_SEPARATOR,
            (int) Character.DASH_PUNCTUATION,
            (int) Character.START_PUNCTUATION,
            (int) Character.END_PUNCTUATION,
            (int) Character.OTHER_PUNCTUATION,
            (int) Character.MATH_SYMBOL,
            (int) Character.CURRENCY_SYMBOL,
            (int) Character.MODIFIER_SYMBOL,
            (int) Character.OTHER_SYMBOL
    };

    private static KeyController instance = null;

    /**
     * Creates the instance once under the class lock and calls createHandler right after, so
     * exactly one Handler is registered with the toolkit.
     */
    public static KeyController getInstance() {
        if (instance == null) {
            synchronized (KeyController.class) {
                if (instance == null) {
                    instance = new KeyController();
                    instance.createHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily on the first registration; null means nothing is registered, and removal,
     * dispatch and prefix search all check for it.
     */
    private Hashtable<KeyControllerAction, ActionListener> actionMap = null;

    /**
     * Same as the four-argument form with Ctrl set to false.
     */
    public void addActionListener(String actionString, ActionListener listener, boolean alt) {
        addActionListener(actionString, listener, false, alt);
    }

    public void addActionListener(String actionString, ActionListener listener, boolean strg, boolean alt) {
        if (listener == null) {
            throw new NullPointerException("KeyControllerListener can not be null");
        }
        // Throws for a null or empty action string (see the KeyControllerAction constructor).
        KeyControllerAction key = new KeyControllerAction(actionString, strg, alt);
        if (actionMap == null) {
            actionMap = new Hashtable<>();
        }
        // An equal key (same string, Ctrl and Alt) replaces the earlier listener, so each
        // combination has at most one listener.
        actionMap.put(key, listener);
    }

    public void removeActionListener(String actionString, boolean alt) {
        removeActionListener(actionString, false, alt);
    }

    public void removeActionListener(String actionString, boolean strg, boolean alt) {
        if (actionMap != null) {
            KeyControllerAction key = new KeyControllerAction(actionString, strg, alt);
            actionMap.remove(key);
        }
    }

    /**
     * KEY_EVENT_MASK makes the handler receive key events from every component, not from one
     * focused widget.
     */
    private void createHandler() {
        Toolkit.getDefaultToolkit().addAWTEventListener(new Handler(), AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Map key; equal when sequence text and both modifier flags match.
     */
    private class KeyControllerAction {
        private String keyStrokes;
        private boolean strg = false;
        private boolean alt = false;

        public KeyControllerAction(String action, boolean strg, boolean alt) {
            if (action == null) {
                throw new NullPointerException("keyStrokes can not be null");
            }
            if (action.length() == 0) {
                throw new IllegalArgumentException("keyStrokes can not be empty");
            }
            keyStrokes = action;
            this.strg = strg;
            this.alt = alt;
        }

        /**
         * Builds the modifier bits passed in the fired ActionEvent, e.g. Ctrl and Alt both set
         * gives CTRL_MASK | ALT_MASK.
         */
        public int getModifiers() {
            int modifiers = 0;
            if (strg) {
                modifiers |= InputEvent.CTRL_MASK;
            }
            if (alt) {
                modifiers |= InputEvent.ALT_MASK;
            }
            return modifiers;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof KeyControllerAction) {
                final KeyControllerAction other = (KeyControllerAction) obj;
                return this.keyStrokes.equals(other.keyStrokes) && this.strg == other.strg && this.alt == other.alt;
            }
            return false;
        }

        @Override
        public String toString() {
            String modifierText = "";
            if (strg) {
                modifierText = "STRG";
            }
            if (alt) {
                modifierText += ((modifierText.length() > 0) ? "+" : "") + "ALT";
            }
            // For example: "de.daldavik.core.util.KeyController$KeyControllerAction[ab; STRG+ALT]".
            return getClass().getName() + "[" + keyStrokes + (modifierText.length() > 0 ? "; " + modifierText : "") + "]";
        }

        /**
         * Hashes the toString text, which encodes the same three fields equals compares, so equal
         * keys get equal hashes.
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }
    }

    private class Handler implements AWTEventListener {

        /**
         * Characters collected so far for the current sequence; reset after a match, a dead end, a
         * timeout or an exception.
         */
        private String typed = "";
        private Timer timer = null;

        public void eventDispatched(AWTEvent event) {
            if (event instanceof KeyEvent) {
                try {
                    // Only key releases count, so each physical key adds at most one character.
                    if (event.getID() == KeyEvent.KEY_RELEASED) {
                        char keyChar = ((KeyEvent) event).getKeyChar();
                        Integer charType = Character.getType(keyChar);
                        // With Ctrl held, getKeyChar usually returns a control character, which is
                        // not accepted. The one-character key text for the key code is used
                        // instead, lowercased unless Shift is down.
                        if (((KeyEvent) event).isControlDown() && !ArrayUtil.contains(PRINTABLE_CHARS, charType)) {
                            String keyText = KeyEvent.getKeyText(((KeyEvent) event).getKeyCode());
                            if (keyText.length() == 1) {
                                keyChar = keyText.charAt(0);
                                if (!((KeyEvent) event).isShiftDown()) {
                                    keyChar = (keyChar + "").toLowerCase().charAt(0);
                                }
                                charType = Character.getType(keyChar);
                            }
                        }
                        // Keys whose character type is not accepted, such as a bare modifier,
                        // leave the sequence unchanged.
                        if (ArrayUtil.contains(PRINTABLE_CHARS, charType)) {
                            typed += keyChar;
                            // Modifiers come from this event only. For example, with "ab"+Ctrl
                            // registered, Ctrl+a gives a prefix match, and Ctrl+b within 500 ms
                            // matches and fires with command "ab".
                            KeyControllerAction action = new KeyControllerAction(typed, ((KeyEvent) event).isControlDown(),
                                    ((KeyEvent) event).isAltDown());
                            ActionListener listener = actionMap != null ? actionMap.get(action) : null;
                            if (listener != null) {
                                stopTimer();
                                listener.actionPerformed(
                                        new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, typed, action.getModifiers()));
                                typed = "";
                            } else if (hasPossibleAction(action)) {
                                setTimer();
                            } else {
                                stopTimer();
                                typed = "";
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in a listener or lookup discards the partial sequence.
                    e.printStackTrace();
                    typed = "";
                }
            }
        }

        private boolean hasPossibleAction(KeyControllerAction action) {
            boolean found = false;
            if (actionMap != null) {
                // Iterates over a copied list of keys. A key equal to the sequence also counts as
                // a prefix, but that case is already handled by the map lookup.
                for (KeyControllerAction key : Collections.list(actionMap.keys())) {
                    if (key.keyStrokes.startsWith(action.keyStrokes) && key.strg == action.strg && key.alt == action.alt) {
                        found = true;
                        break;
                    }
                }
            }
            return found;
        }

        /**
         * The first partial match starts a 500 ms timer that stops itself and clears the sequence.
         * A partial match while it runs restarts it instead.
         */
        private void setTimer() {
            if (timer == null) {
                timer = new Timer(500, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        stopTimer();
                        typed = "";
                    }
                });
                timer.start();
            } else {
                timer.restart();
            }
        }

        private void stopTimer() {
            if (timer != null) {
                timer.stop();
                timer = null;
            }
        }

    }

}
