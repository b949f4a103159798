package de.daldavik.lang.ctrl.wnd.docking;

import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JToolBar;

/**
 * Holds where a tool bar of a {@link DockManager} is: the edge, row and index it is (or was last)
 * docked at, and whether and where it floats. The DockManager keeps these values up to date.
 */
public class ToolBarHandler
{
	private final JToolBar ourToolBar;

	int ourEdge = DockPane.NORTH;
	int ourRow = 0;
	int ourIndex = DockPane.MAX;
	boolean ourFloating = false;
	Point ourFloatingLocation = new Point(0,0);

	/**
	 * The window that holds the tool bar while it floats; created on first floating.
	 */
	JDialog ourFloatingWindow = null;

	ToolBarHandler(JToolBar toolbar) {
		ourToolBar = toolbar;
	}

	public JToolBar getToolBar() {
		return ourToolBar;
	}

	/**
	 * @return true, if the tool bar floats (or, while hidden, will float when shown again)
	 */
	public boolean shouldFloat() {
		return ourFloating;
	}

	/**
	 * @return screen location of the floating window, the last one if the tool bar is docked
	 */
	public Point getFloatingLocation() {
		return new Point(ourFloatingLocation);
	}

	public int getDockEdge() {
		return ourEdge;
	}

	public int getDockIndex() {
		return ourIndex;
	}

	public int getRowIndex() {
		return ourRow;
	}

}
