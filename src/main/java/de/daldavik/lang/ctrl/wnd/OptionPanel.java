/*
 * Options panel base that accepts any input and does nothing on apply or discard.
 */
package de.daldavik.lang.ctrl.wnd;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class OptionPanel extends JPanel implements OptionPane
{

	private static final long serialVersionUID = -9041873210305849254L;

	public OptionPanel()
	{
		this(new BorderLayout());
	}

	public OptionPanel(LayoutManager layout)
	{
		super(layout);
		// Subclasses build their content in init, which runs before their own field initializers.
		init();
	}

	protected void init()
	{
	}

	public void apply()
	{
	}

	public void discard()
	{
	}

	public boolean valid()
	{
		return true;
	}

}
