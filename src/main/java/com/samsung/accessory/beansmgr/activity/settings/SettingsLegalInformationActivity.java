/*
 * Shows the legal information settings screen, with two rows that each open a pop-up holding
 * either the end-user licence text or the open source notice. The device locale is read in
 * onCreate, and both texts are built in onCreateView before the rows get their click handlers in
 * onStart, so the pop-up only ever shows strings that are already loaded. The notice is read from
 * an app asset through a locale-based path lookup and then decoded as UTF-8. The licence text is
 * joined from numbered string resources. One dialog field is shared, so a second tap cannot stack
 * pop-ups.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beansmgr.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class SettingsLegalInformationActivity extends SettingsBaseFragment {

    public static final String TAG = "Beans_SettingsLegalInformation";

    /**
     * Selectors passed to alertDialogForConfirmation. They are constant expressions, so the switch
     * there can use them as case labels.
     */
    private final int EULA = 0;
    private final int OPEN_SOURCE = 1;
    private StringBuffer strGearEULA;
    private String strGearOpenSource;
    private static final String OPEN_SOURCE_PATH = "OpenSourceAnnouncement_BeansMgr_1.0_reindentation.txt";
    AlertDialog dialog;
    /**
     * Captured in onCreate and read by getFilePath. It must be set before onCreateView runs, which
     * the fragment lifecycle guarantees.
     */
    private Locale locale = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save language
        locale = getResources().getConfiguration().locale;
        Log.d(TAG, "locale : " + locale.getLanguage());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView()");

        // If the asset is missing or unreadable, getStringFromAsset yields an empty string, so the
        // pop-up opens blank rather than failing.
        strGearOpenSource = getStringFromAsset(getActivity(), getFilePath(OPEN_SOURCE_PATH));
        prepareEULAString();

        return inflater.inflate(R.layout.activity_settings_legal_information, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The rows are found through the activity's view tree. This works only after onCreateView
        // has attached the fragment layout. Each onStart replaces the previous listener instead of
        // adding another.
        getActivity().findViewById(R.id.open_source_licenses_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogForConfirmation(OPEN_SOURCE);

                // GSIM Logger data upload.
                new GsimLoggerUtil.Builder("ST12G")
                        .setExtra(GsimFeatureList.LEGAL_INFORMATION_MENU[1])
                        .buildAndSend();
            }
        });

        getActivity().findViewById(R.id.samsung_legal_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogForConfirmation(EULA);

                // GSIM Logger data upload.
                new GsimLoggerUtil.Builder("ST12G")
                        .setExtra(GsimFeatureList.LEGAL_INFORMATION_MENU[0])
                        .buildAndSend();

            }
        });
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.Legal_information);
    }

    protected void alertDialogForConfirmation(final int type) {
        Log.d(TAG, "alertDialogForConfirmation()::" + type);

        // A pop-up that is already visible turns away every further tap, whichever row it came
        // from.
        if ((dialog != null) && dialog.isShowing()) {
            return;
        } else {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.activity_privacypolicy_popup, null);
            final TextView textView = (TextView) view.findViewById(R.id.privacypolicy_popup_text);
            TextView alertTitle = (TextView) view.findViewById(R.id.popup_title_text);
            // Any type other than the two constants leaves the title and body as the layout
            // defines them.
            switch (type) {
                case EULA:
                    alertTitle.setText(getString(R.string.settings_samsung_legal));
                    textView.setText(strGearEULA);
                    break;
                case OPEN_SOURCE:
                    alertTitle.setText(getString(R.string.Opensource));
                    textView.setText(strGearOpenSource);
                    break;
            }

            // make the textview scrollable
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            // Linkify web URLs
            textView.setAutoLinkMask(Linkify.WEB_URLS);
            textView.setClickable(true);

            // Create a AlertDialog.Builder class.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view);
            dialog = builder.create();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            final Button cancelButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            cancelButton.setVisibility(View.GONE);
            TextView okbutton = (TextView) view.findViewById(R.id.popup_ok_btn);
            TextView cancelbutton = (TextView) view.findViewById(R.id.popup_cancel_btn);
            cancelbutton.setVisibility(View.GONE);
            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();

                }
            });

            cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.cancel();

                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Back arrives as a down event and then an up event. The first one that has
                    // not been cancelled closes the dialog and is consumed, and any other key goes
                    // on to the default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!event.isCanceled()) {
                            dialogInterface.cancel();
                            return true;
                        }
                    }
                    return false;
                }
            });

        }
    }

    private void prepareEULAString() {
        Log.d(TAG, "prepareEULAString() - start");

        // The 28 parts are appended in numeric order with nothing between them, so any spacing or
        // line breaks must already be in the resources. The buffer is rebuilt on every
        // onCreateView.
        strGearEULA = new StringBuffer()
                .append(getString(R.string.eula_txt_01))
                .append(getString(R.string.eula_txt_02))
                .append(getString(R.string.eula_txt_03))
                .append(getString(R.string.eula_txt_04))
                .append(getString(R.string.eula_txt_05))
                .append(getString(R.string.eula_txt_06))
                .append(getString(R.string.eula_txt_07))
                .append(getString(R.string.eula_txt_08))
                .append(getString(R.string.eula_txt_09))
                .append(getString(R.string.eula_txt_10))
                .append(getString(R.string.eula_txt_11))
                .append(getString(R.string.eula_txt_12))
                .append(getString(R.string.eula_txt_13))
                .append(getString(R.string.eula_txt_14))
                .append(getString(R.string.eula_txt_15))
                .append(getString(R.string.eula_txt_16))
                .append(getString(R.string.eula_txt_17))
                .append(getString(R.string.eula_txt_18))
                .append(getString(R.string.eula_txt_19))
                .append(getString(R.string.eula_txt_20))
                .append(getString(R.string.eula_txt_21))
                .append(getString(R.string.eula_txt_22))
                .append(getString(R.string.eula_txt_23))
                .append(getString(R.string.eula_txt_24))
                .append(getString(R.string.eula_txt_25))
                .append(getString(R.string.eula_txt_26))
                .append(getString(R.string.eula_txt_27))
                .append(getString(R.string.eula_txt_28));

        Log.d(TAG, "prepareEULAString() - end");

    }

    /**
     * Tries up to three asset names and returns the first that opens. Each probe opens and closes
     * the asset only to test that it exists. For a pattern such as "Legal_%y%z.txt" and locale
     * fr_CA, the candidates are "Legal_fr_ca.txt", then "Legal_fr.txt", then "Legal_en.txt".
     */
    private String getFilePath(String strFilePath) {
        Log.d(TAG, "getFilePath():" + strFilePath);

        AssetManager assetManager = getActivity().getAssets();
        Log.d(TAG, "locale.getLanguage().toLowerCase()" + locale.getLanguage().toLowerCase());
        Log.d(TAG, "locale.getCountry().toLowerCase()" + locale.getCountry().toLowerCase());

        // An empty country still adds the underscore, so the same example with no country gives
        // "Legal_fr_.txt" as the first candidate.
        String filePath_1 = strFilePath.replace("%y", locale.getLanguage().toLowerCase()).replace("%z", "_" + locale.getCountry().toLowerCase());
        String filePath_3 = null;
        try {
            assetManager.open(filePath_1).close();
            filePath_3 = filePath_1;
        } catch (Exception e) {
            Log.d(TAG, "country is not using in file path");
            filePath_3 = null;
        }

        String filePath_2 = null;
        // The English fallback is returned without being probed, so it can name an asset that does
        // not exist. The reader then returns an empty string.
        String strDefaultPath = strFilePath.replace("%y", "en").replace("%z", "");

        if (filePath_3 != null)
            return filePath_3;

        filePath_3 = strFilePath.replace("%y", locale.getLanguage().toLowerCase()).replace("%z", "");
        try {
            assetManager.open(filePath_3).close();
            filePath_2 = filePath_3;
        } catch (Exception e) {
            Log.d(TAG, "country is not using in file path");
            filePath_2 = null;
        }

        if (filePath_2 != null)
            return filePath_2;
        else
            return strDefaultPath;
    }

    /**
     * Returns the whole asset decoded as UTF-8, or an empty string when opening or reading throws.
     * The stream is closed here even though convertStreamToString has already closed it.
     */
    public static String getStringFromAsset(final Context context, final String fileName) {
        final AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            return convertStreamToString(inputStream);
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        return "";
    }

    public static String convertStreamToString(final InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }

        String string = null;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int read;

        try {
            // Copies one byte per call until read returns -1 at end of stream. If an IOException
            // is thrown partway, the bytes copied so far are still decoded below.
            read = inputStream.read();
            while (read != -1) {
                baos.write(read);
                read = inputStream.read();
            }
        } catch (final IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        try {
            // The decoding is done on the whole byte array at once, so characters of several bytes
            // are never split. UTF-8 support is required on every Java platform, so this line
            // never throws the unsupported-encoding exception.
            string = baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (string == null) {
            try {
                string = baos.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return string;
    }

}
