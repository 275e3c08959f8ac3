/*
 * The outcome of NotificationContentManager.refreshContent, which calls one of these two methods
 * for each attempt.
 */
package sdk.plus.internal.features.notifications.scheduled;

public interface RefreshCallback {

    void onRefreshed();

    void onRefreshFailed(Throwable throwable);
}
