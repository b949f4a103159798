package de.daldavik.lang.app.util.view;

import de.daldavik.cafm.ui.text.ColoredTextField;
import de.daldavik.core.ui.layout.RiverLayout;
import de.daldavik.core.ui.text.document.DefaultDocument;
import de.daldavik.lang.app.LangApplication;
import de.daldavik.lang.app.LangLocaleUtil;
import de.daldavik.lang.app.util.LangNaming;
import de.daldavik.lang.ctrl.view.ObjectView;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@Deprecated
public class LangNamingView extends ObjectView {
    static {
        // Registers the bundle once, when the class loads, so the "NamingView.*" keys resolve
        // before any instance builds its labels.
        LangLocaleUtil.register("de/daldavik/lang/app/util/view/naming");
    }

    private static final long serialVersionUID = 3741792732987075695L;
    /**
     * The object to display
     */
	protected LangNaming naming;
    /**
     * The text field for the name
     */
	protected ColoredTextField tfName = new ColoredTextField();
    /**
     * The text field for the id. Shown only in debug mode
     */
	protected JTextField tfId = new JTextField(10);
    /**
     * The text area for the description
     */
	protected JTextArea taDesc = new JTextArea(5, 10);
	/**
	 * Constructor
	 */
	public LangNamingView() {
		init();
	}
	/**
	 * Add the components
	 */
	protected void init() {
		setLayout(new RiverLayout());
		addNamingProperties();
	}
	/**
	 * Add panel with name, id and description
	 */
	protected void addNamingProperties() {
		addName();
		// The id row is added only in debug mode. setObject still fills tfId either way, so it
		// holds the id even when it is not on screen.
		if (LangApplication.getInstance().isDebug()) {
			addId();
		}
		addDescription();
	}
	/**
	 * Add the text field for the name
	 */
	protected void addName() {
		add("br", new JLabel(LangLocaleUtil.getText("NamingView.Name")));
		DefaultDocument doc = new DefaultDocument();
		doc.canEmpty(false);
		tfName.setDocument(doc);
		add("tab hfill", tfName);	
	}
	/**
	 * Add a text field for the id. Don't call this method in production environment!
	 */
	protected void addId() {
		add("br", new JLabel(LangLocaleUtil.getText("NamingView.Id")));
		add("tab", tfId);
		tfId.setEditable(false);		
	}
	/**
	 * Add a text field for the description
	 */
	protected void addDescription() {
		JLabel lbl = new JLabel(LangLocaleUtil.getText("NamingView.Description"));
		// vtop keeps the label at the top of the multi-line description area rather than centered
		// beside it.
		add("br vtop", lbl);
		taDesc.setLineWrap(true);
		taDesc.setWrapStyleWord(true);
		add("tab hfill", new JScrollPane(taDesc));
	}
	/**
	 * Returns the object shown on screen
	 */
	@Override
	public Object getObject() {
		return naming;
	}
	/**
	 * Sets the new naming. If the naming isn't a LangNaming the fields get empty.
	 */
	@Override
	public void setObject(Object object) {
		// Any argument that is not a LangNaming, including null, drops the current naming. All
		// three fields then show empty text and updateObject does nothing.
		naming = null;
		if (object instanceof LangNaming) {
			naming = (LangNaming) object;
		}
		tfName.setText(naming == null ? "" : naming.getName());
		tfId.setText(naming == null ? "" : Long.toString(naming.getId()));
		taDesc.setText(naming == null ? "" : naming.getDescription());
	}
	/**
	 * Update the naming according to the text fields
	 */
	@Override
	public void updateObject() throws Exception {
		// Only name and description are written back. The id field is read-only and never copied
		// into the naming.
		if (naming != null) {
			String name = tfName.getText();
			String desc = taDesc.getText();
			naming.setName(name);
			naming.setDescription(desc);
		}
	}
	/**
	 * Refresh the fields with the same naming
	 */
	@Override
	public void refreshObject() {
		// Re-reads the fields from the held naming, discarding any unsaved edits.
		setObject(naming);
	}
}
