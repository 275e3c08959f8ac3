/*
 * Launches the app's launcher activity in Robolectric, optionally replays a comma-separated list
 * of taps from the start.taps property, then prints the view tree of the top screen and of any
 * open dialog, saves that screen as a PNG and lists the requests the config server received. The
 * static fields are shared between the steps: launch sets the controller and both activity
 * references, and tap moves shown to each activity it builds and back to launched when that one
 * finishes. startServers must run before the Application is built, because TestBrowserApplication
 * reads config.server.dir in its onCreate.
 */
package com.braranor.browser.mini;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the app in its host, Robolectric. Launches the manifest's launcher
 * activity as Android would, prints the visible screen and writes target/screen.png.
 * Not part of the test run (its name matches no test pattern); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** The screen on top: the launched one, or the last one a tap opened while it is open. */
    private static android.app.Activity launched;
    /**
     * Starts as the launched activity; tap replaces it with each activity it builds from a started
     * intent, and sets it back to launched once that activity is finishing.
     */
    private static android.app.Activity shown;
    /**
     * Controller of the launched activity only: tap pauses it while another screen is on top,
     * resumes it when that screen finishes, and "restart" destroys it before launch replaces it.
     */
    private static ActivityController<?> launcher;

    /** The stand-in servers, started and set before the app is built. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once for the whole class, before Robolectric builds the Application.
        sdk.push.api.server.PushApiServer.start();
        // the config-server stand-in serves its data (TestBrowserApplication starts it)
        System.setProperty("config.server.dir", "stubs/config-server");
    }

    /** Launches the manifest's launcher activity as Android would. */
    private static void launch() throws ClassNotFoundException {
        // The launch intent comes from the package manager, so the activity that starts is the one
        // the manifest marks as launcher, not one named in this class.
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class named by the intent's component is loaded by reflection and built with that
        // same intent, so the activity sees the extras and flags a real launch would give it.
        launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch)
                .setup();
        // Drains work that onCreate and onResume posted to the main looper, so the first screen is
        // complete before it is read.
        ShadowLooper.idleMainLooper();
        launched = launcher.get();
        shown = launched;
    }

    @Test
    public void start() throws Exception {
        launch();
        // With no property the default "" splits into one empty entry; the click branch skips it,
        // but the looper is still idled and toasts and started screens are still reported.
        tap(System.getProperty("start.taps", ""));
        View root = shown.getWindow().getDecorView();
        System.out.println("== screen of " + shown.getClass().getName() + " ==");
        print(root, 0);
        // The latest dialog may be one that was already dismissed, so it is printed only while it
        // is still showing.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            print(dialog.getWindow().getDecorView(), 0);
        }
        // Bitmap.createBitmap throws for a width or height of zero, which a root that was never
        // laid out would report; the 1×1 minimum keeps the capture from failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        // Gives background requests two seconds to reach the config server before its request list
        // is read.
        Thread.sleep(2000);
        System.out.println("== config server " + TestBrowserApplication.configServer.url() + " answered ==");
        for (String request : TestBrowserApplication.configServer.requests()) {
            // Each request is cut to its first 100 characters, with "..." added, so a long body
            // stays on one line of output.
            System.out.println(request.length() > 100 ? request.substring(0, 100) + "..." : request);
        }
    }

    /**
     * -Dstart.taps="Menu,Tools,type:word": in order, clicks the shown view (in the open dialog, else
     * the screen) whose text or id name is given (or whose tag ends in "/" and the name), or types
     * into the focused field, or presses back ("key:back"), or closes the app and starts it again
     * ("restart"); prints what each tap started and toasted. A screen of the app that a tap starts opens, and the next taps act
     * on it; when it closes, the launched one resumes.
     */
    private static void tap(String taps) throws Exception {
        // Splitting on commas means a text containing a comma can never be matched; empty entries,
        // as from "a,,b", do nothing except idle.
        for (String tap : taps.split(",")) {
            View root = shown.getWindow().getDecorView();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A focused field in a showing dialog wins over the screen's focus, so "type:" reaches
            // the dialog's input first.
            View focus = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findFocus() : null;
            focus = focus != null ? focus : root.findFocus();
            if (tap.equals("restart")) {
                // Only the launched controller is torn down; launch then builds a new one and sets
                // shown back to the new launched activity.
                launcher.pause().stop().destroy();
                launch();
                System.out.println("restarted");
            } else if (tap.equals("key:back")) {
                // Sent to the current top screen, which may be a screen opened by an earlier tap.
                shown.onBackPressed();
            } else if (tap.startsWith("type:") && focus instanceof TextView) {
                ((TextView) focus).setText(tap.substring(5));
            } else if (!tap.isEmpty()) {
                // A showing dialog is searched first, so a label that appears both in the dialog
                // and behind it resolves to the dialog's view.
                View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), tap) : null;
                view = view != null ? view : find(root, tap);
                // The match is often a label inside a clickable row, so the search climbs to the
                // nearest ancestor that has a click listener; if none has one, view becomes null.
                while (view != null && !view.hasOnClickListeners()) {
                    view = view.getParent() instanceof View ? (View) view.getParent() : null;
                }
                // performClick returns true only when a listener ran, so ": not found" covers both
                // no match and no clickable ancestor.
                System.out.println("tap " + tap + (view != null && view.performClick() ? "" : ": not found"));
            }
            // Runs what the click or key posted, so finishing and startActivity calls are visible
            // to the checks below.
            ShadowLooper.idleMainLooper();
            // A screen opened by a tap that is now finishing is dropped; the launched activity,
            // paused when that screen opened, is resumed.
            if (shown.isFinishing() && shown != launched) {
                shown = launched;
                launcher.resume();
            }
            // getNextStartedActivity removes the intent it returns, so each tap builds at most one
            // screen and later intents from the same tap stay queued.
            Intent started = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .getNextStartedActivity();
            if (started != null) {
                System.out.println("  started " + started.getComponent() + " " + started.getExtras());
                Class<?> screen = Class.forName(started.getComponent().getClassName());
                // Intents for the class already shown, or for another package, are only printed;
                // no activity is built for them.
                if (screen != shown.getClass() && started.getComponent().getPackageName().equals(shown.getPackageName())) {
                    // Only the launched activity is paused; a screen opened by an earlier tap
                    // stays as it is when the next one covers it.
                    if (shown == launched) {
                        launcher.pause();
                    }
                    // Built with the started intent, so the new screen reads the extras printed
                    // just above.
                    shown = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), started).setup().get();
                    ShadowLooper.idleMainLooper();
                }
            }
            // Twenty rounds of idling and 50 ms sleeps, about one second, let background threads
            // post their results to the main looper before toasts are read.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            CharSequence toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("  toast \"" + toast + "\"");
                // Resetting after printing makes the next tap report only a toast it caused
                // itself.
                org.robolectric.shadows.ShadowToast.reset();
            }
        }
    }

    /**
     * Depth-first search that returns the first match in child order; an invisible view hides its
     * whole subtree.
     */
    private static View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text has to match the key exactly, and a String tag has to end in "/" plus the key, so a
        // tag "home/Menu" matches "Menu" while "MyMenu" does not.
        if (view instanceof TextView && key.contentEquals(((TextView) view).getText())
                || view.getTag() instanceof String && ((String) view.getTag()).endsWith("/" + key)) {
            return view;
        }
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for an id that has no resource entry, such as one
                // generated at runtime; that error is ignored and the search goes on to the
                // children.
                if (key.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (RuntimeException ignored) {
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Prints one line per visible view, indented two spaces per level, with its id name, text and
     * String tag when present; invisible subtrees are left out, as in find.
     */
    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // When no resource name exists, the raw numeric id is printed so the view can
                // still be told apart.
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getTag() instanceof String) {
            line.append(" [").append(view.getTag()).append(']');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
