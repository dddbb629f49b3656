/*
 * Shows a searchable, checkable list of music entries that arrive as strings in the launching
 * Intent, and hands back the indices the user ticked. onCreate builds the adapter from the
 * EXTRA_DATA list and the EXTRA_CHECKED_SET indices. Each edit of the search field, whether typed,
 * cleared or filled by speech recognition, passes the text to the adapter as a keyword filter.
 * Each check change in the adapter calls back into onCheckChanged, which refreshes the counter and
 * the select-all box and keeps the result Intent up to date. Done returns RESULT_OK; a broadcast
 * reporting the coupled state as false closes the screen.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwSppActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.picker.CheckedItems;
import com.samsung.accessory.beansmgr.widget.FastScrollable;
import com.samsung.accessory.beansmgr.widget.FastScrollerView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;
import com.samsung.accessory.beansmgr.widget.GoToTopable;

import java.util.ArrayList;
import java.util.HashSet;

public class MusicListSearchPickerActivity extends MusicFwSppActivity implements AdapterView.OnItemClickListener,
        MusicListSearchPickerAdapter.OnAdapterCheckChangedListener,
        TextWatcher, TextView.OnEditorActionListener,
        MusicFwActionBarHelper.OnActionButtonClickListener {
    private static final String TAG = "Beans_MusicListSearchPickerActivity";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_CHECKED_SET = "checked_set";
    public static final int REQUEST_CODE_SEARCH_PICKER = 0;

    /**
     * Speech recognition is the only activity this screen starts for a result, so onActivityResult
     * treats request code 0 as speech.
     */
    private static final int REQUEST_CODE_RECOGNIZE_SPEECH = 0;

    private RecyclerView mRecyclerView;
    private MusicListSearchPickerAdapter mAdapter;
    private CheckBox mSelectAllCheckBox;
    private RelativeLayout mSelectAllCheckBoxArea;
    private TextView mSelectAllText;
    private View mDoneButton;
    /**
     * One Intent serves both the cancel and the Done results, so it always carries the latest
     * checked set.
     */
    private Intent mResultIntent = new Intent();
    private EditText mEditText;
    private RelativeLayout mEditTextArea;
    private LinearLayout mHintLayout;
    private InputMethodManager mInputMethodManager;
    private ImageView mEditTextButton;
    private RelativeLayout mEditTextButtonArea;
    /**
     * Set once in onCreate; when false, the empty-field button is hidden instead of offering voice
     * search.
     */
    private boolean mRecognizeSpeechSupport = false;
    private MusicFwActionBarHelper mActionBarHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() : " + savedInstanceState);
        // The saved bundle is only logged and not passed on; the screen is rebuilt from the Intent
        // extras each time.
        super.onCreate(null);

        // Backing out before any check changes reports a plain cancel with no data.
        setResult(RESULT_CANCELED);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mRecognizeSpeechSupport = MusicFwUiUtil.checkRecognizeSpeechSupport();

        // Set layout
        setContentView(R.layout.activity_music_list_picker_search);

        mActionBarHelper = new MusicFwActionBarHelper(this);
        mActionBarHelper.setCustomView(R.layout.action_bar_music_picker_search_custom);
        mDoneButton = mActionBarHelper.addActionButton(R.id.action_done,
                R.string.btn_done);
        // This first visibility comes from CheckedItems; onResume then decides it again from the
        // adapter's own checked set.
        if (CheckedItems.getSize() > 0) {
            mDoneButton.setVisibility(View.VISIBLE);
        } else {
            mDoneButton.setVisibility(View.GONE);
        }
        mActionBarHelper.setOnActionButtonClickListener(this);

        View actionBarView = mActionBarHelper.getCustomView();

        mEditText = (EditText) actionBarView.findViewById(R.id.edit_text);
        mEditTextArea = (RelativeLayout) actionBarView.findViewById(R.id.edit_text_area);
        mHintLayout = (LinearLayout) actionBarView.findViewById(R.id.edit_text_hint);
        mEditTextButton = (ImageView)
                actionBarView.findViewById(R.id.edit_text_button);
        mEditTextButtonArea = (RelativeLayout)
                actionBarView.findViewById(R.id.edit_text_button_area);
        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);
        // Tapping anywhere in the field area focuses the text and opens the keyboard, but only
        // when the text is not already focused.
        mEditTextArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mEditTextArea.onClick()");
                if (!mEditText.isFocused()) {
                    mEditText.requestFocus();
                    mInputMethodManager.showSoftInput(mEditText, 0);
                    Log.e(TAG, "showSoftInputFromInputMethod()");
                }
            }
        });

        // Chooses the trailing button from the current text: empty text gets voice search, or no
        // button if speech is unsupported, and any other text gets the clear button.
        if (mEditText.getText().length() == 0) {
            changeEditTextButton(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
        } else {
            changeEditTextButton(R.drawable.tw_ic_clear_search_api_mtrl);
        }

        mSelectAllCheckBox = (CheckBox) findViewById(R.id.checkbox);
        mSelectAllCheckBoxArea = (RelativeLayout) findViewById(R.id.checkbox_area);
        mSelectAllText = (TextView) findViewById(R.id.text_view);

        mSelectAllCheckBoxArea.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickSelectAllCheckBox(v);
            }
        });

        // Both extras are required, because the checked-set list is copied into a HashSet right
        // away and a missing list would make that copy throw.
        ArrayList<String> cursorData = getIntent().getStringArrayListExtra(EXTRA_DATA);
        ArrayList<Integer> checkedSetList = getIntent().getIntegerArrayListExtra(EXTRA_CHECKED_SET);

        mAdapter = new MusicListSearchPickerAdapter(
                cursorData, new HashSet<>(checkedSetList), findViewById(R.id.empty_view));
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnAdapterCheckChangedListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The recycler view in the layout must implement GoToTopable and FastScrollable, or these
        // casts throw.
        GoToTopButtonView goToTopButtonView = (GoToTopButtonView) findViewById(R.id.go_to_top_button_view);
        ((GoToTopable) mRecyclerView).setGoToTopButtonView(goToTopButtonView);

        FastScrollerView fastScrollerView = (FastScrollerView) findViewById(R.id.fast_scroll_view);
        ((FastScrollable) mRecyclerView).setFastScrollerView(fastScrollerView);
        // The field takes focus as soon as the screen is built, so typing can start at once.
        mEditText.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the counter, the Done visibility and the select-all state from the adapter
        // each time the screen returns to the front.
        updateSelectTracksUI();
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();
        mIntentFilter.addAction("com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        super.onBroadcastReceive(context, intent);

        switch (intent.getAction()) {
        case "com.samsung.accessory.beans.service.DeviceStateManager.ACTION_ON_CHANGED_COUPLED_STATE":
            boolean coupledState =
                    intent.getBooleanExtra("coupled_state", false);
            Log.d(TAG, "onBroadcastReceive() : ACTION_ON_CHANGED_COUPLED_EARBUDS" + coupledState);
            // The screen closes only when the coupled state is false; a broadcast without the
            // extra also reads as false and closes it.
            if (!coupledState) {
                Log.d(TAG, "finish() by ACTION_ON_CHANGED_COUPLED_EARBUDS");
                finish();
            }
            break;
        }
    }

    private void onClickSelectAllCheckBox(View v) {
        // The new state is the inverse of the box: an unticked box checks every visible row, and a
        // ticked one unchecks them. The adapter's callback then refreshes the box.
        boolean select = !mSelectAllCheckBox.isChecked();
        mAdapter.setAllChecked(select);
    }

    @Override
    public void OnActionButtonClick(int viewId) {
        if (viewId == R.id.action_done) {
            Log.d(TAG, "OnActionButtonClick() : R.id.action_done");
            // The result holds indices into the original EXTRA_DATA list, not positions in the
            // filtered view.
            mResultIntent.putIntegerArrayListExtra(
                    EXTRA_CHECKED_SET, new ArrayList<>(mAdapter.getCheckedSet()));

            setResult(RESULT_OK, mResultIntent);
            finish();
        }
    }

    private void updateSelectTracksUI() {
        Log.d(TAG, "updateSelectTracksUI()");
        // For example, three checked entries show "3" and the Done button, while zero entries
        // shows the prompt string and hides Done. The box is ticked only when every row currently
        // shown is checked.
        int selectedCount = mAdapter.getCheckedSet().size();
        if (selectedCount == 0) {
            mSelectAllText.setText(R.string.music_select_tracks);
            mDoneButton.setVisibility(View.GONE);
        } else {
            mSelectAllText.setText(String.valueOf(selectedCount));
            mDoneButton.setVisibility(View.VISIBLE);
        }
        mSelectAllCheckBox.setChecked(mAdapter.isCheckedAll());
    }

    private void updateRecyclerViewUI() {
        Log.d(TAG, "updateRecyclerViewUI()");
        MusicFwUiUtil.updateRecyclerView(mRecyclerView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent() : " + ev.getRawX() + ", " + ev.getRawY());
        // While the field has focus, a touch inside the content view hides the keyboard and clears
        // focus. The event is still dispatched as usual.
        if (mEditText.isFocused()
                && MusicFwUiUtil.isInViewBounds(
                findViewById(android.R.id.content), (int) ev.getRawX(), (int) ev.getRawY())) {
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            mEditText.clearFocus();
            Log.d(TAG, "mEditText.clearFocus()");
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult() : " + requestCode);

        switch (requestCode) {
        case REQUEST_CODE_RECOGNIZE_SPEECH:
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "RESULT_OK");
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches != null) {
                    for (String string : matches) {
                        Log.i(TAG, string);
                    }
                    if (matches.size() >= 1) {
                        Log.i(TAG, "RECOGNIZED : "
                                + matches.get(0) + "(1/" + matches.size() + ")");
                        // The first recognized phrase is appended to the existing text rather than
                        // replacing it, with no separator, so "love" plus "song" becomes
                        // "lovesong". The caret then moves to the end. Setting the text also fires
                        // onTextChanged, which filters again.
                        mEditText.setText(mEditText.getText() + matches.get(0));
                        mEditText.setSelection(mEditText.getText().length());
                    }
                } else {
                    Log.e(TAG, "matches == null");
                }
            } else {
                Log.e(TAG, "RESULT_FAILED");
            }
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // On every edit the hint and button are toggled and the adapter is filtered again. A full
        // notify is used because the filtered list can grow or shrink anywhere. The counter is
        // refreshed because the select-all state depends on the rows now visible.
        if (s.length() == 0) {
            mHintLayout.setVisibility(View.VISIBLE);
            changeEditTextButton(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
        } else {
            mHintLayout.setVisibility(View.GONE);
            changeEditTextButton(R.drawable.tw_ic_clear_search_api_mtrl);
        }
        mAdapter.setKeyword(s.toString());
        mAdapter.notifyDataSetChanged();
        updateSelectTracksUI();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Filtering already happens on every keystroke, so the search key only hides the keyboard
        // and drops focus; returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Log.d(TAG, "EditorInfo.IME_ACTION_SEARCH");
            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mEditText.clearFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is in the filtered list. The tapped row's checkbox is set directly so it
        // changes without waiting for a rebind.
        boolean checked = !mAdapter.getChecked(position);
        mAdapter.setChecked(position, checked);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.setChecked(checked);
    }

    @Override
    public void onCheckChanged(HashSet<Integer> checkedSet) {
        updateSelectTracksUI();
        updateRecyclerViewUI();

        // The result stays RESULT_CANCELED but carries the latest set, so leaving without Done
        // still gives the caller the current selection.
        mResultIntent.putIntegerArrayListExtra(EXTRA_CHECKED_SET, new ArrayList<>(mAdapter.getCheckedSet()));
        setResult(RESULT_CANCELED, mResultIntent);
    }

    /**
     * The drawable id acts as a mode switch between voice search and clear; any other value
     * changes nothing.
     */
    private void changeEditTextButton(int resId) {
        switch (resId) {
        case R.drawable.tw_ic_voice_search_api_mtrl_alpha:
            if (mRecognizeSpeechSupport) {
                mEditTextButton.setImageResource(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
                mEditTextButtonArea.setContentDescription(
                        getString(R.string.voice_search) + ", "
                                + getString(R.string.tb_button));
                mEditTextButtonArea.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                // Asks the recognizer for one best match, which arrives in
                                // onActivityResult.
                                intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                                startActivityForResult(intent, REQUEST_CODE_RECOGNIZE_SPEECH);
                            }
                        });
                mEditTextButtonArea.setVisibility(View.VISIBLE);
            } else {
                mEditTextButtonArea.setOnClickListener(null);
                mEditTextButtonArea.setVisibility(View.GONE);
            }
            break;
        case R.drawable.tw_ic_clear_search_api_mtrl:
            mEditTextButton.setImageResource(R.drawable.tw_ic_clear_search_api_mtrl);
            mEditTextButtonArea.setContentDescription(getString(R.string.clear) + ", "
                    + getString(R.string.tb_button));
            mEditTextButtonArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text fires onTextChanged, which restores the full list and the
                    // voice button.
                    mEditText.setText("");
                }
            });
            mEditTextButtonArea.setVisibility(View.VISIBLE);
            break;
        }
    }
}
