/*
 * Tracks wired headset state from system broadcasts for a caller-supplied context. When a headset
 * is unplugged, it sends an intent with earjackConnected set to false so a volume monitor can
 * react. registerReceiver must come before unRegisterReceiver, and isEarjackConnected reflects
 * only broadcasts received while registered.
 */
package com.samsung.accessory.beansmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.samsung.accessory.beans.utils.SLog;

public class EarJackReceiver {

    public static final String TAG ="Beans_EarJackReceiver";

    private Context sContext;

    /**
     * Starts false, so it reads false until a plug broadcast with state 1 arrives.
     */
    private boolean isEarJackConnected = false;

    public EarJackReceiver(Context context) {
        sContext = context;
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        sContext.registerReceiver(mReceiver, intentFilter);
    }

    public void unRegisterReceiver() {
        // Throws if the receiver was never registered or was already removed, as
        // Context.unregisterReceiver does.
        sContext.unregisterReceiver(mReceiver);
    }

    public boolean isEarjackConnected() {
        return isEarJackConnected;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.d(TAG, "mReceiver : " + action);

            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                Log.d(TAG, "ACTION_HEADSET_PLUG");
                // Only state 1 or 0 changes the flag; a missing extra or any other value leaves it
                // as it was, and only the unplug case sends the volume-monitor broadcast.
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);
                    Log.d(TAG, "mReceiver() : state - " + state);

                    if (state == 1) {
                        isEarJackConnected = true;
                    } else if (state == 0) {
                        isEarJackConnected = false;
                        SLog.d(TAG,"setEarJackConnected() : false,let's add below codes");
                        Intent volumeIntent = new Intent("com.samsung.accessory.beans.action_volumemonitor_onoff");
                        volumeIntent.putExtra("earjackConnected",false);
                        context.sendBroadcast(volumeIntent);
                     }

                }
            }
        }

    };

}
