/*
 * A JCheckBox that carries an extra description string. setDescription stores it and fires a
 * property change named by PROPERTY_DESCRIPTION_CHANGED with the old and new values. The
 * constructors pass straight through to JCheckBox.
 */
package de.daldavik.lang.ctrl.btn;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class LangCheckBox extends JCheckBox {

	private static final long serialVersionUID = -4238985170163407786L;

	/**
	 * Property that is triggered when the description of a check box was changed
	 */
	public static final String PROPERTY_DESCRIPTION_CHANGED = "CheckBox.DescriptionChanged";
	
	private String description = null;
	
	public LangCheckBox() {
		super();
	}

	public LangCheckBox(Icon icon) {
		super(icon);
	}

	public LangCheckBox(String text) {
		super(text);
	}

	public LangCheckBox(Action a) {
		super(a);
	}

	public LangCheckBox(Icon icon, boolean selected) {
		super(icon, selected);
	}

	public LangCheckBox(String text, boolean selected) {
		super(text, selected);
	}

	public LangCheckBox(String text, Icon icon) {
		super(text, icon);
	}

	public LangCheckBox(String text, Icon icon, boolean selected) {
		super(text, icon, selected);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		String oldDesc = this.description;
		this.description = description;
		// Component.firePropertyChange sends nothing when the old and new values are both null or
		// equal.
		firePropertyChange(PROPERTY_DESCRIPTION_CHANGED, oldDesc, description);
	}
	
}
