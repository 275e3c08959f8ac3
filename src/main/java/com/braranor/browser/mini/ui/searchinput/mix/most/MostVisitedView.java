/*
 * Shows up to ten most-visited pages as a five-column grid with a header. loadData fetches the
 * entries on a pool thread, trims them to ten and swaps the new list into items on the main
 * thread, where updateVisibility shows the grid only if it has entries. A tap opens the URL in the
 * browser or passes it to the third-party handler, then reports the click to the tracker and to
 * analytics. A long press offers removing the entry from history for the current privacy space.
 */
package com.braranor.browser.mini.ui.searchinput.mix.most;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.mini.ui.searchinput.ChildLinearLayout;
import com.braranor.commontools.R;
import com.braranor.commontools.analytics.UmeAnalytics;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.PostPathUtils;
import com.braranor.commontools.utils.ThirdUrlHandler;
import com.braranor.commontools.utils.URLUtils;

import app.suggest.SuggestEntry;
import app.modules.browser.ui.search.suggest.AutocompleteEventTracker;
import app.suggest.history.SuggestHelper;
import app.suggest.mostvisited.MostVisitedAdapter;
import app.modules.common.menu.ActionMenu;
import core.AppRuntime;

import java.util.ArrayList;
import java.util.List;

public class MostVisitedView extends ChildLinearLayout implements View.OnClickListener, MostVisitedAdapter.MostVisitedListener {
    public TextView headerTitle;
    public ImageView deleteButton;
    public boolean nightMode;
    public RecyclerView recyclerView;
    /**
     * Replaced wholesale by each load rather than edited in place, and shortened in place by the
     * long-press delete.
     */
    public ArrayList<SuggestEntry> items;
    public MostVisitedAdapter adapter;

    public MostVisitedView(Context context, AutocompleteEventTracker eventTracker) {
        super(context);
        this.eventTracker = eventTracker;
        initLayout(context);
        initViews();
    }

    public final void updateVisibility() {
        if ((!this.items.isEmpty()) && (this.adapter != null)) {
            setVisibility(View.VISIBLE);
            this.adapter.setItems(this.items);
            return;
        }
        setVisibility(View.GONE);
    }

    public void updateColors() {
        int colorRes;
        if (this.nightMode) {
            colorRes = R.color.gray_888888;
        } else {
            colorRes = com.braranor.browser.euas.R.color.cq;
        }
        this.headerTitle.setTextColor(ContextCompat.getColor(this.viewContext, colorRes));
    }

    public void loadData() {
        // A fresh list on every load, so repeated loads do not append duplicates. It replaces
        // items on the main thread once it is filled.
        final ArrayList<SuggestEntry> loaded = new ArrayList<>();
        ThreadPoolManager.getInstance().executor(new Runnable() {
            @Override
            public void run() {
                // getMostVisited must return a list rather than null, since isEmpty is called on
                // the result directly.
                List<SuggestEntry> mostVisited = SuggestHelper.getMostVisited();
                if (!mostVisited.isEmpty()) {
                    // Show at most ten entries.
                    if (mostVisited.size() > 10) {
                        // For example, 14 entries keep indices 0 to 9. subList is only a view, and
                        // addAll copies those ten into loaded.
                        loaded.addAll(mostVisited.subList(0, 10));
                    } else {
                        loaded.addAll(mostVisited);
                    }
                }
                HandlerUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Swapping the reference is enough, because updateVisibility passes the
                        // new list to the adapter.
                        MostVisitedView.this.items = loaded;
                        MostVisitedView.this.updateVisibility();
                    }
                });
            }
        });
    }

    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        updateColors();
        if (this.adapter != null) {
            this.adapter.setDimmed(nightMode);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
    }

    public final void initLayout(Context context) {
        LayoutInflater.from(context).inflate(com.braranor.browser.euas.R.layout.dx, this);
        setOrientation(LinearLayout.VERTICAL);
        int verticalPadding = DensityUtils.dip2px(context, 8.0F);
        int horizontalPadding = DensityUtils.dip2px(context, 16.0F);
        // Bottom padding is 0, unlike the history view. nightMode is read here because initViews
        // needs it for the adapter dimming and the header color.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
        this.nightMode = AppRuntime.getInstance().getSettings().isNightMode();
    }

    public final void initViews() {
        setVisibility(View.GONE);
        this.headerTitle = findViewById(R.id.header_title);
        this.deleteButton = findViewById(com.braranor.browser.euas.R.id.nv);
        this.headerTitle.setText(getResources().getString(com.braranor.browser.euas.R.string.o8));
        this.deleteButton.setOnClickListener(this);
        // The delete button stays hidden and onClick is empty, so this view offers no clear-all.
        this.deleteButton.setVisibility(View.GONE);
        this.recyclerView = findViewById(com.braranor.browser.euas.R.id.vw);
        this.adapter = new MostVisitedAdapter(this.viewContext, this.items);
        this.adapter.setDimmed(this.nightMode);
        this.adapter.setListener(this);
        // Five columns, so the ten-entry maximum fills two rows.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.viewContext, 5));
        this.recyclerView.setAdapter(this.adapter);
        updateColors();
    }

    @Override
    public void onItemLongClick(final int position, View view) {
        PopupMenu popupMenu = new PopupMenu(this.viewContext, view);
        popupMenu.inflate(com.braranor.browser.euas.R.menu.c);
        Menu menu = popupMenu.getMenu();
        // PopupMenu only inflates the menu resource and ActionMenu shows it. The cast requires
        // viewContext to be an Activity.
        ActionMenu actionMenu = new ActionMenu((Activity) this.viewContext, this.nightMode);
        actionMenu.setListener(new ActionMenu.Listener() {
            @Override
            public void onMenuItemClick(int itemId) {
                if (itemId == com.braranor.browser.euas.R.id.vx) {
                    SuggestEntry entry = items.get(position);
                    if (entry != null) {
                        // Removes the entry by URL and title under the privacy space id read now,
                        // not one stored at construction. The list entry is then dropped and
                        // visibility re-checked, so the grid hides when it is empty.
                        SuggestHelper.removeHistoryEntry(entry.getUrl(), entry.getTitle(), DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId());
                        items.remove(position);
                        updateVisibility();
                    }
                }
            }
        });
        actionMenu.show(menu, view);
        PostPathUtils.updateOperatorPath(viewContext, "47");
    }

    @Override
    public void onItemClick(String title, String url) {
        // Only a URL that passes isValidUrl is opened in the browser; anything else goes to
        // ThirdUrlHandler.
        if (URLUtils.isValidUrl(url)) {
            BrowserUtils.openUrl(this.viewContext, url, false);
        } else {
            ThirdUrlHandler.handleThirdApplication(this.viewContext, url);
        }
        if (this.eventTracker != null) {
            this.eventTracker.trackClick();
        }
        // Logged on every tap, whether or not a tracker is set.
        logEvent("search_most_visited_click", title, url);
    }

    public final void logEvent(String eventName, String title, String url) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("url", url);
        // The event carries title and url as string params, and the operator path is updated after
        // each log.
        UmeAnalytics.logEvent(this.viewContext, eventName, params);
        PostPathUtils.updateOperatorPath(viewContext, "46");
    }
}
