/*
 * Shows one-time overlay guides for home, video, menu and multi-window, each at most once while
 * its preference stays stored. The flags are loaded lazily from the BrowserGuidance preferences
 * into static fields. Each show method loads them if needed and returns if its flag is set.
 * Otherwise it sets the flag in memory, persists it, and only then builds and shows a Guide, so a
 * guide that fails is not offered again. The home guide chains a second guide from its step-done
 * callback.
 */
package guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.browser.euas.R;
import com.braranor.browser.mini.ui.guide.Guide;

public class GuideManager {

    /**
     * In-memory cache of the stored flags; firstTime and markGuideShown go to the preferences
     * directly and never update these fields.
     */
    public static boolean flagsLoaded = false;
    public static boolean homeGuideShown = false;
    public static boolean videoGuideShown = false;
    public static boolean menuGuideShown = false;
    public static boolean multiWindowGuideShown = false;

    /**
     * Locked on the class, and it rechecks flagsLoaded inside the lock, so only the first caller
     * reads the preferences.
     */
    public static synchronized void loadGuideFlags(Context context) {
        if (!flagsLoaded) {
            SharedPreferences sp = context.getSharedPreferences("BrowserGuidance", Context.MODE_PRIVATE);
            homeGuideShown = sp.getBoolean("key_guide_home", false);
            videoGuideShown = sp.getBoolean("key_guide_video", false);
            menuGuideShown = sp.getBoolean("key_guide_menu", false);
            multiWindowGuideShown = sp.getBoolean("key_guide_multi_window", false);
            flagsLoaded = true;
        }
    }

    /**
     * 显示视频引导
     */
    public static void showVideoGuide(AppCompatActivity activity, View targetView) {
        if (!flagsLoaded) {
            loadGuideFlags(activity.getApplicationContext());
        }

        // The flag is set and persisted before the guide is built, so an exception while showing
        // still counts as shown.
        if (!videoGuideShown) {
            videoGuideShown = true;

            markGuideShown(activity.getApplication(), "key_guide_video");

            Guide guide = new Guide(activity);
            guide.setLayout(R.layout.cf);
            guide.addTarget(targetView, new ShiftedCircleShape());
            guide.show();
        }
    }

    /**
     * 显示菜单引导
     */
    public static void showMenuGuide(AppCompatActivity activity, View targetView) {
        if (!flagsLoaded) {
            loadGuideFlags(activity.getApplicationContext());
        }

        if (!menuGuideShown) {
            menuGuideShown = true;

            markGuideShown(activity.getApplication(), "key_guide_menu");

            Guide guide = new Guide(activity);
            guide.addTarget(targetView, new OuterCircleShape());
            guide.setLayout(R.layout.cd);
            guide.show();
        }
    }

    /**
     * 显示多窗口导航
     */
    public static void showMultiWindowGuide(AppCompatActivity activity, View topMenuBtn, View popMenuBtn) {
        if (!flagsLoaded) {
            loadGuideFlags(activity.getApplicationContext());
        }
        
        if (!multiWindowGuideShown) {
            multiWindowGuideShown = true;

            markGuideShown(activity.getApplication(), "key_guide_multi_window");

            Guide guide = new Guide(activity);
            guide.setLayout(R.layout.ce);
            // Two circular holes in a single overlay, one for each menu button.
            guide.addTarget(topMenuBtn, new CircleShape());
            guide.addTarget(popMenuBtn, new CircleShape());
            guide.show();
        }
    }

    /**
     * 显示首页引导
     */
    public static void showHomeGuide(AppCompatActivity activity, View searchEdit, View cover, View textGuide) {
        if (!flagsLoaded) {
            loadGuideFlags(activity.getApplicationContext());
        }

        // 显示导航
        if (!homeGuideShown) {
            homeGuideShown = true;

            markGuideShown(activity.getApplication(), "key_guide_home");

            // The first step shows layout cc; when it reports done, the callback builds a second
            // guide with the search field, the cover and a circle around the text guide.
            Guide guide = new Guide(activity);
            guide.setLayout(R.layout.cc);

            // 设置步骤
            guide.setCallback(new GuideCallback() {
                @Override
                public void onStepDone() {
                    // 第二步
                    try {
                        // addTargets returns the Guide that receives the third hole and is shown.
                        // Any exception here is swallowed, so a failed second step simply does not
                        // appear.
                        Guide guide = new Guide(activity);
                        guide.setLayout(R.layout.cg);
                        Guide doubleHoleGuide = guide.addTargets(searchEdit, cover);
                        doubleHoleGuide.addTarget(textGuide, new CircleShape());
                        doubleHoleGuide.show();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onStepShown(View targetView) {
                }
            });
            guide.show();
        }
    }

    /**
     * True the first time per install that a one-time screen asks, which marks it shown.
     */
    public static boolean firstTime(Context context, String key) {
        // Reads the stored value directly for any key, not the cached fields. An example of the
        // flow: the first call with a new key marks it and returns true, and every later call
        // returns false.
        if (context.getSharedPreferences("BrowserGuidance", Context.MODE_PRIVATE).getBoolean(key, false)) {
            return false;
        }
        markGuideShown(context, key);
        return true;
    }

    /**
     * 保存状态
     */
    public static void markGuideShown(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("BrowserGuidance",
                Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read of the key already sees true.
        sp.edit().putBoolean(key, true).apply();
    }
}
