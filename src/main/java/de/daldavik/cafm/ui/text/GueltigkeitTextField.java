/*
 * Base for text fields whose document filter checks the input: the subclass supplies the filter,
 * which is installed on every document the field receives, and once the field is shown it listens
 * to the filter's validity. Each change from the filter switches the border to red or back and is
 * passed on to the field's own validity state.
 */
package de.daldavik.cafm.ui.text;

import de.daldavik.core.util.function.GueltigkeitListener;
import de.daldavik.core.util.function.GueltigkeitListenerSupport;
import de.daldavik.core.util.function.GueltigkeitListenerSupporting;

import java.awt.Color;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public abstract class GueltigkeitTextField<T extends GueltigkeitDocumentFilter> extends JTextField implements GueltigkeitListenerSupport {

  private static final long serialVersionUID = -8301040025692090293L;

  private static final LineBorder UNGUELTIG = new LineBorder(Color.red);

  /**
   * The field's own validity state and listeners, started from the constructor argument.
   */
  private final transient GueltigkeitListenerSupporting delegate;
  private transient Border defaultBorder;
  private transient T registrierterFilter;

  public GueltigkeitTextField(boolean gueltig) {
    super();
    delegate = new GueltigkeitListenerSupporting(gueltig);
  }

  @Override
  public void addNotify() {
    super.addNotify();
    T gueltigkeitDocumentFilter = getGueltigkeitDocumentFilter();
    // Registers the listener only once per filter instance, so repeated addNotify calls do not
    // stack listeners; until the first addNotify, filter changes do not reach the border.
    if (gueltigkeitDocumentFilter != registrierterFilter) {
      gueltigkeitDocumentFilter.addGueltigkeitListener(this::setzeGueltig);
      registrierterFilter = gueltigkeitDocumentFilter;
    }
  }

  @Override
  public void setDocument(Document document) {
    // The filter goes on each new document, which must be an AbstractDocument for the cast;
    // JTextField also calls this from its own constructor, before subclass fields are set.
    super.setDocument(document);
    ((AbstractDocument) getDocument()).setDocumentFilter(getGueltigkeitDocumentFilter());
  }

  @Override
  public void addGueltigkeitListener(GueltigkeitListener gueltigkeitListener) {
    delegate.addGueltigkeitListener(gueltigkeitListener);
  }

  @Override
  public void removeGueltigkeitListener(GueltigkeitListener gueltigkeitListener) {
    delegate.removeGueltigkeitListener(gueltigkeitListener);
  }

  @Override
  public void fireGueltigkeitChanged(boolean istGueltig) {
    delegate.fireGueltigkeitChanged(istGueltig);
  }

  @Override
  public boolean istGueltig() {
    return delegate.istGueltig();
  }

  @Override
  public void setzeGueltig(boolean gueltig) {
    if (defaultBorder == null) {
      defaultBorder = getBorder();
      UNGUELTIG.getBorderInsets(this, defaultBorder.getBorderInsets(this));
    }

    if (gueltig) {
      setBorder(defaultBorder);
    } else {
      setBorder(UNGUELTIG);
    }
    delegate.setzeGueltig(gueltig);
  }

  public abstract T getGueltigkeitDocumentFilter();

}
