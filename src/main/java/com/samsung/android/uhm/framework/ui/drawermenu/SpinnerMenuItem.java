/*
 * One entry of a spinner menu. The display name, package name and device id are fixed at
 * construction. The selection flag and an integer device status can change later through setters.
 */
package com.samsung.android.uhm.framework.ui.drawermenu;

public class SpinnerMenuItem {

    /**
     * Selection is set through setSelected, so the constructor and later changes update the flag
     * the same way.
     */
    public SpinnerMenuItem(String displayName, String pkgName, String deviceId, boolean isSelected) {
        mDisplayName = displayName;
        mPackageName = pkgName;
        mDeviceId = deviceId;
        setSelected(isSelected);
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The constructor never sets the device status, so it reads 0 until setDeviceStatus is called.
     */
    public int getDeviceStatus() {
        return mDeviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        mDeviceStatus = deviceStatus;
    }

    private String mDisplayName;
    private String mPackageName;
    private String mDeviceId;
    private boolean isSelected;
    private int mDeviceStatus;
}
