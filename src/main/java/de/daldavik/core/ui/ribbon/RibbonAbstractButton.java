package de.daldavik.core.ui.ribbon;

import de.daldavik.core.ui.image.ArrowIcon;
import de.daldavik.core.ui.image.RotatedIcon;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Base class of ribbon buttons. Inside a {@code RibbonBand} the button shows the
 * large icon with the text below. In a popup window it shows the large icon with the
 * text to the right, or a free space of the icon size if there is no icon.
 * Elsewhere in the ribbon it shows only a small icon.
 * 
 */
public abstract class RibbonAbstractButton extends JComponent {

    private static final long serialVersionUID = -7591375646291869304L;

    /**
     * One UI instance is shared by all ribbon buttons; updateUI always installs this instance.
     */
    static RibbonButtonUI UI = new RibbonButtonUI();

    /**
     * The default answer is false; subclasses return true to close their choice window.
     */
    public boolean closeChoiceButtonWindow() {
        return false;
    }

    /**
     * Position of a button, the text is placed relative to the icon.
     */
    public enum TextPosition {

        BELOW, RIGHT,
        /**
         * No text shown.
         */
        NONE;

    }
    private final RibbonButtonHandler handler;

    private final ButtonModel model;
    private final Action action;
    private Icon icon = null;
    private Icon largeIcon = null;
    private Icon smallIcon = null;
    private RibbonAbstractButton.TextPosition textPosition = TextPosition.BELOW;
    protected boolean textPositionExplicitelySet = false;

    static {

        // Installs the defaults only when Ribbon's static block has not already done so, so
        // buttons also work before Ribbon is loaded.
        Font font = UIManager.getFont("RibbonButton.font");

        if (Objects.isNull(font)) {

            UIManager.put("RibbonButton.textPaint", UIManager.getColor("Button.foreground"));
            UIManager.put("RibbonButton.textPaintDisabled", UIManager.getColor("Button.disabledForeground"));
            UIManager.put("RibbonButton.borderPaint", UIManager.getColor("activeCaption"));
            UIManager.put("RibbonButton.background" ,UIManager.getColor("RibbonButton.borderPaint").brighter());
            UIManager.put("RibbonButton.font" , UIManager.getFont("Button.font"));
            UIManager.put("RibbonButton.arrowIcon" , new RotatedIcon(new ArrowIcon(),0.0));
            UIManager.put("RibbonButton.edge" , 8);
        }
        
    }

    public RibbonAbstractButton(Action action) {

        // The private constructor creates the handler, so it is non-null when it is registered on
        // the action below.
        this((String) action.getValue(Action.NAME), (Icon) action.getValue(Action.SMALL_ICON), action);
        setEnabled(action.isEnabled());
        setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        action.addPropertyChangeListener(handler);
    }

    public RibbonAbstractButton(String text) {
        this(text, null);
    }

    public RibbonAbstractButton(Icon icon) {
        this(null, icon);
    }

    public RibbonAbstractButton(String text, Icon icon) {
        this(text, icon, null);
    }

    private RibbonAbstractButton(String name, Icon icon, Action action) {
        // The button's text is kept as the component name.
        this.setName(name);
        this.setIcon(icon);
        // The model has to exist before the handler is created, because the handler's constructor
        // registers on the model. createModel and createHandler are called during construction, so
        // overrides see uninitialized subclass fields.
        model = createModel();
        handler = createHandler();
        this.action = action;
        updateUI();
        // init runs last, after the model, the handler and the UI are in place.
        init();

    }

    protected void init() {

    }

    /**
     * Returns the small icon. If there is an action return from this the small
     * icon. Otherwise, if the icon is larger than {@code ImgSize.SMALL}, store
     * it in the {@code largeIcon} field and return it scaled down. Otherwise
     * return the icon itself, {@code null} without one.
     *
     * @return the small icon or {@code null}
     */
    protected Icon getSmallIcon() {
        Icon sIcon = null;
        // With an action, its SMALL_ICON is returned as is, even when it is null, and nothing is
        // scaled. Without an action, an icon no larger than SMALL is returned unchanged.
        if (action != null) {
            sIcon = (Icon) action.getValue(Action.SMALL_ICON);
        } else if (Objects.isNull(sIcon) && Objects.nonNull(icon)) {
            Dimension smallDim = ImgSize.SMALL.getSize();
            if (icon.getIconWidth() > smallDim.width || icon.getIconHeight() > smallDim.height) {
                // Keeps the original before the icon is scaled down to SMALL.
                this.largeIcon = icon;
                sIcon = new ImageIcon(ImgUtil.scaleImage(ImgUtil.getImage(icon), smallDim));
            } else {
                sIcon = icon;
            }
        }
        return sIcon;
    }

    /**
     * Returns the large icon. If there is an action return its icon at
     * {@code SwingLargeIconKey}, otherwise return the icon of the button.
     *
     * @return the large icon or {@code null}
     */
    protected Icon getLargeIcon() {
        Icon lIcon = null;
        if (action != null) {
            // With an action, its LARGE_ICON_KEY value is returned even when it is null; the
            // button's own icon is used only when there is no action.
            lIcon = (Icon) action.getValue(RibbonAction.LARGE_ICON_KEY);
        } else if (Objects.isNull(lIcon) && Objects.nonNull(icon)) {
            lIcon = icon;
        }

        return lIcon;
    }

    void setLargeIcon(Icon largeIcon) {
        this.largeIcon = largeIcon;
    }

    void setSmallIcon(Icon smallIcon) {
        this.smallIcon = smallIcon;
    }

    protected ButtonModel createModel() {
        return new RibbonButtonModel();
    }

    protected RibbonButtonHandler createHandler() {
        return new RibbonButtonHandler();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        configureDefaults(this.action);
    }

    protected void configureDefaults(Action action) {
        // Runs on every addNotify. Inside a Ribbon or a RibbonPopupWindow it replaces the icon
        // field with the variant for the container; anywhere else nothing changes.
        Container c = SwingUtilities.getAncestorOfClass(Ribbon.class, this);
        if (c == null) {
            c = SwingUtilities.getAncestorOfClass(RibbonPopupWindow.class, this);
        }
        if ((c instanceof Ribbon) || (c instanceof RibbonPopupWindow)) {
            Container panel = this.getParent();
            if (panel instanceof RibbonBand) {
                icon = getLargeIcon();
                // A position set through setTextPosition always wins over the container default.
                if (!textPositionExplicitelySet) {
                    textPosition = TextPosition.BELOW;
                }
            } else {
                // Outside a band, only the window decides between popup layout and small-icon
                // layout.
                panel = SwingUtilities.getWindowAncestor(panel);
                icon = (panel instanceof RibbonPopupWindow) ? getLargeIcon() : this.getSmallIcon();
                // In a popup, a button without an icon gets a blank icon of LARGE size, so its
                // text lines up with the texts of buttons that have icons.
                if (icon == null && (panel instanceof RibbonPopupWindow)) {
                    icon = new PlaceHolderIcon((panel instanceof RibbonPopupWindow) ? ImgSize.LARGE.getSize() : ImgSize.SMALL.getSize());
                }
                if (!textPositionExplicitelySet) {
                    if (panel instanceof RibbonPopupWindow) {
                        textPosition = TextPosition.RIGHT;
                    } else {
                        textPosition = TextPosition.NONE;
                    }
                }
            }

        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the model and the component enabled state together; the model is updated first.
        model.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void updateUI() {
        setUI(UI);
    }

    /**
     * Returns the model that this button represents.
     *
     * @return the <code>model</code> property
     */
    public ButtonModel getModel() {
        return model;
    }

    public Action getAction() {
        return action;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        // The cached icon variants are cleared so that they cannot outlive the icon they came
        // from.
        this.icon = icon;
        this.smallIcon = null;
        this.largeIcon = null;
    }

    public TextPosition getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(TextPosition textPosition) {
        // Marks the position as explicit so configureDefaults keeps it.
        this.textPositionExplicitelySet = true;
        this.textPosition = textPosition;
    }

    /*
     * Updates the model from mouse events, repaints the button on model changes
     * and follows property changes of the action.
     */
    private class RibbonButtonHandler extends MouseAdapter implements ChangeListener, PropertyChangeListener {

        public RibbonButtonHandler() {
            RibbonAbstractButton.this.addMouseListener(this);
            RibbonAbstractButton.this.addMouseMotionListener(this);
            RibbonAbstractButton.this.model.addChangeListener(this);
        }

        protected void repaintButtonIfOver(MouseEvent e) {
            // Repaints only while this button is both pressed and armed, or while it is selected.
            if (((e.getSource() == RibbonAbstractButton.this) && RibbonAbstractButton.this.getModel().isArmed() && RibbonAbstractButton.this.getModel().isPressed())
                    || RibbonAbstractButton.this.getModel().isSelected()) {
                RibbonAbstractButton.this.revalidate();
                RibbonAbstractButton.this.repaint();
            }
        }

        @Override
        public void stateChanged(ChangeEvent e) {
            // An "enabled" change in the model is pushed on to the component. Every model change
            // triggers a revalidate and a repaint.
            if ((e instanceof RibbonButtonModel.RibbonButtonModelChangeEvent) && "enabled".equals(((RibbonButtonModel.RibbonButtonModelChangeEvent) e).getProperty())) {
                RibbonAbstractButton.this.setEnabled(RibbonAbstractButton.this.model.isEnabled());
            }
            RibbonAbstractButton.this.revalidate();
            RibbonAbstractButton.this.repaint();

        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            Object src = evt.getSource();
            if (src instanceof Action) {
                String pName = evt.getPropertyName();
                // Icon and selection changes of the action are not followed here; icons are read
                // only in configureDefaults.
                switch (pName) {
                    case "enabled":
                        RibbonAbstractButton.this.model.setEnabled((Boolean) evt.getNewValue());
                        break;
                    case Action.NAME:
                        RibbonAbstractButton.this.setName((String) evt.getNewValue());
                        break;
                    case Action.SMALL_ICON:
                        break;
                    case RibbonAction.LARGE_ICON_KEY:
                        break;
                    case Action.SHORT_DESCRIPTION:
                        RibbonAbstractButton.this.setToolTipText((String) evt.getNewValue());
                        break;
                    case RibbonAction.SELECTED_KEY:
                        break;
                }

            }
        }

        /* Mouse listeners */
        @Override
        public void mouseMoved(MouseEvent e) {
            repaintButtonIfOver(e);
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            repaintButtonIfOver(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            RibbonAbstractButton.this.model.setRollover(true);
            // Rearms the button if the mouse went down on it, so leaving and re-entering while the
            // button is held keeps the press alive.
            if (armed) {
                RibbonAbstractButton.this.model.setArmed(true);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            RibbonAbstractButton.this.model.setRollover(false);
            if (armed) {
                RibbonAbstractButton.this.model.setArmed(false);
            }
        }

        // keeps track of whether a mouse button was pressed down on us, so
        // mouse exited -> mouse entered continues to allow 'sliding'
        boolean armed = false;

        @Override
        public void mousePressed(MouseEvent e) {
            // Only the left mouse button presses and arms the button.
            if (SwingUtilities.isLeftMouseButton(e)) {
                RibbonAbstractButton.this.model.setPressed(true);
                RibbonAbstractButton.this.model.setArmed(true);
                armed = true;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                RibbonAbstractButton.this.model.setPressed(false);
                RibbonAbstractButton.this.model.setArmed(false);
                armed = false;
            }
        }

    }  // end RibbonButtonHandler

    /**
     * Dummy image as place holder.
     */
    private class PlaceHolderIcon implements Icon {

        /**
         * Takes up the given size but paints nothing.
         */
        private final Dimension size;

        public PlaceHolderIcon(Dimension size) {
            this.size = size;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {

        }

        @Override
        public int getIconWidth() {
            return size.width;
        }

        @Override
        public int getIconHeight() {
            return size.height;
        }

    }

}
