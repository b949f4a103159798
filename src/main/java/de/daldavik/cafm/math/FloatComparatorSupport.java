/*
 * Null-tolerant Float ordering in which null sorts before every value and two nulls are equal.
 */
package de.daldavik.cafm.math;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.Supplier;

public interface FloatComparatorSupport extends Comparator<Float> {

  Comparator<Float> COMPARATOR = new FloatComparatorSupport() {};

  @Override
  default int compare(Float o1, Float o2) {
    if(Objects.isNull(o1)) return Objects.isNull(o2) ? 0 : -1;
    if(Objects.isNull(o2)) return 1;
    // Float.compare puts NaN above all values and -0.0 below 0.0.
    return Float.compare(o1, o2);
  }

  /**
   * Each supplier is called exactly once, the first before the second.
   */
  static int compareFloat(Supplier<Float> floatSupplier1, Supplier<Float> floatSupplier2) {
    return COMPARATOR.compare(floatSupplier1.get(), floatSupplier2.get());
  }
}
