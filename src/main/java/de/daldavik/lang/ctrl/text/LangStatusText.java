package de.daldavik.lang.ctrl.text;

/**
 * This interface defines the getting and setting of status text. 
 */
@Deprecated
public interface LangStatusText {
	
	/**
	 * Sets the status text.
	 *
	 * @param statusText the status text
	 */
	void setStatusText (String statusText);
	
	/**
	 * Gets the status text.
	 *
	 * @return the status text
	 */
	String getStatusText ();
}
