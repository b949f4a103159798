/*
 * Lays out toolbars around a content component by handing placement, visibility and floating to a
 * DockManager built in the constructor, while keeping its own name-to-toolbar map for lookups by
 * name. When a branch has been set with loadToolbars, addToolBar reads each toolbar's stored edge,
 * row, index, visibility, floating flag and floating location from application data under that
 * branch, and storeToolbars writes the manager's current values back. loadToolbars only records
 * the branch, so it must run before the toolbars are added for restoring or saving to work. A
 * lazily built menu gains and loses one item per toolbar as toolbars are added and removed.
 */
package de.daldavik.lang.ctrl.wnd.docking;

import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.cmd.LangCommand;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class DockPane extends JPanel
{
	private static final long serialVersionUID = 6697839464425139495L;

	public static final int WRAPPING_STYLE = 0;
	public static final int STACKING_STYLE = 1;
	public static final int SLIDING_STYLE = 2;

	/**
	 * Index passed by the shorter addToolBar overloads and used as DockingEvent's default index.
	 */
	public static final int MAX = Integer.MAX_VALUE;
	public static final int NORTH = 1;
	public static final int SOUTH = 5;
	public static final int EAST = 3;
	public static final int WEST = 7;
	public static final int CENTER = 0;

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static final String north = BorderLayout.NORTH;
	public static final String south = BorderLayout.SOUTH;
	public static final String east = BorderLayout.EAST;
	public static final String west = BorderLayout.WEST;
	public static final String center = BorderLayout.CENTER;

	static {
		LangLocaleUtil.register("de/daldavik/lang/ctrl/wnd/docking/docking");
	}

	/**
	 * Keyed by toolbar name; getName gives an unnamed toolbar a generated name before it is put
	 * here.
	 */
	private HashMap<String,JToolBar> ourToolBarMap = new HashMap<String,JToolBar>();
	private DockManager ourManager = null;
	private JMenu toolbarMenu = null;
	/**
	 * Set by loadToolbars; while it is null, addToolBar neither restores nor attaches application
	 * data, and storeToolbars stores nothing.
	 */
	private String appDataBranch = null;

	// Reconstruct from AppData

	private static final String TOKEN_APPDATA_VISIBLE = "visible";
	private static final String TOKEN_APPDATA_FLOATING = "floating";
	private static final String TOKEN_APPDATA_LOCATION = "FloatingLocation";
	private static final String TOKEN_APPDATA_DOCKEDGE = "DockEdge";
	private static final String TOKEN_APPDATA_DOCKINDEX = "DockIndex";
	private static final String TOKEN_APPDATA_DOCKROWINDEX = "DockRowIndex";


	/**
	 * Base of generated names for toolbars added without a name, followed by a space and a number.
	 */
	static final String DEFAULTNAME = "Symbolleiste";

	public DockPane() {
		this(DockPane.WRAPPING_STYLE,2,2,2);
	}

	public DockPane(int style) {
		this(style,2,2,2);
	}

	public DockPane(int style,int horizontalSpacing,int verticalSpacing) {
		this(style,horizontalSpacing,verticalSpacing,2);
	}

	public DockPane(int style,int horizontalSpacing,int verticalSpacing,int toolbarSpacing) {
		super();
		ourManager = new DockManager(this,style);
		ourManager.setHorizontalSpacing(horizontalSpacing);
		ourManager.setVerticalSpacing(verticalSpacing);
		ourManager.setToolBarSpacing(toolbarSpacing);
		// Auto-docking starts disabled here, whatever the style; setAutoDockingEnabled can turn it
		// on later.
		ourManager.setAutoDockingEnabled(false);
	}

	/**
	 * Only records the branch, and nothing is read until later addToolBar calls, so toolbars
	 * already added keep their given placement and have no stored settings.
	 */
	public void loadToolbars(String branch) {
		appDataBranch = branch;
	}

	public void storeToolbars() {
		if (appDataBranch != null) {
			for (JToolBar tb : ourToolBarMap.values()) {
				storeToolbar(tb);
			}
		} else if (LangApplication.getInstance().isDebug()) {
			System.err.println("You should call DockPane.loadToolbars(String) before calling storeToolbars().");
		}
	}

	protected void storeToolbar(JToolBar toolbar) {
		// The AppData client property is set only by addToolBar while a branch is set, so toolbars
		// added before loadToolbars have none and nothing is stored for them.
		LangAppData appData = (LangAppData)toolbar.getClientProperty("AppData");
		ToolBarHandler tbh = ourManager.getHandler(toolbar);

		if ((tbh != null) && (appData != null)) {
			appData.setBoolProperty(TOKEN_APPDATA_VISIBLE,toolbar.isVisible());
			appData.setBoolProperty(TOKEN_APPDATA_FLOATING,tbh.shouldFloat());
			appData.setPointProperty(TOKEN_APPDATA_LOCATION,tbh.getFloatingLocation());
			appData.setIntProperty(TOKEN_APPDATA_DOCKEDGE,tbh.getDockEdge());
			appData.setIntProperty(TOKEN_APPDATA_DOCKINDEX,tbh.getDockIndex());
			appData.setIntProperty(TOKEN_APPDATA_DOCKROWINDEX,tbh.getRowIndex());
		}

		// storeData runs whenever the toolbar has application data, even when the manager has no
		// handler and no values were written.
		if (appData != null)
			appData.storeData();
	}

	public void addDockingListener(DockingListener listener) {
		ourManager.addDockingListener(listener);
	}

	public void removeDockingListener(DockingListener listener) {
		ourManager.removeDockingListener(listener);
	}

	public void setContent(Component content) {
		ourManager.setContent(content);
	}

	public void setAutoDockingEnabled(boolean shouldDock) {
		ourManager.setAutoDockingEnabled(shouldDock);
	}

	public boolean isAutoDockingEnabled() {
		return ourManager.isAutoDockingEnabled();
	}

	public void setDraggingEnabled(boolean canDrag) {
		ourManager.setDraggingEnabled(canDrag);
	}

	public boolean isDraggingEnabled() {
		return ourManager.isDraggingEnabled();
	}

	public void addToolBar(JToolBar toolbar) {
		// The shorter overloads below call the full form with row 0 and index MAX unless those are
		// given, and only the one taking floatingX and floatingY asks for floating.
		addToolBar(toolbar,NORTH,0,MAX,true,false,0,0);
	}

	public void addToolBar(JToolBar toolbar,int edge) {
		addToolBar(toolbar,edge,0,MAX,true,false,0,0);
	}

	public void addToolBar(JToolBar toolbar,int edge,boolean visible) {
		addToolBar(toolbar,edge,0,MAX,visible,false,0,0);
	}

	public void addToolBar(JToolBar toolbar,int edge,int rowIndex,int index) {
		addToolBar(toolbar,edge,rowIndex,index,true,false,0,0);
	}

	public void addToolBar(JToolBar toolbar,int edge,int rowIndex,int index,boolean visible) {
		addToolBar(toolbar,edge,rowIndex,index,visible,false,0,0);
	}

	public void addToolBar(JToolBar toolbar,int edge,boolean visible,int floatingX,int floatingY) {
		addToolBar(toolbar,edge,0,MAX,visible,true,floatingX,floatingY);
	}

	public void addToolBar(JToolBar toolbar,int edge,int rowIndex,int index,boolean visible,boolean floating,int floatingX,int floatingY) {
		String name = getName(toolbar);

		// A toolbar whose name is already a key replaces the earlier map entry.
		ourToolBarMap.put(name,toolbar);

		if (appDataBranch != null) {
			// The key is the branch, then /toolbars/, then the name that getName has just ensured
			// is set; for example, branch main and toolbar Edit give main/toolbars/Edit.
			LangAppData appData = LangApplication.getInstance().createAppData(appDataBranch + "/toolbars/" + toolbar.getName());
			// Stored values take precedence over the arguments, which act only as defaults when a
			// key is missing.
			edge = appData.getIntProperty(TOKEN_APPDATA_DOCKEDGE,edge);
			rowIndex = appData.getIntProperty(TOKEN_APPDATA_DOCKROWINDEX,rowIndex);
			index = appData.getIntProperty(TOKEN_APPDATA_DOCKINDEX,index);
			visible = appData.getBoolProperty(TOKEN_APPDATA_VISIBLE,visible);
			floating = appData.getBoolProperty(TOKEN_APPDATA_FLOATING,floating);
			Point f = appData.getPointProperty(TOKEN_APPDATA_LOCATION,new Point(floatingX,floatingY));
			floatingX = f.x;
			floatingY = f.y;

			toolbar.putClientProperty("AppData",appData);
		}

		// The manager gets the possibly restored placement, and the menu item is added only after
		// the toolbar is registered.
		ourManager.addToolBar(toolbar,edge,rowIndex,index,visible,floating,floatingX,floatingY);

		toolBarAdded(toolbar);
	}

	private String getName(JToolBar toolbar) {
		String toolbarName = toolbar.getName();

		if (toolbarName == null) {
			// The number starts at the map size plus one and rises until the name is unused. With
			// two toolbars already added, the name ends in " 3" unless that name is taken.
			int number = ourToolBarMap.size() + 1;
			while (ourToolBarMap.containsKey(DEFAULTNAME + " " + number))
				number++;
			toolbar.setName(DEFAULTNAME + " " + number);
			toolbarName = toolbar.getName();
		}

		return toolbarName;
	}

	public void showToolBar(String name) {
		JToolBar toolbar = getToolBar(name);

		if (toolbar == null)
			return;

		ourManager.showToolBar(toolbar);
	}

	/**
	 * Unlike the one-argument form, this floats the toolbar at x, y through the manager; unknown
	 * names are ignored.
	 */
	public void showToolBar(String name,int x,int y) {
		JToolBar toolbar = getToolBar(name);

		if (toolbar == null)
			return;

		ourManager.floatToolBar(toolbar,x,y);
	}

	public void hideToolBar(String name) {
		JToolBar toolbar = getToolBar(name);

		if (toolbar != null)
			hideToolBar(toolbar);
	}

	public void hideToolBar(JToolBar toolbar) {
		ourManager.hideToolBar(toolbar);
	}

	public void removeToolBar(String name) {
		JToolBar toolbar = getToolBar(name);

		if (toolbar == null)
			return;

		// The map entry is removed first, then the toolbar goes from the manager and finally from
		// the menu; stored application data is left in place.
		ourToolBarMap.remove(name);

		ourManager.removeToolBar(toolbar);
		toolBarRemoved(toolbar);
	}

	@Override
	public void updateUI() {
		// JPanel's constructor calls updateUI before this class's field initializers run, so
		// getToolBars has to cope with a null map during that first call.
		super.updateUI();

		JToolBar[] toolbars = getToolBars();

		for (int i = 0;i < toolbars.length;i++) {
			DockManager.updateComponentTreeUI(toolbars[i]);
		}
	}

	public JToolBar getToolBar(String name) {
		return ourToolBarMap.get(name);
	}

	public JToolBar[] getToolBars() {
		// The map is null only during the call from the superclass constructor described in
		// updateUI, because nothing here assigns null to it.
		if (ourToolBarMap == null)
			return new JToolBar[0];

		Collection<JToolBar> c = ourToolBarMap.values();

		if (c == null)
			return new JToolBar[0];

		// The order follows HashMap iteration, not the order in which toolbars were added, so menu
		// items built from this array can appear in any order.
		return c.toArray(new JToolBar[0]);
	}

	public JMenuItem getMenuItem() {
		if (toolbarMenu == null) {
			LangCommand cmd = new LangCommand(LangLocaleUtil.getText("DockPane.MENU_TOOLBARS_TEXT"),
												(String)null,
												LangLocaleUtil.getText("DockPane.MENU_TOOLBARS_DESC"));
			// The menu is built on the first call and then reused, so every caller gets the same
			// JMenu instance.
			toolbarMenu = (JMenu)cmd.createMenu();

			// Later toolbars get their items through toolBarAdded.
			for (JToolBar tb : getToolBars()) {
				toolbarMenu.add(new ToolBarMenuItem(this,tb));
			}
		}

		return toolbarMenu;
	}

	private void toolBarAdded(JToolBar toolbar) {
		if (toolbarMenu != null)
			toolbarMenu.add(new ToolBarMenuItem(this,toolbar));
	}

	private void toolBarRemoved(JToolBar toolbar) {
		// Matches by identity and removes only the first item found for that toolbar.
		if (toolbarMenu != null) {
			Component[] toolbars = toolbarMenu.getMenuComponents();

			for (Component tb : toolbars)
				if ((tb instanceof ToolBarMenuItem) && ((ToolBarMenuItem)tb).getToolBar() == toolbar) {
					toolbarMenu.remove(tb);
					return;
				}
		}
	}

}
