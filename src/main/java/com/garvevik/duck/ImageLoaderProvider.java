/*
 * Keeps one loader per application context, with an LRU cache from asset path to decoded drawable.
 * load answers a hit synchronously. On a miss it returns null, decodes the asset on AsyncTask's
 * shared pool and caches it there. It then posts the drawable to its target on the main thread,
 * where ThumbnailTarget checks that the view still wants it.
 */
package com.garvevik.duck;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's asset images. A drawable in the memory cache is returned at once; any other is
 * decoded off the main thread, cached, and handed to its target on the main thread.
 */
public class ImageLoaderProvider {
    private static ImageLoaderProvider instance;
    private final Context context;
    /**
     * Holds at most 32 drawables, since LruCache counts each entry as 1 unless sizeOf is
     * overridden.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(32);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoaderProvider(Context context) {
        this.context = context;
    }

    /**
     * One loader for the running application.
     */
    public static synchronized ImageLoaderProvider getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the loader and drops its cache; only the
        // application context is stored, so no activity is held.
        if (instance == null || instance.context != application) {
            instance = new ImageLoaderProvider(application);
        }
        return instance;
    }

    public BitmapDrawable load(final String assetPath, final ThumbnailTarget target) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two misses for the same path before the first decode ends each start a decode, and the
        // later put wins.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Resources resources = context.getResources();
                final BitmapDrawable drawable;
                try (InputStream in = resources.getAssets().open(assetPath)) {
                    drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                cache.put(assetPath, drawable);
                // Posted to the main looper because views may only be changed there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.deliver(drawable);
                    }
                });
            }
        });
        // Null means pending: the caller must keep the view's tag set until the delivery arrives.
        return null;
    }
}
