/*
 * Settings screen for the touchpad lock switch and its auto-lock option, with a tutorial ViewPager
 * above a row of six indicator images. Toggling the switch sends the lock state and the stored
 * auto-lock option to the remote service and saves the state to prefs. Picking an auto-lock option
 * from a popup sends it with the current switch state. mCMHandler is registered with
 * MainTabActivity in onActivityCreated and removed in onDestroy; it re-syncs the switch from prefs
 * when the device reports a lock status, and mIsSendDevice keeps that change from being sent back
 * to the device.
 */
package com.samsung.accessory.beansmgr.activity.touchpad;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.accessory.beans.service.ServiceCallBack;
import com.samsung.accessory.beans.utils.Util;
import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.MainTabActivity;
import com.samsung.accessory.beansmgr.activity.settings.SettingsBaseFragment;

public class SettingsTouchpadActivity extends SettingsBaseFragment {
    
    private final static String TAG = "Beans_SettingsTouchpadActivity";
    /**
     * Alpha out of 255 for the highlighted indicator: 204 / 255 = 0.8; init and setSlideImg use
     * the same value as a literal.
     */
    private final static int OPACITY_80 = 204;
    /**
     * Alpha for the indicators that are not highlighted: 76 / 255 ≈ 0.3.
     */
    private final static int OPACITY_30 = 76;
    public ViewPager viewPager = null;
    public TouchpadAdapter adapter = null;
    private Switch mSwitch;
    private RelativeLayout mAutoLayout;
    private RelativeLayout mLockTouchpadLayout;
    private LinearLayout mActivityLayout;
    private TextView mAutoSubText;
    public TextView mAutoOptionText1, mAutoOptionText2, mAutoOptionText3;
    /**
     * Set to true only while mCMHandler changes the switch to match a device callback, so the
     * check listener saves the value but does not send it back to the remote service.
     */
    private boolean mIsSendDevice = false;
    private Context mContext;
    
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated()::"+Util.getTouchpadEnablePrefs(getActivity()));
        // The handler stays registered until onDestroy removes it, so device callbacks can reach
        // this screen for as long as it exists.
        MainTabActivity.getInstance().addCMHandler(mCMHandler);
        mContext = ApplicationClass.getContext();
        
        viewPager = (ViewPager)getActivity().findViewById(R.id.touchpad_viewpager);
        adapter   = new TouchpadAdapter(getActivity().getSupportFragmentManager());
        // A limit of 5 keeps every page within five positions of the current one alive, so a pager
        // of up to six pages never destroys and re-creates a page when the user swipes.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) { }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {

                Log.d(TAG, "position::" + position);
                setSlideImg(position);

                // Each adapter item must implement OnPageSelectable, or this cast throws
                // ClassCastException; the selected page is then told to restart its animation.
                TouchpadAdapter.OnPageSelectable pager = (TouchpadAdapter.OnPageSelectable) adapter.getItem(position);

                pager.onPageSelected();

            }
        });

        // init() assigns mSwitch, the layouts and the indicator images, so it must run before any
        // of the listener setup below.
        init();

        Drawable switch_thumb = this.getResources().getDrawable(R.drawable.manager_switch_custom_thumb);
        switch_thumb.clearColorFilter();

        mSwitch.setThumbDrawable(switch_thumb);
        // The initial state is applied before the change listener is attached at the next steps,
        // so opening the screen does not send a lock command to the device.
        mSwitch.setChecked(Util.getTouchpadEnablePrefs(getActivity()));
        // Tapping the whole row flips the switch, and that fires the change listener below, which
        // sends the new state to the service and saves it as well.
        mLockTouchpadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = mSwitch.isChecked();
                Log.d(TAG, "isChecked::" + isChecked);
                mSwitch.setChecked(!isChecked);
                Util.setTouchpadEnablePrefs(getActivity(), !isChecked);
            }
        });
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                Log.d(TAG, "Touchpad Switch button change : "+ isChecked+",  mIsSendDevice : "+mIsSendDevice);
                
                if (getRemoteService() != null) {
                    try{
                        // A change caused by mCMHandler is not sent back to the device; the flag
                        // is then cleared so the next user change is sent. A RemoteException is
                        // only logged.
                        if(!mIsSendDevice){
                            getRemoteService().setLockTouchpad(isChecked, Util.getAutoLockPrefs(mContext));
                        }
                        mIsSendDevice = false;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // Prefs are updated even when the remote service is unavailable, so the local
                // setting can differ from the device until the next sync.
                Util.setTouchpadEnablePrefs(getActivity(), mSwitch.isChecked());
            }
        });
        
        // Stored auto-lock values 0, 1 and 2 select the three summary texts, and value 1 formats
        // its text with 30. Any other value leaves the summary text from the layout unchanged.
        switch (Util.getAutoLockPrefs(mContext)) {
        case 0:
            mAutoSubText.setText(mContext.getString(R.string.settings_touchpad_popup_txt1));
            break;
        case 1:
            mAutoSubText.setText(mContext.getString(R.string.settings_touchpad_popup_txt2,30));
            break;
        case 2:
            mAutoSubText.setText(mContext.getString(R.string.settings_touchpad_popup_txt3));
            break;

        default:
            break;
        }
        
        mAutoLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(final View view) {
                
                // The popup is inflated fresh on every click. Its transparent background, outside
                // touch and focus settings let it take input and close on taps outside it.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                View popupMenu = inflater.inflate(R.layout.touchpad_autolock_menu, null);
                final PopupWindow popupWindow =new PopupWindow(popupMenu, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                
                // All three options are first drawn in black, then only the stored option is
                // redrawn in the primary color, so exactly one option is highlighted when the
                // stored value is 0 to 2.
                TextView autoLockMenuText2 = (TextView) popupWindow.getContentView().findViewById(R.id.touchpad_autolock_menu_text2);
                autoLockMenuText2.setText(mContext.getString(R.string.settings_touchpad_popup_txt2,30));
                
                // Set popup unselected text color
                ((TextView) popupWindow.getContentView().findViewById(R.id.touchpad_autolock_menu_text1)).setTextColor(mContext
                        .getResources().getColor(R.color.color_black));
                ((TextView) popupWindow.getContentView().findViewById(R.id.touchpad_autolock_menu_text2)).setTextColor(mContext
                        .getResources().getColor(R.color.color_black));
                ((TextView) popupWindow.getContentView().findViewById(R.id.touchpad_autolock_menu_text3)).setTextColor(mContext
                        .getResources().getColor(R.color.color_black));

                // Set selected option text color
                switch (Util.getAutoLockPrefs(mContext)) {
                    case 0:
                        ((TextView) popupWindow.getContentView().findViewById(R.id.touchpad_autolock_menu_text1))
                                .setTextColor(mContext.getResources().getColor(R.color.primary_color));
                        break;
                    case 1:
                        ((TextView) popupWindow.getContentView().findViewById(R.id.touchpad_autolock_menu_text2))
                                .setTextColor(mContext.getResources().getColor(R.color.primary_color));
                        break;
                    case 2:
                        ((TextView) popupWindow.getContentView().findViewById(R.id.touchpad_autolock_menu_text3))
                                .setTextColor(mContext.getResources().getColor(R.color.primary_color));
                        break;
                }

                // Each option updates the summary text, sends and stores its value through
                // sendAutolockOption, and closes the popup.
                popupMenu.findViewById(R.id.touchpad_autolock_menu_text1_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAutoSubText.setText(mContext.getString(R.string.settings_touchpad_popup_txt1));
                        sendAutolockOption(0);
                        popupWindow.dismiss();
                    }
                });
                popupMenu.findViewById(R.id.touchpad_autolock_menu_text2_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAutoSubText.setText(mContext.getString(R.string.settings_touchpad_popup_txt2,30));
                        sendAutolockOption(1);
                        popupWindow.dismiss();
                    }
                });
                popupMenu.findViewById(R.id.touchpad_autolock_menu_text3_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAutoSubText.setText(mContext.getString(R.string.settings_touchpad_popup_txt3));
                        sendAutolockOption(2);
                        popupWindow.dismiss();
                    }
                });

                
                Point windowSize = new Point();
                int popupY =0;
                int offset_x = (int)getResources().getDimension(R.dimen.popupmenu_margin_start);
                int offset_y = (int)getResources().getDimension(R.dimen.popupmenu_margin_top);
                getActivity().getWindowManager().getDefaultDisplay().getSize(windowSize);
                
                // The content is measured at most as wide as the display minus the start margin. A
                // height spec of 0 is UNSPECIFIED mode with size 0, so measuring yields the
                // popup's natural height.
                popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(windowSize.x - offset_x, View.MeasureSpec.AT_MOST), 0);
                
                int popupHeight = popupWindow.getContentView().getMeasuredHeight();
                int location[] = new int[2];
                
                view.getLocationInWindow(location);
                
                // popupY is where the popup's top would sit: the top of the tapped row in the
                // window plus the top margin.
                popupY = location[1] + offset_y;
                
                Log.d(TAG, "popupWindow.y="+popupY+", popupWindow.height="+popupHeight+", windowSize.y="+windowSize.y);
                
                // Example: row top 1500, offset_y 20 and popup height 400 give 1920, which is more
                // than a display height of 1800, so the popup is pinned to the bottom-left.
                // showAsDropDown places the popup below the anchor, so subtracting the row height
                // moves its top up to the row top plus offset_y.
                if ((popupY + popupHeight) <= windowSize.y) {
                    Log.d(TAG, "popupWindow: showAsDropDown()");
                    popupWindow.showAsDropDown(view, offset_x, offset_y - view.getHeight(),
                            Gravity.LEFT);
                } else {
                    Log.w(TAG, "popupWindow: out of window");
                    popupWindow.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, offset_x, 0);
                }
            }
        });
        
        // super.onActivityCreated runs only after all views and listeners are set up.
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Sends the chosen auto-lock option together with the current switch state. The option is
     * saved to prefs whether or not the service is reachable or the call fails.
     */
    private void sendAutolockOption(int option){
        if (getRemoteService() != null) {
            try{
                getRemoteService().setLockTouchpad(mSwitch.isChecked(), option);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            Log.d(TAG, "Remote service is null.");
        }
        
        Util.setAutoLockPrefs(mContext, option);
    }
    
    /**
     * Receives service callbacks forwarded by MainTabActivity. The only message handled is the
     * lock-status callback.
     */
    private final Handler mCMHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "Beans_SettingsTouchpadActivity, mCMHandler, msg="+msg.what);
            
            switch (msg.what) {
                case ServiceCallBack.CB_LOCK_TOUCHPAD_STATUS:
                        Log.d(TAG, "mCMHandler CB_LOCK_TOUCHPAD_STATUS");
                        // setChecked fires the change listener only if the value actually changes,
                        // so the flag is set before the call and cleared after it. The listener
                        // clears it too when it runs.
                        mIsSendDevice = true;
                        mSwitch.setChecked( Util.getTouchpadEnablePrefs(mContext) );
                        mIsSendDevice = false;
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_settings_touchpad, container, false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // While TalkBack is on, the switch itself cannot take focus or clicks, so accessibility
        // input goes to the row, which toggles the switch through its own click listener.
        if(Util.isTalkBackEnabled()) {
            mSwitch.setFocusable(false);
            mSwitch.setClickable(false);
        } else {
            mSwitch.setFocusable(true);
            mSwitch.setClickable(true);
        }
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.settings_touchpad);
    }
    
    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }
    
    @Override
    public void         onDestroy() {
        // The activity instance can already be null during teardown, so the handler is only
        // removed when the activity still exists.
        if (MainTabActivity.getInstance() != null) {
            MainTabActivity.getInstance().removeCMHandler(mCMHandler);
        }
        super.onDestroy();
    }
    
    /**
     * Views are looked up in the host activity, not through this fragment's getView(). The first
     * indicator starts highlighted to match the pager's initial page 0.
     */
    private void init() {
        mActivityLayout = (LinearLayout) getActivity().findViewById(R.id.touchpad_activity_layout);
        mSwitch = (Switch) getActivity().findViewById(R.id.touchpad_menu1_switch);
        mLockTouchpadLayout = (RelativeLayout) getActivity().findViewById(R.id.touchpad_menu_layout);
        mAutoLayout = (RelativeLayout) getActivity().findViewById(R.id.lock_automatically_layout);
        mAutoSubText = (TextView) getActivity().findViewById(R.id.lock_automaticall_sub_txt);
        mAutoOptionText1 = (TextView) getActivity().findViewById(R.id.touchpad_autolock_menu_text1);
        mAutoOptionText2 = (TextView) getActivity().findViewById(R.id.touchpad_autolock_menu_text2);
        mAutoOptionText3 = (TextView) getActivity().findViewById(R.id.touchpad_autolock_menu_text3);
        
        img1 = (ImageView) getActivity().findViewById(R.id.slide_img1);
        img2 = (ImageView) getActivity().findViewById(R.id.slide_img2);
        img3 = (ImageView) getActivity().findViewById(R.id.slide_img3);
        img4 = (ImageView) getActivity().findViewById(R.id.slide_img4);
        img5 = (ImageView) getActivity().findViewById(R.id.slide_img5);
        img6 = (ImageView) getActivity().findViewById(R.id.slide_img6);
        
        img1.setAlpha(204);
        img2.setAlpha(76);
        img3.setAlpha(76);
        img4.setAlpha(76);
        img5.setAlpha(76);
        img6.setAlpha(76);
    }
    
    /**
     * Only the new page's image and its direct neighbours are updated, which matches one-step
     * swipes. Example: moving to position 3 sets img3 to 76, img4 to 204 and img5 to 76. Positions
     * outside 0 to 5 change nothing.
     */
    private void setSlideImg(int pos){
        switch(pos){
        case 0:
            img1.setAlpha(204);
            img2.setAlpha(76);
            break;
        case 1:
            img1.setAlpha(76);
            img2.setAlpha(204);
            img3.setAlpha(76);
            break;
        case 2:
            img2.setAlpha(76);
            img3.setAlpha(204);
            img4.setAlpha(76);
            break;
        case 3:
            img3.setAlpha(76);
            img4.setAlpha(204);
            img5.setAlpha(76);
            break;
        case 4:
            img4.setAlpha(76);
            img5.setAlpha(204);
            img6.setAlpha(76);
            break;
        case 5:
            img5.setAlpha(76);
            img6.setAlpha(204);
            break;
        }
    }

}
