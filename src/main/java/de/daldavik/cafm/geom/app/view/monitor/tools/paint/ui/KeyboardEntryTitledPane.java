/*
 * Titled panel holding a single 20-column command input field for entering coordinates by
 * keyboard, with its border title and tooltip taken from the paint resources.
 */
package de.daldavik.cafm.geom.app.view.monitor.tools.paint.ui;

import de.daldavik.cafm.geom.app.view.monitor.tools.paint.res.PaintResourceUtil;
import de.daldavik.core.app.commands.ui.CommandInputField;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Arbeitsbereich für die Koordinateneingabe per Tastatur via Kommandozeile.
 *
 */
class KeyboardEntryTitledPane extends JPanel {
	private static final long serialVersionUID = -7298506100734580202L;

	private CommandInputField commandInputField;

	KeyboardEntryTitledPane () {
		super(new BorderLayout(5, 3));
		initUi();
	}

	private void initUi () {
		setBorder(BorderFactory.createTitledBorder(PaintResourceUtil.getString("8edf5804-cc01-4c47-8065-1d2526c81c4a")));
		add(BorderLayout.CENTER, getCommandInputField());
	}

	/**
	 * Created on first call and returned unchanged afterwards, so initUi and any later caller
	 * share one field.
	 */
	private CommandInputField getCommandInputField () {
		if (Objects.isNull(commandInputField)) {
			commandInputField = new CommandInputField(20);
			commandInputField.setToolTipText(PaintResourceUtil.getString("6ff196ac-6809-4e63-9909-bf434834f48a"));
		}
		return (commandInputField);
	}
}
