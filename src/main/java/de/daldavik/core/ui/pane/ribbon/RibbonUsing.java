package de.daldavik.core.ui.pane.ribbon;

/**
 * Eine Komponente, die ein {@link Ribbon} befüllen kann.
 */
public interface RibbonUsing {
	
	/**
	 * Hiermit wird das Ribbon bestückt.
	 * 
	 * @param ribbon
	 *            Ribbon, das zu füllen ist
	 */
	void createRibbon(Ribbon ribbon);

}
