package util.random;

import java.util.Random;

import jvm.KotlinPreconditions;

public final class PlatformRandom extends AbstractRandom {
    private final RandomStorage storage = new RandomStorage();

    @Override
    public Random getImpl() {
        Object impl = this.storage.get();
        KotlinPreconditions.checkNotNullExpressionValue(impl, "implStorage.get()");
        return (Random)impl;
    }
}
