package com.samsung.accessory.beansmgr.activity.music.picker;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Audio Item Model : Contains the basic information of audio files
 */
public class AudioInfo {

        /** Audio file ID */
        public long mId;
        /** Path */
        public String mData;
        /** Audio title */
        public String mTitle;
        /** Artist */
        public String mArtist;
        /** Album ID */
        public long mAlbumId;
        /** File size */
        public long mSize;


        /**
         * Reads the cursor's current row. The query must project all six columns read here.
         */
        public AudioInfo(Cursor cur) {
            mId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID));
            mData = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
            mTitle = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE));
            mArtist = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            mAlbumId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            mSize = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.SIZE));
        }

        /**
         * Use ID compare as same instance
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof AudioInfo && ((AudioInfo) o).mId == mId;
        }

        /**
         * Truncating to int can make distinct IDs share a hash. That only costs lookup speed,
         * since equals still compares the full ID.
         */
        @Override
        public int hashCode() {
            return (int) mId;
        }
}
