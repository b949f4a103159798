/*
 * Applies a Swing look and feel and offers a menu of the installed ones. A choice made in the menu
 * is only remembered, and an exit listener writes it to application data before shutdown. The
 * single instance must be created through the constructor before getInstance is used.
 */
package de.daldavik.lang.app;

import de.daldavik.core.app.exit.ExitListener;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.ctrl.wnd.LangDialog;
import de.daldavik.lang.util.LangUtil;
import de.daldavik.lang.util.image.LangImgUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

@Deprecated
public class LangLookAndFeelUtil {

    static final String TOKEN_COMMANDLINE = "laf";
    static final String TOKEN_APPDATA = "LookAndFeel";
    /**
     * Set once by the constructor; getInstance throws until then.
     */
    private static LangLookAndFeelUtil lookAndFeelUtil = null;
    private LangCommand cmdLaF = null;
    private LangCommand[] cmdLaFs = null;
    /**
     * Class name picked in the menu. Null means nothing was picked, and the exit listener then
     * saves the current look and feel instead.
     */
    private String newLookAndFeelClassName = null;

    public LangLookAndFeelUtil(String className) {
        // Only the first construction succeeds; the check is repeated under the class lock.
        if (lookAndFeelUtil == null) {
            synchronized (LangLookAndFeelUtil.class) {
                if (lookAndFeelUtil == null) {
                    lookAndFeelUtil = this;
                } else {
                    throw new IllegalArgumentException("You can only create the LookAndFeelUtil one times (2).");
                }
            }
            setLookAndFeel(className);
            // Registered once here; before exit it writes the picked or the current class name
            // under TOKEN_APPDATA.
            LangExit.addExitListener(new ExitListener() {
                @Override
                public void beforeExit() {
                    LangAppData appData = LangApplication.getInstance().getAppData();
                    appData.setProperty(TOKEN_APPDATA,
                            (newLookAndFeelClassName == null
                            ? UIManager.getLookAndFeel().getClass().getName()
                            : newLookAndFeelClassName));
                }

                @Override
                public void exit() {
                }
            });
        } else {
            throw new IllegalArgumentException("You can only create the LookAndFeelUtil one times (1).");
        }
    }

    public static LangLookAndFeelUtil getInstance() {
        if (lookAndFeelUtil == null) {
            throw new NullPointerException("You must create an Object of LookAndFeelUtil before you can get it.");
        }
        return lookAndFeelUtil;
    }

    /**
     * Any failure, such as an unknown class name, is swallowed, and the current look and feel
     * stays in place.
     */
    static void setLookAndFeel(String className) {
        try {
            UIManager.setLookAndFeel(className);
            LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
            // New frames and dialogs are switched to look-and-feel decorations only when the look
            // and feel supports its own window decorations.
            if (lookAndFeel.getSupportsWindowDecorations()) {
                JFrame.setDefaultLookAndFeelDecorated(true);
                JDialog.setDefaultLookAndFeelDecorated(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The commands are built once from the installed look and feels; each call wraps them in a new
     * menu and ButtonGroup.
     */
    public AbstractButton getMenu() {
        if (cmdLaF == null) {
            cmdLaF = new LangCommand(LangLocaleUtil.getText("LookAndFeelUtil.cmdLaF.text"),//text
                    (Icon)null,//icon
                    LangLocaleUtil.getText("LookAndFeelUtil.cmdLaF.description")//description
            );
        }

        UIManager.LookAndFeelInfo[] lafis = UIManager.getInstalledLookAndFeels();

        if (cmdLaFs == null) {
            Properties icons = new Properties();
            // laf.properties maps a look-and-feel class name to an icon name; a load failure is
            // printed only in debug mode.
            try (InputStream is = LangApplication.class.getResourceAsStream("laf.properties")) {
                icons.load(is);
            } catch (Exception e) {
                if (LangApplication.getInstance().isDebug()) {
                    System.err.println(e.getLocalizedMessage());
                }
            }
            String currentLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
            ActionListener actionListener = new LaFActionListener();
            cmdLaFs = new LangCommand[lafis.length];
            for (int i = 0; i < cmdLaFs.length; i++) {
                UIManager.LookAndFeelInfo lafi = lafis[i];
                String iconName = icons.getProperty(lafi.getClassName());
                Icon icon = null;
                if (iconName != null) {
                    icon = LangImgUtil.getIcon(iconName, LangImgUtil.SMALL_ICON);
                }
                // The format pattern, fetched by key, receives the display name and the class name
                // of the look and feel.
                String desc = String.format(LangLocaleUtil.getText("LookAndFeelUtil.cmdLaF.lafi.description"),
                        lafi.getName(),
                        lafi.getClassName());

                LangCommand cmd = new LangCommand(lafi.getName(), icon, desc);
                cmd.addActionListener(actionListener);
                cmd.setUserObject(lafi);
                cmdLaFs[i] = cmd;

                // The selected state reflects the look and feel active when the commands are first
                // built.
                cmd.setSelected(lafi.getClassName().equals(currentLookAndFeel));
            }
        }

        AbstractButton menu = cmdLaF.createMenu();
        ButtonGroup bg = new ButtonGroup();
        for (LangCommand cmd : cmdLaFs) {
            menu.add(cmd.createRadioButtonMenuItem(bg));
        }

        return menu;
    }

    /**
     * Records the pick and shows an information dialog; the look and feel is not switched while
     * the application runs.
     */
    private class LaFActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            if (src instanceof LangCommand) {
                LangCommand cmd = (LangCommand) src;
                Object additionalInfo = cmd.getUserObject();
                if (additionalInfo instanceof UIManager.LookAndFeelInfo) {
                    UIManager.LookAndFeelInfo lafi = (UIManager.LookAndFeelInfo) additionalInfo;
                    newLookAndFeelClassName = lafi.getClassName();

                    LangDialog.showInformationDialog(LangUtil.getActiveWindow(),
                            LangLocaleUtil.getText("LookAndFeelUtil.INFO"));
                }
            }
        }
    }
}
