package com.samsung.accessory.beansmgr.activity.cards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.HostStartTest;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.peppermint.PepperMintManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Promotion content unpacked into the app's folder, as downloads leave it, is read by
 * PepperMintManager when the Info tab opens and paged on its card, with a dot a page; a tap opens
 * its link. When one expires, the end of the next download leaves one page and no dots.
 */
@RunWith(RobolectricTestRunner.class)
public class PpmtCardTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedPromotionShowsOnTheInfoTabAndOpensItsLink() throws Exception {
        unpack("1600000000000", "6", "Old ear tips");
        unpack("1700000000000", "7", "New ear tips");
        HostStartTest.start();
        HostStartTest.agreeToLicence();
        MainTabActivity screen = HostStartTest.finishSetupWizard();
        HostStartTest.run(5000, () -> screen.findViewById(R.id.content_title) != null);
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.pagesContainer)).getChildCount());

        // The older one expires; what the download does once its content is unpacked.
        app.getSharedPreferences("ppmt_pref", Context.MODE_PRIVATE).edit().putString("1600000000000", "1").commit();
        PepperMintManager.setPpmtContentList(app, "7");
        HostStartTest.run(5000, () -> ((ViewGroup) screen.findViewById(R.id.pagesContainer)).getChildCount() == 0);

        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.pagesContainer)).getChildCount());
        assertEquals("New ear tips", ((TextView) screen.findViewById(R.id.content_title)).getText().toString());
        assertEquals("Three sizes", ((TextView) screen.findViewById(R.id.content_text)).getText().toString());
        // The downloaded picture replaces the placeholder, stretched to its frame.
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) screen.findViewById(R.id.ppmt_image)).getScaleType());

        screen.findViewById(R.id.text_box_layout).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/tips7", browser.getDataString());
    }

    /** ppmt_contents/<download time>/<type>/txt/text.txt and img/bigPicture*, as unzipped. */
    private void unpack(String time, String id, String title) throws IOException {
        File content = new File(app.getFilesDir(), "ppmt_contents/" + time + "/" + PepperMintManager.TYPE_NOTI_IMAGE_ONLY);
        new File(content, "txt").mkdirs();
        new File(content, "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(content, "txt/text.txt"))) {
            out.write(("{\"id\":\"" + id + "\",\"en_US\":{\"contentTitle\":\"" + title + "\",\"contentText\":\"Three sizes\","
                    + "\"ticker\":\"Tips\",\"action\":[{\"type\":\"url\",\"url\":\"https://example.com/tips" + id + "\"}]}}")
                    .getBytes("UTF-8"));
        }
        writePicture(new File(content, "img/bigPicture.png"));
    }

    private static void writePicture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
