/*
 * Extends the all-tracks adapter for the search screen. It holds the current search text and turns
 * it into an escaped LIKE clause over title and artist for the track query. It also colors each
 * case-insensitive occurrence of that text in the two row labels, and reports to the owning search
 * activity whether every listed track is checked and whether there is anything to select.
 */
package com.samsung.accessory.beansmgr.activity.music.picker.search;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;
import com.samsung.accessory.beansmgr.activity.music.picker.CheckedItems;
import com.samsung.accessory.beansmgr.activity.music.picker.adapter.MusicPickerTracksAllAdapter;

import java.util.Locale;

public class MusicPickerSearchAdapter extends MusicPickerTracksAllAdapter {
    private static final String TAG = "Beans_" + MusicPickerSearchAdapter.class.getSimpleName();

    private MusicPickerSearchActivity mActivity;
    /**
     * Starts empty, so no search clause or highlighting applies until setFilterText is called.
     */
    private String mFilterText = "";
    private int mHighlightColor;

    public MusicPickerSearchAdapter(MusicPickerSearchActivity activity) {
        super(activity, null);

        mActivity = activity;
        mHighlightColor = ContextCompat.getColor(mContext, R.color.primary_color);
    }

    public MusicPickerSearchAdapter(MusicPickerSearchActivity activity, Fragment fragment, int layout, Cursor c, int flags) {
        super(activity, fragment, layout, c, flags);

        mActivity = activity;
        mHighlightColor = ContextCompat.getColor(mContext, R.color.primary_color);
    }

    public void setFilterText(String filterText) {
        mFilterText = filterText;
    }

    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        TextView textView1 = (TextView)view.findViewById(R.id.text_view_1);
        TextView textView2 = (TextView)view.findViewById(R.id.text_view_2);

        // Highlighting is skipped for an empty filter, leaving the plain text the superclass set.
        if (mFilterText.length() > 0) {
            textView1.setText(highlightString(textView1.getText().toString(), mFilterText, mHighlightColor));
            textView2.setText(highlightString(textView2.getText().toString(), mFilterText, mHighlightColor));
        }
    }

    /**
     * Returns an empty string for no filter, otherwise a clause starting with AND, so it can only
     * follow an existing condition. For example, it's becomes AND (title LIKE '%it''s%' ESCAPE '\'
     * OR artist LIKE '%it''s%' ESCAPE '\').
     */
    protected String getSelectionFilter() {
        String selection;
        if (mFilterText.isEmpty()) {
            selection = "";
        } else {
            String filterText = toQueryString(mFilterText);
            // Each %% formats to a literal %, so the escaped text is wrapped in wildcards and
            // matched anywhere in the column.
            String queryString = MediaStore.Audio.Media.TITLE + " LIKE '%%%s%%' ESCAPE '\\' "
                               + "OR " + MediaStore.Audio.Media.ARTIST + " LIKE '%%%s%%' ESCAPE '\\'";

            selection = "AND (" + String.format(Locale.US, queryString, filterText, filterText) + ") ";

        }

        Log.d(TAG, "getSelectionFilter() : " + selection);
        return selection;
    }

    public void updatePickerSelectAllChecked() {
        if (CheckedItems.isCheckedAll(mDatas)) {
            Log.d(TAG, "updatePickerSelectAllChecked() true : "
                            + CheckedItems.getSize() + ", " + mDatas.size());
            mActivity.setSelectAllChecked(true);
        } else {
            Log.d(TAG, "updatePickerSelectAllChecked() false : "
                            + CheckedItems.getSize() + ", " + mDatas.size());
            mActivity.setSelectAllChecked(false);
        }

        // An empty result disables select-all, since there is nothing to check.
        if (mDatas.size() == 0) {
            mActivity.setSelectAllEnabled(false);
        } else {
            mActivity.setSelectAllEnabled(true);
        }
    }

    // Escapes quotes and LIKE wildcards so the text is matched literally
    private String toQueryString(String src) {
        // Backslashes are doubled first so the ones added before _ and % are not doubled again;
        // a_b% becomes a\_b\%.
        return src.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "''").replaceAll("_", "\\\\_").replaceAll("%", "\\\\%");
    }

    private Spannable highlightString(final String sourceString, final String keyword, final int highlightColor) {
        final SpannableString highlightedString = new SpannableString(sourceString);

        if (keyword.length() > 0) {
            final String lowerSourceString = sourceString.toLowerCase();
            final String lowerKeyword = keyword.toLowerCase();
            // Both strings are lowered for matching, and the found indexes are applied to the
            // original text.
            int index = lowerSourceString.indexOf(lowerKeyword);

            while (index >= 0) {
                highlightedString.setSpan(new ForegroundColorSpan(highlightColor),
                                          index, index + lowerKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Searching again from index + 1 lets matches overlap: keyword aa in aaa colors
                // positions 0-2 and 1-3.
                index = lowerSourceString.indexOf(lowerKeyword, index + 1);
            }
        }

        return highlightedString;
    }

    public void onItemClick(final View view, final int position, final long id) {
        Log.d(TAG, "onItemClick()");
        // Forwards to the superclass's four-argument handler with a null fragment.
        onItemClick(null, view, position, id);
    }
}
