/*
 * Mutable pair of a key and a value that can report changes to property change listeners. The
 * PropertyChangeSupport exists only after getPropertyChangeSupport is first called, and before
 * that moment setKey and setValue change the fields without firing anything. Equality and the hash
 * code depend only on the key and the value.
 */
package de.daldavik.core.util.function;

import java.beans.PropertyChangeSupport;
import java.util.Objects;
import java.util.Optional;

public class KeyValue<Key, Value> {

    /**
     * The property names are the fully qualified class name plus "#KEY" or "#VALUE".
     */
    public static final String PROPERTY_KEY_CHANGED = KeyValue.class.getName() + "#KEY";

    public static final String PROPERTY_VALUE_CHANGED = KeyValue.class.getName() + "#VALUE";

    private Key key;

    private Value value;

    private PropertyChangeSupport propertyChangeSupport;

    public KeyValue(Key key, Value value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns true only when both the key and the value are non-null.
     */
    public boolean nonNull() {
        return Objects.nonNull(key) && Objects.nonNull(value);
    }

    /**
     * Fires up to two separate events, first for the key and then for the value.
     */
    public void set(Key key, Value value) {
        setKey(key);
        setValue(value);
    }

    public Key getKey() {
        return key;
    }

    public void setKey(Key newKey) {
        Key oldKey = this.key;
        this.key = newKey;
        // PropertyChangeSupport suppresses the event when the old and new values are equal and
        // non-null, so setting the same key again notifies no one.
        Optional.ofNullable(propertyChangeSupport).ifPresent(support -> support.firePropertyChange(PROPERTY_KEY_CHANGED, oldKey, newKey));
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value newValue) {
        Value oldValue = this.value;
        this.value = newValue;
        Optional.ofNullable(propertyChangeSupport).ifPresent(support -> support.firePropertyChange(PROPERTY_VALUE_CHANGED, oldValue, newValue));
    }

    public PropertyChangeSupport getPropertyChangeSupport() {
        if (Objects.isNull(propertyChangeSupport)) {
            // The event source is this KeyValue instance.
            propertyChangeSupport = new PropertyChangeSupport(KeyValue.this);
        }
        return propertyChangeSupport;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        // Requires the exact same runtime class, so an instance of a subclass is never equal to a
        // plain KeyValue.
        if (getClass() != other.getClass()) {
            return false;
        }
        else {
            return Objects.equals(getKey(), ((KeyValue<?, ?>) other).getKey()) && Objects.equals(getValue(), ((KeyValue<?, ?>) other).getValue());
        }
    }

    @Override
    public int hashCode() {
        // With a null key and a null value, the hash is 59*3 = 177 and then 59*177 = 10443.
        // Because set, setKey and setValue change the fields, the hash changes with them.
        int hash = 3;
        hash = 59 * hash + Objects.hashCode(this.key);
        hash = 59 * hash + Objects.hashCode(this.value);
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For example, key "a" with a null value prints as KeyValue [key=a, value=null].
        builder.append(getClass().getSimpleName())
                .append(" [key=").append(Objects.toString(key, "null"))
                .append(", value=").append(Objects.toString(value, "null"))
                .append(']');
        return builder.toString();
    }
}
