/*
 * Keeps one debug window whose text area collects appended messages, reached only through the
 * static methods. The holder class builds the frame on the first getInstance call. printMessage
 * shows the frame whenever it is hidden and then appends the text. The caret policy keeps the view
 * scrolled to the newest text.
 */
package de.daldavik.core.ui.message;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;

public class DebugFrame extends JFrame {

    private static final long serialVersionUID = -1125429898504562263L;

    private final JTextArea jTextArea = new JTextArea(30, 100);

    private DebugFrame() {
        initDebugFrame();
    }

    private void initDebugFrame() {
        DefaultCaret defaultCaret = (DefaultCaret) jTextArea.getCaret();
        // ALWAYS_UPDATE moves the caret on every document change, including appends made off the
        // event thread, so the scroll pane follows the end of the text.
        defaultCaret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        setTitle("Debug");
        getContentPane().add(new JScrollPane(jTextArea));
        pack();
        center();
    }

    private void center() {
        Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the packed frame on the screen, e.g. screen 1920x1080 and frame 1000x600 gives x
        // = 460, y = 240.
        int x = (int) ((dimension.getWidth() - getWidth()) / 2d);
        int y = (int) ((dimension.getHeight() - getHeight()) / 2d);
        setLocation(x, y);
    }

    public static void setFrameTitle(String title) {
        getInstance().setTitle(title);
    }

    public static void printMessage(String message) {
        if (getInstance().isVisible() == false) {
            getInstance().toFront();
            getInstance().setVisible(true);
        }
        getInstance().jTextArea.append(message);
    }

    private static DebugFrame getInstance() {
        return DebugFrameHolder.INSTANCE;
    }

    /**
     * The JVM initialises this class only on its first access, so the frame is built lazily and
     * exactly once.
     */
    private static class DebugFrameHolder {

        private static final DebugFrame INSTANCE = new DebugFrame();

    }

}
