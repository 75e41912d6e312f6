/*
 * Checks BitVector's packing, growth, copying and comparison: bits go in most significant first,
 * and toString writes X for set and . for clear, with a space before each group of 8.
 */
package util.bits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitVectorTest {
    @Test
    public void appendsBitsMostSignificantFirstAndCopiesThemToBytes() {
        BitVector bits = new BitVector();
        // 0xB in 4 bits is 1011, then 0000, then 1: 9 bits in 2 bytes, the first copied out as
        // 10110000, 0xB0.
        bits.appendBits(0xB, 4);
        bits.appendBits(0, 4);
        bits.appendBit(true);
        assertEquals(9, bits.getSize());
        assertEquals(2, bits.getByteSize());
        assertTrue(bits.getBit(0));
        assertFalse(bits.getBit(1));
        assertEquals(" X.XX.... X", bits.toString());
        byte[] out = new byte[1];
        bits.copyToBytes(0, out, 0, 1);
        assertArrayEquals(new byte[] {(byte) 0xB0}, out);
    }

    @Test
    public void growsPastOneWordAndAppendsItself() {
        BitVector bits = new BitVector();
        for (int i = 0; i < 40; i++) {
            // Multiples of 3 are set, so bit 39 is; self-append copies the original 40 bits, so
            // bits 40 and 41 repeat bits 0 and 1.
            bits.appendBit(i % 3 == 0);
        }
        bits.append(bits);
        assertEquals(80, bits.getSize());
        assertTrue(bits.getBit(39));
        assertTrue(bits.getBit(40));
        assertFalse(bits.getBit(41));
    }

    @Test
    public void xorCloneAndEquality() {
        BitVector a = new BitVector();
        a.appendBits(0b1100, 4);
        BitVector b = a.clone();
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        BitVector mask = new BitVector();
        mask.appendBits(0b1010, 4);
        // 1100 xor 1010 is 0110, and a keeps 1100, so the clone is independent.
        b.xorWith(mask);
        assertEquals(" .XX.", b.toString());
        assertEquals(" XX..", a.toString());
        assertNotEquals(a, b);
        mask.appendBit(true);
        // A 5-bit mask against 4 bits, and a 33-bit append, both throw.
        assertThrows(IllegalArgumentException.class, () -> a.xorWith(mask));
        assertThrows(IllegalArgumentException.class, () -> a.appendBits(1, 33));
    }
}
