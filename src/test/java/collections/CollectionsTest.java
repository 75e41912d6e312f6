/*
 * Tests small collection helpers. StateIterator is driven by computeNext, which calls setNext or
 * done. Other tests cover IndexedValue's equality, hash code and text form, the MapsKt map
 * builders and conversions, and AbstractSizedList, whose size comes from computeSize.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import org.junit.Test;

public class CollectionsTest {
    /** Counts down from start to 1. */
    private static final class Countdown extends StateIterator<Integer> {
        /**
         * The next value to hand out; reaching 0 ends the sequence.
         */
        int next;

        Countdown(int start) {
            next = start;
        }

        @Override
        protected void computeNext() {
            if (next == 0) {
                done();
            } else {
                // The post-decrement hands out the current value, so a start of 2 produces 2 and
                // then 1.
                setNext(next--);
            }
        }
    }

    @Test
    public void stateIteratorYieldsUntilDoneAndComputesOncePerElement() {
        Countdown it = new Countdown(2);
        assertTrue(it.hasNext());
        // A second hasNext before next must not compute again, or the value 2 would be skipped.
        assertTrue(it.hasNext());
        assertEquals(Integer.valueOf(2), it.next());
        assertEquals(Integer.valueOf(1), it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        // Once finished, next throws NoSuchElementException, and remove is never supported.
        assertThrows(UnsupportedOperationException.class, it::remove);
    }

    @Test
    public void stateIteratorFailsForGoodWhenComputeNextSetsNothing() {
        StateIterator<String> broken = new StateIterator<String>() {
            @Override
            protected void computeNext() {
            }
        };
        // A computeNext that sets nothing reads as no element the first time; every later hasNext
        // then throws IllegalArgumentException, so the iterator stays failed.
        assertFalse(broken.hasNext());
        assertThrows(IllegalArgumentException.class, broken::hasNext);
    }

    @Test
    public void indexedValueEqualityIncludesNullValues() {
        assertEquals(new IndexedValue<>(2, null), new IndexedValue<>(2, null));
        assertNotEquals(new IndexedValue<>(2, "a"), new IndexedValue<>(3, "a"));
        // The hash is 31 times the index plus the value's hash: 31 × 2 + 5 = 67.
        assertEquals(67, new IndexedValue<>(2, new Object() {
            @Override
            public int hashCode() {
                return 5;
            }
        }).hashCode());
        assertEquals("IndexedValue(index=1, value=x)", new IndexedValue<>(1, "x").toString());
    }

    @Test
    public void mapsFacadeBuildsAndNarrowsMaps() {
        Map built = MapsKt.mapOf(new Pair<>("a", 1), new Pair<>("b", 2));
        assertEquals(2, built.get("b"));
        assertEquals(Collections.singletonMap("a", 1), MapsKt.optimizeReadOnlyMap(new HashMap<>(Collections.singletonMap("a", 1))));
        assertTrue(MapsKt.optimizeReadOnlyMap(new HashMap<>()).isEmpty());
        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(MapsKt.toSortedMap(MapsKt.hashMapOf(new Pair<>("b", 2), new Pair<>("a", 1))).keySet()));
        assertEquals(3, MapsKt.plusPair(built, new Pair<>("c", 3)).size());
        // calculateCapacity gives 3 for 2 and 5 for 3, matching the expected count / 0.75 + 1
        // rounded down.
        assertEquals(3, MapsKt.calculateCapacity(2));
        assertEquals(5, MapsKt.calculateCapacity(3));
        // getOrDefaultValue throws NoSuchElementException for a missing key such as z.
        assertThrows(NoSuchElementException.class, () -> MapsKt.getOrDefaultValue(built, "z"));
        Iterator entries = MapsKt.asSequence(built).iterator();
        // The first entry of the sequence is a, the first pair passed to mapOf.
        assertEquals("a", ((Map.Entry) entries.next()).getKey());
    }

    @Test
    public void sizedCollectionsReportComputedSize() {
        List<String> backing = new ArrayList<>(Arrays.asList("x", "y"));
        AbstractSizedList<String> list = new AbstractSizedList<String>() {
            @Override
            public int computeSize() {
                // size is delegated to this method, so it follows the backing list: 2, then 1
                // after remove(0) goes through removeAt.
                return backing.size();
            }

            @Override
            public String removeAt(int i) {
                return backing.remove(i);
            }

            @Override
            public String get(int i) {
                return backing.get(i);
            }
        };
        assertEquals(2, list.size());
        assertEquals("x", list.remove(0));
        assertEquals(1, list.size());
    }
}
