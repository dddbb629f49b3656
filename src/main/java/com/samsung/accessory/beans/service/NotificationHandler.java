/*
 * Both methods here only write a log line and post or cancel no notification. setNotification
 * formats the connect and disconnect strings and looks up the UHM package's launch intent, but
 * keeps none of the results. The status and BTAddress arguments and the static fields are not
 * read.
 */
package com.samsung.accessory.beans.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.samsung.accessory.beansmgr.R;
import com.samsung.android.uhm.framework.UhmCompatUtil;

public class NotificationHandler {

	private static String TAG = "Beans_NotificationHandler";
	private static NotificationManager nm;
	private static CharSequence title;
	private static Notification mNoti;
	private static int prev_status = -1;
	
	public static int CONNECTED = 0;
	public static int DISCONNECTED = 1;

	
	public static void setNotification(Context context,int status, String BTAddress)
	{
		String.format(context.getString(R.string.noti_content_connect), context.getString(R.string.Gear_IconX_ABB));
		String.format(context.getString(R.string.noti_content_disconnect), context.getString(R.string.Gear_IconX_ABB));
		context.getPackageManager()
				.getLaunchIntentForPackage(UhmCompatUtil.getUhmPackageName(context));
		Log.d(TAG,"notification function remove");
	}
	
	public static void cancel(Context context)
	{
		Log.d(TAG,"cancel()");
		Log.d(TAG,"notification function remove");
	}

}
