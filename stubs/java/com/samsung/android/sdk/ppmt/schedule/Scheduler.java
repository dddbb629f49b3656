// Stand-in for the device maker's push-marketing SDK job scheduler type (not served): Job only keeps
// one; no job is scheduled here because the marketing server can't be reached.
package com.samsung.android.sdk.ppmt.schedule;

public interface Scheduler {
}
