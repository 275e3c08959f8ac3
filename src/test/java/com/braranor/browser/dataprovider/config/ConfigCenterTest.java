/*
 * Drives ConfigCenter.checkUpdate against the application's ConfigServer, which serves files from
 * a directory the test chooses. It checks what each config document leaves behind in
 * ServerSettings versions, DataProvider providers and downloaded files. sync marks the current
 * request count, starts a check, waits for the translate-script request, and returns the requests
 * made in between. Tests that need different responses copy the served tree with copyServed and
 * patch its text with edit before pointing the server at the copy. After each test the server is
 * pointed at an empty directory.
 */
package com.braranor.browser.dataprovider.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.settings.ServerSettings;
import com.braranor.browser.mini.TestBrowserApplication;
import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.utils.SdCardUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import ad.core.config.manager.AdConfigManager;
import server.config.ConfigServer;

/**
 * ConfigCenter against the config-server stand-in serving stubs/config-server (or an edited copy).
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigCenterTest {
    /**
     * Prefix of the request that sync treats as the end of one check.
     */
    private static final String TRANSLATE = "GET /common/translate_inject_script";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Owned by the test application and shared by all tests, which is why serveNothing resets its
     * directory after each one.
     */
    private final ConfigServer server = TestBrowserApplication.configServer;
    private final File served = new File("stubs/config-server");

    @After
    public void serveNothing() {
        server.setDir(new File("target/config-server-empty"));
    }

    /**
     * Scans only requests from index from onward, so older ones are ignored, and returns the index
     * of the first match. For example, with from 5 and a match at index 8 it returns 8. It polls
     * every 20 ms for up to 20 seconds.
     */
    private int await(String prefix, int from) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            List<String> requests = server.requests();
            for (int i = from; i < requests.size(); i++) {
                if (requests.get(i).startsWith(prefix)) {
                    return i;
                }
            }
            sleep(20);
        }
        throw new AssertionError("no request " + prefix);
    }

    private static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before the deadline, so a condition that is already true
        // returns without sleeping.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(20);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked so that the helpers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Runs checkUpdate and waits for its end (the translate-script request comes last). */
    private List<String> sync() {
        int mark = server.requests().size();
        ConfigCenter.getInstance().checkUpdate();
        int end = await(TRANSLATE, mark);
        // subList excludes its end index, so end + 1 keeps the translate request. With mark 10 and
        // that request at index 17, it returns the 8 requests from 10 to 17. Copying the slice
        // stops later requests from showing up in it.
        return new ArrayList<>(server.requests().subList(mark, end + 1));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private File copyServed() throws Exception {
        Path copy = Files.createTempDirectory("config-server");
        try (Stream<Path> paths = Files.walk(served.toPath())) {
            // Files.walk lists a directory before its contents, so each target directory exists
            // before the files inside it are copied.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = copy.resolve(served.toPath().relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return copy.toFile();
    }

    private static void edit(File file, String from, String to) throws Exception {
        // Replaces every occurrence and rewrites the whole file as UTF-8.
        Files.write(file.toPath(), read(file).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void checkUpdateHandsEachNewerDocumentToItsProvider() throws Exception {
        server.setDir(served);
        List<Integer> events = new ArrayList<>();
        // Records the code of every bus event; these are only delivered once the main looper is
        // idled further down.
        AppBus.getInstance().register(event -> events.add(event.getCode()));
        List<String> requests = sync();

        // The message argument prints the actual request if the check fails. The first request
        // must be the global config POST that carries the package name.
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /config/global ")
                && requests.get(0).contains("package_name=com.braranor.browser.euas"));
        ServerSettings versions = new ServerSettings(context);
        assertEquals(3, versions.getWebsiteVersion());
        assertEquals(2, versions.getSearchEngineVersion());
        assertEquals(2, versions.getNewsVersion());
        assertEquals(1, versions.getTranslationLanguageVersion());
        DataProvider data = DataProvider.getInstance();
        assertEquals(10, data.getWebsiteProvider().getWebsites("0").size());
        assertEquals(5, data.getWebsiteProvider().getFixedCount());
        assertEquals(6, data.getSearchEngineProvider().getAllSearchEngine().size());
        assertEquals("Bing", data.getSearchEngineProvider().getCurrentEngine().getSearch_engine_name());
        assertEquals("For you", data.getNewsProvider().getTabsList().get(0).getTitle());
        assertTrue(data.getAppSettings().isVideoSniffing());
        assertTrue(data.getAppSettings().isTaboolaNotificationEnable());
        assertTrue(data.getAppSettings().isOperatorPathToggle());
        assertEquals(120, data.getVersionProvider().getVersionCode());
        assertEquals("1.2.0", data.getVersionProvider().getVersionName());
        assertTrue(data.getIAdblockWhiteProvider().isToggle());
        assertTrue(AdConfigManager.getInstance().isTestRequest());
        assertEquals(2, AdConfigManager.getInstance().getAdSources(11).size());
        assertTrue(data.getSuggestionProvider().getSuggestionServerConf().getUrl().endsWith("suggest?q=%s"));
        assertEquals("https://www.google.com/", data.getMainPagerProvider().getServer().getUrl());
        assertTrue(data.getGameDomainProvider().getDomains().contains("poki.com"));
        assertTrue(data.getSearchBgProvider().isToggle());
        assertEquals(2, data.getHomeBgProvider().getHomeBgData().size());
        assertEquals("en", data.getAppSettings().getBrowserLanguage());
        // These files are fetched after the config documents are applied, so they are polled for
        // rather than expected at once.
        awaitTrue(() -> data.getNightModeProvider().getNightModeFile().exists()
                && data.getIVideoSniffingProvider().getVideoSniffingFile().exists()
                && data.getIAdblockWhiteProvider().getAdblockWhiteFile().exists()
                && data.getSearchBgProvider().getBitmapFile().exists());
        assertEquals(read(new File(served, "files/night_mode.js")), read(data.getNightModeProvider().getNightModeFile()));
        // Runs the main-looper tasks, including bus deliveries, before the event list is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains(1030));

        // A second check against the same server posts no per-document config request other than
        // global, because every stored version is already current.
        for (String request : sync()) {
            assertFalse(request, request.startsWith("POST /config/") && !request.startsWith("POST /config/global"));
        }
    }

    @Test
    public void emptyOrFailedDocumentKeepsItsVersion() throws Exception {
        File dir = copyServed();
        // A config_id of 0 counts as empty: the settings version stays 0 and video sniffing stays
        // off.
        edit(new File(dir, "settings.json"), "\"config_id\": 1", "\"config_id\": 0");
        // With its document gone, the search-engine fetch fails: its version stays 0 and the five
        // engines present before any update remain.
        new File(dir, "search_engines.json").delete();
        server.setDir(dir);
        sync();

        ServerSettings versions = new ServerSettings(context);
        assertEquals(0, versions.getSettingVersion());
        assertEquals(0, versions.getSearchEngineVersion());
        // Other documents are still applied, so the website version reaches 3.
        assertEquals(3, versions.getWebsiteVersion());
        assertFalse(DataProvider.getInstance().getAppSettings().isVideoSniffing());
        assertEquals(5, DataProvider.getInstance().getSearchEngineProvider().getAllSearchEngine().size());
    }

    @Test
    public void translateScriptIsReplacedOnlyWhenItsMd5Matches() throws Exception {
        ServerSettings versions = new ServerSettings(context);
        File script = new File(SdCardUtils.getTranslateJSPath(context), "chaptertranslate.dat");
        File temp = new File(SdCardUtils.getTranslateJSPath(context), "chaptertranslateTemp.dat");
        server.setDir(served);
        sync();
        // The version is written only after the script download completes, so it is polled.
        awaitTrue(() -> versions.getChapterTranslateVersion() == 1765000000L);
        assertEquals(read(new File(served, "files/chaptertranslate.js")), read(script));

        File dir = copyServed();
        // A newer version, an md5 unrelated to the file and changed script content together make
        // the download arrive but fail its check.
        edit(new File(dir, "translate_inject_script.json"), "1765000000", "1765000001");
        edit(new File(dir, "translate_inject_script.json"), "${md5:files/chaptertranslate.js}", "0123456789abcdef0123456789abcdef");
        edit(new File(dir, "files/chaptertranslate.js"), "paragraph", "tampered");
        server.setDir(dir);
        int mark = server.requests().size();
        sync();
        // Waits until the script itself has been requested. The short pause and the wait for the
        // temp file to disappear then let the rejected download be discarded.
        await("GET /files/chaptertranslate.js", mark);
        sleep(500);
        awaitTrue(() -> !temp.exists());
        // The failed check leaves both the stored version and the installed script as they were.
        assertEquals(1765000000L, versions.getChapterTranslateVersion());
        assertEquals(read(new File(served, "files/chaptertranslate.js")), read(script));
    }
}
