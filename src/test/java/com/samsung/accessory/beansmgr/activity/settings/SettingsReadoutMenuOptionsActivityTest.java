package com.samsung.accessory.beansmgr.activity.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import earbuds.Earbuds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsReadoutMenuOptionsActivityTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;

    /**
     * The read-out rows show in the order the earbuds hold; dragging the first of them onto
     * the third sends the new order to the earbuds: voice command goes to place 2, the two rows
     * between move up.
     */
    @Test
    public void draggingARowSendsTheNewOrderToTheEarbuds() throws Exception {
        Earbuds earbuds = HostStartTest.pairEarbuds();
        HostStartTest.startConnected(earbuds);
        HostStartTest.agreeToLicence();
        MainTabActivity main = HostStartTest.finishSetupWizard();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        HostStartTest.run(3000, () -> main.findViewById(R.id.menu_list_menu_readout_layout).isEnabled());
        main.findViewById(R.id.menu_list_menu_readout_layout).performClick();
        HostStartTest.run(5000, () -> HostStartTest.screen() != main);

        ChangeOrderListView list = HostStartTest.screen().findViewById(R.id.menu_readout_list);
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

        // Places of voice command, workout status, start workout, ambient sound, touchpad lock.
        int[] expected = {2, 1, 0, 3, 4};
        HostStartTest.run(5000, () -> Arrays.equals(expected, earbuds.readOutOrder));
        assertArrayEquals(expected, earbuds.readOutOrder);
    }
}
