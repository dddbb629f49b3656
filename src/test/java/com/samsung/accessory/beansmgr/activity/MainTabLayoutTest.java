/*
 * Inflates the main screen's layouts inside a bare FragmentActivity and checks that each view id
 * the screen code looks up is present and has the type that code expects. The single test runs in
 * a fixed order: content view, action bar, Info tab list, its cards, the tip cards, then the
 * Settings rows, and it passes each batch of ids to assertViews. The activity, its inflater, the
 * pager and the card list are shared down the test, and later inflations use the pager and list as
 * parents. The Settings rows are searched for only after their layout has been added to the pager,
 * because they are looked up through the window.
 */
package com.samsung.accessory.beansmgr.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.widget.CustomLinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's layouts as MainTabActivity builds them, under the app's theme: its content
 * view, the action bar that ActionBarHelper.createActionBar inflates, the Info tab's card list
 * with its cards and the Settings tab's rows, each id looked up with the type the code casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabLayoutTest {

    /**
     * For each id, looks the view up under root and fails with the id's resource entry name if it
     * is absent. It then fails if the view is not an instance of type, naming the actual class.
     * Because isInstance is used, subclasses pass, so a Button satisfies a TextView check. An
     * empty id list checks nothing.
     */
    private static void assertViews(View root, Class<?> type, int... ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            assertNotNull(root.getResources().getResourceEntryName(id), view);
            assertTrue(root.getResources().getResourceEntryName(id) + " is " + view.getClass().getName(),
                    type.isInstance(view));
        }
    }

    @Test
    public void mainScreenHoldsEveryViewTheCodeLooksUp() {
        // setup drives the activity through create, start and resume, so it has a live window
        // whose decor view can hold the content set below.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Inflating through the activity's context applies its theme, so themed attributes in the
        // layouts resolve as they do on the device.
        LayoutInflater inflater = LayoutInflater.from(activity);

        // MainTabActivity.onCreate and init_layout
        activity.setContentView(inflater.inflate(R.layout.activity_tab_main, null));
        // The generic findViewById casts on assignment, so a tab_layout of another type would
        // throw ClassCastException here.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.addTab(tabs.newTab().setText(R.string.main_tab_info));
        // Checks run against the decor view, which contains the content view set just above.
        assertViews(activity.getWindow().getDecorView(), LinearLayout.class, R.id.main_layout, R.id.main_connection_layout);
        assertViews(activity.getWindow().getDecorView(), ViewPager.class, R.id.pager);
        // content_frame is only required to be a ViewGroup, so any container type passes.
        assertViews(activity.getWindow().getDecorView(), ViewGroup.class, R.id.content_frame);
        assertViews(activity.getWindow().getDecorView(), TextView.class, R.id.connection_txt);
        assertViews(activity.getWindow().getDecorView(), Button.class, R.id.connection_btn);
        ProgressBar progress = activity.findViewById(R.id.connect_progressbar);
        // Fails with a NullPointerException rather than an assertion if the progress bar id is
        // missing.
        assertNotNull(progress.getIndeterminateDrawable());

        // ActionBarHelper.createActionBar and the margin and logo code that casts layout params
        View bar = inflater.inflate(R.layout.custom_actionbar, null);
        // The bar is inflated with no parent, but each child's layout params still come from its
        // own parent in the layout, so the params checks below are meaningful.
        assertViews(bar, RelativeLayout.class, R.id.ly_action_bar_button);
        assertViews(bar, LinearLayout.class, R.id.ly_action_btn_holder, R.id.ly_action_switch_holder,
                R.id.layout_drawer, R.id.all_checkbox_layout);
        assertViews(bar, ImageView.class, R.id.action_up_button, R.id.tvActionTitleImg);
        assertViews(bar, TextView.class, R.id.tvActionTitle, R.id.check_count_txt);
        assertViews(bar, Spinner.class, R.id.pluginListSpinner);
        assertViews(bar, CheckBox.class, R.id.all_checkbox);
        assertViews(bar, View.class, R.id.action_bar_divider);
        // The title's params type shows it sits directly inside a LinearLayout, and the image sits
        // directly inside a RelativeLayout, which matches the casts made on them.
        assertTrue(bar.findViewById(R.id.tvActionTitle).getLayoutParams() instanceof LinearLayout.LayoutParams);
        assertTrue(bar.findViewById(R.id.tvActionTitleImg).getLayoutParams() instanceof RelativeLayout.LayoutParams);

        // InfoTabFragment.onCreateView and each card's createViewHolder
        ViewGroup pager = activity.findViewById(R.id.pager);
        // Passing the pager as parent with attachToRoot false gives the root params from the pager
        // without adding it.
        View info = inflater.inflate(R.layout.activity_tab_info, pager, false);
        assertViews(info, RecyclerView.class, R.id.recyclerView);
        // The root itself must carry the recyclerView id. findViewById on a view returns the view
        // when its own id matches, so the cast holds only in that case.
        RecyclerView list = (RecyclerView) info;
        // The layout manager must be set before cards are inflated with list as parent, because
        // RecyclerView cannot generate layout params without one and throws IllegalStateException.
        list.setLayoutManager(new CustomLinearLayoutManager(activity, 1, false));
        View card = inflater.inflate(R.layout.card_view_earbud, list, false);
        assertViews(card, CardView.class, R.id.earbud_card_view);
        assertViews(card, TextView.class, R.id.device_info_txt, R.id.main_device_left_text,
                R.id.main_device_right_text, R.id.earbud_card_touchpad_text);
        assertViews(card, ImageView.class, R.id.main_device_left_img, R.id.main_device_right_img,
                R.id.main_device_left_img_disconnected, R.id.main_device_right_img_disconnected,
                R.id.main_battery_left_img, R.id.main_battery_right_img, R.id.main_connetion_img);
        assertViews(card, LinearLayout.class, R.id.main_device_layout);
        assertViews(card, Button.class, R.id.earbud_card_button, R.id.earbud_card_touchpad_button);
        // EarbudCard dims the exercise marks' drawables before any image is set on them.
        assertNotNull(((ImageView) card.findViewById(R.id.workout_left_img)).getDrawable());
        assertNotNull(((ImageView) card.findViewById(R.id.workout_right_img)).getDrawable());

        // card is reused for each card layout, and every check after an inflation applies only to
        // that card.
        card = inflater.inflate(R.layout.card_view_volume, list, false);
        assertViews(card, CardView.class, R.id.volume_card_view);
        assertViews(card, TextView.class, R.id.volume_card_name, R.id.eq_text, R.id.am_text);
        assertViews(card, ImageView.class, R.id.main_volume_img, R.id.eq_icon_img, R.id.am_icon_img,
                R.id.eq_btn_img, R.id.am_btn_img);
        assertViews(card, SeekBar.class, R.id.main_connect_volume_progressbar);
        assertViews(card, LinearLayout.class, R.id.main_volume_img_layout, R.id.main_volume_layout,
                R.id.sound_part_layout, R.id.eq_btn_layout, R.id.am_btn_layout);
        // eq_btn_layout_holder and sound_viewpager are checked only as broad types, so their
        // concrete classes may change as long as they still match.
        assertViews(card, View.class, R.id.eq_btn_layout_holder);
        assertViews(card, FrameLayout.class, R.id.sound_viewpager);
        assertViews(card, RelativeLayout.class, R.id.dial_view_container);
        // VolumeCard.setBottomMargin casts these params.
        assertTrue(card.findViewById(R.id.main_volume_layout).getLayoutParams() instanceof LinearLayout.LayoutParams);

        card = inflater.inflate(R.layout.card_view_health, list, false);
        assertViews(card, CardView.class, R.id.health_card_view);
        assertViews(card, TextView.class, R.id.health_card_name, R.id.exercise_type_txt, R.id.exercise_time_txt,
                R.id.exercise_pacer_title_txt, R.id.health_time_data_txt, R.id.health_distance_data_txt,
                R.id.health_calories_data_txt, R.id.health_card_body_txt, R.id.home_health_card_button);
        assertViews(card, ImageView.class, R.id.health_card_img);
        assertViews(card, LinearLayout.class, R.id.exercise_card_image_data_layout, R.id.home_health_card_data_layout,
                R.id.home_health_card_text_layout, R.id.health_data_part2_layout, R.id.health_card_txtbody_layout);
        // This data layout's params must be LinearLayout.LayoutParams, so its parent must stay a
        // LinearLayout.
        assertTrue(card.findViewById(R.id.home_health_card_data_layout).getLayoutParams() instanceof LinearLayout.LayoutParams);

        card = inflater.inflate(R.layout.card_view_music, list, false);
        assertViews(card, CardView.class, R.id.music_card_view);
        assertViews(card, TextView.class, R.id.music_card_name, R.id.music_card_text1, R.id.music_card_text2,
                R.id.music_card_nodata_text);
        assertViews(card, ImageView.class, R.id.music_card_img, R.id.music_card_play_animation, R.id.shuffle_img,
                R.id.favorites_img, R.id.list_img);
        assertViews(card, LinearLayout.class, R.id.music_card_top_content_layout, R.id.icon_layout,
                R.id.shuffle_layout, R.id.favorites_layout, R.id.list_layout);
        assertViews(card, RelativeLayout.class, R.id.music_card_data_layout, R.id.music_card_nodata_layout);
        assertViews(card, Button.class, R.id.music_card_button);
        assertViews(card, View.class, R.id.music_card_divider);
        // The favorites mark must have a drawable from the layout itself.
        assertNotNull(((ImageView) card.findViewById(R.id.favorites_img)).getDrawable());

        card = inflater.inflate(R.layout.card_view_play_music_from, list, false);
        assertViews(card, CardView.class, R.id.play_music_from_card_view);
        assertViews(card, TextView.class, R.id.card_name_txt, R.id.left_phone_txt, R.id.right_gear_txt);
        assertViews(card, LinearLayout.class, R.id.content_area, R.id.left_phone_layout, R.id.right_gear_layout);
        assertViews(card, ImageView.class, R.id.left_phone_img, R.id.right_gear_img);
        // The phone image must likewise declare its drawable in the layout.
        assertNotNull(((ImageView) card.findViewById(R.id.left_phone_img)).getDrawable());

        // The tip cards: card view, close mark, title and text, button
        int[][] tipCards = {
                {R.layout.card_view_tip, R.id.tip_card_view, R.id.tips_card_cancel_btn, R.id.tips_card_button,
                        R.id.tips_card_name, R.id.tips_card_description},
                {R.layout.card_view_sw_update, R.id.swupdate_card_view, R.id.sw_update_card_cancel_btn,
                        R.id.sw_update_card_button, R.id.sw_update_card_description},
                {R.layout.card_view_sync_track, R.id.sync_track_card_view, R.id.sync_track_card_cancel_btn,
                        R.id.sync_track_card_button, R.id.sync_track_card_name, R.id.sync_track_card_description},
                {R.layout.card_view_transfer_track, R.id.transfer_track_card_view, R.id.transfer_track_card_cancel_btn,
                        R.id.transfer_track_card_button, R.id.transfer_track_card_name, R.id.transfer_track_card_description},
                {R.layout.card_view_clean_earwax, R.id.clean_earwax_card_view, R.id.clean_earwax_card_cancel_btn,
                        R.id.clean_earwax_card_button, R.id.clean_earwax_card_name, R.id.clean_earwax_card_description},
                {R.layout.card_view_changing_playlists, R.id.changing_playlists_card_view,
                        R.id.changing_playlists_card_cancel_btn, R.id.changing_playlists_card_button,
                        R.id.changing_playlists_card_name},
        };
        // Each row holds the layout, then the card view, close ImageView and Button ids, then one
        // or more TextView ids. copyOfRange from index 4 takes whatever remains: a six-entry row
        // yields two text ids, while the sw_update and changing_playlists rows have five entries
        // and yield one.
        for (int[] tip : tipCards) {
            card = inflater.inflate(tip[0], list, false);
            assertViews(card, CardView.class, tip[1]);
            assertViews(card, ImageView.class, tip[2]);
            assertViews(card, Button.class, tip[3]);
            assertViews(card, TextView.class, java.util.Arrays.copyOfRange(tip, 4, tip.length));
        }

        // SettingsTabFragment.init finds its rows through the activity once the tab is shown.
        pager.addView(inflater.inflate(R.layout.activity_tab_settings, pager, false));
        // The pager lives inside the decor view, so the added Settings layout can be searched from
        // here just as the fragment searches through the activity.
        View root = activity.getWindow().getDecorView();
        // Each name is spliced into ids such as menu_list_music_layout and
        // menu_list_music_sub_txt, so it must match the resource names exactly as spelled.
        String[] rows = {"music", "notification", "exercise", "ambient_sound", "touchpad", "menu_readout",
                "voice_lanaguage", "app_version"};
        // Each of the eight rows must have a RelativeLayout container, an ImageView icon and both
        // a main and a sub TextView.
        for (String row : rows) {
            assertViews(root, RelativeLayout.class, id(activity, "menu_list_" + row + "_layout"));
            assertViews(root, ImageView.class, id(activity, "menu_list_" + row + "_icon"));
            assertViews(root, TextView.class, id(activity, "menu_list_" + row + "_main_txt"),
                    id(activity, "menu_list_" + row + "_sub_txt"));
        }
        // These two rows do not follow the pattern above: find my gear has one text, and the about
        // layout is checked only as a View, with its icon and the badge text required separately.
        assertViews(root, RelativeLayout.class, R.id.menu_list_find_my_gear_layout);
        assertViews(root, ImageView.class, R.id.menu_list_find_my_gear_icon, R.id.menu_list_about_gear_icon);
        assertViews(root, TextView.class, R.id.menu_list_find_my_gear_txt, R.id.badge_notification);
        assertViews(root, View.class, R.id.menu_list_about_gear_layout);
    }

    /**
     * Resolves an id by name at run time. getIdentifier returns 0 for an unknown name, and 0 has
     * no entry name, so a misspelled row fails while assertViews builds its message rather than
     * with a clear assertion.
     */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
