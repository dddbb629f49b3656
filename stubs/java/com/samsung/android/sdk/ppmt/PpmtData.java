// Stand-in for the device maker's push-marketing SDK custom data (not served): the data is collected,
// but the marketing server can't be reached, so send() only logs it.
package com.samsung.android.sdk.ppmt;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PpmtData {
    private final Map<String, String> mData;

    private PpmtData(Map<String, String> data) {
        mData = data;
    }

    public void send(Context context) {
        Log.d("Ppmt", "not sent, no marketing server here: " + mData);
    }

    public static class Builder {
        private final Map<String, String> mData = new LinkedHashMap<>();

        public Builder setData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public PpmtData build() {
            return new PpmtData(new LinkedHashMap<>(mData));
        }
    }
}
