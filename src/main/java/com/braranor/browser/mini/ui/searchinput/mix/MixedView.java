/*
 * Stacks a most-visited grid above a search-history list in one vertical layout and passes calls
 * on to both. The constructor builds both children at once. loadData, updatePrivacySpaceId and
 * setNightMode go to whichever child exists, and only the history child takes the privacy-space
 * update. Each child loads its own data and hides itself while it has nothing to show.
 */
package com.braranor.browser.mini.ui.searchinput.mix;

import android.content.Context;
import android.widget.LinearLayout;

import com.braranor.browser.mini.ui.searchinput.ChildLinearLayout;
import com.braranor.browser.mini.ui.searchinput.mix.history.SearchHistoryView;
import com.braranor.browser.mini.ui.searchinput.mix.most.MostVisitedView;

import app.modules.browser.ui.search.suggest.AutocompleteEventTracker;

public class MixedView
        extends ChildLinearLayout {
    public Context context;
    public MostVisitedView mostVisitedView;
    public SearchHistoryView searchHistoryView;

    public MixedView(Context context, AutocompleteEventTracker eventTracker) {
        super(context);
        this.context = context;
        this.eventTracker = eventTracker;
        setOrientation(LinearLayout.VERTICAL);
        addChildViews();
    }

    public final void addSearchHistoryView() {
        this.searchHistoryView = new SearchHistoryView(context, this.eventTracker);
        // Index 1 puts history below the most-visited view. It relies on addMostVisitedView having
        // run first, so that a child already sits at index 0.
        addView(this.searchHistoryView, 1);
    }

    public final void addMostVisitedView() {
        this.mostVisitedView = new MostVisitedView(context, this.eventTracker);
        addView(this.mostVisitedView, 0);
    }

    public final void addChildViews() {
        addMostVisitedView();
        addSearchHistoryView();
    }

    public void loadData() {
        if (this.mostVisitedView != null) {
            this.mostVisitedView.loadData();
        }
        if (this.searchHistoryView != null) {
            this.searchHistoryView.loadData();
        }
    }

    /**
     * This only changes the id the history view reads; its list still shows the old space until
     * loadData runs again.
     */
    public void updatePrivacySpaceId() {
        if (this.searchHistoryView != null) {
            this.searchHistoryView.updatePrivacySpaceId();
        }
    }

    @Override
    public void setNightMode(boolean nightMode) {
        if (this.mostVisitedView != null) {
            this.mostVisitedView.setNightMode(nightMode);
        }
        if (this.searchHistoryView != null) {
            this.searchHistoryView.setNightMode(nightMode);
        }
    }

}
