/*
 * Time magnitudes with a symbol and a Calendar field. Each constant overrides convertTo to return
 * how many target units make up one of its own units. Some pairs are derived by calling another
 * constant's convertTo. Year, quarter and month convert among themselves, as do week, day and
 * hour. Any pair across these two groups falls through to the base method and throws.
 */
package de.daldavik.cafm.physics.magnitude;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Objects;

public enum TimeMagnitude {

    YEAR("Y", Calendar.YEAR) {
                        @Override
                        public Double convertTo(TimeMagnitude toMagnitude) {
                            // Inverse of QUARTER to YEAR: 1 / 0.25 = 4 quarters per year.
                            if (toMagnitude == TimeMagnitude.QUARTER) {
                                return 1./TimeMagnitude.QUARTER.convertTo(this);
                            } else if (toMagnitude == TimeMagnitude.MONTH) {
                                return 12.;
                            } else {
                                return super.convertTo(toMagnitude);
                            }
                        }
                    },
    /**
     * QUARTER has no Calendar field of its own, so it carries MONTH. TimeDuration adds three
     * months per quarter.
     */
    QUARTER("Q",Calendar.MONTH) {
                        @Override
                        public Double convertTo(TimeMagnitude toMagnitude) {
                            if (toMagnitude == TimeMagnitude.YEAR) {
                                return .25;
                            } else if (toMagnitude == TimeMagnitude.MONTH) {
                                // Inverse of MONTH to QUARTER: 1 / (1/3) = 3 months per quarter.
                                return 1./TimeMagnitude.MONTH.convertTo(this);
                            } else {
                                return super.convertTo(toMagnitude);
                            }
                        }
                    },
    MONTH("M",Calendar.MONTH) {
                      @Override
                      public Double convertTo(TimeMagnitude toMagnitude) {
                          if (toMagnitude == TimeMagnitude.YEAR) {
                              // Goes through quarters: 0.25 × 1/3 = 1/12 year per month. Both
                              // calls end in literal branches, so the recursion stops.
                              return TimeMagnitude.QUARTER.convertTo(toMagnitude) * this.convertTo(TimeMagnitude.QUARTER);
                          } else if (toMagnitude == TimeMagnitude.QUARTER) {
                              return 1./3.;
                          } else {
                              return super.convertTo(toMagnitude);
                          }
                      }
                  },
    WEEK("W",Calendar.WEEK_OF_YEAR) {
                      @Override
                      public Double convertTo(TimeMagnitude toMagnitude) {
                          if (toMagnitude == TimeMagnitude.DAY) {
                              return 7.0;
                          } else if (toMagnitude == TimeMagnitude.HOUR) {
                              // Goes through days: DAY to HOUR gives 24, and times 7 days this
                              // gives 168 hours per week.
                              return TimeMagnitude.DAY.convertTo(toMagnitude) * this.convertTo(TimeMagnitude.DAY);
                          } else {
                              return super.convertTo(toMagnitude);
                          }
                      }
                  },
    DAY("D",Calendar.DAY_OF_YEAR) {
                      @Override
                      public Double convertTo(TimeMagnitude toMagnitude) {
                          if (toMagnitude == TimeMagnitude.WEEK) {
                              return 1./7.;
                          } else if (toMagnitude == TimeMagnitude.HOUR) {
                              // Inverse of HOUR to DAY: 1 / (1/24) = 24 hours per day.
                              return 1./TimeMagnitude.HOUR.convertTo(this);
                          } else {
                              return super.convertTo(toMagnitude);
                          }
                      }
                  },
    HOUR("H",Calendar.HOUR_OF_DAY) {
                      @Override
                      public Double convertTo(TimeMagnitude toMagnitude) {
                          if (toMagnitude == TimeMagnitude.WEEK) {
                              // Goes through days: 1/7 week per day × 1/24 day per hour = 1/168
                              // week per hour.
                              return TimeMagnitude.DAY.convertTo(toMagnitude) * this.convertTo(TimeMagnitude.DAY);
                          } else if (toMagnitude == TimeMagnitude.DAY) {
                              return 1./24.;
                          } else {
                              return super.convertTo(toMagnitude);
                          }
                      }
                  };

    private final String timeMagnitudeSymbol;
    /**
     * Calendar field constant that TimeDuration passes to Calendar.add.
     */
    private final int calendarMagnitude;

    private TimeMagnitude(String symbol, int calendarMagnitude) {
        this.timeMagnitudeSymbol = symbol;
        this.calendarMagnitude = calendarMagnitude;
    }

    public String getSymbol() {
        return timeMagnitudeSymbol;
    }

    public int getCalendarMagnitude() {
        return calendarMagnitude;
    }

    /**
     * Fallback for every constant. The same magnitude gives 1.0. Any pair no override handles,
     * such as DAY to MONTH or YEAR to WEEK, throws a RuntimeException naming both constants.
     */
    public Double convertTo(TimeMagnitude toMagnitude) {
        if (toMagnitude == this) {
            return 1.0;
        } else {
            throw new RuntimeException(String.format("%s can't convert to %s", this.name(), toMagnitude.name()));
        }
    }

    /**
     * Matches symbols regardless of case, so "m" and "M" both yield MONTH. An empty or unknown
     * symbol yields null, which callers must check.
     */
    public static TimeMagnitude getTimeMagnitude(String timeMagnitudeSymbol) {
        return Arrays.stream(TimeMagnitude.values()).filter(value -> Objects.compare(value.timeMagnitudeSymbol, timeMagnitudeSymbol, String.CASE_INSENSITIVE_ORDER) == 0)
                .findFirst().orElse(null);
    }
}
