package com.samsung.accessory.beansmgr.activity.settings;

/**
 * One row of the read-out menu list: the feature's title, the line under it and whether the
 * earbuds read that feature out. The screen flips isChecked in place when the row is tapped.
 */
public class SettingMenuContent {
    public String title;
    public String subtitle;
    public boolean isChecked;

    public SettingMenuContent(String title, String subtitle, boolean isChecked) {
        this.title = title;
        this.subtitle = subtitle;
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "SettingMenuContent{title=" + title + ", subtitle=" + subtitle + ", isChecked=" + isChecked + "}";
    }
}
