/*
 * Page orientation choices, each carrying a localized label and a small icon, used to label the
 * radio buttons in the settings dialogs; ExportPreview swaps width and height for LANDSCAPE.
 */
package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.cafm.geom.app.view.export.res.ExportResourceUtil;
import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import javax.swing.Icon;

public enum ExportPageFormat {
	/** height > width **/
	PORTRAIT(ExportResourceUtil.getString("14661823-a7a9-4e15-845d-d16daeef4638"), "document.svg"), 
	/** width > height **/
	LANDSCAPE(ExportResourceUtil.getString("a1162953-3a3d-49e9-9216-994e4b633c11"), "document-quer.svg"); //$NON-NLS-1$

	private final String text;
	private final Icon icon;
	
	private ExportPageFormat(String name, String iconName) {
		this.text = name;
		// The icon is created once per constant when the enum class is initialized.
		icon = ImgUtil.createIcon(iconName, ImgSize.SMALL.getSize());
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * @return the icon
	 */
	public Icon getIcon() {
		return icon;
	}
}
