package com.samsung.accessory.beansmgr.health.structure;

/**
 * A decoded DATA body from the health app. The profile is null when none was sent; the two flags
 * tell whether custom pace setters were stored in or deleted from PaceSetterDB while decoding.
 */
public class WearableMessageBody {
    private MessageInfo messageInfo;
    private DeviceInfo deviceInfo;
    private ProfileInfo profileInfo;
    private boolean addedDB;
    private boolean deletedDB;

    public WearableMessageBody(MessageInfo messageInfo, DeviceInfo deviceInfo, ProfileInfo profileInfo,
                               boolean addedDB, boolean deletedDB) {
        this.messageInfo = messageInfo;
        this.deviceInfo = deviceInfo;
        this.profileInfo = profileInfo;
        this.addedDB = addedDB;
        this.deletedDB = deletedDB;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public ProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public boolean getAddedDBInfo() {
        return addedDB;
    }

    public boolean getDeletedDBInfo() {
        return deletedDB;
    }
}
