/*
 * Shows one of many popup layouts from a single Dialog subclass, chosen by the integer category
 * given to the constructor. onCreate switches on that category, inflates the matching layout,
 * fills its title, message and button texts from fields, and wires each button to post a message
 * to a Handler the caller supplied. The setters only store values that onCreate reads once, so
 * they must be called before the dialog is first created. setListAdapter fills the single-select
 * list, and dismiss clears the context and most handlers before closing. The Home key sends a
 * broadcast and closes the main activity, and the Back key is routed to the cancel handler.
 */
package com.samsung.accessory.beansmgr.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.accessory.beans.utils.SLog;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;

public class CustomDialog extends Dialog {
    private static final String TAG = "Beans_CustomDialog";

    /**
     * Category values passed to the constructor and matched in onCreate; any value without a case
     * makes onCreate dismiss at once.
     */
    public static final int OK_CANCEL = 3;
    public static final int SINGLE_SELECT = 5;
    public static final int OK = 8;
    public static final int CHECK_BOX_OK = 9;
    public static final int RETRIEVE = 10;
    public static final int NO_NETWORK_CONNECT = 11;
    public static final int RESET_GEAR = 12;
    public static final int IMAGE_OK_CANCEL = 13;
    public static final int CANCEL_TURN_OFF = 14;
    public static final int ENABLE = 15;
    public static final int FOTA_UPDATE_GEAR = 16;
    public static final int NO_TITLE_OK_CANCLE = 17;
    public static final int NO_TITLE_ENABLE = 18;
    public static final int CHECK_CONNECTION = 19;
    public static final int LOW_BATTERY = 20;
    public static final int FILE_EXISTS = 22;
    public static final int STATE_CALLING = 23;

    /**
     * These two are also category values; they select layouts with only a message and a progress
     * bar, and have no buttons or handlers.
     */
    public static final int DISCONNECT = 2;
    public static final int CONNECT = 1;
    /**
     * Both constructors overwrite this default, so the 0 never reaches the switch.
     */
    private int mCategory = 0;
    /**
     * Read only by IMAGE_OK_CANCEL, where 0 hides the cancel button; with the two-argument
     * constructor it stays 1, so the button shows.
     */
    private int mPosition = 1;
    private Handler mOkHandler = null;
    private Handler mCancelHandler = null;
    private Handler mSelectHandler = null;
    private Handler mShowCheckBoxOkHandler = null;
    private Handler mEnableHandler = null;
    private ListView mListView = null;

    /**
     * When true, taps in the single-select list only record the position in tempPosition instead
     * of posting to the select handler.
     */
    private boolean isIncomingcall = false;
    private int tempPosition = 0;

    /**
     * Placeholder texts that appear as they are if the caller sets nothing before showing.
     */
    private String mTitle = "title";
    private String mMessage = "message";
    private String mCheckBoxText = "checkBoxText";
    private int mMessageImage = 0;
    /**
     * Field initializers run after super(context) returns, so getContext() is already usable here;
     * only FILE_EXISTS, STATE_CALLING, LOW_BATTERY and CHECK_CONNECTION put this text on their ok
     * button.
     */
    private String mBtn = getContext().getResources().getString(R.string.ok);
    /**
     * Set to null by dismiss; convertDipToPixels, the resource-id setters and setListAdapter
     * dereference it, so they must not run after dismissal. dispatchKeyEvent checks it for null.
     */
    private Context mContext;
    /**
     * Static, so every CustomDialog shares one value and it outlives any single dialog; getChecked
     * reads it.
     */
    private static boolean mIsChecked = false;

    public CustomDialog(Context context, int category) {
        super(context);
        mContext = context;
        mCategory = category;
    }

    /**
     * The extra position is read only by the IMAGE_OK_CANCEL layout.
     */
    public CustomDialog(Context context, int category, int position) {
        super(context);
        mContext = context;
        mCategory = category;
        mPosition = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, so this has to precede
        // every setContentView in the switch.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Each case sets its layout before calling findViewById, because the views exist only
        // after inflation.
        switch (mCategory) {
            case OK_CANCEL:
                setContentView(R.layout.dialog_ok_cancel_popup);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            // The message's what value tells receivers which button fired: 0 for
                            // most buttons, 1 for the RESET_GEAR and FOTA_UPDATE_GEAR ok buttons,
                            // 2 for CHECK_BOX_OK ok, and -1 for the Back key.
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                break;

            case SINGLE_SELECT:
                setContentView(R.layout.dialog_single_select);
                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                // setListAdapter may already have looked up the list, so the field is reused
                // rather than fetched again.
                if (mListView == null) {
                    mListView = (ListView) findViewById(R.id.listview_single_select);
                }

                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // The radio buttons are cleared by hand. getChildCount covers only the
                        // rows currently on screen, so off-screen rows pick up their state from
                        // the adapter's getView when they are bound.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            ((RadioButton) parent.getChildAt(i).findViewById(R.id.single_select_item_radiobutton)).setChecked(
                                    false);
                        }

                        ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                        // The message's what is the tapped position, so tapping the third row
                        // posts what=2 after 200 ms. Without a handler, or during an incoming
                        // call, the position is only kept in tempPosition.
                        if (mSelectHandler != null && isIncomingcall == false) {
                            mSelectHandler.sendEmptyMessageDelayed(position, 200);
                        } else {
                            tempPosition = position;
                        }
                    }
                });

                break;

            case DISCONNECT:
                setContentView(R.layout.dialog_disconnect_popup);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                // KITKAT_WATCH is API level 20, so the spinner tint is applied only on API 21 and
                // later; older devices keep the layout's own colour.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    ProgressBar mConnectProgress = (ProgressBar) findViewById(R.id.disconnect_progressbar);
                    mConnectProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f9a825"),
                            PorterDuff.Mode.SRC_IN);
                }
                break;

            case FILE_EXISTS:
                setContentView(R.layout.dialog_no_title_ok_cancel_popup);
                // Reuses the no-title two-button layout with cancel hidden, so only the ok button
                // remains, and it is labelled with mBtn.
                findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView1)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setText(mBtn);
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case CONNECT:
                setContentView(R.layout.dialog_connect_popup);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    ProgressBar mConnectProgress = (ProgressBar) findViewById(R.id.connect_progressbar);
                    mConnectProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f9a825"),
                            PorterDuff.Mode.SRC_IN);
                }
                break;

            case OK:
                setContentView(R.layout.dialog_ok);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case CHECK_BOX_OK:
                setContentView(R.layout.dialog_checkbox);
                SLog.d(TAG, " CheckBoxDialog");
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.textView3)).setText(mCheckBoxText);
                // Touches outside the window no longer close this dialog, so the user has to press
                // ok.
                setCanceledOnTouchOutside(false);

                // The checkbox itself ignores taps; the surrounding row toggles it, and mIsChecked
                // starts from the box's inflated state so the two stay in step.
                final CheckBox checkBoxOk = (CheckBox) findViewById(R.id.show_again_CheckBox);
                final LinearLayout mLinear = (LinearLayout) findViewById(R.id.show_again_check_Linear);
                mLinear.setClickable(true);
                mIsChecked = checkBoxOk.isChecked();
                checkBoxOk.setClickable(false);
                mLinear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mIsChecked == true) {
                            checkBoxOk.setChecked(false);
                        } else {
                            checkBoxOk.setChecked(true);
                        }
                        // Flipped after the box is updated, so mIsChecked always matches what the
                        // box shows.
                        mIsChecked = !mIsChecked;
                    }
                });

                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            // The checkbox state is not carried in the message; receivers can read
                            // it through getChecked().
                            mOkHandler.sendEmptyMessage(2);
                        }
                    }
                });
                break;

            case RETRIEVE:
                setContentView(R.layout.notification_progress_dialog_layout);
                ((TextView) findViewById(R.id.GearLimitNotificationDesc)).setText(mMessage);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    ProgressBar mConnectProgress = (ProgressBar) findViewById(R.id.connect_progressbar);
                    mConnectProgress.getIndeterminateDrawable().setColorFilter(Color.parseColor("#f9a825"),
                            PorterDuff.Mode.SRC_IN);
                }
                break;

            case NO_NETWORK_CONNECT:
                // Uses the same layout and wiring as OK; only the category differs.
                setContentView(R.layout.dialog_ok);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case RESET_GEAR:
                setContentView(R.layout.dialog_ok_cancel_popup);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setText(getContext().getResources().getString(R.string.settings_reset_gear_dialog_reset));
                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(1);
                        }
                    }
                });

                break;
            case IMAGE_OK_CANCEL:
                setContentView(R.layout.dialog_change_main_device);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.textView2)).setMovementMethod(new ScrollingMovementMethod());
                ((ImageView) findViewById(R.id.imageView1)).setImageResource(mMessageImage);

                // Only an explicit position of 0 hides cancel; any other value, including the
                // default 1, shows it.
                if (mPosition == 0) {
                    ((TextView) findViewById(R.id.btn_cancel)).setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.btn_cancel)).setVisibility(View.VISIBLE);
                }

                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                break;
            case STATE_CALLING:
                setContentView(R.layout.dialog_no_title_ok_cancel_popup);
                findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView1)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setText(mBtn);
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }

                    }
                });
                break;

            // The ok button here, as in CHECK_CONNECTION, closes the dialog itself once the handler
            // is told; the other categories leave closing to the handler.
            case LOW_BATTERY:
                setContentView(R.layout.dialog_ok);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setText(mBtn);
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                        // The message is queued before dismiss clears mOkHandler; reversing the
                        // order would leave the handler null and post nothing.
                        dismiss();
                    }
                });
                break;

            case CANCEL_TURN_OFF:
                setContentView(R.layout.dialog_cancel_turn_off_popup);
                ((TextView) findViewById(R.id.textView1)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setText(getContext().getResources().getString(R.string.turn_off));
                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });

                break;

            case ENABLE:
                setContentView(R.layout.dialog_enable);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView1)).setSelected(true);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                ((TextView) findViewById(R.id.btn_enable)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The enable button posts to its own handler, which dismiss does not
                        // clear.
                        if (mEnableHandler != null) {
                            mEnableHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case FOTA_UPDATE_GEAR:
                setContentView(R.layout.dialog_ok_cancel_popup);
                ((TextView) findViewById(R.id.textView1)).setText(mTitle);
                ((TextView) findViewById(R.id.textView2)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setText(getContext().getResources().getString(R.string.update));
                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(1);
                        }
                    }
                });

                break;
            case NO_TITLE_OK_CANCLE:
                setContentView(R.layout.dialog_no_title_ok_cancel_popup);
                ((TextView) findViewById(R.id.textView1)).setText(mMessage);

                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });

                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;
            case NO_TITLE_ENABLE:
                setContentView(R.layout.dialog_no_title_enable);
                ((TextView) findViewById(R.id.textView1)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCancelHandler != null) {
                            mCancelHandler.sendEmptyMessage(0);
                        }
                    }
                });
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                    }
                });
                break;

            case CHECK_CONNECTION:
                setContentView(R.layout.dialog_no_title_ok_cancel_popup);
                findViewById(R.id.btn_cancel).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView1)).setText(mMessage);
                ((TextView) findViewById(R.id.btn_ok)).setText(mBtn);
                ((TextView) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mOkHandler != null) {
                            mOkHandler.sendEmptyMessage(0);
                        }
                        dismiss();

                    }
                });
                break;

            default:
                // An unknown category closes the dialog and returns early, so no window size is
                // applied.
                dismiss();
                return;
        }
        // The width comes from the screen size, and the height wraps the inflated content.
        getWindow().setLayout(calcPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rounds to the nearest pixel, e.g. 570 dp at density 2.625 gives 1496.25 + 0.5 = 1496.75,
     * truncated to 1496.
     */
    public int convertDipToPixels(float dips) {
        return (int) (dips * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Phones get 95% and tablets 62.5% of the display width in portrait, or of its height in
     * landscape, capped at 570 dp. For example, a 1080x2220 portrait phone at density 3 gives 1026
     * px, below the 1710 px cap.
     */
    private int calcPopupWidth(){
        int popupWidth;
        Point size = new Point();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int currentOrientation = mContext.getResources().getConfiguration().orientation;
        if (!Utilities.isTablet()) {
            // getSize reports the size in the current rotation, so in landscape size.y is the
            // short edge; phones therefore get the same width in both orientations.
            popupWidth = (int) (currentOrientation == Configuration.ORIENTATION_PORTRAIT ? size.x * 0.95 : size.y * 0.95);
        }else {
            popupWidth = (int) (currentOrientation == Configuration.ORIENTATION_PORTRAIT ? size.x * 0.625 : size.y * 0.625);
        }
        // Caps the width at 570 dp, which is 1710 px at density 3.0, so large screens don't get an
        // overly wide popup.
        if (popupWidth > convertDipToPixels(570.0f)) {
            popupWidth = convertDipToPixels(570.0f);
        }
        return popupWidth;
    }

    /**
     * Like the other setters, this only stores the value; onCreate reads it once, so later calls
     * don't change an inflated layout.
     */
    public void setTitleText(String title){
        mTitle = title;
    }

    public void setTitleText(int resId){
        mTitle = mContext.getResources().getString(resId);
    }

    public void setBtnText(int resId){
        mBtn = mContext.getResources().getString(resId);
    }

    public void setMessageText(String message){
        mMessage = message;
    }

    public void setMessageImage(int resId){
        mMessageImage = resId;
    }

    public String getMessageText(){
        return mMessage;
    }

    /**
     * Messages are posted with sendEmptyMessage, so each Handler receives them on its own looper
     * thread, never inside the click callback.
     */
    public void setOkHandler(Handler okHandler){
        mOkHandler = okHandler;
    }

    public void setCancelHandler(Handler cancelHandler){
        mCancelHandler = cancelHandler;
    }

    public void setSingleSelectHandler(Handler selectHandler){
        mSelectHandler = selectHandler;
    }

    public void setShowCheckBoxOkHandler(Handler showCheckBoxOkhandler) {
        mShowCheckBoxOkHandler = showCheckBoxOkhandler;
    }

    public void setEnableHandler(Handler handler) {
        mEnableHandler = handler;
    }

    /**
     * Overwrites the position also written by list taps made during an incoming call.
     */
    public void setIncomingcallPosition(int position) {
        tempPosition = position;
    }

    /**
     * When set true, later list taps record their position in tempPosition instead of notifying
     * the select handler.
     */
    public void setIsIncomingdall(boolean incoming) {
        isIncomingcall = incoming;
    }

    public void setCheckBoxText(int resId){
        mCheckBoxText = mContext.getResources().getString(resId);
    }

    /**
     * Returns the shared static flag boxed, so the result reflects the last toggle in any
     * CHECK_BOX_OK dialog.
     */
    public Boolean getChecked() {
        return mIsChecked;
    }

    /**
     * Needs the single-select layout in place, since the list view is found with findViewById.
     * selectNum is both the checked row and the row scrolled to the top.
     */
    public void setListAdapter(String[] item, final int selectNum){

        if (mListView == null) {
            mListView = (ListView) findViewById(R.id.listview_single_select);
        }

        mListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_single_select,
                R.id.single_select_item_title, item) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                // A fresh drawable is fetched for each bound row, and its colour filter is cleared
                // so no earlier tint carries over.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.manager_radio_btn_los);
                drawable.clearColorFilter();
                ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setButtonDrawable(drawable);
                areAllItemsEnabled();
                // The checked state is worked out from selectNum every time a row is bound, not
                // from later taps, so a recycled row shows selectNum's choice again.
                if (position == selectNum) {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(true);
                } else {
                    ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setChecked(false);
                }

                ((TextView) view.findViewById(R.id.single_select_item_title)).setTextColor(Color.BLACK);
                ((RadioButton) view.findViewById(R.id.single_select_item_radiobutton)).setEnabled(true);
                return view;
            }
        });
        // Lists with more than nine entries get a fixed height of 435 dp, e.g. 12 items at density
        // 2 gives 870 px; shorter lists keep the layout's height.
        if (item.length > 9) {
            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            float d = mContext.getResources().getDisplayMetrics().density;
            int height = (int) (d * 435.0f + 0.5f);
            layoutParams.height = height;
            mListView.setLayoutParams(layoutParams);
            mListView.requestLayout();
        }
        // Scrolls so the selected row sits at the top edge of the list.
        mListView.setSelectionFromTop(selectNum, 0);
    }

    /**
     * Clears the context and the ok, cancel and checkbox handlers before closing, so a later
     * button press or Back posts nothing. Messages already queued are still delivered.
     */
    @Override
    public void dismiss() {
        if (mContext != null) {
            mContext = null;
        }

        if (mOkHandler != null) {
            mOkHandler = null;
        }

        if (mCancelHandler != null) {
            mCancelHandler = null;
        }

        if (mShowCheckBoxOkHandler != null) {
            mShowCheckBoxOkHandler = null;
        }

        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the Home key gets special handling; every key, Home included, still reaches
        // super.dispatchKeyEvent at the end.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            Log.d(TAG, "dispatchKeyEvent :: KEYCODE_HOME");
            // Acts on key down only, and only while mContext is non-null, which is false once
            // dismiss has run.
            if (event.getAction() == KeyEvent.ACTION_DOWN && mContext != null) {
                Intent intent = new Intent();
                intent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                mContext.sendBroadcast(intent);

                Intent homeIntent = new Intent("android.intent.action.MAIN");
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                // The home activity is started before dismiss, because dismiss nulls mContext and
                // startActivity needs it.
                mContext.startActivity(homeIntent);
                dismiss();
                // Depends on MainTabActivity.getInstance() returning a live instance to finish the
                // app's activities.
                MainTabActivity.getInstance().finishAllActivity();
                MainTabActivity.getInstance().finish();
            } else {
                // Reached on key up, or once the dialog has already been dismissed and mContext is
                // null.
                SLog.d(TAG, "event.getAction():" + event.getAction() + "_mContext:" + mContext);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Does not call super, so Back never closes the dialog itself; it posts what=-1 to the cancel
     * handler and leaves closing to it, or does nothing if no handler is set.
     */
    @Override
    public void onBackPressed() {
        if (mCancelHandler != null) {
            mCancelHandler.sendEmptyMessage(-1);
        }
    }

}
