/*
 * Holds the Facebook placement id strings for every ad slot in static fields. configureForPackage
 * fills these fields according to the running app's package name. The three ad classes in this
 * package read the fields in their constructors: FacebookInterstitialAd reads the webpage,
 * countdown, file download and game ids; FacebookNativeAd reads the style 2, 3, 7 and 11 ids;
 * FacebookSmallNativeAd reads the bookmark, history and style 10 ids. The fields start as null, so
 * configureForPackage must run before any of those ad objects is built. Where a chosen id is still
 * null, TextUtils.isEmpty treats it as empty and that slot makes no request.
 */
package app.ad.facebook;

import android.content.Context;

/**
 * 注释: facebook广告id配置文件
 */

public class FacebookAdIds {
	
    /**
     * Fallback id for placement 13, used when the remote config gives no id. On a test request,
     * webpage1TestId below replaces any id.
     */
    public static String webpage1DefaultId;
    public static String webpage1TestId;

    /**
     * Same default and test pair, for placement 16.
     */
    public static String webpage2DefaultId;
    public static String webpage2TestId;

    /**
     * Same default and test pair, for placement 18.
     */
    public static String webpage3DefaultId;
    public static String webpage3TestId;

    /**
     * Pair for placement 19, which resolvePlacementId in FacebookInterstitialAd handles the same
     * way as the webpage pairs.
     */
    public static String countdownDefaultId;
    public static String countdownTestId;

    //文件下载页广告
    public static String fileDownloadId;

    //游戏页
    public static String gameId;

    //书签页广告
    public static String bookmarkNativeId;

    //历史页广告
    public static String historyNativeId;

    /**
     * FacebookSmallNativeAd reads this for placement 10. The style 2, 3, 7 and 11 ids below go to
     * FacebookNativeAd by style number.
     */
    public static String nativeType10Id;

    //广告样式2
    public static String nativeType2Id;

    //广告样式3
    public static String nativeType3Id;
    
    //广告样式7
    public static String nativeType7Id;
    
    //广告样式11
    public static String nativeType11Id;

	//按应用包名配置各广告位id
	public static void configureForPackage(Context context){
		
		// Each branch assigns only the fields that package uses and leaves the rest at their
		// previous value. A package that matches no branch changes nothing, so on a first call
		// every field stays null.
		String pkg = context.getPackageName();
		// Only the three webpage pairs, the countdown pair and the file download id are set here.
		// The native, bookmark, history and game fields are not touched.
		if ("com.braranor.browser.newage".equals(pkg)){
			webpage1DefaultId = "YOUR_NEWAGE_WEBPAGE1_DEFAULT_PLACEMENT_ID";
			webpage1TestId = "YOUR_NEWAGE_WEBPAGE1_TEST_PLACEMENT_ID";
			fileDownloadId = "YOUR_NEWAGE_FILE_DOWNLOAD_PLACEMENT_ID";
			webpage2TestId = "YOUR_NEWAGE_WEBPAGE2_TEST_PLACEMENT_ID";
			webpage2DefaultId = "YOUR_NEWAGE_WEBPAGE2_DEFAULT_PLACEMENT_ID";
			webpage3DefaultId = "YOUR_NEWAGE_WEBPAGE3_DEFAULT_PLACEMENT_ID";
			webpage3TestId = "YOUR_NEWAGE_WEBPAGE3_TEST_PLACEMENT_ID";
			countdownDefaultId = "YOUR_NEWAGE_COUNTDOWN_DEFAULT_PLACEMENT_ID";
			countdownTestId = "YOUR_NEWAGE_COUNTDOWN_TEST_PLACEMENT_ID";
		} else if("com.braranor.browser.cust".equals(pkg)){
			// This branch assigns all seventeen id fields, so every slot in all three ad classes
			// has an id to request with.
			nativeType2Id = "YOUR_CUST_NATIVE2_PLACEMENT_ID";
			nativeType3Id = "YOUR_CUST_NATIVE3_PLACEMENT_ID";
			nativeType7Id = "YOUR_CUST_NATIVE7_PLACEMENT_ID";
			bookmarkNativeId = "YOUR_CUST_BOOKMARK_PLACEMENT_ID";
			historyNativeId = "YOUR_CUST_HISTORY_PLACEMENT_ID";
			nativeType10Id = "YOUR_CUST_NATIVE10_PLACEMENT_ID";
			nativeType11Id="YOUR_CUST_NATIVE11_PLACEMENT_ID";
            webpage1DefaultId = "YOUR_CUST_WEBPAGE1_DEFAULT_PLACEMENT_ID";
            webpage1TestId = "YOUR_CUST_WEBPAGE1_TEST_PLACEMENT_ID";
			fileDownloadId="YOUR_CUST_FILE_DOWNLOAD_PLACEMENT_ID";
			gameId="YOUR_CUST_GAME_PLACEMENT_ID";
            webpage2TestId = "YOUR_CUST_WEBPAGE2_TEST_PLACEMENT_ID";
            webpage2DefaultId = "YOUR_CUST_WEBPAGE2_DEFAULT_PLACEMENT_ID";
            webpage3DefaultId = "YOUR_CUST_WEBPAGE3_DEFAULT_PLACEMENT_ID";
            webpage3TestId = "YOUR_CUST_WEBPAGE3_TEST_PLACEMENT_ID";
            countdownDefaultId = "YOUR_CUST_COUNTDOWN_DEFAULT_PLACEMENT_ID";
            countdownTestId = "YOUR_CUST_COUNTDOWN_TEST_PLACEMENT_ID";
		} else if("com.braranor.browser.euas".equals(pkg)){
			// All seventeen fields are assigned, as in the previous branch. The style 11 id is the
			// one FacebookNativeAd shows in ad_facebook_native_item_menu.
			nativeType2Id = "YOUR_EUAS_NATIVE2_PLACEMENT_ID";
			nativeType3Id = "YOUR_EUAS_NATIVE3_PLACEMENT_ID";
			nativeType7Id="YOUR_EUAS_NATIVE7_PLACEMENT_ID";
			bookmarkNativeId="YOUR_EUAS_BOOKMARK_PLACEMENT_ID";
			historyNativeId="YOUR_EUAS_HISTORY_PLACEMENT_ID";
			nativeType10Id="YOUR_EUAS_NATIVE10_PLACEMENT_ID";
			nativeType11Id="YOUR_EUAS_NATIVE11_PLACEMENT_ID";//主菜单
            webpage1DefaultId = "YOUR_EUAS_WEBPAGE1_DEFAULT_PLACEMENT_ID";
            webpage1TestId = "YOUR_EUAS_WEBPAGE1_TEST_PLACEMENT_ID";
            fileDownloadId="YOUR_EUAS_FILE_DOWNLOAD_PLACEMENT_ID";
            gameId="YOUR_EUAS_GAME_PLACEMENT_ID";
            webpage2TestId = "YOUR_EUAS_WEBPAGE2_TEST_PLACEMENT_ID";
            webpage2DefaultId = "YOUR_EUAS_WEBPAGE2_DEFAULT_PLACEMENT_ID";
            webpage3DefaultId = "YOUR_EUAS_WEBPAGE3_DEFAULT_PLACEMENT_ID";
            webpage3TestId = "YOUR_EUAS_WEBPAGE3_TEST_PLACEMENT_ID";
            countdownDefaultId = "YOUR_EUAS_COUNTDOWN_DEFAULT_PLACEMENT_ID";
            countdownTestId = "YOUR_EUAS_COUNTDOWN_TEST_PLACEMENT_ID";
		}else if ("com.braranor.browser.northamerica".equals(pkg)){
			
			// The style 7, bookmark, history and style 10 ids are not set here, so they keep their
			// previous value, which is null unless set before.
			nativeType2Id="YOUR_NORTH_AMERICA_NATIVE2_PLACEMENT_ID";
			nativeType3Id="YOUR_NORTH_AMERICA_NATIVE3_PLACEMENT_ID";
			nativeType11Id="YOUR_NORTH_AMERICA_NATIVE11_PLACEMENT_ID";
			
			webpage1DefaultId = "YOUR_NORTH_AMERICA_WEBPAGE1_DEFAULT_PLACEMENT_ID";
			webpage1TestId = "YOUR_NORTH_AMERICA_WEBPAGE1_TEST_PLACEMENT_ID";
            fileDownloadId="YOUR_NORTH_AMERICA_FILE_DOWNLOAD_PLACEMENT_ID";
            gameId="YOUR_NORTH_AMERICA_GAME_PLACEMENT_ID";
            webpage2TestId = "YOUR_NORTH_AMERICA_WEBPAGE2_TEST_PLACEMENT_ID";
            webpage2DefaultId = "YOUR_NORTH_AMERICA_WEBPAGE2_DEFAULT_PLACEMENT_ID";
            webpage3DefaultId = "YOUR_NORTH_AMERICA_WEBPAGE3_DEFAULT_PLACEMENT_ID";
            webpage3TestId = "YOUR_NORTH_AMERICA_WEBPAGE3_TEST_PLACEMENT_ID";
            countdownDefaultId = "YOUR_NORTH_AMERICA_COUNTDOWN_DEFAULT_PLACEMENT_ID";
            countdownTestId = "YOUR_NORTH_AMERICA_COUNTDOWN_TEST_PLACEMENT_ID";
		}else if ("com.braranor.browser.international".equals(pkg)){
			// All seventeen fields are assigned, like the second and third branches.
			nativeType2Id = "YOUR_INTERNATIONAL_NATIVE2_PLACEMENT_ID";
			nativeType3Id = "YOUR_INTERNATIONAL_NATIVE3_PLACEMENT_ID";
			nativeType7Id="YOUR_INTERNATIONAL_NATIVE7_PLACEMENT_ID";
			bookmarkNativeId="YOUR_INTERNATIONAL_BOOKMARK_PLACEMENT_ID";
			historyNativeId="YOUR_INTERNATIONAL_HISTORY_PLACEMENT_ID";
			nativeType10Id="YOUR_INTERNATIONAL_NATIVE10_PLACEMENT_ID";
			nativeType11Id="YOUR_INTERNATIONAL_NATIVE11_PLACEMENT_ID";
			webpage1DefaultId = "YOUR_INTERNATIONAL_WEBPAGE1_DEFAULT_PLACEMENT_ID";
			webpage1TestId = "YOUR_INTERNATIONAL_WEBPAGE1_TEST_PLACEMENT_ID";
			fileDownloadId="YOUR_INTERNATIONAL_FILE_DOWNLOAD_PLACEMENT_ID";
			gameId="YOUR_INTERNATIONAL_GAME_PLACEMENT_ID";
            webpage2TestId = "YOUR_INTERNATIONAL_WEBPAGE2_TEST_PLACEMENT_ID";
            webpage2DefaultId = "YOUR_INTERNATIONAL_WEBPAGE2_DEFAULT_PLACEMENT_ID";
            webpage3DefaultId = "YOUR_INTERNATIONAL_WEBPAGE3_DEFAULT_PLACEMENT_ID";
            webpage3TestId = "YOUR_INTERNATIONAL_WEBPAGE3_TEST_PLACEMENT_ID";
            countdownDefaultId = "YOUR_INTERNATIONAL_COUNTDOWN_DEFAULT_PLACEMENT_ID";
            countdownTestId = "YOUR_INTERNATIONAL_COUNTDOWN_TEST_PLACEMENT_ID";
		}else if ("com.braranor.browser.latinamerican".equals(pkg)){
			
			// Among the native ids only styles 2 and 3 get a value. Styles 7, 10 and 11, bookmark
			// and history are left as they were.
			nativeType2Id="YOUR_LATIN_AMERICAN_NATIVE2_PLACEMENT_ID";
			nativeType3Id="YOUR_LATIN_AMERICAN_NATIVE3_PLACEMENT_ID";
			webpage1DefaultId = "YOUR_LATIN_AMERICAN_WEBPAGE1_DEFAULT_PLACEMENT_ID";
			webpage1TestId = "YOUR_LATIN_AMERICAN_WEBPAGE1_TEST_PLACEMENT_ID";
			fileDownloadId="YOUR_LATIN_AMERICAN_FILE_DOWNLOAD_PLACEMENT_ID";
			gameId="YOUR_LATIN_AMERICAN_GAME_PLACEMENT_ID";
            webpage2TestId = "YOUR_LATIN_AMERICAN_WEBPAGE2_TEST_PLACEMENT_ID";
            webpage2DefaultId = "YOUR_LATIN_AMERICAN_WEBPAGE2_DEFAULT_PLACEMENT_ID";
            webpage3DefaultId = "YOUR_LATIN_AMERICAN_WEBPAGE3_DEFAULT_PLACEMENT_ID";
            webpage3TestId = "YOUR_LATIN_AMERICAN_WEBPAGE3_TEST_PLACEMENT_ID";
            countdownDefaultId = "YOUR_LATIN_AMERICAN_COUNTDOWN_DEFAULT_PLACEMENT_ID";
            countdownTestId = "YOUR_LATIN_AMERICAN_COUNTDOWN_TEST_PLACEMENT_ID";
		}
	}
}
