/*
 * Options page contract: check the input, then apply or discard it.
 */
package de.daldavik.lang.ctrl.wnd;

public interface OptionPane
{

	public boolean valid();

	public void apply();

	public void discard();

}
