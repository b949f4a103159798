/*
 * A main frame whose bounds, maximised state, status bar visibility and toolbars are kept in a
 * LangAppData branch named after the window and restored when it is built. Its content pane holds
 * a DockPane, with toolbars around a central view panel, and the status bar at the bottom. The
 * add, addImpl and setLayout overrides send toolbars to the dock and other components into the
 * view. Menus added to the menu bar are placed by keys from a file given to setMenuOrder. close,
 * registered with LangExit, stores the status bar visibility and the toolbar layout.
 */
package de.daldavik.lang.ctrl.wnd;

import de.daldavik.lang.app.LangAppData;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangExit;
import de.daldavik.lang.ctrl.wnd.docking.DockPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class LangWindow extends JFrame
{

	private static final long serialVersionUID = -1486166112178421314L;

	/**
	 * Prefix of each window's data path; a window named "main" stores its data and toolbars under
	 * "windows/main".
	 */
	public static final String TOKEN_WINDOWBRANCH = "windows";

	/**
	 * Client property on a JMenu that holds its key; the constants below are such keys, matched by
	 * getMenu and against the order file.
	 */
	public static final String MENUKEY_NAME = "MenuHint.Name";

	public static final String MENUKEY_PROGRAM = "PROGRAM";

	public static final String MENUKEY_VIEW = "VIEW";

	public static final String MENUKEY_EXTRAS = "EXTRAS";

	public static final String MENUKEY_HELP = "HELP";

	private LangAppData winData;

	private DockPane dockPane = new DockPane();
	private JPanel view = new JPanel(new BorderLayout());
	private LangStatusbar statusBar = new LangStatusbar();

	public LangWindow(String name)
	{
		this(name, name);
	}

	/**
	 * The name must be non-empty because it names the data branch. createWindow runs before init
	 * so init finds the dock, view and status bar, and pack comes last to apply stored bounds.
	 * Because init runs inside this constructor, a subclass's own field initializers have not run
	 * yet when its init executes.
	 */
	public LangWindow(String name, String title)
	{
		super(title);
		if (name == null)
			throw new NullPointerException(
					"The name of the Window can not be null.");
		if (name.length() == 0)
			throw new IllegalArgumentException(
					"The name of the Window can not be empty.");
		setName(name);
		setTitle(title);
		LangApplication app = LangApplication.getInstance();
		winData = app.createAppData(TOKEN_WINDOWBRANCH + "/" + name);
		app.addWindow(this);
		createWindow();
		init();
		pack();
	}

	/**
	 * Null means menus are appended in the order they are added.
	 */
	private List<String> menuOrderKeys = null;

	/**
	 * Each call replaces the list and only affects menus added afterwards. Lines are split on
	 * spaces, tabs, semicolons and commas, so "PROGRAM, VIEW;HELP" gives three keys in that order.
	 * On an IO error the keys read so far are kept, and the message is printed only in debug mode.
	 */
	public void setMenuOrder(URL menuOrderFile)
	{
		menuOrderKeys = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				menuOrderFile.openStream())))
		{
			while (true)
			{
				String line = in.readLine();
				if (line == null)
					break;
				if (line.length() > 0)
				{
					StringTokenizer st = new StringTokenizer(line, " \t;,",
							false);
					while (st.hasMoreTokens())
					{
						menuOrderKeys.add(st.nextToken());
					}
				}
			}
		} catch (IOException e)
		{
			if (LangApplication.getInstance().isDebug())
			{
				System.err.println(getClass().getName()
						+ ".setMenuOrder(URL): " + e.getLocalizedMessage());
			}
		}
	}

	private void createWindow()
	{
		// Closing the frame does nothing by itself; the adapter below only records state changes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		WindowAdapter wa = new WindowAdapter()
		{
			public void windowStateChanged(WindowEvent e)
			{
				winData.setIntProperty("state", e.getNewState());
			}
		};
		addWindowStateListener(wa);
		addWindowListener(wa);
		ComponentAdapter ca = new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				// Only un-maximised bounds are stored, so a restored window comes back at its
				// normal size.
				if (getExtendedState() == Frame.NORMAL)
				{
					Rectangle bounds = getBounds();
					winData.setRectProperty("bounds", bounds);
				}
			}

			public void componentMoved(ComponentEvent e)
			{
				if (getExtendedState() == Frame.NORMAL)
				{
					Rectangle bounds = getBounds();
					// Unlike resizing, a move that gives a negative x or y is not stored.
					if (bounds.x >= 0 && bounds.y >= 0)
						winData.setRectProperty("bounds", bounds);
				}
			}
		};
		addComponentListener(ca);
		LangExit.addExitListener(this::close);
		JPanel windowPanel = new JPanel(new BorderLayout());
		windowPanel.setBorder(BorderFactory.createEmptyBorder());
		// Visible by default when nothing is stored.
		statusBar.setVisible(winData.getBoolProperty("Statusbar.visible", true));
		windowPanel.add(dockPane, BorderLayout.CENTER);
		windowPanel.add(statusBar, BorderLayout.SOUTH);
		// The toolbar layout is read from the same branch as the window data.
		dockPane.loadToolbars(TOKEN_WINDOWBRANCH + "/" + getName());
		dockPane.add(view, BorderLayout.CENTER);
		setContentPane(windowPanel);
	}

	protected void init()
	{
	}

	/**
	 * Creates and installs the menu bar on first use. Its add(JMenu) inserts a keyed menu before
	 * the first existing menu whose key comes later in the order list. For example, with keys
	 * [PROGRAM, VIEW, HELP] and a bar holding PROGRAM and HELP, VIEW (index 1) goes before HELP
	 * (index 2). Menus with no key, or a key not in the list, are appended.
	 */
	public JMenuBar getJMenuBar()
	{
		JMenuBar mb = super.getJMenuBar();
		if (mb == null)
		{
			mb = new JMenuBar()
			{
				private static final long serialVersionUID = 8531736316851316875L;

				public JMenu add(JMenu c)
				{
					if (LangWindow.this.menuOrderKeys != null)
					{
						String mk = (String)c
								.getClientProperty(MENUKEY_NAME);
						if (mk != null && mk.length() > 0)
						{
							int i = LangWindow.this.menuOrderKeys.indexOf(mk);
							if (i >= 0)
							{
								boolean b = false;
								for (int j = 0; j < getComponentCount(); j++)
								{
									JComponent m = (JComponent)getComponent(j);
									Object k = m
											.getClientProperty(MENUKEY_NAME);
									int n = LangWindow.this.menuOrderKeys
											.indexOf(k);
									if (n > i)
									{
										super.add(c, j);
										b = true;
										break;
									}
								}
								if (!b)
									super.add(c);
							} else
								super.add(c);
						} else
							super.add(c);
					} else
						super.add(c);
					return c;
				}
			};
			setJMenuBar(mb);
		}
		return mb;
	}

	/**
	 * Returns null when no menu carries the key, and creates the menu bar if it is missing.
	 */
	public JMenu getMenu(String menuKey)
	{
		JMenuBar mb = getJMenuBar();
		JMenu menu = null;
		for (int i = 0; i < mb.getMenuCount(); i++)
		{
			JMenu m = mb.getMenu(i);
			String mName = (String)m.getClientProperty(MENUKEY_NAME);
			if (menuKey.equals(mName))
			{
				menu = m;
				break;
			}
		}
		return menu;
	}

	public DockPane getDock()
	{
		return dockPane;
	}

	/**
	 * Stored bounds are clamped to the screen. On a 1920 by 1080 screen, x 1500 with width 800
	 * becomes width 420, and an x off-screen or negative becomes 0. With nothing stored, the
	 * window is 600 by 400 and centred, at (660, 340) on that screen. A stored maximised or
	 * iconified state is applied last.
	 */
	public void pack()
	{
		Rectangle rect = winData
				.getRectProperty("bounds", null);
		if (rect != null)
		{
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (rect.x > screenSize.width || rect.x < 0)
				rect.x = 0;
			if (rect.y > screenSize.height || rect.y < 0)
				rect.y = 0;
			if (rect.width + rect.x > screenSize.width)
				rect.width = screenSize.width - rect.x;
			if (rect.height + rect.y > screenSize.height)
				rect.height = screenSize.height - rect.y;
			setBounds(rect);
		} else
		{
			super.pack();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Rectangle r = new Rectangle(600, 400);
			int x = screenSize.width / 2 - r.width / 2;
			int y = screenSize.height / 2 - r.height / 2;
			setBounds(x, y, r.width, r.height);
		}
		int state = winData.getIntProperty("state", Frame.NORMAL);
		if (state != Frame.NORMAL)
			setExtendedState(state);
	}

	protected void close()
	{
		// Stores state only; it neither hides nor disposes the frame.
		winData.setBoolProperty("Statusbar.visible", statusBar.isVisible());
		dockPane.storeToolbars();
	}

	public void dispose()
	{
		LangApplication.getInstance().removeWindow(this);
		super.dispose();
	}

	protected void processWindowEvent(WindowEvent e)
	{
		// A closing event is dropped when the close operation is EXIT_ON_CLOSE, so the JFrame
		// handling cannot end the program; every other event passes through.
		if (e.getID() != WindowEvent.WINDOW_CLOSING
				|| getDefaultCloseOperation() != EXIT_ON_CLOSE)
			super.processWindowEvent(e);
	}

	public void setLayout(LayoutManager manager)
	{
		// The frame's own layout is set only while it has none and a BorderLayout is given. Later
		// calls go to the component at the frame's centre, or to the view panel when that is the
		// root pane or empty.
		if (getLayout() == null && manager instanceof BorderLayout)
			super.setLayout(manager);
		else
		{
			BorderLayout bLayout = (BorderLayout)getLayout();
			if (bLayout != null)
			{
				Component comp = bLayout.getLayoutComponent(BorderLayout.CENTER);
				if (comp == null || comp instanceof JRootPane)
					view.setLayout(manager);
				else if (comp instanceof JComponent)
					((JComponent)comp).setLayout(manager);
			}
		}
	}

	public Component add(Component comp, int index)
	{
		// The index of a toolbar is wrapped as an Integer constraint so addImpl reads it as a
		// SwingConstants edge, not a position.
		if (comp instanceof JToolBar)
			super.add(comp, Integer.valueOf(index));
		else
			super.add(comp, index);
		return comp;
	}

	protected void addImpl(Component comp, Object layoutConstraints, int index)
	{
		// The root pane arrives during the JFrame constructor, before this class's fields exist,
		// so it must take this first branch. A toolbar already in the dock is ignored. Otherwise
		// the toolbar goes to the dock at the edge named by a BorderLayout string or an Integer,
		// north by default. Everything else goes into the view with its constraints and index.
		if ("Window.StatusPanel".equals(layoutConstraints)
				|| comp instanceof JRootPane)
			super.addImpl(comp, BorderLayout.CENTER, index);
		else if (comp instanceof JToolBar)
		{
			for (JToolBar tb : dockPane.getToolBars())
				if (tb == comp)
					return;
			int edge = SwingConstants.NORTH;
			if (layoutConstraints instanceof String)
			{
				if (BorderLayout.EAST.equals(layoutConstraints))
					edge = SwingConstants.EAST;
				if (BorderLayout.WEST.equals(layoutConstraints))
					edge = SwingConstants.WEST;
				if (BorderLayout.SOUTH.equals(layoutConstraints))
					edge = SwingConstants.SOUTH;
			} else if (layoutConstraints instanceof Integer)
				edge = (Integer)layoutConstraints;
			dockPane.addToolBar((JToolBar)comp, edge, ((JToolBar)comp)
					.isVisible());
		} else
			view.add(comp, layoutConstraints, index);
	}

	public void setView(JComponent view)
	{
		// If the view no longer has a BorderLayout, the old view stays and the new one is added
		// beside it.
		if (this.view.getLayout() instanceof BorderLayout)
		{
			Component old = ((BorderLayout)this.view.getLayout())
					.getLayoutComponent(BorderLayout.CENTER);
			if (old != null)
				this.view.remove(old);
		}
		this.view.add(view, BorderLayout.CENTER);
	}

	public JComponent getView()
	{
		// Assumes the view panel still has a BorderLayout; gives null when nothing is at its
		// centre.
		BorderLayout layout = (BorderLayout)view.getLayout();
		return (JComponent)layout
				.getLayoutComponent(BorderLayout.CENTER);
	}

	public LangStatusbar getStatusbar()
	{
		return statusBar;
	}

	protected AbstractButton getStatusbarMenuItem()
	{
		return statusBar.getMenuItem();
	}

	protected AbstractButton getToolbarMenuItem()
	{
		return dockPane.getMenuItem();
	}

}
