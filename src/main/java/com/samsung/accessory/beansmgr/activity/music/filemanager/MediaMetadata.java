package com.samsung.accessory.beansmgr.activity.music.filemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.annotation.UiThread;
import android.util.Log;

import java.io.IOException;
import java.util.WeakHashMap;

/**
 * The association of AlbumArt and Artist.
 */
public class MediaMetadata {
    private static final String TAG = "Beans_" + MediaMetadata.class.getSimpleName();

    public Drawable albumArt;
    public String artist;

    public MediaMetadata(Drawable albumArt, String artist) {
        this.albumArt = albumArt;
        this.artist = artist;
    }

    /**
     * Keyed weakly by path String; an entry can vanish once nothing else references that String
     * instance. Reads happen on the UI thread, writes from the background task, and all
     * accessors are synchronized.
     */
    private static WeakHashMap<String, MediaMetadata> sWeakHashMap = new WeakHashMap<>();

    @UiThread
    public static synchronized boolean isCachedMetatdata(String filepath) {
        return sWeakHashMap.containsKey(filepath);
    }

    /**
     * Returns the cached MediaMetadata.
     * This method must be called after the MediaMetadata has been loaded.
     * @param filepath The path of the music file to obtain metadata
     * @return The cached MediaMetadata. The instance will be null if metadata is not stored yet.
     */
    @UiThread
    public static synchronized MediaMetadata getCachedMetadata(String filepath) {
        return sWeakHashMap.get(filepath);
    }

    public static synchronized void storeMetadata(String filepath, MediaMetadata metadata) {
        sWeakHashMap.put(filepath, metadata);
    }

    /**
     * Loads Metadata from the music file specified by the path.
     * The finishRunnable will be called when metadata has been cached or loaded.
     * @param filepath The path of the music file to obtain metadata
     * @param finishRunnable The runnable to be called when this method is finished
     */
    @UiThread
    public static void loadMetadata(Context context, String filepath, Runnable finishRunnable) {
        // On a cache hit finishRunnable runs immediately and must be non-null; otherwise it runs
        // later on the UI thread, where null is tolerated.
        if (isCachedMetatdata(filepath)) {
            finishRunnable.run();
        } else {
            // Repeated calls for the same uncached path each start their own task.
            new MediaMetadataAsyncTask(context, filepath, finishRunnable).execute();
        }
    }

    private static class MediaMetadataAsyncTask extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String mPath;
        private Runnable mFinishRunnable;

        public MediaMetadataAsyncTask(Context context, String filePath, Runnable finishRunnable) {
            mContext = context;
            mPath = filePath;
            mFinishRunnable = finishRunnable;
        }

        @Override
        protected Void doInBackground(Void... params) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mPath);
                BitmapDrawable result = null;
                byte[] embeddedPicture = retriever.getEmbeddedPicture();
                if (embeddedPicture != null) {
                    final BitmapFactory.Options opts = new BitmapFactory.Options();
                    // First pass reads only the image size, without allocating pixels.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, opts);
                    // Targets about 120 px on the shorter side: 1000x600 gives 8 and 5, min 5,
                    // which BitmapFactory rounds down to 4, decoding 250x150. Images under 120 px
                    // give 0, decoded at full size.
                    int inSampleWidth = opts.outWidth / 120;
                    int inSampleHeight = opts.outHeight / 120;
                    int inSampleSize = Math.min(inSampleWidth, inSampleHeight);
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = inSampleSize;
                    // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap original = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, opts);
                    result = new BitmapDrawable(mContext.getResources(), original);
                }

                String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // Missing artist is stored as an empty string so callers can set text without a
                // null check.
                if (artist == null)
                    artist = "";
                MediaMetadata metadata = new MediaMetadata(result, artist);
                storeMetadata(mPath, metadata);
            } catch (RuntimeException e) {
                Log.e(TAG, "MediaMetadataRetriever.setDataSource(): RuntimeException");
                storeMetadata(mPath, new MediaMetadata(null, ""));
            }
            // Reached after both success and a caught RuntimeException. Since API 29 release()
            // declares IOException.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the entry has been stored.
            if (mFinishRunnable != null)
                mFinishRunnable.run();
        }
    }
}
