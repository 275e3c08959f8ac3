/*
 * Acts once on a tab-change notification by clicking a view in the activity, chosen by mode. In
 * mode 2 it clicks one view unless PrivacyUrlChecker intercepts the tab's URL for the current
 * privacy space. In mode 3 it polls the tab until it is ready, refreshing it and reposting every
 * 500 ms, then clicks another view on the next frame. Except for an intercepted URL, the observer
 * removes itself from the tab, so later changes are ignored.
 */
package browser.actions;

import android.view.View;

import com.braranor.browser.dataprovider.DataProvider;
import com.braranor.browser.euas.R;
import com.braranor.browser.mini.BrowserActivity;

import core.tab.BrowserTab;
import app.browser.core.content.model.tab.TabObserver;
import app.browser.shell.feature.ui.privacy.PrivacyUrlChecker;

public class BrowserPageAction extends TabObserver {
    public int mode = -1;
    public BrowserActivity activity;

    public BrowserPageAction(int mode, BrowserActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public class DelayedClickTask implements Runnable {
        /**
         * Counts attempts including this one, and a retry is posted only while it is above 1.
         * Starting at 6, the task checks with 6, 5, 4, 3, 2 and 1, so there are six checks and at
         * most five reposts, about 2.5 s apart in total.
         */
        public int remainingRetries = 1;

        public BrowserTab target = null;

        public DelayedClickTask(BrowserTab tabTo, int retries) {
            target = tabTo;
            remainingRetries = retries;
        }

        @Override
        public void run() {
            if (target == null)
                return;

            View view = target.getView();
            if (target.isReady()) {
                // Ready: click the button on the next frame.
                if (view != null && activity != null) {
                    // The button is looked up on the activity, not in the tab view; the tab view
                    // only supplies the queue that defers the click.
                    view.post(() -> {
                        View btn = activity.findViewById(R.id.abr);
                        if (btn != null) {
                            btn.performClick();
                        }
                    });
                }
            } else if (remainingRetries > 1) {
                // Not ready yet: retry later while attempts remain.

                target.refresh();
                // Each retry is a new task with one fewer attempt, since this instance drops its
                // target below.
                DelayedClickTask task = new DelayedClickTask(target, remainingRetries - 1);
                // Post the task to try it again later
                if (view != null)
                    view.postDelayed(task, 500);
            }
            // Cleared so that running this same instance again returns at the null check instead
            // of clicking or retrying twice.
            target = null;
        }
    }

    @Override
    public void onTabChanged(BrowserTab tabTo, boolean last) {
        // Any mode other than 2 or 3 does nothing here except remove the observer.
        switch (mode) {
            case 2:

                if (activity != null) {
                    if (PrivacyUrlChecker.interceptUrl(activity, tabTo.getUrl(),
                            DataProvider.getInstance().getPrivacySpaceProvider().getCurrentPrivacySpaceId())) {
                        return;
                    } else {
                        activity.findViewById(R.id.ff).performClick();
                    }
                }
                break;

            case 3:

                // The first check runs at once on the calling thread; only the retries are posted.
                new DelayedClickTask(tabTo, 6).run();
        }

        // An intercepted URL in mode 2 returns before this line, so that observer stays attached.
        tabTo.removeObserver(this);
    }
}
