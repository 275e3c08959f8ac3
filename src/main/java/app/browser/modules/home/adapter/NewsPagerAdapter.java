/*
 * Feeds a ViewPager with views owned by INewsViewProvider objects, one per TabItem, in tab order.
 * setTabItems destroys the old providers, builds new ones and notifies the pager. The pager then
 * calls instantiateItem to place a provider's view and destroyItem to take it out, while the
 * provider lives on until the next setTabItems. Night mode is kept in a field, given to new
 * Taboola pages when they are built and pushed to every existing page when it changes.
 */
package app.browser.modules.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.braranor.browser.homeview.news.INewsViewProvider;
import com.braranor.browser.homeview.news.celltick.CellTickNewsView;
import com.braranor.browser.homeview.news.taboola.TaboolaView;
import com.braranor.browser.homeview.tab.TabItem;
import com.braranor.browser.homeview.tab.TabPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One news page per tab, chosen by the feed the tab's URL names: the Taboola widget for a
 * "taboola" URL, a CellTickNewsView for a "celltick" one, and a TabPage showing the URL for any
 * other. Pages are built when the tabs are set, so getProvider answers before the pager has laid
 * them out.
 */
public class NewsPagerAdapter extends PagerAdapter {

    public static final String FEED_TABOOLA = "taboola";
    public static final String FEED_CELLTICK = "celltick";

    private final Context context;
    private final List<TabItem> tabItems = new ArrayList<>();
    private final List<INewsViewProvider> providers = new ArrayList<>();
    private boolean nightMode;

    public NewsPagerAdapter(Context context) {
        this.context = context;
    }

    public void setTabItems(List<TabItem> items) {
        // Old providers are destroyed first, while the list still refers to them; after clear they
        // can no longer be reached from here.
        for (INewsViewProvider provider : providers) {
            provider.destroy();
        }
        tabItems.clear();
        providers.clear();
        tabItems.addAll(items);
        for (TabItem item : items) {
            providers.add(createProvider(item));
        }
        notifyDataSetChanged();
    }

    private INewsViewProvider createProvider(TabItem item) {
        // The match is a case-insensitive substring test with Taboola checked first, so a URL
        // naming both feeds gets a TaboolaView; a null URL becomes empty and gets a TabPage.
        String url = item.getUrl() == null ? "" : item.getUrl().toLowerCase(Locale.ROOT);
        if (url.contains(FEED_TABOOLA)) {
            return new TaboolaView(context, nightMode);
        }
        if (url.contains(FEED_CELLTICK)) {
            // The original URL is passed on, not the lowercased copy.
            return new CellTickNewsView(context, item.getUrl());
        }
        TabPage page = new TabPage(context);
        page.setTabItem(item);
        return page;
    }

    public INewsViewProvider getProvider(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        return position >= 0 && position < providers.size() ? providers.get(position) : null;
    }

    /** Restyles every page when the mode changes. */
    public void setNightMode(boolean isNight) {
        // An unchanged mode returns at once, so repeated calls don't restyle every page.
        if (nightMode == isNight) return;
        nightMode = isNight;
        for (INewsViewProvider provider : providers) {
            provider.nightMode(isNight);
        }
    }

    @Override
    public int getCount() {
        return providers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tabItems is filled in step with providers, so the same index names the same tab in both
        // lists.
        return tabItems.get(position).getTitle();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = providers.get(position).getView();
        // A view still attached elsewhere, for example from an earlier instantiateItem, is
        // detached first, because addView throws for a child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        // The view itself is the page key, and isViewFromObject compares it by identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view; the provider keeps it, so the same view is added again when
        // the page comes back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
