package de.daldavik.core.app.data;

/**
 * Is used to access an instance of class {@link DataSupport}, which will support
 * the handling of data.
 *
 */
public interface DataSupporting<T extends Data<?>> {

    /**
     * Returns the DataSupport.
     *
     * @return the DataSupport
     */
    DataSupport<T> getDataSupport();

}
