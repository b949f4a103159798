/*
 * Shows a description of whatever the mouse moves over in the same window, with a row of extra
 * components on the right. An application-wide mouse-motion listener takes the hovered component's
 * text from its button Action or from LangReflection and passes it to setText. A caller can lock
 * the text with a key object; until unLock is called with an equal key, only setText(String,
 * Object) with that key changes it. A LangCommand mirrors visibility, so the menu items and toggle
 * buttons it creates show or hide the bar.
 */
package de.daldavik.lang.ctrl.wnd;

import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.cmd.LangCommand;
import de.daldavik.lang.util.LangReflection;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LangStatusbar extends JPanel
{

	private static final long serialVersionUID = 3661537329386006253L;

	private static final boolean debug = true;

	static
	{
		LangLocaleUtil.getInstance().registerLocaleFile(
				"de/daldavik/lang/ctrl/wnd/wnd");
	}
	/**
	 * This is read after the static block above registers the locale file, because static
	 * initializers run in textual order; setText0 falls back to it for null or empty text.
	 */
	public static final String DEFAULT_DESCRIPTION = LangLocaleUtil.getText(
			"Statusbar.READY");
	private JLabel description = new JLabel(DEFAULT_DESCRIPTION);
	private JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,
			0, 0));
	/**
	 * Key of the current lock; null means unlocked.
	 */
	private Object descLock = null;
	private LangCommand cmdStatus = new LangCommand(LangLocaleUtil
			.getText("Statusbar.STATUSBAR"), LangLocaleUtil.getText(
			"Statusbar.TOOLTIP"), LangLocaleUtil.getText("Statusbar.DESCRIPTION"));
	private StatusbarEventListener sbListener = new StatusbarEventListener();

	public LangStatusbar()
	{
		super();
		setLayout(new BorderLayout());
		description.setBorder(BorderFactory.createLoweredBevelBorder());
		add(description, BorderLayout.CENTER);
		add(userPanel, BorderLayout.EAST);
		// Selection starts from the current visibility, and the listener below flips visibility on
		// each item change instead of reading the new state.
		cmdStatus.setSelected(isVisible());
		cmdStatus.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				setVisible(!isVisible());
			}
		});
		// Listens to mouse motion across the whole application, not just this panel; removeNotify
		// and hide unregister it.
		Toolkit.getDefaultToolkit().addAWTEventListener(sbListener,
				AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void addNotify()
	{
		super.addNotify();
		// The listener is registered again on joining a hierarchy only when the bar is visible.
		if (isVisible())
			Toolkit.getDefaultToolkit().addAWTEventListener(sbListener,
					AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void removeNotify()
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener(sbListener);
		super.removeNotify();
	}

	protected void finalize() throws Throwable
	{
		Toolkit.getDefaultToolkit().removeAWTEventListener(sbListener);
		super.finalize();
	}

	public Dimension getPreferredSize()
	{
		// Height is one line of label text plus 2 pixels, whatever the user components need; width
		// comes from the layout.
		Dimension dim = new JLabel("WUHGT ").getPreferredSize();
		Dimension thisDim = super.getPreferredSize();
		thisDim.height = dim.height + 2;
		return thisDim;
	}

	public AbstractButton getMenuItem()
	{
		return cmdStatus.createCheckBoxMenuItem();
	}

	public AbstractButton getButton()
	{
		return cmdStatus.createToggleButton();
	}

	/**
	 * Keeps the command's selection in step so its check-box item and toggle button show the bar's
	 * state.
	 */
	public void setVisible(boolean aFlag)
	{
		super.setVisible(aFlag);
		cmdStatus.setSelected(aFlag);
	}

	public void show()
	{
		super.show();
		Toolkit.getDefaultToolkit().addAWTEventListener(sbListener,
				AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void hide()
	{
		super.hide();
		// Restores the default text unless a lock holds it.
		setText(null);
		Toolkit.getDefaultToolkit().removeAWTEventListener(sbListener);
	}

	/**
	 * Replaces any previous lock without checking it, so a second caller silently takes over the
	 * key.
	 */
	public void lock(Object lock)
	{
		descLock = lock;
	}

	public void unLock(Object lock)
	{
		// A different or null key leaves the lock in place; a matching key also resets the text to
		// the default.
		if (descLock != null && descLock.equals(lock))
		{
			descLock = null;
			setText(null);
		}
	}

	public boolean isLocked()
	{
		return descLock != null;
	}

	public void setText(String txt, Object lock)
	{
		if (isLocked() && descLock.equals(lock))
			setText0(txt);
	}

	public void setText(String txt)
	{
		if (!isLocked())
			setText0(txt);
	}

	/**
	 * Paints at once through getGraphics rather than waiting for a repaint; the context is
	 * disposed only when one was obtained.
	 */
	private void setText0(String txt)
	{
		if (txt == null || "".equals(txt))
			txt = DEFAULT_DESCRIPTION;
		description.setText(txt);
		Graphics g = getGraphics();
		paintAll(g);
		if (g != null)
			g.dispose();
	}

	protected void addImpl(Component comp, Object constraints, int index)
	{
		// Anything other than the bar's two own parts goes into the right-hand user panel and is
		// cast to JComponent, so other components fail here.
		if (!comp.equals(description) && !comp.equals(userPanel))
			addUserComponent((JComponent)comp);
		else
			super.addImpl(comp, constraints, index);
	}

	public void addUserComponent(JComponent comp)
	{
		userPanel.add(comp);
		comp.setBorder(BorderFactory.createLoweredBevelBorder());
	}

	public int getUserComponentCount()
	{
		return userPanel.getComponentCount();
	}

	public JComponent getUserComponent(int idx)
	{
		return (JComponent)userPanel.getComponent(idx);
	}

	public void removeUserComponent(JComponent comp)
	{
		userPanel.remove(comp);
	}

	/**
	 * Sees every mouse-motion event in the application, but only a change of source triggers a new
	 * description, so moving within one component does nothing.
	 */
	final class StatusbarEventListener implements AWTEventListener
	{

		Window thisWindow = null;
		Object oldSource = null;

		public void eventDispatched(AWTEvent event)
		{
			if (event instanceof MouseEvent)
			{
				Object src = event.getSource();
				if (oldSource != src)
				{
					showDescription(src);
					oldSource = src;
				}
			}
		}

		void showDescription(Object o)
		{
			try
			{
				String description = null;
				// The bar's window is looked up on the first event and cached; it stays null and
				// is retried while the bar is in no window.
				if (thisWindow == null)
					thisWindow = getWindow(LangStatusbar.this);
				if (o instanceof Component)
				{
					// A component in another window leaves the description null, which setText
					// turns into the default text.
					if (thisWindow == getWindow((Component)o))
					{
						if (o instanceof AbstractButton)
						{
							Action a = ((AbstractButton)o).getAction();
							if (a != null)
							{
								// Preference order is long description, then short description,
								// then the action name; a non-String value would fail the cast.
								description = (String)a
										.getValue(Action.LONG_DESCRIPTION);
								if (description == null)
									description = (String)a
											.getValue(Action.SHORT_DESCRIPTION);
								if (description == null)
									description = (String)a.getValue(Action.NAME);
							}
						}
						if (description == null)
							description = LangReflection.getDescription(o);
					}
					setText(description);
				}
			} catch (Error err)
			{
				err.printStackTrace();
			}
		}

		Window getWindow(Component comp)
		{
			// Walks up the parents to the first Window; a component in no window gives null.
			while (comp != null && !(comp instanceof Window))
				comp = comp.getParent();
			return (comp instanceof Window) ? (Window)comp : null;
		}

	}

}
