/*
 * Document filter that tests the whole resulting text as a decimal number within optional
 * inclusive bounds after each insert, remove or replace, and stores the outcome as its inherited
 * validity state. It never blocks an edit: invalid text still enters the document and only the
 * state changes.
 */
package de.daldavik.cafm.ui.text;

import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DoubleDocumentFilter extends GueltigkeitDocumentFilter implements Predicate<String> {

  private Double minValue;
  private Double maxValue;

  public DoubleDocumentFilter(Double min, Double max) {
    this.minValue = min;
    this.maxValue = max;
  }

  public Double getMinValue() {
    return minValue;
  }

  public void setMinValue(Double minValue) {
    this.minValue = minValue;
  }

  public Double getMaxValue() {
    return maxValue;
  }

  void setMaxValue(Double maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * The insert is applied first, then the full text is tested, so listeners see the state after
   * the change.
   */
  @Override
  public void insertString(DocumentFilter.FilterBypass fb, int off, String str, AttributeSet attr) throws BadLocationException {
    fb.insertString(off, str, attr);
    String textValue = fb.getDocument().getText(0, fb.getDocument().getLength());
    setzeGueltig(test(textValue));
  }

  @Override
  public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException {
    fb.remove(offset, length);
    String textValue = fb.getDocument().getText(0, fb.getDocument().getLength());
    setzeGueltig(test(textValue));
  }

  @Override
  public void replace(DocumentFilter.FilterBypass fb, int off, int len, String str, AttributeSet attr) throws BadLocationException {
    // Replace works the other way round: the resulting text is built and tested before fb.replace,
    // so validity is reported while the document still holds the old text.
    String oldTextValue = fb.getDocument().getText(0, fb.getDocument().getLength());
    StringBuilder stringBuilder = new StringBuilder(oldTextValue);
    stringBuilder.replace(off, off + len, str == null ? "" : str);
    setzeGueltig(test(stringBuilder.toString()));

    fb.replace(off, len, str, attr);
  }

  /**
   * A comma counts as decimal point, so "3,5" tests as 3.5; empty or unparseable text is false.
   * With minValue 5, "1." passes as unfinished input although 1 is below 5, while "1" fails.
   */
  @Override
  public boolean test(String stringValue) {
    try {
      double doubleValue = Double.parseDouble(stringValue.replaceAll(",", "."));
      return stringValue.indexOf('.') == stringValue.length() - 1   //Zahl endet mit einem Trennzeichen (noch unvollständig)
          || ((Objects.isNull(minValue) || doubleValue >= minValue)
              && (Objects.isNull(maxValue) || doubleValue <= maxValue));
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

}
