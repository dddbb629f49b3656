/*
 * Loads album cover bitmaps into ImageViews through one static in-memory LRU cache keyed by album
 * id. On a hit the bitmap is set at once. On a miss the view shows the placeholder cover while a
 * background task opens the media store's album art for that id, decodes a downsampled copy, and
 * caches it. The task sets the image only if the view's tag still holds the same id, because a
 * later call may have rebound the view to another album.
 */
package com.samsung.accessory.beansmgr.activity.music.picker;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.samsung.accessory.beansmgr.ApplicationClass;
import com.samsung.accessory.beansmgr.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AlbumArtCache {
    private static final String TAG = "Beans_" + AlbumArtCache.class.getSimpleName();

    /**
     * Used as the key for View.setTag and getTag. Android requires such keys to be application
     * resource ids, which is why a resource id is used here.
     */
    public static final int KEY_ALBUM_ART = R.id.image_view;

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");


    /**
     * Decoded once when the class loads. It is returned whenever the album art cannot be opened,
     * and it then gets cached under that album's id like any real cover.
     */
    private static final Bitmap DEFAULT_ALBUM_ART = BitmapFactory.decodeResource(ApplicationClass.getContext().getResources(), R.drawable.music_library_no_album_cover_01_light);


    private static final float CACHE_PERCENTAGE = 0.3f;

    /**
     * LRU cache size
     */
    private static final int CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() * CACHE_PERCENTAGE);

    /**
     * Capacity is counted in bytes, because sizeOf returns each bitmap's byte count. With a 256 MB
     * heap limit, CACHE_SIZE is 0.3 × 256 MB, about 76.8 MB of bitmaps, before the least recently
     * used entries are evicted.
     */
    private static LruCache<Long, Bitmap> sCache = new LruCache<Long, Bitmap>(CACHE_SIZE) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            // Covers are decoded as RGB_565 at 2 bytes per pixel, so a 120×120 cover counts as
            // 28,800 bytes.
            return value.getByteCount();
        }
    };


    /**
      * Load the album cover image with specify id
      *
      * Query in <code>sCache</code> first.
      * If not cached, then use LoadAlbumArtAsyncTask to asynchronous query
      *
      * @param context Context
      * @param view ImageView
      * @param id Album ID
      *
      * @see LoadAlbumArtAsyncTask
      */
    public static void loadAlbumArt(Context context, ImageView view, long id) {
        // The tag is set before the cache lookup, so a task still running for an earlier id sees
        // the mismatch in onPostExecute and leaves this view alone.
        view.setTag(KEY_ALBUM_ART, id);
        Bitmap bitmap = sCache.get(id);
        if (bitmap != null) {
            Log.d(TAG, "loadAlbumArt(" + id + ") : cached");
            view.setImageBitmap(bitmap);
        } else {
            Log.d(TAG, "loadAlbumArt(" + id + ") : loading...");
            // Clears any cover left over from the view's previous use while the real one loads.
            view.setImageResource(R.drawable.music_library_no_album_cover_01_light);
            new LoadAlbumArtAsyncTask(context, view, id).execute();
        }
    }

    /**
     * Query the album cover image with specify id
     *
     * If unable to query, return default bitmap <code>DEFAULT_ALBUM_ART</code>
     *
     * @param context Context
     * @param id Album ID
     * @return The album cover image with specify id
     */
    private static Bitmap queryAlbumArt(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, id);
        ParcelFileDescriptor fd = null;
        try {
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fd == null) {
                Log.e(TAG, "fd == null");
                throw new FileNotFoundException();
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the image dimensions into opts and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opts);

            // Targets about 120 pixels on the shorter side. A 500×300 image gives min(4, 2) = 2,
            // so it decodes at about 250×150. Images under 120 pixels give 0, which BitmapFactory
            // treats as 1 (full size).
            int sampleSize = Math.min(opts.outWidth / 120, opts.outHeight / 120);
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sampleSize;
            // RGB_565 uses half the memory of ARGB_8888 but drops the alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opts);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException e : " + e);
            e.printStackTrace();
        } finally {
            // Runs on both the successful return and the failure path, so the descriptor is closed
            // in either case.
            try {
                if (fd != null) {
                    fd.close();
                }
            } catch (IOException ignore) {
            }
        }

        Log.w(TAG, "queryAlbumArt(" + id + ") = null");
        return DEFAULT_ALBUM_ART;
    }

    /**
     * Use AsyncTask to asynchronous load album cover art on the background thread
     */
    private static class LoadAlbumArtAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Context mContext;
        private ImageView mTargetView;
        private long mId;

        public LoadAlbumArtAsyncTask(Context context, ImageView view, long id) {
            mContext = context;
            mTargetView = view;
            mId = id;
        }


        @Override
        protected Bitmap doInBackground(Void... params) {
            Log.d(TAG, "LoadAlbumArtAsyncTask(" + mId + ")_doInBackground()");
            // Runs on AsyncTask's worker thread, keeping the content-provider I/O and the decoding
            // off the UI thread.
            return queryAlbumArt(mContext, mId);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                // The result is cached even if the view has since moved to another album, so a
                // later request for this id becomes a hit.
                sCache.put(mId, bitmap);
                // Applies the bitmap only when the view is still bound to this album id.
                if (mTargetView.getTag(KEY_ALBUM_ART) != null && ((Long)mTargetView.getTag(KEY_ALBUM_ART)).longValue() == mId) {
                    mTargetView.setImageBitmap(bitmap);
                }
            }
        }
    }

}
