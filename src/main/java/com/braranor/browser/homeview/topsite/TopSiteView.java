/*
 * Builds a grid of top sites for the current privacy space. refreshSites reads the list, rebuilds
 * rows of five weighted items, pads the last row, and then reapplies the night mode colours. Each
 * item's title and icon container is kept in titleViews and iconViews, so setNightMode can
 * recolour them without walking the view tree. Those lists must be cleared whenever the views are
 * removed. Each item carries its site url as a tag, which onClick opens.
 */
package com.braranor.browser.homeview.topsite;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.config.model.WebSiteModel;
import com.braranor.browser.homeview.R;
import com.braranor.commontools.glide.ImageLoader;
import com.braranor.commontools.utils.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's top sites of the current privacy space, as a grid of icon and title. A tap
 * opens the site.
 */
public class TopSiteView extends LinearLayout implements View.OnClickListener {
    private static final int COLUMNS = 5;

    private final Context context;
    /**
     * Filled by createItem and cleared by refreshSites and destroy.
     */
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<View> iconViews = new ArrayList<>();
    private boolean nightMode;

    public TopSiteView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        // The grid is filled at construction; nightMode is still false then, so it starts in day
        // colours.
        refreshSites();
    }

    /** Reads the sites again and rebuilds the grid. */
    public void refreshSites() {
        DataProvider provider = DataProvider.getInstance();
        String spaceId = provider.getPrivacySpaceProvider().getCurrentPrivacySpaceId();
        List<WebSiteModel.TopsitesBean> sites = provider.getWebsiteProvider().getWebsites(spaceId);
        // Views and the recolour lists are cleared together, so stale items are never recoloured.
        removeAllViews();
        titleViews.clear();
        iconViews.clear();
        LinearLayout row = null;
        for (int i = 0; i < sites.size(); i++) {
            // A new row starts every five sites: seven sites give rows of five and two.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Zero width with weight 1 splits each row evenly among its five slots.
            row.addView(createItem(row, sites.get(i)), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps the column width.
        for (int i = sites.size() % COLUMNS; i > 0 && i < COLUMNS; i++) {
            row.addView(new Space(context), new LayoutParams(0, 0, 1f));
        }
        // New items start uncoloured, so the current mode is applied again.
        setNightMode(nightMode);
    }

    private View createItem(ViewGroup parent, WebSiteModel.TopsitesBean site) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_top_site, parent, false);
        TextView titleView = item.findViewById(R.id.top_site_title);
        TextView letterView = item.findViewById(R.id.top_site_letter);
        ImageView iconView = item.findViewById(R.id.top_site_icon);
        // Sites without a title show their url instead.
        String title = TextUtils.isEmpty(site.getTitle()) ? site.getUrl() : site.getTitle();
        titleView.setText(title);
        if (!TextUtils.isEmpty(title)) {
            // The first character, upper-cased, becomes the letter shown in the letter view.
            letterView.setText(title.substring(0, 1).toUpperCase());
        }
        String icon = site.getIcon();
        if (!TextUtils.isEmpty(icon)) {
            // Web icons load through ImageLoader, with the round background as placeholder; any
            // other value is read as an asset name.
            if (icon.startsWith("http://") || icon.startsWith("https://")) {
                iconView.setVisibility(VISIBLE);
                ImageLoader.loadImage(context, icon, R.drawable.shape_topsite_icon_bg, iconView);
            } else {
                Bitmap bitmap = ImageLoader.getBitmapFromAsset(context, null, icon);
                // An unreadable asset leaves the icon view as the layout set it, so only the
                // letter shows.
                if (bitmap != null) {
                    iconView.setVisibility(VISIBLE);
                    iconView.setImageBitmap(bitmap);
                }
            }
        }
        item.setTag(site.getUrl());
        item.setOnClickListener(this);
        titleViews.add(titleView);
        // The icon's parent is stored, so night mode dims the whole icon block.
        iconViews.add((View) iconView.getParent());
        return item;
    }

    @Override
    public void onClick(View v) {
        String url = (String) v.getTag();
        // A site with an empty url does nothing when tapped.
        if (!TextUtils.isEmpty(url)) {
            BrowserUtils.openUrl(context, url, false, false);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        int color = ContextCompat.getColor(context, nightMode ? R.color.topsite_title_night : R.color.dark_333333);
        for (TextView titleView : titleViews) {
            titleView.setTextColor(color);
        }
        for (View iconView : iconViews) {
            // Night mode dims icons to 40 percent opacity.
            iconView.setAlpha(nightMode ? 0.4f : 1.0f);
        }
    }

    public void destroy() {
        removeAllViews();
        titleViews.clear();
        iconViews.clear();
    }
}
