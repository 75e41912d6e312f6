/*
 * Gives AbstractRandom the calling thread's ThreadLocalRandom, fetched on every getImpl call, so
 * each thread gets its own generator.
 */
package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Random2 backed by the current thread's ThreadLocalRandom.
 */
public final class PlatformThreadLocalRandom extends AbstractRandom {
    @Override
    public Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
