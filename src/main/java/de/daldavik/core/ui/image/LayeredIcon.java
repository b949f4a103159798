package de.daldavik.core.ui.image;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * <p>
 * This utility class <code>LayeredIcon</code> can be used to combine icons
 * at immovable positions. Simple create the instance, add any number of icons
 * and give each of them a {@linkplain #CENTER direction}.
 * 
 */
public class LayeredIcon implements ResizableIcon {
	
	/**
	 * The constraint value for centering an icon layer.
	 */
	public static final int CENTER = 1;

	/**
	 * The constraint value to place an icon layer at the top of the whole icon.
	 */
	public static final int NORTH = 1 << 1;
	
	/**
	 * The constraint value to place an icon layer at the bottom of the whole icon.
	 */
	public static final int SOUTH = 1 << 2;
	
	/**
	 * The constraint value to place an icon layer at the right of the whole icon.
	 */
	public static final int EAST = 1 << 3;
	
	/**
	 * The constraint value to place an icon layer at the left of the whole icon.
	 */
	public static final int WEST = 1 << 4;
	
	/**
	 * The constraint value to place an icon layer at the bottom of
	 * the whole icon with an immovable layer at the right.
	 */
	public static final int SOUTHEAST = SOUTH + EAST;
	
	/**
	 * The constraint value to place an icon layer at the bottom of
	 * the whole icon with an immovable layer at the left.
	 */
	public static final int SOUTHWEST = SOUTH + WEST;
	
	/**
	 * The constraint value to place an icon layer at the top of
	 * the whole icon with an immovable layer at the right.
	 */
	public static final int NORTHEAST = NORTH + EAST;
	
	/**
	 * The constraint value to place an icon layer at the top of
	 * the whole icon with an immovable layer at the left.
	 */
	public static final int NORTHWEST = NORTH + WEST;

	/**
	 * Created on first addIcon; null means no layers and a size of 0x0. List order is paint order,
	 * first at the bottom.
	 */
	private Collection<LayerIcon> icons;

	/**
	 * When set, fixes the icon size; otherwise the size is the largest layer width and height.
	 */
	private Dimension dimension;

	/**
	 * <p>
	 * Creates a layered icon without any icon to paint.
	 * Add any number of icons using {@linkplain #addIcon(Icon, int)}.
	 */
	public LayeredIcon() {
	}

	/**
	 * <p>
	 * Creates a layered icon for any number of icons.
	 * The first icon will be painted at the bottom, the last one
	 * at the top.
	 */
	public LayeredIcon(Icon... icons) {
		// Every icon is centred. A null icon throws NullPointerException via LayerIcon; duplicates
		// are dropped by addIcon.
		for (Icon icon : icons) {
			this.addIcon(icon, CENTER);
		}
	}

	/**
	 * <p>
	 * Creates a layered icon for any number of icons and constraints.
	 * The first icon will be painted at the bottom, the last one at the top.
	 *
	 * @param icons       the icons to paint
	 * @param constraints the icon-constraints of this instance
	 */
	public LayeredIcon(Icon[] icons, int[] constraints) {

		for (int i = 0; i < icons.length; i++) {

			Icon icon = icons[i];

			// Missing constraints default to CENTER and extra ones are ignored: three icons with
			// {EAST} give EAST, CENTER, CENTER.
			int constraint = constraints.length > i ? constraints[i] : CENTER;

			this.addIcon(icon, constraint);
		}
	}

	/**
	 * <p>
	 * Creates a layered icon for any number of icons and constraints.
	 * The first icon will be painted at the bottom, the last one at the top.
	 *
	 * @param icons       the icons to paint
	 * @param constraints the icon-constraints of this instance
	 */
	public LayeredIcon(Icon[] icons, int[] constraints, Dimension dimension) {
		this(icons, constraints);
		// A copy, so later changes to the caller's Dimension do not resize this icon. Set after
		// adding, so it overrides the layer sizes.
		this.dimension = new Dimension(dimension);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage() {

		// A transparent ARGB image at the current size. BufferedImage throws
		// IllegalArgumentException when width or height is 0, e.g. with no layers and no fixed
		// size.
		BufferedImage bi = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();
		// Layers are painted with a null component, so they must not depend on it.
		this.paintIcon(null, g2d, 0, 0);
		g2d.dispose();

		return new ImageIcon(bi).getImage();
	}

	@Override
	public void setSize(Dimension dimension) {

		Dimension oldDim = getSize();
		// Ratios to the current size: 16x16 to 32x24 gives wr 2.0 and hr 1.5, so a 10x10 resizable
		// layer becomes 20x15. Results are truncated: 7 * 1.5 = 10.5 becomes 10.
		double wr = (double) dimension.width / oldDim.width;
		double hr = (double) dimension.height / oldDim.height;

		if (this.icons != null) {
			for (LayerIcon i : this.icons) {
				// Non-resizable layers keep their size; only their placement follows the new size.
				if (i.icon instanceof ResizableIcon) {

					Dimension d = ((ResizableIcon) i.icon).getSize();
					d.width = (int) (d.width * wr);
					d.height = (int) (d.height * hr);

					((ResizableIcon) i.icon).setSize(d);
				}
			}
		}
		// Keeps the caller's Dimension itself, so later changes to it change this icon's size.
		this.dimension = dimension;
	}

	@Override
	public Dimension getSize() {
		return new Dimension(getIconWidth(), getIconHeight());
	}

	/**
	 * <p>
	 * Add an <code>Icon</code> to this <code>LayeredIcon</code>.
	 * </p>
	 * <p>
	 * If the given object <code>icon</code> is already added to this instance,
	 * the collection will not change.
	 * </p>
	 * <p>
	 * Meaning of {@code constraint}:
	 * </p>
	 * <p>
	 * <ul>
	 * <li>{@link #CENTER}</li>
	 * <li>{@link #EAST}</li>
	 * <li>{@link #NORTH}</li>
	 * <li>{@link #NORTHEAST}</li>
	 * <li>{@link #NORTHWEST}</li>
	 * <li>{@link #SOUTH}</li>
	 * <li>{@link #SOUTHEAST}</li>
	 * <li>{@link #SOUTHWEST}</li>
	 * <li>{@link #WEST}</li>
	 * </ul>
	 * </p>
	 * 
	 * @param icon       to add.
	 * @param constraint the icon-constraint to switch the position.
	 */
	public void addIcon(Icon icon, int constraint) {

		if (this.icons == null) {
			this.icons = new ArrayList<>();
		}

		// the collection holds wrapping layers, so compare the wrapped icons
		boolean contained = false;
		// Duplicates are found by equals on the wrapped icon; the first layer keeps its
		// constraint.
		for (LayerIcon layer : this.icons) {
			if (layer.icon.equals(icon)) {
				contained = true;
				break;
			}
		}

		if (!contained) {
			// Appended, so it is painted above all existing layers.
			this.icons.add(new LayerIcon(icon, constraint));
		}
	}

	/**
	 * Removes a given <code>Icon</code> from this instance. The constraint
	 * value passed on creation will be ignored during this removal!
	 * 
	 * @param icon to remove
	 * @return true, if the given icon was removed from the collection.
	 */
	public boolean removeIcon(Icon icon) {

		boolean rc = false;

		if (this.icons != null) {

			Iterator iterator = this.icons.iterator();

			while (iterator.hasNext()) {

				LayerIcon layer = (LayerIcon) iterator.next();
				// Matches by identity, unlike addIcon's equals; only the first match is removed.
				rc = layer == icon || layer.icon == icon;

				if (rc) {
					// Leaving the loop right after removal means the iterator is never advanced
					// over the changed list.
					this.icons.remove(layer);
					break;
				}
			}
		}
		return rc;
	}

	@Override
	public int getIconHeight() {
		int height = 0;
		// A fixed dimension wins over the layer sizes.
		if (this.dimension != null) {
			height = this.dimension.height;
		} else {
			if (this.icons != null) {
				for (LayerIcon icon : this.icons) {
					height = Math.max(height, icon.getIconHeight());
				}
			}
		}
		return height;
	}

	@Override
	public int getIconWidth() {
		int width = 0;
		if (this.dimension != null) {
			width = this.dimension.width;
		} else {
			if (this.icons != null) {
				for (LayerIcon icon : this.icons) {
					width = Math.max(width, icon.getIconWidth());
				}
			}
		}
		return width;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {

		if (this.icons != null) {

			int width = getIconWidth();
			int height = getIconHeight();

			for (LayerIcon icon : this.icons) {

				int dx = 0, dy = 0;

				// CENTER sets both offsets, then a side flag overrides only its own axis:
				// NORTH|CENTER for a 16x16 layer in 32x32 gives dx 8, dy 0. With no flag the layer
				// sits at the top left. WEST wins over EAST and NORTH over SOUTH.
				if (CENTER == (icon.constraint & CENTER)) {
					// Integer division: (15 - 8) / 2 = 3. A larger layer gets a negative offset
					// and overhangs: (8 - 16) / 2 = -4.
					dx = (width - icon.getIconWidth()) / 2;
					dy = (height - icon.getIconHeight()) / 2;
				}

				if (WEST == (icon.constraint & WEST)) {
					dx = 0;
				} else if (EAST == (icon.constraint & EAST)) {
					dx = width - icon.getIconWidth();
				}

				if (NORTH == (icon.constraint & NORTH)) {
					dy = 0;
				} else if (SOUTH == (icon.constraint & SOUTH)) {
					dy = height - icon.getIconHeight();
				}

				icon.paintIcon(c, g, x + dx, y + dy);
			}
		}
	}

	/**
	 * Paints layered {@code Icon} instances within a {@code Rectangle}.
	 * Any math for layout is calculated with respect to the constraints.
	 * 
	 * @param c           the {@code Component} peinting into (may be null)
	 * @param g           Graphics context
	 * @param rect        the {@code Rectangle}
	 * @param icons       the {@code Icon} array of icons
	 * @param constraints static values to calculate layout
	 */
	public static void paintIcon(Component c, Graphics g, Rectangle rect, Icon[] icons, int[] constraints) {

		// Same placement rules as paintIcon above, relative to rect. constraints needs at least
		// icons.length entries, or an ArrayIndexOutOfBoundsException is thrown; a null array
		// paints nothing.
		if (icons != null) {

			for (int i = 0; i < icons.length; i++) {

				Icon icon = icons[i];

				int dx = 0, dy = 0;

				if (CENTER == (constraints[i] & CENTER)) {
					dx = (rect.width - icon.getIconWidth()) / 2;
					dy = (rect.height - icon.getIconHeight()) / 2;
				}

				if (WEST == (constraints[i] & WEST)) {
					dx = 0;
				} else if (EAST == (constraints[i] & EAST)) {
					dx = rect.width - icon.getIconWidth();
				}

				if (NORTH == (constraints[i] & NORTH)) {
					dy = 0;
				} else if (SOUTH == (constraints[i] & SOUTH)) {
					dy = rect.height - icon.getIconHeight();
				}

				icon.paintIcon(c, g, rect.x + dx, rect.y + dy);
			}
		}
	}

	/**
	 * <p>
	 * Represents an icon-layer of the whole icon.
	 * </p>
	 * 
	 *
	 */
	private static class LayerIcon implements Icon {

		private Icon icon;
		private int constraint;

		/**
		 * Creates <code>LayerIcon</code> at pre-defined indexes.
		 * 
		 * @param icon       the icon display
		 * @param constraint the static int value used in {@linkplain LayeredIcon}
		 */
		public LayerIcon(Icon icon, int constraint) {

			// This check is what makes addIcon reject null icons.
			if (icon == null) {
				throw new NullPointerException("The icon can not be null.");
			}

			this.icon = icon;
			this.constraint = constraint;
		}

		@Override
		public int getIconHeight() {
			return this.icon.getIconHeight();
		}

		@Override
		public int getIconWidth() {
			return this.icon.getIconWidth();
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			this.icon.paintIcon(c, g, x, y);
		}

	}
}
