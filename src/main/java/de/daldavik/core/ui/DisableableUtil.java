package de.daldavik.core.ui;

import de.daldavik.core.util.WindowUtil;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Util-Klasse, um Fenster je nach ihrem Typ zu sperren bzw. freizugeben.
 * Die Operation, welche für disabled=true angewandt wird ist:
 * <ul>
 *    <li>Disableable: {@code setDisabled(true)}</li>
 *    <li>JDialog: {@code WindowUtil.disableJDialog(dialog)}</li>
 * </ul>
 */
public class DisableableUtil {
    
    /**
     * Management der Disablelogik für ein Window
     */
    private static enum Disableables implements BiFunction<Window, Boolean, Boolean> {
        
        /**
         * The order of the constants matters. anyMatch stops at the first constant returning true,
         * so a Disableable JDialog gets only setDisabled and no WindowUtil call.
         */
        Disableable {
            @Override
            public Boolean apply(Window window, Boolean disabled) {
                if (window instanceof Disableable) {
                    ((Disableable) window).setDisabled(disabled);
                }
                // True means the window was handled, and the later constants are skipped.
                return window instanceof Disableable;
            }
        },
        
        JDialog {
            @Override
            public Boolean apply(Window window, Boolean disabled) {
                if (window instanceof JDialog) {
                    if (disabled) {
                        WindowUtil.disableJDialog((JDialog)window);
                    }
                    else {
                        WindowUtil.enableJDialog((JDialog)window);
                    }
                    
                }
                // False for windows that are not a JDialog; such windows stay unchanged if no
                // earlier constant matched.
                return window instanceof JDialog;
            }
        };
        
        /**
         * Wendet die erste zum Fenster passende Disablelogik an.
         * @param window Fenster, für welches der disabled definiert werden soll
         * @param disabled true bedeutet, das Fenster ist disabled.
         */
        private static void setDisabled(Window window, boolean disabled) {
            // anyMatch is used only for its short-circuit, and its result is ignored. A window
            // that no constant matches stays unchanged.
            Arrays.stream(values()).anyMatch(value -> value.apply(window, disabled));
        }
    }
    
    /**
     * Utility -Klasse.
     */
    private DisableableUtil() {
        
    }
    
    /**
     * Sperrt bzw. entsperrt das TopLevel-Fenster der Komponente.
     * @param componente
     * @param disabled 
     */
    public static void disableWindowAncestor(Component componente, boolean disabled) {
        // A component without a window ancestor yields null, which disableWindow ignores.
        disableWindow(SwingUtilities.getWindowAncestor(componente), disabled);
    }
    
    /**
     * Sperrt bzw. entsperrt das Fenster, falls es {@code Disableable} implementiert oder ein JDialog ist.
     * @param window
     * @param disabled 
     */
    public static void disableWindow(Window window, boolean disabled) {
        // A null window is ignored.
        Optional.ofNullable(window)
            .ifPresent(win -> Disableables.setDisabled(win, disabled));
    }
}
