package com.samsung.accessory.beans.utils;

/**
 * The CRC-16/CCITT that BTFileTransferManager puts on the data of each music-transfer packet.
 * Variant: polynomial 0x1021, most significant bit first, initial value 0 and no final XOR (the
 * form also named CRC-16/XMODEM). Only the earbuds' firmware fixes the variant; the code shows none
 * other, and this is what a crc16_ccitt(buffer, length) function computes unless told otherwise.
 */
public class CRC16 {

    /** The CRC of data[0..length-1]; the buffer may be longer than length. */
    public static int crc16_ccitt(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }
}
