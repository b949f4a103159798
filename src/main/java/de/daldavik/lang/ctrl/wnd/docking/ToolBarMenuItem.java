package de.daldavik.lang.ctrl.wnd.docking;

import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.cmd.LangCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToolBar;

/**
 * {@code ToolBarMenuItem} fuegt einem Menu einen Eintrag hinzu, der das
 * Aus- und Einblenden einer zugeordneten <code>JToolBar</code> im
 * {@link DockPane} erlaubt. In der i18n-Datei werden die folgenden Schluessel
 * verwendet:
 * <ol>
 * <li><code>ToolBarMenuItem.MENU_TOOLBAR_DESC</code></li>
 * <li><code>ToolBarMenuItem.MENU_TOOLBAR_HIDES</code></li>
 * <li><code>ToolBarMenuItem.MENU_TOOLBAR_SHOWS</code></li>
 * </ol>
 */
class ToolBarMenuItem extends JCheckBoxMenuItem implements ActionListener,
		DockingListener {
	private static final long serialVersionUID = -2858495016617180425L;

	/**
	 * {@code myDock} ist das {@link DockPane}, bei dem diese
	 * {@link JToolBar} verankert ist.
	 */
	private DockPane myDock = null;

	/**
	 * {@code myToolBar} ist die <code>JToolBar</code>, zu der dieser
	 * {@code ToolBarMenuItem} gehoert.
	 */
	private JToolBar myToolBar = null;

	/**
	 * Dies ist ein Konstruktor.
	 * 
	 * @param dock
	 *            ist das {@link DockPane}, mit dem diese Symbolleiste verankert
	 *            und deverankert wird.
	 * @param toolbar
	 *            ist die <code>JToolBar</code> selber.
	 */
	public ToolBarMenuItem(DockPane dock, JToolBar toolbar) {
		String name = toolbar.getName();

		// / +i18n
		name = LangLocaleUtil.getText(name);

		// / Stammdaten einhaengen
		myDock = dock;
		myToolBar = toolbar;

		// / Ein- und Aushaengen beobachten
		myDock.addDockingListener(this);

		// / Diese JToolBar sichtbar?
		setSelected(toolbar.isVisible());

		// / Aktion einrichten
		{
			// Only the label is localized. The toolbar keeps its raw name, which showToolBar is
			// given as the key.
			LangCommand cmd = new LangCommand(name);

			cmd.addActionListener(this);
			setAction(cmd);
		}
		// The status text is set again here, because the earlier setSelected call ran before the
		// command existed and so could not store it.
		setDescription();
	}

	/**
	 * {@code actionPerformed} wird aufgerufen, wenn das Kommando dieses
	 * Menueintrags ausgeloest wird, und blendet die Symbolleiste je nach
	 * Auswahlzustand ein oder aus.
	 * 
	 * @param ae
	 *            ist das ausloesende Ereignis.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// / sichtbar => Symbolleiste (wieder) anheften
		if (this.isSelected())
			myDock.showToolBar(myToolBar.getName());

		// / NICHT sichtbar => Symbolleiste ausnehmen
		else
			myDock.hideToolBar(myToolBar);
	}

	/**
	 * {@code setDescription} ergaenzt den Menu-Eintrag, der auf diese
	 * Symbolleiste hinweist, um eine beschreibende <em>Status</em>-Zeile.
	 */
	private void setDescription() {
		// This method also runs from setSelected while the superclass constructor is still
		// running, before myToolBar is assigned, so the null check skips that call.
		if (myToolBar != null) {
			String desc = LangLocaleUtil
					.getText("ToolBarMenuItem.MENU_TOOLBAR_DESC");

			// The localized toolbar name becomes {0} and the next click's effect becomes {1}. A
			// selected item announces hiding, because clicking it clears the selection and hides
			// the bar.
			desc = MessageFormat.format(desc, LangLocaleUtil
					.getText(myToolBar.getName()), LangLocaleUtil
					.getText(this.isSelected()
							? "ToolBarMenuItem.MENU_TOOLBAR_HIDES"
							: "ToolBarMenuItem.MENU_TOOLBAR_SHOWS"));

			Action action = this.getAction();

			// The constructor calls setSelected before setAction, so no action exists yet on that
			// call. The cast expects the action to be a LangCommand.
			if (action != null)
				((LangCommand) action).setStatusText(desc);
		}
	}

	/**
	 * {@code setSelected} ist das normale Setzen des {@code selected}-Status'
	 * eines <code>MenuItem</code>s, nur dass die Beschreibung des Menueintrags
	 * angepasst wird.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setDescription();
	}

	/**
	 * {@code toolBarDocked} wird aufgerufen, wenn bei einem {@link DockPane}
	 * eine Symbolleiste eingeklinkt wurde. Stellt fest, ob es diese ist und
	 * legt dann {@code selected} dieses <code>JMenuItem</code>s fest.
	 * 
	 * @param event
	 *            betrifft die Einhaengung.
	 */
	@Override
	public void toolBarDocked(DockingEvent event) {
		// The toolbars are compared by identity, so a different toolbar with the same name does
		// not match.
		if (event.getToolBar() == myToolBar)
			this.setSelected(true);
	}

	/**
	 * {@code toolBarFloated} wird aufgerufen, wenn bei einem
	 * {@link DockPane} eine Symbolleiste abgeklinkt wurde. Stellt fest, ob es
	 * diese ist und legt dann <code>selected</code> dieses <code>JMenuItem</code>s fest.
	 * 
	 * @param event
	 *            betrifft die Abloesung von der Verankerung.
	 */
	@Override
	public void toolBarFloated(DockingEvent event) {
		// A floated toolbar stays visible, so the item stays selected just as when docked.
		if (event.getToolBar() == myToolBar)
			this.setSelected(true);
	}

	/**
	 * {@code toolBarHidden} wird aufgerufen, wenn bei einem
	 * {@link DockPane} eine Symbolleiste ausgeklinkt wurde. Stellt fest, ob es
	 * diese ist und legt dann <code>selected</code> dieses <code>JMenuItem</code>s fest.
	 * 
	 * @param event
	 *            betrifft das Ausklinken.
	 */
	@Override
	public void toolBarHidden(DockingEvent event) {
		if (event.getToolBar() == myToolBar)
			this.setSelected(false);
	}

	/**
	 * <code>getToolBar</code> liefert die <code>JToolBar</code>, die sich hinter
	 * diesem Menueintrag verbirgt.
	 * 
	 * @return die zugeordnete <code>JToolBar</code>.
	 */
	JToolBar getToolBar() {
		return myToolBar;
	}
}
