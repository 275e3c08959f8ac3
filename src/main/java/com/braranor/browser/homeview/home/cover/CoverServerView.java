/*
 * Server cover row: one tile per entry of the provider's home background list, tagged with its url
 * and showing the cached copy if one exists. A tap uses the cache file when it is present, and
 * otherwise downloads on a pool thread and carries on in the main thread. choose then shows the
 * image, clears the local home cover and records the cache path as the last server image. A tile
 * starts selected only when no local cover is set and its cache path equals that recorded path.
 */
package com.braranor.browser.homeview.home.cover;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.backgroundnew.IHomeBgProvider;
import com.braranor.browser.dataprovider.config.model.HomeBgModel;
import com.braranor.browser.homeview.R;
import com.braranor.browser.homeview.home.listener.CoverServerListener;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.HandlerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The covers the server offers (the home background list). Picking one downloads it once into
 * the app's files and makes it the home cover.
 */
public class CoverServerView extends CoverListView {

    public CoverServerListener coverServerListener;
    public final IHomeBgProvider provider = DataProvider.getInstance().getHomeBgProvider();
    /**
     * Sits in the app's private files folder; cacheFile maps each url to one file in it.
     */
    public final File cacheDir;

    public CoverServerView(Context context, boolean nightMode) {
        super(context, nightMode, R.string.cover_server);
        cacheDir = new File(context.getFilesDir(), "cover_server");
        // An empty local home cover means the server image is the one in use.
        boolean serverCoverShown = provider.getHomeCover().isEmpty();
        for (HomeBgModel.HomeBgBean bean : provider.getHomeBgData()) {
            File file = cacheFile(bean.getUrl());
            ImageView tile = addTile(row.getChildCount(), file, bean.getUrl());
            // This matches because choose stores the same absolute cache path.
            if (serverCoverShown && file.getAbsolutePath().equals(provider.getLastServerImageName())) {
                select(tile);
            }
        }
    }

    public void setCoverServerListener(CoverServerListener listener) {
        coverServerListener = listener;
    }

    /** A local cover was picked: the server selection goes, unless the local image failed. */
    public void resetSelection(boolean loadSuccess) {
        // After a failed local load the home cover is unchanged, so the server marking stays.
        if (loadSuccess) {
            select(null);
        }
    }

    public final File cacheFile(String url) {
        // The name is the hex of the url's String.hashCode: a hash of 255 gives ff.jpg, and a
        // negative hash gives eight hex digits. Urls with equal hashes share one file.
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + ".jpg");
    }

    @Override
    public void onClick(final View v) {
        final String url = (String) v.getTag();
        final File file = cacheFile(url);
        // A cached file skips the network and is chosen at once, in the main thread.
        if (file.isFile()) {
            choose((ImageView) v, url, file);
            return;
        }
        // The network read runs off the main thread, and the views are touched only in the posted
        // runnable.
        ThreadPoolManager.getInstance().executor(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = download(url, file);
                HandlerUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download changes nothing: no selection and no stored cover.
                        if (loaded) {
                            choose((ImageView) v, url, file);
                        }
                    }
                });
            }
        });
    }

    /** The server cover becomes the home cover: the local one is cleared so this one shows. */
    final void choose(ImageView tile, String url, File file) {
        if (!showImage(tile, file)) {
            // A cached file that does not decode is removed, so the next tap downloads it again.
            file.delete();
            return;
        }
        select(tile);
        // Clearing the local cover is what makes the constructor treat the server cover as current
        // next time.
        provider.setHomeCover("");
        provider.setLastServerImageName(file.getAbsolutePath());
        if (coverServerListener != null) {
            coverServerListener.onServerCoverSelected(url);
        }
    }

    /** Fetches into a temporary file first, so a broken download never looks cached. */
    static boolean download(String url, File file) {
        // The copy goes to a .tmp sibling, so the cache name appears only after a complete copy.
        File temp = new File(file.getPath() + ".tmp");
        // The parent is cacheDir, which is created on the first download.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            // A partial copy is dropped, and the cache file is left untouched.
            temp.delete();
            return false;
        }
        // Both streams are closed by this point. A failed rename returns false, and the tile stays
        // unchosen.
        return temp.renameTo(file);
    }
}
