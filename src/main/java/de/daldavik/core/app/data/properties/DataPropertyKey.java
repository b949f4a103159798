package de.daldavik.core.app.data.properties;

/**
 * Impementation of a key for a general kind of properties, that are associated in some collection or
 * grapical class with data or objects of <code>Data</code>.
 */
@FunctionalInterface
public interface DataPropertyKey<T> {

  /**
   * Gets the name of the property value.
   *
   * @return The name of the property name.
   */
  String getPropertyName();

}
