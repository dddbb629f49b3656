// Stand-in for the device maker's push-marketing SDK scheduler from API 26 (not served); see Scheduler.
package com.samsung.android.sdk.ppmt.schedule;

public class PpmtJobScheduler implements Scheduler {
}
