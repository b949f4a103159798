/*
 * Keeps property values in a HashMap keyed by each key's property name. Two keys with the same
 * name therefore share one value, whatever their type parameter. Values are cast to the key's type
 * without a check on read and on remove.
 */
package de.daldavik.core.app.data.properties;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

public class DataPropertiesSupport implements DataProperties {

  /**
   * The initial capacity of 2 suits objects that hold only a few properties.
   */
  private final Map<String, Object> delegate = new HashMap<>(2);

  /**
   * True when any given key's name is among the stored names. With no keys passed it answers
   * false.
   */
  public boolean hasProperty(final DataPropertyKey<?>... dataPropertyKeys) {
    return this.getDataPropertyKeyNames().anyMatch(propertyKeyName -> //
    Arrays.stream(dataPropertyKeys) //
        .map(DataPropertyKey::getPropertyName) //
        .anyMatch(keyName -> Objects.equals(propertyKeyName, keyName)));
  }

  @Override
  public <T> Optional<T> getProperty(final DataPropertyKey<T> key) {
    // A stored null and a missing entry both give an empty Optional.
    return Optional.ofNullable((T) this.delegate.get(key.getPropertyName()));
  }

  @Override
  public <T> void setProperty(final DataPropertyKey<T> key, final T value) {
    this.delegate.put(key.getPropertyName(), value);
  }

  @Override
  public <T> Optional<T> removeProperty(final DataPropertyKey<T> key) {
    return Optional.ofNullable((T) this.delegate.remove(key.getPropertyName()));
  }

  @Override
  public Stream<String> getDataPropertyKeyNames() {
    return this.delegate.keySet().stream();
  }

  @Override
  public String toString() {
    // Builds one tab-indented "name = value" line per entry, joined by newlines in HashMap
    // iteration order. An empty map gives "".
    return this.getDataPropertyKeyNames().map(key -> "\t" + key + " = " + this.delegate.get(key))
        .reduce((t, u) -> t + "\n" + u).orElse("");
  }

}
