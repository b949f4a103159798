package de.daldavik.core.ui.pane.ribbon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * FlowLayout whose preferred size counts the rows the components wrap into at the container's
 * current width, so wrapped components are not cut off; before the first layout it is one row.
 */
public class RibbonFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 2981475216387462051L;

	public RibbonFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int maxWidth = target.getWidth() > 0
					? target.getWidth() - insets.left - insets.right - 2 * getHgap()
					: Integer.MAX_VALUE;
			Dimension dim = new Dimension(0, 0);
			int rowWidth = 0, rowHeight = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component c = target.getComponent(i);
				if (c.isVisible()) {
					Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
					// a component that does not fit any more starts the next row
					if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
						addRow(dim, rowWidth, rowHeight);
						rowWidth = 0;
						rowHeight = 0;
					}
					if (rowWidth > 0) {
						rowWidth += getHgap();
					}
					rowWidth += d.width;
					rowHeight = Math.max(rowHeight, d.height);
				}
			}
			addRow(dim, rowWidth, rowHeight);
			dim.width += insets.left + insets.right + 2 * getHgap();
			dim.height += insets.top + insets.bottom + 2 * getVgap();
			return dim;
		}
	}

	private void addRow(Dimension dim, int rowWidth, int rowHeight) {
		dim.width = Math.max(dim.width, rowWidth);
		if (dim.height > 0) {
			dim.height += getVgap();
		}
		dim.height += rowHeight;
	}
}
