/*
 * Builds, on the first request, one Volley RequestQueue from the application context and an
 * ImageLoader over it whose memory cache keeps bitmaps by URL. Callers share that loader through
 * getInstance, and the instance stays in the static field from then on.
 */
package it.ixdevex.padiglioneitalia.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import it.ixdevex.padiglioneitalia.PIApplication;

/**
 * One Volley request queue and image loader for the whole app.
 */
public class VolleySingleton {

	private static VolleySingleton instance;

	private ImageLoader imageLoader;

	private VolleySingleton() {
		RequestQueue queue = Volley.newRequestQueue(PIApplication.getAppContext());
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {

			// sizeOf is not overridden, so the limit of 20 counts entries: at most 20 bitmaps are
			// kept, whatever their size.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	/**
	 * synchronized, so two threads asking at once cannot build two queues.
	 */
	public static synchronized VolleySingleton getInstance() {
		if (instance == null)
			instance = new VolleySingleton();
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
