/*
 * Round-trips custom pace setters through PaceSetterDB across two connections, keyed by uuid.
 */
package com.samsung.accessory.beansmgr.health.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaceSetterDBTest {

    /** Custom pace setters outlive the connection, a uuid is stored once and a delete removes only its rows. */
    @Test
    public void customPacersRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        // Opened with true here; the second connection calls setWritable(true) before it deletes.
        PaceSetterDB db = PaceSetterDB.newConnect(context, true);
        db.addPacer("a", "{\"datauuid\":\"a\"}");
        db.addPacer("b", "{\"datauuid\":\"b\"}");
        // A second add under uuid "a" keeps the first JSON, so the count stays 2.
        db.addPacer("a", "{\"datauuid\":\"a\",\"name\":\"again\"}");
        db.disconnect();

        db = PaceSetterDB.newConnect(context);
        assertEquals(2, db.getCount());
        assertEquals("{\"datauuid\":\"a\"}", db.getPacerData(0));
        assertEquals("{\"datauuid\":\"b\"}", db.getPacerData(1));
        // An index past the last row gives null.
        assertNull(db.getPacerData(2));

        db.setWritable(true);
        // Only "a" goes, and "b" moves up to index 0.
        db.deleteParser("a");
        assertEquals(1, db.getCount());
        assertEquals("{\"datauuid\":\"b\"}", db.getPacerData(0));
        db.disconnect();
    }
}
