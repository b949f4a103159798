package de.daldavik.cafm.geom.app.view.export;

import de.daldavik.core.util.ImgSize;
import de.daldavik.core.util.ImgUtil;

import javax.swing.Icon;

public enum DPI{
	DPI_600(600),	
	DPI_1200(1200);	
	
	/**
	 * Loaded once when the enum is initialised; every constant returns this same icon instance.
	 */
	private static final Icon DPI_ICON = ImgUtil.createIcon("dpi.svg", ImgSize.SMALL.getSize());
	
	private final int dpi;	
	private DPI(int dpi) {
		this.dpi = dpi;
	}
	/**
	 * @return the dpi
	 */
	public int getDpi() {
		return dpi;
	}
	
	/**
	 * @return the icon shared by all DPI values
	 */
	public static Icon getIcon() {
		return DPI_ICON;
	}
	
}
