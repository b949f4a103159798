package de.daldavik.lang.ctrl.text;

/**
 * This interface defines the getting of tooltip text. 
 */
@Deprecated
public interface LangTooltipText {
	
	/**
	 * This method returns the text for tooltips.
	 *
	 * @return the tooltip text
	 */
	String getTooltipText ();
}
