package de.daldavik.lang.ctrl.wnd.docking;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * JToolBar with rollover buttons and a StackLayout. Buttons never take focus, and disabling the
 * bar disables the Actions behind its buttons.
 */
public class ToolBar extends JToolBar
{
	private static final long serialVersionUID = 7911213067534421524L;

	public static final String ACTIONKEY_STANDALONE = "de.daldavik.lang.ctrl.wnd.docking.ToolBar.Action.standalone";
	public static final String ACTIONKEY_ENABLED = "de.daldavik.lang.ctrl.wnd.docking.ToolBar.Action.enabled";

	/**
	 * Creates a new tool bar; orientation defaults to
	 * {@code HORIZONTAL}.
	 */
	public ToolBar() {
		super();
		setRollover(true);
		setLayout(new StackLayout(HORIZONTAL,3,false,true));
	}

	/**
	 * Creates a new tool bar with the specified {@code orientation}.
	 *
	 * @param orientation  the orientation desired
	 */
	public ToolBar(int orientation) {
		setOrientation(orientation);
		setRollover(true);
		setLayout(new StackLayout(orientation,3,false,true));
	}

	/**
	 * Creates a new tool bar with a specified {@code name}.  The
	 * name is used as the title of the undocked tool bar.  The
	 * default orientation is {@code HORIZONTAL}.
	 *
	 * @param name the name of the tool bar
	 */
	public ToolBar(String name) {
		setName(name);
		setRollover(true);
		setLayout(new StackLayout(HORIZONTAL,3,false,true));
	}

	/**
	 * Creates a new tool bar with a specified {@code name} and
	 * {@code orientation}.
	 *
	 * @param name the name of the tool bar
	 * @param orientation  the initial orientation -- it must be
	 * either  {@code HORIZONTAL}  or {@code VERTICAL}
	 */
	public ToolBar(String name,int orientation) {
		setOrientation(orientation);
		setName(name);
		setRollover(true);
		setLayout(new StackLayout(orientation,3,false,true));
	}

	@Override
	protected void addImpl(Component comp,Object constraints,int index) {
		super.addImpl(comp,constraints,index);

		// Non-focusable buttons leave keyboard focus where it was when clicked.
		if (comp instanceof AbstractButton) {
			((AbstractButton)comp).setFocusable(false);
		}
	}

	/**
	 * For Action-backed buttons the Action is toggled rather than the button, because the button's
	 * state follows its Action.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		for (Component c : getComponents())
			if (c instanceof AbstractButton) {
				AbstractButton ab = (AbstractButton)c;
				Action a = ab.getAction();
				if (a != null) {
					Boolean b = (Boolean)a.getValue(ACTIONKEY_STANDALONE);

					// Actions marked standalone keep their own state and are left untouched.
					if ((b == null) || (!b)) {
						if (enabled) {
							// Re-enabling restores the state saved when the bar was disabled. If
							// none was saved, the Action is enabled.
							Boolean e = (Boolean)a.getValue(ACTIONKEY_ENABLED);
							if (e == null) {
								e = enabled;
							}

							a.setEnabled(e);
							a.putValue(ACTIONKEY_ENABLED,null);
						} else {
							// The prior state is saved only when no value exists yet. The key is
							// cleared on re-enabling, so repeated disabling keeps the first saved value.
							Boolean e = (Boolean)a.getValue(ACTIONKEY_ENABLED);
							if (e == null) {
								a.putValue(ACTIONKEY_ENABLED,a.isEnabled());
							}

							a.setEnabled(enabled);
						}
					}
				} else {
					// Buttons without an Action and other components just receive the flag.
					c.setEnabled(enabled);
				}
			} else {
				c.setEnabled(enabled);
			}
	}

}
