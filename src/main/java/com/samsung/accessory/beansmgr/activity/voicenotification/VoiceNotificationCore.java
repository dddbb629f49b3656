package com.samsung.accessory.beansmgr.activity.voicenotification;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.samsung.accessory.beans.service.CalendarReceiver;
import com.samsung.accessory.beans.service.VoiceNotificationSpeakListener;
import com.samsung.accessory.beans.utils.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Reads announcements aloud with the phone's text-to-speech engine. MainService queues
 * notifications with insert and plays them with makeTTS, one after the other; alarms (makeAlarm)
 * and calls (makeCall) are spoken at once. The listener hears when each one starts and ends, by
 * message type. Nothing is spoken during a call, while paused (setContinueVN(false), until the
 * alarm has been read) or before the engine is ready; the queue then waits.
 */
public class VoiceNotificationCore {
    private static final String TAG = "Beans_VoiceNotificationCore";

    private static final int TYPE_ALARM = 4864;
    private static final int TYPE_CALL = 4866;
    private static final String UTTERANCE_QUEUE = "tts_queue";
    private static final String UTTERANCE_ALARM = "tts_alarm";
    private static final String UTTERANCE_CALL = "tts_with_sco_call";

    /** The call being announced, kept for its repeat; MainService drops it when a new call rings. */
    public static VoiceNotificationMessage mCurCall = null;
    /** Static like MainService's core, so that its size can be read without one. */
    private static final LinkedList<VoiceNotificationMessage> mMsgQueue = new LinkedList<VoiceNotificationMessage>();

    private final Context mContext;
    private final AudioManager mAudioManager;
    private VoiceNotificationSpeakListener mListener;
    private final TextToSpeech mTTS;
    private boolean mTTSReady = false;
    private boolean mContinueVN = true;
    private int mCallState;
    private int mPrevCallState;
    private int mCallRepeat = 0;
    /** The type now playing (-1: none) and, for a queued one, its message. */
    private int mSpeakingType = -1;
    private VoiceNotificationMessage mSpeakingMsg = null;

    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.d(TAG, "onAudioFocusChange : " + focusChange);
        }
    };

    /**
     * Ends the call announcement, or repeats it once while the phone still rings when the user
     * asked for a repeat. MainService also calls onDone when the phone goes idle; with no call
     * announcement playing nothing happens.
     */
    public final UtteranceProgressListener mCallUPListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            synchronized (VoiceNotificationCore.this) {
                if (mSpeakingType != TYPE_CALL) {
                    return;
                }
                if (mCallRepeat > 0 && mCallState == TelephonyManager.CALL_STATE_RINGING && mCurCall != null) {
                    mCallRepeat--;
                    say(getSpeakText(mCurCall), AudioManager.STREAM_VOICE_CALL, UTTERANCE_CALL);
                    return;
                }
                mCurCall = null;
            }
            if (mCallState != TelephonyManager.CALL_STATE_RINGING) {
                mTTS.stop();
            }
            finishSpeaking(true, true);
        }

        @Override
        public void onError(String utteranceId) {
            mCurCall = null;
            finishSpeaking(false, true);
        }
    };

    /** The engine's only listener: the call's utterance goes to mCallUPListener. */
    private final UtteranceProgressListener mUPListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            if (UTTERANCE_CALL.equals(utteranceId)) {
                mCallUPListener.onDone(utteranceId);
            } else {
                finishSpeaking(true, true);
            }
        }

        @Override
        public void onError(String utteranceId) {
            if (UTTERANCE_CALL.equals(utteranceId)) {
                mCallUPListener.onError(utteranceId);
            } else {
                finishSpeaking(false, true);
            }
        }
    };

    public VoiceNotificationCore(Context context, VoiceNotificationSpeakListener listener, int callState) {
        mContext = context;
        mListener = listener;
        mCallState = callState;
        mPrevCallState = callState;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The engine binds asynchronously; messages queued before onInit are spoken then.
        mTTS = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.d(TAG, "onInit : " + status);
                if (status == TextToSpeech.SUCCESS) {
                    synchronized (VoiceNotificationCore.this) {
                        mTTSReady = true;
                    }
                    makeTTS(mContext);
                }
            }
        });
        mTTS.setOnUtteranceProgressListener(mUPListener);
    }

    public static int getMsgQsize() {
        synchronized (mMsgQueue) {
            return mMsgQueue.size();
        }
    }

    /** Queues a message; first puts it before the others. */
    public void insert(VoiceNotificationMessage msg, boolean first) {
        synchronized (mMsgQueue) {
            if (first) {
                mMsgQueue.addFirst(msg);
            } else {
                mMsgQueue.addLast(msg);
            }
        }
    }

    /** Drops the queued messages of this type. */
    public void remove(int type) {
        synchronized (mMsgQueue) {
            for (Iterator<VoiceNotificationMessage> it = mMsgQueue.iterator(); it.hasNext();) {
                if (it.next().getType() == type) {
                    it.remove();
                }
            }
        }
    }

    public boolean isQueueEmpty() {
        return getMsgQsize() == 0;
    }

    /** Speaks the next queued message; the one after it follows when it is done. */
    public void makeTTS(Context context) {
        VoiceNotificationMessage msg;
        synchronized (this) {
            if (!mContinueVN || !mTTSReady || mCallState != TelephonyManager.CALL_STATE_IDLE || mSpeakingType != -1) {
                Log.d(TAG, "makeTTS : wait, continue=" + mContinueVN + " ready=" + mTTSReady + " call=" + mCallState
                        + " speaking=" + mSpeakingType);
                return;
            }
            synchronized (mMsgQueue) {
                msg = mMsgQueue.poll();
            }
            if (msg == null) {
                return;
            }
            mSpeakingMsg = msg;
            mSpeakingType = msg.getType();
        }
        speak(msg, AudioManager.STREAM_MUSIC, UTTERANCE_QUEUE);
    }

    /** Announces the alarm at once, cutting off a notification that is playing. */
    public void makeAlarm(Context context, VoiceNotificationMessage msg) {
        stopTTS(false);
        synchronized (this) {
            if (!mTTSReady) {
                Log.d(TAG, "makeAlarm : TTS not ready");
                mContinueVN = true;
                insert(msg, true);
                return;
            }
            mSpeakingType = TYPE_ALARM;
        }
        speak(msg, AudioManager.STREAM_MUSIC, UTTERANCE_ALARM);
    }

    /**
     * Announces the ringing call on the call stream, which reaches the earbuds over the headset
     * link that carries the in-band ringtone.
     */
    public void makeCall(Context context, VoiceNotificationMessage msg) {
        VoiceNotificationMessage interrupted;
        VoiceNotificationSpeakListener listener;
        synchronized (this) {
            if (!mTTSReady || mCallState != TelephonyManager.CALL_STATE_RINGING) {
                Log.d(TAG, "makeCall : not ready or not ringing");
                return;
            }
            interrupted = mSpeakingMsg;
            mSpeakingMsg = null;
            listener = mListener;
            mCurCall = msg;
            mCallRepeat = Util.getIncomingCallRepeat(context) ? 1 : 0;
            mSpeakingType = TYPE_CALL;
        }
        if (interrupted != null) {
            insert(interrupted, true);
            if (listener != null) {
                listener.VoiceNotificationSpeakCompleted(interrupted.getType(), false);
            }
        }
        speak(msg, AudioManager.STREAM_VOICE_CALL, UTTERANCE_CALL);
    }

    /** Stops what is playing and reports it done; clear also empties the queue. */
    public void stopTTS(boolean clear) {
        Log.d(TAG, "stopTTS : " + clear);
        if (clear) {
            synchronized (mMsgQueue) {
                mMsgQueue.clear();
            }
        }
        synchronized (this) {
            if (mSpeakingType == TYPE_CALL) {
                mCurCall = null;
            }
        }
        mTTS.stop();
        finishSpeaking(true, false);
    }

    /** false pauses the queue until the alarm has been read; true resumes it. */
    public void setContinueVN(boolean cont) {
        synchronized (this) {
            mContinueVN = cont;
        }
        if (cont) {
            makeTTS(mContext);
        }
    }

    /** Both the phone listener and the phone-state broadcast report each change: only a change counts. */
    public synchronized void setCallState(int state) {
        if (state != mCallState) {
            mPrevCallState = mCallState;
            mCallState = state;
        }
    }

    public synchronized int getprevCallState() {
        return mPrevCallState;
    }

    /** A queued notification is playing. */
    public synchronized boolean isSpeaking() {
        return mSpeakingMsg != null;
    }

    /** Anything is playing: a notification, an alarm or a call. */
    public synchronized boolean isAllSpeaking() {
        return mSpeakingType != -1;
    }

    public void release() {
        synchronized (this) {
            mListener = null;
            mTTSReady = false;
            mSpeakingType = -1;
            mSpeakingMsg = null;
        }
        synchronized (mMsgQueue) {
            mMsgQueue.clear();
        }
        mTTS.stop();
        mTTS.shutdown();
    }

    private void speak(VoiceNotificationMessage msg, int stream, String utteranceId) {
        msg.log();
        VoiceNotificationSpeakListener listener = mListener;
        if (listener != null) {
            listener.VoiceNotificationSpeakStarted(msg.getType());
        }
        mAudioManager.requestAudioFocus(mFocusListener, stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        say(getSpeakText(msg), stream, utteranceId);
    }

    private void say(String text, int stream, String utteranceId) {
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream);
        if (mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId) != TextToSpeech.SUCCESS) {
            Log.e(TAG, "speak failed");
            finishSpeaking(false, false);
        }
    }

    /** Reports the end of what was playing, once; next then goes on with the queue. */
    private void finishSpeaking(boolean ok, boolean next) {
        int type;
        VoiceNotificationSpeakListener listener;
        synchronized (this) {
            if (mSpeakingType == -1) {
                return;
            }
            type = mSpeakingType;
            if (type == TYPE_ALARM) {
                mContinueVN = true;
            }
            mSpeakingType = -1;
            mSpeakingMsg = null;
            listener = mListener;
        }
        mAudioManager.abandonAudioFocus(mFocusListener);
        if (listener != null) {
            listener.VoiceNotificationSpeakCompleted(type, ok);
        }
        if (next) {
            makeTTS(mContext);
        }
    }

    /** The app's name, the sender and the text, then the time of an alarm or a reminder. */
    private String getSpeakText(VoiceNotificationMessage msg) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] { msg.getAppName(), msg.getSender(), msg.getMain(), getTimeText(msg) }) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : ". ").append(part);
            }
        }
        return text.toString();
    }

    /** Alarms carry HHmm and reminders epoch milliseconds; 0 means the time is not read. */
    private String getTimeText(VoiceNotificationMessage msg) {
        long time = msg.getTime();
        if (time == 0) {
            return null;
        }
        if (msg.getType() == TYPE_ALARM) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, (int) (time / 100));
            calendar.set(Calendar.MINUTE, (int) (time % 100));
            return DateFormat.getTimeFormat(mContext).format(calendar.getTime());
        }
        if (msg.getType() == CalendarReceiver.TYPE_CALENDAR) {
            return DateFormat.getTimeFormat(mContext).format(new Date(time));
        }
        return null;
    }
}
