/*
 * Checks that byteUtil reads and writes numbers low byte first in both directions, and that arrays
 * shorter than the result type are zero-extended rather than sign-extended.
 */
package com.samsung.accessory.beansmgr.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class byteUtilTest {

    /** The SPP protocol is little-endian: low byte first, both ways. */
    @Test
    public void bytesAreLittleEndian() {
        assertArrayEquals(new byte[] { 0x34, 0x12 }, byteUtil.shortToBytes((short) 0x1234));
        assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, byteUtil.intToBytebuffer(0x12345678));
        assertArrayEquals(new byte[] { 8, 7, 6, 5, 4, 3, 2, 1 }, byteUtil.longToBytebuffer(0x0102030405060708L));
        assertEquals(0x12345678, byteUtil.byteBufferToInt(byteUtil.intToBytes(0x12345678)));
        assertEquals(1.5f, byteUtil.byteBufferToFloat(byteUtil.floatToBytes(1.5f)), 0f);
        // FE FF read as a signed short is 0xFFFE, which is -2.
        assertEquals(-2, byteUtil.byteBufferToShort(new byte[] { (byte) 0xFE, (byte) 0xFF }));
        // All eight bytes set except the low bit stay positive as an unsigned value, 2^64 − 2.
        assertEquals("0xFFFFFFFFFFFFFFFE", "0x" + byteUtil.byteBufferToUnsignedLong(
                new byte[] { (byte) 0xFE, -1, -1, -1, -1, -1, -1, -1 }).toString(16).toUpperCase());
        // Each byte becomes two uppercase hex digits with no separator.
        assertEquals("0AFF", byteUtil.byteBufferToString(new byte[] { 0x0A, (byte) 0xFF }));
    }

    /** Callers pass 4 bytes to byteBufferToLong and 2 to byteBufferToInt: they are zero-extended. */
    @Test
    public void shortArraysAreZeroExtended() {
        // Four bytes widened to a long give 4294967294, not -2.
        assertEquals(0xFFFFFFFEL, byteUtil.byteBufferToLong(new byte[] { (byte) 0xFE, -1, -1, -1 }));
        assertEquals(0xFFFE, byteUtil.byteBufferToInt(new byte[] { (byte) 0xFE, -1 }));
    }
}
