/*
 * Checks that IdIterator cuts a stream of ids into comma-separated strings of at most 500 ids
 * each, as used for SQL IN lists; inLists collects every string nextIds returns.
 */
package de.daldavik.core.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.LongStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class IdIteratorTest {

    /** The IN lists a caller builds for SELECT ... WHERE id IN (...). */
    private static List<String> inLists(Stream<Long> ids) {
        IdIterator<Long> it = (IdIterator<Long>) new IdIterable<>(ids).iterator();
        List<String> lists = new ArrayList<>();
        // The do-while calls nextIds once before asking hasNext, so an empty stream still yields
        // one empty string.
        do {
            lists.add(it.nextIds());
        } while (it.hasNext());
        return lists;
    }

    @Test
    void idsAreCutIntoInListsOfAtMost500() {
        // 1201 ids give lists of 500, 500 and 201, the last starting at 1001, with no trailing
        // separator.
        List<String> lists = inLists(LongStream.rangeClosed(1, 1201).boxed());
        assertEquals(3, lists.size());
        assertEquals(500, lists.get(0).split(", ").length);
        assertEquals(500, lists.get(1).split(", ").length);
        assertEquals("1001, 1002", lists.get(2).substring(0, 10));
        assertFalse(lists.get(2).endsWith(", "));
        assertEquals(201, lists.get(2).split(", ").length);
        // no ids give an empty list
        assertEquals(List.of(""), inLists(Stream.empty()));
    }
}
