/*
 * Shows a Menu's item titles as a list in an AlertDialog styled by nightMode and reports the id of
 * the item picked.
 */
package app.modules.common.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;

/**
 * Lists a menu's items and reports the one picked.
 */
public class ActionMenu {

    public interface Listener {
        void onMenuItemClick(int itemId);
    }

    private final Activity activity;
    private final boolean nightMode;
    private Listener listener;

    public ActionMenu(Activity activity, boolean nightMode) {
        this.activity = activity;
        this.nightMode = nightMode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(Menu menu, View anchor) {
        // Titles are copied in menu order, so row index which maps back to menu.getItem(which);
        // picking the third row reports the id of item 2.
        CharSequence[] titles = new CharSequence[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItem(i).getTitle();
        }
        new AlertDialog.Builder(activity, nightMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setItems(titles, (dialog, which) -> {
                    // The item is looked up at tap time in the same menu, so the menu must still
                    // hold that item at that index.
                    if (listener != null) {
                        listener.onMenuItemClick(menu.getItem(which).getItemId());
                    }
                })
                .show();
    }
}
