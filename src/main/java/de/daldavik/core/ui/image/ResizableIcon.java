package de.daldavik.core.ui.image;

import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Icon;

/**
 * <p>
 * {@code Icon} with new resizing feature.
 * </p>
 *
 */
public interface ResizableIcon extends Icon {

	/**
	 * <p>
	 * Returns size of {@code Icon}.
	 * </p>
	 * 
	 * @return size
	 */
	Dimension getSize();

	/**
	 * <p>
	 * Set size of {@code Icon}.
	 * </p>
	 * 
	 * @param dim the dimension to set
	 */
	void setSize(Dimension dim);

	/**
	 * <p>
	 * Returns image based on size of this {@code ResizableIcon}.
	 * </p>
	 * 
	 * @return the scaled image
	 */
	@Deprecated
	Image getImage();
}
