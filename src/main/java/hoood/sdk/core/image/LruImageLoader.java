/*
 * Fetches an image over HTTP on the calling thread, decodes it, caps its width by image type and
 * keeps the result in an LRU cache keyed by URL, so a repeated URL skips the network. The
 * connection and the read each time out after ten seconds. An empty URL, undecodable data or any
 * exception all give null, and the connection is always closed.
 */
package hoood.sdk.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.push.sdk.image.ImageConstants;
import push.sdk.core.util.Logger;

/**
 * Loads notification images by URL, synchronously, and keeps them in a memory cache keyed by URL.
 * Icons are scaled down to 256 px, banners to 1024 px wide. Any failure gives null.
 */
public class LruImageLoader {

    private static final String TAG = "LruImageLoader";
    private final LruCache<String, Bitmap> cache;

    public LruImageLoader(Context context) {
        // Entries are weighed by their bitmap bytes, so the cache holds up to 8 MiB of pixels
        // rather than a fixed number of images.
        cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getBitmap(Context context, String url, int imageType) {
        if (url == null || url.isEmpty()) return null;
        // The key is the URL alone, so a later call with another imageType gets the bitmap at the
        // size the first call stored.
        Bitmap cached = cache.get(url);
        if (cached != null) return cached;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Bitmap bitmap;
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Undecodable data is not cached, so the next call for this URL fetches it again.
            if (bitmap == null) return null;
            int max = imageType == ImageConstants.ICON ? 256 : 1024;
            if (bitmap.getWidth() > max) {
                // Only the width is capped and the height keeps the ratio, e.g. a 2048x1024 banner
                // becomes 1024x512; Math.max keeps one row at least, e.g. a 5000x2 icon gives
                // 2*256/5000 = 0, raised to 1.
                bitmap = Bitmap.createScaledBitmap(bitmap, max, Math.max(1, bitmap.getHeight() * max / bitmap.getWidth()), true);
            }
            cache.put(url, bitmap);
            return bitmap;
        } catch (Exception e) {
            Logger.warn(TAG, "Image load failed for " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
