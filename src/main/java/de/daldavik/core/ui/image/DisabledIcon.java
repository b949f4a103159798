package de.daldavik.core.ui.image;

import javax.swing.GrayFilter;
import javax.swing.Icon;

/**
 * <p>
 * Grayed out resizable icon for the disabled state.
 * </p>
 *
 */
public class DisabledIcon extends DefaultResizableIcon {

	public DisabledIcon(Icon icon) {
		super(icon);
	}

	@Override
	protected void createImageIfNeeded() {
		super.createImageIfNeeded();
		// Replaces the image from the base class with its grayed disabled form.
		this.image = GrayFilter.createDisabledImage(this.image);
	}
}
