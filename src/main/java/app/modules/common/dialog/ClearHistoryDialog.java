/*
 * Shows an AlertDialog with a confirm message and Cancel and Delete buttons, dark or light
 * according to nightMode, and tells the listener which button was tapped.
 */
package app.modules.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.braranor.browser.euas.R;

/**
 * Asks before the whole search history is deleted.
 */
public class ClearHistoryDialog {

    public interface Listener {
        void onCancel();

        void onDelete();
    }

    private final Context context;
    private final boolean nightMode;
    private Listener listener;

    public ClearHistoryDialog(Context context, boolean nightMode) {
        this.context = context;
        this.nightMode = nightMode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each show builds a new dialog, and the button lambdas read the listener field when
        // tapped, so setListener may also be called after show.
        new AlertDialog.Builder(context, nightMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setMessage(R.string.clear_history_confirm)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // With no listener a tap only closes the dialog; closing it with back or an
                    // outside touch calls neither callback.
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setPositiveButton(R.string.clear_history_delete, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDelete();
                    }
                })
                .show();
    }
}
