/*
 * Lets the user toggle which kinds of information audio guidance announces, shown as a checklist
 * built from a string array resource. saveData holds the current flags, indexed by row. Each click
 * toggles one flag, stores the whole array, rebuilds a 4-bit mask from the first four flags, and
 * sends it to the remote service with the interval read when the view was created. If the service
 * call fails, the toggle is undone in the array, the checkbox and the stored preference.
 * mPreSelection holds the flags read at creation, so onDestroy can send one logging event if any
 * of the first four changed.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;

public class SettingsNotificationInformationActivity extends SettingsBaseFragment {

    private static final String TAG = "Beans_SettingsNotificationInformationActivity";
    private LinearLayout mAudioGuideInfoDesc;
    ListView mListView;
    private CheckBox mAudioGuideInfoDistance;
    private CheckBox mAudioGuideInfoDuration;
    /**
     * Flags read in onCreate, compared with saveData on destroy.
     */
    boolean[] mPreSelection;
    /**
     * Current flags, one per list row; the adapter, the click handler and the logging all index
     * into it, so it needs at least as many entries as there are rows, and at least four.
     */
    boolean[] saveData;
    /**
     * Interval position read in onActivityCreated and sent unchanged with every flag change.
     */
    private int mNotiInterval = 0;

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.guide_information);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both arrays are loaded here, before any view exists, so getView can read saveData as
        // soon as the adapter is set.
        mPreSelection = Util.getAudioGuideNotiInfoPrefs(ApplicationClass.getContext());
        saveData = Util.getAudioGuideNotiInfoPrefs(ApplicationClass.getContext());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_list, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        mAudioGuideInfoDesc = (LinearLayout) getView().findViewById(R.id.guide_description_layout);
        mAudioGuideInfoDesc.setFocusable(true);

        ((TextView) getView().findViewById(R.id.guide_description_tv)).setText(R.string.guide_information_desc);

        mNotiInterval = Util.getAudioGuideNotiIntervalPrefs(getActivity());
        mListView = (ListView) getView().findViewById(R.id.guide_feature_lv);
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_settings_check, R.id.single_settings_list_title, getResources().getStringArray(R.array.notificiation_information)) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The checkbox is set from saveData on every bind, so recycled views show the
                // right state.
                if (saveData[position]) {
                    ((CheckBox) view.findViewById(R.id.single_settings_list_checkbox)).setChecked(true);
                } else {
                    ((CheckBox) view.findViewById(R.id.single_settings_list_checkbox)).setChecked(false);
                }

                view.setEnabled(isEnabled(position));
                // Rows 0 and 1 get a spoken description that names them as a selected, dimmed
                // button, matching their disabled state.
                if(position == 0 || position == 1) {
                    String contentDes = getActivity().getResources().getString(R.string.tb_button) 
                            + ", " + getActivity().getResources().getString(R.string.tb_selected)
                            + ", " + getActivity().getResources().getString(R.string.tb_dimmed)
                            + ", " + (String)mListView.getItemAtPosition(position);
                    view.setContentDescription(contentDes);
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Rows 0 and 1 are always reported as disabled, so the list does not treat them as
                // selectable and their flags stay as loaded.
                if (position == 0 || position == 1) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // The checkbox's current state decides the new flag, and saveData follows it.
                if (((CheckBox) view.findViewById(R.id.single_settings_list_checkbox)).isChecked()) {
                    ((CheckBox) view.findViewById(R.id.single_settings_list_checkbox)).setChecked(false);
                    saveData[position] = false;
                } else {
                    ((CheckBox) view.findViewById(R.id.single_settings_list_checkbox)).setChecked(true);
                    saveData[position] = true;
                }

                // Stored before the service call; the catch below stores again after reverting.
                Util.setAudioGuideNotiInfoPrefs(getActivity(), saveData);
                boolean[] infoData = saveData;
                byte notInfo = 0;
                // Example: flags {true, true, false, true} give 1 + 2 + 8 = 11; flags past index 3
                // are stored but not sent.
                for (int j = 0; j < 4; j++) {
                    SLog.d(TAG, " [AUDIOGUIDENOTIiNFO : " + infoData[j]);
                    notInfo += (infoData[j]) ? (1 << j) : (0 << j);
                    SLog.d(TAG, " notInfo : " + notInfo);
                }
                // With no remote service, the change is kept locally and is not reverted.
                if (getRemoteService() != null) {
                    try {
                        getRemoteService().setAudioGuide(true, mNotiInterval, notInfo);
                        SLog.d(TAG, " interval/info: " + mNotiInterval + "/" + notInfo);
                    } catch (RemoteException e) {
                        // Undoes the toggle so the flag, checkbox and stored preference match
                        // their state before this click.
                        saveData[position] = !saveData[position];
                        ((CheckBox) view.findViewById(R.id.single_settings_list_checkbox)).setChecked(saveData[position]);
                        Util.setAudioGuideNotiInfoPrefs(getActivity(), saveData);
                        Log.e(TAG, "setAudioGuide failed, selection reverted");
                        e.printStackTrace();
                    }
                }
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    private void sendGSIMLoggingData() {
        // GSIM Feature Logging
        boolean sendLogging = false;
        // Only the first four flags are compared, and the loop stops at the first difference,
        // since one event is sent however many flags changed.
        for (int i = 0; i < 4; i++) {
            Log.d(TAG, "mPreSelection[" + i + "]: " + mPreSelection[i] + " , saveData[" + i + "]: " + saveData[i]);
            if (mPreSelection[i] != saveData[i]) {
                sendLogging = true;
                break;
            }
        }
        if (sendLogging) {
            new GsimLoggerUtil.Builder("EC15G").setExtra(GsimFeatureList.AUDIO_GUIDANCE_MENU[2]).buildAndSend();
        }
    }

    @Override
    public void onDestroy() {
        sendGSIMLoggingData();
        super.onDestroy();
    }

}
