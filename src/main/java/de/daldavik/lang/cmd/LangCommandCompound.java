package de.daldavik.lang.cmd;

/**
 * If a tool bar wrapping of menu is supported this interface is needed to mark a LangCommand as a compound association to several LangCommands and to query the single elements in order to create a menu or a button group.<br><br>
 */
@Deprecated
public interface LangCommandCompound {
	/**
	 * Returns the child LangCommands
	 */
	public LangCommand[] getCommands();
}
