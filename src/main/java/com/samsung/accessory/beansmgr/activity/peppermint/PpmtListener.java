/*
 * A callback interface that passes one received message string to its implementer.
 */
package com.samsung.accessory.beansmgr.activity.peppermint;

public interface PpmtListener {

    void messageReceived(String message);
}
