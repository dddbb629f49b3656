package com.samsung.accessory.beansmgr.activity.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.beansmgr.R;

import java.util.ArrayList;

/**
 * Rows of the read-out menu list: title, subtitle and a check box that only shows the state (the
 * screen's item click flips it). While the read-out is off every row is disabled, so it takes
 * neither clicks nor drags.
 */
public class MenuReorderAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private ArrayList<SettingMenuContent> mList;
    private boolean mEnabled = true;

    /**
     * The list view is not used: the screen passes it before it has looked it up.
     */
    public MenuReorderAdapter(Context context, ListView listView, ArrayList<SettingMenuContent> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * The live list: the screen reorders and edits it in place.
     */
    public ArrayList<SettingMenuContent> getArrayList() {
        return mList;
    }

    public void setArrayList(ArrayList<SettingMenuContent> list) {
        mList = list;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mEnabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return mEnabled;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_menu_reorder, parent, false);
        }
        SettingMenuContent item = mList.get(position);
        TextView title = (TextView) view.findViewById(R.id.single_settings_list_title);
        TextView subtitle = (TextView) view.findViewById(R.id.single_settings_list_subtitle);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.single_settings_list_checkbox);
        title.setText(item.title);
        subtitle.setText(item.subtitle);
        checkBox.setChecked(item.isChecked);
        // Disabled rows are dimmed.
        title.setTextColor(mContext.getColor(mEnabled ? R.color.list_item_main_text_color
                : R.color.list_item_main_text_color_dim));
        subtitle.setTextColor(mContext.getColor(mEnabled ? R.color.list_item_sub_text_color
                : R.color.list_item_sub_text_color_dim));
        checkBox.setEnabled(mEnabled);
        return view;
    }
}
