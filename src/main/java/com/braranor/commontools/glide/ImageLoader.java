/*
 * Loads images into views through Glide, from files or URLs, and reads pictures bundled in the
 * app's assets by a folder and name that assetPath resolves.
 */
package com.braranor.commontools.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image loading through Glide, and the icons bundled in the assets.
 */
public final class ImageLoader {

    /** The assets folder of the top-site icons, named after their site. */
    private static final String WEBSITE_ICON_DIR = "website";

    private ImageLoader() {
    }

    /** Loads a picture file; the file may change under the same name, so it is not cached. */
    public static void loadImageFromFile(Context context, File file, int placeholderRes, ImageView view) {
        // Skipping both caches makes each load read the file again.
        RequestBuilder<?> request = Glide.with(context).load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        if (placeholderRes != 0) {
            // A resource of 0 means no placeholder; otherwise the same one shows while loading and
            // on failure.
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(view);
    }

    public static void loadImage(Context context, String url, int placeholderRes, ImageView view) {
        RequestBuilder<?> request = Glide.with(context).load(url);
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(view);
    }

    /**
     * Decodes a bundled picture: {@code dir/name}, or the top-site icon {@code name} when dir is
     * null. Null when there is none.
     */
    public static Bitmap getBitmapFromAsset(Context context, String dir, String name) {
        try (InputStream in = context.getAssets().open(assetPath(dir, name))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static boolean isPictureExist(Context context, String dir, String name) {
        // Opens the asset only to see that it exists, and closes it at once.
        try (InputStream ignored = context.getAssets().open(assetPath(dir, name))) {
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static String assetPath(String dir, String name) {
        // For dir null and name google, the path is website/google.png.
        if (dir == null) {
            return WEBSITE_ICON_DIR + "/" + name + ".png";
        }
        // With dir icons, both /a.png and a.png give icons/a.png; no extension is added in this
        // case.
        return name.startsWith("/") ? dir + name : dir + "/" + name;
    }
}
