/*
 * Holds process-wide Google Mobile Ads unit ids in static fields and fills them from a branch
 * chosen by the running app's package name. The ad classes in this package call isInitialized and,
 * when it is false, call initialize with their Context before reading the field for their
 * placement number. A field that a branch leaves unset stays null, and the reading class then
 * skips loading. A matched branch also starts the Mobile Ads SDK and sets initialized, so later ad
 * objects reuse the stored ids. If the package name matches no branch, nothing is set and each new
 * ad object repeats the lookup.
 */
package app.ads.google;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.braranor.browser.adview.model.AdIdModel;

import ad.core.config.manager.AdConfigManager;

/**
 * Every member is static, so the ids set here are shared by all ad objects in the process.
 */
public class AdConfig {

    /**
     * Becomes true only inside a matched package branch of initialize, and nothing in this class
     * resets it; the ad constructors check it to decide whether to call initialize.
     */
    public static boolean initialized = false;

    /**
     * Read for placement 7 by GoogleBannerAd and GoogleNativeAd.
     */
    public static String nativeUnitId;
    /**
     * Read for placement 11 by the same two classes.
     */
    public static String nativeUnitIdAlt;

    /**
     * Default id for interstitial placement 13 when AdIdModel gives an empty webpage1 id; the Alt
     * field is used instead whenever isTest is true.
     */
    public static String webpage1UnitId;
    public static String webpage1UnitIdAlt;
    /**
     * GoogleInterstitialAd reads cardUnitId for placement 14 and cardUnitIdAlt for placement 15,
     * with no AdIdModel override.
     */
    public static String cardUnitId;
    public static String cardUnitIdAlt;

    /**
     * Default and test pair for interstitial placement 16, chosen the same way as the webpage1
     * pair.
     */
    public static String webpage2UnitId;
    public static String webpage2UnitIdAlt;

    /**
     * Default and test pair for interstitial placement 18.
     */
    public static String webpage3UnitId;
    public static String webpage3UnitIdAlt;

    /**
     * Default and test pair for interstitial placement 19.
     */
    public static String webpage3CountDownUnitId;
    public static String webpage3CountDownUnitIdAlt;
    public static String extraUnitId;
    /**
     * Read for placement 2 by GoogleBannerAd and GoogleNativeAd.
     */
    public static String bannerUnitId;
    /**
     * Read for placement 3 by the banner and native classes; GoogleInterstitialAd resolves its own
     * placements (13 to 16, 18, 19) and does not read it.
     */
    public static String interstitialUnitId;

    /**
     * Each ad constructor in this package checks this before calling initialize.
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * This method does not check initialized itself, so calling it again after a match calls
     * MobileAds.initialize again and writes the same values again.
     */
    public static void initialize(Context context) {
        // The same AdConfigManager singleton also supplies the per-placement ids that
        // GoogleInterstitialAd prefers over the defaults set below.
        AdIdModel adIdModel = AdConfigManager.getInstance().getAdIdModel();
        String appId = AdIdModel.getGoogleAppId(adIdModel);
        String packageName = context.getPackageName();

        // At most one branch can match because each compares against a different literal; any
        // other package name falls through, leaving every id null and initialized false.
        if ("com.braranor.browser.newage".equals(packageName)) {

            // the configured app id is checked but not used
            TextUtils.isEmpty(appId);
            // With a null listener this code gets no signal when SDK start-up completes; the ad
            // constructors begin loading as soon as this method returns.
            MobileAds.initialize(context, null);
            initialized = true;

            // This branch sets no banner, interstitial, native or cardUnitIdAlt ids. Placements
            // 2, 3, 7, 11 and 15 therefore resolve to null here and load nothing.
            webpage1UnitId = "YOUR_NEWAGE_WEBPAGE1_AD_UNIT_ID";
            webpage1UnitIdAlt = "YOUR_NEWAGE_WEBPAGE1_ALT_AD_UNIT_ID";

            cardUnitId = "YOUR_NEWAGE_CARD_AD_UNIT_ID";

            // Every branch sets the webpage ids in default and Alt pairs, so interstitial
            // placements 13, 16, 18 and 19 have both a default and a test id in any matched
            // package.
            webpage2UnitId = "YOUR_NEWAGE_WEBPAGE2_AD_UNIT_ID";
            webpage2UnitIdAlt = "YOUR_NEWAGE_WEBPAGE2_ALT_AD_UNIT_ID";
            webpage3UnitId = "YOUR_NEWAGE_WEBPAGE3_AD_UNIT_ID";
            webpage3UnitIdAlt = "YOUR_NEWAGE_WEBPAGE3_ALT_AD_UNIT_ID";
            webpage3CountDownUnitId = "YOUR_NEWAGE_WEBPAGE3_COUNTDOWN_AD_UNIT_ID";
            webpage3CountDownUnitIdAlt = "YOUR_NEWAGE_WEBPAGE3_COUNTDOWN_ALT_AD_UNIT_ID";
            extraUnitId = "YOUR_NEWAGE_EXTRA_AD_UNIT_ID";

        } else if ("com.braranor.browser.international".equals(packageName)) {//国际

            TextUtils.isEmpty(appId);
            MobileAds.initialize(context, null);
            initialized = true;
            // Only this branch sets interstitialUnitId, so placement 3 loads only in this
            // package.
            bannerUnitId = "YOUR_INTERNATIONAL_BANNER_AD_UNIT_ID";
            interstitialUnitId = "YOUR_INTERNATIONAL_INTERSTITIAL_AD_UNIT_ID";
            nativeUnitId = "YOUR_INTERNATIONAL_NATIVE_AD_UNIT_ID";
            nativeUnitIdAlt = "YOUR_INTERNATIONAL_NATIVE_ALT_AD_UNIT_ID";
            webpage1UnitId = "YOUR_INTERNATIONAL_WEBPAGE1_AD_UNIT_ID";
            webpage1UnitIdAlt = "YOUR_INTERNATIONAL_WEBPAGE1_ALT_AD_UNIT_ID";
            cardUnitId = "YOUR_INTERNATIONAL_CARD_AD_UNIT_ID";
            cardUnitIdAlt = "YOUR_INTERNATIONAL_CARD_ALT_AD_UNIT_ID";
            webpage2UnitId = "YOUR_INTERNATIONAL_WEBPAGE2_AD_UNIT_ID";
            webpage2UnitIdAlt = "YOUR_INTERNATIONAL_WEBPAGE2_ALT_AD_UNIT_ID";
            webpage3UnitId = "YOUR_INTERNATIONAL_WEBPAGE3_AD_UNIT_ID";
            webpage3UnitIdAlt = "YOUR_INTERNATIONAL_WEBPAGE3_ALT_AD_UNIT_ID";
            webpage3CountDownUnitId = "YOUR_INTERNATIONAL_WEBPAGE3_COUNTDOWN_AD_UNIT_ID";
            webpage3CountDownUnitIdAlt = "YOUR_INTERNATIONAL_WEBPAGE3_COUNTDOWN_ALT_AD_UNIT_ID";
            // After this line all fifteen id fields are set, so each placement that the ad classes
            // map gets an id in this package.
            extraUnitId = "YOUR_INTERNATIONAL_EXTRA_AD_UNIT_ID";

        } else if ("com.braranor.browser.cust".equals(packageName)) {

            TextUtils.isEmpty(appId);
            MobileAds.initialize(context, null);
            initialized = true;
            // interstitialUnitId is not set here, so placement 3 resolves to null in this
            // package.
            bannerUnitId = "YOUR_CUST_BANNER_AD_UNIT_ID";
            // This branch and the next one assign the same fields and differ only in the values.
            nativeUnitId = "YOUR_CUST_NATIVE_AD_UNIT_ID";
            nativeUnitIdAlt = "YOUR_CUST_NATIVE_ALT_AD_UNIT_ID";
            webpage1UnitId = "YOUR_CUST_WEBPAGE1_AD_UNIT_ID";
            webpage1UnitIdAlt = "YOUR_CUST_WEBPAGE1_ALT_AD_UNIT_ID";
            cardUnitId = "YOUR_CUST_CARD_AD_UNIT_ID";
            cardUnitIdAlt = "YOUR_CUST_CARD_ALT_AD_UNIT_ID";
            webpage2UnitId = "YOUR_CUST_WEBPAGE2_AD_UNIT_ID";
            webpage2UnitIdAlt = "YOUR_CUST_WEBPAGE2_ALT_AD_UNIT_ID";
            webpage3UnitId = "YOUR_CUST_WEBPAGE3_AD_UNIT_ID";
            webpage3UnitIdAlt = "YOUR_CUST_WEBPAGE3_ALT_AD_UNIT_ID";
            webpage3CountDownUnitId = "YOUR_CUST_WEBPAGE3_COUNTDOWN_AD_UNIT_ID";
            webpage3CountDownUnitIdAlt = "YOUR_CUST_WEBPAGE3_COUNTDOWN_ALT_AD_UNIT_ID";
            extraUnitId = "YOUR_CUST_EXTRA_AD_UNIT_ID";

        } else if ("com.braranor.browser.euas".equals(packageName)) {

            TextUtils.isEmpty(appId);
            MobileAds.initialize(context, null);
            initialized = true;

            // interstitialUnitId is not set here, so placement 3 resolves to null in this
            // package.
            bannerUnitId = "YOUR_EUAS_BANNER_AD_UNIT_ID";
            nativeUnitId = "YOUR_EUAS_NATIVE_AD_UNIT_ID";
            nativeUnitIdAlt = "YOUR_EUAS_NATIVE_ALT_AD_UNIT_ID";
            webpage1UnitId = "YOUR_EUAS_WEBPAGE1_AD_UNIT_ID";
            webpage1UnitIdAlt = "YOUR_EUAS_WEBPAGE1_ALT_AD_UNIT_ID";
            cardUnitId = "YOUR_EUAS_CARD_AD_UNIT_ID";
            cardUnitIdAlt = "YOUR_EUAS_CARD_ALT_AD_UNIT_ID";
            webpage2UnitId = "YOUR_EUAS_WEBPAGE2_AD_UNIT_ID";
            webpage2UnitIdAlt = "YOUR_EUAS_WEBPAGE2_ALT_AD_UNIT_ID";
            webpage3UnitId = "YOUR_EUAS_WEBPAGE3_AD_UNIT_ID";
            webpage3UnitIdAlt = "YOUR_EUAS_WEBPAGE3_ALT_AD_UNIT_ID";
            webpage3CountDownUnitId = "YOUR_EUAS_WEBPAGE3_COUNTDOWN_AD_UNIT_ID";
            webpage3CountDownUnitIdAlt = "YOUR_EUAS_WEBPAGE3_COUNTDOWN_ALT_AD_UNIT_ID";
            extraUnitId = "YOUR_EUAS_EXTRA_AD_UNIT_ID";

        } else if ("com.braranor.browser.northamerica".equals(packageName)) { //北美

            TextUtils.isEmpty(appId);
            MobileAds.initialize(context, null);
            initialized = true;

            // Only nativeUnitIdAlt is set, not nativeUnitId, so placement 7 resolves to null
            // while placement 11 loads.
            bannerUnitId = "YOUR_NORTHAMERICA_BANNER_AD_UNIT_ID";

            nativeUnitIdAlt = "YOUR_NORTHAMERICA_NATIVE_ALT_AD_UNIT_ID";
            webpage1UnitId = "YOUR_NORTHAMERICA_WEBPAGE1_AD_UNIT_ID";
            webpage1UnitIdAlt = "YOUR_NORTHAMERICA_WEBPAGE1_ALT_AD_UNIT_ID";
            // Both card ids are set here, unlike the first branch, so placements 14 and 15 both
            // resolve.
            cardUnitId = "YOUR_NORTHAMERICA_CARD_AD_UNIT_ID";
            cardUnitIdAlt = "YOUR_NORTHAMERICA_CARD_ALT_AD_UNIT_ID";
            webpage2UnitId = "YOUR_NORTHAMERICA_WEBPAGE2_AD_UNIT_ID";
            webpage2UnitIdAlt = "YOUR_NORTHAMERICA_WEBPAGE2_ALT_AD_UNIT_ID";
            webpage3UnitId = "YOUR_NORTHAMERICA_WEBPAGE3_AD_UNIT_ID";
            webpage3UnitIdAlt = "YOUR_NORTHAMERICA_WEBPAGE3_ALT_AD_UNIT_ID";
            webpage3CountDownUnitId = "YOUR_NORTHAMERICA_WEBPAGE3_COUNTDOWN_AD_UNIT_ID";
            webpage3CountDownUnitIdAlt = "YOUR_NORTHAMERICA_WEBPAGE3_COUNTDOWN_ALT_AD_UNIT_ID";
            extraUnitId = "YOUR_NORTHAMERICA_EXTRA_AD_UNIT_ID";

        } else if ("com.braranor.browser.latinamerican".equals(packageName)) { //拉美

            TextUtils.isEmpty(appId);
            MobileAds.initialize(context, null);
            initialized = true;

            // As with the branch above, nativeUnitId and interstitialUnitId stay null, so request
            // placements 7 and 3 load nothing.
            bannerUnitId = "YOUR_LATINAMERICAN_BANNER_AD_UNIT_ID";

            // Same field set as the previous branch, so the two packages resolve the same
            // placements.
            nativeUnitIdAlt = "YOUR_LATINAMERICAN_NATIVE_ALT_AD_UNIT_ID";
            webpage1UnitId = "YOUR_LATINAMERICAN_WEBPAGE1_AD_UNIT_ID";
            webpage1UnitIdAlt = "YOUR_LATINAMERICAN_WEBPAGE1_ALT_AD_UNIT_ID";
            cardUnitId = "YOUR_LATINAMERICAN_CARD_AD_UNIT_ID";
            cardUnitIdAlt = "YOUR_LATINAMERICAN_CARD_ALT_AD_UNIT_ID";
            webpage2UnitId = "YOUR_LATINAMERICAN_WEBPAGE2_AD_UNIT_ID";
            webpage2UnitIdAlt = "YOUR_LATINAMERICAN_WEBPAGE2_ALT_AD_UNIT_ID";
            webpage3UnitId = "YOUR_LATINAMERICAN_WEBPAGE3_AD_UNIT_ID";
            webpage3UnitIdAlt = "YOUR_LATINAMERICAN_WEBPAGE3_ALT_AD_UNIT_ID";
            webpage3CountDownUnitId = "YOUR_LATINAMERICAN_WEBPAGE3_COUNTDOWN_AD_UNIT_ID";
            webpage3CountDownUnitIdAlt = "YOUR_LATINAMERICAN_WEBPAGE3_COUNTDOWN_ALT_AD_UNIT_ID";
            extraUnitId = "YOUR_LATINAMERICAN_EXTRA_AD_UNIT_ID";

        }
    }

}
