/*
 * Loads bitmaps from the app's assets into ImageViews and keeps decoded drawables in a memory
 * cache keyed by asset path. loadImage answers from the cache on the calling thread. On a miss it
 * queues a decode on one background thread and posts the result to the main looper, where the
 * view's tag decides whether the image still applies. There is one instance per process, created
 * lazily.
 */
package com.fenledex.felizcumpleanoshermana;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ImageLoader {

	private static ImageLoader instance;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so decodes run one at a time in queue order; two misses for the same path both
	 * decode.
	 */
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	// Sized in bytes: an eighth of the memory the VM may use.
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {

		@Override
		protected int sizeOf(String path, BitmapDrawable image) {

			// Counts each entry by its bitmap's bytes, the same unit as the limit above; e.g. a
			// 96x96 bitmap decoded as ARGB_8888 costs 96 * 96 * 4 = 36864.
			return image.getBitmap().getByteCount();
		}
	};

	private ImageLoader(Context context) {

		// The application context is kept because the static instance outlives any activity that
		// asks for it.
		this.context = context.getApplicationContext();
	}

	static synchronized ImageLoader getInstance(Context context) {

		if (instance == null) instance = new ImageLoader(context);
		return instance;
	}

	/** Returns the cached image, or null after queuing a decode that fills request.view later. */
	BitmapDrawable loadImage(final String assetPath, final ImageRequest request) {

		BitmapDrawable cached = cache.get(assetPath);

		if (cached == null) {

			decoder.execute(new Runnable() {

				@Override
				public void run() {

					// Runs on the decoder thread; decode also stores the result in the cache, so a
					// later loadImage for this path returns at once.
					final BitmapDrawable image = decode(assetPath);

					mainHandler.post(new Runnable() {

						@Override
						public void run() {

							// The view may have been bound to another path while this one decoded.
							if (assetPath.equals(request.view.getTag())) {

								// A failed decode gives null here, so the view is cleared and its
								// tag dropped just as on success.
								request.view.setImageDrawable(image);
								request.view.setTag(null);
							}
						}
					});
				}
			});
		}

		return cached;
	}

	private BitmapDrawable decode(String assetPath) {

		try (InputStream in = context.getAssets().open(assetPath)) {

			Bitmap bitmap = BitmapFactory.decodeStream(in);

			if (bitmap == null) return null;

			BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
			cache.put(assetPath, image);
			return image;

		} catch (IOException e) {

			Log.w("ImageLoader", "Cannot read " + assetPath, e);
			return null;
		}
	}
}
