/*
 * Supplies the Random for AbstractRandom from a RandomStorage held per instance.
 */
package util.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class PlatformRandom extends AbstractRandom {
    private final RandomStorage storage = new RandomStorage();

    @Override
    public Random getImpl() {
        // Read on every call, not cached; a null value throws.
        Object impl = this.storage.get();
        Intrinsics.checkNotNullExpressionValue(impl, "implStorage.get()");
        return (Random)impl;
    }
}
