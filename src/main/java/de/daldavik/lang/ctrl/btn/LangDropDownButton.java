/*
 * A Swing button split into a label, an optional separator and a painted down arrow, laid out left
 * to right, that either runs a current command or opens a popup menu of commands. Its custom
 * button model decides on each release of an armed press: a mouse release right of the separator's
 * middle, or any armed release under DROPDOWN_ONLY, notifies the registered PopupListeners, and
 * otherwise the active command runs. The inner popup listener builds a fresh menu from the command
 * list and, outside DROPDOWN_ONLY, makes the chosen command active. Activating a command copies
 * its text, icon, tooltip and enabled state onto the button and follows its later icon and enabled
 * changes. The overridden setText and setIcon send everything to the inner label, guarded by the
 * flag bits.
 */
package de.daldavik.lang.ctrl.btn;

import de.daldavik.lang.cmd.LangCommand;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * <p>Ein Button, bei dem bei Mausklick auf den kleinen schwarzen Pfeil ein Popup
 * mit Auswahloptionen angezeigt wird. Ein Klick links vom Trenner führt den aktiven Befehl aus.
 * Wird eine Auswahloption gewählt, wird sie zum aktiven Befehl und Text und Symbol des Buttons
 * werden entsprechend gesetzt.
 * </p>
 */
@Deprecated
public class LangDropDownButton extends JButton implements PropertyChangeListener{

    private static final long serialVersionUID = -3320893799614613529L;

    /**
     * Der ganze Knopf öffnet nur das Popup; es gibt keinen Trenner und keinen aktiven Befehl
     */
    public static final int DROPDOWN_ONLY = 0x1;
    /**
     * Ändert das Symbol bei Wahl einer Auswahloption
     */
    public static final int CHANGE_ICON_BY_COMMAND = 0x2;
    /**
     * Ändert den Text bei Wahl einer Auswahloption
     */
    public static final int CHANGE_TEXT_BY_COMMAND = 0x4;
    /**
     * Benutzt zum Darstellen immer kleine Symbole ({@link LangCommand#getSmallIcon()}).
     */
    public static final int SMALL_ICON = 0x8;
    /**
     * Der schwarze Pfeil wird nicht gezeichnet
     */
    public static final int DONT_PAINT_ARROW = 0x10;
    /**
     * Wird benutzt in Zusammenhang mit {@link LangCommand#defaultHideText()} und {@link LangCommand#defaultAlign()}:
     * der Text wird dann gegebenenfalls ausgeblendet und die Textposition neben dem Symbol
     * richtet sich nach der Standardausrichtung.
     */
    public static final int FOR_TOOLBAR = 0x20; 
    /**
     * Bit set of the public flag constants; every constructor passes its flag through setFlags,
     * which replaces this initial value, so with flag 0 later setText and setIcon calls leave the
     * label unchanged.
     */
    private int flags = CHANGE_ICON_BY_COMMAND | CHANGE_TEXT_BY_COMMAND;

    /**
     * Shows the button's text and icon; the overridden setText and setIcon never set the button's
     * own text and icon properties.
     */
    private JLabel label;
    /**
     * Null when the constructor got DROPDOWN_ONLY; the model and getToolTipText use its bounds to
     * split the button into a command half and a popup half.
     */
    private DropDownButtonSeparator separator;
    /**
     * Used as an icon inside a separately added JLabel, so its enabled state only picks the arrow
     * colour and its preferred size feeds getPreferredSize.
     */
    private DropDownButtonArrow arrow;

    /**
     * Created on the first addPopupListener call; holds no duplicates.
     */
    private Collection<PopupListener> popupListener = null;

    private LangCommand activeCommand = null;
    /**
     * Entries of the popup menu in insertion order; null until a command is given.
     */
    protected List<LangCommand> commands = null;
    /**
     * The one DropDownPopupListener instance, created lazily by whichever of the constructor, add
     * or setActiveCommand runs first.
     */
    private PopupListener popupL = null;
    String arrowTooltipText;

    public LangDropDownButton(String label) {
        this(label, null);
    }

    public LangDropDownButton(String label, Icon icon) {
        this(label, icon, 0);
    }

    /**
     * The arrow is added last, so the left-aligned FlowLayout with zero gaps puts it at the right
     * end after the label and the separator.
     */
    public LangDropDownButton(String label, Icon icon, int flag) {
        setModel(new DropDownButtonModel());
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setFlags(flag);
        this.label = new JLabel();
        this.label.setText(label);
        this.label.setIcon(icon);
        // The same icon is used when disabled, so a disabled button shows it unchanged rather than
        // a derived grey version.
        this.label.setDisabledIcon(icon);
        add(this.label);
        if ((flag & DROPDOWN_ONLY) == 0) {
            separator = new DropDownButtonSeparator();
            add(separator);
        } else {
            separator = null;
        }
        arrow = new DropDownButtonArrow();
        add(new JLabel(arrow));
    }

    /**
     * Label text and icon start empty and are taken from the first command, which becomes active.
     */
    public LangDropDownButton(LangCommand... cmds) {
        this("", null, CHANGE_ICON_BY_COMMAND | CHANGE_TEXT_BY_COMMAND, cmds);
    }

    /**
     * Dropdown-only: the whole button opens the popup, and the given label and icon stay fixed
     * because no change flags are set.
     */
    public LangDropDownButton(String label, Icon icon, LangCommand... cmds) {
        this(label, icon, DROPDOWN_ONLY, cmds);
    }

    /**
     * At least one command is needed when DROPDOWN_ONLY is clear, since cmds[0] becomes active and
     * an empty array throws ArrayIndexOutOfBoundsException. With DROPDOWN_ONLY only the popup
     * listener is registered and no command is active.
     */
    public LangDropDownButton(String label, Icon icon, int flag, LangCommand... cmds) {
        this(label, icon, flag);
        this.commands = new ArrayList<LangCommand>();
        for (LangCommand cmd : cmds) {
            commands.add(cmd);
        }
        if ((flag & DROPDOWN_ONLY) == 0) {
            setActiveCommand(cmds[0]);
        } else {
            if (popupL == null) {
                popupL = new DropDownPopupListener();
            }
            addPopupListener(popupL);
        }
    }

    /**
     * Appends a command and registers the popup listener only if none exists yet; an already
     * created one was registered by the constructor or setActiveCommand.
     */
    public void add(LangCommand cmd) {
        if (this.commands == null) {
            this.commands = new ArrayList<LangCommand>();
        }
        this.commands.add(cmd);	

        if (popupL == null) {
            popupL = new DropDownPopupListener();
            addPopupListener(popupL);
        }
    }	

    /**
     * Propagates to the child parts because they paint themselves: the label greys its text, the
     * arrow switches to light grey and the separator is kept in step.
     */
    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        this.label.setEnabled(b);
        if (separator != null) {
            separator.setEnabled(b);
        }
        arrow.setEnabled(b);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Unhooks the previous command's property listener first, so only the active command drives
     * icon and enabled changes. The popup listener is removed and re-added, which the duplicate
     * check in addPopupListener keeps to a single entry.
     */
    protected void setActiveCommand(LangCommand cmd) {
        if (activeCommand != null) {
            removePopupListener(popupL);
            activeCommand.removePropertyChangeListener(this);
        }
        if (popupL == null) {
            popupL = new DropDownPopupListener();
        }
        addPopupListener(popupL);
        setText(cmd.getText());
        // SMALL_ICON picks the small icon, otherwise the large one; either reaches the label only
        // through the overridden setIcon.
        if ((this.flags & SMALL_ICON) == SMALL_ICON) {
            setIcon(cmd.getSmallIcon());
        } else {
            setIcon(cmd.getLargeIcon());
        }
        setToolTipText(cmd.getTooltipText());
        this.activeCommand = cmd;			
        setEnabled(cmd.isEnabled());
        activeCommand.addPropertyChangeListener(this);
    }

    /**
     * Mirrors the active command's icon and enabled changes; text and tooltip changes are not
     * followed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // The keys are the values of Action.SMALL_ICON and Action.LARGE_ICON_KEY; a small icon is
        // used only with SMALL_ICON, a large one only without it.
        if (evt.getPropertyName().equals("SmallIcon") && (this.flags & SMALL_ICON) == SMALL_ICON) {
            setIcon((Icon) evt.getNewValue());
        } else if (evt.getPropertyName().equals("SwingLargeIconKey") && (this.flags & SMALL_ICON) == 0) {
            setIcon((Icon) evt.getNewValue());
        } else if (evt.getPropertyName().equals("enabled")) {
            boolean value = (Boolean) evt.getNewValue();
            setEnabled(value);
        }
    }

    /**
     * A LangCommand becomes the active command instead of being installed as the button's Action;
     * a null action is ignored, so it cannot clear a previous one.
     */
    @Override
    public void setAction(Action action) {
        if (action instanceof LangCommand) {
            setActiveCommand((LangCommand) action);
        } else if (action != null) {
            super.setAction(action);
        }
    }

    /**
     * Reports the active command whenever one exists, even if a plain Action was later passed to
     * super.setAction.
     */
    @Override
    public Action getAction() {
        if (this.activeCommand != null) {
            return activeCommand;
        } else {
            return super.getAction();
        }
    }

    public void setArrowToolTipText(String s) {
        this.arrowTooltipText = s;
    }

    public String getArrowTooltipText() {
        return arrowTooltipText;
    }

    /**
     * Right of the separator's horizontal middle the arrow tooltip is returned: with separator
     * bounds x=40 and width=4 the split is at 42, so a pointer at x=43 gets the arrow text and
     * x=42 the command tooltip. DROPDOWN_ONLY set later through setFlags gives the arrow text
     * everywhere; without a separator the normal tooltip applies.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        if (separator != null) {
            Point p = event.getPoint();
            Rectangle rect = separator.getBounds();
            if ((getFlags() & DROPDOWN_ONLY) == DROPDOWN_ONLY || rect.x + rect.width / 2 < p.x) {
                return getArrowTooltipText();
            } else {
                return super.getToolTipText(event);
            }
        } else {
            return super.getToolTipText(event);
        }
    }

    /**
     * Only updates the label. Under FOR_TOOLBAR the text goes centred below the icon when the
     * default alignment is BOTTOM or CENTER, otherwise after it and vertically centred; without
     * CHANGE_ICON_BY_COMMAND the icon is ignored but the position is still applied.
     */
    @Override
    public void setIcon(Icon defaultIcon) {
        if ((flags & FOR_TOOLBAR) == FOR_TOOLBAR) {
            if (LangCommand.defaultAlign() != SwingConstants.BOTTOM && LangCommand.defaultAlign() != SwingConstants.CENTER) {
                label.setHorizontalTextPosition(SwingConstants.TRAILING);
                label.setVerticalTextPosition(SwingConstants.CENTER);
            } else {
                label.setHorizontalTextPosition(SwingConstants.CENTER);
                label.setVerticalTextPosition(SwingConstants.BOTTOM);
            }
        }
        if ((flags & CHANGE_ICON_BY_COMMAND) == CHANGE_ICON_BY_COMMAND) {
            label.setIcon(defaultIcon);
            label.setDisabledIcon(defaultIcon);
        }
    }    

    /**
     * FOR_TOOLBAR with hidden default text blanks the text; the result reaches the label only with
     * CHANGE_TEXT_BY_COMMAND.
     */
    @Override
    public void setText(String text) {
        if ((flags & FOR_TOOLBAR) == FOR_TOOLBAR && LangCommand.defaultHideText()) {
            text = "";
        }
        if ((flags & CHANGE_TEXT_BY_COMMAND) == CHANGE_TEXT_BY_COMMAND) {
            label.setText(text);
        }
    }

    /**
     * Height comes from the superclass; width is the sum of the parts plus insets, matching the
     * zero-gap FlowLayout. Example: label 60, separator 4, arrow 9 and insets of 2 and 2 give 77.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = label.getPreferredSize().width 
                + arrow.getPreferredSize().width
                + ((separator != null) ? separator.getPreferredSize().width : 0) 
                + getInsets().left 
                + getInsets().right;
        return d;
    }

    /**
     * Maximum and minimum equal the preferred size, so layouts neither stretch nor squeeze the
     * button.
     */
    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }


    /**
     * A listener already present is not added again, so repeated registration of the shared popup
     * listener keeps one entry.
     */
    public void addPopupListener(PopupListener l) {
        if (this.popupListener == null) {
            this.popupListener = new ArrayList<PopupListener>();
        }
        if (!this.popupListener.contains(l)) {
            this.popupListener.add(l);
        }
    }

    public void removePopupListener(PopupListener l) {
        if (this.popupListener != null) {
            this.popupListener.remove(l);
        }
    }

    /**
     * Called by the button model on a release that should open the popup; each listener receives
     * this button.
     */
    protected void fireOpenPopup() {
        if (this.popupListener != null) {
            for (PopupListener l : this.popupListener) {
                l.openPopup(LangDropDownButton.this);
            }
        }
    }

    public interface PopupListener {

        public void openPopup(LangDropDownButton ddb);
    }

    /**
     * Thin vertical divider between label and arrow; it paints only while the button is armed or
     * rolled over, so it appears on hover or press.
     */
    private class DropDownButtonSeparator extends JComponent {

        private static final long serialVersionUID = 3512584840404643968L;

        /**
         * getModel resolves to the enclosing button's model, since JComponent has no such method.
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            ButtonModel bm = getModel();
            if (bm.isArmed() || bm.isRollover()) {
                Rectangle rect = getBounds();
                paintLoweredBevel(this, g, rect.x, rect.y, rect.width, rect.height);
            }
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(4, 16);
        }

        /**
         * The x and y arguments are not used; positions come from width and height only. With 4x16
         * the darker line runs at x=3 from y=2 to 14 and the brighter one at x=4, both derived
         * from the background colour.
         */
        protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
            Color oldColor = g.getColor();
            int h = height;
            int w = width;
            Color dark = c.getBackground().darker();
            Color bright = c.getBackground().brighter();
            g.setColor(dark);
            g.drawLine((int) (w * 0.5) + 1, 2, (int) (w * 0.5) + 1, h - 2);
            g.setColor(bright);
            g.drawLine((int) (w * 0.5) + 2, 2, (int) (w * 0.5) + 2, h - 2);
            g.setColor(oldColor);
        }
    }

    /**
     * Replaces the standard model's release handling, which would fire the action listeners, with
     * a choice between running the command and opening the popup.
     */
    private class DropDownButtonModel extends DefaultButtonModel {

        private static final long serialVersionUID = 4168149755802593644L;

        @Override
        public void setPressed(boolean b) {
            // Only an actual change while enabled is handled; pressing just sets the bit, and a
            // release while still armed triggers the command or the popup.
            if ((isPressed() != b) && isEnabled()) {
                if (b) {
                    stateMask |= PRESSED;
                } else {
                    stateMask &= ~PRESSED;
                }
                if (isPressed()) {
                } else if (isArmed()) {
                    // Modifier keys come from the event being dispatched and are passed to the
                    // command; other event types leave them 0.
                    int modifiers = 0;
                    AWTEvent currentEvent = EventQueue.getCurrentEvent();
                    if (currentEvent instanceof InputEvent) {
                        modifiers = ((InputEvent) currentEvent).getModifiers();
                    } else if (currentEvent instanceof ActionEvent) {
                        modifiers = ((ActionEvent) currentEvent).getModifiers();
                    }

                    // Relies on separator being non-null whenever DROPDOWN_ONLY is clear, as the
                    // constructor sets it up from the same flag. Non-mouse releases, such as
                    // keyboard activation, always run the command.
                    if ((LangDropDownButton.this.getFlags() & DROPDOWN_ONLY) == 0) {
                        // a click right of the separator's middle opens the popup instead of executing the command
                        boolean fireActionPerformed = true;
                        if (currentEvent instanceof MouseEvent) {
                            Point p = ((MouseEvent) currentEvent).getPoint();
                            Rectangle rect = LangDropDownButton.this.separator.getBounds();
                            if (rect.x + rect.width / 2 < p.x) {
                                fireActionPerformed = false;
                            }
                        }
                        if (fireActionPerformed) {
                            // The active command is called directly with the model as event
                            // source, so listeners added to the button only get the event when no
                            // command is active.
                            if (LangDropDownButton.this.activeCommand != null) {
                                LangDropDownButton.this.activeCommand.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                        getActionCommand(),
                                        EventQueue.getMostRecentEventTime(),
                                        modifiers));
                            } else {
                                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                                        getActionCommand(),
                                        EventQueue.getMostRecentEventTime(),
                                        modifiers));
                            }
                        } else {
                            fireOpenPopup();
                        }
                    } else {
                        fireOpenPopup();
                    }
                }
                // Sent for both press and release so listeners of the model, such as the button,
                // see the new pressed state.
                fireStateChanged();
            }
        }
    }

    /**
     * Shared listener that opens the command menu and, after a choice, switches the active
     * command; it is hooked to the commands only while a menu is open.
     */
    private class DropDownPopupListener implements PopupListener, PopupMenuListener, ActionListener {

        /**
         * Builds a new JPopupMenu on every opening, anchored at the button's lower left corner;
         * nothing opens while commands is null. Outside DROPDOWN_ONLY it listens to each command
         * so a choice can make it active.
         */
        public void openPopup(LangDropDownButton ddb) {
            if (LangDropDownButton.this.commands != null) {
                JPopupMenu popup = new JPopupMenu();
                popup.addPopupMenuListener(this);
                for (LangCommand cmd : LangDropDownButton.this.commands) {
                    popup.add(cmd.createMenuItem());
                    if (!((LangDropDownButton.this.getFlags() & DROPDOWN_ONLY) == DROPDOWN_ONLY)) {
                        cmd.addActionListener(this);
                    }
                }
                Rectangle rect = LangDropDownButton.this.getBounds();
                popup.show(LangDropDownButton.this, 0, rect.height);
            }
        }

        /**
         * Assumes the event source is the chosen command. After switching it detaches from all
         * commands, so running a command later does not switch the selection again.
         */
        public void actionPerformed(ActionEvent e) {
            LangCommand cmd = (LangCommand) e.getSource();
            LangDropDownButton.this.setActiveCommand(cmd);

            for (LangCommand c : commands) {
                c.removeActionListener(this);
            }
        }

        /**
         * Closing the menu without a choice detaches from the commands the same way.
         */
        public void popupMenuCanceled(PopupMenuEvent e) {
            for (LangCommand c : commands) {
                c.removeActionListener(this);
            }
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }
    }

    /**
     * Down arrow painted as a 9x16 icon, black when enabled and light grey otherwise, or not at
     * all with DONT_PAINT_ARROW.
     */
    private class DropDownButtonArrow extends JComponent implements Icon {

        private static final long serialVersionUID = 8583742169493137599L;

        public int getIconHeight() {
            return 16;
        }

        public int getIconWidth() {
            return 9;
        }

        public Dimension getPreferredSize() {
            return new Dimension(getIconWidth(), getIconHeight());
        }

        /**
         * Three rows of 5, 3 and 1 pixels form a triangle: at x=y=0 they span x=3..7 at y=7,
         * x=4..6 at y=8 and x=5 at y=9. isEnabled is the arrow's own state, set by the outer
         * setEnabled.
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            if ((LangDropDownButton.this.getFlags() & DONT_PAINT_ARROW) == 0) {
                Color oldColor = g.getColor();
                if (isEnabled()) {
                    g.setColor(Color.BLACK);
                } else {
                    g.setColor(Color.LIGHT_GRAY);
                }
                int w = getIconWidth();
                int h = getIconHeight();
                g.drawLine(x + w - 5 - 1, y + h - 9, x + w - 1 - 1, y + h - 9);
                g.drawLine(x + w - 4 - 1, y + h - 8, x + w - 2 - 1, y + h - 8);
                g.drawLine(x + w - 3 - 1, y + h - 7, x + w - 3 - 1, y + h - 7);
                g.setColor(oldColor);
            }
        }
    }
}
