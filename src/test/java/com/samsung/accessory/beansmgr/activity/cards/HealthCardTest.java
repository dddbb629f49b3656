/*
 * Installs a package with a launcher activity into Robolectric's package manager, then runs the
 * app connected to paired earbuds through the licence and setup. It scrolls the Info tab's card
 * list to its end and taps the button it finds by its text. The shared HostStartTest.UNOPENED list
 * collects intents. Its size, taken before the tap, marks the index where the tap's intent will
 * land, and that intent must name the installed launcher activity.
 */
package com.samsung.accessory.beansmgr.activity.cards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The Info tab's health card, with the health app installed on the phone at the version the app asks for. */
@RunWith(RobolectricTestRunner.class)
public class HealthCardTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private static final String HEALTH = "com.sec.android.app.shealth";

    /** "Open the health app" opens the health app's screen, which the phone shows in place of the app's. */
    @Test
    public void openTheHealthAppOpensItsScreen() throws Exception {
        PackageInfo health = new PackageInfo();
        health.packageName = HEALTH;
        health.setLongVersionCode(5000000);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(health);
        ComponentName launcher = new ComponentName(HEALTH, HEALTH + ".Launcher");
        // Registering the activity alone is not enough: a MAIN intent in the LAUNCHER category
        // resolves to it in the shadow package manager only through the matching filter added
        // next.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        HostStartTest.startConnected(HostStartTest.pairEarbuds());
        HostStartTest.agreeToLicence();
        // The user scrolls the Info tab down to its last card.
        RecyclerView cards = HostStartTest.finishSetupWizard().findViewById(R.id.recyclerView);
        // A RecyclerView only has views for the positions it has laid out, so the last card's
        // button cannot be found until the list is scrolled to it.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        HostStartTest.run(5000, () -> button(cards) != null);

        // If two intents were already listed, for example, the tap's intent is expected at index
        // 2.
        int unopened = HostStartTest.UNOPENED.size();
        button(cards).performClick();
        HostStartTest.run(3000, () -> HostStartTest.UNOPENED.size() > unopened);
        assertEquals(launcher, HostStartTest.UNOPENED.get(unopened).getComponent());
    }

    /**
     * Searches depth-first, in child order, for the first TextView whose text is exactly the
     * label. A view that is not a ViewGroup ends the loop at once, and null means nothing matched.
     */
    private static View button(View view) {
        if (view instanceof TextView && "Open the health app".equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
