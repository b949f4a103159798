package de.daldavik.core.app;

import java.util.ArrayList;
import java.util.List;

/**
 * One option of the command line with its values, e.g. "-lang de DE" gives the option "lang" with
 * the values "de" and "DE".
 */
public class CommandLineOption {

  private final String name;
  private final List<String> values = new ArrayList<>(2);

  public CommandLineOption(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void addAttribute(String value) {
    values.add(value);
  }

  /**
   * Returns null when idx is past the end.
   */
  public String getAttribute(int idx) {
    return idx >= 0 && idx < values.size() ? values.get(idx) : null;
  }

  /**
   * The values in the order given; empty, never null.
   */
  public List<String> getValues() {
    return values;
  }

  /**
   * Equality uses the name only, so contains and indexOf find a parsed option from a bare name
   * with no values.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof CommandLineOption && name.equals(((CommandLineOption) obj).name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
