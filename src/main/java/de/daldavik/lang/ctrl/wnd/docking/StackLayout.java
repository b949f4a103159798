package de.daldavik.lang.ctrl.wnd.docking;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JToolBar;

/**
 * Lays the components out one after the other along the orientation, with a gap between them.
 * Inside a JToolBar the orientation of the tool bar is followed, so the layout turns with it when
 * the bar is docked at another edge. The last component may fill the rest of the length, and the
 * components may be stretched across to the full thickness.
 */
public class StackLayout implements LayoutManager
{
	public static final int HORIZONTAL = JToolBar.HORIZONTAL;
	public static final int VERTICAL = JToolBar.VERTICAL;

	private int ourOrientation = HORIZONTAL;
	private int ourGap = 0;
	private boolean ourFillLast = false;
	private boolean ourFillAcross = false;

	/**
	 * @param orientation HORIZONTAL or VERTICAL
	 * @param gap space between two components
	 * @param fillLast the last component takes the rest of the length
	 * @param fillAcross every component takes the full thickness
	 */
	public StackLayout(int orientation,int gap,boolean fillLast,boolean fillAcross) {
		ourOrientation = orientation;
		ourGap = gap;
		ourFillLast = fillLast;
		ourFillAcross = fillAcross;
	}

	private int getOrientation(Container parent) {
		if (parent instanceof JToolBar)
			return ((JToolBar)parent).getOrientation();
		return ourOrientation;
	}

	@Override
	public void addLayoutComponent(String name,Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent,true);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent,false);
	}

	private Dimension layoutSize(Container parent,boolean preferred) {
		synchronized (parent.getTreeLock()) {
			boolean horizontal = getOrientation(parent) == HORIZONTAL;
			int along = 0;
			int across = 0;
			int count = 0;

			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				along += horizontal ? d.width : d.height;
				across = Math.max(across,horizontal ? d.height : d.width);
				count++;
			}
			if (count > 1)
				along += (count - 1) * ourGap;

			Insets in = parent.getInsets();
			if (horizontal)
				return new Dimension(along + in.left + in.right,across + in.top + in.bottom);
			return new Dimension(across + in.left + in.right,along + in.top + in.bottom);
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			boolean horizontal = getOrientation(parent) == HORIZONTAL;
			Insets in = parent.getInsets();
			int length = horizontal ? parent.getWidth() - in.left - in.right : parent.getHeight() - in.top - in.bottom;
			int thickness = horizontal ? parent.getHeight() - in.top - in.bottom : parent.getWidth() - in.left - in.right;
			int pos = 0;

			Component[] comps = parent.getComponents();
			int last = comps.length - 1;
			while (last >= 0 && !comps[last].isVisible())
				last--;

			for (int i = 0;i <= last;i++) {
				Component c = comps[i];
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				int a = horizontal ? d.width : d.height;
				int b = horizontal ? d.height : d.width;

				if (ourFillLast && i == last)
					a = Math.max(a,length - pos);
				if (ourFillAcross || b > thickness)
					b = thickness;
				// Components that are not stretched across are centred.
				int offset = (thickness - b) / 2;

				if (horizontal)
					c.setBounds(in.left + pos,in.top + offset,a,b);
				else
					c.setBounds(in.left + offset,in.top + pos,b,a);
				pos += a + ourGap;
			}
		}
	}

}
