/*
 * Static helpers for Swing windows, component lookup, input-event tests and JOptionPane dialogs.
 * Window lookup falls back step by step: first the component's ancestor, then the focused window,
 * then the first frame, the first window and the first ownerless window. Every dialog helper ends
 * in JOptionPane.showConfirmDialog with a chosen option set and message type. The variants without
 * a title take it from a resource bundle that is loaded once, when the class is initialized.
 */
package de.daldavik.core.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.geom.Area;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class SwingUtil {
  /**
   * The bundle name is built from FileUtil.getPackagePath of this class, then /res/, then the
   * simple class name. If no such bundle exists, getBundle throws during class initialization, and
   * no method of this class can then be used.
   */
  private static final ResourceBundle RESOURCE = ResourceBundle.getBundle(FileUtil.getPackagePath(SwingUtil.class.getName()) + "/res/" + SwingUtil.class.getSimpleName());
  
  private SwingUtil() {
  }

  /**
   * The window is moved only when its bounds overlap none of the screens. The union of all screen
   * device bounds is built, and a window wholly outside it is centred on the default screen size.
   * For example, a 400x300 window on a 1920x1080 screen goes to x = 960 - 200 = 760 and y = 540 -
   * 150 = 390. A window that is partly visible on any screen stays where it is.
   */
  public static void adjustWindowLocation(Window window) {
    final Rectangle bounds = window.getBounds();
    final GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    final Area area = new Area();
    for (GraphicsDevice gd : gds) {
      area.add(new Area(gd.getDefaultConfiguration().getBounds()));
    }

    if (!area.intersects(bounds)) {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      int x = (screenSize.width / 2) - (bounds.width / 2);
      int y = (screenSize.height / 2) - (bounds.height / 2);
      window.setLocation(x, y);
    }
  }

  /**
   * Returns the window that holds the component. When the component is null or not inside a
   * window, it returns the best guess from getWindow() instead, which may still be null.
   */
  public static Window getWindow(final Component winComponent) {
    Window win = null;
    if (winComponent != null) {
      win = SwingUtilities.getWindowAncestor(winComponent);
    }

    if (win == null) {
      win = getWindow();
    }
    return win;
  }

  /**
   * Returns null only when there is no focused window and the frame list, window list and
   * ownerless window list are all empty.
   */
  public static Window getWindow() {
    Window win = null;
    win = getActiveWindow();
    if (win == null) {
      Frame[] frames = Frame.getFrames();
      if (frames != null && frames.length > 0) {
        win = frames[0];
      } else {
        Window[] windows = Window.getWindows();
        if (windows != null && windows.length > 0) {
          win = windows[0];
        } else {
          windows = Window.getOwnerlessWindows();
          if (windows != null && windows.length > 0) {
            win = windows[0];
          }
        }
      }
    }
    return win;
  }

  public static Window getActiveWindow() {
    return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
  }

  /**
   * Walks up the parent chain from child until it reaches a component whose class is parentClass
   * or a subclass of it. If none is found, child is a JComponent and classY is assignable to
   * parentClass, the method returns the client property keyed by classY's full name instead, which
   * may be null.
   */
  public static <T extends Component, Y> T getParentComponent(Class<T> parentClass, Component child, Class<Y> classY) {
    T parent = (T) child.getParent();
    while ((parent != null) && (!(parentClass.isAssignableFrom(parent.getClass())))) {
      parent = (T) parent.getParent();
    }
    if ((parent == null) && (child instanceof JComponent) && (parentClass.isAssignableFrom(classY))) {
      parent = (T) ((JComponent) child).getClientProperty(classY.getName());
    }
    return parent;
  }

  /**
   * Tests for an exact combination: only the button and modifier bits listed below are kept from
   * the extended modifiers, and they must equal eventMask. For example, with Ctrl and Shift held,
   * CTRL_DOWN_MASK alone gives false, while CTRL_DOWN_MASK | SHIFT_DOWN_MASK gives true.
   */
  public static boolean isEvent(InputEvent evt, int eventMask) {
    int mask = InputEvent.BUTTON1_DOWN_MASK
        | InputEvent.BUTTON2_DOWN_MASK
        | InputEvent.BUTTON3_DOWN_MASK
        | InputEvent.SHIFT_DOWN_MASK
        | InputEvent.CTRL_DOWN_MASK
        | InputEvent.META_DOWN_MASK
        | InputEvent.ALT_DOWN_MASK
        | InputEvent.ALT_GRAPH_DOWN_MASK;

    int masked = evt.getModifiersEx() & mask;
    return (masked == eventMask);
  }

  public static void showConfirmDialog(Component parentComponent, int type, Object message, String title) {
    // DEFAULT_OPTION shows a single button, and the choice returned by the dialog is discarded.
    JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, type);
  }

  public static void showInformationDialog(Component parentComponent, Object message) {
    // The default title is read from the bundle by key, and getString throws
    // MissingResourceException if the key is absent.
    showConfirmDialog(parentComponent, JOptionPane.INFORMATION_MESSAGE, message, RESOURCE.getString("666c0510-0e4c-4f81-bca6-dd2f2639ba39"));
  }

  public static void showInformationDialog(Component parentComponent, Object message, String title) {
    showConfirmDialog(parentComponent, JOptionPane.INFORMATION_MESSAGE, message, title);
  }

  public static void showErrorDialog(Component parentComponent, Object message) {
    showConfirmDialog(parentComponent, JOptionPane.ERROR_MESSAGE, message, RESOURCE.getString("96c45682-15c0-44a3-9ed0-0f774ca2241a"));
  }

  public static void showErrorDialog(Component parentComponent, Object message, String title) {
    showConfirmDialog(parentComponent, JOptionPane.ERROR_MESSAGE, message, title);
  }

  public static void showWarningDialog(Component parentComponent, Object message) {
    showConfirmDialog(parentComponent, JOptionPane.WARNING_MESSAGE, message, RESOURCE.getString("5c5cd35a-768c-46e5-ba97-e2d91fac91e1"));
  }

  public static void showWarningDialog(Component parentComponent, Object message, String title) {
    showConfirmDialog(parentComponent, JOptionPane.WARNING_MESSAGE, message, title);
  }

  public static int showYesNoDialog(Component parentComponent, int type, Object message, String title) {
    // Returns the JOptionPane result, such as YES_OPTION or NO_OPTION, or CLOSED_OPTION when the
    // dialog is closed without a choice.
    return JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION, type);
  }

  public static int showYesNoDialog(Component parentComponent, Object message, String title) {
    return showYesNoDialog(parentComponent, JOptionPane.QUESTION_MESSAGE, message, title);
  }

  public static int showYesNoCancelDialog(Component parentComponent, int type, Object message, String title) {
    return JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, type);
  }

  public static int showYesNoCancelDialog(Component parentComponent, Object message, String title) {
    return showYesNoCancelDialog(parentComponent, JOptionPane.QUESTION_MESSAGE, message, title);
  }

  public static int showOkCancelDialog(Component parentComponent, Object message, String title) {
    // PLAIN_MESSAGE shows no icon, whereas the yes/no variants without a type default to
    // QUESTION_MESSAGE.
    return showOkCancelDialog(parentComponent, JOptionPane.PLAIN_MESSAGE, message, title);
  }

  public static int showOkCancelDialog(Component parentComponent, int type, Object message, String title) {
    return JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.OK_CANCEL_OPTION, type);
  }

}
