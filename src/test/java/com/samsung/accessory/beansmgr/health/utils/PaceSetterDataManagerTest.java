/*
 * Checks that a custom pace setter stored through PaceSetterDB is read back by
 * PaceSetterDataManager as a PaceSetterInfo with all its elements, and that the packaged presets
 * load for each gender. The first test adds the row on one connection, opened with the extra true
 * flag, and disconnects. It then reads the row on a fresh connection, so the record really passes
 * through the database. Robolectric supplies the application context that the database, the
 * resources and the asset reads need.
 */
package com.samsung.accessory.beansmgr.health.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.health.structure.PaceElementInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PaceSetterDataManagerTest {

    /** A custom pace setter stored from the health app comes back as the record sent to the earbuds. */
    @Test
    public void storedCustomPacerBecomesRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONArray elements = new JSONArray();
        // Phase n gets id 900+n, time 300n, speed 6+n and distance 500.5n, so phase 3 gives 903,
        // 900, 9 and 1501.5, the values asserted for the last element below.
        for (int phase = 1; phase <= 3; phase++) {
            elements.put(new JSONObject().put("id", 900 + phase).put("paceInfoId", 90000001)
                    .put("activity_type", 1002).put("time", 300 * phase).put("phase", phase)
                    .put("speed", 6 + phase).put("distance", 500.5 * phase));
        }
        // pace_element holds the elements as JSON text rather than a nested array, so the reader
        // must parse that string itself.
        JSONObject row = new JSONObject().put("datauuid", "pace-1").put("name", "Mine").put("gender", "F")
                .put("distance", 3003.0).put("duration", 1800).put("grade", 2).put("level", 3)
                .put("pace_type", 1).put("pace_goal_type", 2).put("info_id", 900000001)
                .put("activity_type", 1002).put("pace_element", elements.toString());
        PaceSetterDB db = PaceSetterDB.newConnect(context, true);
        db.addPacer("pace-1", row.toString());
        db.disconnect();

        db = PaceSetterDB.newConnect(context);
        // getPacerData(0) returns the first stored row as JSON text, which is parsed again before
        // it is handed to the manager.
        PaceSetterInfo info = new PaceSetterDataManager(context).getCustomPacerData(new JSONObject(db.getPacerData(0)));
        db.disconnect();

        // A custom pace setter is expected to carry index -1, while each preset's index must map
        // to a title in the second test.
        assertEquals(-1, info.getIndex());
        assertEquals("pace-1", info.getUuid());
        assertEquals("Mine", info.getName());
        assertEquals(3003f, info.getDistance(), 0);
        assertEquals(1800, info.getDuration());
        assertEquals(2, info.getpaceGoalType());
        // 3003 m in 30 minutes is 6 km/h, which the list describes to a woman as a short fast run.
        assertEquals(R.string.description_preset_18, ConvertUtil.convertCustomDesc(
                ConvertUtil.convertGender(info.getGender()), info.getDuration(), info.getDistance()));
        // The info_id 900000001 must not be taken for a preset id.
        assertFalse(PaceSetterDataManager.isPresetData(info.getInfoId()));
        assertEquals(3, info.getPaceElement().size());
        PaceElementInfo last = info.getPaceElement().get(2);
        assertEquals(903, last.getInfoId());
        assertEquals(90000001, last.getPaceInfoId());
        assertEquals(1002, last.getActivityType());
        assertEquals(9f, last.getSpeed(), 0);
        assertEquals(3, last.getPhase());
        // The element's time field comes back as its duration: 300 × 3 = 900; its distance is
        // 500.5 × 3 = 1501.5.
        assertEquals(900, last.getDuration());
        assertEquals(1501.5f, last.getDistance(), 0);

        // A row missing a key keeps the fields after it unset.
        PaceSetterInfo broken = new PaceSetterDataManager(context)
                .getCustomPacerData(new JSONObject().put("datauuid", "x").put("name", "y"));
        // The call must not throw although nearly every key is absent; gender and the element list
        // are expected to stay null.
        assertNull(broken.getGender());
        assertNull(broken.getPaceElement());
    }

    /** The packaged preset asset gives 10 presets a gender, in grade order, each one shown and sent whole. */
    @Test
    public void presetsComeFromAsset() throws Exception {
        PaceSetterDataManager manager = new PaceSetterDataManager(RuntimeEnvironment.getApplication());
        // Genders 1 and 2 are the codes that ConvertUtil.convertGender must give back for each
        // preset's gender.
        for (int gender = 1; gender <= 2; gender++) {
            ArrayList<PaceSetterInfo> presets = manager.getPresetPacerData(gender);
            assertEquals(10, presets.size());
            // Starting at 0 lets the first preset pass, and each later grade must be at least the
            // one before, so the list is in non-decreasing grade order.
            int grade = 0;
            for (PaceSetterInfo info : presets) {
                assertEquals(gender, ConvertUtil.convertGender(info.getGender()));
                assertTrue(PaceSetterDataManager.isPresetData(info.getInfoId()));
                assertNotEquals(0, ConvertUtil.convertTitle(info.getIndex()));
                assertNotEquals(0, ConvertUtil.convertGrade(info.getGrade()));
                assertTrue(grade <= info.getGrade());
                grade = info.getGrade();
                // Each preset must hold exactly as many elements as its pace type calls for.
                assertEquals(ConvertUtil.getElementCnt(info.getPaceType()), info.getPaceElement().size());
            }
        }
    }
}
