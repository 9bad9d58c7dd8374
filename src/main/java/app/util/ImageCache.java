package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures of notice cards: kept in memory once loaded, otherwise downloaded to the given file on
 * a background thread and handed to the callback on the main thread.
 */
public class ImageCache {
	public interface Callback {
		void onImageLoaded(ImageView view, Bitmap bitmap);
	}

	private static ImageCache instance;
	private final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public synchronized Bitmap loadBitmap(final String url, final ImageView view, final String savePath, final Callback callback) {
		Bitmap cached = memory.get(url);
		if (cached != null) {
			return cached;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, savePath);
				if (bitmap == null) {
					return;
				}
				synchronized (ImageCache.this) {
					memory.put(url, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(view, bitmap);
					}
				});
			}
		}).start();
		return null;
	}

	private Bitmap download(String url, String savePath) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			File file = new File(savePath);
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return BitmapFactory.decodeFile(savePath);
		} catch (Exception e) {
			Logger.getInstance().error("image load " + url + " " + e.getMessage());
			return null;
		}
	}
}
