/*
 * Base for the sections of the search screen, whose subclasses fill in the empty hooks.
 */
package com.braranor.browser.mini.ui.searchinput;

import android.content.Context;
import android.widget.LinearLayout;

import app.modules.browser.ui.search.suggest.AutocompleteEventTracker;

/**
 * A section of the search screen: loads its data each time it is displayed.
 */
public abstract class ChildLinearLayout extends LinearLayout {

    /**
     * The same object as the constructor's context.
     */
    public Context viewContext;
    public AutocompleteEventTracker eventTracker;

    public ChildLinearLayout(Context context) {
        super(context);
        viewContext = context;
    }

    public void setNightMode(boolean nightMode) {
    }

    public void loadData() {
    }

    public void updatePrivacySpaceId() {
    }

    /**
     * The space id is updated first, so loadData reads the current privacy space; refresh reloads
     * without updating it.
     */
    public void onDisplay() {
        updatePrivacySpaceId();
        loadData();
    }

    public void refresh() {
        loadData();
    }
}
