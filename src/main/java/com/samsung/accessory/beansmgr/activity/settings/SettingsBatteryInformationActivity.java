/*
 * Shows battery information as a statically inflated layout under a titled action bar. Beyond that
 * layout and title, it only uses the service binding and helpers it inherits from
 * SettingsBaseFragment.
 */
package com.samsung.accessory.beansmgr.activity.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.beansmgr.R;

public class SettingsBatteryInformationActivity extends SettingsBaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_settings_battery_information, container, false);

        return view;
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.setActionBarTitle(R.string.battery_information);
    }

}
