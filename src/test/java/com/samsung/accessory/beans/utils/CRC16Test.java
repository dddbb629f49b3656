package com.samsung.accessory.beans.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** CRC-16/CCITT in its XMODEM form (polynomial 0x1021, initial 0); see CRC16 for why this variant. */
public class CRC16Test {

    /** The catalogued check value of "123456789" is 0x31C3; bytes past length are left out. */
    @Test
    public void checkValueOverTheGivenLength() {
        byte[] buffer = "123456789 and stale bytes".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0x31C3, CRC16.crc16_ccitt(buffer, 9));
    }
}
