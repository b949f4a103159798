/*
 * Text area that frames itself with a red line border whenever its document reports itself
 * invalid, exposes the document's modified flag and carries an optional description. Validity is
 * read from the document at each paint, so the border follows the document only when the area
 * repaints.
 */
package de.daldavik.cafm.ui.text;

import de.daldavik.core.ui.text.document.DefaultDocument;
import de.daldavik.core.ui.text.document.ModifiableDocument;

import java.awt.Color;
import java.awt.Graphics;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

public class ColoredTextArea extends JTextArea {

  private static final long serialVersionUID = -714763797228076188L;
  private static final Logger LOG = Logger.getLogger(ColoredTextArea.class.getName());

  private static final Border UNGUELTIG = new LineBorder(Color.red);
  /**
   * Captured from the look and feel at construction and used while valid; setDefaultBorder swaps
   * it from the next paint on.
   */
  private Border defaultBorder;

  public static final String PROPERTY_CHANGE_DESCRIPTION = ColoredTextArea.class.getName()+"#DescriptionChanged"; //$NON-NLS-1$
  private String description = null;

  public ColoredTextArea(int rows, int columns) {
    super(rows, columns);
    this.initColoredTextArea();
  }

  private void initColoredTextArea() {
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
   * A null document, or one that is not a ModifiableDocument (the failed cast is swallowed),
   * counts as invalid and gets the red border.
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
   * Logs the text at INFO and returns false when the document is not a DefaultDocument.
   */
  public boolean isModified() {
    Document doc = getDocument();
    boolean bRet = doc instanceof DefaultDocument;
    if ( !bRet)
      LOG.log(Level.INFO, ".isModified(): can not determine if this document is modified. ({0})", getText()); //$NON-NLS-1$
    return bRet && ((DefaultDocument) doc).isModified();
  }

  public void setModified(boolean modified) {
    Document doc = getDocument();
    if (doc instanceof DefaultDocument)
      ((DefaultDocument) doc).setModified(modified);
    else
      LOG.log(Level.INFO, ".setModified(boolean): can not set the property modified. ({0})", getText()); //$NON-NLS-1$
  }

  @Override
  protected void paintComponent(Graphics g) {
    if ( ! isDocumentValid())
      setBorder(UNGUELTIG);
    else
      setBorder(defaultBorder);
    super.paintComponent(g);
  }

  /**
   * Falls back to the current text while no description is set, including after
   * setDescription(null).
   */
  public String getDescription() {
    return description == null ? getText() : description;
  }

  public void setDescription(String description) {
    String oldDescription = this.description;
    this.description = description;
    // Fires with the stored fields, not the text fallback; no event goes out when both are equal
    // and non-null.
    firePropertyChange(PROPERTY_CHANGE_DESCRIPTION, oldDescription, description);
  }

}
