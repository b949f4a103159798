/*
 * Document filter base that holds a validity state, starting as valid, and listeners for it,
 * forwarding each call to one GueltigkeitListenerSupporting instance. It changes no edit itself;
 * subclasses override the edit methods and call setzeGueltig with the result of their check.
 */
package de.daldavik.cafm.ui.text;

import de.daldavik.core.util.function.GueltigkeitListener;
import de.daldavik.core.util.function.GueltigkeitListenerSupport;
import de.daldavik.core.util.function.GueltigkeitListenerSupporting;

import javax.swing.text.DocumentFilter;

public class GueltigkeitDocumentFilter extends DocumentFilter implements GueltigkeitListenerSupport {

  private final GueltigkeitListenerSupporting delegate = new GueltigkeitListenerSupporting(true);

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
    delegate.setzeGueltig(gueltig);
  }

}
