package de.daldavik.lang.app.plugin.window;

import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.LangVersion;
import de.daldavik.lang.app.plugin.LangAbstractPlugin;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangWindow;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * <p>
 * Plugin für das Hauptfenster.</p>
 */
@Deprecated
public class LangMainWindowPlugin extends LangAbstractPlugin {

    static {
        LangLocaleUtil.register("de/daldavik/lang/app/plugin/window/plugin");
    }

    /**
     * Set only by init(); getWindow(), getMenuBar() and every menu method depend on init() having
     * run first.
     */
    private LangWindow window;

    /**
     * <p>
     * Liefert das Hauptfenster dieser Applikation.
     * </p> 
     * @return Hauptfenster.
     */
    public LangWindow getWindow() {
        return window;
    }

    /**
     * <p>
     * Liefert das über den gegebenen Key identifizierte Menu.
     * </p>
     * <p>
     * Das über den Key identifizierte Menüelement wird gesucht und zurückgeliefert,
     * sofern es vorhanden ist. Wurde das Menüelement nicht gefunden, wird es angelegt.
     * Die Namen und Beschreibungstexte sind in der Properties-Datei <code>plugin_XX.properties</code>
     * enthalten, wobei die Keys wie folgt bestimmt werden:
     * <blockquote><code>MainWindow.MenuHint.Name.&lt;menuKey&gt;.Name</code>(bzw. <code>.Description</code>)</blockquote>
     * </p>
     * @param menuKey Key für das Menü.
     * @return JMenu-Objekt für das Menüelement; wurde das Objekt nicht gefunden, wird es 
     * spontan angelegt.
     */
    public JMenu getMenu(String menuKey) {
        // Menus are found by their key, not by the shown text, so a menu keeps its identity in
        // every locale. For example, key "VIEW" reads the texts
        // "MainWindow.MenuHint.Name.VIEW.Name" and "MainWindow.MenuHint.Name.VIEW.Description".
        JMenu menu = getMenuByKey(menuKey);
        if (menu == null) {
            String name = "MainWindow.MenuHint.Name." + menuKey + ".Name";
            String desc = "MainWindow.MenuHint.Name." + menuKey + ".Description";
            menu = createMenu(menuKey, LangLocaleUtil.getText(name), LangLocaleUtil.getText(desc));
        }
        return menu;
    }

    @Override
    public void init() {
        // createDefaultWindow() can be overridden; whatever it returns is shown at once.
        window = createDefaultWindow();
        window.setVisible(true);
    }

    @Override
    public LangCommand[] getCommands() {
        // Das MainWindow verwendet keine eigenen Befehle.
        return null;
    }

    /**
     * <p>
     * Liefert das Standardfenster für die Applikation.
     * </p>
     * <p>
     * Die Methode wird von {@link #init()} aufgerufen und erzeugt ein Fenster
     * <code>LangWindow</code>. Sie kann überschrieben werden, um z.B. ein 
     * andersartiges Fenster zu erzeugen. Nach Rückkehr wird das Fensterobjekt
     * sofort sichtbar gemacht.
     * </p>
     * @return LangWindow-Objekt für die Applikation.
     */
    protected LangWindow createDefaultWindow() {
        LangVersion version = LangApplication.getInstance().getVersion();
        return new LangWindow(version.getAppName(), version.getShortAppString());
    }

    @Override
    public void destroy() {
        window.setVisible(false);
    }

    /**
     * <p>
     * Liefert die Menüleiste, die dem MainWindow zugeordnet ist.
     * </p>
     * @return Menüleiste des Hauptfensters.
     */
    protected JMenuBar getMenuBar() {
        return window.getJMenuBar();
    }

    /**
     * <p>
     * Hilfsmethode: sucht über die Menüleiste nach einem JMenu, bei dem die
     * Property <code>MenuHint.Name</code> den angegebenen Wert besitzt.
     * </p>
     * @param menuKey Key identifiziert das gesuchte Menüelement.
     * @return <code>null</code>, wenn das Menüelement nicht gefunden wurde.
     */
    protected JMenu getMenuByKey(String menuKey) {
        JMenuBar mb = getMenuBar();
        JMenu menu = null;
        // Scans only top-level menus, and the first match wins. If two menus share a key, only the
        // leftmost is found. menuKey must not be null, because equals is called on it. Menus
        // without the property never match.
        for (int i = 0; i < mb.getMenuCount(); i++) {
            JMenu m = mb.getMenu(i);
            String mName = (String) m.getClientProperty("MenuHint.Name");
            if (menuKey.equals(mName)) {
                menu = m;
                break;
            }
        }
        return menu;
    }

    /**
     * <p>
     * Hilfsmethode: erzeugt ein Menüelement über einen Dummy-Command, der den
     * Namen und die Beschreibung des Menüs enthält.
     * </p>
     * <p>
     * Das neu angelegte Element wird am Ende der Menüleiste eingefügt und auch
     * zurückgeliefert.
     * </p>
     * @param hint Hintkey; wird in der Menüelement-Eigenschaft <code>MenuHint.Name</code> gespeichert.
     * @param name Name für den Befehl; erscheint im Menü.
     * @param description Beschreibung für den Befehl; erscheint in der Statuszeile/Tooltip.
     * @return JMenu-Objekt; das neue Menüelement wird gleich an die Menüleiste angefügt.
     */
    protected JMenu createMenu(String hint, String name, String description) {
        JMenuBar mb = getMenuBar();
        // The (String) cast picks the LangCommand constructor that takes three arguments; the
        // command only carries the name and description into the menu.
        LangCommand cmd = new LangCommand(name, (String) null, description);
        JMenu menu = (JMenu) cmd.createMenu();
        // This tag is what lets getMenuByKey() find the menu again. Without it, every getMenu()
        // call would append another menu.
        menu.putClientProperty("MenuHint.Name", hint);
        // New menus go at the end, so menu order follows the order in which plugins first ask for
        // each key.
        mb.add(menu);
        return menu;
    }
}
