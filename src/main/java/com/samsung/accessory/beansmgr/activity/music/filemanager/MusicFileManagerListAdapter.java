/*
 * Turns the hosting activity's music file list into row views for either a ListView or a GridView.
 * The adapter has a list mode and an edit mode that shows check boxes. Count and items are read
 * from the activity on every call, so the adapter keeps no copy and notifyDataSetChanged is enough
 * after the list changes. Check states come from CheckedItems. Album art and artist come from the
 * MediaMetadata cache, or are loaded asynchronously; the image view is tagged with the file path
 * so that late results for a recycled row are dropped.
 */
package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

import java.io.File;

/**
 * The list adapter that shows the file list of music storage.
 */
public class MusicFileManagerListAdapter extends BaseAdapter {
    private static final String TAG = "Beans_" + MusicFileManagerListAdapter.class.getSimpleName();

    public static final int MODE_LIST = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Starts in list mode. setMode does not redraw anything; callers follow it with
     * notifyDataSetChanged.
     */
    private int mMode = MODE_LIST;

    private Fragment mParent;
    private LayoutInflater mLayoutInflater;
    private MusicFileListProvider mProvider;

    public MusicFileManagerListAdapter(Fragment parent) {
        mParent = parent;
        // The parent fragment must already be attached to a MusicFileManagerActivity when the
        // adapter is built, because its activity is cast and used as the list provider.
        mProvider = (MusicFileManagerActivity)mParent.getActivity();
        mLayoutInflater = (LayoutInflater)mParent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    @Override
    public int getCount() {
        // Asks the provider on every call, so the count always matches the activity's current
        // list.
        return mProvider.getMusicFileList().size();
    }

    @Override
    public Object getItem(int position) {
        return mProvider.getMusicFileList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The item layout depends on the type of the container view.
            if (parent instanceof  ListView) {
                view = mLayoutInflater.inflate(R.layout.item_file_manager_list_view, parent, false);
            } else if (parent instanceof  GridView) {
                view = mLayoutInflater.inflate(R.layout.item_file_manager_grid_view, parent, false);
            } else {
                Log.e(TAG, "parent instance is incompatible!!");
            }
            // Child views are stored as tags keyed by their own ids, so a recycled view skips
            // findViewById.
            view.setTag(R.id.checkbox_area, view.findViewById(R.id.checkbox_area));
            view.setTag(R.id.checkbox, view.findViewById(R.id.checkbox));
            view.setTag(R.id.text_view_1, view.findViewById(R.id.text_view_1));
            view.setTag(R.id.text_view_2, view.findViewById(R.id.text_view_2));
            view.setTag(R.id.album_art, view.findViewById(R.id.album_art));
            // In grid items the name text is moved to the top of its parent's drawing order, above
            // its siblings.
            if (parent instanceof GridView)
                ((View)view.getTag(R.id.text_view_1)).bringToFront();
        }

        View checkboxArea = (View)view.getTag(R.id.checkbox_area);
        CheckBox checkBox = (CheckBox)view.getTag(R.id.checkbox);

        int adapterMode = getMode();
        switch(adapterMode) {
            case MODE_LIST:
                // List mode hides the check box and clears it, so a view recycled from edit mode
                // shows no stale check.
                checkboxArea.setVisibility(View.GONE);
                checkBox.setChecked(false);
                break;
            case MODE_EDIT:
                checkboxArea.setVisibility(View.VISIBLE);
                final File file = (File)getItem(position);
                // Edit mode shows the file's current membership in CheckedItems.
                checkBox.setChecked(CheckedItems.isChecked(file));
                break;
        }

        final File file = (File)getItem(position);
        final String filepath = file.getAbsolutePath();

        TextView textView1 = (TextView)view.getTag(R.id.text_view_1);
        textView1.setText(file.getName());

        final TextView textView2 = (TextView)view.getTag(R.id.text_view_2); // artist
        if (textView2 != null) {
            textView2.setText("");
        }

        final ImageView imageView = (ImageView)view.getTag(R.id.album_art);
        // The tag records which file this possibly recycled image view is now showing; the load
        // callback compares against it.
        imageView.setTag(filepath);
        // The view is hidden and any running fade is cleared, so art from the previous occupant
        // does not show while the new data loads.
        imageView.setVisibility(View.INVISIBLE);
        imageView.clearAnimation();

        // Cached data is shown at once with no animation. A null albumArt clears the image.
        if (MediaMetadata.isCachedMetatdata(filepath)) {
            MediaMetadata metadata = MediaMetadata.getCachedMetadata(filepath);
            imageView.setImageDrawable(metadata.albumArt);
            imageView.setVisibility(View.VISIBLE);
            if (textView2 != null)
                textView2.setText(metadata.artist);
        } else {
            // The callback runs right away if the data became cached meanwhile, otherwise it runs
            // from the load task's onPostExecute, on the UI thread.
            MediaMetadata.loadMetadata(view.getContext(), filepath, new Runnable() {
                @Override
                public void run() {
                    String tagFilepath = (String)imageView.getTag();
                    // For example, if this view is reused for B.mp3 before A.mp3 finishes loading,
                    // the tag reads B and A's result is ignored.
                    if (tagFilepath == null || !tagFilepath.equals(filepath))
                        return;
                    MediaMetadata metadata = MediaMetadata.getCachedMetadata(filepath);
                    if (metadata != null) {
                        if (metadata.albumArt != null) {
                            // The art fades in over 1000 ms only when it exists; without art the
                            // image view stays invisible and only the artist is set.
                            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(1000);
                            imageView.setImageDrawable(metadata.albumArt);
                            imageView.startAnimation(animation);
                            imageView.setVisibility(View.VISIBLE);
                        }
                        if (textView2 != null)
                            textView2.setText(metadata.artist);
                    }
                }
            });
        }

        // Force the item view to refresh.
        view.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);

        return view;
    }
}
