/*
 * Checks how FOTATransferManager turns the device's result code into the copy-result broadcast. A
 * MainService is created and its SppConnector connected to a Robolectric device; each case then
 * starts a send, feeds a decoded six-byte result message and reads back the fota_result extra of
 * the newest such broadcast.
 */
package com.samsung.accessory.beans.spp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.accessory.beans.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.List;

/** The firmware copy's end: the device's result code reaches the screens as a copy result. */
@RunWith(RobolectricTestRunner.class)
public class FOTATransferManagerTest {

    private static final String COPY_RESULT =
            "com.samsung.accessory.beans.service.action.FOTA_PROGRESS_COPY_RESULT";

    @Test
    public void deviceResultCodeBecomesTheScreensCopyResult() throws Exception {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        SppConnector connector = service.getSppConnector();
        connector.connect(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"), 0);
        // Polls up to 500 times at 10 ms, 5 seconds, for state 3; the loop ends without failing if
        // the state never gets there.
        for (int i = 0; i < 500 && connector.getState() != 3; i++) {
            Thread.sleep(10);
        }
        FOTATransferManager manager = new FOTATransferManager(service);

        // 1 is done, 3 to 5 too little room on the earbuds, 2 and 6 to 8 a failed copy.
        int[][] deviceCodeToResult = {{1, 1}, {4, 2}, {7, 3}};
        for (int[] pair : deviceCodeToResult) {
            // Started anew for each pair, so every case sees the transfer enabled before the
            // result and disabled after it.
            manager.fotaSend("/sdcard", "fw.bin", 4);
            assertTrue(manager.isFOTAEnable());

            SppMessage result = new SppMessage(new byte[] {(byte) 0xEF, 0, SppMessage.spp_fota_result,
                    1, (byte) pair[0], (byte) 0xEE}, 6);
            result.decodeToMessage();
            manager.handleSPPMessage(result);

            assertFalse(manager.isFOTAEnable());
            assertEquals(pair[1], lastCopyResult());
        }
        connector.stop();
    }

    private static int lastCopyResult() {
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans from the newest, so after several cases the value is the one this case sent; 0
        // when no such broadcast exists, which matches no expected result.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (COPY_RESULT.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("fota_result", 0);
            }
        }
        return 0;
    }
}
