/*
 * Runs a search screen over audio tracks: each edit in the action-bar search field is handed to
 * the adapter as a filter, and the list's loader is then started or restarted. Selections live in
 * the shared CheckedItems set; the activity listens to it to update the Done button and the
 * select-all label, and stops listening in onDestroy. A voice button appends recognized speech to
 * the same field, and Done requests sending. The result stays RESULT_CANCELED unless a
 * sending-started broadcast arrives, which sets RESULT_OK and finishes the screen.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwActionBarHelper;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwOtgActivity;
import com.samsung.accessory.beansmgr.activity.music.framework.MusicFwUiUtil;
import com.samsung.accessory.beansmgr.activity.music.picker.CheckedItems;
import com.samsung.accessory.beansmgr.activity.music.picker.MusicPickerActivity;
import com.samsung.accessory.beansmgr.widget.FastScrollable;
import com.samsung.accessory.beansmgr.widget.FastScrollerView;
import com.samsung.accessory.beansmgr.widget.GoToTopButtonView;
import com.samsung.accessory.beansmgr.widget.GoToTopable;

import java.util.ArrayList;

public class MusicPickerSearchActivity extends MusicFwOtgActivity
        implements CheckedItems.OnCheckedItemsChangedListener, TextWatcher,
        TextView.OnEditorActionListener, MusicFwActionBarHelper.OnActionButtonClickListener {
    private static final String TAG = "Beans_" + MusicPickerSearchActivity.class.getSimpleName();

    /**
     * Matched in onActivityResult to pick out the speech recognizer's answer.
     */
    private static final int REQUEST_CODE_RECOGNIZE_SPEECH = 0;

    /**
     * The only loader this screen uses; updateListView looks it up by this id to choose between
     * initLoader and restartLoader.
     */
    private static final int LOADER_ID = 0;

    private MusicFwActionBarHelper mActionBarHelper;
    private RelativeLayout mEditTextArea;
    private LinearLayout mHintLayout;
    private EditText mEditText;
    private ImageView mEditTextButton;
    private RelativeLayout mEditTextButtonArea;
    /**
     * Set once in onCreate; when false, an empty field hides the button area instead of offering
     * voice search.
     */
    private boolean mRecognizeSpeechSupport = false;
    private InputMethodManager mInputMethodManager;

    private ListView mListView;
    private MusicPickerSearchAdapter mAdapter;

    private View mDoneButton;

    private CheckBox mSelectAllCheckBox;
    private RelativeLayout mSelectAllCheckBoxArea;
    private TextView mSelectAllText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate()");

        // Set first so that leaving the screen any way other than the sending-started broadcast
        // reports a cancel to the caller.
        setResult(Activity.RESULT_CANCELED);

        mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mRecognizeSpeechSupport = MusicFwUiUtil.checkRecognizeSpeechSupport();

        mActionBarHelper = new MusicFwActionBarHelper(this);

        // The custom view has to be set before getCustomView is read below for the search field,
        // hint and button.
        mActionBarHelper.setCustomView(R.layout.action_bar_music_picker_search_custom);

        mDoneButton = mActionBarHelper.addActionButton(R.id.action_done, R.string.btn_done);
        setTitle(R.string.music_search);

        // Update the visibility of Done button
        if (CheckedItems.getSize() > 0) {
            mDoneButton.setVisibility(View.VISIBLE);
        } else {
            mDoneButton.setVisibility(View.GONE);
        }

        mActionBarHelper.setOnActionButtonClickListener(this);

        View customView = mActionBarHelper.getCustomView();
        mEditText = (EditText)customView.findViewById(R.id.edit_text);
        mEditTextArea = (RelativeLayout)customView.findViewById(R.id.edit_text_area);

        mHintLayout = (LinearLayout)customView.findViewById(R.id.edit_text_hint);

        mEditTextButton = (ImageView)customView.findViewById(R.id.edit_text_button);
        mEditTextButtonArea = (RelativeLayout)customView.findViewById(R.id.edit_text_button_area);

        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);
        mEditTextArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "mEditTextArea.onClick()");

                // Only asks for the keyboard when the field is not yet focused, so repeated taps
                // don't re-request it.
                if (!mEditText.isFocused()) {
                    mEditText.requestFocus();

                    mInputMethodManager.showSoftInput(mEditText, 0);
                    Log.e(TAG, "showSoftInputFromInputMethod()");
                }
            }
        });

        // Picks the starting button from the field's contents: empty gives the voice button, any
        // text gives the clear button.
        if (mEditText.getText().length() == 0) {
            changeEditTextButton(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
        } else {
            changeEditTextButton(R.drawable.tw_ic_clear_search_api_mtrl);
        }

        // The views found above come from the helper's custom view, while everything found after
        // this call needs the content layout set here.
        setContentView(R.layout.activity_music_picker_search);

        // Select all checkbox
        mSelectAllCheckBox = (CheckBox)findViewById(R.id.checkbox);
        mSelectAllCheckBoxArea = (RelativeLayout)findViewById(R.id.checkbox_area);
        mSelectAllText = (TextView)findViewById(R.id.text_view);

        // Clicks land on the surrounding area rather than the checkbox itself;
        // onClickSelectAllCheckBox works out the new state.
        mSelectAllCheckBoxArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectAllCheckBox(v);
            }
        });

        // ListView
        mListView = (ListView)findViewById(R.id.list_view);
        mListView.setEmptyView(findViewById(R.id.empty_view));

        // Create new adapter
        mAdapter = new MusicPickerSearchAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                Log.d(TAG, "onItemClick()");

                // Reads the adapter from the list rather than mAdapter, so it follows whatever
                // setAdapter installed.
                MusicPickerSearchAdapter adapter = (MusicPickerSearchAdapter)parent.getAdapter();
                adapter.onItemClick(view, position, id);
            }
        });
        ((GoToTopable)mListView).setGoToTopButtonView((GoToTopButtonView)findViewById(R.id.go_to_top_button_view));
        // The list view must implement both GoToTopable and FastScrollable, or these casts throw
        // ClassCastException.
        FastScrollerView fastScrollerView = (FastScrollerView)findViewById(R.id.fast_scroll_view);
        fastScrollerView.enableLetterPreview(true);
        ((FastScrollable)mListView).setFastScrollerView(fastScrollerView);

        // Runs the first query while the filter is still empty, so the adapter adds no search
        // clause.
        updateListView();

        mEditText.requestFocus();

        // Runs after the views exist and sets the label and Done button from the current
        // CheckedItems size, which may be non-zero on entry.
        updateUI();

        // Registered only once the adapter and select-all views exist, since each change callback
        // touches both.
        CheckedItems.registerOnChangedListener(this);

        checkRemoteService();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");

        // Undoes the registration made in onCreate, so the shared set stops notifying this
        // activity once it is destroyed.
        CheckedItems.unregisterOnChangedListener(this);

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() : " + requestCode);

        switch (requestCode) {
            case REQUEST_CODE_RECOGNIZE_SPEECH:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "RESULT_OK");
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    if (matches != null) {
                        for (String result : matches) {
                            Log.i(TAG, result);
                        }

                        if (matches.size() >= 1) {
                            Log.i(TAG, "RECOGNIZED : " + matches.get(0) + "(1/" + matches.size() + ")");
                            // Appends to the current text rather than replacing it, so "rock" plus
                            // a recognized "ballad" gives "rockballad". The setText also fires
                            // onTextChanged, which refilters the list.
                            mEditText.setText(mEditText.getText() + matches.get(0));
                            // Moves the cursor to the end of the appended text.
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "dispatchTouchEvent() : " + ev.getRawX() + ", " + ev.getRawY());

        // Only acts while the search field has focus; otherwise touches pass straight through.
        if (mEditText.isFocused()) {
            View view = findViewById(android.R.id.content);
            // A touch that isInViewBounds places inside the content view dismisses the keyboard
            // and drops focus from the field.
            if (MusicFwUiUtil.isInViewBounds(view, (int)ev.getRawX(), (int)ev.getRawY())) {
                mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                mEditText.clearFocus();

                Log.d(TAG, "mEditText.clearFocus()");
            }
        }

        // The event is always dispatched onward, so the same tap still reaches the list or buttons
        // beneath it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d(TAG, "beforeTextChanged()");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d(TAG, "onTextChanged()");

        // An empty field shows the hint and the voice button; any text hides the hint and offers
        // the clear button.
        if (s.length() == 0) {
            mHintLayout.setVisibility(View.VISIBLE);

            changeEditTextButton(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
        } else {
            mHintLayout.setVisibility(View.GONE);

            changeEditTextButton(R.drawable.tw_ic_clear_search_api_mtrl);
        }

        // Set before updateListView so the loader restarted next works with the new text.
        mAdapter.setFilterText(s.toString());

        updateListView();
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d(TAG, "afterTextChanged()");
    }

    private void updateListView() {
        // The adapter serves as the loader callbacks. The first call creates the loader, and later
        // calls restart it, because initLoader on an existing loader would reuse its old data
        // instead of querying with the new filter.
        Loader loader = getSupportLoaderManager().getLoader(LOADER_ID);
        if (loader == null) {
            getSupportLoaderManager().initLoader(LOADER_ID, null, mAdapter);
            Log.d(TAG, "updateListView() : initLoader()");
        } else {
            getSupportLoaderManager().restartLoader(LOADER_ID, null, mAdapter);
            Log.d(TAG, "updateListView() : restartLoader()");
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Filtering already follows each keystroke, so the search key only closes the keyboard and
        // drops focus. Returning true consumes it; other actions fall through with false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Log.d(TAG, "EditorInfo.IME_ACTION_SEARCH");

            mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            mEditText.clearFocus();

            return true;
        }

        return false;
    }

    @Override
    public void OnActionButtonClick(int id) {
        Log.d(TAG, "OnActionButtonClick() : id=" + id);

        switch (id) {
            case R.id.action_done:
                // Sending is requested through MusicPickerActivity; this screen stays open until
                // the sending-started broadcast finishes it.
                MusicPickerActivity.requestPerformSend(this);
                break;
        }
    }

    /**
     * Called from the adapter's updatePickerSelectAllChecked to mirror whether every listed track
     * is checked.
     */
    public void setSelectAllChecked(boolean checked) {
        mSelectAllCheckBox.setChecked(checked);
    }

    /**
     * Disables the whole select-all area and its label, for example when the search returns no
     * rows.
     */
    public void setSelectAllEnabled(boolean enabled) {
        MusicFwUiUtil.setEnabledWithChildren(mSelectAllCheckBoxArea, enabled);
        mSelectAllText.setEnabled(enabled);
    }

    /**
     * With nothing checked, the label shows the select-tracks prompt and Done is hidden; with 3
     * checked, the label reads "3" and Done shows.
     */
    private void updateUI() {
        int checkedCount = CheckedItems.getSize();

        Log.d(TAG, "updateUI()");

        if (checkedCount == 0) {
            mSelectAllText.setText(R.string.music_select_tracks);
            mDoneButton.setVisibility(View.GONE);
        } else {
            mSelectAllText.setText(String.valueOf(checkedCount));
            mDoneButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedItemsChanged() {
        updateUI();
        // Redraws the rows so each check mark matches the shared set after any change, including
        // changes made from this screen.
        mAdapter.notifyDataSetChanged();
    }

    private void onClickSelectAllCheckBox(View v) {
        // Works out the state the click should produce without toggling the checkbox; its shown
        // state is only set through setSelectAllChecked.
        boolean checked = !mSelectAllCheckBox.isChecked();

        mAdapter.onClickSelectAll(null, checked);
    }

    @Override
    protected void onCreateIntentFilter() {
        super.onCreateIntentFilter();

        // Lets the screen hear that sending has begun; onBroadcastReceive handles it.
        mIntentFilter.addAction("com.samsung.accessory.beans.service.action.SENDING_STARTED");
    }

    @Override
    protected void onBroadcastReceive(Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceive() : " + intent.getAction());

        // The superclass handles every broadcast first. The sending-started action then ends the
        // screen with RESULT_OK, replacing the RESULT_CANCELED set in onCreate.
        super.onBroadcastReceive(context, intent);

        switch (intent.getAction()) {
            case "com.samsung.accessory.beans.service.action.SENDING_STARTED":
                Log.d(TAG, "finish() by ACTION_SENDING_TRACKS_STARTED");
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Lets subclasses swap the list's adapter and rerun the query with it as the loader callbacks.
     * It uses mListView, so it works only after onCreate has set the content.
     */
    protected void setAdapter(MusicPickerSearchAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(mAdapter);

        updateListView();
    }

    protected MusicFwActionBarHelper getActionBarHelper() {
        return mActionBarHelper;
    }

    /**
     * Treats the drawable id as a mode. The clear icon wires a click that empties the field, which
     * fires onTextChanged and switches back to voice. The voice icon starts speech recognition, or
     * hides the area when unsupported. Any other id changes nothing.
     */
    private void changeEditTextButton(final int driwableId) {
        switch (driwableId) {
            case R.drawable.tw_ic_clear_search_api_mtrl:
                mEditTextButton.setImageResource(R.drawable.tw_ic_clear_search_api_mtrl);
                mEditTextButtonArea.setContentDescription(
                    getString(R.string.clear) + ", " + getString(R.string.tb_button));
                mEditTextButtonArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditText.setText("");
                    }
                });
                mEditTextButtonArea.setVisibility(View.VISIBLE);
                break;
            case R.drawable.tw_ic_voice_search_api_mtrl_alpha:
                if (mRecognizeSpeechSupport) {
                    mEditTextButton.setImageResource(R.drawable.tw_ic_voice_search_api_mtrl_alpha);
                    mEditTextButtonArea.setContentDescription(
                        getString(R.string.voice_search) + ", " + getString(R.string.tb_button));
                    mEditTextButtonArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            // Asks for a single result, which matches onActivityResult using only
                            // the first match.
                            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                            startActivityForResult(intent, REQUEST_CODE_RECOGNIZE_SPEECH);
                        }
                    });
                    mEditTextButtonArea.setVisibility(View.VISIBLE);
                } else {
                    // Removes the listener as well as hiding the area, so an earlier clear
                    // listener does not stay attached.
                    mEditTextButtonArea.setOnClickListener(null);
                    mEditTextButtonArea.setVisibility(View.GONE);
                }
                break;
        }
    }
}
