package de.daldavik.core.util;

import de.daldavik.core.filter.ObservableFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

public final class ListUtil {

    private ListUtil() {
    }

    /**
     * Searches the index of the given object in the given list and returns
     * <code>-1</code> if not found. The search also considers the content an
     * can therefore also find an object equal to the given object.
     * 
     * @param lst
     *            list to search in
     * @param o
     *            object to search for
     * 
     * @return index of the object or <code>-1</code> if the object can not be
     *         found
     */
    public static int indexOf(List<?> lst, Object o) {
        // Null is matched by identity. Otherwise the element's equals is called with o, so the
        // element decides the match. An empty list gives -1.
        if (o == null) {
            for (int i = 0; i < lst.size(); i++) {
                if (lst.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < lst.size(); i++) {
                Object t = lst.get(i);
                if ((t != null) && t.equals(o)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Searches the last index of the given object in the given list and returns
     * <code>-1</code> if not found. The search also considers the content an
     * can therefore also find an object equal to the given object.
     * 
     * @param lst
     *            list to search in
     * @param o
     *            object to search for
     * 
     * @return last index of the object or <code>-1</code> if the object can not
     *         be found
     */
    public static int lastIndexOf(List<?> lst, Object o) {
        if (o == null) {
            for (int i = lst.size() - 1; i >= 0; i--) {
                if (lst.get(i) == null) {
                    return i;
                }
            }
        } else {
            // The search runs from the end, so the highest matching index is returned.
            for (int i = lst.size() - 1; i >= 0; i--) {
                Object t = lst.get(i);
                if ((t != null) && t.equals(o)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @see List#contains(Object)
     */
    public static boolean contains(List<?> lst, Object o) {
        return indexOf(lst, o) >= 0;
    }

    /**
     * Creates and fills a list from an iterable.
     * 
     * @param iterable
     *            iterable to read the data from
     * @return filled list
     */
    public static <T> List<T> toList(final Iterable<T> iterable) {
        // Always returns a new mutable ArrayList; later changes to the source are not reflected.
        final List<T> lst = new ArrayList<>(2);
        for (T t : iterable) {
            lst.add(t);
        }
        return lst;
    }

    public static <T> List<T> toList(final Iterable<T> iterable, ObservableFilter<T> filter) {
        final List<T> ts = new ArrayList<>(2);
        for (T t : iterable) {
            // Only elements for which filter.test returns true are kept, in iteration order.
            if (filter.test(t)) {
                ts.add(t);
            }
        }
        return ts;
    }

    /**
     * Creates and fills a list with all values from the given iterables.
     * 
     * @param iterables
     *            to read from.
     * @return stream over the iterables
     */
    @SafeVarargs
    public static <T> Stream<T> stream(final Iterable<T>... iterables) {
        // Iterators are taken in argument order and then drained by stream(Iterator...).
        final Iterator<T>[] iterators = new Iterator[iterables.length];
        for (int i = 0; i < iterables.length; i++) {
            iterators[i] = iterables[i].iterator();
        }
        return stream(iterators);
    }

    /**
     * Creates and fills a list with all values from the given iterators.
     * 
     * @param iterators
     *            to read from.
     * @return stream over the iterators
     */
    @SafeVarargs
    public static <T> Stream<T> stream(final Iterator<T>... iterators) {
        // All iterators are drained into a list before the stream is returned, so they are
        // exhausted afterwards. Elements keep argument order, and no arguments give an empty
        // stream.
        final List<T> lst = new ArrayList<>(2);
        for (Iterator<T> i : iterators) {
            i.forEachRemaining(t -> lst.add(t));
        }
        return lst.stream();
    }

}
