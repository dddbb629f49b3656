/*
 * Holds one playback snapshot (play state, playlist index, name index, shuffle, song name and
 * time) and converts it to and from a colon-separated string. The song name is stored both plain
 * and encoded, and only the encoded form goes into the string, so a colon in the name cannot add
 * fields.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.util.Log;

public class CurrentMusicState {
    private static final String TAG = "Beans_CurrentMusicState";

    public int playState;
    public int playlistIndex;
    public int nameIndex;
    public int shuffle;
    public String musicName;
    /**
     * This is what toString writes. It is always derived from musicName, in one direction or the
     * other.
     */
    private String mMusicNameEncoded;
    public long time;

    public CurrentMusicState(int playState, int playlistIndex, int nameIndex, int shuffle, String musicName, long time) {
        this.playState = playState;
        this.playlistIndex = playlistIndex;
        this.nameIndex = nameIndex;
        this.shuffle = shuffle;
        this.musicName = musicName;
        mMusicNameEncoded = encodeFilename(musicName);
        this.time = time;
    }

    /**
     * For example, "1:0:3:0:a//b:1000" yields playState 1, playlistIndex 0, nameIndex 3, shuffle
     * 0, musicName "a:b" and time 1000.
     */
    public CurrentMusicState(String stringData) {
        // ":" : delimiter for String
        String[] splited = null;
        if (stringData != null) {
            splited = stringData.split(":");
            playState = Integer.valueOf(splited[0]);
            playlistIndex = Integer.valueOf(splited[1]);
            nameIndex = Integer.valueOf(splited[2]);
            shuffle = Integer.valueOf(splited[3]);
            mMusicNameEncoded = splited[4];
            musicName = decodeFilename(mMusicNameEncoded);
            try {
                // A string with only five fields leaves time at 0. A sixth field that is not a
                // number sets time to the current clock instead.
                if (splited.length > 5) {
                    time = Long.valueOf(splited[5]);
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "Exception : " + e);
                time = System.currentTimeMillis();
            }
        } else {
            // With null input, every field keeps its default: the numbers are 0 and both names are
            // null.
            Log.e(TAG, "stringData == null !!!");
        }
    }

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append(playState).append(':');
        strBuffer.append(playlistIndex).append(':');
        strBuffer.append(nameIndex).append(':');
        strBuffer.append(shuffle).append(':');
        strBuffer.append(mMusicNameEncoded).append(':');
        strBuffer.append(time);
        return strBuffer.toString();
    }

    // Encode ':' to '//' so the name does not clash with the delimiter
    public static String encodeFilename(String stringData) {
        return stringData.replaceAll(":", "//");
    }

    /**
     * This reverses encodeFilename by turning each "//" back into ":".
     */
    public static String decodeFilename(String stringData) {
        return stringData.replaceAll("//", ":");
    }
}
