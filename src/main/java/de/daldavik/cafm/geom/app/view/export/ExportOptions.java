package de.daldavik.cafm.geom.app.view.export;

/**
 * Verwaltet die Optionen fuer den Export ({@code dpi, exportHeader, exportFooter, monochrom})
 */
public class ExportOptions {
	
	private final ExportOptionsListenerSupport exportOptionsListenerSupport;

	private DPI dpi;
	private boolean exportHeader;
	private boolean exportFooter;
	private boolean monochrom;
	
	/*
	 * Standard
	 */
	public ExportOptions(){
		// Defaults: header and footer on, colour output, 1200 dpi.
		this(true, true, false, DPI.DPI_1200);
	}

	/**
	 * Nothing is fired during construction; listeners are notified only by the setters below.
	 */
	public ExportOptions(boolean exportHeader, boolean exportFooter, boolean isMono, DPI dpi){
		exportOptionsListenerSupport = new ExportOptionsListenerSupport(this);
		this.dpi = dpi;
		this.exportHeader = exportHeader;
		this.exportFooter = exportFooter;
		monochrom = isMono;		
	}
	
	/**
	 * @return the exportHeader
	 */
	public boolean isExportHeader() {
		return exportHeader;
	}

	/**
	 * @param exportHeader the exportHeader to set
	 */
	public void setExportHeader(boolean exportHeader) {
		// Listeners are notified only on a real change, so setting the current value again stays
		// silent.
		if(this.exportHeader != exportHeader) {
			this.exportHeader = exportHeader;
			exportOptionsListenerSupport.fireExportOptionChanged();
		}
	}

	/**
	 * @return the exportFooter
	 */
	public boolean isExportFooter() {
		return exportFooter;
	}

	/**
	 * @param exportFooter the exportFooter to set
	 */
	public void setExportFooter(boolean exportFooter) {
		if(this.exportFooter != exportFooter) {
			this.exportFooter = exportFooter;
			exportOptionsListenerSupport.fireExportOptionChanged();
		}
	}

	/**
	 * @return the monochrom
	 */
	public boolean isMonochrom() {
		return monochrom;
	}

	/**
	 * @param monochrom the monochrom to set
	 */
	public void setMonochrom(boolean monochrom) {
		if(this.monochrom != monochrom) {
			this.monochrom = monochrom;
			exportOptionsListenerSupport.fireExportOptionChanged();
		}
	}
	
	/**
	 * @return the dpi
	 */
	public DPI getDPI() {
		return dpi;
	}
	
	public void setDPI(DPI dpi) {
		// Reference comparison suffices because DPI constants are singletons; null is accepted and
		// also notified.
		if(this.dpi != dpi) {
			this.dpi = dpi;
			exportOptionsListenerSupport.fireExportOptionChanged();
		}
	}


	/**
	 * @param exportOptionsListener wird die Liste der aktuellen EportOptionsListener hinzugefuegt
	 */
	public void addExportOptionsListener(ExportOptionsListener exportOptionsListener) {
		// Adding the same listener twice has no effect.
		exportOptionsListenerSupport.addExportOptionsListener(exportOptionsListener);
	}
	
	/**
	 * @param exportOptionsListener wird aus der Liste der aktuellen ExportOptionsListener entfernt
	 */
	public void removeExportOptionsListener(ExportOptionsListener exportOptionsListener) {
		exportOptionsListenerSupport.removeExportOptionsListener(exportOptionsListener);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [dpi=" + dpi + ", " + " exportHeader=" + exportHeader + ", " + " exportFooter="
				+ exportFooter + ", " + " monochrom=" + monochrom + "]";
	}
}
