/*
 * Frame window that puts a Ribbon in its menu-bar slot during createWindow and binds Alt+F10 on
 * the content pane to show or hide that ribbon. setJMenuBar accepts its first call, the one made
 * in createWindow, and throws on every later one. getJMenuBar always returns null, so callers
 * cannot reach the bar that holds the ribbon.
 */
package de.daldavik.core.ui.pane.ribbon;

import de.daldavik.core.ui.FrameWindow;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

public class RibbonWindow extends FrameWindow implements RibbonContainer {

	private static final long serialVersionUID = 2738671329615192101L;

	private Ribbon ribbon;

	public RibbonWindow(String name) {
		this(name, name);
	}

	public RibbonWindow(String name, String title) {
		super(name, title);
	}

	@Override
	protected void createWindow() {
		this.ribbon = new Ribbon();

		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		mb.add(this.ribbon);
		super.createWindow();
		
		// The binding is added after super.createWindow and fires while focus is anywhere inside
		// the content pane. The cast requires the content pane to be a JComponent.
		InputMap inputMap = ((JComponent)getContentPane()).getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap actionMap = ((JComponent)getContentPane()).getActionMap();
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, InputEvent.ALT_DOWN_MASK), "ribbon");
		actionMap.put("ribbon", new AbstractAction() {
			private static final long serialVersionUID = -8074795621479844375L;

			@Override
			public void actionPerformed(ActionEvent e) {
				getRibbon().setVisible(!getRibbon().isVisible());
			}
		});
	}
	
	@Override
	public Ribbon getRibbon() {
		return this.ribbon;
	}

	
	private boolean menuBarSet;
	
	@Override
	public void setJMenuBar(JMenuBar menubar) {
		// After the first call, any further menu bar is rejected with
		// UnsupportedOperationException.
		if (menuBarSet) {
			throw new UnsupportedOperationException (
					"I can not handle JMenuBar, but i can handle Ribbon");
		} else {
			synchronized(this) {
				if (menuBarSet == false) {
					super.setJMenuBar(menubar);
				}
			}
			menuBarSet = true;
		}
	}
	
	@Override
	public JMenuBar getJMenuBar() {
		// Returns null even though a bar holding the ribbon is installed. Use getRibbon instead.
		return null;
	}

}
