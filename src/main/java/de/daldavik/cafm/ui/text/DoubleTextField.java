/*
 * Text field for a decimal value with a fixed number of fraction digits and fixed optional bounds,
 * checked live by a DoubleDocumentFilter. Values set are rounded and formatted with '.' as
 * separator; values read are parsed from the text, accepting ',' too, and rounded alike.
 * JTextField installs its document inside the super constructor, so getGueltigkeitDocumentFilter
 * first runs while the bounds are still null; they reach the filter on a later call such as
 * addNotify.
 */
package de.daldavik.cafm.ui.text;

import de.daldavik.cafm.math.Maths;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Objects;
import java.util.Optional;

public class DoubleTextField extends GueltigkeitTextField<DoubleDocumentFilter> {

  private static final long serialVersionUID = -1326504997818167474L;

  private final int numberFractionDigits;

  private final Double minDoubleValue;
  private final Double maxDoubleValue;
  /**
   * Uses the default locale's number format but forces '.' as separator, no grouping and HALF_DOWN
   * rounding, so with 2 fraction digits 3.5 is shown as "3.50".
   */
  private final DecimalFormat decimalFormat;

  private DoubleDocumentFilter doubleDocumentFilter;
  /**
   * Last value parsed successfully; getDoubleValue returns it while the text does not parse.
   */
  private double currentDoubleValue = 0.0D;

  public DoubleTextField(int columns, int numberFractionDigits, Double minDoubleValue, Double maxDoubleValue) {
    this(numberFractionDigits, minDoubleValue, maxDoubleValue);
    setColumns(columns);
  }

  public DoubleTextField(int numberFractionDigits, Double minDoubleValue, Double maxDoubleValue) {
    super(true);

    // Negative digit counts are treated as 0.
    this.numberFractionDigits = Math.max(0, numberFractionDigits);
    this.minDoubleValue = minDoubleValue;
    this.maxDoubleValue = maxDoubleValue;
    decimalFormat = createDecimalFormat(numberFractionDigits);
    // Starts the field at the lower bound, or 0.0 when there is none.
    setDoubleValue(Optional.ofNullable(minDoubleValue).orElse(0.0D));
  }

  private DecimalFormat createDecimalFormat(int minimumFractionDigit) { //NOSONAR locale completely initialization
    DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
    DecimalFormatSymbols decimalFormatSymbols = format.getDecimalFormatSymbols();
    format.setRoundingMode(RoundingMode.HALF_DOWN);
    format.setMinimumFractionDigits(minimumFractionDigit);
    format.setGroupingUsed(false);
    decimalFormatSymbols.setDecimalSeparator('.');
    format.setDecimalFormatSymbols(decimalFormatSymbols);

    return format;
  }

  @Override
  public DoubleDocumentFilter getGueltigkeitDocumentFilter() {
    if (Objects.isNull(doubleDocumentFilter)) {
      doubleDocumentFilter = new DoubleDocumentFilter(minDoubleValue, maxDoubleValue);
    } else {
      doubleDocumentFilter.setMinValue(minDoubleValue);
      doubleDocumentFilter.setMaxValue(maxDoubleValue);
    }
    updateToolTip();
    return doubleDocumentFilter;
  }

  /**
   * With min 0, max 10 and 2 digits the tooltip reads "0.00..10.00"; a missing bound leaves its
   * side empty.
   */
  private void updateToolTip() {
    if (Objects.nonNull(minDoubleValue) || Objects.nonNull(maxDoubleValue)) {
      var tooltip = Optional.ofNullable(minDoubleValue).map(decimalFormat::format).orElse("")
          + ".."
          + Optional.ofNullable(maxDoubleValue).map(decimalFormat::format).orElse("");
      setToolTipText(tooltip);
    }
  }

  public Double getMinDoubleValue() {
    return minDoubleValue;
  }

  public Double getMaxDoubleValue() {
    return maxDoubleValue;
  }

  public void setDoubleValue(double doubleValue) {
    doubleValue = Maths.round(doubleValue, numberFractionDigits);
    var text = getText();
    // The text is rewritten only when empty or when its parsed value differs from the rounded one,
    // so input such as "3,5" survives setDoubleValue(3.5) with one fraction digit when rounding
    // leaves 3.5 unchanged.
    if (Objects.isNull(text) || text.isEmpty() || doubleValue != getDoubleValue().doubleValue())
      setText(decimalFormat.format(doubleValue));
  }

  public Double getDoubleValue() {
    try {
      String textValue = getText();
      currentDoubleValue = Double.parseDouble(textValue.replaceAll(",", "."));
      currentDoubleValue = Maths.round(currentDoubleValue, numberFractionDigits);
    } catch (NumberFormatException nfe) { // NOSONAR
      // Verwende den ehemaligen Wert
    }

    return currentDoubleValue;
  }

}
