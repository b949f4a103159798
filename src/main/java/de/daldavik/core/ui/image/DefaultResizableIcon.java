/*
 * Wraps an Icon and shows it at a settable size, rendering it lazily into a cached Image. Each
 * size change discards the cache, and the next paint or getImage call rebuilds it. A wrapped
 * ResizableIcon is resized and asked for its own image; any other icon is rasterized through
 * ImgUtil and scaled to the current size. Subclasses can override createImageIfNeeded to
 * post-process the freshly built image.
 */
package de.daldavik.core.ui.image;

import de.daldavik.core.util.ImgUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

/**
 * <p>
 * Resizable Icon based on an {@code Icon}.
 * </p>
 *
 */
public class DefaultResizableIcon implements ResizableIcon {

	private final Icon icon;
	/**
	 * Mutated in place by setSize and never handed out directly; getSize returns a copy.
	 */
	private Dimension size = new Dimension();

	protected Image image = null;

	public DefaultResizableIcon(Icon icon) {
		this(icon, new Dimension(icon.getIconWidth(), icon.getIconHeight()));
	}

	public DefaultResizableIcon(Icon icon, Dimension iconSize) {
		this.icon = icon;
		// Copies the width and height so later changes to the caller's Dimension do not affect
		// this icon.
		setSize(new Dimension(iconSize.width, iconSize.height));
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		createImageIfNeeded();
		g.drawImage(image, x, y, null);
	}

	@Override
	public int getIconWidth() {
		return this.size.width;
	}

	@Override
	public int getIconHeight() {
		return this.size.height;
	}

	@Override
	public Dimension getSize() {
		return new Dimension(this.size);
	}

	/**
	 * <p>
	 * Sets the size of the RezizeableIcon.
	 * </p>
	 * 
	 * @param dim the dimension to set
	 */
	@Override
	public void setSize(Dimension dim) {
		this.size.setSize(dim.width, dim.height);
		// Any size change drops the cached image, so the next paint renders at the new size.
		invalidateImage();
	}

	@Override
	@Deprecated
	public Image getImage() {
		createImageIfNeeded();
		return this.image;
	}

	protected void invalidateImage() {
		if (this.image != null) {
			// Flushing releases the image's cached resources before the reference is dropped.
			this.image.flush();
			this.image = null;
		}
	}

	protected void createImageIfNeeded() {
		if (this.image == null) {

			if (this.icon instanceof ResizableIcon) {
				((ResizableIcon) this.icon).setSize(getSize());
				this.image = ((ResizableIcon) this.icon).getImage();
			} else {
				this.image = ImgUtil.scaleImage(ImgUtil.getImage(this.icon), this.getSize());
			}
		}
	}
}
