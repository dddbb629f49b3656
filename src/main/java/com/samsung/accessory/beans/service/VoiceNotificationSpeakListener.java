package com.samsung.accessory.beans.service;

/**
 * An interface of speak command.
 *
 */
public interface VoiceNotificationSpeakListener {

    /**
     * A callback method that is called when speaking voice notification starts.
     *
     * @param id the ID of voice notification
     */
    void VoiceNotificationSpeakStarted(int id);

    /**
     * A callback method that is called when speaking voice notification completes.
     *
     * @param id the ID of voice notification
     * @param result the result of speaking
     */
    void VoiceNotificationSpeakCompleted(int id, boolean result);
}
