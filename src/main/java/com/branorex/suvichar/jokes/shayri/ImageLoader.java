package com.branorex.suvichar.jokes.shayri;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs on background threads and shows each in its ImageView.
 */
public class ImageLoader {
	/**
	 * The pool is static, so at most five downloads run at once across all loaders. The rest wait
	 * in its queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	private final Handler handler;

	public ImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The view remembers the last URL asked for, so a recycled list row shows only its own
		// picture.
		imageView.setTag(url);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// Views may only be touched on the main thread, so the result is posted to the
				// main looper.
				handler.post(new Runnable() {
					public void run() {
						// A view that was reused for another URL meanwhile ignores this late
						// result. A failed download sets a null bitmap.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// 30 s to connect and 30 s per read. A timeout is an IOException and yields null.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e("ImageLoader", url, e);
			return null;
		}
	}
}
