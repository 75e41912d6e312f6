/*
 * Implements the random-number operations by delegating to the java.util.Random that a subclass
 * returns from getImpl.
 */
package util.random;

import java.util.Random;

import kotlin.random.RandomKt;

public abstract class AbstractRandom extends Random2 {
    public abstract Random getImpl();

    @Override
    public int nextBits(int bitCount) {
        // Keeps the top bitCount bits of a full 32-bit value.
        return RandomKt.takeUpperBits(this.getImpl().nextInt(), bitCount);
    }

    @Override
    public int nextInt() {
        return this.getImpl().nextInt();
    }

    @Override
    public int nextIntBelow( int until) {
        return this.getImpl().nextInt(until);
    }
}
