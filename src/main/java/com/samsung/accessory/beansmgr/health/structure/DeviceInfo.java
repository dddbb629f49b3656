package com.samsung.accessory.beansmgr.health.structure;

/**
 * The device_info part of a DATA body: the sending device, its type and version, the time range
 * of the data carried (epoch ms), the last sync time and whether this is the last chunk.
 */
public class DeviceInfo {
    private String device;
    private int deviceType;
    private double version;
    private long startTime;
    private long endTime;
    private long lastSyncTime;
    private boolean isLastChunk;

    public DeviceInfo(String device, int deviceType, double version, long startTime, long endTime,
                      long lastSyncTime, boolean isLastChunk) {
        this.device = device;
        this.deviceType = deviceType;
        this.version = version;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastSyncTime = lastSyncTime;
        this.isLastChunk = isLastChunk;
    }

    public String getDevice() {
        return device;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public double getVersion() {
        return version;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isLastChunk() {
        return isLastChunk;
    }
}
