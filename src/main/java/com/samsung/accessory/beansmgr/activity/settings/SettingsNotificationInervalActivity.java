/*
 * Lets the user pick how often audio guidance notifications fire, from seven choices: three
 * distances shown in km or miles depending on the profile unit, three minute intervals and one
 * hour. The chosen list position is stored as the interval preference and sent to the remote
 * service together with a 4-bit information mask, which is built once from the stored information
 * flags. oldSelect tracks the current choice for both row rendering and the click handler.
 * mPreSelection keeps the value read at view creation, so onDestroy can send usage logging only
 * when the choice changed.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.health.utils.SHealthSharedpreferences;

public class SettingsNotificationInervalActivity extends SettingsBaseFragment {

    private static final String TAG = "Beans_SettingsNotificationInervalActivity";
    private LinearLayout mAudioGuideIntervalDesc;
    ListView mListView;
    /**
     * Position of the currently selected interval; the adapter checks only this row, and clicks
     * are compared against it.
     */
    int oldSelect;
    /**
     * Interval position as loaded when the view was created, compared with oldSelect on destroy.
     */
    int mPreSelection;
    /**
     * Bitmask of the first four information flags, with bit j set when flag j is on; it is built
     * once in onActivityCreated and reused on every click.
     */
    byte mNotInfo = 0;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.interval_setting);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_list, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        mAudioGuideIntervalDesc = (LinearLayout) getView().findViewById(R.id.guide_description_layout);
        mAudioGuideIntervalDesc.setFocusable(true);
        // Both fields start from the stored interval preference, which is used directly as a list
        // position.
        oldSelect = Util.getAudioGuideNotiIntervalPrefs(getActivity());
        mPreSelection = Util.getAudioGuideNotiIntervalPrefs(getActivity());
        boolean[] infoData = Util.getAudioGuideNotiInfoPrefs(getActivity());
        mNotInfo = 0;
        // Example: flags {true, false, true, true} give 1 + 4 + 8 = 13; only the first four flags
        // count, so the array must hold at least four entries.
        for (int j = 0; j < 4; j++) {
            if (infoData[j]) {
                mNotInfo += (1 << j);
            } else {
                mNotInfo += (0 << j);
            }
            SLog.d(TAG, " notInfo : " + mNotInfo);
        }

        ((TextView) getView().findViewById(R.id.guide_description_tv)).setText(R.string.guide_interval_desc);
        mListView = (ListView) getView().findViewById(R.id.guide_feature_lv);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        String[] featureList = new String[7];
        // A unit value of 0, which is also the default passed here, selects kilometres; any other
        // value selects miles.
        if (SHealthSharedpreferences.loadProfileDistanceUnit(getActivity(), 0) == 0) {
            featureList[0] = getString(R.string.interval_km, "0.5");
            featureList[1] = getString(R.string.interval_km, "1");
            featureList[2] = getString(R.string.interval_km, "5");
        } else {
            featureList[0] = getString(R.string.interval_mi, "0.5");
            featureList[1] = getString(R.string.interval_mi, "1");
            featureList[2] = getString(R.string.interval_mi, "5");

        }

        // Entries 3 to 6 are time intervals and do not depend on the distance unit.
        featureList[3] = getString(R.string.interval_mins, 5);
        featureList[4] = getString(R.string.interval_mins, 10);
        featureList[5] = getString(R.string.interval_mins, 30);
        featureList[6] = getString(R.string.interval_hour);

        // Each row's radio button is set from oldSelect on every bind, so a recycled view never
        // keeps a stale check.
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_settings_radio, R.id.single_settings_list_title, featureList) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                areAllItemsEnabled();
                View view = super.getView(position, convertView, parent);
                Drawable mRadioButtonDrawable = getActivity().getResources().getDrawable(R.drawable.manager_radio_btn_los);
                mRadioButtonDrawable.clearColorFilter();
                ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setButtonDrawable(mRadioButtonDrawable);
                ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setEnabled(true);
                if (position == oldSelect) {
                    ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setChecked(false);
                }
                return view;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Clicking the row that is already selected changes nothing and sends nothing to
                // the service.
                if (oldSelect == position) {
                    return;
                }
                // Child views are indexed from the first visible row; an off-screen row is refreshed by the adapter
                View oldView = parent.getChildAt(oldSelect - parent.getFirstVisiblePosition());
                // oldView is null when the previous row is scrolled off screen; getView redraws
                // that row unchecked later, because oldSelect changes below.
                if (oldView != null) {
                    ((RadioButton) oldView.findViewById(R.id.single_settings_list_radiobutton)).setChecked(false);
                }
                ((RadioButton) view.findViewById(R.id.single_settings_list_radiobutton)).setChecked(true);
                // The preference is saved before the service call, so it holds the new position
                // even when the service is absent or the call fails.
                Util.setAudioGuideNotiIntervalPrefs(getActivity(), position);
                oldSelect = position;
                // With no remote service, the choice is only stored locally.
                if (getRemoteService() != null) {
                    try {
                        // Sends the stored interval position with the mask computed at view
                        // creation, so any change to the information flags made after that is not
                        // included.
                        getRemoteService().setAudioGuide(true, Util.getAudioGuideNotiIntervalPrefs(getActivity()), mNotInfo);
                        SLog.d(TAG, " interval/info: " + Util.getAudioGuideNotiIntervalPrefs(getActivity()) + "/" + mNotInfo);
                    } catch (RemoteException e) {
                        Toast.makeText(getActivity(), "mRemoteService != null", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sends two logging events only when the final choice differs from the one loaded at view
     * creation; picking another row and then the original one sends nothing.
     */
    private void sendGSIMLoggingData() {
        // GSIM Feature Logging
        if (mPreSelection != oldSelect) {
            new GsimLoggerUtil.Builder("EC06G").buildAndSend();
            new GsimLoggerUtil.Builder("EC15G").setExtra(GsimFeatureList.AUDIO_GUIDANCE_MENU[1]).buildAndSend();
        }
    }

    @Override
    public void onDestroy() {
        // Logging runs at destroy, so it reports the net change over the fragment's life.
        sendGSIMLoggingData();
        super.onDestroy();
    }

}
