/*
 * Single-line counterpart of the text area with the same red-border validity display, modified
 * flag and description, plus one extra rule: Enter fires no action event while a
 * ModifiableDocument reports invalid content. Every constructor ends in the three-argument one,
 * where a null document makes JTextField install a DefaultDocument from createDefaultModel.
 */
package de.daldavik.cafm.ui.text;

import de.daldavik.core.ui.text.document.DefaultDocument;
import de.daldavik.core.ui.text.document.ModifiableDocument;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

public class ColoredTextField extends JTextField {

  private static final long serialVersionUID = 2464069070405513439L;

  private static final Border UNGUELTIG = new LineBorder(Color.red);
  private Border defaultBorder;

  public static final String PROPERTY_CHANGE_DESCRIPTION = ColoredTextField.class.getName()+"#DescriptionChanged"; //$NON-NLS-1$
  private String description = null;

  public ColoredTextField() {
    this(null, null, 0);
  }

  public ColoredTextField(int columns) {
    this(null, null, columns);
  }

  public ColoredTextField(String text) {
    this(null, text, 0);
  }

  public ColoredTextField(String text, int columns) {
    this(null, text, columns);
  }

  /**
   * After the super constructor has installed the document and the look-and-feel border, that
   * border is stored as the one shown while valid.
   */
  public ColoredTextField(Document doc, String text, int columns) {
    super(doc, text, columns);
    this.initColoredTextField();
  }

  public ColoredTextField(Document doc) {
    this(doc, null, 0);
  }

  public ColoredTextField(Document doc, int columns) {
    this(doc, null, columns);
  }

  private void initColoredTextField() {
    this.defaultBorder = this.getBorder();
  }

  public void setDefaultBorder(Border border) {
    this.defaultBorder = border;
  }

  @Override
  protected Document createDefaultModel() {
    return new DefaultDocument();
  }

  /**
   * Same rule as the text area: a null document or one that is not a ModifiableDocument is
   * reported invalid and painted red.
   */
  public boolean isDocumentValid() {
    ModifiableDocument modifiableDocument = null;
    try {
      modifiableDocument = (ModifiableDocument) getDocument();
    } catch (ClassCastException ignore) {}

    if (modifiableDocument == null) {
      // Dokument wird nicht geprüft
      return false;
    }

    return modifiableDocument.isValid();
  }

  /**
   * Returns false for any document that is not a DefaultDocument, printing the class name and
   * current text to standard error.
   */
  public boolean isModified() {
    boolean bRet = false;
    Document doc = getDocument();
    if (doc instanceof DefaultDocument)
      bRet = ((DefaultDocument) doc).isModified();
    else
      System.err.println(this.getClass().getName()+".isModified(): can not determine if this document is modified. ("+getText()+")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    return bRet;
  }

  public void setModified(boolean modified) {
    Document doc = getDocument();
    if (doc instanceof DefaultDocument)
      ((DefaultDocument) doc).setModified(modified);
    else
      System.err.println(this.getClass().getName()+".setModified(boolean): can not set the property modified. ("+getText()+")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  }

  @Override
  protected void paintComponent(Graphics g) {
    // The border is chosen anew on each paint from the document's current validity.
    if ( ! isDocumentValid())
      setBorder(UNGUELTIG);
    else
      setBorder(defaultBorder);
    super.paintComponent(g);
  }

  public String getDescription() {
    return description == null ? getText() : description;
  }

  public void setDescription(String description) {
    String oldDescription = this.description;
    this.description = description;
    firePropertyChange(PROPERTY_CHANGE_DESCRIPTION, oldDescription, description);
  }

  /**
   * Suppresses the action event only when the document is a ModifiableDocument reporting invalid;
   * a null document or one of another type (the cast fails) lets the event through, although
   * isDocumentValid calls such a document invalid.
   */
  @Override
  protected void fireActionPerformed() {
    try {
      ModifiableDocument doc = (ModifiableDocument) getDocument();
      if (doc != null && !doc.isValid())
        return;
    } catch (ClassCastException ignore) {}
    super.fireActionPerformed();
  }

}
