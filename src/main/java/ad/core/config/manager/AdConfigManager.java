/*
 * Stores the ads config and ads setting as raw JSON strings in the private preferences "ad_config"
 * and parses them with Gson into AdConModel and AdIdModel only when they are asked for. The static
 * save methods write the text and also record the application context in the singleton. The
 * instance getters read through that context, so before init or any save they answer null, false
 * or null sources. Each read parses the stored text again, so a newer save is seen by the next
 * call.
 */
package ad.core.config.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.braranor.browser.adview.model.AdConModel;
import com.braranor.browser.adview.model.AdIdModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * Keeps the server's ads config and ads setting as ConfigCenter received them (raw JSON in the
 * preferences "ad_config") and answers the ad classes from them.
 */
public class AdConfigManager {
    private static final String PREFS = "ad_config";
    private static final String KEY_ADS_CONFIG = "ads_config";
    private static final String KEY_ADS_SETTING = "ads_setting";
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private Context context;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the store its context; runs at process start, before any ad is built.
     */
    public static void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton never holds on
        // to an activity.
        INSTANCE.context = context.getApplicationContext();
    }

    public static void saveAdsConfig(Context context, String json) {
        // Saving also initialises the store, so the getters can answer even if init was never
        // called.
        init(context);
        prefs(context).edit().putString(KEY_ADS_CONFIG, json).apply();
    }

    public static void saveAdsSetting(Context context, String json) {
        init(context);
        prefs(context).edit().putString(KEY_ADS_SETTING, json).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null until an ads setting has been stored.
     */
    public AdIdModel getAdIdModel() {
        return read(KEY_ADS_SETTING, AdIdModel.class);
    }

    public boolean isTestRequest() {
        AdIdModel model = getAdIdModel();
        // False both when no setting is stored and when the stored text can't be parsed.
        return model != null && model.test_request;
    }

    /**
     * The stored sources for a placement, or null when none are configured.
     */
    public List<AdConModel.AdsConBean.AdSourceBean> getAdSources(int placement) {
        AdConModel model = read(KEY_ADS_CONFIG, AdConModel.class);
        return model == null ? null : model.getSources(placement);
    }

    /**
     * Turns every failure into null: no context yet, no stored value, an empty string, or JSON
     * that Gson rejects with a RuntimeException.
     */
    private <T> T read(String key, Class<T> type) {
        if (context == null) {
            return null;
        }
        String json = prefs(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
