/*
 * Turns a placement and a configured network name into one of five type codes, then turns a type
 * code into a new ad object. Callers pass the result of getSourceType to createAd. A -1 from
 * getSourceType leads to null from createAd, because no case matches it. Name matching is exact
 * and case-sensitive, so "Facebook" or null also gives -1.
 */
package app.ad;

import android.content.Context;

import app.ad.facebook.FacebookInterstitialAd;
import app.ad.facebook.FacebookNativeAd;
import app.ad.facebook.FacebookSmallNativeAd;
import app.ads.google.GoogleInterstitialAd;
import app.ads.google.GoogleNativeAd;

/**
 * Picks and builds the ad class for a placement and a configured source name ("facebook" or
 * "google"). Placements 13, 14, 15, 16, 18 and 19 are interstitials, 2, 3, 7 and 11 native ads,
 * 8, 9 and 10 small native rows (Facebook only).
 */
public final class AdSourceFactory {
    public static final int FACEBOOK_INTERSTITIAL = 1;
    public static final int FACEBOOK_NATIVE = 2;
    public static final int FACEBOOK_SMALL_NATIVE = 3;
    public static final int GOOGLE_INTERSTITIAL = 4;
    public static final int GOOGLE_NATIVE = 5;

    private AdSourceFactory() {
    }

    /**
     * Returns -1 when no ad class exists for the pair.
     */
    public static int getSourceType(int placement, String sourceName) {
        boolean facebook = "facebook".equals(sourceName);
        if (!facebook && !"google".equals(sourceName)) {
            return -1;
        }
        switch (placement) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
                return facebook ? FACEBOOK_INTERSTITIAL : GOOGLE_INTERSTITIAL;
            case 2:
            case 3:
            case 7:
            case 11:
                return facebook ? FACEBOOK_NATIVE : GOOGLE_NATIVE;
            case 8:
            case 9:
            case 10:
                // No Google class exists for these placements, so they work only with Facebook;
                // for example, placement 9 with "google" gives -1.
                return facebook ? FACEBOOK_SMALL_NATIVE : -1;
            default:
                return -1;
        }
    }

    /**
     * isTest picks the test ids (Facebook) or the alternate unit ids (Google).
     */
    public static AdInstance createAd(Context context, int type, int placement, AdCallback callback, boolean isTest) {
        // Only the two interstitial classes receive isTest; native ads are built without it. An
        // unknown type, including -1, returns null, which callers must check.
        switch (type) {
            case FACEBOOK_INTERSTITIAL:
                return new FacebookInterstitialAd(context, callback, placement, isTest);
            case FACEBOOK_NATIVE:
                return new FacebookNativeAd(context, callback, placement);
            case FACEBOOK_SMALL_NATIVE:
                return new FacebookSmallNativeAd(context, callback, placement);
            case GOOGLE_INTERSTITIAL:
                return new GoogleInterstitialAd(context, callback, placement, isTest);
            case GOOGLE_NATIVE:
                return new GoogleNativeAd(context, callback, placement);
            default:
                return null;
        }
    }
}
