/*
 * Every number reader and writer goes through littleEndian or toLittleEndian, which put the least
 * significant byte first. Floats travel as their IEEE 754 int bits. byteBufferToString instead
 * gives upper-case hex in array order, two digits per byte.
 */
package com.samsung.accessory.beansmgr.util;

import java.math.BigInteger;

/**
 * Conversions between numbers and the little-endian bytes of the SPP protocol. The readers also
 * take arrays shorter than the type (4 bytes of a time into a long, 2 bytes into an int) and
 * zero-extend them.
 */
public class byteUtil {

    private static long littleEndian(byte[] b, int width) {
        long value = 0;
        // Walks from the highest byte used down to b[0] and shifts left each time, so b[0] ends up
        // lowest; bytes past width are ignored and an empty array gives 0. Example: {0x34, 0x12}
        // with width 2 gives 0x1234.
        for (int i = Math.min(b.length, width) - 1; i >= 0; i--) {
            // The & 0xFF stops sign extension; without it a byte 0xFF would OR in all ones and
            // wipe the higher bytes.
            value = (value << 8) | (b[i] & 0xFF);
        }
        return value;
    }

    private static byte[] toLittleEndian(long value, int width) {
        byte[] b = new byte[width];
        for (int i = 0; i < width; i++) {
            // The cast keeps the low 8 bits; >>= is arithmetic, so a negative value shifts in
            // ones, which the fixed width cuts off. Example: 0x1234 with width 2 gives {0x34,
            // 0x12}.
            b[i] = (byte) value;
            value >>= 8;
        }
        return b;
    }

    public static short byteBufferToShort(byte[] b) {
        // Two bytes 0xFF, 0xFF read as 65535, and the cast to short turns that into -1.
        return (short) littleEndian(b, 2);
    }

    public static int byteBufferToInt(byte[] b) {
        return (int) littleEndian(b, 4);
    }

    public static long byteBufferToLong(byte[] b) {
        return littleEndian(b, 8);
    }

    public static BigInteger byteBufferToUnsignedLong(byte[] b) {
        // BigInteger expects big-endian bytes, so the order is reversed. Signum 1 keeps the result
        // non-negative: eight 0xFF bytes give 2^64-1, not -1.
        byte[] bigEndian = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            bigEndian[i] = b[b.length - 1 - i];
        }
        return new BigInteger(1, bigEndian);
    }

    public static float byteBufferToFloat(byte[] b) {
        return Float.intBitsToFloat(byteBufferToInt(b));
    }

    /** Hex digits of every byte, in order. */
    public static String byteBufferToString(byte[] b) {
        StringBuilder hex = new StringBuilder();
        for (byte value : b) {
            hex.append(byteToString(value));
        }
        return hex.toString();
    }

    public static String byteToString(byte b) {
        // Masking first makes -1 print as "FF" rather than a sign-extended value.
        return String.format("%02X", b & 0xFF);
    }

    public static byte[] shortToBytes(short value) {
        return toLittleEndian(value, 2);
    }

    public static byte[] intToBytes(int value) {
        return toLittleEndian(value, 4);
    }

    public static byte[] intToBytebuffer(int value) {
        return toLittleEndian(value, 4);
    }

    public static byte[] longToBytebuffer(long value) {
        return toLittleEndian(value, 8);
    }

    public static byte[] floatToBytes(float value) {
        return toLittleEndian(Float.floatToIntBits(value), 4);
    }
}
