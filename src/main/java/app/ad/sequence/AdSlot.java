/*
 * Ties a container to an AdSourceLoader. load throws away any previous loader, builds a new one
 * over the placement's configured sources with this slot as its listener, and starts it. The
 * loader calls back here: onAdLoaded moves a native ad's view into the container and then asks the
 * loader to show the ad. A failure or a dismissal empties and hides the container.
 */
package app.ad.sequence;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ad.core.config.manager.AdConfigManager;
import app.ad.AdInstance;
import app.ad.facebook.FacebookNativeAd;
import app.ad.facebook.FacebookSmallNativeAd;
import app.ads.google.GoogleNativeAd;
import app.billing.BillingManager;

/**
 * One placement of a screen: its configured sources load in order, and the loaded ad shows, a
 * native ad's view in the slot (hidden until then, and after a failure or a close). Nothing loads
 * once the remove-ads purchase is active.
 */
public class AdSlot extends NoOpAdListener {
    /** Null for an interstitial. */
    public final ViewGroup slot;
    public AdSourceLoader loader;

    public AdSlot(ViewGroup slot) {
        this.slot = slot;
    }

    public void load(Context context, int placement) {
        destroy();
        if (!BillingManager.isPurchaseActive()) {
            // getAdSources returns null when nothing is configured for the placement; the loader
            // receives that null as it is.
            loader = new AdSourceLoader(context, placement, AdConfigManager.getInstance().getAdSources(placement), this);
            loader.loadNextSource();
        }
    }

    public void destroy() {
        if (loader != null) {
            // The listener is cleared before destroy, so the old loader no longer refers to this
            // slot.
            loader.listener = null;
            loader.destroy();
            loader = null;
        }
        hide();
    }

    private void hide() {
        if (slot != null) {
            slot.removeAllViews();
            slot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdLoaded() {
        // The view is added before show, so a native ad is already in the layout when it is shown;
        // an interstitial has no view, so only show runs.
        AdInstance ad = loader.currentAd;
        View view = ad instanceof GoogleNativeAd ? ((GoogleNativeAd) ad).getView()
                : ad instanceof FacebookNativeAd ? ((FacebookNativeAd) ad).adView
                : ad instanceof FacebookSmallNativeAd ? ((FacebookSmallNativeAd) ad).adView : null;
        if (slot != null && view != null) {
            slot.addView(view);
            slot.setVisibility(View.VISIBLE);
        }
        loader.show();
    }

    @Override
    public void onAdFailed(int error) {
        hide();
    }

    @Override
    public void onAdDismissed() {
        hide();
    }
}
