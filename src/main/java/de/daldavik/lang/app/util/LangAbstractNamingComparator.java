package de.daldavik.lang.app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Vergleicht zwei {@link LangAbstractNaming}-Objekte, auf- oder absteigend. Sind Eigenschaften
 * angegeben, wird nacheinander nach diesen verglichen, sonst nach der Textdarstellung der Objekte
 * ohne Beachtung der Groß-/Kleinschreibung. Zwei {@code null}-Objekte gelten als gleich.
 * Die Methoden 
 * {@link #compare(LangAbstractNaming, LangAbstractNaming)},
 * {@link #sort(java.util.List)}, {@link #sort(LangAbstractNaming[])} 
 * und {@link #contains(java.util.List, LangAbstractNaming)} sind
 * miteinander kompatibel.
 * @param <T>
 */
@Deprecated
public class LangAbstractNamingComparator<T extends LangAbstractNaming> implements Comparator<T> {

    protected String[] properties;
    protected boolean ascending;

    public LangAbstractNamingComparator() {
        this(true);
    }

    public LangAbstractNamingComparator(boolean ascending, String... properties) {
        this.ascending = ascending;
        this.properties = properties;
    }

    /**
     * Null sorts before any value and two nulls are equal; strings compare ignoring case, other
     * Comparables by compareTo, all else by toString(). Example: compare2(null, "a") is -1,
     * compare2("B", "a") is 1.
     */
    public static int compare2(Object o1, Object o2) {
        int rc = 0;
        if (o1 == null && o2 == null) {
            rc = 0;
        } else if (o1 == null) {
            rc = -1;
        } else if (o2 == null) {
            rc = 1;
        } else if (o1 instanceof String && o2 instanceof String) {
            rc = ((String) o1).compareToIgnoreCase((String) o2);
        } else if (o1 instanceof Comparable) {
            rc = ((Comparable) o1).compareTo(o2);
        } else {
            rc = compare2(o1.toString(), o2.toString());
        }
        return rc;
    }

    @Override
    public int compare(T a1, T a2) {
        // Null elements come first in ascending and last in descending order.
        int rc = 0;
        if (a1 == null && a2 == null) {
            rc = 0;
        } else if (a1 == null) {
            rc = -1;
        } else if (a2 == null) {
            rc = 1;
        } else {
            // Without properties objects compare by toString(), which is the name or, if unset,
            // Object.toString().
            if (this.properties == null || this.properties.length == 0) {
                rc = compare2(a1.toString(), a2.toString());
            } else {
                // The first property that differs decides; the sign is flipped for descending
                // order.
                for (String property : properties) {
                    if ((rc = compare2(a1.getProperty(property), a2.getProperty(property))) != 0) {
                        return this.ascending ? rc : -rc;
                    }
                }
                return this.ascending ? rc : -rc;
            }
        }
        return this.ascending ? rc : -rc;
    }

    /**
     * Sortiert eine Liste mit diesem Komparator.
     * @param list
     */
    public void sort(List<T> list) {
        if (list != null) {
            // Null lists and lists with fewer than two elements are left untouched.
            if (list.size() > 1) {
                Collections.sort(list, this);
            }
        }
    }

    /**
     * Sortiert ein Feld mit diesem Komparator.
     * @param array
     */
    public void sort(T[] array) {
        if (array != null) {
            if (array.length > 1) {
                Arrays.sort(array, this);
            }
        }
    }

    /**
     * Prüft, ob das Element {@code key} in der Liste {@code list} enthalten
     * ist. Die Liste braucht nicht sortiert zu sein.
     * @param list zu durchsuchende Liste
     * @param key  gesuchtes Element
     * @return {@code true} wenn lineare Suche erflogreich
     */
    public boolean contains(List<T> list, T key) {
        boolean rc = false;
        if (list != null) {
            Iterator<T> iterator = list.iterator();
            while (iterator.hasNext()) {
                T value = iterator.next();
                // Identity is checked first, then comparator equality, so with properties set an
                // element matches when those properties match, whatever its name.
                rc = (key == value);
                if (!rc) {
                    rc = this.compare(key, value) == 0;
                }
                if (rc) {
                    return rc;
                }
            }
        }
        return rc;
    }

    /**
     * Prüft, ob das Element {@code key} in dem Feld {@code array} enthalten
     * ist. Das Feld braucht nicht sortiert zu sein.
     * @param array zu durchsuchendes Feld
     * @param key  gesuchtes Element
     * @return {@code true} wenn lineare Suche erflogreich
     */
    public boolean contains(T[] array, T key) {
        boolean rc = false;
        if (array != null) {
            for (T value : array) {
                rc = (key == value);
                if (!rc) {
                    rc = this.compare(key, value) == 0;
                }
                if (rc) {
                    return rc;
                }
            }
        }
        return rc;
    }

    private static class AbstractNamingImpl extends LangAbstractNaming {

        /**
         * Search key holding only the given property values; null or mismatched arrays leave it
         * without any.
         */
        private AbstractNamingImpl(String[] properties, String[] values) {
            // a null name is accepted, an empty one would be rejected by checkName
            super(null, null, 0, null);
            if (properties != null && values != null && properties.length == values.length) {
                for (int i = 0; i < properties.length; i++) {
                    this.setProperty(properties[i], values[i]);
                }
            }
        }
    }

    /**
     * Sucht mittels der binären Suche das Element mit den gegebenen Eigenschaften
     * @param array zu durchsuchendes Feld
     * @param properties
     * @param values
     * @return Index des Elements, ansonsten ein negativer Wert
     */
    public int binarySearch(T[] array, String[] properties, String[] values) {
        // The array must be sorted with this comparator; null or mismatched property arrays return
        // -1, the same value as "not found, insertion point 0".
        int index = -1;
        if (properties != null && values != null && properties.length == values.length) {
            index = binarySearch(array, (T) new AbstractNamingImpl(properties, values));
        }
        return index;
    }

    /**
     *
     * @param array zu durchsuchendes Feld
     * @param key  gesuchtes Element
     * @return Index im Feld, ein negativer Wert wenn der Schlüssel nicht gefunden wurde
     */
    public int binarySearch(T[] array, T key){
        int index = -1;
        // Null or empty arrays return -1, matching Arrays.binarySearch for insertion point 0.
        if ( array != null && array.length > 0) {
            index = Arrays.binarySearch(array, key, this);
        }
        return index;
    }

    /**
     * Sucht mittels der binären Suche das Element mit den gegebenen Eigenschaften
     * @param list zu durchsuchende Liste
     * @param properties
     * @param values
     * @return Index des Elements, ansonsten ein negativer Wert
     */
    public int binarySearch(List<T> list, String[] properties, String[] values) {
        // The list must be sorted with this comparator; null or mismatched property arrays return
        // -1.
        int index = -1;
        if (properties != null && values != null && properties.length == values.length) {
            index = binarySearch(list, (T) new AbstractNamingImpl(properties, values));
        }
        return index;
    }

    /**
     *
     * @param list zu durchsuchende Liste
     * @param key  gesuchtes Element
     * @return Index in der Liste, ein negativer Wert wenn der Schlüssel nicht gefunden wurde
     */
    public int binarySearch(List<T> list, T key){
        int index = -1;
        // Null or empty lists return -1, matching Collections.binarySearch for insertion point 0.
        if ( list != null && list.size() > 0) {
            index = Collections.binarySearch(list, key, this);
        }
        return index;
    }
}
