/*
 * Wraps a content component in a panel with a pin button on top and hosts the panel either in a
 * PopupWindow tied to the parent (docked) or in a separate utility JDialog (undocked). The pin
 * button calls toggleDocking, which moves the panel from one container to the other. When it does,
 * setDlgSize and setPopupSize convert the size between the two by adding and subtracting frame and
 * root-border insets. Registered DockingPaneListeners are told when the user closes either host,
 * whether through the dialog's close button, through showWindow(false) or through the popup's own
 * listener.
 */
package de.daldavik.core.ui;

import de.daldavik.core.util.ImgUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

public class DockingPane extends JPanel {
    
    private static final long serialVersionUID = 8141430102233805942L;
    /**
     * The list is created on the first add; an empty Optional means no listener was ever
     * registered.
     */
    private Optional<Collection<DockingPaneListener>> listener = Optional.empty();
    
    public static final int DEFAULT_HIGHT = 360;
    
    private Icon pinon  = ImgUtil.createIcon("pin_on.svg",  new Dimension(14, 14));
    private Icon pinoff = ImgUtil.createIcon("pin_off.svg", new Dimension(14, 14));
    
    private JButton docker;
    private JDialog dlg;
    private PopupWindow popup;
    private WindowListener windowListener;
    private Component content, parent;
    private String title = "";
    private Icon icon;
    /**
     * When docked is true the panel sits in the popup. Then dlg stays null until the first undock,
     * and popup stays null as long as the pane has been undocked ever since it was built.
     */
    private boolean docked = true;
    
    
    
    public DockingPane(Component parent, Component content) {
        this(parent, content, "", null, true);
    }
    
    public DockingPane(Component parent, Component content, boolean docked) {
        this(parent, content, "", null, docked);
    }
    
    public DockingPane(Component parent, Component content, String title, Icon icon) {
        this(parent, content, title, icon, true);
    }
    
    public DockingPane(Component parent, Component content, String title, Icon icon, boolean docked) {
        super();
        this.parent = parent;
        this.content = content;
        this.title = title;
        this.icon  = icon;
        this.docked = docked;
        init();
    }
    
    
    /**
     * In the docked case nothing is fired here, because the listener registered in
     * createDefaultPopup reports the popup's closing.
     */
    public void showWindow(boolean b) {
        if(docked) {
            popup.setOver(b);
        }
        else {
            dlg.setVisible(b);
            if (!b) {
                fireDockingPaneClosed();
            }
        }
    }
    
    public void pack() {
        if(docked) {
            popup.pack();
        }
        else {
            dlg.pack();
        }
    }

    public void addDockingPaneListener(DockingPaneListener l) {
        if(!listener.isPresent()) {
            listener = Optional.of(new ArrayList<DockingPaneListener>(2));
        }
        listener.ifPresent(listeners -> {
            if(!listeners.contains(l))
            listeners.add(l);
        });
    }

    public void removeDockingPaneListener(DockingPaneListener l) {
        listener.ifPresent(listeners -> listeners.remove(l));
    }

    protected void fireDockingPaneClosed() {
        listener.ifPresent(listeners -> {
            // Copying the listeners into an array lets a listener remove itself inside
            // windowClosed without disturbing this loop.
            DockingPaneListener[] l = listeners.toArray(new DockingPaneListener[listeners.size()]);
            for(DockingPaneListener dockingPaneListener : l) {
                dockingPaneListener.windowClosed();
            }
        });
    }

    /**
     * Runs from the constructor, so overrides of getDefaultHight or createDefaultPopup run before
     * a subclass's own fields are set.
     */
    protected void init() {
        this.setLayout(new BorderLayout());
        add(createDocker(), BorderLayout.NORTH);
        add(content,        BorderLayout.CENTER);

        if(docked) {
            popup = Optional.ofNullable(popup).orElse(createDefaultPopup());

        } else {
            createDialog();
        }
    }
    
    protected int getDefaultHight() { return DEFAULT_HIGHT; }

    /**
     * Width comes from the panel's preferred size; height is always getDefaultHight, 360 by
     * default.
     */
    protected PopupWindow createDefaultPopup() {
        PopupWindow popup = new PopupWindow(parent);
        popup.add(this);
        popup.setSize(getPreferredSize().width, getDefaultHight());
        popup.addPopupWindowListener(() -> fireDockingPaneClosed());
        return popup;
    }

    private void createDialog() {
        if(dlg == null) {
            dlg = new JDialog(SwingUtilities.getWindowAncestor(parent), title);
            dlg.setType(Window.Type.UTILITY);
            dlg.setLayout(new BorderLayout());
            // setDlgSize and setPopupSize read this root-pane border, so it must be set before
            // either runs.
            dlg.getRootPane().setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            if (icon != null) {
                dlg.setIconImage(ImgUtil.getImage(icon));
            }
            // Kept in a field so toggleDocking can detach it on redocking and attach it again on
            // the next undock.
            windowListener = new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    fireDockingPaneClosed();
                    super.windowClosing(e);
                }
            };
            dlg.addWindowListener(windowListener);
            dlg.add(this);
            dlg.pack();

            // Without a popup the pane was built undocked, so the dialog is placed just below the
            // parent's bottom-left corner. For example, a parent 30 px high gives the point
            // (0,30), which is then converted to screen coordinates.
            if(popup == null) {
                setDlgSize(new Dimension(getPreferredSize().width, getDefaultHight()));
                Rectangle rect = parent.getBounds();
                Point p = new Point(0, rect.height);
                SwingUtilities.convertPointToScreen(p, parent);
                dlg.setLocation(p);
            } else {
                setDlgSize(popup.getSize());
            }
        }
    }

    /**
     * Turns the size of the popup's content into the dialog's outer size. With a size of 200x360,
     * frame insets of 8/8/30/8 (left/right/top/bottom), a 3 px dialog border and a popup border of
     * 1 px, the width is 200+16+6-2=220 and the height is 360+38+6-2=402.
     */
    private void setDlgSize(Dimension size) {
        Insets frame = dlg.getInsets();
        Insets ibd   = dlg.getRootPane().getBorder().getBorderInsets(this);
        // Without a popup, ibp equals ibd, so the dialog border cancels out and only the frame
        // insets are added.
        Insets ibp   = ibd;
        if(popup != null)
            ibp      = popup.getRootPane().getBorder().getBorderInsets(this);

        int width  = size.width  + (frame.left + frame.right)
                + (ibd.left + ibd.right) - (ibp.left + ibp.right);
        int height = size.height + (frame.top+frame.bottom)+
                (ibd.top+ibd.bottom) - (ibp.top+ibp.bottom);

        dlg.setSize(width, height);
    }

    /**
     * Does the inverse of setDlgSize, so 220x402 goes back to 200x360 with the same insets; both
     * dlg and popup must already exist.
     */
    private void setPopupSize(Dimension size) {
        Insets frame = dlg.getInsets();
        Insets ibd   = dlg.getRootPane().getBorder().getBorderInsets(this);
        Insets ibp   = popup.getRootPane().getBorder().getBorderInsets(this);

        int width  = size.width  - (frame.left+frame.right)
                - (ibd.left+ibd.right) + (ibp.left + ibp.right);
        int height = size.height - (frame.top+frame.bottom)-(ibd.top+ibd.bottom)
                + (ibp.top+ibp.bottom);

        popup.setSize(width, height);
    }

    private JPanel createDocker() {
        docker = new JButton(pinon) {
            private static final long serialVersionUID = 1L;

            @Override
            public Insets getInsets() {
                return new Insets(5,5,5,5);
            }
        };
        docker.setFocusPainted(false);
        docker.setBorderPainted(false);
        docker.setContentAreaFilled(false);
        docker.setRolloverEnabled(true);
        docker.addActionListener(e -> toggleDocking());

        JPanel dockPane = new JPanel(new BorderLayout());
        dockPane.add(new JToolBar.Separator(), BorderLayout.CENTER);
        dockPane.add(docker, BorderLayout.EAST);
        return dockPane;
    }

    private void toggleDocking() {
        if(docked) {
            docker.setIcon(pinoff);
            // The panel is removed from the popup before it is added to the dialog, and the popup
            // is hidden.
            popup.remove(this);
            popup.setOver(false);

            if(dlg == null) {
                createDialog();
                // A new dialog opens where the popup was, because createDialog only sets its size
                // when a popup exists.
                dlg.setLocation(popup.getLocation());
            } else {
                dlg.addWindowListener(windowListener);
                dlg.add(this);
                setDlgSize(popup.getSize());
            }
            dlg.setVisible(true);


        } else {
            docker.setIcon(pinon);
            dlg.removeWindowListener(windowListener);
            dlg.remove(this);
            dlg.setVisible(false);

            if(popup == null) {
                // Here the popup is null only when the pane started undocked; createDefaultPopup
                // then adds the panel itself.
                popup = Optional.ofNullable(popup).orElse(createDefaultPopup());
            } else {
                popup.add(this);
            }
            setPopupSize(dlg.getSize());
            popup.setOver(true);

        }
        // The flag is flipped last, so both branches above act on the state from before the
        // toggle.
        docked = !docked;
    }

    /**
     * notify, if Window is Closed by User
     */
    public interface DockingPaneListener {
        public void windowClosed();
    }
}
