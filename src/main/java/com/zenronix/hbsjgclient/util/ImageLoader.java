/*
 * DisplayImage shows a bitmap already in the static map, or else the default drawable while the
 * URL goes to a three-thread pool. A finished download is put in the map and posted to the main
 * thread. There it is shown only if the view's tag still holds that URL, so a view reused for
 * another URL keeps its newer image. All instances share the map and the pool.
 */
package com.zenronix.hbsjgclient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zenronix.hbsjgclient.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network off the main thread into one cache that all loaders share.
 */
public class ImageLoader {
	/**
	 * Keyed by URL and only ever added to; the synchronized wrapper lets pool threads put while
	 * the main thread gets.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/** Shows the cached image, or the default one while the image loads. */
	public void DisplayImage(String url, ImageView imageView) {
		imageView.setTag(url);
		Bitmap bitmap = getBitmap(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.new_default);
			if (url != null) {
				queuePhoto(url, imageView);
			}
		}
	}

	/** Loads the image in the background and shows it if the view still wants it. */
	public void queuePhoto(final String url, final ImageView imageView) {
		imageView.setTag(url);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download caches nothing and leaves the default image, so the next
				// DisplayImage for that URL tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
							imageView.invalidate();
						}
					}
				});
			}
		});
	}

	/** The cached image, or null; never touches the network. */
	public Bitmap getBitmap(String url) {
		return url == null ? null : cache.get(url);
	}

	/**
	 * Any failure gives null: a bad URL, a connect over 5 s, a read stalled over 15 s, or data
	 * BitmapFactory can't decode.
	 */
	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
