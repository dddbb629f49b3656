package com.samsung.accessory.beansmgr.activity.music;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.samsung.accessory.beansmgr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The music tab bars are design-library TabLayouts, which refuse a theme that is not AppCompat;
 * the app's theme is a framework one, so each tab bar carries its own theme in the layout.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLayoutsTest {

    @Test
    public void pickerTabBarInflatesUnderTheAppTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View picker = LayoutInflater.from(activity).inflate(R.layout.activity_music_picker, null);

        assertTrue(picker.findViewById(R.id.tab_layout) instanceof TabLayout);
        assertTrue(picker.findViewById(R.id.view_pager) instanceof ViewPager);
    }
}
