package c5.live.prod;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from the web in ImageViews: each url is fetched once, off the main thread (one fetch
 * at a time, so a url asked for twice is still fetched once), and kept in memory for later views.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	private static final ExecutorService fetcher = Executors.newSingleThreadExecutor();
	private final Handler mainHandler;

	public ImageLoader(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null) return;
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		fetcher.execute(new Runnable() {
			public void run() {
				Bitmap cached = cache.get(url);
				final Bitmap fetched = cached != null ? cached : MyAdapter.getBitmapFromURL(url);
				if (fetched == null) return;
				cache.put(url, fetched);
				mainHandler.post(new Runnable() {
					public void run() {
						imageView.setImageBitmap(fetched);
					}
				});
			}
		});
	}
}
