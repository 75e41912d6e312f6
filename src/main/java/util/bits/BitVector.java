package util.bits;

import java.util.Arrays;

/**
 * Growable bit sequence packed 32 bits per int: bit i lives in word i / 32 at bit position i % 32,
 * counting from the least significant bit.
 */
public final class BitVector implements Cloneable {
    // array for main data
    private int[] words;
    // size in bits
    private int size;

    // Creates a BitVector with size = 0, and with one word of reserved space for bits.
    public BitVector() {
        size = 0;
        words = new int[1];
    }

    // internal constructor for cloning purposes
    BitVector(int[] words, int size) {
        this.words = words;
        this.size = size;
    }

    /** Ensures that there is enough room to store 'i' bits. */
    private void ensureCapacity(int i) {
        // words.length << 5 is the capacity in bits. Growth is to the exact word count, e.g. i =
        // 33 gives 2 words.
        if (i > (words.length << 5)) { // if words.length * 32 is smaller than i
            // create an array large enough for i bits
            int[] newWords = wordsFor(i);
            // copy all from words to the newWords
            System.arraycopy(words, 0, newWords, 0, words.length);
            // replace the smaller words with the bigger newWords
            words = newWords;
        }
    }

    // creates an int array just large enough to hold 'size' bits
    private static int[] wordsFor(int size) {
        // Rounds up to whole words, e.g. 33 bits need (33 + 31) / 32 = 2 ints and 0 bits need
        // none.
        return new int[(size + 31) / 32];
    }

    public void appendBit(boolean bit) {
        ensureCapacity(size + 1);

        // when value true, set the bit at position 'size' (bit size % 32 of word size / 32)
        if (bit) {
            // size & 31 equals size % 32 for non-negative size. Only true bits are written; the
            // slot is expected to be zero already.
            words[size / 32] |= (1 << (size & 31));
        }

        size++;
    }

    // Appends all bits of 'other' to the end of this BitVector.
    public void append(BitVector other) {
        final int otherSize = other.size;
        // otherSize is read once, so appending a vector to itself copies exactly its original
        // bits.
        ensureCapacity(size + otherSize);

        for (int i = 0; i < otherSize; i++) {
            appendBit(other.getBit(i));
        }
    }

    @Override
    public boolean equals(Object o) { // where o is typically a BitVector
        if (!(o instanceof BitVector)) {
            return false;
        }
        BitVector other = (BitVector) o;
        // Whole arrays are compared, so equal bits held in arrays of different length are not
        // equal.
        return size == other.size && Arrays.equals(words, other.words);
    }

    // Appends the least-significant bits, from most-significant to least-significant order.
    public void appendBits(int value, int numBits) {
        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
        ensureCapacity(size + numBits);
        for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
            // Takes bits from high to low, e.g. value 5 with numBits 3 appends 1,0,1; with numBits
            // 2 it appends 0,1.
            appendBit(((value >> (numBitsLeft - 1)) & 0x01) == 1);
        }
    }

    // BitVector object is not an immutable object.
    @Override
    public BitVector clone() {
        // The word array is copied, so the clone and the original change independently.
        return new BitVector(words.clone(), size);
    }

    // hashCode() uses size and Arrays.hashCode(words), where words is an array of ints.
    @Override
    public int hashCode() { // uses a prime number
        final int prime = 31;
        int result = prime * size + Arrays.hashCode(words);
        return result;
    }

    // states whether a bit is true or false
    public boolean getBit(int i) {
        // Each int holds 32 bits; only the word containing bit i is accessed.
        return (words[i / 32] & (1 << (i & 31))) != 0;
    }
    /**
     * Represents the size of this BitVector in bits.
     *
     * @return the size of this BitVector in bits
     */
    public int getSize() {
        return size;
    }

    // size of this BitVector in bytes, rounded up
    public int getByteSize() {
        // Partial bytes count as whole, e.g. 9 bits give 2 bytes.
        return (size + 7) / 8;
    }

    // Writes 'length' bytes starting at bit 'offset', most significant bit first.
    public void copyToBytes(int offset, byte[] array, int arrayOffset, int length) {
        for (int i = 0; i < length; i++) {
            int byteValue = 0;
            for (int j = 0; j < 8; j++) {
                // offset is a local copy; reads 8 * length bits with no check against size.
                // Example: bits 1,0,1,1,0,0,0,0 give 0xB0.
                if (getBit(offset++)) {
                    byteValue |= 1 << (7 - j);
                }
            }
            array[arrayOffset + i] = (byte) byteValue;
        }
    }

    // Bitwise XOR "^"
    public void xorWith(BitVector other) {
        if (size != other.size) {
            throw new IllegalArgumentException("Sizes don't match");
        }
        // Only sizes must match; every word of this array is combined with the word at the same
        // index.
        for (int i = 0; i < words.length; i++) {
            words[i] = words[i] ^ other.words[i];
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(size + (size / 8) + 1);
        for (int i = 0; i < size; i++) {
            // A space goes before every group of 8 bits, including the first, e.g. 10 bits give "
            // ........ ..".
            if ((i & 0x07) == 0) {
                result.append(' ');
            }
            result.append(getBit(i) ? 'X' : '.');
        }
        return result.toString();
    }
}
