// Stand-in for the device maker's push-marketing SDK scheduler below API 26 (not served); see Scheduler.
package com.samsung.android.sdk.ppmt.schedule;

public class PpmtScheduler implements Scheduler {
}
