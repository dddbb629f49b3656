package com.samsung.accessory.beansmgr.activity.cards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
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
 * Promotion content unpacked into the app's folder, as a download leaves it, is read by
 * PepperMintManager and paged on the open Info tab's card; a tap opens its link. No push reaches
 * the app here, so the test lays the content down and makes the call that ends a download.
 */
@RunWith(RobolectricTestRunner.class)
public class PpmtCardTest {
    @ClassRule
    public static final ExternalResource REAL_SERVICES = HostStartTest.REAL_SERVICES;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedPromotionShowsOnTheInfoTabAndOpensItsLink() throws Exception {
        HostStartTest.start();
        HostStartTest.agreeToLicence();
        MainTabActivity screen = HostStartTest.finishSetupWizard();

        // ppmt_contents/<download time>/<type>/txt/text.txt and img/bigPicture*, as unzipped.
        File content = new File(app.getFilesDir(), "ppmt_contents/1700000000000/" + PepperMintManager.TYPE_NOTI_IMAGE_ONLY);
        new File(content, "txt").mkdirs();
        new File(content, "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(content, "txt/text.txt"))) {
            out.write(("{\"id\":\"7\",\"en_US\":{\"contentTitle\":\"New ear tips\",\"contentText\":\"Three sizes\","
                    + "\"ticker\":\"Tips\",\"action\":[{\"type\":\"url\",\"url\":\"https://example.com/tips\"}]}}")
                    .getBytes("UTF-8"));
        }
        writePicture(new File(content, "img/bigPicture.png"));
        // What the download does once the content is unpacked.
        PepperMintManager.setPpmtContentList(app, "7");
        HostStartTest.run(5000, () -> screen.findViewById(R.id.content_title) != null);

        assertEquals("New ear tips", ((TextView) screen.findViewById(R.id.content_title)).getText().toString());
        assertEquals("Three sizes", ((TextView) screen.findViewById(R.id.content_text)).getText().toString());
        // The downloaded picture replaces the placeholder, stretched to its frame.
        assertEquals(ImageView.ScaleType.FIT_XY, ((ImageView) screen.findViewById(R.id.ppmt_image)).getScaleType());

        screen.findViewById(R.id.text_box_layout).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/tips", browser.getDataString());
    }

    private static void writePicture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
