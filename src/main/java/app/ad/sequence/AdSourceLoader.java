/*
 * Walks the configured list of ad sources for one placement and tries them in order until one
 * produces an ad. loadNextSource starts the next usable source through AdSourceFactory, passing
 * this object as that ad's AdCallback so its events come back here. A load sets filled and is
 * passed up to the AdSequenceListener. A failure calls loadNextSource again, and the failure is
 * reported upward only when no further source starts. show and the click and dismiss events update
 * the shown and showing flags, while request, filling and click events are logged to analytics per
 * placement.
 */
package app.ad.sequence;

import android.content.Context;

import com.braranor.browser.adview.model.AdConModel;
import com.braranor.commontools.analytics.UmeAnalytics;

import app.ad.AdCallback;
import ad.core.config.manager.AdConfigManager;
import app.ad.AdInstance;
import app.ad.AdSourceFactory;

import java.util.List;

/**
 * 注释: 广告数据不为空，会根据广告策略去请求广告
 */

public class AdSourceLoader implements AdCallback {

    //广告位id
    public int placement;

    //广告数据
    public List<AdConModel.AdsConBean.AdSourceBean> adSources;

    public AdSequenceListener listener;

    //广告是否已展示
    public boolean shown = false;

    //广告内容是否填充内容
    public boolean filled = false;

    //广告是否显示中
    public boolean showing = false;

    //广告集合加载到的下标，从sourceIndex-1的下标可算出当前结束全部广告正在加载的广告实体
    public int sourceIndex = 0;

    //当前请求的广告
    public AdInstance currentAd;

    public Context context;

    public AdSourceLoader(Context context, int placement, List<AdConModel.AdsConBean.AdSourceBean> adSources, AdSequenceListener listener) {
        this.context = context;
        this.placement = placement;
        this.adSources = adSources;
        this.listener = listener;
    }

    /**
     * 加载广告
     */
    public final boolean tryLoadSource(AdConModel.AdsConBean.AdSourceBean sourceBean) {
        // A source whose isRandom is false is skipped. The false return makes loadNextSource move
        // on to the next index.
        if (!sourceBean.isRandom())
            return false;
        int type = AdSourceFactory.getSourceType(placement, sourceBean.getName());
        // A type of -1 from AdSourceFactory is also skipped.
        if (type == -1) {
            return false;
        }
        boolean useTestRequest = AdConfigManager.getInstance().isTestRequest();
        // Passing this as the callback routes the new ad's load, failure, click and dismiss calls
        // into this class.
        currentAd = AdSourceFactory.createAd(context, type, placement, this, useTestRequest);
        trackEvent("request");
        return true;
    }

    /**
     * 销毁广告加载器
     */
    public void destroy() {
        if (currentAd != null) {
            currentAd.destroy();
        }
        // Only showing is reset here. filled and shown keep their values.
        showing = false;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isFilled() {
        return filled;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 展示广告
     */
    public boolean show() {
        // Returns false until onAdLoaded has set filled. It also returns false after a failure
        // that left no further source.
        if (filled && currentAd != null) {
            showing = true;
            currentAd.show();
            shown = true;
            return true;
        }
        return false;
    }

    /**
     * 加载广告资源
     */
    public void loadNextSource() {
        // A null list reports failure at once. A list whose remaining sources are all skipped
        // returns without notifying the listener.
        if (adSources == null) {
            if (listener != null) {
                listener.onAdFailed(-1);
            }
            return;
        }
        // Example: for sources A, B and C where A is skipped and B starts, sourceIndex ends at 2,
        // so a later failure resumes at C.
        while (sourceIndex < adSources.size()) {
            AdConModel.AdsConBean.AdSourceBean sourceBean = adSources.get(sourceIndex);
            if (tryLoadSource(sourceBean)) {
                sourceIndex++;
                break;
            } else {
                sourceIndex++;
            }
        }
    }

    @Override
    public void onAdClicked() {
        showing = false;
        trackEvent("click");
    }

    @Override
    public void onAdDismissed() {
        showing = false;
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void onAdLoaded() {
        filled = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
        trackEvent("filling");
    }

    @Override
    public void onAdFailed(int error, String msg) {
        // The ad is captured before loadNextSource, so an unchanged currentAd afterwards shows
        // that no new source was started.
        AdInstance failedAd = currentAd;
        loadNextSource();
        // No source was left to start: the failure goes upward.
        if (adSources == null || currentAd == failedAd) {
            if (listener != null) {
                listener.onAdFailed(-1);
            }
            filled = false;
        }
    }

    public final void trackEvent(String action) {
        if (currentAd != null) {
            String adPage = null;
            // Placements without a case here, such as 10, get no analytics event.
            switch (placement) {
                case 8:

                    adPage = "ad_bookmark";
                    break;

                case 9:

                    adPage = "ad_history";
                    break;

                case 11:

                    adPage = "ad_main_menu";
                    break;

                case 14:
                    adPage = "ad_file_download";
                    break;

                case 13:
                    adPage = "ad_webpage";
                    break;

                case 15:
                    adPage = "ad_game";
                    break;

                case 16:
                    adPage = "ad_webpage2";
                    break;

                case 18:
                    adPage = "ad_webpage3";
                    break;

                case 19:

                    adPage = "ad_webpage3_countdown";
                    break;
            }
            if (adPage != null) {
                UmeAnalytics.logAdEvent(context, adPage, action, currentAd.getType(), currentAd.getName());
            }
        }
    }

}
