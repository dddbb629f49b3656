package com.samsung.accessory.beansmgr.activity.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.SecondFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsReadoutMenuOptionsActivityTest {

    /**
     * Dragging the first of the four read-out rows onto the third saves, per feature, its new row:
     * feature 0 goes to row 2 and features 1 and 2 move up.
     */
    @Test
    public void draggingARowSavesTheNewOrder() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Util.setMenuReadoutEnablePrefs(context, true);
        Intent intent = new Intent(context, SecondFragmentActivity.class)
                .putExtra("class", SettingsReadoutMenuOptionsActivity.class.getName());
        SecondFragmentActivity activity = Robolectric.buildActivity(SecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ChangeOrderListView list = (ChangeOrderListView) activity.findViewById(R.id.menu_readout_list);
        View from = list.getChildAt(0);
        View to = list.getChildAt(2);
        float x = from.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from.getTop() + from.getHeight() / 2f, 0));
        // Held past a long press, which picks the row up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        long now = SystemClock.uptimeMillis();
        float toY = to.getTop() + to.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, toY, 0));

        // The screen saves on a thread of its own.
        int[] expected = {2, 0, 1, 3};
        for (int i = 0; i < 50 && !Arrays.equals(expected, Util.getMenuReadoutSubFeatureOrderPrefs(context)); i++) {
            Thread.sleep(100);
        }
        assertArrayEquals(expected, Util.getMenuReadoutSubFeatureOrderPrefs(context));
    }
}
