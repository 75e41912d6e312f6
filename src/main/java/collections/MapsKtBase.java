/*
 * Forwards asSequence to the Kotlin standard library, which wraps the map's entries in a lazily
 * iterated Sequence.
 */
package collections;

import java.util.Map;

import kotlin.sequences.Sequence;

/**
 * Base of the MapsKt facade: holds the asSequence that MapsKt hides with its own static.
 */
public class MapsKtBase {
    public static Sequence asSequence(Map map) {
        return kotlin.collections.MapsKt.asSequence(map);
    }
}
