/*
 * Exercises the cover picker screen against a real loopback HTTP server and real files on disk.
 * setUp seeds the home background provider with two server cover URLs on that server and writes
 * one local cover file. It then builds a BrowserActivity, whose home logo is checked later, and
 * only after that builds ChangerCoverActivity so it lists what was seeded. The tests cover three
 * behaviours. Selections in the local and server rows exclude each other. A gallery pick followed
 * by a crop adds a new local cover. Swipe-back closes the screen only while the local row is
 * scrolled to its start.
 */
package com.braranor.browser.homeview.home.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.backgroundnew.IHomeBgProvider;
import com.braranor.browser.dataprovider.config.model.HomeBgModel;
import com.braranor.browser.mini.BrowserActivity;
import com.braranor.commontools.utils.SdCardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangerCoverActivityTest {

    private Application app;
    private IHomeBgProvider covers;
    private HttpServer server;
    private File localCover;
    private ChangerCoverActivity activity;
    private ActivityController<BrowserActivity> browser;

    /**
     * Encodes a solid-colour bitmap as PNG, so covers can be told apart by the centre pixel of the
     * home logo once it loads.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(108, 93, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataProvider.init(app);
        covers = DataProvider.getInstance().getHomeBgProvider();
        final byte[] image = png(Color.BLUE);
        // Port 0 lets the system choose a free port. Every path answers with the same blue PNG, so
        // both server covers decode to blue.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        // The real port is read back from the server because port 0 only names a request for a
        // free one.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Gson builds the bean list from JSON, so only each bean's url field is filled.
        List<HomeBgModel.HomeBgBean> list = new Gson().fromJson(
                "[{\"url\":\"" + base + "/a.png\"},{\"url\":\"" + base + "/b.png\"}]",
                new TypeToken<List<HomeBgModel.HomeBgBean>>() { }.getType());
        covers.setHomeBgData(list);
        localCover = write(new File(SdCardUtils.getHomeCoverLocalPath(app) + "100.jpg"), png(Color.RED));
        // The browser is kept as a controller rather than an instance so that homeLogoCentre can
        // later pause and resume it.
        browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = Robolectric.buildActivity(ChangerCoverActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping with a delay of 0 closes the server at once, so its listener does not carry
        // over into the next test.
        server.stop(0);
    }

    @Test
    public void showsLocalAndServerCoversAndSelectionsExcludeEachOther() throws Exception {
        CoverLocalView local = activity.localCoverView;
        CoverServerView remote = activity.serverCoverView;
        assertEquals(2, local.row.getChildCount());
        assertEquals(2, remote.row.getChildCount());

        View localTile = local.row.getChildAt(1);
        localTile.performClick();
        assertSame(localTile, local.selected);
        // Choosing a local tile stores that file's absolute path as the home cover.
        assertEquals(localCover.getAbsolutePath(), covers.getHomeCover());

        View serverTile = remote.row.getChildAt(1);
        serverTile.performClick();
        // The server cover arrives through work off the main thread. The loop therefore alternates
        // 10 ms sleeps with draining the main looper until a selection is recorded, giving up
        // after 500 rounds, about 5 s.
        for (int i = 0; i < 500 && remote.selected == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(serverTile, remote.selected);
        assertNull(local.selected);
        // Selecting a server cover sets the stored home cover to an empty string and leaves the
        // downloaded image as a file whose path getLastServerImageName returns.
        assertEquals("", covers.getHomeCover());
        assertTrue(new File(covers.getLastServerImageName()).isFile());
        assertEquals(Color.BLUE, homeLogoCentre());

        // Clicking the local tile again clears the server selection, so at most one row ever holds
        // a selection.
        localTile.performClick();
        assertNull(remote.selected);
        assertSame(localTile, local.selected);
    }

    @Test
    public void croppedPictureBecomesNewLocalCover() throws Exception {
        // The permission grant and the ACTION_PICK resolve info give the add button a granted
        // permission and a gallery activity to start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "gallery";
        info.activityInfo.name = "Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(gallery, info);

        activity.localCoverView.addButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick is started for result with request code 256 and without NEW_TASK; a result
        // request made with NEW_TASK is cancelled at once rather than delivered.
        assertEquals(256, pick.requestCode);
        assertEquals(0, pick.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        File picked = write(File.createTempFile("picked", ".png", app.getCacheDir()), png(Color.GREEN));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // Once a picked URI comes back, the activity chains a crop request with code 257.
        assertEquals(257, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop app writes the cropped image where EXTRA_OUTPUT points.
        activity.imageUri = Uri.fromFile(write(File.createTempFile("crop", ".jpg", app.getCacheDir()), png(Color.YELLOW)));
        // The crop result carries no data, so the activity must read the image from imageUri; that
        // is why the test sets the field before delivering the result.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        CoverLocalView local = activity.localCoverView;
        // The cropped image becomes a new tile at index 1, ahead of the seeded cover. It is
        // selected, saved under the local cover directory, and stored as the home cover.
        assertEquals(3, local.row.getChildCount());
        View added = local.row.getChildAt(1);
        assertSame(added, local.selected);
        String path = (String) added.getTag();
        assertTrue(new File(path).isFile());
        assertTrue(path.startsWith(SdCardUtils.getHomeCoverLocalPath(app)));
        assertEquals(path, covers.getHomeCover());
        assertEquals(Color.YELLOW, homeLogoCentre());
    }

    private boolean swipeFromLeftEdgeCloses() {
        // Down at x=4 by the left edge, then up 246 px to the right 50 ms later: a rightward swipe
        // from the edge, which the activity treats as back only when the local row is at its
        // start.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 4, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 250, 210, 0));
        return activity.isFinishing();
    }

    @Test
    public void swipeBackClosesOnlyWhileLocalCoversAreAtTheirStart() throws Exception {
        // Five more files, 101.jpg to 105.jpg, make the local row wide enough to scroll. The
        // activity is rebuilt so that it lists them.
        for (int i = 101; i < 106; i++) {
            write(new File(SdCardUtils.getHomeCoverLocalPath(app) + i + ".jpg"), png(Color.RED));
        }
        activity = Robolectric.buildActivity(ChangerCoverActivity.class).setup().get();
        // The row's parent is the scrolling container. At offset 200 the swipe must not close the
        // screen, and at offset 0 it must.
        View row = (View) activity.localCoverView.row.getParent();
        row.scrollTo(200, 0);
        assertFalse(swipeFromLeftEdgeCloses());
        row.scrollTo(0, 0);
        assertTrue(swipeFromLeftEdgeCloses());
    }

    /** The app's home page logo when the browser shows again: the centre pixel once it has loaded. */
    private int homeLogoCentre() throws Exception {
        // Pausing and resuming the browser makes it show the current cover in its logo again.
        browser.pause().resume();
        ImageView logo = browser.get().homeView.searchBoxView.logoView;
        // The logo is laid out by hand at the PNG's size because nothing else measures it here.
        // The loop then draws it until the centre pixel (54, 46), half of 108 by 93 rounded down,
        // is no longer transparent, or until about 5 s have passed.
        logo.layout(0, 0, 108, 93);
        Bitmap shown = Bitmap.createBitmap(108, 93, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (logo.getDrawable() != null) {
                logo.draw(new Canvas(shown));
                if (shown.getPixel(54, 46) != Color.TRANSPARENT) {
                    break;
                }
            }
            Thread.sleep(10);
        }
        return shown.getPixel(54, 46);
    }
}
