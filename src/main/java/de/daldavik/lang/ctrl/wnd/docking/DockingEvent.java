/*
 * Carries a toolbar and its placement at the moment of a docking change: edge, row, index and a
 * screen point, all set once in the constructor and only read through getters.
 */
package de.daldavik.lang.ctrl.wnd.docking;

import java.awt.Point;
import java.util.EventObject;

import javax.swing.JToolBar;

public class DockingEvent extends EventObject
{
	private static final long serialVersionUID = -8486954044322777026L;

	private JToolBar ourToolBar = null;
	private int ourEdge = DockPane.NORTH;
	private int ourRow = 0;
	private int ourIndex = DockPane.MAX;
	private Point ourScreenPoint = null;

	/**
	 * The toolbar also becomes the event source, and EventObject rejects a null source with an
	 * IllegalArgumentException.
	 */
	public DockingEvent(JToolBar toolbar,int edge,int row,int index,Point screenPoint) {
		super(toolbar);

		ourToolBar = toolbar;
		ourEdge = edge;
		ourRow = row;
		ourIndex = index;
		ourScreenPoint = screenPoint;
	}

	public JToolBar getToolBar() {
		return ourToolBar;
	}

	public int getEdge() {
		return ourEdge;
	}

	public int getRow() {
		return ourRow;
	}

	public int getIndex() {
		return ourIndex;
	}

	public Point getScreenPoint() {
		return ourScreenPoint;
	}


}
