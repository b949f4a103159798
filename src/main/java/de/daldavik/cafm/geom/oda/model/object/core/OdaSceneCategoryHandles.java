/*
 * Holds handles split into symbol handles and text/attachment handles. getOdDbHandles merges both
 * lists, symbol handles first, into a new ArrayList and treats a null list as empty. When both are
 * empty it returns the shared immutable empty list instead.
 */
package de.daldavik.cafm.geom.oda.model.object.core;

import com.opendesign.core.OdDbHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public interface OdaSceneCategoryHandles {

    public default List<OdDbHandle> getOdDbHandles() {
        // This returned list cannot be modified, unlike the ArrayList built below.
        if(isEmpty()) {
            return Collections.emptyList();
        }
        return Stream.concat(Optional.ofNullable(getSymbolHandles()).map(List::stream).orElseGet(Stream::empty),
                Optional.ofNullable(getTextAndAttachmentsSymbolHandles()).map(List::stream).orElseGet(Stream::empty))
                .collect(Collectors.toCollection(ArrayList::new));
    }

    public default boolean isEmpty() {
        // A null list counts as empty, so the group is empty only when both lists are null or
        // empty.
        return Optional.ofNullable(getSymbolHandles()).map(List::isEmpty).orElse(Boolean.TRUE)
                && Optional.ofNullable(getTextAndAttachmentsSymbolHandles()).map(List::isEmpty).orElse(Boolean.TRUE);
    }

    public List<OdDbHandle> getSymbolHandles();

    public List<OdDbHandle> getTextAndAttachmentsSymbolHandles();

}
