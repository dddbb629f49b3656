// Stand-in for the device maker's push-marketing SDK card job (not served): a Job for a card event
// that also carries the marketing message id.
package com.samsung.android.sdk.ppmt.schedule;

import android.os.Bundle;

public class CardJob extends Job {
    private final String mMid;

    public CardJob(CardEvent event, Bundle extras, String mid) {
        super(event, extras);
        mMid = mid;
    }
}
