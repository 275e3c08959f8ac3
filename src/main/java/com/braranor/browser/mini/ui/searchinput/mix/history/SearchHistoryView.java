/*
 * Shows the saved search keywords for the current privacy space as a non-scrolling list, with a
 * header and a clear-all button. loadData reads the keywords off the main thread into items.
 * updateVisibility then shows the view and hands items to the adapter only when there is at least
 * one entry, and hides it otherwise. Clear-all goes through a confirmation dialog whose onDelete
 * callback wipes the database rows and the list, and a long press offers deleting a single
 * keyword. Night mode is read once at construction.
 */
package com.braranor.browser.mini.ui.searchinput.mix.history;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.dataprovider.database.SearchHistory;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.ui.searchinput.ChildLinearLayout;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.PostPathUtils;

import app.suggest.SuggestEntry;
import app.modules.browser.ui.search.suggest.AutocompleteEventTracker;
import app.suggest.SuggestItem;
import app.suggest.quicklink.QuickLinkAdapter;
import app.modules.common.dialog.ClearHistoryDialog;
import app.modules.common.menu.ActionMenu;
import core.AppRuntime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class SearchHistoryView extends ChildLinearLayout implements View.OnClickListener, QuickLinkAdapter.QuickLinkListener, ClearHistoryDialog.Listener {
    public TextView headerTitle;
    public ImageView deleteButton;
    public boolean nightMode;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Holds the keywords as SuggestItems of type history. It is handed to the adapter at
     * construction and is only cleared, refilled or shortened, never replaced.
     */
    public Vector<SuggestEntry> items = new Vector<>();
    public QuickLinkAdapter adapter;
    /**
     * Read at construction and by updatePrivacySpaceId; every load and delete below is scoped to
     * it.
     */
    public String privacySpaceId;

    public SearchHistoryView(Context context, AutocompleteEventTracker eventTracker) {
        super(context);
        this.eventTracker = eventTracker;
        LayoutInflater.from(context).inflate(R.layout.ek, this);
        setOrientation(LinearLayout.VERTICAL);
        int verticalPadding = DensityUtils.dip2px(context, 8.0F);
        int horizontalPadding = DensityUtils.dip2px(context, 16.0F);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // initPrefs has to come first, because initViews dims the adapter and picks the header
        // colors from nightMode.
        initPrefs();
        initViews();
    }

    public final void updateVisibility() {
        // Both conditions must hold for the view to show. For example, after the last entry is
        // deleted the list is empty and the view goes GONE without touching the adapter.
        if ((!this.items.isEmpty()) && (this.adapter != null)) {
            setVisibility(View.VISIBLE);
            this.adapter.setItems(this.items);
            return;
        }
        setVisibility(View.GONE);
    }

    public final void updateColors() {
        int resId;
        if (this.nightMode) {
            resId = com.braranor.commontools.R.color.gray_888888;
        } else {
            resId = R.color.cq;
        }
        this.headerTitle.setTextColor(ContextCompat.getColor(this.viewContext, resId));
        if (this.nightMode) {
            resId = com.braranor.commontools.R.mipmap.ic_delete_night;
        } else {
            resId = com.braranor.commontools.R.mipmap.ic_delete;
        }
        this.deleteButton.setImageResource(resId);
    }

    /**
     * Reads the entries on a pool thread from the database for privacySpaceId, then hops to the
     * main thread to put them in items and change visibility. A null or empty result leaves items
     * empty, so the view hides.
     */
    public void loadData() {
        ThreadPoolManager.getInstance().executor(new Runnable() {
            @Override
            public void run() {
                final Vector<SuggestEntry> loaded = new Vector<>();
                ArrayList<SearchHistory> histories = DataProvider.getInstance().getAppDatabase().getAllSearchHistory(privacySpaceId);
                if ((histories != null) && (!histories.isEmpty())) {
                    Iterator<SearchHistory> iterator = histories.iterator();
                    while (iterator.hasNext()) {
                        SearchHistory history = iterator.next();
                        SuggestItem item = new SuggestItem();
                        item.setTitle(history.getKeyword());
                        item.setType("history");
                        loaded.add(item);
                    }
                }
                HandlerUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and then adding keeps the same Vector the adapter was built
                        // with.
                        SearchHistoryView.this.items.clear();
                        SearchHistoryView.this.items.addAll(loaded);
                        SearchHistoryView.this.updateVisibility();
                    }
                });
            }
        });
    }

    public void updatePrivacySpaceId() {
        this.privacySpaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
    }

    @Override
    public void onClick(View view) {
        if (view == this.deleteButton) {
            // Night mode is passed so the dialog matches the view. The dialog's choices come back
            // through onDelete and onCancel below, since this view registers as its listener.
            ClearHistoryDialog clearHistoryDialog = new ClearHistoryDialog(this.viewContext, this.nightMode);
            clearHistoryDialog.setListener(this);
            clearHistoryDialog.show();
            PostPathUtils.updateOperatorPath(viewContext, "50");
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDelete() {
        // The database delete runs on the calling thread, unlike loadData. The view is hidden
        // directly rather than through updateVisibility because the list is now known to be empty.
        this.items.clear();
        DataProvider.getInstance().getAppDatabase().deleteAllSearchHistory(this.privacySpaceId);
        if (this.adapter != null) {
            this.adapter.setItems(this.items);
        }
        setVisibility(View.GONE);
    }

    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        updateColors();
        if (this.adapter != null) {
            // notifyDataSetChanged redraws rows that are already bound so they pick up the new
            // dimming.
            this.adapter.setDimmed(nightMode);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(String keyword) {
        // With no tracker set, a tap does nothing here, and the operator path is not recorded
        // either.
        if (this.eventTracker != null) {
            this.eventTracker.trackSearch(keyword, "history");
            PostPathUtils.updateOperatorPath(viewContext, "48");
        }
    }

    public final void initPrefs() {
        this.nightMode = AppRuntime.getInstance().getSettings().isNightMode();
        this.privacySpaceId = DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId();
    }

    public final void initViews() {
        // Starts hidden and only appears once loadData finds at least one keyword.
        setVisibility(View.GONE);
        this.headerTitle = findViewById(com.braranor.commontools.R.id.header_title);
        this.deleteButton = findViewById(R.id.nv);
        this.headerTitle.setText(getResources().getString(R.string.o6));
        this.deleteButton.setOnClickListener(this);
        this.deleteButton.setVisibility(View.VISIBLE);
        this.recyclerView = findViewById(R.id.a17);
        // The list is shown in full, so it never scrolls by itself.
        this.layoutManager = new LinearLayoutManager(this.viewContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new QuickLinkAdapter(this.viewContext, this.items);
        this.adapter.setDimmed(this.nightMode);
        this.adapter.setListener(this);
        this.recyclerView.setAdapter(this.adapter);
        updateColors();
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // Guards a stale position: a press at position 3 when only three items (0 to 2) remain
        // just returns.
        if (position >= this.items.size()) {
            return;
        }
        // The PopupMenu is only used to inflate the menu resource into a Menu, and ActionMenu does
        // the showing. The cast requires viewContext to be an Activity.
        PopupMenu popupMenu = new PopupMenu(this.viewContext, view);
        popupMenu.inflate(R.menu.c);
        Menu menu = popupMenu.getMenu();
        ActionMenu actionMenu = new ActionMenu((Activity) this.viewContext, this.nightMode);
        actionMenu.setListener(new ActionMenu.Listener() {
            @Override
            public void onMenuItemClick(int itemId) {
                if (itemId == R.id.vx) {
                    // Deletes the database row by keyword first, then the list entry at the index
                    // captured at press time. Visibility is re-checked so the view hides after the
                    // last entry goes.
                    DataProvider.getInstance().getAppDatabase().deleteSearchHistoryItem(SearchHistoryView.this.items.get(position).getTitle(), SearchHistoryView.this.privacySpaceId);
                    SearchHistoryView.this.items.remove(position);
                    SearchHistoryView.this.updateVisibility();
                }
            }
        });
        actionMenu.show(menu, view);
        PostPathUtils.updateOperatorPath(viewContext, "49");
    }
}
