/*
 * Connects the application's help commands to a main frame: it builds four ribbon actions, binds
 * them to F1 variants on the frame's content pane and routes their events through actionPerformed.
 * Plain F1 is caught by a toolkit-wide key listener that calls help, which creates one HelpWindow
 * for the home URL on first use and brings it to the front. The info and about commands hand off
 * to an optional Informations callback set later through setInformations, and the database info
 * command shows a DatabaseInfoPanel in a dialog. A right-click popup on the info ribbon button
 * offers about and database info, each only when its collaborator is present.
 */
package de.daldavik.core.ui;

import de.daldavik.core.database.Database;
import de.daldavik.core.database.view.DatabaseInfoPanel;
import de.daldavik.core.ui.ribbon.RibbonAction;
import de.daldavik.core.ui.ribbon.RibbonBand;
import de.daldavik.core.ui.ribbon.RibbonButton;
import de.daldavik.core.util.SwingUtil;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class HelpHandler extends MouseAdapter implements ActionListener {
	public static final ResourceBundle RESOURCE = ResourceBundle.getBundle("de.daldavik.core.ui.res.helphandler");
	
	/**
	 * Each action is built from a resource name, an icon file and a resource description. The same
	 * instances go into the ribbon, the key bindings and the popup, so actionPerformed can tell
	 * them apart by the identity of the event source.
	 */
	private final RibbonAction cmdHelp = new RibbonAction(
			RESOURCE.getString("900e6b87-69b2-43f5-ad67-c949615b7fc8"),
			"emblem-question.svg",
			RESOURCE.getString("bca8e4de-6768-466d-a9fb-b5c52c1136b0"));
	private final RibbonAction cmdInfo = new RibbonAction(
			RESOURCE.getString("cd1013ff-7f2b-4a8b-a02d-30ae1af2ba4a"),
			"emblem-notice.svg",
			RESOURCE.getString("dcd7e617-32ca-42be-87b6-50c275ec9545"));
	private final RibbonAction cmdAbout = new RibbonAction(
			RESOURCE.getString("ca18ea41-b6b7-4dce-9887-48e5baa01b95"),
			"about.svg", 
			RESOURCE.getString("a23d070a-9097-431c-b795-5ee18ce1d353"));
	private final RibbonAction cmdDBInfo = new RibbonAction(
			RESOURCE.getString("d79248d8-1b70-4296-a1f6-9309de2f8de0"),
			"database.svg",
			RESOURCE.getString("ff9d6c4c-4664-45b9-99c9-2f4ec665e63e"));
	
	
	/**
	 * Created on the first help call and reused afterwards; HelpWindow only hides itself on close,
	 * so the same instance can be shown again.
	 */
	private HelpWindow helpWindow = null;
	
	private Window parent = null;
	private URL homeUrl = null;
	private Database database = null;
	/**
	 * Optional callback. While it is null, the info command shows a placeholder dialog, about does
	 * nothing and the popup leaves out about.
	 */
	private Informations informations = null;
	/**
	 * Kept in a field so the same instance can be removed from the toolkit in finalize.
	 */
	private final HelpEventListener helpEventListener = new HelpEventListener();
	
		
	/**
	 * Keeps the actions' default small icons.
	 */
	public HelpHandler(JFrame parent, URL homeUrl, Database database) {
		this(parent, homeUrl, database, false);
	}
	
	public HelpHandler(JFrame parent, URL homeUrl, Database database, boolean useLargeActionIcons) {
		this.parent  = parent;
		this.homeUrl = homeUrl;
		this.database = database;
		if (useLargeActionIcons)
			setLargeActionIcons();
		cmdHelp.addActionListener(this);
		cmdInfo.addActionListener(this);
		cmdDBInfo.addActionListener(this);
		cmdAbout.addActionListener(this);
		// Receives key events from every window of the application, not just parent, so F1 opens
		// help from any focused window. It is removed only in finalize.
		Toolkit.getDefaultToolkit().addAWTEventListener(helpEventListener,AWTEvent.KEY_EVENT_MASK);
		// The cast requires the frame's content pane to be a JComponent. WHEN_IN_FOCUSED_WINDOW
		// makes Ctrl+F1, Shift+F1 and Alt+F1 fire wherever focus is in this frame, while plain F1
		// is left to helpEventListener.
		JComponent cp = (JComponent)parent.getContentPane();
		ActionMap  actionMap = cp.getActionMap();
		InputMap   inputMap  = cp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,InputEvent.CTRL_DOWN_MASK),"about");
		actionMap.put("about",cmdAbout);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,InputEvent.SHIFT_DOWN_MASK),"information");
		actionMap.put("information",cmdInfo);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1,InputEvent.ALT_DOWN_MASK),"dbinformation");
		actionMap.put("dbinformation",cmdDBInfo);
	}

	/**
	 * Adds only help and info buttons; about and database info are reached through the info
	 * button's popup or the key bindings. This handler listens to the info button's mouse events
	 * to show that popup.
	 */
	public void initRibbonBand(RibbonBand ribbonBand) {
		ribbonBand.add(new RibbonButton(cmdHelp));
		final RibbonButton btn;
		ribbonBand.add(btn = new RibbonButton(cmdInfo));
		btn.addMouseListener(this);
	}
	
	/**
	 * Copies each large icon into the SMALL_ICON slot, so components that read SMALL_ICON show the
	 * large image. Only help and info, the two actions that get ribbon buttons, are changed.
	 */
	private void setLargeActionIcons() {
		cmdHelp.putValue(Action.SMALL_ICON,  cmdHelp.getValue(Action.LARGE_ICON_KEY));
		cmdInfo.putValue(Action.SMALL_ICON,  cmdInfo.getValue(Action.LARGE_ICON_KEY));
	}

	public void setInformations(Informations informations) {
		this.informations = informations;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final Object src = e.getSource();
		if (cmdHelp.equals(src)) {
			help();
		} else if (cmdInfo.equals(src)) {
			if (informations != null) {
				informations.openInformations();
			} else {
				SwingUtil.showInformationDialog(parent, "Info ist noch nicht implementiert.");
			}
		} else if (cmdAbout.equals(src)) {
			if (informations != null) {
				informations.openAbout();
			}
		} else if (cmdDBInfo.equals(src)) {
			// A new panel is built on every call. The dialog title uses the same resource key as
			// the action's name.
			DatabaseInfoPanel dbiP = new DatabaseInfoPanel(database);
			JOptionPane.showMessageDialog(parent, dbiP, RESOURCE.getString("d79248d8-1b70-4296-a1f6-9309de2f8de0"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Removes the toolkit-wide key listener registered in the constructor.
		Toolkit.getDefaultToolkit().removeAWTEventListener(helpEventListener);
		super.finalize();
	}
	
	/**
	 * Zeigt die Hilfe an.
	 */
	private void help() {
		// The home URL must not be null. The page is shown in the help window, which is created
		// on first use and kept for the next call.
		if (helpWindow == null) {
			helpWindow = new HelpWindow(homeUrl);
		}
		helpWindow.setVisible(true);
		helpWindow.toFront();
	}
	
	/**
	 * The popup trigger can arrive on press, release or click depending on the platform, so all
	 * three forward to the same check.
	 */
	@Override
	public void mouseClicked(MouseEvent e) { showPopupIfNeeded(e); }

	@Override
	public void mousePressed(MouseEvent e) { showPopupIfNeeded(e); }

	@Override
	public void mouseReleased(MouseEvent e) { showPopupIfNeeded(e); }
	
	private void showPopupIfNeeded(MouseEvent e) {
		// The cast assumes the listener is attached only to RibbonButtons, as initRibbonBand does.
		final Action ra = ((RibbonButton)e.getSource()).getAction();
		if (e.isPopupTrigger()) {
			boolean show = false;
			final JPopupMenu popup = new JPopupMenu();
			// Only the info button gets items: about when an Informations callback is set, and
			// database info when a database was given. With neither of them, no popup is shown.
			if (ra.equals(cmdInfo)) {
				if (informations != null) {
					popup.add(cmdAbout);
					show = true;
				}
				if (database != null) {
					popup.add(cmdDBInfo);
					show = true;
				}
			}
			if (show) {
				popup.show((JComponent)e.getSource(),e.getX(),e.getY());
			}
		}
	}

	/**
	 * Callback supplied by the application for the info and about commands.
	 */
	public interface Informations {
		
		void openInformations();
		
		void openAbout();
		
	}
	
	
	/**
	 * Inner class so it can call help on the enclosing handler.
	 */
	class HelpEventListener implements AWTEventListener {

		@Override
		public void eventDispatched(AWTEvent event) {
			if (event instanceof KeyEvent) {
				final KeyEvent ke = (KeyEvent)event;
				// Requires no modifiers at all, so Ctrl, Shift and Alt with F1 reach the content
				// pane bindings instead. Only KEY_PRESSED counts, so the matching release and
				// typed events do not open help a second time.
				if (ke.getKeyCode()==KeyEvent.VK_F1 && 
					   ke.getModifiers()==0 &&
					   ke.getID()==KeyEvent.KEY_PRESSED) {
					HelpHandler.this.help();
				}
			}
		}

	}

}
