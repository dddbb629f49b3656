/*
 * Pairs emulated earbuds, connects the app, agrees to the licence and opens the pace setter list,
 * then taps the select button on the list's second row. Once the earbuds' paceSetterId matches the
 * chosen setter, the test compares that setter's id, element count, first element id and name with
 * what the earbuds hold. It then checks the row's name and detail texts against the setter.
 */
package com.samsung.accessory.beansmgr.activity.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.health.structure.PaceElementInfo;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import earbuds.Earbuds;

/** Exercise coaching, opened as its settings row does, after the user has agreed to the licence. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSelectPaceSetterActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;

    /** The pace setter chosen on the list is the one the earbuds coach by. */
    @Test
    public void chosenPaceSetterGoesToTheEarbuds() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        Activity screen = HostStartTest.open(SettingsSelectPaceSetterActivity.class);
        ListView list = screen.findViewById(R.id.pace_setter_list);
        // Position 1 and child 1 are the same row only while the list is scrolled to its top, so
        // the item read here is the one whose button is tapped.
        PaceSetterInfo chosen = (PaceSetterInfo) list.getItemAtPosition(1);
        list.getChildAt(1).findViewById(R.id.pace_select_button).performClick();
        HostStartTest.run(3000, () -> earbuds.paceSetterId == chosen.getInfoId());

        assertEquals(chosen.getInfoId(), earbuds.paceSetterId);
        assertEquals(chosen.getPaceElement().size(), earbuds.paceSetterElements.length);
        // getPaceElement is read as a list of PaceElementInfo, and only the first element's id is
        // checked against the earbuds' array.
        assertEquals(((PaceElementInfo) chosen.getPaceElement().get(0)).getInfoId(), earbuds.paceSetterElements[0]);
        assertEquals(chosen.getName(), earbuds.paceSetterName);
        assertEquals(chosen.getName(), ((TextView) list.getChildAt(1).findViewById(R.id.pace_setter_info_name)).getText().toString());
        // Its detail tells its length in minutes.
        String detail = ((TextView) list.getChildAt(1).findViewById(R.id.pace_setter_detail_desc)).getText().toString();
        // The detail is passed as the failure message, so a mismatch prints the whole text.
        // getDuration() / 60 is the minute count the text must begin with.
        assertTrue(detail, detail.startsWith("A " + chosen.getDuration() / 60 + "-minute workout"));
    }
}
