/*
 * Static helpers for the music screens' Android UI. They cover recursive walks over view trees
 * (enabling, radio-row clicks, finding an ActionMenuView, building spoken descriptions), TabLayout
 * tweaks, alpha fades, dp/sp conversion, toasts, activity starts and retrying file deletion.
 * Fade-in and fade-out share one view tag, KEY_ANIMATION, so each can tell which fade is running
 * on a view. The dp/sp conversions and the speech check read ApplicationClass.getContext(), so it
 * must be set before they are called. The tab helpers expect the TabLayout's first child to be its
 * tab strip, and they match classes by the text of toString().
 */
package com.samsung.accessory.beansmgr.activity.music.framework;

import android.animation.Animator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ActionMenuView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;

import java.io.File;
import java.util.List;

public class MusicFwUiUtil {
    private static final String TAG = "Beans_" + MusicFwUiUtil.class.getSimpleName();
    public static final float ALPHA_DIM   = 0.4f;
    public static final float ALPHA_CLEAR = 1.0f;


    /**
     * Sets the flag on the view first, then depth-first on every descendant, so the whole subtree
     * ends up in the same state whatever each view had before.
     */
    public static void setEnabledWithChildren(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setEnabledWithChildren(viewGroup.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Builds the view's on-screen rectangle and tests a point given in the same screen coordinates
     * as getLocationOnScreen. Rect.contains includes the left and top edges but not the right and
     * bottom ones: a 50x40 view at (100, 200) gives (100, 200, 150, 240), so (149, 239) is inside
     * and (150, 239) is not.
     */
    public static boolean isInViewBounds(View view, int rawX, int rawY) {
        int[]       location = new int[2];
        view.getLocationOnScreen(location);
        Rect        rect = new Rect(location[0], location[1], (location[0] + view.getWidth()), (location[1] + view.getHeight()));
        return rect.contains(rawX, rawY);
    }

    /**
     * Makes the parent of the first radio button found clickable, so a click anywhere
     * on that row checks the radio button in its enclosing RadioGroup.
     *
     * @param viewGroup
     */
    public static void setRadioCheckerListener(ViewGroup viewGroup) {
        // In each group the scan stops at its first direct RadioButton child, but ViewGroup
        // children before it are searched, and the caller's loop goes on after the recursive call
        // returns. So several rows can get the listener, while children after the radio in the
        // same group are not searched.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof RadioButton) {
                ((View) v.getParent()).setOnClickListener(sRadioCheckListener);
                break;
            } else if (v instanceof ViewGroup) {
                setRadioCheckerListener((ViewGroup) v);
            }
        }
    }

    /**
     * Receives the row as the clicked view, takes its first direct RadioButton child and checks it
     * through the nearest RadioGroup ancestor, so the group still keeps a single selection.
     * Nothing happens if the row has no direct RadioButton or no RadioGroup lies above it.
     */
    private static final View.OnClickListener sRadioCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View parent) {
            RadioButton rb = null;
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child instanceof RadioButton) {
                        rb = (RadioButton) child;
                        break;
                    }
                }
            }
            if (rb != null) {
                // Starts above the row and stops at the nearest RadioGroup; check() works by id,
                // so the radio button needs an id to be selected this way.
                for (ViewParent pp = parent.getParent(); pp != null; pp = pp.getParent()) {
                    if (pp instanceof RadioGroup) {
                        RadioGroup rg = (RadioGroup) pp;
                        rg.check(rb.getId());
                        break;
                    }
                }
            }
        }
    };

    /**
     * Returns the first fragment, in the fragment manager's list order, for which isVisible()
     * holds, skipping null entries; returns null when none is visible or the list itself is null.
     */
    public static Fragment getVisibleFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public static void sendAudioIntent(Context context, File file) {
        Log.d(TAG, "sendAudioIntent() : " + file.getName());
        Intent   intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        Log.d(TAG, "sendAudioIntent() : " + uri.toString());
        intent.setDataAndType(uri, "audio/*");
        context.startActivity(intent);
    }

    /**
     * Returns the tab view at position inside the strip, or null with an error log when the
     * TabLayout's first child or the child at position does not look like the expected class.
     * Classes are matched by the text of toString(), which starts with the class name, instead of
     * by instanceof. position must be below the strip's child count, because getChildAt then
     * returns null and toString() throws.
     */
    public static View getTabView(TabLayout tabLayout, int position) {
        View childView = tabLayout.getChildAt(0);
        if (childView.toString().contains("SlidingTabStrip") && childView instanceof ViewGroup) {
            ViewGroup tabStrip = (ViewGroup) childView;
            View      tabView  = tabStrip.getChildAt(position);
            if (tabView.toString().contains("TabView")) {
                return tabView;
            } else {
                Log.e(TAG, "getTabView() : not instance of TabView");
            }
        } else {
            Log.e(TAG, "getTabView() : not instance of SlidingTabStrip");
        }
        return null;
    }

    /**
     * Enables or disables each tab and all its children through setEnabledWithChildren, using the
     * same toString() class-name check as getTabView. Children that fail the check are logged and
     * left unchanged, and the TabLayout itself keeps its own state.
     */
    public static void setEnabledTabLayout(TabLayout tabLayout, boolean enabled) {
        View childView = tabLayout.getChildAt(0);
        if (childView.toString().contains("SlidingTabStrip") && childView instanceof ViewGroup) {
            ViewGroup tabStrip = (ViewGroup) childView;
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                if (tabView.toString().contains("TabView")) {
                    setEnabledWithChildren(tabView, enabled);
                } else {
                    Log.w(TAG, "setEnabledTabLayout() : child " + i + " is not a TabView");
                }
            }
        } else {
            Log.e(TAG, "setEnabledTabLayout() : not instance of SlidingTabStrip");
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is a Service, which has no task of its own
     * to start the activity in. Any other context is passed through unchanged, and the flags
     * already on the intent are kept.
     */
    public static void startActivity(Context context, Intent intent) {
        Log.d(TAG, "startActivity() : " + intent);
        if (context instanceof Service) {
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Marks every position from 0 to the adapter's item count as changed, so each bound row
     * rebinds; the RecyclerView must already have an adapter.
     */
    public static void updateRecyclerView(RecyclerView recyclerView) {
        Log.d(TAG, "updateRecyclerView() : " + recyclerView);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    /**
     * Toast for long time message
     *
     * @param context
     * @param text
     */
    public static void showToastLong(Context context, String text) {
        Log.i(TAG, "Toast : \"" + text + "\"");
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Toast for short time message
     *
     * @param context
     * @param text
     */
    public static void showToastShort(Context context, String text) {
        Log.i(TAG, "Toast : \"" + text + "\"");
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caps the effective font scale at 1.2 by rescaling the view's current pixel size. With
     * fontScale 1.5 and a 30px text size it sets 30 / 1.5 * 1.2 = 24px, while scales of 1.2 or
     * less leave the size alone. Each call works from the current size, so a second call on the
     * same view shrinks it again, to 19.2px here.
     */
    public static void setMaxFontScale(TextView textView) {
        Log.d(TAG, "setMaxFontScale() : " + textView);
        if (textView != null) {
            Context context   = textView.getContext();
            float   fontScale = context.getResources().getConfiguration().fontScale;
            if (fontScale > 1.2f) {
                Log.d(TAG, "setMaxFontScale() : limit to " + "MAX_FONT_SCALE");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * 1.2f);
            }
        } else {
            Log.e(TAG, "setMaxFontScale() : textView == null");
        }
    }

    /**
     * Replaces each tab's content with the view_tab_custom layout and applies the font-scale cap
     * to that layout's android.R.id.text1 TextView. The title is read before setCustomView and set
     * again after it, so the tab keeps its text in the new view. A null TabLayout is ignored.
     */
    public static void applyCustomTabView(TabLayout tabLayout) {
        Log.d(TAG, "applyCustomTabView() : " + tabLayout);
        if (tabLayout != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab        = tabLayout.getTabAt(i);
                CharSequence  title      = tab.getText();
                tab.setCustomView(R.layout.view_tab_custom);
                TextView      tabTextView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                MusicFwUiUtil.setMaxFontScale(tabTextView);
                tab.setText(title);
            }
        }
    }

    /**
     * Searches the whole window from the decor view's root and returns the first ActionMenuView
     * found depth-first, or null.
     */
    public static ActionMenuView findActionMenuView(Activity activity) {
        Log.d(TAG, "findActionMenuView() : " + activity);
        ActionMenuView result = null;
        View           rootView      = activity.getWindow().getDecorView().getRootView();
        if (rootView != null) {
            result = _findActionMenuView(rootView);
        } else {
            Log.e(TAG, "findActionMenuView() : rootView == null");
        }
        Log.d(TAG, "findActionMenuView() : result=" + result);
        return result;
    }

    /**
     * Pre-order depth-first search: a view is checked before its children, and children are
     * visited in index order, so the first match in that order is returned.
     */
    private static ActionMenuView _findActionMenuView(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View           child    = viewGroup.getChildAt(i);
                ActionMenuView ret      = _findActionMenuView(child);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Moves the activity's ActionMenuView back to y = 0 in its parent, and only from Lollipop on.
     * The work is posted to a Handler on the calling thread's looper, so the caller must be on a
     * thread with a Looper, normally the main thread. The lookup runs after the current message,
     * by which time the activity may be gone, hence the isDestroyed() check.
     */
    public static void removeActionMenuViewTopMargin(final Activity activity) {
        Log.d(TAG, "removeActionMenuViewTopMargin() : " + activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "removeActionMenuViewTopMargin() : run()");
                    if (!activity.isDestroyed()) {
                        ActionMenuView actionMenuView  = MusicFwUiUtil.findActionMenuView(activity);
                        if (actionMenuView != null) {
                            if (actionMenuView.getY() != 0) {
                                // setY changes translationY so the view's drawn top lands at 0;
                                // its layout position is untouched.
                                actionMenuView.setY(0);
                            }
                        } else {
                            Log.e(TAG, "actionMenuView == null");
                        }
                    } else {
                        Log.w(TAG, "activity.isDestroyed() == true");
                    }
                }
            });
        }
    }

    public static void selectTabLayoutItem(TabLayout tabLayout, int index) {
        Log.d(TAG, "selectTabLayoutItem() : " + tabLayout + ", index=" + index);
        // getTabAt returns null for an index outside the tabs, and select() then throws, so index
        // must be in range.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        tab.select();
    }

    /**
     * Always writes an error log under the given tag; in debug mode, and only when an application
     * context is set, it also shows the message as a short toast headed by a fixed label.
     */
    public static void LogE(String tag, String info) {
        if (ApplicationClass.getContext() != null && ApplicationClass.DEBUG_MODE) {
            Toast.makeText(ApplicationClass.getContext(), "[Beans_MusicFwUiUtil]\n" + info, Toast.LENGTH_SHORT).show();
        }
        Log.e(tag, info);
    }

    /**
     * Deletes a regular file with up to three attempts, sleeping 10 ms after each failure, so a
     * file that never goes blocks the caller for about 30 ms. A null file, a missing file or a
     * directory returns false with no attempt, and every false result is logged.
     */
    public static boolean deleteFile(File file) {
        boolean result = false;
        if (file != null && file.exists() && file.isFile()) {
            for (int i = 0; i < 3; i++) {
                if (file.delete()) {
                    result = true;
                    break;
                } else {
                    sleep(10);
                }
            }
        }
        if (result == false) {
            Log.e(TAG, "Failed to delete a file : " + file);
        }
        return result;
    }

    /**
     * Deletes the directory's files and subdirectories first, recursively, because File.delete
     * only removes an empty directory. It then tries the directory itself up to three times, 10 ms
     * apart. Child results are not checked, but any child left behind makes the final delete fail.
     * A null listFiles() result, as on an I/O error, returns false with no attempt.
     */
    public static boolean deleteDir(File dir) {
        boolean result = false;
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDir(file);
                    } else if (file.isFile()) {
                        deleteFile(file);
                    }
                }
                for (int i = 0; i < 3; i++) {
                    if (dir.delete()) {
                        result = true;
                        break;
                    } else {
                        sleep(10);
                    }
                }
            }
        }
        if (result == false) {
            Log.e(TAG, "Failed to delete a dir : " + dir);
        }
        return result;
    }

    /**
     * Blocks the calling thread; an interrupt ends the sleep early and is only printed, and the
     * thread's interrupt status is left cleared.
     */
    static public  void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same rectangle as isInViewBounds: left and top from getLocationOnScreen, right
     * and bottom from the current width and height.
     */
    public static Rect getViewScreenRect(View view) {
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        return new Rect(position[0], position[1], position[0] + view.getWidth(), position[1] + view.getHeight());
    }


    // View tag key marking which fade animation is currently running
    private static final int    KEY_ANIMATION = "key_animation".hashCode();

    /**
     * Fades the view to alpha 0 after the delay and then makes it INVISIBLE, so it keeps its
     * layout space. A call made while a fade-out is running returns at once; anything else running
     * on the view, such as a fade-in, is cancelled first. The tag is set only when the animation
     * starts, so a call during the start delay still cancels and restarts it.
     */
    public static void fadeOutView(final View view, long delay, long duration) {
        if ("fade_out".equals(view.getTag(KEY_ANIMATION))) {
            return;
        }
        view.animate().cancel();
        view.animate().setStartDelay(delay).setDuration(duration).alpha(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setTag(KEY_ANIMATION, "fade_out");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTag(KEY_ANIMATION, null);
                // Hides the view only if alpha really reached 0; an animation that ends short of 0
                // leaves the view visible.
                if (view.getAlpha() == 0f) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fades the view to alpha 1 from whatever alpha it has, after the delay. Nothing happens if
     * the view is already VISIBLE at full alpha or a fade-in is running; otherwise a running
     * fade-out is cancelled first.
     */
    public static void fadeInView(final View view, long delay, long duration) {
        if (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f) {
            return;
        }
        if ("fade_in".equals(view.getTag(KEY_ANIMATION))) {
            return;
        }
        view.animate().cancel();
        view.animate().setStartDelay(delay).setDuration(duration).alpha(1f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setTag(KEY_ANIMATION, "fade_in");
                // The view becomes VISIBLE only when the animation starts, so after a fade-out it
                // stays INVISIBLE through the delay and then rises from its current alpha.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTag(KEY_ANIMATION, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // utilities
    //////////////////////////////////////////////////////////////////////////////////////////

    public static float DP_TO_PX(float dp) {
        // Multiplies dp by the display density: 16 dp at density 2.0 gives 32 px, using the
        // application context's metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ApplicationClass.getContext().getResources().getDisplayMetrics());
    }

    public static float SP_TO_PX(float sp) {
        // sp uses scaledDensity, which includes the user's font scale: 16 sp at density 2.0 and
        // font scale 1.5 gives 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ApplicationClass.getContext().getResources().getDisplayMetrics());
    }


    /**
     * Sets the view's content description to the text of all its TextView and RadioButton
     * descendants, joined with ", " in depth-first order. For a row holding a TextView "Volume"
     * and an unchecked RadioButton "High", the result is "Volume, High, ", then the
     * tts_radio_button string, ", " and the tts_not_selected string. It is a snapshot, so later
     * text or check changes need another call.
     */
    public static void autoContentDescription(View view) {
        StringBuffer buf = new StringBuffer();
        createContentDescription(view, buf);
        view.setContentDescription(buf);
    }

    private static void createContentDescription(View view, StringBuffer buf) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                createContentDescription(viewGroup.getChildAt(i), buf);
            }
        } else if (view instanceof RadioButton) {
            RadioButton radio = (RadioButton) view;
            if (buf.length() > 0) {
                buf.append(", ");
            }
            // An empty label is skipped together with its separator, so the text goes straight to
            // the radio-button string.
            if (radio.getText().length() > 0) {
                buf.append(radio.getText());
                buf.append(", ");
            }
            buf.append(view.getContext().getString(R.string.tts_radio_button));
            buf.append(", ");
            if (radio.isChecked()) {
                buf.append(view.getContext().getString(R.string.tts_selected));
            } else {
                buf.append(view.getContext().getString(R.string.tts_not_selected));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (buf.length() > 0) {
                buf.append(", ");
            }
            buf.append(textView.getText());
        }
    }


    /**
     * The view must already have LayoutParams; setLayoutParams then requests a new layout. height
     * may be a pixel size or a constant such as MATCH_PARENT.
     */
    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }


    /**
     * Starts an activity named by its fully qualified class name, loaded by reflection. A null
     * argument only logs, and an unknown name prints the stack trace and starts nothing.
     */
    public static void directStartActivity(Activity activity, String targetActivityName) {
        if (activity == null || targetActivityName == null) {
            Log.e(TAG, "activity == null || targetActivityName == null");
            return;
        }
        Class clazz = null;
        try {
            clazz = Class.forName(targetActivityName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "directStartActivity() : " + targetActivityName + " / " + clazz + " from " + activity);
        if (clazz != null) {
            activity.startActivity(new Intent(activity, clazz));
        }
    }


    public static final String EXTRA_DIRECT_START_ACTIVITY = "DIRECT_START_ACTIVITY";


    /**
     * Returns true when some installed activity resolves the RECOGNIZE_SPEECH intent, meaning
     * speech input can be launched; the application context must be set.
     */
    public static boolean checkRecognizeSpeechSupport() {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        boolean result = intent.resolveActivity(ApplicationClass.getContext().getPackageManager()) != null;
        Log.d(TAG, "checkRecognizeSpeechSupport() : " + result);
        return result;
    }
}
