/*
 * A settings screen that lists nine voice-guide languages as single-choice radio rows, where a
 * row's list position is the language index. On creation it reads the stored index into oldSelect
 * and mPreSelectedLanguage, sends it to the remote service, and binds an adapter that checks
 * whichever row equals oldSelect. A click shows a spinner dialog that the timer handler closes
 * after one second, moves the check between visible rows, sends the new index to the remote
 * service and, if that call does not throw, saves it through Util. On destroy a logging event is
 * sent when the index differs from the one at entry, and any pending timer and dialog are cleared.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.samsung.accessory.beans.utils.GsimLoggerUtil;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.util.CustomDialog;

public class SettingsVoiceGuideLanguageActivity extends SettingsBaseFragment {
    private static final String TAG = "Beans_SettingsVoiceGuideLanguageActivity";
    private Context mContext;
    private CustomDialog mChangeLanguageDialog = null;
    private ListView mListView = null;
    /**
     * Index of the checked row, which is also the language index sent to the remote service and
     * saved through Util; getView reads it on every bind.
     */
    private int oldSelect = 0;
    /**
     * Posts the one-second dialog expiry; both onDestroy and closeProgressDialog remove every
     * callback it holds.
     */
    private Handler mProgressDialogExpiredTimer = new Handler();
    private ProgressDialog mProgressDialog = null;

    /**
     * Index at screen entry, kept unchanged so onDestroy can tell whether the user picked a
     * different language.
     */
    private int mPreSelectedLanguage;

    @Override
    public void onDestroy() {
        // Example: entry index 1 and final oldSelect 4 send the event; choosing 4 and then going
        // back to 1 sends nothing.
        if (mPreSelectedLanguage != oldSelect) {
            new GsimLoggerUtil.Builder("ST09G").buildAndSend();
        }
        // Drops a pending expiry runnable so it cannot run closeProgressDialog after this fragment
        // is gone.
        mProgressDialogExpiredTimer.removeCallbacksAndMessages(null);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.settings_voice_feedback_language);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_settings_list, container, false);
        return rootView;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mContext = getActivity();

        mListView = (ListView) getView().findViewById(R.id.guide_feature_lv);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The stored value is used directly as a list position, so it must stay within the nine
        // entries of select_Items.
        oldSelect = Util.getVoiceFeedbackLanguage(getActivity());
        mPreSelectedLanguage = oldSelect;
        Log.d(TAG ,"onActivityCreated()::oldSelect=" + oldSelect);

        // The current index is pushed to the remote service on every open, even before the user
        // changes anything.
        if(getRemoteService()!= null) {
            try {
                getRemoteService().setUpdateLanguage(oldSelect);
            } catch (RemoteException e) {
                Toast.makeText(getActivity(), "mRemoteService != null",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "mRemoteService is null");
        }

        // Array order defines the mapping from index to language; reordering it changes which
        // language every saved index names.
        final String[] select_Items = new String[] {
                getActivity().getString(R.string.german_language),
                getActivity().getString(R.string.english_language) +" ("+ getString(R.string.united_state) +")",
                getActivity().getString(R.string.spanish_language) +" ("+ getString(R.string.united_state) +")",
                getActivity().getString(R.string.french_language),
                getActivity().getString(R.string.italian_language),
                getActivity().getString(R.string.japanese_language) +" ("+ getString(R.string.japan) +")",
                getActivity().getString(R.string.korean_language) +" ("+ getString(R.string.korea) +")",
                getActivity().getString(R.string.russian_language) +" ("+ getString(R.string.russia) +")",
                getActivity().getString(R.string.chinese_language) +" ("+ getString(R.string.china) +")"
        };

        mListView.setAdapter(new ArrayAdapter<String>(getActivity(),	R.layout.item_settings_radio,R.id.single_settings_list_title,select_Items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                areAllItemsEnabled();
                View v = super.getView(position, convertView, parent);
                // Each bind looks up the radio drawable again, clears any color filter on it and
                // enables the button before setting the check.
                Drawable d = getActivity().getResources().getDrawable(R.drawable.manager_radio_btn_los);
                d.clearColorFilter();
                ((RadioButton)v.findViewById(R.id.single_settings_list_radiobutton)).setButtonDrawable(d);
                ((RadioButton)v.findViewById(R.id.single_settings_list_radiobutton)).setEnabled(true);
                // The check is recomputed from oldSelect on every bind, so a recycled convertView
                // never keeps the check of the row it showed before.
                if(position == oldSelect){
                    ((RadioButton)v.findViewById(R.id.single_settings_list_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton)v.findViewById(R.id.single_settings_list_radiobutton)).setChecked(false);
                }
                return v;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog is shown before the same-row test, so tapping the already checked row
                // still shows it until the one-second timer closes it.
                showProgressDialog();

                // index of the previously checked row among the visible children
                int firstVisiblePos = parent.getFirstVisiblePosition();
                // Example: oldSelect 7 with first visible position 3 gives child 4; if the old row
                // has scrolled away, getChildAt returns null and the exception is caught below,
                // and getView later draws that row unchecked.
                int updateCheckBoxPosition = oldSelect - firstVisiblePos;
                Log.d(TAG, "setOnItemClickListener::[old]:"+oldSelect+"/ [new]:"+position+" / [update]:"+updateCheckBoxPosition );

                if (oldSelect == position ){
                    return;
                }

                ((RadioButton)view.findViewById(R.id.single_settings_list_radiobutton)).setChecked(true);
                try {
                    View v = parent.getChildAt(updateCheckBoxPosition);
                    ((RadioButton)v.findViewById(R.id.single_settings_list_radiobutton)).setChecked(false);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                // oldSelect changes even when the remote service is null or the call fails, so the
                // list shows the new choice while the saved value stays old.
                oldSelect = position;
                if(getRemoteService()!= null) {
                    try {

                        getRemoteService().setUpdateLanguage(oldSelect);
                        // Saved only after setUpdateLanguage returns normally; a RemoteException
                        // or a null service leaves the stored index unchanged.
                        Util.setVoiceFeedbackLanguage(getActivity(), oldSelect);

                    } catch (RemoteException e) {
                        Toast.makeText(getActivity(), "mRemoteService != null",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "mRemoteService is null");
                }
            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Closing first ensures at most one dialog and one pending expiry exist at a time.
     */
    private void showProgressDialog() {
        closeProgressDialog();

        Log.d(TAG, "showProgressDialog()");

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.music_progressing));

        mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // On API levels above 20 the spinner's indeterminate drawable is tinted once the
                // dialog is showing and its views exist.
                if (Build.VERSION.SDK_INT > 20) {
                    final ProgressDialog pBar = (ProgressDialog)dialog;
                    android.widget.ProgressBar progressBar = (android.widget.ProgressBar)pBar.findViewById(android.R.id.progress);
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f9a825"), PorterDuff.Mode.SRC_IN);
                }
            }
        });

        mProgressDialog.show();

        // The dialog closes after 1000 ms on its own, whether or not the remote update has
        // finished.
        mProgressDialogExpiredTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"ProgressDialog has been expired!");
                closeProgressDialog();
            }
        },1000);
    }
    private void closeProgressDialog() {

        Log.d(TAG, "closeProgressDialog()");

        mProgressDialogExpiredTimer.removeCallbacksAndMessages(null);

        // Before onActivityCreated sets mContext, or once the activity is destroyed, the method
        // returns after clearing the timer, leaving mProgressDialog as it was.
        if (mContext == null || getActivity().isDestroyed()) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }
}
