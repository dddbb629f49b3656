// Stand-in for the health-connectivity SDK's session categories (not served).
package com.samsung.android.sdk.healthconnectivity;

public enum SessionCategory {
    WEARABLE_MANAGER
}
