package de.daldavik.lang.ctrl.wnd.docking;

import de.daldavik.lang.app.LangLocaleUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.CompoundBorder;

/**
 * Docks JToolBars along the four edges of a container, which gets a BorderLayout: each edge holds
 * rows of tool bars, the content sits in the center. A tool bar can float in a window of its own,
 * be hidden and be shown again where it was. With dragging enabled a tool bar is dragged by its
 * free area to another edge, row or place, or out of the container to float; with auto-docking
 * enabled a floating window docks when it is moved near an edge. Listeners learn of every docking,
 * floating and hiding.
 */
public class DockManager
{
	/**
	 * Distance in pixels from an edge within which a dropped or moved tool bar docks there.
	 */
	private static final int DOCKING_ZONE = 20;

	private static final String FLOATING_WINDOW = "DockManager.FloatingWindow";

	private Container ourDockPane = null;
	private int ourStyle = DockPane.WRAPPING_STYLE;
	private int ourHorizontalSpacing = 2;
	private int ourVerticalSpacing = 2;
	private int ourToolBarSpacing = 2;
	private boolean ourAutoDocking = true;
	private boolean ourDragging = true;
	private DockingListenerList ourListeners = new DockingListenerList();
	private LinkedHashMap<JToolBar,ToolBarHandler> ourHandlers = new LinkedHashMap<JToolBar,ToolBarHandler>();
	private DockBoundary[] ourBoundaries = null;
	private Component ourContent = null;
	private DragListener ourDragListener = new DragListener();
	private boolean ourAdjusting = false;

	/**
	 * @param dockPane the container; its layout is replaced by a BorderLayout
	 * @param style WRAPPING_STYLE, STACKING_STYLE or SLIDING_STYLE of DockPane
	 */
	public DockManager(Container dockPane,int style) {
		ourDockPane = dockPane;
		ourStyle = style;
		dockPane.setLayout(new BorderLayout());
		ourBoundaries = new DockBoundary[] {
			new DockBoundary(DockPane.NORTH),
			new DockBoundary(DockPane.SOUTH),
			new DockBoundary(DockPane.EAST),
			new DockBoundary(DockPane.WEST)
		};
		dockPane.add(ourBoundaries[0],DockPane.north);
		dockPane.add(ourBoundaries[1],DockPane.south);
		dockPane.add(ourBoundaries[2],DockPane.east);
		dockPane.add(ourBoundaries[3],DockPane.west);
	}

	public void setHorizontalSpacing(int spacing) {
		ourHorizontalSpacing = spacing;
		revalidateBoundaries();
	}

	public void setVerticalSpacing(int spacing) {
		ourVerticalSpacing = spacing;
		revalidateBoundaries();
	}

	/**
	 * Space between the tool bars of an edge and the content.
	 */
	public void setToolBarSpacing(int spacing) {
		ourToolBarSpacing = spacing;
		revalidateBoundaries();
	}

	public void setAutoDockingEnabled(boolean shouldDock) {
		ourAutoDocking = shouldDock;
	}

	public boolean isAutoDockingEnabled() {
		return ourAutoDocking;
	}

	public void setDraggingEnabled(boolean canDrag) {
		ourDragging = canDrag;
	}

	public boolean isDraggingEnabled() {
		return ourDragging;
	}

	public ToolBarHandler getHandler(JToolBar toolbar) {
		return ourHandlers.get(toolbar);
	}

	public void addDockingListener(DockingListener listener) {
		ourListeners.add(listener);
	}

	public void removeDockingListener(DockingListener listener) {
		ourListeners.remove(listener);
	}

	public void setContent(Component content) {
		if (ourContent != null)
			ourDockPane.remove(ourContent);
		ourContent = content;
		if (content != null)
			ourDockPane.add(content,DockPane.center);
		ourDockPane.validate();
		ourDockPane.repaint();
	}

	/**
	 * Adds a tool bar docked at the edge, row and index, or floating at x, y (screen). A row or
	 * index beyond the last gives a new last row or the end of the row, a negative row a new first
	 * row.
	 */
	public void addToolBar(JToolBar toolbar,int edge,int row,int index,boolean visible,boolean floating,int x,int y) {
		if (ourHandlers.containsKey(toolbar))
			removeToolBar(toolbar);

		ToolBarHandler tbh = new ToolBarHandler(toolbar);
		ourHandlers.put(toolbar,tbh);
		// The tool bar UI's own floating needs a BorderLayout parent; this manager does it instead.
		toolbar.setFloatable(false);
		toolbar.setBorder(new CompoundBorder(new GripBorder(),toolbar.getBorder()));
		toolbar.addMouseListener(ourDragListener);
		toolbar.addMouseMotionListener(ourDragListener);

		tbh.ourEdge = edge;
		tbh.ourRow = row;
		tbh.ourIndex = index;
		tbh.ourFloatingLocation = new Point(x,y);

		if (floating) {
			tbh.ourFloating = true;
			if (visible)
				floatToolBar(toolbar,x,y);
			else
				toolbar.setVisible(false);
		} else {
			toolbar.setVisible(visible);
			dock(toolbar,edge,row,index,null);
		}
	}

	/**
	 * Shows a hidden tool bar where it was: floating or docked.
	 */
	public void showToolBar(JToolBar toolbar) {
		ToolBarHandler tbh = getHandler(toolbar);

		if (tbh == null)
			return;

		if (tbh.ourFloating) {
			floatToolBar(toolbar,tbh.ourFloatingLocation.x,tbh.ourFloatingLocation.y);
		} else {
			toolbar.setVisible(true);
			dock(toolbar,tbh.ourEdge,tbh.ourRow,tbh.ourIndex,null);
		}
	}

	/**
	 * Hides a tool bar; it keeps its place for showToolBar.
	 */
	public void hideToolBar(JToolBar toolbar) {
		ToolBarHandler tbh = getHandler(toolbar);

		if (tbh == null)
			return;

		toolbar.setVisible(false);
		if (tbh.ourFloatingWindow != null)
			tbh.ourFloatingWindow.setVisible(false);
		revalidateBoundaries();

		ourListeners.toolBarHidden(new DockingEvent(toolbar,tbh.ourEdge,tbh.ourRow,tbh.ourIndex,null));
	}

	/**
	 * Takes the tool bar out of its edge and shows it in a window of its own at x, y (screen).
	 */
	public void floatToolBar(JToolBar toolbar,int x,int y) {
		ToolBarHandler tbh = getHandler(toolbar);

		if (tbh == null)
			return;

		DockBoundary boundary = getBoundary(toolbar);
		if (boundary != null)
			boundary.removeToolBar(toolbar);

		JDialog window = getFloatingWindow(tbh);
		tbh.ourFloating = true;
		tbh.ourFloatingLocation = new Point(x,y);
		toolbar.setOrientation(JToolBar.HORIZONTAL);
		toolbar.setVisible(true);
		ourAdjusting = true;
		try {
			if (toolbar.getParent() != window.getContentPane())
				window.getContentPane().add(toolbar,BorderLayout.CENTER);
			window.pack();
			window.setLocation(x,y);
			window.setVisible(true);
		} finally {
			ourAdjusting = false;
		}
		revalidateBoundaries();

		ourListeners.toolBarFloated(new DockingEvent(toolbar,tbh.ourEdge,tbh.ourRow,tbh.ourIndex,new Point(x,y)));
	}

	public void removeToolBar(JToolBar toolbar) {
		ToolBarHandler tbh = ourHandlers.remove(toolbar);

		if (tbh == null)
			return;

		DockBoundary boundary = getBoundary(toolbar);
		if (boundary != null)
			boundary.removeToolBar(toolbar);
		if (tbh.ourFloatingWindow != null) {
			tbh.ourFloatingWindow.getContentPane().remove(toolbar);
			tbh.ourFloatingWindow.dispose();
			tbh.ourFloatingWindow = null;
		}
		toolbar.removeMouseListener(ourDragListener);
		toolbar.removeMouseMotionListener(ourDragListener);
		if (toolbar.getBorder() instanceof CompoundBorder && ((CompoundBorder)toolbar.getBorder()).getOutsideBorder() instanceof GripBorder)
			toolbar.setBorder(((CompoundBorder)toolbar.getBorder()).getInsideBorder());
		revalidateBoundaries();
	}

	/**
	 * Updates the UI of a component tree; a floating window around it is fitted to the new sizes.
	 * Hidden and floating tool bars are not in the tree of the dock pane, so the pane updates them
	 * through this method.
	 */
	public static void updateComponentTreeUI(Component component) {
		SwingUtilities.updateComponentTreeUI(component);

		Window window = SwingUtilities.getWindowAncestor(component);
		if ((window instanceof JDialog) && (((JDialog)window).getRootPane().getClientProperty(FLOATING_WINDOW) != null))
			window.pack();
	}

	// ------------------------------------------------------------------------------------------

	/**
	 * Puts the tool bar into the edge at row and index, taking it out of a floating window or
	 * another place first.
	 */
	private void dock(JToolBar toolbar,int edge,int row,int index,Point screenPoint) {
		ToolBarHandler tbh = getHandler(toolbar);
		JDialog window = tbh.ourFloatingWindow;

		if (window != null && toolbar.getParent() == window.getContentPane()) {
			window.getContentPane().remove(toolbar);
			window.setVisible(false);
		}
		tbh.ourFloating = false;

		DockBoundary old = getBoundary(toolbar);
		DockBoundary boundary = getBoundaryAt(edge);
		// A tool bar alone in its row takes the row with it when removed, which shifts later rows.
		boolean stays = false;
		if (old == boundary && old.ourRows.get(tbh.ourRow).size() == 1 && row >= tbh.ourRow && row < old.ourRows.size()) {
			if (row == tbh.ourRow)
				stays = true;
			else
				row--;
		}
		if (old != null && !stays)
			old.removeToolBar(toolbar);

		toolbar.setOrientation(boundary.isHorizontal() ? JToolBar.HORIZONTAL : JToolBar.VERTICAL);
		if (!stays)
			boundary.insertToolBar(toolbar,row,index);
		revalidateBoundaries();

		if (toolbar.isVisible())
			ourListeners.toolBarDocked(new DockingEvent(toolbar,tbh.ourEdge,tbh.ourRow,tbh.ourIndex,screenPoint));
	}

	private JDialog getFloatingWindow(final ToolBarHandler tbh) {
		Window owner = SwingUtilities.getWindowAncestor(ourDockPane);
		JDialog window = tbh.ourFloatingWindow;

		// Floating before the dock pane sits in a window gives an ownerless window, which is
		// replaced once there is an owner.
		if (window == null || window.getOwner() != owner) {
			if (window != null) {
				window.getContentPane().removeAll();
				window.dispose();
			}
			final JToolBar toolbar = tbh.getToolBar();
			window = new JDialog(owner,LangLocaleUtil.getText(toolbar.getName()));
			window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			window.setFocusableWindowState(false);
			window.setResizable(false);
			window.getRootPane().putClientProperty(FLOATING_WINDOW,Boolean.TRUE);
			window.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					hideToolBar(toolbar);
				}
			});
			final JDialog w = window;
			window.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentMoved(ComponentEvent e) {
					if (ourAdjusting || !w.isShowing() || !tbh.ourFloating)
						return;
					tbh.ourFloatingLocation = w.getLocation();
					if (ourAutoDocking)
						dropToolBar(toolbar,w.getLocationOnScreen(),false);
				}
			});
			tbh.ourFloatingWindow = window;
		}
		return window;
	}

	/**
	 * Docks the tool bar when the screen point lies within the docking zone of an edge. Else it
	 * floats there, if float is set.
	 */
	private void dropToolBar(JToolBar toolbar,Point screenPoint,boolean shouldFloat) {
		if (ourDockPane.isShowing()) {
			Point p = new Point(screenPoint);
			SwingUtilities.convertPointFromScreen(p,ourDockPane);

			if (new Rectangle(0,0,ourDockPane.getWidth(),ourDockPane.getHeight()).contains(p)) {
				for (DockBoundary boundary : ourBoundaries) {
					Rectangle zone = boundary.getDockingZone();
					if (zone.contains(p)) {
						Point bp = SwingUtilities.convertPoint(ourDockPane,p,boundary);
						int[] pos = boundary.getDropPosition(bp,toolbar);
						dock(toolbar,boundary.getEdge(),pos[0],pos[1],screenPoint);
						return;
					}
				}
			}
		}
		if (shouldFloat)
			floatToolBar(toolbar,screenPoint.x,screenPoint.y);
	}

	private DockBoundary getBoundaryAt(int edge) {
		switch (edge) {
			case DockPane.SOUTH:
				return ourBoundaries[1];
			case DockPane.EAST:
				return ourBoundaries[2];
			case DockPane.WEST:
				return ourBoundaries[3];
			default:
				return ourBoundaries[0];
		}
	}

	private DockBoundary getBoundary(JToolBar toolbar) {
		for (DockBoundary boundary : ourBoundaries)
			if (boundary.containsToolBar(toolbar))
				return boundary;
		return null;
	}

	private void revalidateBoundaries() {
		if (ourBoundaries == null)
			return;
		for (DockBoundary boundary : ourBoundaries)
			boundary.revalidate();
		if (ourDockPane instanceof JComponent)
			((JComponent)ourDockPane).revalidate();
		else
			ourDockPane.validate();
		ourDockPane.repaint();
	}

	// ------------------------------------------------------------------------------------------

	/**
	 * Drags a tool bar by its free area: when released outside its place it is docked or floated
	 * there.
	 */
	private class DragListener extends MouseAdapter
	{
		private Point ourPressPoint = null;
		private boolean ourDraggingNow = false;

		@Override
		public void mousePressed(MouseEvent e) {
			if (ourDragging && SwingUtilities.isLeftMouseButton(e)) {
				ourPressPoint = e.getLocationOnScreen();
				ourDraggingNow = false;
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			if (ourPressPoint != null && !ourDraggingNow && ourPressPoint.distance(e.getLocationOnScreen()) > 5) {
				ourDraggingNow = true;
				e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (ourDraggingNow && (e.getComponent() instanceof JToolBar)) {
				e.getComponent().setCursor(Cursor.getDefaultCursor());
				dropToolBar((JToolBar)e.getComponent(),e.getLocationOnScreen(),true);
			}
			ourPressPoint = null;
			ourDraggingNow = false;
		}
	}

	/**
	 * The handle a tool bar is dragged by: a dotted strip at its start while dragging is enabled.
	 */
	private class GripBorder extends AbstractBorder
	{
		private static final long serialVersionUID = 4418513466851730386L;
		private static final int GRIP = 7;

		@Override
		public Insets getBorderInsets(Component c,Insets insets) {
			boolean grip = ourDragging && (c instanceof JToolBar);
			boolean horizontal = !grip || ((JToolBar)c).getOrientation() == JToolBar.HORIZONTAL;
			insets.set(grip && !horizontal ? GRIP : 0,grip && horizontal ? GRIP : 0,0,0);
			return insets;
		}

		@Override
		public void paintBorder(Component c,Graphics g,int x,int y,int width,int height) {
			Insets in = getBorderInsets(c,new Insets(0,0,0,0));
			g.setColor(UIManager.getColor("controlShadow") != null ? UIManager.getColor("controlShadow") : Color.GRAY);
			if (in.left > 0) {
				for (int dy = y + 3;dy < y + height - 3;dy += 3)
					g.fillRect(x + 2,dy,2,1);
			} else if (in.top > 0) {
				for (int dx = x + 3;dx < x + width - 3;dx += 3)
					g.fillRect(dx,y + 2,1,2);
			}
		}
	}

	/**
	 * One edge: rows of tool bars, laid out in the style of the manager.
	 */
	private class DockBoundary extends JPanel
	{
		private static final long serialVersionUID = -3358734035591758637L;

		private int ourEdge;
		private List<List<JToolBar>> ourRows = new ArrayList<List<JToolBar>>();
		private List<Line> ourLines = new ArrayList<Line>();

		DockBoundary(int edge) {
			super(null);
			ourEdge = edge;
			setLayout(new BoundaryLayout());
		}

		int getEdge() {
			return ourEdge;
		}

		boolean isHorizontal() {
			return ourEdge == DockPane.NORTH || ourEdge == DockPane.SOUTH;
		}

		boolean containsToolBar(JToolBar toolbar) {
			for (List<JToolBar> row : ourRows)
				if (row.contains(toolbar))
					return true;
			return false;
		}

		void insertToolBar(JToolBar toolbar,int row,int index) {
			List<JToolBar> r;

			if (row < 0) {
				r = new ArrayList<JToolBar>();
				ourRows.add(0,r);
			} else if (row >= ourRows.size()) {
				r = new ArrayList<JToolBar>();
				ourRows.add(r);
			} else {
				r = ourRows.get(row);
			}
			r.add(Math.max(0,Math.min(index,r.size())),toolbar);
			add(toolbar);
			updateHandlers();
		}

		void removeToolBar(JToolBar toolbar) {
			for (int i = 0;i < ourRows.size();i++) {
				if (ourRows.get(i).remove(toolbar)) {
					if (ourRows.get(i).isEmpty())
						ourRows.remove(i);
					break;
				}
			}
			remove(toolbar);
			updateHandlers();
		}

		private void updateHandlers() {
			for (int r = 0;r < ourRows.size();r++) {
				List<JToolBar> row = ourRows.get(r);
				for (int i = 0;i < row.size();i++) {
					ToolBarHandler tbh = getHandler(row.get(i));
					if (tbh != null) {
						tbh.ourEdge = ourEdge;
						tbh.ourRow = r;
						tbh.ourIndex = i;
					}
				}
			}
		}

		/**
		 * The area of the dock pane where a dropped tool bar docks at this edge: the edge itself
		 * and the docking zone in front of it.
		 */
		Rectangle getDockingZone() {
			Rectangle r = getBounds();
			Dimension pane = ourDockPane.getSize();

			switch (ourEdge) {
				case DockPane.NORTH:
					return new Rectangle(0,0,pane.width,r.height + DOCKING_ZONE);
				case DockPane.SOUTH:
					return new Rectangle(0,pane.height - r.height - DOCKING_ZONE,pane.width,r.height + DOCKING_ZONE);
				case DockPane.EAST:
					return new Rectangle(pane.width - r.width - DOCKING_ZONE,r.y,r.width + DOCKING_ZONE,r.height);
				default:
					return new Rectangle(0,r.y,r.width + DOCKING_ZONE,r.height);
			}
		}

		/**
		 * Row and index for a tool bar dropped at the point (in this edge's coordinates): the row
		 * of the line under the point, or a new first or last row before or after all lines.
		 */
		int[] getDropPosition(Point p,JToolBar toolbar) {
			int across = isHorizontal() ? p.y : p.x;
			int along = isHorizontal() ? p.x : p.y;

			if (ourLines.isEmpty())
				return new int[] {0,0};
			if (across < ourLines.get(0).ourAcross)
				return new int[] {-1,0};

			for (Line line : ourLines) {
				if (across < line.ourAcross + line.ourThickness) {
					List<JToolBar> row = ourRows.get(line.ourRow);
					JToolBar last = line.ourToolBars.get(line.ourToolBars.size() - 1);
					boolean past = false;
					int index = 0;
					for (JToolBar tb : row) {
						if (past && tb.isVisible())
							break;
						if (tb == last)
							past = true;
						if (tb == toolbar)
							continue;
						Rectangle b = tb.getBounds();
						int center = isHorizontal() ? b.x + b.width / 2 : b.y + b.height / 2;
						if (tb.isVisible() && line.ourToolBars.contains(tb) && center > along)
							break;
						index++;
					}
					return new int[] {line.ourRow,index};
				}
			}
			return new int[] {ourRows.size(),0};
		}

		/**
		 * Splits the rows into lines for the given length: in the wrapping style a row goes on in
		 * a further line where it does not fit; in the sliding style the tool bars that do not fit
		 * are shrunk to the rest of the line; in the stacking style they keep their size.
		 */
		private List<Line> createLines(int length) {
			boolean horizontal = isHorizontal();
			int gapAlong = horizontal ? ourHorizontalSpacing : ourVerticalSpacing;
			List<Line> lines = new ArrayList<Line>();
			int across = ourToolBarSpacing;

			for (int r = 0;r < ourRows.size();r++) {
				Line line = new Line(r,across);
				int pos = ourToolBarSpacing;

				for (JToolBar tb : ourRows.get(r)) {
					if (!tb.isVisible())
						continue;
					Dimension d = tb.getPreferredSize();
					int a = horizontal ? d.width : d.height;
					int b = horizontal ? d.height : d.width;

					if (ourStyle == DockPane.WRAPPING_STYLE && !line.ourToolBars.isEmpty() && pos + a > length) {
						lines.add(line);
						across += line.ourThickness + (horizontal ? ourVerticalSpacing : ourHorizontalSpacing);
						line = new Line(r,across);
						pos = ourToolBarSpacing;
					}
					if (ourStyle == DockPane.SLIDING_STYLE && pos + a > length) {
						Dimension m = tb.getMinimumSize();
						a = Math.max(horizontal ? m.width : m.height,length - pos);
					}
					line.add(tb,pos,a,b);
					pos += a + gapAlong;
				}
				if (!line.ourToolBars.isEmpty()) {
					lines.add(line);
					across += line.ourThickness + (horizontal ? ourVerticalSpacing : ourHorizontalSpacing);
				}
			}
			return lines;
		}

		private class BoundaryLayout implements java.awt.LayoutManager
		{
			@Override
			public void addLayoutComponent(String name,Component comp) {
			}

			@Override
			public void removeLayoutComponent(Component comp) {
			}

			@Override
			public Dimension preferredLayoutSize(Container parent) {
				int length = isHorizontal() ? parent.getWidth() : parent.getHeight();
				// Before the first layout the length is unknown, so nothing wraps.
				List<Line> lines = createLines(length > 0 ? length : Integer.MAX_VALUE);
				int along = 0;
				int across = 0;

				for (Line line : lines) {
					along = Math.max(along,line.ourLength + ourToolBarSpacing);
					across = line.ourAcross + line.ourThickness + ourToolBarSpacing;
				}
				return isHorizontal() ? new Dimension(along,across) : new Dimension(across,along);
			}

			@Override
			public Dimension minimumLayoutSize(Container parent) {
				Dimension d = preferredLayoutSize(parent);
				return isHorizontal() ? new Dimension(0,d.height) : new Dimension(d.width,0);
			}

			@Override
			public void layoutContainer(Container parent) {
				boolean horizontal = isHorizontal();
				int length = horizontal ? parent.getWidth() : parent.getHeight();
				ourLines = createLines(length);

				for (Line line : ourLines) {
					for (int i = 0;i < line.ourToolBars.size();i++) {
						JToolBar tb = line.ourToolBars.get(i);
						int pos = line.ourPositions.get(i);
						int a = line.ourLengths.get(i);
						if (horizontal)
							tb.setBounds(pos,line.ourAcross,a,line.ourThickness);
						else
							tb.setBounds(line.ourAcross,pos,line.ourThickness,a);
					}
				}
				// Wrapping changes the thickness the edge needs once its length is known.
				Dimension pref = preferredLayoutSize(parent);
				int need = horizontal ? pref.height : pref.width;
				int have = horizontal ? parent.getHeight() : parent.getWidth();
				if (need != have)
					SwingUtilities.invokeLater(DockBoundary.this::revalidate);
			}
		}
	}

	/**
	 * One laid out line of a row.
	 */
	private static class Line
	{
		int ourRow;
		int ourAcross;
		int ourThickness = 0;
		int ourLength = 0;
		List<JToolBar> ourToolBars = new ArrayList<JToolBar>();
		List<Integer> ourPositions = new ArrayList<Integer>();
		List<Integer> ourLengths = new ArrayList<Integer>();

		Line(int row,int across) {
			ourRow = row;
			ourAcross = across;
		}

		void add(JToolBar toolbar,int pos,int length,int thickness) {
			ourToolBars.add(toolbar);
			ourPositions.add(pos);
			ourLengths.add(length);
			ourThickness = Math.max(ourThickness,thickness);
			ourLength = pos + length;
		}
	}

}
