/*
 * Sets a channel ID on a Notification.Builder and returns the builder from setChannelId, so calls
 * can chain.
 */
package sep.android.app;

import android.annotation.SuppressLint;

public class Notification {

    public static class Builder{
		
		@SuppressLint("NewApi")
		public static android.app.Notification.Builder proxySetChannelId(android.app.Notification.Builder builder, String channelId){
			return builder.setChannelId(channelId);
		}
    }
}
