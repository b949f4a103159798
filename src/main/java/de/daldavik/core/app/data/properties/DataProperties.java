package de.daldavik.core.app.data.properties;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * <p>
 * <code>Data</code> can be associated with other objects using the <code>DataProperties</code>
 * interface.<br>
 * An element of the collection has to implement <code>DataPropertyKey</code>.<br>
 * Objects, associated to the <code>DataProperties</code> of <code>Data</code>, can be set, get and
 * removed by their <code>DataPropertyKey</code>.
 * </p>
 *
 */
public interface DataProperties {

  /**
   * Sets the value of the given <code>DataPropertyKey</code>.
   *
   * @param <T>
   *            The type of the property values.
   * @param dataPropertyKey
   *            The key object.
   * @param value
   *            The value object.
   */
  <T> void setProperty(final DataPropertyKey<T> dataPropertyKey, final T value);

  /**
   * Gets the value of the given <code>DataPropertyKey</code>.
   *
   * @param <T>
   *            The type of the property values.
   * @param dataPropertyKey
   *            The key object.
   * @return The <code>Optional</code> of the value of the property that is associated with this
   *         <code>DataPropertyKey</code>, otherwise an empty <code>Optional</code>.
   */
  <T> Optional<T> getProperty(final DataPropertyKey<T> dataPropertyKey);

  /**
   * Removes the value of the given <code>DataPropertyKey</code>.
   *
   * @param <T>
   *            The type of the property values.
   * @param dataPropertyKey
   *            The key object.
   * @return The value that was associated with this <code>DataPropertyKey</code>.
   */
  <T> Optional<T> removeProperty(final DataPropertyKey<T> dataPropertyKey);

  /**
   * Answers the <code>Stream</code> of names of the <code>PropertyKey</code>s that are
   * associated with <code>Data</code>.
   *
   * @return The <code>Stream</code> of names of the <code>PropertyKey</code>s.
   */
  Stream<String> getDataPropertyKeyNames();

}
