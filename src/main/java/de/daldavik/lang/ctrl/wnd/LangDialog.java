package de.daldavik.lang.ctrl.wnd;

import de.daldavik.core.app.CommandLine;
import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.cmd.LangCommand;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LangDialog extends JDialog implements WindowListener {

    /**
     * SerialVersionUID.
     */
    private static final long serialVersionUID = 2468590823830905213L;

    /** Defaultauswahl. */
    public static final int DEFAULT_OPTION = -1;

    /** Anzeigen der zugehörigen Buttons. */
    public static final int YES_NO_OPTION = 0;

    /** Anzeigen der zugehörigen Buttons. */
    public static final int YES_NO_CANCEL_OPTION = 1;

    /** Anzeigen der zugehörigen Buttons. */
    public static final int OK_CANCEL_OPTION = 2;

    /** Returnwert */
    public static final int YES_OPTION = 10;

    /** Returnwert */
    public static final int NO_OPTION = 11;

    /** Returnwert */
    public static final int CANCEL_OPTION = 12;

    /** Returnwert */
    public static final int OK_OPTION = 10;

    /** Beenden wurde über das Schließen des Fensters durchgeführt. */
    public static final int CLOSED_OPTION = 9;

    /** Type message. */
    public static final int ERROR_MESSAGE = JOptionPane.ERROR_MESSAGE;

    /** Type message. */
    public static final int INFORMATION_MESSAGE = JOptionPane.INFORMATION_MESSAGE;

    /** Type message. */
    public static final int WARNING_MESSAGE = JOptionPane.WARNING_MESSAGE;

    /** Type message. */
    public static final int QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;

    /** Type message. */
    public static final int PLAIN_MESSAGE = JOptionPane.PLAIN_MESSAGE;

    /** Rückgabewert von doModal() */
    private int returnAction = CLOSED_OPTION;

    /**
     * Kommando für "Nein"
     */
    private final ActionListener actionListenerNo = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog hides only when doNo() allows it; otherwise it stays visible and
            // returnAction keeps its value.
            if (doNo()) {
                returnAction = NO_OPTION;
                setVisible(false);
            }
        }
    };

    /**
     * Kommando für "Ja"
     */
    private final ActionListener actionListenerYes = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog hides only when doYes() returns true; otherwise returnAction is
            // unchanged.
            if (doYes()) {
                returnAction = YES_OPTION;
                setVisible(false);
            }
        }
    };

    /**
     * Kommando für "Ok"
     */
    private final ActionListener actionListenerOk = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The dialog hides only when doOk() returns true; otherwise returnAction is unchanged.
            if (doOk()) {
                // OK_OPTION equals YES_OPTION (10), so a doModal result cannot tell Ok from Ja.
                returnAction = OK_OPTION;
                setVisible(false);
            }
        }
    };

    /**
     * Kommando für "Abbrechen".
     *
     */
    private final ActionListener actionListenerCancel = new ActionListener() {
        // Cancel cannot be vetoed: doCancel() runs, then the dialog always hides with
        // CANCEL_OPTION.
        @Override
        public void actionPerformed(ActionEvent e) {
            doCancel();
            returnAction = CANCEL_OPTION;
            setVisible(false);
        }
    };

    /**
     * Kommando für "Nein".
     */
    protected LangCommand cmdNo = new LangCommand(LangLocaleUtil.getText("Dialog.cmdNo.title"),
            LangLocaleUtil.getText("Dialog.cmdNo.tt"), LangLocaleUtil.getText("Dialog.cmdNo.desc"),
            actionListenerNo);

    /**
     * Kommando für "Ja".
     */
    protected LangCommand cmdYes = new LangCommand(LangLocaleUtil.getText("Dialog.cmdYes.title"),
            LangLocaleUtil.getText("Dialog.cmdYes.tt"), LangLocaleUtil.getText("Dialog.cmdYes.desc"),
            actionListenerYes);

    /**
     * Kommando für "Ok".
     */
    protected LangCommand cmdOk = new LangCommand(LangLocaleUtil.getText("Dialog.cmdOk.title"),
            LangLocaleUtil.getText("Dialog.cmdOk.tt"), LangLocaleUtil.getText("Dialog.cmdOk.desc"), actionListenerOk);

    /**
     * Kommando für "Abbrechen".
     */
    protected LangCommand cmdCancel = new LangCommand(LangLocaleUtil.getText("Dialog.cmdCancel.title"),
            LangLocaleUtil.getText("Dialog.cmdCancel.tt"), LangLocaleUtil.getText("Dialog.cmdCancel.desc"),
            actionListenerCancel);

    /** Referenz auf die Anwendungsdaten für gespeicherte Einstellungen. */
    private LangAppData appData;

    /*
     * Registrierung der LocaleFile.
     */
    static {
        // Class initialisation runs before any instance exists, so the locale file is registered
        // before the field initialisers resolve the command texts and before the static show
        // methods run.
        LangLocaleUtil.getInstance().registerLocaleFile("de/daldavik/lang/ctrl/wnd/wnd");
    }

    /**
     * Diese fertige Dialogklasse reicht für vieles aus. Es wird mit der Methode {@link #setPane(JComponent, int)} ein
     * beliebiges JComponent auf den Dialog gebracht.
     *
     *
     * @param name
     *            Name des Dialogs - dieser wird als Identifikator für die gespeicherten Einstellungen benutzt
     */
    public LangDialog(String name) {
        this(null, name, false, name);
    }

    /**
     * Konstruktor.
     *
     * @param owner
     *            Dem Dialog übergeordnetes Fenster
     * @param name
     *            Name des Dialogs - dieser wird als Identifikator für die gespeicherten Einstellungen benutzt
     */
    public LangDialog(Window owner, String name) {
        this(owner, name, false, name);
    }

    /**
     * Konstruktor.
     *
     * @param owner
     *            Dem Dialog übergeordnetes Fenster
     * @param modal
     *            modaler Dialog
     * @param name
     *            Name des Dialogs - dieser wird als Identifikator für die gespeicherten Einstellungen benutzt
     */
    public LangDialog(Window owner, boolean modal, String name) {
        this(owner, name, modal, name);
    }

    /**
     * Konstruktor.
     *
     * @param owner
     *            Dem Dialog übergeordnetes Fenster
     * @param title
     *            Titel des Dialogs
     * @param name
     *            Name des Dialogs - dieser wird als Identifikator für die gespeicherten Einstellungen benutzt
     */
    public LangDialog(Window owner, String title, String name) {
        this(owner, title, false, name);
    }

    /**
     * Konstruktor.
     *
     * @param owner
     *            Dem Dialog übergeordnetes Fenster
     * @param title
     *            Titel des Dialogs
     * @param name
     *            Name des Dialogs - dieser wird als Identifikator für die gespeicherten Einstellungen benutzt
     * @param modal
     *            soll der Dialog modal sein?
     */
    public LangDialog(Window owner, String title, boolean modal, String name) {
        super(owner, title);
        this.setModal(modal);

        // The name identifies the dialog's stored settings, so null throws NullPointerException
        // and an empty name throws IllegalArgumentException.
        if (name == null) {
            throw new NullPointerException("The name of the Dialog can not be null.");
        } else if (name.length() == 0) {
            throw new IllegalArgumentException("The name of the Dialog can not be empty.");
        } else {
            setName(name);
        }
        // Closing only hides the dialog; doModal disposes it afterwards. A subclass that switches
        // to DO_NOTHING_ON_CLOSE also skips doClosed in windowClosing.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

        this.addWindowListener(this);
        // componentResized stores any bounds. componentMoved skips a position with a negative x or
        // y, for example after dragging past the left screen edge. pack() would reset such a
        // position to 0 anyway.
        ComponentAdapter ca = new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                LangAppData appData = getAppData();
                if (appData != null) {
                    Rectangle bounds = getBounds();
                    appData.setRectProperty("bounds", bounds);
                }
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                LangAppData appData = getAppData();
                if (appData != null) {
                    Rectangle bounds = getBounds();
                    if (bounds.x >= 0 && bounds.y >= 0) {
                        getAppData().setRectProperty("bounds", bounds);
                    }
                }
            }
        };
        this.addComponentListener(ca);
        // This runs the overridden pack() below, so a subclass's getAppData() is called before the
        // subclass's own fields are initialised.
        pack();
    }

    /**
     * Setzt den Dialoginhalt.
     *
     * @param pane
     *            Panel.
     * @param option
     *            decides Buttons: YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION, OK_OPTION, CANCEL_OPTION
     */
    public void setPane(JComponent pane, int option) {
        this.setPane(pane, option, null);
    }

    /**
     * Setzt den Dialoginhalt.
     *
     * @param pane
     *            Panel.
     * @param option
     *            decides Buttons: YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION, OK_OPTION, CANCEL_OPTION
     * 
     * @param additionalOption
     *            an additional UI element for user interaction (e. g. checkbox "don't ask again")
     */
    public void setPane(JComponent pane, int option, JComponent additionalOption) {
        // JDialog forwards add to its content pane; the pane goes to the center, and the buttons
        // and additionalOption go to the south.
        this.add(pane, BorderLayout.CENTER);

        JPanel buttons = null;
        // The option values 0..2 match JOptionPane's option types, while the return values 9..12
        // lie outside that range, so OK_OPTION and CANCEL_OPTION can also select buttons here.
        // YES_OPTION has the same value as OK_OPTION (10) and therefore shows only Ok. Any other
        // value, such as DEFAULT_OPTION, shows no buttons, but the options panel is still added.
        if (option == OK_CANCEL_OPTION) {
            buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            buttons.add(cmdOk.createButton());
            buttons.add(cmdCancel.createButton());
        } else if (option == CANCEL_OPTION) {
            buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            buttons.add(cmdCancel.createButton());
        } else if (option == OK_OPTION) {
            buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            buttons.add(cmdOk.createButton());
        } else if (option == YES_NO_OPTION) {
            buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            buttons.add(cmdYes.createButton());
            buttons.add(cmdNo.createButton());
        } else if (option == YES_NO_CANCEL_OPTION) {
            buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
            buttons.add(cmdYes.createButton());
            buttons.add(cmdNo.createButton());
            buttons.add(cmdCancel.createButton());
        }
        JPanel options = new JPanel(new BorderLayout());
        if (buttons != null)
            options.add(buttons, BorderLayout.EAST);
        this.add(options, BorderLayout.SOUTH);
        if (additionalOption != null) {
            // The additional element sits on the left, opposite the buttons on the right.
            options.add(additionalOption, BorderLayout.WEST);
        }
        // Packs again so the new content is sized in. Saved bounds, if present, still take
        // precedence in pack().
        pack();
    }

    /**
     * Setzt den Zustand des Ok-Knopfes.
     *
     * @param enabled
     *            {@code true}, wenn der Ok-Knopf aktiv werden soll, ansonsten {@code false}
     */
    public void setEnabledOk(boolean enabled) {
        this.cmdOk.setEnabled(enabled);
    }

    /**
     * Setzt den Zustand des Abbrechen-Knopfes.
     *
     * @param enabled
     *            {@code true}, wenn der Abbrechen-Knopf aktiv werden soll, ansonsten {@code false}.
     */
    public void setEnabledCancel(boolean enabled) {
        this.cmdCancel.setEnabled(enabled);
    }

    /**
     * Für den Ok-Knopf das Anzeigen und die Hilfe festlegen.
     * 
     * @param text
     *            Button-Beschriftung
     * 
     * @param tooltip
     *            Tooltip-Text
     * @param desc
     *            Description / Statustext
     */
    public void setTextOk(String text, String tooltip, String desc) {
        this.setCmdText(this.cmdOk, text, tooltip, desc);
    }

    /**
     * Für den Abbrechen-Knopf das Anzeigen und die Hilfe festlegen.
     * 
     * @param text
     *            Button-Beschriftung
     * 
     * @param tooltip
     *            Tooltip-Text
     * @param desc
     *            Description / Statustext
     */
    public void setTextCancel(String text, String tooltip, String desc) {
        this.setCmdText(this.cmdCancel, text, tooltip, desc);
    }

    /**
     * Für den Ja-Knopf das Anzeigen und die Hilfe festlegen.
     * 
     * @param text
     *            Button-Beschriftung
     * 
     * @param tooltip
     *            Tooltip-Text
     * @param desc
     *            Description / Statustext
     */
    public void setTextYes(String text, String tooltip, String desc) {
        this.setCmdText(this.cmdYes, text, tooltip, desc);
    }

    /**
     * Für den Nein-Knopf das Anzeigen und die Hilfe festlegen.
     * 
     * @param text
     *            Button-Beschriftung
     * 
     * @param tooltip
     *            Tooltip-Text
     * @param desc
     *            Description / Statustext
     */
    public void setTextNo(String text, String tooltip, String desc) {
        this.setCmdText(this.cmdNo, text, tooltip, desc);
    }

    /**
     * Setzt die Texte für ein Kommando.
     *
     * @param cmd
     *            Kommando
     * @param text
     *            Anzeigetext
     * @param tooltip
     *            Tooltip-Text
     * @param desc
     *            Statustext
     */
    private void setCmdText(LangCommand cmd, String text, String tooltip, String desc) {
        cmd.setText(text);
        cmd.setTooltipText(tooltip);
        cmd.setStatusText(desc);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Zeigt den Dialog modal an.
     *
     * @return YES_OPTION/OK_OPTION, NO_OPTION, CANCEL_OPTION oder CLOSED_OPTION
     */
    public int doModal() {
        // Modality is set before setVisible so that the call blocks until a listener or
        // windowClosing hides the dialog. returnAction is read after dispose and stays
        // CLOSED_OPTION if nothing set it.
        setModal(true);
        setVisible(true);
        dispose();

        return returnAction;
    }

    /**
     * Überschreiben um zu bestimmen was bei "Ok" geschehen soll. Default gibt einfach {@code true} zurück.
     * 
     * @return {@code true}, wenn der Dialog geschlossen werden darf.
     */
    protected boolean doOk() {
        return true;
    }

    /**
     * Überschreiben um zu bestimmen was bei "Ja" geschehen soll. Default gibt einfach {@code true} zurück.
     * 
     * @return {@code true}, wenn der Dialog geschlossen werden darf.
     */
    protected boolean doYes() {
        return true;
    }

    /**
     * Überschreiben um zu bestimmen was bei "Nein" geschehen soll. Default gibt einfach {@code true} zurück.
     * 
     * @return {@code true}, wenn der Dialog geschlossen werden darf.
     * 
     */
    protected boolean doNo() {
        return true;
    }

    /**
     * Überschreiben um zu bestimmen was bei "Abbrechen" geschehen soll.
     */
    protected void doCancel() {
        // OK
    }

    /**
     * Überschreiben um zu bestimmen was beim Schließen des Fensters geschehen soll.
     * <p>
     * Wirft eine {@link UnsupportedOperationException}, wenn ein Event nicht behandelt werden kann und das Fenster dann nicht
     * geschlossen werden darf.
     */
    protected void doClosed() {
        // OK
    }

    /**
     * Liefert die appdata zurück.
     *
     * @return the appData Referenz auf AppData.
     */
    public LangAppData getAppData() {
        return appData;
    }

    @Override
    public void pack() {
        // Zuerst versuchen, die gespeicherte Position zu setzen...
        LangAppData appData = getAppData();
        // Saved bounds are used only for resizable dialogs; a non-resizable dialog always gets its
        // natural size, centered.
        Rectangle rect = appData != null ? appData.getRectProperty("bounds", null) : null;
        if (rect != null && isResizable()) {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // A saved x or y that is negative or beyond the screen size is reset to 0.
            if (rect.x > screenSize.width || rect.x < 0) {
                rect.x = 0;
            }
            if (rect.y > screenSize.height || rect.y < 0) {
                rect.y = 0;
            }
            // The size is clipped to the screen: with a screen 1920 wide, a saved x of 1500 and a
            // width of 600, the width becomes 420.
            if (rect.width + rect.x > screenSize.width) {
                rect.width = screenSize.width - rect.x;
            }
            if (rect.height + rect.y > screenSize.height) {
                rect.height = screenSize.height - rect.y;
            }
            this.setBounds(rect);
        } else {
            // Centers the natural size: a 400x300 dialog on a 1920x1080 screen lands at (760,
            // 390). A dialog larger than the screen gets a negative position.
            super.pack();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle r = getBounds(); // natural width + height
            // center on screen...
            int x = screenSize.width / 2 - r.width / 2;
            int y = screenSize.height / 2 - r.height / 2;
            // A non-resizable dialog keeps its packed size and is only moved.
            if (isResizable()) {
                setBounds(x, y, r.width, r.height);
            } else {
                setLocation(x, y);
            }
        }
    }

    /**
     * Liefert den ActionListener für das Kommando Ja. Hiermit kann die Swing-Komponente für die Anzeige direkt mit der
     * Funktionalität verbunden werden.
     *
     * @return Der ActionListener
     */
    public ActionListener getActionListenerYes() {
        return actionListenerYes;
    }

    /**
     * Liefert den ActionListener für das Kommando Nein. Hiermit kann die Swing-Komponente für die Anzeige direkt mit der
     * Funktionalität verbunden werden.
     *
     * @return Der ActionListener
     */
    public ActionListener getActionListenerNo() {
        return actionListenerNo;
    }

    /**
     * Liefert den ActionListener für das Kommando Ok. Hiermit kann die Swing-Komponente für die Anzeige direkt mit der
     * Funktionalität verbunden werden.
     *
     * @return Der ActionListener
     */
    public ActionListener getActionListenerOk() {
        return actionListenerOk;
    }

    /**
     * Liefert den ActionListener für das Kommando Cancel. Hiermit kann die Swing-Komponente für die Anzeige direkt mit der
     * Funktionalität verbunden werden.
     *
     * @return Der ActionListener
     */
    public ActionListener getActionListenerCancel() {
        return actionListenerCancel;
    }

    // *************************
    // WindowListener
    // *************************

    @Override
    public void windowActivated(WindowEvent e) {
        // OK
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // OK
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // With DO_NOTHING_ON_CLOSE, doClosed is not called and returnAction is left as it is.
        if (getDefaultCloseOperation() == JDialog.DO_NOTHING_ON_CLOSE) {
            // Do nothing
            return;
        } else {
            try {
                // If doClosed throws UnsupportedOperationException, returnAction and visibility
                // are not set here, and the message is printed only when the "debug" option is
                // present.
                doClosed();
                returnAction = CLOSED_OPTION;
                setVisible(false);
            } catch (UnsupportedOperationException uoe) {
                // JDialog applies its close operation after this listener returns. Doing nothing
                // for this one event keeps the vetoed dialog open.
                int closeOperation = getDefaultCloseOperation();
                setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                SwingUtilities.invokeLater(() -> setDefaultCloseOperation(closeOperation));
                if (CommandLine.getInstance().hasOption("debug")) {
                    System.err.println("Dialog.doClosed() cancelled: " + uoe.getLocalizedMessage());
                }
            }
        }
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        // OK
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        // OK
    }

    @Override
    public void windowIconified(WindowEvent e) {
        // OK
    }

    @Override
    public void windowOpened(WindowEvent e) {
        // OK
    }

    // ********************** Statische Methoden zum Anzeigen von Dialogen

    /**
     * Zeigt einen modalen Dialog mit dem Text <message> an, der mit Ok quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     *
     * @param type
     *            {@code ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE}
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Titel des Dialogs
     */
    public static void showConfirmDialog(Component parentComponent, int type, Object message, String title) {
        // The message type constants equal JOptionPane's, so type is passed straight through.
        // DEFAULT_OPTION shows a single Ok button, and the answer is discarded.
        JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION, type);
    }

    /**
     * Zeigt einen modalen Informations-Dialog mit dem Text <message> an, der mit Ok quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     */
    public static void showInformationDialog(Component parentComponent, Object message) {
        showConfirmDialog(parentComponent, INFORMATION_MESSAGE, message, LangLocaleUtil.getText("Dialog.INFORMATION_TITLE"));
    }

    /**
     * Zeigt einen modalen Informations-Dialog mit dem Text <message> an, der mit Ok quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Titel des Dialogs
     */
    public static void showInformationDialog(Component parentComponent, Object message, String title) {
        showConfirmDialog(parentComponent, INFORMATION_MESSAGE, message, title);
    }

    /**
     * Zeigt einen modalen Error-Dialog mit dem Text <message> an, der mit Ok quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     */
    public static void showErrorDialog(Component parentComponent, Object message) {
        showConfirmDialog(parentComponent, ERROR_MESSAGE, message, LangLocaleUtil.getText("Dialog.ERROR_TITLE"));
    }

    /**
     * Zeigt einen modalen Error-Dialog mit dem Text <message> an, der mit Ok quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Titel des Dialogs
     */
    public static void showErrorDialog(Component parentComponent, Object message, String title) {
        showConfirmDialog(parentComponent, ERROR_MESSAGE, message, title);
    }

    /**
     * Zeigt einen modalen Warning-Dialog mit dem Text <message> an, der mit Ok quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     */
    public static void showWarningDialog(Component parentComponent, Object message) {
        showConfirmDialog(parentComponent, WARNING_MESSAGE, message, LangLocaleUtil.getText("Dialog.WARNING_TITLE"));
    }

    /**
     * Zeigt einen modalen Warning-Dialog mit dem Text <message> an, der mit Ok quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Titel des Dialogs
     */
    public static void showWarningDialog(Component parentComponent, Object message, String title) {
        showConfirmDialog(parentComponent, WARNING_MESSAGE, message, title);
    }

    /**
     * Zeigt einen modalen Dialog mit dem Text <message> an, der mit Ja oder Nein quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param type
     *            {@code ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE}
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Titel des Dialogs
     * @return {@code YES_OPTION}, {@code NO_OPTION} oder {@code CLOSED_OPTION} (als {@code int})
     */
    public static int showYesNoDialog(Component parentComponent, int type, Object message, String title) {
        // The raw JOptionPane answer must be translated, since its 0..2 values differ from this
        // class's return constants.
        int optionPaneAnswer = JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION,
                type);
        return translateAnswerFromJOptionPane(optionPaneAnswer);
    }

    /**
     * Zeigt einen modalen Frage-Dialog mit dem Text <message> an, der mit Ja oder Nein quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Dialog-Titel in Titelleiste
     * 
     * @return {@code YES_OPTION}, {@code NO_OPTION} oder {@code CLOSED_OPTION} (als {@code int})
     */
    public static int showYesNoDialog(Component parentComponent, Object message, String title) {
        return showYesNoDialog(parentComponent, QUESTION_MESSAGE, message, title);
    }

    /**
     * Zeigt einen modalen Dialog mit dem Text <message> an, der mit Ja, Nein oder Abbrechen quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * @param type
     *            {@code ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE}
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Dialog-Titel in Titelleiste
     * @return {@code YES_OPTION}, {@code NO_OPTION}, {@code CANCEL_OPTION} oder {@code CLOSED_OPTION} (als {@code int})
     */
    public static int showYesNoCancelDialog(Component parentComponent, int type, Object message, String title) {
        return translateAnswerFromJOptionPane(
                JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, type));
    }

    /**
     * Zeigt einen modalen Frage-Dialog mit dem Text <message> an, der mit Ja, Nein oder Abbrechen quittiert werden muss.
     * 
     * @param parentComponent
     *            Die Komponente, auf die der Dialog "aufgesetzt" werden soll ({@code null} für "Desktop")
     * 
     * @param message
     *            Die Nachricht, die angezeigt werden soll
     * @param title
     *            Titel des Dialogs
     * @return {@code YES_OPTION}, {@code NO_OPTION}, {@code CANCEL_OPTION} oder {@code CLOSED_OPTION} (als {@code int})
     */
    public static int showYesNoCancelDialog(Component parentComponent, Object message, String title) {
        return showYesNoCancelDialog(parentComponent, QUESTION_MESSAGE, message, title);
    }

    /**
     * Übersetzt die Antwort von JOptionPane in die Rückgabewerte dieser Klasse.
     *
     * @param optionPaneAnswer
     *            Eingabewert.
     * 
     * @return Rückgabewert als Konstante dieser Klasse, unbekannte Werte unverändert
     */
    private static int translateAnswerFromJOptionPane(int optionPaneAnswer) {
        // JOptionPane answers are remapped: CLOSED_OPTION -1 becomes 9, YES_OPTION 0 becomes 10,
        // NO_OPTION 1 becomes 11, CANCEL_OPTION 2 becomes 12. JOptionPane.OK_OPTION equals
        // YES_OPTION (0), so it also yields 10, which is this class's OK_OPTION. Unknown values
        // pass through unchanged and may then overlap the 0..2 button selectors of setPane.
        int iRet = optionPaneAnswer;
        switch (optionPaneAnswer) {
        case JOptionPane.CLOSED_OPTION:
            iRet = CLOSED_OPTION;
            break;
        case JOptionPane.YES_OPTION:
            iRet = YES_OPTION;
            break;
        case JOptionPane.NO_OPTION:
            iRet = NO_OPTION;
            break;
        case JOptionPane.CANCEL_OPTION:
            iRet = CANCEL_OPTION;
            break;
        default: // nichts
        }
        return iRet;
    }
}
