/*
 * Builds and manages a custom action bar view for a FragmentActivity: createActionBar inflates the
 * layout, caches its child views in fields and installs it as the action bar's custom view, so it
 * must run before almost every other method. Callers then fill a right-hand container with buttons
 * separated by divider views, a switch container, a title or logo, a select-all checkbox row and a
 * spinner of paired devices. The button container keeps a button, divider, button pattern that the
 * index-based visibility and count methods depend on. Spinner labels come from Bluetooth device
 * names, shortened to a simple form when that form is unique in the list.
 */
package com.samsung.android.uhm.framework.ui.base;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.Utilities;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButton;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarButtonView;
import com.samsung.android.uhm.framework.ui.drawermenu.SpinnerMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionBarHelper {

	/**
	 * Log tag shared by the instance methods and the static getOriginalBTName.
	 */
	private static String TAG = "Beans_ActionBarHelper";
	private Context mContext;
	private ActionBar mActionBar = null;

	private LinearLayout mUpButtonLayout;
	private LinearLayout mActionBarButtonContainer;
	private LinearLayout mActionBarSwitchContainer;
	private RelativeLayout mButtonLayout;
	private ImageView mUpButton;
	private TextView mTitleText;
	private View mActionBarLayout;
	private FragmentActivity mActivity;

	/**
	 * Only stored and returned by this class; its effect depends on the callers.
	 */
	private boolean mDisableDefaultButton = false;
	private ImageView mTilteLogoImg;
	private LinearLayout mAllCheckBoxLayout;
	private CheckBox mAllCheckBox;
	private TextView mAllCheckCountText;
	private Spinner mSpinner;

	private ArrayAdapter<String> mSpinnerAdapter;
	private ArrayList<String> mSpinnerItemList;

	/**
	 * Read by addActionButton to decide whether dividers go between the buttons of one call.
	 */
	private boolean mDividerSet = true;
	private ActionBarListener mActionBarListener;
	/**
	 * Default background for the title area and for action buttons that give no background of
	 * their own, so it must be changed before createActionBar or addActionButton for the change to
	 * show.
	 */
	private int mActionBarButtonSelectorId = R.drawable.action_bar_button_background_selector_transparent;
	/**
	 * Listener on the up-button area that forwards to the registered ActionBarListener, so
	 * setActionBarListener must be called before the user can tap the up area.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setOriginTitleClick();
		}
	};
	/**
	 * Passed to TextView.setTextSize(float), which reads the value as sp.
	 */
	private float mActionButtonTextSize = 15; // default sp

	private final int ACTIONBAR_DIVIDER_WIDTH;
	private final int ACTIONBAR_DIVIDER_HEIGHT;
	private final int ACTIONBAR_BUTTON_MARGIN;
	private final int ACTIONBAR_BUTTON_WIDTH;

	/**
	 * Reads the divider and button dimensions once, rounded to whole pixels, so later layout code
	 * uses fixed int sizes.
	 */
	public ActionBarHelper(Context c) {
		mContext = c;
		ACTIONBAR_DIVIDER_WIDTH = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_divider_width));
		ACTIONBAR_DIVIDER_HEIGHT = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_divider_height));
		ACTIONBAR_BUTTON_MARGIN = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_margin));
		ACTIONBAR_BUTTON_WIDTH = Math.round(mContext.getResources().getDimension(R.dimen.actionbar_button_width));
	}

	public interface ActionBarListener {
		public void closeScreen();
	}

	/**
	 * Assumes a listener has already been set, because the field has no default.
	 */
	public void setOriginTitleClick() {
		mActionBarListener.closeScreen();
	}

	public void setTitleClickListener(View.OnClickListener onClickListener) {
		mButtonLayout.setOnClickListener(onClickListener);
	}

	public View.OnClickListener getTitleClickListener() {
		return mOnClickListener;
	}

	/**
	 * Finds every cached child view by id, then attaches the inflated layout to the activity's
	 * action bar with the default options switched off. The context passed to the constructor must
	 * be a FragmentActivity or the cast fails.
	 */
	public void createActionBar() {
		mActionBarLayout = LayoutInflater.from(mContext).inflate(R.layout.custom_actionbar, null);
		mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
		mActionBarButtonContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_btn_holder);
		mActionBarSwitchContainer = (LinearLayout) mActionBarLayout.findViewById(R.id.ly_action_switch_holder);
		mUpButton = (ImageView) mActionBarLayout.findViewById(R.id.action_up_button);
		mUpButtonLayout = (LinearLayout) mActionBarLayout.findViewById(R.id.layout_drawer);
		mTitleText = (TextView) mActionBarLayout.findViewById(R.id.tvActionTitle);
		mTilteLogoImg = (ImageView) mActionBarLayout.findViewById(R.id.tvActionTitleImg);
		mSpinner = (Spinner) mActionBarLayout.findViewById(R.id.pluginListSpinner);
		mAllCheckBoxLayout = (LinearLayout) mActionBarLayout.findViewById(R.id.all_checkbox_layout);
		mAllCheckBox = (CheckBox) mActionBarLayout.findViewById(R.id.all_checkbox);
		mAllCheckCountText = (TextView) mActionBarLayout.findViewById(R.id.check_count_txt);
		mUpButtonLayout.setOnClickListener(mOnClickListener);
		mActionBarButtonContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		mActivity = (FragmentActivity) mContext;
		mActionBar = mActivity.getActionBar();

		// hide the default up arrow
		mActionBar.setDisplayHomeAsUpEnabled(false);
		// hide the default home icon
		mActionBar.setDisplayShowHomeEnabled(false);
		// hide the default title
		mActionBar.setDisplayShowTitleEnabled(false);
		// show the custom view in the ActionBar
		mActionBar.setDisplayShowCustomEnabled(true);
		// Leaves DISPLAY_SHOW_CUSTOM as the only display option, so the custom layout replaces the
		// home, up and title parts of the platform bar.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Installs the inflated layout across the full bar width, which mActionBar needs to be set
		// first.
		restoreDefaultCustomView();
		mButtonLayout.setBackgroundResource(mActionBarButtonSelectorId);
	}

	/**
	 * Swaps the text title for a logo image and sizes the spinner to the logo's width plus a 24 dp
	 * margin.
	 */
	public void setLogoVisibility() {
		mTitleText.setVisibility(View.GONE);
		mTilteLogoImg.setVisibility(View.VISIBLE);
		if (Utilities.isJapanModel()) {
			mTilteLogoImg.setImageResource(R.drawable.gm_ab_logo_iconx_jpn);
		} else {
			mTilteLogoImg.setImageResource(R.drawable.gm_ab_logo_iconx);
		}
		// Measures with UNSPECIFIED specs so the image's natural width is known before layout. For
		// example, a 200 px logo with a 72 px margin gives a spinner width of 272 px.
		mTilteLogoImg.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int titleLogImgPx = mTilteLogoImg.getMeasuredWidth();
		final int spinnerMarginPx = (int) MusicFwUiUtil.DP_TO_PX(24);
		int nWidth = titleLogImgPx + spinnerMarginPx;
		mSpinner.getLayoutParams().width = nWidth;
		// When the spinner is shown, the logo is aligned to the spinner's left edge with no start
		// margin, so the logo sits on top of the spinner's area.
		if (mSpinner.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) mTilteLogoImg.getLayoutParams();
			tempParams.setMarginStart(0);
			tempParams.addRule(RelativeLayout.ALIGN_LEFT, mSpinner.getId());
			mTilteLogoImg.setLayoutParams(tempParams);
		}
		Log.d(TAG, "setLogoVisibility():: nWidth=" + nWidth + ", titleLogImgPx=" + titleLogImgPx + ", spinnerMarginPx=" + spinnerMarginPx);
	}

	/**
	 * Hides both the title and the logo and lets the spinner size to its content again, undoing
	 * the fixed width set in setLogoVisibility.
	 */
	public void setLogoInvisibilityforSpinner() {
		Log.d(TAG, "setLogoInvisibilityforSpinner()");
		mTitleText.setVisibility(View.GONE);
		mTilteLogoImg.setVisibility(View.GONE);
		mSpinner.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	public void setLogoInvisiblityforText() {
		Log.d(TAG, "setLogoInvisiblityforText()");
		mTitleText.setVisibility(View.VISIBLE);
		mTilteLogoImg.setVisibility(View.GONE);
	}

	/**
	 * Takes a View visibility constant. Only GONE brings back the up button and title; VISIBLE and
	 * INVISIBLE both hide them while the checkbox row takes the given value.
	 */
	public void setCheckBox(int value) {
		mAllCheckBoxLayout.setVisibility(value);
		mAllCheckCountText.setVisibility(value);
		mUpButtonLayout.setVisibility(value == View.GONE ? View.VISIBLE : View.GONE);
		mUpButton.setVisibility(value == View.GONE ? View.VISIBLE : View.GONE);
		mTitleText.setVisibility(value == View.GONE ? View.VISIBLE : View.GONE);
	}

	public CheckBox getCheckBox() {
		return mAllCheckBox;
	}

	public void setCheckCount(String value) {
		mAllCheckCountText.setText(value);
	}

	public void setSpinnerVisibility(int value) {
		Log.i(TAG, "setSpinnerVisibility()::value = " + value);
		if (mSpinner != null) {
			mSpinner.setVisibility(value);
		}
	}

	/**
	 * With an address, the name is returned as it is unless it matches the name stored in the
	 * device registry for that address. Otherwise a trailing "(...)" suffix and the character
	 * before it are cut off: "Left (2)" has '(' at index 5 and becomes "Left". Returns null for a
	 * null name.
	 */
	public String getSimpleBTName(String btName, String address) {

		if (btName == null)
			return null;

		Log.d(TAG, "getSimpleBTName BTName = " + btName);

		// first, check the duplicate name in Remote device fw db
		if (address != null && !btName.equals(DeviceRegistryData.getBTName(address, true))) {
			return btName;
		}

		int index = btName.indexOf("(");

		// No BT duplication name
		if (index == -1) {
			return btName;
		}

		// BT duplication name
		// remove '(' + name + ')'
		String simpleName = btName.substring(0, index - 1);
		Log.d(TAG, "getSimpleBTName simpleName = " + simpleName);
		return simpleName;
	}

	/**
	 * Skips the registry check and always tries to strip the bracketed suffix.
	 */
	public String getSimpleBTName(String btName) {
		return getSimpleBTName(btName, null);
	}

	/**
	 * Original BT Name
	 */
	public static String getOriginalBTName(String address, Context context) {

		// Returns null when there is no Bluetooth adapter, a fixed label when Bluetooth is off,
		// "Bluetooth" when the address is rejected, and otherwise the remote device's reported
		// name.
		String strBTName = null;
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

		if (btAdapter != null) {
			if (btAdapter.isEnabled()) {
				try {
					// getRemoteDevice throws IllegalArgumentException for an address that is not a
					// valid Bluetooth hardware address, which is caught below.
					BluetoothDevice mDevice = btAdapter.getRemoteDevice(address);
					strBTName = mDevice.getName();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					strBTName = "Bluetooth";
				}
				Log.d(TAG, "getBTName = " + strBTName);
			} else {
				strBTName = "Gear IconX";
			}
		} else {
			Log.d(TAG, "mBluetoothAdapter is null !!!!");
		}
		return strBTName;
	}

	/**
	 * This method get the simple name from original
	 */
	public void refactorSpinnerItemList(ArrayList<SpinnerMenuItem> listItems, ArrayList<String> mNameArray) {
		// Makes two passes. The first looks up each device's Bluetooth name and counts how often
		// each simplified name occurs. The second writes one label per item into mNameArray, in
		// the same order as listItems. The output list is only appended to, so callers pass an
		// empty list.
		Log.d(TAG, "refactorSpinnerItemList()");

		// A null or empty input adds no labels, which leaves the caller's list empty.
		if (listItems == null || listItems.isEmpty()) {
			return;
		}

		ArrayList<String> mOriginalNameArray = new ArrayList<String>();

		HashMap<String, Integer> mCheckDuplicationName = new HashMap<String, Integer>();

		String address;
		for (SpinnerMenuItem listItem : listItems) {
			address = listItem.getDeviceId();
			String mOriginalBTName = getOriginalBTName(address, mContext);
			String simpleBTName = getSimpleBTName(mOriginalBTName);
			// Null names are stored as "" so the second pass can index this list in step with
			// listItems.
			mOriginalNameArray.add(mOriginalBTName == null ? "" : mOriginalBTName);

			// searching duplication
			Integer mNumberOfName = mCheckDuplicationName.get(simpleBTName);
			if (mNumberOfName == null) {
				// Not existed on HashMap
				mCheckDuplicationName.put(simpleBTName, 1); // value = 1
			} else {
				// Update value
				mCheckDuplicationName.put(simpleBTName, mNumberOfName + 1);
			}
		}

		// building the display names
		final int listSize = listItems.size();
		Log.d(TAG, "refactorSpinnerItemList()::listSize = " + listSize);
		// For example, devices named "Ear (A1)" and "Ear (B2)" both simplify to "Ear" and are
		// counted twice, so each keeps its full name. A lone "Ear (A1)" is shown as "Ear".
		for (int i = 0; i < listSize; i++) {

			String nickname = listItems.get(i).getDisplayName();
			String original = mOriginalNameArray.get(i);

			Log.d(TAG, "refactorSpinnerItemList()::mSpinnerItemList(" + i + "), original = " + original);
			// The shortened form is used only when the user's display name still equals the
			// Bluetooth name. A renamed device always shows its own name.
			if (TextUtils.equals(nickname, original))
			{
				// name not changed by the user
				String simpleBTName = getSimpleBTName(original);
				Log.d(TAG, "refactorSpinnerItemList()::mSpinnerItemList(" + i + "), simpleName = " + simpleBTName);
				Integer mNumberOfName = mCheckDuplicationName.get(simpleBTName);
				if (mNumberOfName.intValue() == 1) {
					nickname = simpleBTName;
				}
			}
			Log.d(TAG, "refactorSpinnerItemList()::mSpinnerItemList(" + i + ") = " + nickname);
			mNameArray.add(nickname);
		}

	}
	/**
	 * Mode 0 uses the normal item layout, and 1 or -1 use the rename item layout. Labels come from
	 * refactorSpinnerItemList.
	 */
	public void setSpinner(ArrayList<SpinnerMenuItem> listItems, int value) {
		ArrayList<String> nameArray = new ArrayList<String>();
		refactorSpinnerItemList(listItems, nameArray);

		if (value == 0) {
			mSpinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_custom_item, nameArray);
		} else if (value == 1 || value == -1) {
			mSpinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_custom_item_rename, nameArray);
		}

		mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_custom_dropdown_item);

		// Looks up the spinner again if the cached reference is null, which requires
		// createActionBar to have inflated the layout.
		if (mSpinner == null) {
			mSpinner = (Spinner) mActionBarLayout.findViewById(R.id.pluginListSpinner);
		}

		Log.d(TAG, "setSpinner()::mSpinner = " + mSpinner);

		mSpinner.setAdapter(mSpinnerAdapter);
	}

	public void setSpinnerSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mSpinner.setOnItemSelectedListener(listener);
	}

	/**
	 * Inserts at index 0 with no divider, so the view goes before every button that is already
	 * there.
	 */
	public void addButtonView(View view) {
		mActionBarButtonContainer.addView(view, 0);
	}

	/**
	 * Inserts at the front of the switch container, which removeAllActionBarButtons and
	 * removeActionBarButtons both clear.
	 */
	public void addSwitchView(View view) {
		mActionBarSwitchContainer.addView(view, 0);
	}

	public void restoreDefaultCustomView() {

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		setActionCustomView(mActionBarLayout, params);
	}

	@SuppressLint("NewApi")
	public void setActionCustomView(View customView, ActionBar.LayoutParams params) {

		mActionBar.setCustomView(customView, params);

	}

	/**
	 * Creates one divider with the configured size and equal top and bottom margins, and appends
	 * it to the end of the button container.
	 */
	private void addDivider() {
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ACTIONBAR_DIVIDER_WIDTH, ACTIONBAR_DIVIDER_HEIGHT);
		lparam.bottomMargin = ACTIONBAR_BUTTON_MARGIN;
		lparam.topMargin = ACTIONBAR_BUTTON_MARGIN;

		View div = new View(mContext);

		div.setBackgroundResource(R.drawable.manager_divider_ab);

		div.setLayoutParams(lparam);
		mActionBarButtonContainer.addView(div);

	}

	public void setDividerEnable(boolean enable) {
		mDividerSet = enable;
	}

	/**
	 * Each button's own background wins over the selector when it is positive. An icon sets a
	 * fixed button width. Text sets a content width and padding and, being applied later, replaces
	 * the icon's layout params when a button has both. Dividers go only between buttons of the
	 * same call, so n buttons give 2n - 1 children in an empty container.
	 */
	public void addActionButton(ActionBarButton... buttons) {

		for (int i = 0; i < buttons.length; i++) {
			ActionBarButtonView button = (ActionBarButtonView) LayoutInflater.from(mContext).inflate(R.layout.action_bar_button, null);
			button.setGravity(Gravity.CENTER);
			button.setFocusable(true);

			if (buttons[i].mBtnBackground > 0) {
				button.setBackgroundResource(buttons[i].mBtnBackground);
			} else {
				button.setBackgroundResource(mActionBarButtonSelectorId);
			}

			// The view is added before its layout params are set, so a button with neither icon
			// nor text keeps the params the container assigns.
			mActionBarButtonContainer.addView(button);

			if (buttons[i].iconResId > 0) {
				button.setLayoutParams(new LinearLayout.LayoutParams(ACTIONBAR_BUTTON_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
				button.setActionIcon(buttons[i].iconResId);
			}

			if (buttons[i].listener != null) {
				button.setOnClickListener(buttons[i].listener);
			}

			if (buttons[i].textResId > 0) {
				button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				button.setTextSize(mActionButtonTextSize);
				button.setText(buttons[i].textResId);
				button.setTextColor(mContext.getResources().getColor(R.color.actionbar_tint_title_color));
				button.setPadding(ACTIONBAR_BUTTON_MARGIN, 0, ACTIONBAR_BUTTON_MARGIN, 0);
			}
			// not to add a divider to end item
			if (mDividerSet && i != (buttons.length - 1)) {
				addDivider();
			}

		}
	}

	/**
	 * Shows the up icon, labels it for accessibility and moves the title flush against it with a 0
	 * dp margin.
	 */
	public void setActionBarUpButton(int imageResource) {

		if (mUpButton == null) {
			return;
		}
		mUpButton.setVisibility(View.VISIBLE);
		mUpButton.setBackground(null);
		mUpButton.setImageResource(imageResource);
		mUpButton.setContentDescription(mContext.getResources().getString(R.string.navigate_up)
				+ ", " + mContext.getResources().getString(R.string.tb_button));

		// In right-to-left layouts the direction constant is 1, so the scale becomes -1 and the
		// arrow image is mirrored.
		float direction = mContext.getResources().getConfiguration().getLayoutDirection();
		if (direction == View.LAYOUT_DIRECTION_RTL) {
			mUpButton.setScaleX(direction * -1);
		}
		setActionBarTitleLeftMargin(0);
	}

	/**
	 * With the up button gone, the title gets a 16 dp left margin so it does not touch the edge.
	 */
	public void hideActionBarUpButton() {
		if (mUpButtonLayout != null) {
			mUpButtonLayout.setVisibility(View.GONE);
		}
		if (mUpButton != null) {
			mUpButton.setVisibility(View.GONE);
		}
		setActionBarTitleLeftMargin(16);
	}

	/**
	 * Runs hide first and then sets the margin back to 0 dp, so the title ends up with no margin
	 * and the 16 dp from hiding is overwritten.
	 */
	public void disableActionBarUpButton() {
		hideActionBarUpButton();
		setUpButtonClickable(false);
		setActionBarTitleLeftMargin(0);
	}

	/**
	 * Counts buttons from the button, divider, button pattern: 5 children give (5 + 1) / 2 = 3
	 * buttons. Children added another way, such as through addButtonView or without dividers,
	 * change the result.
	 */
	public int getTotalActionBarButtonCount() {
		return (mActionBarButtonContainer.getChildCount() + 1) / 2;
	}

	public void removeAllActionBarButtons() {
		mActionBarButtonContainer.removeAllViews();
		mActionBarSwitchContainer.removeAllViews();
	}

	/**
	 * Remove Action Bar buttons except the last one
	 */
	public void removeActionBarButtons() {
		mActionBarSwitchContainer.removeAllViews();
		for (int i = mActionBarButtonContainer.getChildCount() - 2; i >= 0; i--) {
			mActionBarButtonContainer.removeViewAt(i);
		}
	}

	/**
	 * Dims the button to 40% opacity as well as disabling it; enableActionBarButton sets opacity
	 * back to 100%.
	 */
	public void disableActionBarButton(int buttonIndex) {
		Button target = getButtonByIndex(buttonIndex);

		if (target != null) {
			target.setAlpha((float) 0.40);
			target.setEnabled(false);
		}
	}

	public void disableActionBarButtonNoAlpha(int buttonIndex) {
		Button target = getButtonByIndex(buttonIndex);
		if (target != null) {
			target.setEnabled(false);
		}
	}

	public void enableActionBarButton(int buttonIndex) {
		Button target = getButtonByIndex(buttonIndex);
		if (target != null) {
			target.setAlpha((float) 1.00);
			target.setEnabled(true);
		}
	}


	/**
	 * The index counts only Button children and skips divider views, so index 1 means the second
	 * button whatever dividers lie between. Returns null when there are fewer buttons than that.
	 */
	private Button getButtonByIndex(int buttonIndex) {
		Button target = null;
		int btnIndex = -1;
		for (int i = 0; i < mActionBarButtonContainer.getChildCount(); i++) {

			View v = mActionBarButtonContainer.getChildAt(i);
			if (v instanceof Button) {
				btnIndex++;
				if (btnIndex == buttonIndex) {
					target = (Button) v;
					break;
				}
			}
		}
		return target;
	}

	/**
	 * Here the index is turned straight into a child position, assuming a divider after each
	 * button: index 1 maps to child 2, and its divider to child 3. INVISIBLE keeps the space so
	 * the other buttons do not move.
	 */
	public void setActionBarButtonVisiblity(boolean isVisible, int buttonIndex) {

		View view = mActionBarButtonContainer.getChildAt(buttonIndex * 2);

		if (view == null) {
			return;
		}
		View divider = mActionBarButtonContainer.getChildAt(buttonIndex * 2 + 1);
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
			if (divider != null) {
				divider.setVisibility(View.VISIBLE);
			}

		} else {
			view.setVisibility(View.INVISIBLE);
			if (divider != null) {
				divider.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setActionBarTitleGravity(int align) {

		// Looks the title area up again from the inflated layout before setting its gravity.
		mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
		mButtonLayout.setGravity(align);
	}

	/**
	 * Adds 16 raw pixels to the given width. The MATCH_PARENT constant (-1) is handled separately
	 * and gives a content-sized width instead.
	 */
	public void setActionBarTitleWidth(int activityWidth) {
		Log.i(TAG, "setActionBarTitleWidth()");

		mButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.ly_action_bar_button);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activityWidth + 16, RelativeLayout.LayoutParams.MATCH_PARENT);

		if (activityWidth == ActionBar.LayoutParams.MATCH_PARENT) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		mButtonLayout.setLayoutParams(params);
	}

	/**
	 * Returns the last measured width, which is 0 until the view has been measured.
	 */
	public int getActionBarWidth() {
		int actionbarWidth = mButtonLayout.getMeasuredWidth();
		Log.i(TAG, "getActionBarWidth() : " + actionbarWidth);
		return actionbarWidth;
	}

	public void setActionBarTitleVisibility(int value) {
		Log.i(TAG, "setActionBarTitleVisibility()::value = " + value);
		mTitleText.setVisibility(value);
	}

	/**
	 * Unlike the String version, this one shows the title in capitals and hides the logo.
	 */
	public void setActionBarTitle(int resIdTitle) {
		Log.i(TAG, "setActionBarTitle(int)" + resIdTitle);
		mTitleText.setText(resIdTitle);
		mTitleText.setTextColor(mContext.getResources().getColor(R.color.color_black));
		mTitleText.setAllCaps(true);
		setActionBarTitleTalkBack(mContext.getResources().getString(resIdTitle));
		mTilteLogoImg.setVisibility(View.GONE);
	}

	public void setActionBarTitle(String strTitle) {
		Log.i(TAG, "setActionBarTitle(String)" + strTitle);
		mTitleText.setText(strTitle);
		mTitleText.setTextColor(mContext.getResources().getColor(R.color.color_black));
		setActionBarTitleTalkBack(strTitle);

	}

	/**
	 * Also sets the activity title and the view's content description, so accessibility services
	 * announce the same text that is shown.
	 */
	private void setActionBarTitleTalkBack(String strTitle) {
		if (mActivity != null) {
			mActivity.setTitle(strTitle);
		}
		mTitleText.setContentDescription(strTitle);
	}

	/**
	 * Caps the title width at the bar width minus the button and switch containers, the title's x
	 * offset and 16 px. For example, 1080 - (300 + 0 + 100 + 16) = 664. The cap is applied only
	 * when the result is positive, and it relies on widths that are still 0 before the first
	 * layout pass.
	 */
	public void setActionBarTitleRightPadding() {
		Log.i(TAG, "setActionBarTitleRightPadding()");
		int buttonWidth = mActionBarButtonContainer.getWidth();
		int switchWidth = mActionBarSwitchContainer.getWidth();
		int titleX = (int) mTitleText.getX();

		int totalWidth = mActionBarLayout.getWidth();
		totalWidth -= buttonWidth + switchWidth + titleX + 16;
		if (totalWidth > 0) {
			mTitleText.setMaxWidth(totalWidth);
		}
	}
	public void hideActionBar() {
		mActionBar.hide();
	}

	public void showActionBar() {
		mActionBar.show();
	}

	/**
	 * Only the listener is stored; the flag is not read here.
	 */
	public void setActionBarListener(ActionBarListener actionBarListener, boolean isCloseScreen) {
		mActionBarListener = actionBarListener;
	}

	/**
	 * Moves focus to the title area, which also holds the up-button click target.
	 */
	public void setFocusOntheRootView() {
		if (mButtonLayout != null) {
			mButtonLayout.requestFocus();
		}
	}

	/**
	 * Sets click and focus on the title area, not on the up-button layout that holds
	 * mOnClickListener.
	 */
	public void setUpButtonClickable(boolean isTrue) {
		if (mButtonLayout != null) {
			mButtonLayout.setClickable(isTrue);
			mButtonLayout.setFocusable(isTrue);
		}
	}

	/**
	 * Converts dp to pixels with the display density and truncates to int. The title's params are
	 * read as LinearLayout params here.
	 */
	public void setActionBarTitleLeftMargin(int dp) {
		if (mTitleText == null) {
			mTitleText = (TextView) mActionBarLayout.findViewById(R.id.tvActionTitle);
		}
		LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams) mTitleText.getLayoutParams();
		textViewLayoutParams.leftMargin = (int) pxFromDp(dp);
		mTitleText.setLayoutParams(textViewLayoutParams);
	}

	/**
	 * Reads the title's params as RelativeLayout params, unlike the left-margin method.
	 */
	public void setActionBarTitleRightMargin(int dp) {
		if (mTitleText == null) {
			mTitleText = (TextView) mActionBarLayout.findViewById(R.id.tvActionTitle);
		}
		RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) mTitleText.getLayoutParams();
		textViewLayoutParams.rightMargin = (int) pxFromDp(dp);
		mTitleText.setLayoutParams(textViewLayoutParams);
	}

	public void setDisabelDefaultButton(boolean disableDefaultButton) {
		mDisableDefaultButton = disableDefaultButton;
	}

	public boolean getDisableDefaultButton() {
		return mDisableDefaultButton;
	}

	public void setActionBarButtonSelectorId(int actionBarButtonSelectorId) {
		mActionBarButtonSelectorId = actionBarButtonSelectorId;
	}

	public LinearLayout getActionBarButtonContainer() {
		return mActionBarButtonContainer;
	}

	/**
	 * true hides the bar's bottom divider and false shows it. Nothing happens until
	 * createActionBar has inflated the layout.
	 */
	public void setDisableBgDivider(boolean value) {
		if (mActionBarLayout != null) {
			View divider = mActionBarLayout.findViewById(R.id.action_bar_divider);
			
			if (value == true) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setActionBarBackground(int drawableId) {
		mActionBar.setBackgroundDrawable(mContext.getResources().getDrawable(drawableId));
	}

	public RelativeLayout getButtonLayout() {
		return mButtonLayout;
	}

	public TextView getTitleText() {
		return mTitleText;
	}

	/**
	 * Multiplies by the display density, so 16 dp at density 2.0 gives 32.0 px; callers truncate
	 * the result to int.
	 */
	private float pxFromDp(final float dp) {
		return dp * mContext.getResources().getDisplayMetrics().density;
	}

}
