// Stand-in for the ODA Drawings SDK (com.opendesign.*), which no package registry serves:
// plain Java with only the members the project calls; it keeps objects in memory and draws nothing.
package com.opendesign.core;

/** The 64-bit handle of a database object; 0 is the null handle. Equal by value. */
public class OdDbHandle {

    private final long value;

    public OdDbHandle() {
        this(0L);
    }

    public OdDbHandle(long value) {
        this.value = value;
    }

    public long ToUInt64() {
        return value;
    }

    public boolean isEqual(long other) {
        return value == other;
    }

    public boolean isNull() {
        return value == 0L;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OdDbHandle && ((OdDbHandle) other).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    /** Upper-case hexadecimal, as handles are written in drawings. */
    @Override
    public String toString() {
        return Long.toHexString(value).toUpperCase();
    }
}
