/*
 * Shows a list of pace setters, plus a tip card that can be dismissed and that leads to a health
 * app, inside a settings fragment. onActivityCreated finds views in the host activity's layout,
 * sets the tip card text by region and binds a PaceSetterAdapter that calls back into
 * onListBtnClick when a row's button is pressed. onResume asks the remote service to request data
 * from the health app and then refreshes the adapter. Picking a row saves the choice, forwards its
 * position to the remote service and closes the host activity. When the health app is missing or
 * unusable, isDataConnected either opens an app store page for it or shows a no-network dialog,
 * and onDestroy shares that dialog's reference so it can dismiss it.
 */
package com.samsung.accessory.beansmgr.activity.exercise;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.GsimFeatureList;
import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.health.structure.PaceSetterInfo;
import com.samsung.accessory.beansmgr.health.utils.PaceSetterDataManager;
import com.samsung.accessory.beansmgr.util.CustomDialog;

import java.util.ArrayList;

/**
 * The fragment is its own list-button listener, so the adapter is built with this fragment as its
 * callback target.
 */
public class SettingsSelectPaceSetterActivity extends SettingsBaseFragment implements PaceSetterAdapter.ListBtnClickListener {
    private static final String TAG = "SettingsSelectPaceSetterActivity";

    private ListView mPaceSetterListView = null;
    private PaceSetterAdapter mPSAdaper = null;
    private Context mContext = null;

    private TextView mTipCardDesc;
    private RelativeLayout mTipCardLayout;
    private ImageView mTipCardCancelBtn;
    private Button mGoToSamsungHealth;
    private static ArrayList<PaceSetterInfo> mPaceSetterData; // static
    /**
     * Set only when the no-network dialog is built, and cleared after dismissal by the OK handler
     * or by onDestroy, so null here means no dialog is pending.
     */
    public CustomDialog mNetworkDisconnedDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_settings_exercise_select_pace_setter, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through getActivity() rather than the inflated view, which works
        // here because onActivityCreated runs after the fragment's view is attached to the host.
        mTipCardDesc = (TextView) getActivity().findViewById(R.id.tips_card_description);
        mTipCardLayout = (RelativeLayout) getActivity().findViewById(R.id.tips_card_layout);
        mTipCardCancelBtn = (ImageView) getActivity().findViewById(R.id.tips_card_cancel_btn);
        mGoToSamsungHealth = (Button) getActivity().findViewById(R.id.tips_card_button);

        if (Utilities.isJapanModel()) {
            mTipCardDesc.setText(R.string.exercise_tips_desc_jpn);
            mGoToSamsungHealth.setText(R.string.exercise_tips_go_shealth_jpn);
        } else {
            mTipCardDesc.setText(R.string.exercise_tips_desc);
            mGoToSamsungHealth.setText(R.string.exercise_tips_go_shealth);
        }

        // On tablets the tip card is always hidden; on other devices it stays hidden once the user
        // has dismissed it, as recorded by the cancel button handler below.
        if (Utilities.isTablet()) {
            mTipCardLayout.setVisibility(View.GONE);
        } else {
            if (Util.getSelectedCancel(getActivity())) {
                mTipCardLayout.setVisibility(View.GONE);
            } else {
                mTipCardLayout.setVisibility(View.VISIBLE);
            }
        }

        // onResume and the click handlers rely on mContext being set here to the host activity
        // before they run.
        mContext = getActivity();
        mPSAdaper = new PaceSetterAdapter(this, mContext);
        mPaceSetterListView = (ListView)getActivity().findViewById(R.id.pace_setter_list);
        mPaceSetterListView.setAdapter(mPSAdaper);

        // The adapter is filled once here; onResume calls addSetterItem again and then notifies
        // the list. The loop below only logs the contents.
        mPSAdaper.addSetterItem();
        SLog.d(TAG, TAG + " getCount::" + mPSAdaper.getCount());
        for (int i = 0; i < mPSAdaper.getCount(); i++) {
            SLog.d(TAG, TAG + " i::" + i+"::"+mPSAdaper.getItem(i));
        }
        mTipCardCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel flag is persisted first, so the tablet and cancel check above keeps
                // the card hidden on later visits.
                Util.setSelectedCancel(getActivity(), true);
                mTipCardLayout.setVisibility(View.GONE);
                new GsimLoggerUtil.Builder("EC14G").setExtra(GsimFeatureList.PACE_SETTER_TIPS_BUTTON[0]).buildAndSend();
            }
        });

        mGoToSamsungHealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks must pass for the app to launch directly; otherwise the user is sent
                // to a store or shown the offline dialog. A null launch intent is skipped without
                // any message.
                if (Util.IsInstalledSHealthPackage(getActivity()) && Util.isAvailableShealthVersion(getActivity())) {
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.shealth");
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                } else {
                    isDataConnected();
                }

                // The tips button event is logged whether or not the app was launched.
                new GsimLoggerUtil.Builder("EC14G").setExtra(GsimFeatureList.PACE_SETTER_TIPS_BUTTON[1]).buildAndSend();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");

        // The request goes out only when the health app is installed at a usable version and the
        // remote service is available. A RemoteException is printed, and the list is still
        // refreshed afterwards.
        if(Util.IsInstalledSHealthPackage(mContext) && Util.isAvailableShealthVersion(mContext) && getRemoteService() != null){
            try {
                getRemoteService().sendRequestDataToSHealth();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // notifyDataSetChanged redraws the list after the adapter reloads its items.
        mPSAdaper.addSetterItem();
        mPSAdaper.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the fragment's host window.
        if (mNetworkDisconnedDialog != null && mNetworkDisconnedDialog.isShowing()) {
            mNetworkDisconnedDialog.dismiss();
            mNetworkDisconnedDialog = null;
        }
    }

    @Override
    protected void customizeActionBar() {
        // This is a hook from SettingsBaseFragment; it only sets the bar title.
        mActionBarHelper.setActionBarTitle(R.string.select_pace_setter);
    }

    @Override
    public void onListBtnClick(int position) {
        // The choice is saved locally before it is sent, so it is stored even if the remote
        // service is null or the call throws. The host activity finishes in every case.
        PaceSetterDataManager.saveSelectedPaceInfo(mContext, position, mPSAdaper.getItem(position));
        if (getRemoteService() != null) {
            try {
                getRemoteService().sendSelectedPacerData(position);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        getActivity().finish();
    }

    private void isDataConnected() {

        // These are indices returned by Util.getTargetAppStorePkg(), and each one maps to one
        // store package in the switch below.
        final int GO_TO_SAMSUNGAPPS = 0;
        final int GO_TO_GOOGLE_PLAYSTORE = 1;
        final int GO_TO_360APPS = 2;
        final int GO_TO_BAIDUAPPS = 3;
        final int GO_TO_QQAPPS = 4;

        Log.i(TAG, "isDataConnected()::" + Util.getConnectivityStatus());

        // A non-negative connectivity status leads to the store route; a negative one shows the
        // no-network dialog.
        if (Util.getConnectivityStatus() >= 0) {
            Intent innerBrowserIntent = new Intent(Intent.ACTION_VIEW);
            // Together, NEW_TASK and CLEAR_TASK start the store in its own task and clear any task
            // it already had.
            innerBrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            int appStoreIndex = Util.getTargetAppStorePkg();

            Log.d(TAG, "getTargetAppStorePkg() : " + appStoreIndex);

            switch (appStoreIndex) {
                case GO_TO_SAMSUNGAPPS:
                    // The first store is opened by an explicit component, with extras naming the
                    // health package. The others use a market details URI, limited by setPackage
                    // to one store app.
                    innerBrowserIntent.setComponent(new ComponentName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main"));
                    innerBrowserIntent.setPackage("com.sec.android.app.samsungapps");
                    innerBrowserIntent.putExtra("directcall", true);
                    innerBrowserIntent.putExtra("CallerType", 1);
                    innerBrowserIntent.putExtra("GUID", "com.sec.android.app.shealth");
                    break;
                case GO_TO_GOOGLE_PLAYSTORE:
                    innerBrowserIntent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    innerBrowserIntent.setPackage("com.android.vending");
                    break;
                case GO_TO_360APPS:
                    innerBrowserIntent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    innerBrowserIntent.setPackage("com.qihoo.appstore");
                    break;
                case GO_TO_BAIDUAPPS:
                    innerBrowserIntent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    innerBrowserIntent.setPackage("com.baidu.appsearch");
                    break;
                case GO_TO_QQAPPS:
                    innerBrowserIntent.setData(Uri.parse("market://details?id=com.sec.android.app.shealth"));
                    innerBrowserIntent.setPackage("com.tencent.android.qqdownloader");
                    break;
                default:
                    // An index outside 0 to 4, for example 7, lands here and only shows a toast.
                    Toast.makeText(mContext, "No Supported Stores .", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Only a non-negative index reaches startActivity. If the chosen store app is not
            // installed, ActivityNotFoundException is thrown and only logged.
            if (appStoreIndex >= 0) {
                try {
                    mContext.startActivity(innerBrowserIntent);
                } catch (ActivityNotFoundException ae) {
                    Log.d(TAG, "ActivityNotFoundException: " + ae);
                }
            }
        } else {
            mNetworkDisconnedDialog = new CustomDialog(mContext, 11);
            mNetworkDisconnedDialog.setTitleText(mContext.getString(R.string.no_network_connect));
            // The message text differs for the China model, while the title is the same for all
            // models.
            if (!Utilities.isChinaModel()) {
                mNetworkDisconnedDialog.setMessageText(mContext.getString(R.string.no_network_connect_description));
            } else {
                mNetworkDisconnedDialog.setMessageText(mContext.getString(R.string.no_network_connect_description_chn));
            }
            // handleMessage ignores the message content: any message posted to this handler closes
            // the dialog and clears the shared reference.
            mNetworkDisconnedDialog.setOkHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (mNetworkDisconnedDialog != null && mNetworkDisconnedDialog.isShowing()) {
                        mNetworkDisconnedDialog.dismiss();
                        mNetworkDisconnedDialog = null;
                    }
                }
            });
            mNetworkDisconnedDialog.show();
        }
    }
}
