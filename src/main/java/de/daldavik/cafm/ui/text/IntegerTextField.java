/*
 * Text field for a whole number within optional bounds that, unlike the decimal field, can be
 * changed later; each bound change is copied to the filter and the current text rechecked. The
 * value is written as plain digits and read back by parsing, keeping the last good value while the
 * text does not parse.
 */
package de.daldavik.cafm.ui.text;

import java.util.Objects;
import java.util.Optional;

public class IntegerTextField extends GueltigkeitTextField<IntegerDocumentFilter> {

  private static final long serialVersionUID = -1326504997818167474L;

  private Integer minIntegerValue;
  private Integer maxIntegerValue;

  /**
   * Initially 0; updated only by successful parses in getIntegerValue.
   */
  private int currentIntegerValue = 0;
  private transient IntegerDocumentFilter integerDocumentFilter;

  public IntegerTextField(int columns, Integer minIntegerValue, Integer maxIntegerValue) {
    this(minIntegerValue, maxIntegerValue);
    setColumns(columns);
  }

  public IntegerTextField(Integer minIntegerValue, Integer maxIntegerValue) {
    super(true);

    this.minIntegerValue = minIntegerValue;
    this.maxIntegerValue = maxIntegerValue;
    // Starts with the lower bound, or 0 without one, as text.
    setIntegerValue(Optional.ofNullable(minIntegerValue).orElse(0).intValue());
  }

  public Integer getMinIntegerValue() {
    return minIntegerValue;
  }

  public void setMinIntegerValue(Integer minIntegerValue) {
    if (!Objects.equals(this.minIntegerValue, minIntegerValue)) {
      this.minIntegerValue = minIntegerValue;
      // Called for its side effect too: it creates the filter if none exists yet, so
      // integerDocumentFilter is non-null on the next line.
      getGueltigkeitDocumentFilter().setMinValue(minIntegerValue);
      // The shown value is checked against the new bounds at once, not only at the next edit.
      integerDocumentFilter.setzeGueltig(integerDocumentFilter.test(getText()));
    }
  }

  public Integer getMaxIntegerValue() {
    return maxIntegerValue;
  }

  public void setMaxIntegerValue(Integer maxIntegerValue) {
    if (!Objects.equals(this.maxIntegerValue, maxIntegerValue)) {
      this.maxIntegerValue = maxIntegerValue;
      getGueltigkeitDocumentFilter().setMaxValue(maxIntegerValue);
      integerDocumentFilter.setzeGueltig(integerDocumentFilter.test(getText()));
    }
  }

  @Override
  public IntegerDocumentFilter getGueltigkeitDocumentFilter() {
    if (Objects.isNull(integerDocumentFilter)) {
      integerDocumentFilter = new IntegerDocumentFilter(minIntegerValue, maxIntegerValue);
    } else {
      integerDocumentFilter.setMinValue(getMinIntegerValue());
      integerDocumentFilter.setMaxValue(getMaxIntegerValue());
    }
    updateToolTip();
    return integerDocumentFilter;
  }

  /**
   * Min 1 and max 10 give "1..10", only max 10 gives "..10"; with no bounds the tooltip is
   * cleared.
   */
  protected void updateToolTip() {
    if (Objects.nonNull(getMinIntegerValue()) || Objects.nonNull(getMaxIntegerValue())) {
      var tooltip = Optional.ofNullable(getMinIntegerValue()).map(min -> Integer.toString(min.intValue())).orElse("")
          + ".."
          + Optional.ofNullable(getMaxIntegerValue()).map(max -> Integer.toString(max.intValue())).orElse("");
      setToolTipText(tooltip);
    } else {
      setToolTipText(null);
    }
  }

  public void setIntegerValue(int intValue) {
    // setText passes through the filter's replace, so the new text is validated like typed input.
    setText(Integer.toString(intValue));
  }

  public Integer getIntegerValue() {
    try {
      String textValue = getText();
      // Text such as "12a" fails to parse and the previous value is returned.
      currentIntegerValue = Integer.parseInt(textValue);
    } catch (NumberFormatException nfe) { // NOSONAR
      // Verwende den ehemaligen Wert
    }

    return currentIntegerValue;
  }

}
