/*
 * ThreadLocal that creates a new java.util.Random for each thread the first time that thread asks
 * for one.
 */
package util.random;

import java.util.Random;

/**
 * One java.util.Random per thread for PlatformRandom.
 */
final class RandomStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
