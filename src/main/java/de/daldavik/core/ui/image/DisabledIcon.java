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
		Object previous = this.image;
		super.createImageIfNeeded();
		// Replaces a newly created image from the base class with its grayed disabled form.
		if (this.image != previous) {
			this.image = GrayFilter.createDisabledImage(this.image);
		}
	}
}
