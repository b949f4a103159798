/*
 * Builds a two-level filter tree over room names: an AND wrapper holding an office filter and an
 * OR wrapper of two floor filters. It checks which names pass, which additions the wrappers
 * refuse, and that disabling an inner filter notifies a listener on the outer wrapper exactly once
 * and changes the result.
 */
package de.daldavik.core.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ObservableFilterWrapperTest {

    /**
     * Applies the filter's current predicate to the names and keeps their order.
     */
    private static List<String> filter(ObservableFilter<String> f, String... rooms) {
        return Stream.of(rooms).filter(f.getPredicate()).collect(Collectors.toList());
    }

    @Test
    void nestedWrappersCombineTheirFiltersAndTellOfAChange() {
        ObservableFilterAdapter<String> groundFloor = new ObservableFilterAdapter<>(r -> r.startsWith("EG"));
        ObservableFilterAdapter<String> upperFloor = new ObservableFilterAdapter<>(r -> r.startsWith("OG"));
        ObservableFilterAdapter<String> offices = new ObservableFilterAdapter<>(r -> r.endsWith("Büro"));

        ObservableFilterWrapper<String> floors = new ObservableFilterWrapper<>(LogicalOperation.OR);
        assertTrue(floors.addObservableFilter(groundFloor));
        assertTrue(floors.addObservableFilter(upperFloor));
        ObservableFilterWrapper<String> search = new ObservableFilterWrapper<>(LogicalOperation.AND);
        assertTrue(search.addObservableFilter(offices));
        // a wrapper takes another wrapper, but neither itself, one it holds, nor one holding it
        assertTrue(search.addObservableFilter(floors));
        assertFalse(search.addObservableFilter(search));
        assertFalse(search.addObservableFilter(floors));
        assertFalse(floors.addObservableFilter(search));
        // Only the two accepted additions count; the refused ones leave the size at 2.
        assertEquals(2, search.size());

        String[] rooms = {"EG Büro", "EG Lager", "OG Büro", "KG Büro"};
        // A name passes only if it ends with the office word and starts with one of the two floor
        // prefixes; the KG name fails the OR and the storage name fails the AND.
        assertEquals(List.of("EG Büro", "OG Büro"), filter(search, rooms));

        int[] changes = {0};
        search.addFilterListener(f -> changes[0]++);
        // Disabling the inner filter has to reach the outer wrapper's listener as a single change,
        // and afterwards that floor no longer admits its rooms.
        upperFloor.setEnabled(false);
        assertEquals(1, changes[0]);
        assertEquals(List.of("EG Büro"), filter(search, rooms));
    }
}
