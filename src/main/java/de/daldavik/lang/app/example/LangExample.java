/*
 * Starts a plugin-based application, then adds an info command to the Help menu and builds one
 * tool bar for each menu of the menu bar. The constructor relies on super(args) having loaded the
 * plugins, since it fetches the main window plugin and its window right afterwards.
 */
package de.daldavik.lang.app.example;

import de.daldavik.core.util.ImgUtil;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.help.LangInfo;
import de.daldavik.lang.app.plugin.window.LangMainWindowPlugin;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangWindow;
import de.daldavik.lang.ctrl.wnd.docking.ToolBar;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Kleinstes Beispiel einer {@link LangApplication}: Version aus <code>version.info</code>, Plugins
 * aus <code>plugins.xml</code> (Hauptfenster, Beenden, Plugin-Optionen, Ansicht, Seitenleiste).
 * Es ergänzt nur die Infobox im Hilfe-Menü und je Menü eine Symbolleiste mit dessen Befehlen.
 * </p>
 */
@Deprecated
public class LangExample extends LangApplication
{

  static
  {
    // Runs at class loading, before the constructor reaches the getText lookups below.
    LangLocaleUtil.register("de/daldavik/lang/app/example/example");
  }

  public LangExample(String[] args)
  {
    super(args);
    // Needs the main window plugin to be loaded, because getPlugin returns null when it is not.
    LangMainWindowPlugin mwp = (LangMainWindowPlugin)getPluginManager().getPlugin(LangMainWindowPlugin.class.getName());
    // Declared final so that the anonymous command below can use it.
    final LangWindow window = mwp.getWindow();

    LangCommand cmdInfo = new LangCommand(LangLocaleUtil.getText("Example.cmdInfo.name"), (String)null,
        LangLocaleUtil.getText("Example.cmdInfo.desc"))
    {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e)
      {
        super.actionPerformed(e);
        new LangInfo(window, getVersion(),
            ImgUtil.createIcon(LangExample.class.getResource("splash.svg"), new Dimension(560, 520))).setVisible(true);
      }
    };
    mwp.getMenu(LangWindow.MENUKEY_HELP).add(cmdInfo.createMenuItem());

    // One tool bar for each menu, holding its commands that have an icon.
    JMenuBar mb = window.getJMenuBar();
    for (int i = 0; i < mb.getMenuCount(); i++)
    {
      JMenu menu = mb.getMenu(i);
      // The name joins a fixed prefix with the menu's name property, so each menu yields its own
      // tool bar name.
      ToolBar toolBar = new ToolBar("Example.ToolBar." + menu.getClientProperty(LangWindow.MENUKEY_NAME));
      for (Component c : menu.getMenuComponents())
      {
        Action a = (c instanceof AbstractButton) ? ((AbstractButton)c).getAction() : null;
        // Separators and items without a LangCommand action are skipped, and so are commands
        // without a small icon.
        if (a instanceof LangCommand && ((LangCommand)a).getSmallIcon() != null)
          toolBar.add(((LangCommand)a).createButton(true));
      }
      // A menu with no such commands leaves an empty bar, which is not docked.
      if (toolBar.getComponentCount() > 0)
        window.getDock().addToolBar(toolBar);
    }
    // Revalidating after all additions lets the dock lay out the new bars once.
    window.getDock().revalidate();
  }

  public static void main(final String[] args)
  {
    // The application is built on the event dispatch thread because it creates Swing components.
    SwingUtilities.invokeLater(() -> new LangExample(args));
  }
}
