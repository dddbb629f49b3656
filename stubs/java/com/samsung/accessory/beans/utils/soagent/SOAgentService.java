package com.samsung.accessory.beans.utils.soagent;

import android.util.Log;

/**
 * STAND-IN for the phone's sell-out agent, a service of the phone's platform that the app only
 * talks to (SOAgentServiceUtil hands it each earbud's serial number and address). That agent is
 * not rebuilt here: this stand-in answers as a phone without it, so every delivery fails and the
 * caller keeps its logging status unset and tries again at its next check.
 */
public class SOAgentService {
    private static final String TAG = "Beans_SOAgentService";
    private static final SOAgentService sInstance = new SOAgentService();

    public static SOAgentService getInstance() {
        return sInstance;
    }

    public boolean sendAccessoryInfo(String modelName, String serialNumber, String btAddress) {
        Log.d(TAG, "sendAccessoryInfo: no sell-out agent on this phone");
        return false;
    }
}
