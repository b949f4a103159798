/*
 * Integer variant of the decimal filter: edits always pass into the document, and the resulting
 * text is tested as a whole number within optional inclusive bounds, the outcome becoming the
 * inherited validity state.
 */
package de.daldavik.cafm.ui.text;

import java.util.Objects;
import java.util.function.Predicate;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class IntegerDocumentFilter extends GueltigkeitDocumentFilter implements Predicate<String> {

  private Integer minValue;
  private Integer maxValue;

  public IntegerDocumentFilter(Integer minValue, Integer maxValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public Integer getMinValue() {
    return minValue;
  }

  public void setMinValue(Integer minValue) {
    this.minValue = minValue;
  }

  public Integer getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(Integer maxValue) {
    this.maxValue = maxValue;
  }

  @Override
  public void insertString(DocumentFilter.FilterBypass fb, int off, String str, AttributeSet attr) throws BadLocationException {
    // Insert and remove are applied first, then the full text is tested.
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
    // Replace tests the would-be text before applying it, a null string counting as deletion;
    // validity is therefore announced while the document still holds the old text.
    String oldTextValue = fb.getDocument().getText(0, fb.getDocument().getLength());
    StringBuilder stringBuilder = new StringBuilder(oldTextValue);
    stringBuilder.replace(off, off + len, Objects.toString(str, ""));
    setzeGueltig(test(stringBuilder.toString()));

    fb.replace(off, len, str, attr);
  }

  @Override
  public boolean test(String stringValue) {
    try {
      // Integer.parseInt rejects empty text, a lone "-", decimals such as "5.0" and values beyond
      // the int range, all of which test false; "+5" is accepted.
      double doubleValue = Integer.parseInt(stringValue);
      return (Objects.isNull(minValue) || doubleValue >= minValue) && (Objects.isNull(maxValue) || doubleValue <= maxValue);
    } catch (NumberFormatException nfe) {
      return false;
    }
  }

}
