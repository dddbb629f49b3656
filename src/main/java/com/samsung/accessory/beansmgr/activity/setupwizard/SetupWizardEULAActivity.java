/*
 * Runs the setup-wizard step in which the user accepts the end-user licence and optionally opts in
 * to diagnostic reporting before the wizard moves on. onStart binds the host activity's views,
 * wires three linked checkboxes through init, and starts a worker thread that fills the EULA and
 * diagnostic text buffers. checkForEulaCheck runs after every checkbox change; it keeps the "all"
 * box and the Next button in step with the two flags. Next or the agree dialog saves the
 * diagnostic choice and opens the next wizard screen for a result. A result code of 2 from that
 * screen, or a back press, closes this screen's host activity.
 */
package com.samsung.accessory.beansmgr.activity.setupwizard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;
import com.samsung.accessory.beansmgr.apk.update.util.StubUtil;
import com.samsung.accessory.beansmgr.util.CustomDialog;

import java.util.Locale;

public class SetupWizardEULAActivity extends SettingsBaseFragment
        implements SetupWizardFragmentActivity.onKeyBackPressedListener {

    private static String TAG = "Beans_SetupWizardEULAActivity";
    /**
     * Mirrors of the two individual checkboxes, updated by their listeners and by the "all"
     * listener; checkForEulaCheck reads only these flags, not the widgets.
     */
    private boolean isEulaChecked = false;
    private boolean isDiagnosticChecked = false;
    private Button mNextBtn = null;
    private TextView nextText = null;
    private ImageView nextImage = null;

    /**
     * Selectors passed to alertDialogForConfirmation to choose the popup title and body.
     */
    private final int EULA = 0;
    private final int SVOICE = 1;
    private final int FMP = 2;
    private final int ERROR_LOG = 3;

    private Locale locale = null;

    /**
     * Filled on the worker thread started by createThreadAndDialog and shown as popup bodies by
     * alertDialogForConfirmation.
     */
    private StringBuffer strGearEULA;
    private StringBuffer strReportDiganosticInfo;
    /**
     * Treated as HTML by alertDialogForConfirmation for the SVOICE and FMP cases.
     */
    private String strPpFMGFMD = "";
    private String strPpSvoice = "";

    /**
     * The single "learn more" popup; alertDialogForConfirmation will not open a second one while
     * this one is showing.
     */
    AlertDialog dialog;
    private CustomDialog mCheckAutorunAppDialog = null;
    private AlertDialog mCheckEulaAgreeDialog = null;
    private RelativeLayout mEulaAllCheckBoxLayout;
    private RelativeLayout mEulaLayout;
    private RelativeLayout mDiagnosticLayout;
    private TextView mDiagnosticDescTextView;
    private TextView mEulaDescTextView;
    private CheckBox mEulaCheckBox;
    private CheckBox mDiagnosticCheckBox;
    private CheckBox mEulaAllCheckBox;
    /**
     * Set only for the duration of an individual listener's call that unchecks the "all" box, so
     * the "all" listener does not clear the other individual box too.
     */
    private boolean isNeedChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_setupwizard_eula, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "SetupWizardEULAActivity <onCreate> !!!!");

        // The locale is captured once here and logged again in onStart.
        locale = getResources().getConfiguration().locale;
        Log.d(TAG, "locale : " + locale.getLanguage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "[onActivityResult] => requestCode:" + requestCode + ",  resultCode:" + resultCode);
        // Code 2 from the next wizard step is passed up to this host's caller, and the host then
        // finishes, so the whole chain unwinds.
        if (resultCode == 2) {
            getActivity().setResult(2);
            getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The remote service can be null, and the call is skipped in that case; a
            // RemoteException is only printed, so start-up goes on.
            if (getRemoteService() != null) {
                getRemoteService().checkSupportInbandringtone();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onStart() ");
        Log.d(TAG, "Locale : " + locale.getLanguage());
        // Views are looked up on the host activity rather than on this fragment's own view, so the
        // layout must already be attached when onStart runs.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mNextBtn = (Button) getActivity().findViewById(R.id.buttonright);
        nextText = (TextView) getActivity().findViewById(R.id.nextText);
        nextImage = (ImageView) getActivity().findViewById(R.id.nextImage);
        // Lets the arrow drawable flip in right-to-left layouts.
        nextImage.getDrawable().setAutoMirrored(true);
        mNextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled when either flag is set. If only diagnostics is ticked, a
                // tap opens the agree dialog instead of moving on.
                if (isEulaChecked) {
                    Log.d(TAG, "mDiagnosticCheckBox.isChecked(): " + mDiagnosticCheckBox.isChecked());
                    Util.setDiagnosticLoggingInfo(mDiagnosticCheckBox.isChecked());
                    Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                    intent.putExtra("class",
                            SetupWizardMoreUsefulFeaturesActivity.class.getName());
                    // Request code 0; the outcome comes back through onActivityResult.
                    startActivityForResult(intent, 0);
                } else {
                    showCheckEulaAgreeDialog();
                }

            }
        });

        String eulaTitle = getResources().getString(R.string.privacypolicy_eula_title);
        TextView eulaTv = (TextView) getActivity().findViewById(R.id.eula_checkbox_text);
        // The agree text is formatted with the EULA title. showCheckEulaAgreeDialog later looks
        // for that title inside the same formatted text.
        eulaTv.setText(getResources().getString(R.string.privacypolicy_agree_eula, eulaTitle));

        String diganosticTitle = getResources().getString(R.string.privacypolicy_diagnostic_title);
        TextView diagnosticTv = (TextView) getActivity().findViewById(R.id.diagnostic_checkbox_text);
        diagnosticTv.setText(getResources().getString(R.string.privacypolicy_agree_diagnostic, diganosticTitle));

        mEulaAllCheckBox = (CheckBox) getActivity().findViewById(R.id.eula_all_checkbox);
        mDiagnosticCheckBox = (CheckBox) getActivity().findViewById(R.id.diagnostic_checkbox);
        mEulaCheckBox = (CheckBox) getActivity().findViewById(R.id.eula_checkbox);

        mEulaLayout = (RelativeLayout) getActivity().findViewById(R.id.eula_checkbox_layout);
        mDiagnosticLayout = (RelativeLayout) getActivity().findViewById(R.id.diagnostic_checkbox_layout);
        mEulaAllCheckBoxLayout = (RelativeLayout) getActivity().findViewById(R.id.eula_all_checkbox_layout);

        mEulaDescTextView = (TextView) getActivity().findViewById(R.id.eula_checkbox_more_text);
        mDiagnosticDescTextView = (TextView) getActivity().findViewById(R.id.diagnostic_checkbox_more_text);

        // Both flags are still false the first time this runs, so the Next button starts dimmed
        // and disabled.
        checkForEulaCheck();
        init();

        // Starts the background thread that fills the popup text buffers; the popups read those
        // fields later.
        createThreadAndDialog();

        if (StubUtil.isChina() || Utilities.isChinaModel()) {
            showEnableCheckAutorunAppDialog();
        }

        // With TalkBack on, the checkboxes take neither focus nor clicks, so focus and taps fall
        // to the row layouts, whose click listeners in init toggle the boxes.
        if (Util.isTalkBackEnabled()) {
            mEulaAllCheckBox.setFocusable(false);
            mDiagnosticCheckBox.setFocusable(false);
            mEulaCheckBox.setFocusable(false);
            mEulaAllCheckBox.setClickable(false);
            mDiagnosticCheckBox.setClickable(false);
            mEulaCheckBox.setClickable(false);
        } else {
            mEulaAllCheckBox.setFocusable(true);
            mDiagnosticCheckBox.setFocusable(true);
            mEulaCheckBox.setFocusable(true);
            mEulaAllCheckBox.setClickable(true);
            mDiagnosticCheckBox.setClickable(true);
            mEulaCheckBox.setClickable(true);
        }
    }

    /**
     * Wires the checkboxes as a group: the "all" box sets both individual boxes, and unchecking
     * either individual box clears "all". Each row layout toggles its own box, and each "learn
     * more" text opens its popup.
     */
    private void init() {
        Log.d(TAG, "init()");

        mEulaAllCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "eulaCheckBox click : ");

                // Ignore changes made by the individual checkboxes while unchecking "all"
                if(isNeedChanged) return;
                // Each setChecked fires the individual listener only if the state changes. When
                // "all" is being cleared, those listeners call setChecked(false) on a box that is
                // already false, which fires nothing.
                mEulaCheckBox.setChecked(isChecked);
                mDiagnosticCheckBox.setChecked(isChecked);
                isEulaChecked = isChecked;
                isDiagnosticChecked = isChecked;

                checkForEulaCheck();

            }

        });

        mEulaCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "eulaCheckBox click : ");
                isEulaChecked = isChecked;
                // Clearing one item means not everything is agreed, so "all" is cleared without
                // touching the other item.
                if ( !isEulaChecked ) {
                    isNeedChanged = true;
                    mEulaAllCheckBox.setChecked(false);
                    isNeedChanged = false;
                }
                checkForEulaCheck();

            }

        });

        mDiagnosticCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(TAG, "mDiagnosticCheckBox click : ");
                isDiagnosticChecked = isChecked;
                if ( !isDiagnosticChecked ) {
                    isNeedChanged = true;
                    mEulaAllCheckBox.setChecked(false);
                    isNeedChanged = false;
                }
                checkForEulaCheck();

            }

        });

        // The underline is applied through HTML so the text reads as a link, but a plain click
        // listener handles the tap.
        mEulaDescTextView.setText(Html.fromHtml("<u>" + getText(R.string.learn_more) + "</u>"));
        mEulaDescTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogForConfirmation(EULA);
            }
        });

        mDiagnosticDescTextView.setText(Html.fromHtml("<u>" + getText(R.string.learn_more) + "</u>"));
        mDiagnosticDescTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogForConfirmation(ERROR_LOG);
            }
        });

        mEulaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling from the row goes through setChecked, so the same checkbox listener and
                // state updates run as for a direct tap.
                mEulaCheckBox.setChecked(mEulaCheckBox.isChecked() ? false : true);
            }
        });

        mDiagnosticLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDiagnosticCheckBox.setChecked(mDiagnosticCheckBox.isChecked() ? false : true);
            }
        });

        mEulaAllCheckBoxLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEulaAllCheckBox.setChecked(mEulaAllCheckBox.isChecked() ? false : true);
            }
        });
    }

    /**
     * Recomputes UI from the two flags. Both set ticks "all": that fires its listener once, it
     * rewrites the same values, and its nested call makes no further change, so the recursion
     * stops. The Next button is disabled and shown at 0.37 alpha only when both flags are clear;
     * otherwise it is enabled at full alpha.
     */
    private void checkForEulaCheck() {
        Log.d(TAG, "checkForEulaCheck : isEulaChecked :" + isEulaChecked + "  isDiagnosticChecked : " + isDiagnosticChecked);

        if ( (isEulaChecked == true) && (isDiagnosticChecked == true) ) {
            mEulaAllCheckBox.setChecked(true);
        }

        if (isEulaChecked != true && isDiagnosticChecked != true) {
            nextText.setAlpha((float) 0.37);
            nextImage.setAlpha((float) 0.37);
            mNextBtn.setEnabled(false);
        } else {
            nextText.setAlpha((float) 1.00);
            nextImage.setAlpha((float) 1.00);
            mNextBtn.setEnabled(true);
        }
    }

    /**
     * Shows the title and body chosen by ID in a custom popup. An unknown ID is logged and the
     * layout's own text is kept. A tap on a second link while a popup is open does nothing.
     */
    protected void alertDialogForConfirmation(int ID) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.activity_privacypolicy_popup, null);
        TextView textView = (TextView) layout.findViewById(R.id.privacypolicy_popup_text);
        TextView textTitle = (TextView) layout.findViewById(R.id.popup_title_text);

        switch (ID) {
        case EULA:
            textTitle.setText(getString(R.string.privacypolicy_eula_title));
            textView.setText(strGearEULA);
            break;

        case ERROR_LOG:
            textTitle.setText(getString(R.string.privacypolicy_notice_title));
            textView.setText(strReportDiganosticInfo);
            break;

        case SVOICE:
            textTitle.setText(getString(R.string.privacypolicy_notice_title));
            textView.setText(Html.fromHtml(strPpSvoice));
            break;

        case FMP:
            textTitle.setText(getString(R.string.privacypolicy_notice_title));
            textView.setText(Html.fromHtml(strPpFMGFMD));
            break;

        default:
            Log.d(TAG, "Unknown Dialog ID");
            break;
        }

        // Makes links inside the body tappable and turns web addresses in plain text into links.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setClickable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // The layout carries its own OK text, so the dialog's standard positive button is hidden
        // after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);

        TextView confirmation = (TextView) layout.findViewById(R.id.popup_ok_btn);
        confirmation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Back only cancels the popup when the key event was not cancelled. Returning true
                // consumes it, so the fragment's own back handling does not also run.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && !event.isCanceled()) {
                    dialogInterface.cancel();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Any dialog still showing is dismissed before the fragment goes, so no dialog window
        // outlives its host activity.
        if (mCheckAutorunAppDialog != null && mCheckAutorunAppDialog.isShowing()) {
            mCheckAutorunAppDialog.dismiss();
            mCheckAutorunAppDialog = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mCheckEulaAgreeDialog != null && mCheckEulaAgreeDialog.isShowing()) {
            mCheckEulaAgreeDialog.dismiss();
        }

        Log.e(TAG, "onDestroy()");
        System.gc();
        super.onDestroy();
    }

    /**
     * Builds the EULA body from 28 string resources in order, and the diagnostic notice from four
     * resources, with a blank line after the first. This runs on a new thread, and the fields stay
     * null until that thread assigns them.
     */
    private void createThreadAndDialog() {
        Log.d(TAG, "createThreadAndDialog()");
        final Resources res = getResources();
        new Thread(new Runnable() {
            @Override
            public void run() {
                strGearEULA = new StringBuffer()
                        .append(res.getString(R.string.eula_txt_01))
                        .append(res.getString(R.string.eula_txt_02))
                        .append(res.getString(R.string.eula_txt_03))
                        .append(res.getString(R.string.eula_txt_04))
                        .append(res.getString(R.string.eula_txt_05))
                        .append(res.getString(R.string.eula_txt_06))
                        .append(res.getString(R.string.eula_txt_07))
                        .append(res.getString(R.string.eula_txt_08))
                        .append(res.getString(R.string.eula_txt_09))
                        .append(res.getString(R.string.eula_txt_10))
                        .append(res.getString(R.string.eula_txt_11))
                        .append(res.getString(R.string.eula_txt_12))
                        .append(res.getString(R.string.eula_txt_13))
                        .append(res.getString(R.string.eula_txt_14))
                        .append(res.getString(R.string.eula_txt_15))
                        .append(res.getString(R.string.eula_txt_16))
                        .append(res.getString(R.string.eula_txt_17))
                        .append(res.getString(R.string.eula_txt_18))
                        .append(res.getString(R.string.eula_txt_19))
                        .append(res.getString(R.string.eula_txt_20))
                        .append(res.getString(R.string.eula_txt_21))
                        .append(res.getString(R.string.eula_txt_22))
                        .append(res.getString(R.string.eula_txt_23))
                        .append(res.getString(R.string.eula_txt_24))
                        .append(res.getString(R.string.eula_txt_25))
                        .append(res.getString(R.string.eula_txt_26))
                        .append(res.getString(R.string.eula_txt_27))
                        .append(res.getString(R.string.eula_txt_28));

                strReportDiganosticInfo = new StringBuffer()
                        .append(res.getString(R.string.privacypolicy_diagnostic_txt_01))
                        .append("\n\n")
                        .append(res.getString(R.string.privacypolicy_diagnostic_txt_02))
                        .append(res.getString(R.string.privacypolicy_diagnostic_txt_03))
                        .append(res.getString(R.string.privacypolicy_diagnostic_txt_04));
            }
        }).start();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SetupWizardFragmentActivity; the cast throws otherwise. Registering
        // here routes its back presses to onBack.
        super.onAttach(activity);
        ((SetupWizardFragmentActivity) activity).setOnKeyBackPressedListener(this);
    }

    /**
     * Back returns result code 1 to the host's caller and finishes the host activity instead of
     * only popping the fragment.
     */
    @Override
    public void onBack() {
        getActivity().setResult(1);
        getActivity().finish();
    }

    /**
     * Shown only for China builds or models. The dialog is created and shown once; while the field
     * holds an instance, later calls do nothing.
     */
    private void showEnableCheckAutorunAppDialog() {
        Log.d(TAG, "showEnableCheckAutorunAppDialog()");

        if (mCheckAutorunAppDialog == null) {
            mCheckAutorunAppDialog = new CustomDialog(getActivity(), 8);

            mCheckAutorunAppDialog.setTitleText(getString(R.string.setup_autorunapps));
            mCheckAutorunAppDialog.setMessageText(getString(R.string.setup_autorunapps_desc));

            // The OK handler only dismisses the dialog. The field keeps the instance, so onStart
            // will not show it again for this fragment.
            mCheckAutorunAppDialog.setOkHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (mCheckAutorunAppDialog != null && mCheckAutorunAppDialog.isShowing()) {
                        mCheckAutorunAppDialog.dismiss();
                    }
                }
            });

            mCheckAutorunAppDialog.show();
        }
    }

    /**
     * Shown when Next is tapped without EULA consent. Its body links the EULA title to the EULA
     * popup, and "agree" both records consent and moves to the next step. A new dialog is built on
     * every call and replaces the field.
     */
    private void showCheckEulaAgreeDialog() {
        Log.d(TAG, "showCheckEulaAgreeDialog()");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_ok_cancel_popup, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        TextView textView = (TextView) layout.findViewById(R.id.textView1);
        textView.setText(getString(R.string.setting_send_terms_conditions));

        Resources res = getResources();

        String eulaTitle = res.getString(R.string.privacypolicy_eula_title);
        // The clickable span covers the first place the title appears in this text. The span
        // bounds are only valid if the formatted string actually contains the title.
        String agreeEulaText = String.format(res.getString(R.string.privacypolicy_agree_eula), eulaTitle);
        SpannableStringBuilder ssb = new SpannableStringBuilder(agreeEulaText);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                alertDialogForConfirmation(EULA);

                ((TextView) layout.findViewById(R.id.textView2)).setHighlightColor(Color.TRANSPARENT);
                ((TextView) layout.findViewById(R.id.textView2)).invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.eula_link_color));
                ds.setUnderlineText(true);
            }
        }, agreeEulaText.indexOf(eulaTitle), agreeEulaText.indexOf(eulaTitle) + eulaTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) layout.findViewById(R.id.textView2)).setText(ssb);
        ((TextView) layout.findViewById(R.id.textView2)).setMovementMethod(LinkMovementMethod.getInstance());

        textView = (TextView) layout.findViewById(R.id.btn_ok);
        textView.setText(getString(R.string.privacypolicy_agree));
        layout.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Saves the diagnostic choice as it stands now, the same as the Next button does.
                Util.setDiagnosticLoggingInfo(mDiagnosticCheckBox.isChecked());
                Intent intent = new Intent(getActivity(), SetupWizardFragmentActivity.class);
                intent.putExtra("class",
                        SetupWizardMoreUsefulFeaturesActivity.class.getName());
                startActivityForResult(intent, 0);

                // Ticking the box fires the EULA listener, so the flag and button state are
                // updated by the usual path; the two lines after it repeat that for the case where
                // the box was already ticked.
                mEulaCheckBox.setChecked(true);
                isEulaChecked = mEulaCheckBox.isChecked();
                checkForEulaCheck();

                if (mCheckEulaAgreeDialog != null && mCheckEulaAgreeDialog.isShowing()) {
                    mCheckEulaAgreeDialog.dismiss();
                }
            }

        });

        textView = (TextView) layout.findViewById(R.id.btn_cancel);
        textView.setText(getString(R.string.disagree));
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disagree just closes the dialog; the EULA flag stays clear, so Next keeps
                // showing this dialog.
                if (mCheckEulaAgreeDialog != null && mCheckEulaAgreeDialog.isShowing()) {
                    mCheckEulaAgreeDialog.dismiss();
                }
            }

        });
        mCheckEulaAgreeDialog = builder.create();

        if (!mCheckEulaAgreeDialog.isShowing()) {
            mCheckEulaAgreeDialog.show();
        }
    }

    /**
     * Turns both "learn more" texts into underlined link spans in the link colour. Each span opens
     * the matching popup and clears the tap highlight.
     */
    private final Handler handler_loading = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                Resources res = getResources();

                // Both text views are looked up again from the host activity here. A
                // NullPointerException, for example when the fragment is no longer attached, is
                // caught below and logged.
                mEulaDescTextView = (TextView) getActivity().findViewById(R.id.eula_checkbox_more_text);

                String eulaTitle = res.getString(R.string.learn_more);
                SpannableStringBuilder ssb = new SpannableStringBuilder(eulaTitle);

                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        alertDialogForConfirmation(EULA);
                        mEulaDescTextView.setHighlightColor(Color.TRANSPARENT);
                        mEulaDescTextView.invalidate();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, 0, eulaTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mEulaDescTextView.setText(ssb);
                mEulaDescTextView.setMovementMethod(LinkMovementMethod.getInstance());

                mDiagnosticDescTextView = (TextView) getActivity().findViewById(R.id.diagnostic_checkbox_more_text);

                String diagnosticTitle = res.getString(R.string.learn_more);
                SpannableStringBuilder ssb1 = new SpannableStringBuilder(diagnosticTitle);

                ssb1.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        alertDialogForConfirmation(ERROR_LOG);
                        mDiagnosticDescTextView.setHighlightColor(Color.TRANSPARENT);
                        mDiagnosticDescTextView.invalidate();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                    }
                }, 0, diagnosticTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mDiagnosticDescTextView.setText(ssb1);
                mDiagnosticDescTextView.setMovementMethod(LinkMovementMethod.getInstance());

            } catch (NullPointerException e) {
                Log.e(TAG, "tv or tv2 or voiceMemoTextView Exception");
                e.printStackTrace();
            }
        }
    };
}
