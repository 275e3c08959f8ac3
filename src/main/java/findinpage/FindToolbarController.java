/*
 * Inflates the find-in-page toolbar from a ViewStub the first time show is called and gives it the
 * page manager and the text-edit action-mode callback. It installs a single bridge observer that
 * forwards the toolbar's shown and hidden events to every observer in this controller's list.
 * Later calls reuse the inflated toolbar and only show it again.
 */
package findinpage;

import android.app.Activity;
import android.view.ActionMode;
import android.view.ViewStub;

import com.braranor.browser.euas.R;
import com.braranor.browser.mini.ui.findinpage.FindToolbar;

import core.page.PageManager;
import app.browser.core.content.model.util.ObserverList;

public class FindToolbarController {
    public final Activity activity;
    public final PageManager pageManager;
    public final ActionMode.Callback actionModeCallback;
    /**
     * The bridge loops over this list when each event fires, so observers added after inflation
     * are still notified.
     */
    public final ObserverList<FindToolbarObserver> observers;

    public FindToolbar toolbar;

    public FindToolbarController(Activity activity, PageManager pageManager,
                                 ActionMode.Callback actionModeCallback) {
        this.activity = activity;
        this.pageManager = pageManager;
        this.actionModeCallback = actionModeCallback;
        observers = new ObserverList<>();
    }

    /**
     * 显示查询组件
     */
    public void show() {
        // A ViewStub replaces itself when inflated and cannot be inflated twice, and later lookups
        // by its id no longer find it, so inflation happens only while toolbar is null.
        if (toolbar == null) {
            ViewStub viewStub = activity.findViewById(R.id.lz);
            toolbar = (FindToolbar) viewStub.inflate();
            toolbar.setPageManager(pageManager);
            toolbar.setActionModeCallbackForTextEdit(actionModeCallback);
            toolbar.setObserver(new FindToolbarObserver() {
                @Override
                public void onShown() {
                    for (FindToolbarObserver observer : observers) {
                        observer.onShown();
                    }
                }

                @Override
                public void onHidden() {
                    for (FindToolbarObserver observer : observers) {
                        observer.onHidden();
                    }
                }
            });
        }
        toolbar.show();
    }
}
