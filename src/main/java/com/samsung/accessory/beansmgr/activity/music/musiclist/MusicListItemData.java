/*
 * One list row parsed from or written to the "nameIndex:encodedFilename:favorite" string used by
 * the adapters and the database loaders, with the filename kept in both decoded and encoded form.
 */
package com.samsung.accessory.beansmgr.activity.music.musiclist;

import android.util.Log;

public class MusicListItemData {

    private static final String TAG = "Beans_MusicListItemData";

    int nameIndex;
    String filename;
    boolean favorite;

    private String mFilenameEncoded;

    public MusicListItemData(int nameIndex, String filename, boolean favorite) {
        this.nameIndex = nameIndex;
        this.filename = filename;
        mFilenameEncoded = CurrentMusicState.encodeFilename(this.filename);
        this.favorite = favorite;
    }

    /**
     * Splits on ':' and expects three fields, which holds only while the encoded filename has no
     * colon. For example, a third field of "1" makes favorite true, and a non-number there makes
     * it false. A null string leaves the defaults: 0, null and false.
     */
    public MusicListItemData(String stringData) {
        if (stringData != null) {
            String[] split = stringData.split(":");
            nameIndex = Integer.valueOf(split[0]);
            mFilenameEncoded = split[1];
            filename = CurrentMusicState.decodeFilename(mFilenameEncoded);
            try {
                favorite = Integer.valueOf(split[2]) == 1;
            } catch (NumberFormatException e) {
                Log.e(TAG, "Exception : " + e);
                favorite = false;
            }
        } else {
            Log.e(TAG, "stringData == null !!!");
        }
    }

    @Override
    public String toString() {
        // Rebuilds the same three-field string from the stored encoded filename, with favorite
        // written as "1" or "0".
        return nameIndex + ":" + mFilenameEncoded + ":" + (favorite ? "1" : "0");
    }
}
