/*
 * Builds and posts Android notifications from BeltaraNotificationObject data, either as one
 * notification with custom collapsed and expanded RemoteViews and JSON-defined buttons, or as a
 * multi-message carousel whose previous and next buttons send broadcasts carrying the message list
 * and a target index. The single path runs renderSingleNotification, then buildSingleNotification
 * (views, channel, intents, buttons), then showNotification. The multi path runs
 * createMultiMessageNotification, createMultiMessageBundle and renderMultiMessage, which picks a
 * custom-view or media style in applyStyle before posting; showMultiMessage re-renders from a
 * bundle that comes back from a button. Instance state is shared across these calls:
 * multiMessageCount drives the wraparound arithmetic, iconBitmap and bannerBitmap hold the first
 * images loaded, and notificationManager is set in showNotification before cancelNotification uses
 * it. Tag replacement keeps a JSON map of notification id to tag in PushPrefs.
 */
package app.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.notifications.BeltaraNotificationActions;
import com.beltara.hoood.notifications.BeltaraNotificationObject;

import beltara.hoood.api.ApiClient;
import beltara.hoood.api.ColorIds;
import beltara.hoood.api.DrawableIds;
import beltara.hoood.api.LayoutIds;
import beltara.hoood.api.PushPrefs;
import beltara.hoood.api.StringIds;
import beltara.hoood.api.ViewIds;
import app.push.sdk.image.ImageConstants;
import push.sdk.core.util.Logger;
import push.sdk.core.util.Notifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRenderer {

    /**
     * Tag passed to the Logger calls that take one.
     */
    public static final String LOG_TAG = "a";

    /**
     * Filled from Notifier in the constructor and used both to build RemoteViews and to look up
     * resources by name; it stays null when the context is null.
     */
    public String packageName;
    public Resources resources;
    public Context context;
    /**
     * Modulus for the previous/next index arithmetic, so it must be greater than zero before
     * buildCustomViewStyle or applyMediaStyle runs. It is set from the messageCount argument or
     * from the size of the list in the bundle.
     */
    public int multiMessageCount;
    /**
     * Per-instance caches: once a load returns a non-null bitmap, later getIconBitmap or
     * getBannerBitmap calls return it whatever URL they are given.
     */
    public Bitmap iconBitmap, bannerBitmap;
    /**
     * Assigned in showNotification before cancelNotification runs, because cancelNotification
     * reads this field and does not fetch the service itself.
     */
    public NotificationManager notificationManager;

    /**
     * A null context is accepted, but resources and packageName then stay null. Most methods check
     * context first; those that read resources directly, such as getColorValue and getResourceId,
     * rely on a non-null context.
     */
    public NotificationRenderer(final Context context) {
        this.context = context;
        if (context != null) {
            this.resources = context.getResources();
            this.packageName = Notifier.getPackageName(this.context);
        }
    }
    //notify notification
    public final void showNotification(NotificationCompat.Builder builder, int notificationId, BeltaraNotificationObject beltaraNotificationObject, boolean isBeltaraNotification) {
        // When the context is null nothing is posted and the builder is dropped.
        Logger.debug(LOG_TAG, "buildNotification() [" + isBeltaraNotification + "]");
        if (context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Only non-Beltara notifications take part in tag replacement. Multi-message renders
            // pass true and skip it.
            if (!isBeltaraNotification) {
                cancelNotification(beltaraNotificationObject, notificationId);
            }

            // Posting with an id that is already showing replaces that notification instead of
            // adding another one.
            notificationManager.notify(notificationId, builder.build());
        }
    }

    public void showMultiMessage(Bundle bundle, int notificationId) {
        // A null object makes renderMultiMessage read the message at this int as a list index in
        // the bundle; the id actually used for posting then comes from the bundle key.
        renderMultiMessage(bundle, null, notificationId);
    }

    /**
     * An empty media style string, or no MediaSessionCompat available, selects the custom view
     * style. Note that buildCustomViewStyle does its real work on the builder and returns a bare
     * DecoratedCustomViewStyle that is then set as the style.
     */
    public final void applyStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundle, NotificationCompat.Builder nvBuilder) {
        if (beltaraNotificationObject.getMediaStyle().equals("") || !Notifier.hasMediaSessionCompat())
            nvBuilder.setStyle(buildCustomViewStyle(beltaraNotificationObject, bundle, nvBuilder));
        else
            applyMediaStyle(beltaraNotificationObject, bundle, nvBuilder);
    }

    public final RemoteViews buildSingleCollapsedLayout(BeltaraNotificationObject beltaraNotificationObject) {
        // Collapsed layout types 1 and 2 get their own layouts; 0 and any other value, negatives
        // included, fall to layout 0.
        int layout;
        switch (beltaraNotificationObject.getCollapsedLayoutType()) {
            default:
                layout = LayoutIds.single_notify_collapsed_0;
                break;
            case 1:
                layout = LayoutIds.single_notify_collapsed_1;
                break;
            case 2:
                layout = LayoutIds.single_notify_collapsed_2;
                break;

        }
        return new RemoteViews(packageName, layout);
    }

    public final RemoteViews buildSingleExpandedLayout(BeltaraNotificationObject beltaraNotificationObject) {
        // Expanded layout types 1 to 3 get their own layouts; every other value uses layout 0.
        int layout;
        switch (beltaraNotificationObject.getExpandedLayoutType()) {
            default:
                layout = LayoutIds.single_notify_expanded_0;
                break;
            case 1:
                layout = LayoutIds.single_notify_expanded_1;
                break;
            case 2:
                layout = LayoutIds.single_notify_expanded_2;
                break;
            case 3:
                layout = LayoutIds.single_notify_expanded_3;
                break;
        }
        return new RemoteViews(packageName, layout);
    }

    public final Uri getSoundUri(BeltaraNotificationObject beltaraNotificationObject) {

        // Sound mode 1 is the silent mode: a null URI means no sound on the builder or the
        // channel.
        if (beltaraNotificationObject.getSoundMode() == 1)
            return null;

        // Raw lookups skip the drawable fallback chain in getResourceId, so a missing or empty
        // sound name yields 0 here.
        int soundId = getResourceId(beltaraNotificationObject.getSoundName(), "raw");

        if (soundId == 0) {
             return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {
            return Uri.parse("android.resource://" + this.packageName + "/" + soundId);
        }
    }

    public final long[] getVibratePattern(BeltaraNotificationObject beltaraNotificationObject) {

        // Only mode 0 vibrates. Mode 1 and any other mode return null, so a mode such as 2 can
        // still play a sound but never vibrates.
        if (beltaraNotificationObject.getSoundMode() == 0)
            return beltaraNotificationObject.getVibrationPattern();
        else
            return null;
    }

    /**
     * preload images for multi messages
     */
    public final void preloadImages(ArrayList<BeltaraNotificationObject> multiMessageList) {
        // Each banner is requested from the LRU loader ahead of rendering and the returned bitmap
        // is discarded.
        for (final BeltaraNotificationObject beltaraNotificationObject : multiMessageList) {
            BeltaraHoood.getBeltaraLruImageLoader().getBitmap(context, beltaraNotificationObject.getBannerUrl(), ImageConstants.BANNER);
        }
    }

    /**
     * Builds a custom view style
     */
    public final NotificationCompat.DecoratedCustomViewStyle buildCustomViewStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundle, NotificationCompat.Builder nvBuilder) {

        // Returned with no configuration; the expanded view, collapsed view, sound and vibration
        // are all placed on nvBuilder as side effects.
        NotificationCompat.DecoratedCustomViewStyle beltaraCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();

        if (context != null) {
            // Missing index key means the carousel is on its first message.
            int index = getMultiMessageIndex(bundle);

            RemoteViews expandedView = buildMultiMessageExpandedView(context, beltaraNotificationObject);
            // The expanded view shows the banner as its big image; getBannerBitmap returns the
            // cached banner if one was already loaded.
            fillMultiMessageViews(expandedView, beltaraNotificationObject, getBannerBitmap(beltaraNotificationObject.getBannerUrl()));

            // Wraparound in both directions: with index 0 and multiMessageCount 3, previous
            // targets (0 - 1 + 3) % 3 = 2 and next targets 1. The trailing 1 and 2 are the
            // direction values stored in the intent's bundle.
            expandedView.setOnClickPendingIntent(ViewIds.previous_message, getMultiMessageIntent(context, bundle, (index - 1 + multiMessageCount) % multiMessageCount, 1));

            expandedView.setOnClickPendingIntent(ViewIds.next_message, getMultiMessageIntent(context, bundle, ((index + 1) % multiMessageCount), 2));

            nvBuilder.setCustomBigContentView(expandedView);

            applyMultiMessageContent(context, nvBuilder, beltaraNotificationObject);
            // Re-posting the same id while paging would otherwise play sound and vibration on
            // every tap.
            nvBuilder.setOnlyAlertOnce(true);

            nvBuilder.setSound(getSoundUri(beltaraNotificationObject));
            nvBuilder.setVibrate(getVibratePattern(beltaraNotificationObject));

            // Runs after fillMultiMessageViews so the arrow images override whatever the layout
            // shows by default.
            setArrowIcons(expandedView, beltaraNotificationObject);
        }
        return beltaraCustomViewStyle;
    }

    public final String createChannelId(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(LOG_TAG, "createNotificationChannel()");
        // Without a context the id has no package prefix, unlike every other return below.
        if (context == null)
            return ".beltara.notification.channel.id";
        try {
            // Below Android O no channel exists and the code falls through to the default
            // package-prefixed id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Silent objects (sound mode 1) go to a separate channel, because on O and later
                // the channel decides sound and vibration.
                boolean isSilentNotification = beltaraNotificationObject.getSoundMode() == 1;

                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(isSilentNotification ? packageName + ".beltara.notification.channel.id.silent" : packageName + ".beltara.notification.channel.id");

                // An existing channel is reused as is; the system keeps a channel's sound and
                // vibration after creation, so the first object that created each channel fixes
                // those settings.
                if (notificationChannel != null)
                    return notificationChannel.getId();

                notificationChannel = new NotificationChannel(isSilentNotification ? packageName + ".beltara.notification.channel.id.silent" : packageName + ".beltara.notification.channel.id",
                        isSilentNotification ? "Beltara Push Silent" : "Beltara Push",
                        NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription(isSilentNotification ? "Beltara push notification silent channel" : "Beltara push notification channel");

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // Vibration is on for the normal channel; the pattern set next is null whenever
                // the sound mode is not 0.
                notificationChannel.enableVibration(!isSilentNotification);
                notificationChannel.setVibrationPattern(getVibratePattern(beltaraNotificationObject));

                // For the silent channel getSoundUri returns null, which gives the channel no
                // sound.
                notificationChannel.setSound(getSoundUri(beltaraNotificationObject), audioAttributes);
                // Badges follow the SDK builder setting, inverted from its "disabled" flag.
                notificationChannel.setShowBadge(!BeltaraHoood.getBuilder().isBadgeDisabled());

                notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);

                return notificationChannel.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageName + ".beltara.notification.channel.id";
    }


    public void createMultiMessageNotification(ArrayList<BeltaraNotificationObject> multiMessageList, BeltaraNotificationObject beltaraNotificationObject, int messageCount) {
        // The list is dereferenced here, before the try, so a null list throws to the caller
        // instead of being reported.
        Logger.debug(LOG_TAG, "createMultiMessageNotification() called with: multiMessageList size = [" + multiMessageList.size() + "]");

        try {
            // The message count is used for wraparound in the previous and next arithmetic.
            multiMessageCount = messageCount;
            // Passing a non-null object skips getMultiMessageObject, so multiMessageCount keeps
            // messageCount. An empty list throws from extras.get(0) in createMultiMessageBundle
            // and is reported by the catch below.
            renderMultiMessage(createMultiMessageBundle(multiMessageList), beltaraNotificationObject, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ApiClient.postCrash(e.getMessage());
            Logger.error(LOG_TAG, e.getMessage());
        }
    }

    public void renderSingleNotification(BeltaraNotificationObject beltaraNotificationObject, boolean isBeltaraNotification) {
        Logger.debug(LOG_TAG, "renderSingleNotification() called with: beltaraNotificationObject = [" + beltaraNotificationObject + "]");

        // Tracking fires independently of display: with display disabled the tracking URL is still
        // requested.
        if (!BeltaraHoood.notification().isTrackingDisabled())
            if (URLUtil.isValidUrl(beltaraNotificationObject.getTrackingUrl()))
                ApiClient.getTracker(beltaraNotificationObject.getTrackingUrl());

        if (!BeltaraHoood.notification().isDisplayDisabled()) {
            // The object's own id serves as the notification id, the request code for its intents
            // and the key for tag replacement.
            int notificationId = beltaraNotificationObject.getNotificationId();
            showNotification(buildSingleNotification(notificationId, beltaraNotificationObject), notificationId, beltaraNotificationObject, isBeltaraNotification);
        }
    }

    public final void renderMultiMessage(Bundle bundle, BeltaraNotificationObject beltaraNotificationObject, int notificationId) {
        // The int argument is a list index on entry and is replaced by the real notification id
        // further down.
        Logger.debug(LOG_TAG, "renderMultiMessageNotification() called with: position = [" + notificationId + "]");
        try {
            if (beltaraNotificationObject == null)
                beltaraNotificationObject = getMultiMessageObject(bundle, notificationId);

            // Null means the bundle had no list under beltara_m_m_extras.
            if (beltaraNotificationObject == null) {
                Logger.error("BeltaraNotificationObject not created!");
                return;
            }

            if (!BeltaraHoood.notification().isTrackingDisabled())
                if (URLUtil.isValidUrl(beltaraNotificationObject.getTrackingUrl()))
                    ApiClient.getTracker(beltaraNotificationObject.getTrackingUrl());

            // Checked after tracking, so tracking still runs without a context.
            if (context == null)
                return;

            NotificationCompat.Builder nvBuilder = new NotificationCompat.Builder(context, createChannelId(beltaraNotificationObject))
                    .setAutoCancel(true);

            // The id stored in the bundle wins, so every page of one carousel posts under the same
            // id and replaces the previous page.
            notificationId = getNotificationId(bundle, beltaraNotificationObject);

            // Request code 0 makes getClickIntent pick a random one, keeping this click intent
            // apart from others.
            nvBuilder.setContentIntent(getClickIntent(0, beltaraNotificationObject));
            nvBuilder.setDeleteIntent(getDeleteIntent(notificationId));
            nvBuilder.setSmallIcon(getNotificationIconId());
            nvBuilder.setContentTitle(beltaraNotificationObject.getTitle());
            nvBuilder.setContentText(beltaraNotificationObject.getText());
            nvBuilder.setColor(getColorValue(beltaraNotificationObject.getNameColor(), "beltara_nc_name_color"));

            applyStyle(beltaraNotificationObject, bundle, nvBuilder);

            // True skips tag replacement for carousel pages.
            showNotification(nvBuilder, notificationId, beltaraNotificationObject, true);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            e.printStackTrace();
            ApiClient.postCrash(e.toString());
        }
    }

    /**
     * Sets multi-message icon
     */
    public final void setMessageIcon(RemoteViews expandedView, BeltaraNotificationObject beltaraNotificationObject) {
        // A resource name is resolved as a drawable; anything else is treated as an image URL
        // loaded without a placeholder, and a null result falls back to the indicator drawable
        // through getResourceId.
        if (beltaraNotificationObject.isResourceName(beltaraNotificationObject.getMultiMessageIcon()))
            expandedView.setImageViewResource(ViewIds.mm_icon, getResourceId(beltaraNotificationObject.getMultiMessageIcon(), "drawable"));
        else {
            Bitmap iconBitmap = loadImageOrPlaceholder(beltaraNotificationObject.getMultiMessageIcon(), ImageConstants.ICON, false);

            if (iconBitmap != null)
                expandedView.setImageViewBitmap(ViewIds.mm_icon, iconBitmap);
            else
                expandedView.setImageViewResource(ViewIds.mm_icon, getResourceId("beltara_multimessage_indicator", "drawable"));
        }
    }

    public final NotificationCompat.Builder buildSingleNotification(int notificationId, BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(LOG_TAG, "buildNotification() notificationId: " + notificationId);

        RemoteViews collapsedView = buildCollapsedView(beltaraNotificationObject);
        RemoteViews expandedView = buildExpandedView(beltaraNotificationObject);

        // Only affects API 21 and below; see colorNotificationIfNeeded.
        colorNotificationIfNeeded(collapsedView, expandedView);

        PendingIntent clickPendingIntent = getClickIntent(notificationId, beltaraNotificationObject);
        PendingIntent deletePendingIntent = getDeleteIntent(notificationId);

        // The title is set on the builder as well as in the custom views; the custom views decide
        // what is drawn.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createChannelId(beltaraNotificationObject))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContentTitle(beltaraNotificationObject.getTitle())
                .setSmallIcon(getNotificationIconId())
                .setAutoCancel(true)
                .setColor(getColorValue(beltaraNotificationObject.getNameColor(), "beltara_nc_name_color"))
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .setContentIntent(clickPendingIntent)
                .setDeleteIntent(deletePendingIntent)
                .setOnlyAlertOnce(true);

        builder.setSound(getSoundUri(beltaraNotificationObject));
        builder.setVibrate(getVibratePattern(beltaraNotificationObject));

        // Actions arrive as a JSON array string; an empty string adds no buttons.
        if (beltaraNotificationObject.getActions().length() > 0) {
            JSONArray array = null;
            try {
                array = new JSONArray(beltaraNotificationObject.getActions());

                // Each entry may omit title, action or url, which then default to "". Every button
                // gets the same small icon, and its position i picks YES, NO or CUSTOM in
                // getButtonActionIntent.
                for (int i = 0; i < array.length(); i++) {
                    String title = "";
                    if (array.getJSONObject(i).has("title"))
                        title = array.getJSONObject(i).getString("title");

                    String action = "";
                    if (array.getJSONObject(i).has("action"))
                        action = array.getJSONObject(i).getString("action");

                    String url = "";
                    if (array.getJSONObject(i).has("url"))
                        url = array.getJSONObject(i).getString("url");

                    builder.addAction(DrawableIds.ic_notification_small, title, getButtonActionIntent(notificationId, i, beltaraNotificationObject, action, url));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return builder;
    }

    public final BeltaraNotificationObject getMultiMessageObject(Bundle extras, int index) {
        ArrayList<BeltaraNotificationObject> multiMessageList = extras.getParcelableArrayList("beltara_m_m_extras");

        if (multiMessageList != null) {

            // Side effect: the carousel size is refreshed from the list each time a message is
            // read from a bundle.
            multiMessageCount = multiMessageList.size();

            // An index outside the list throws IndexOutOfBoundsException, caught in
            // renderMultiMessage.
            return multiMessageList.get(index);
        }
        return null;
    }

    /**
     * creates the bundle with the multi messages objects
     */
    public final Bundle createMultiMessageBundle(ArrayList<BeltaraNotificationObject> extras) {
        Bundle bundle = new Bundle();
        // Every carousel starts on its first message.
        bundle.putInt("beltara_m_m_index", 0);
        bundle.putParcelableArrayList("beltara_m_m_extras", extras);
        // The bundle does not yet hold the id key, so this resolves to the first object's id, and
        // that id is then fixed for all pages.
        bundle.putInt(".BELTARA_NOTIFICATION_ID", getNotificationId(bundle, extras.get(0)));
        preloadImages(extras);
        return bundle;
    }

    public final void applyMultiMessageContent(Context context, NotificationCompat.Builder nvBuilder, BeltaraNotificationObject beltaraNotificationObject) {
        if (context != null) {
            // The collapsed view uses the icon bitmap as its big image plus the message icon,
            // while the expanded view uses the banner.
            RemoteViews collapsedView = buildMultiMessageCollapsedView(context, beltaraNotificationObject);
            fillMultiMessageViews(collapsedView, beltaraNotificationObject, getIconBitmap(beltaraNotificationObject.getIconUrl()));
            setMessageIcon(collapsedView, beltaraNotificationObject);

            nvBuilder.setCustomContentView(collapsedView);
        }
    }

    public final void setArrowIcons(RemoteViews remoteViews, BeltaraNotificationObject beltaraNotificationObject) {
        try {
            // Same pattern for each arrow: resource name, else image URL without placeholder, else
            // the packaged arrow drawable.
            if (beltaraNotificationObject.isResourceName(beltaraNotificationObject.getPreviousArrowIcon()))
                remoteViews.setImageViewResource(ViewIds.previous_message, getResourceId(beltaraNotificationObject.getPreviousArrowIcon(), "drawable"));
            else {
                Bitmap arrowPrevious = loadImageOrPlaceholder(beltaraNotificationObject.getPreviousArrowIcon(), ImageConstants.ICON, false);
                if (arrowPrevious != null)
                    remoteViews.setImageViewBitmap(ViewIds.previous_message, arrowPrevious);
                else
                    remoteViews.setImageViewResource(ViewIds.previous_message, getResourceId("beltara_multimessage_arrow_previous", "drawable"));
            }

            if (beltaraNotificationObject.isResourceName(beltaraNotificationObject.getNextArrowIcon()))
                remoteViews.setImageViewResource(ViewIds.next_message, getResourceId(beltaraNotificationObject.getNextArrowIcon(), "drawable"));
            else {
                Bitmap arrowNext = loadImageOrPlaceholder(beltaraNotificationObject.getNextArrowIcon(), ImageConstants.ICON, false);
                if (arrowNext != null)
                    remoteViews.setImageViewBitmap(ViewIds.next_message, arrowNext);
                else
                    remoteViews.setImageViewResource(ViewIds.next_message, getResourceId("beltara_multimessage_arrow_next", "drawable"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final RemoteViews buildExpandedView(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(LOG_TAG, "buildExpandedView()");

        RemoteViews expandedView = buildSingleExpandedLayout(beltaraNotificationObject);

        // Each part is hidden with GONE when its source string is empty, so layouts collapse
        // around missing content.
        if (beltaraNotificationObject.getIconUrl().length() > 0)
            expandedView.setImageViewBitmap(ViewIds.nc_icon, getIconBitmap(beltaraNotificationObject.getIconUrl()));
        else
            expandedView.setViewVisibility(ViewIds.nc_icon, View.GONE);

        if (beltaraNotificationObject.getTitle().length() > 0) {
            setTextColorFromValue(expandedView, ViewIds.nc_title, beltaraNotificationObject.getTitleColor(), "beltara_nc_title_color");
            expandedView.setTextViewText(ViewIds.nc_title, beltaraNotificationObject.getTitle());
        } else
            expandedView.setViewVisibility(ViewIds.nc_title, View.GONE);

        if (beltaraNotificationObject.getText().length() > 0) {
            setTextColorFromValue(expandedView, ViewIds.nc_text, beltaraNotificationObject.getTextColor(), "beltara_nc_text_color");
            expandedView.setTextViewText(ViewIds.nc_text, beltaraNotificationObject.getText());
        } else
            expandedView.setViewVisibility(ViewIds.nc_text, View.GONE);

        if (beltaraNotificationObject.getBannerUrl().length() > 0)
            expandedView.setImageViewBitmap(ViewIds.nc_banner, getBannerBitmap(beltaraNotificationObject.getBannerUrl()));
        else
            expandedView.setViewVisibility(ViewIds.nc_banner, View.GONE);


        return expandedView;
    }

    /**
     * get index of notification in multi messages list
     */
    public final int getMultiMessageIndex(Bundle extras) {
        // No index key counts as position 0.
        if (!extras.containsKey("beltara_m_m_index"))
            return 0;
        return extras.getInt("beltara_m_m_index");
    }

    /**
     * Fills title, subtitle and big icon of a multi-message view
     */
    public final void fillMultiMessageViews(RemoteViews collapsedView, BeltaraNotificationObject beltaraNotificationObject, Bitmap iconBitmap) {
        String title = beltaraNotificationObject.getTitle();
        String subtitle = beltaraNotificationObject.getText();

        collapsedView.setTextViewText(ViewIds.message_title, title);
        setTextColorFromValue(collapsedView, ViewIds.message_title, beltaraNotificationObject.getTitleColor(), "beltara_nc_title_color");

        collapsedView.setTextViewText(ViewIds.message_subtitle, subtitle);
        setTextColorFromValue(collapsedView, ViewIds.message_subtitle, beltaraNotificationObject.getTextColor(), "beltara_nc_text_color");

        // Null shows the placeholder drawable rather than leaving an empty image.
        if (iconBitmap == null)
            collapsedView.setImageViewResource(ViewIds.message_big_icon, DrawableIds.placeholder);
        else
            collapsedView.setImageViewBitmap(ViewIds.message_big_icon, iconBitmap);
    }

    /**
     * Build expanded multi-message view
     */
    public final RemoteViews buildMultiMessageExpandedView(Context context, BeltaraNotificationObject beltaraNotificationObject) {
        int layout;
        // Expanded multi layouts exist for types 1 and 2; all other values use layout 0.
        switch (beltaraNotificationObject.getExpandedLayoutType()) {
            default:
                layout = LayoutIds.multi_notify_expanded_0;
                break;
            case 1:
                layout = LayoutIds.multi_notify_expanded_1;
                break;
            case 2:
                layout = LayoutIds.multi_notify_expanded_2;
                break;
        }

        // The package comes from the context passed in here, not from the packageName field.
        return new RemoteViews(context.getPackageName(), layout);
    }

    /**
     * returns or loads and caches the notification banner
     */
    public final Bitmap getBannerBitmap(String imageUrl) {
        // Returns null without a context; otherwise the first successful load is kept and returned
        // from then on.
        if (context != null) {
            if (bannerBitmap != null)
                return bannerBitmap;
            else {
                bannerBitmap = loadImage(imageUrl, ImageConstants.BANNER);
                return bannerBitmap;
            }
        }
        return null;
    }

    public final void applyMediaStyle(BeltaraNotificationObject beltaraNotificationObject, Bundle bundle, NotificationCompat.Builder nvBuilder) {
        // Read before the context check, with 0 when the bundle has no index.
        int index = getMultiMessageIndex(bundle);
        if (context != null) {
            // Same wraparound as the custom view style: index 2 of 3 gives previous 1 and next 0.
            PendingIntent previousMessagePendingIntent = getMultiMessageIntent(context, bundle, (index - 1 + multiMessageCount) % multiMessageCount, 1);
            PendingIntent nextMessagePendingIntent = getMultiMessageIntent(context, bundle, ((index + 1) % multiMessageCount), 2);

            nvBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            nvBuilder.addAction(DrawableIds.beltara_multimessage_arrow_previous, context.getString(StringIds.beltara_nc_media_previous), previousMessagePendingIntent);
            nvBuilder.addAction(DrawableIds.beltara_multimessage_arrow_next, context.getString(StringIds.beltara_nc_media_next), nextMessagePendingIntent);
            // Actions 0 and 1 are the previous and next buttons added just above, shown in the
            // compact view. applyStyle only reaches this method when Notifier reports a
            // MediaSessionCompat, whose token is used here.
            nvBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(0, 1)
                    .setMediaSession(BeltaraHoood.getMediaSessionCompat().getSessionToken()));
            // The banner becomes the large icon, since a media-style notification has no custom
            // big view.
            nvBuilder.setLargeIcon(getBannerBitmap(beltaraNotificationObject.getBannerUrl()));
            nvBuilder.setOnlyAlertOnce(true);

            nvBuilder.setSound(getSoundUri(beltaraNotificationObject));
            nvBuilder.setVibrate(getVibratePattern(beltaraNotificationObject));
        }
    }

    public final int getColorValue(String colorValue, String colorResourceName) {

        int color;
        // A value without a leading # selects the named color resource; a value with # goes to
        // Color.parseColor, so "#FF0000" gives 0xFFFF0000, and a malformed hex string makes
        // parseColor throw IllegalArgumentException.
        if (colorValue.equals("") || colorValue.length() == 0 || !colorValue.startsWith("#")) {
            int id = resources.getIdentifier(colorResourceName, "color", packageName);

            if (id != 0) {
                color = resources.getColor(id);
            } else {
                // No resource and no hex value yield 0.
                color = 0;
            }
        } else {
            color = Color.parseColor(colorValue);
        }

        return color;
    }

    public static boolean canShowNotifications(Context context) {
        if (context == null) {
            Logger.warn(LOG_TAG, "canShowNotifications() called, but context is null!");
            return false;
        }
        // Only the normal channel is checked, not the silent one, and the app-level notification
        // switch must also be on.
        return isChannelEnabled(context, Notifier.getPackageName(context) + ".beltara.notification.channel.id") && areNotificationsEnabled(context);
    }

    public final RemoteViews buildCollapsedView(BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(LOG_TAG, "buildCollapsedView()");

        RemoteViews collapsedView = buildSingleCollapsedLayout(beltaraNotificationObject);

        // Same hide-when-empty rules as the expanded view, without the banner.
        if (beltaraNotificationObject.getIconUrl().length() > 0)
            collapsedView.setImageViewBitmap(ViewIds.nc_icon, getIconBitmap(beltaraNotificationObject.getIconUrl()));
        else {
            collapsedView.setViewVisibility(ViewIds.nc_icon, View.GONE);
        }

        if (beltaraNotificationObject.getTitle().length() > 0) {
            setTextColorFromValue(collapsedView, ViewIds.nc_title, beltaraNotificationObject.getTitleColor(), "beltara_nc_title_color");
            collapsedView.setTextViewText(ViewIds.nc_title, beltaraNotificationObject.getTitle());
        } else
            collapsedView.setViewVisibility(ViewIds.nc_title, View.GONE);

        if (beltaraNotificationObject.getText().length() > 0) {
            setTextColorFromValue(collapsedView, ViewIds.nc_text, beltaraNotificationObject.getTextColor(), "beltara_nc_text_color");
            collapsedView.setTextViewText(ViewIds.nc_text, beltaraNotificationObject.getText());
        } else
            collapsedView.setViewVisibility(ViewIds.nc_text, View.GONE);

        return collapsedView;
    }

    /**
     * Build collapsed multi-message view
     */
    public final RemoteViews buildMultiMessageCollapsedView(Context context, BeltaraNotificationObject beltaraNotificationObject) {
        // Starts from layout 0 so any type other than 1 or 2 keeps it.
        int layout = LayoutIds.multi_notify_collapsed_0;
        switch (beltaraNotificationObject.getCollapsedLayoutType()) {
            case 1:
                layout = LayoutIds.multi_notify_collapsed_1;
                break;
            case 2:
                layout = LayoutIds.multi_notify_collapsed_2;
                break;
        }

        return new RemoteViews(context.getPackageName(), layout);
    }

    /**
     * color notification in older versions (<=21)
     *
     * @param collapsedView
     * @param expandedView
     */
    public final void colorNotificationIfNeeded(RemoteViews collapsedView, RemoteViews expandedView) {

        Logger.debug(LOG_TAG, "colorNotificationIfNeed()");
        // From API 22 on nothing is changed; on 21 and below fixed colors from ColorIds are
        // written to title and text in both views.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) return;

        collapsedView.setTextColor(ViewIds.nc_title, resources.getColor(ColorIds.nc_color_title));
        collapsedView.setTextColor(ViewIds.nc_text, resources.getColor(ColorIds.nc_color_text));
        expandedView.setTextColor(ViewIds.nc_title, resources.getColor(ColorIds.nc_color_title));
        expandedView.setTextColor(ViewIds.nc_text, resources.getColor(ColorIds.nc_color_text));
    }

    public final PendingIntent getClickIntent(int notificationId, BeltaraNotificationObject beltaraNotificationObject) {
        Logger.debug(LOG_TAG, "getIntentClickAction()");
        PendingIntent result = null;
        if (context != null) {
            Intent intent = new Intent(context, BeltaraNotificationActions.class);
            intent.setAction(Notifier.getPackagePrefix(context) + ".BELTARA_NOTIFICATION_ACTION_CLICK");
            intent.putExtra("beltara_object", beltaraNotificationObject);
            // Intent equality ignores extras, so the request code is what separates one
            // notification's click intent from another's; id 0 gets a random code instead.
            result = PendingIntent.getBroadcast(context, notificationId == 0 ? new Random().nextInt() : notificationId, intent, 0);

        }
        return result;
    }

    public final PendingIntent getButtonActionIntent(int notificationId, int index, BeltaraNotificationObject beltaraNotificationObject, String singleAction, String url) {
        Logger.debug(LOG_TAG, "getPendingIntentForButtonClickAction() called with: notificationId = [" + notificationId + "], index = [" + index + "], singleAction = [" + singleAction + "], url = [" + url + "]");
        PendingIntent result = null;
        String action = "";
        if (context != null) {
            Intent intent = new Intent(context, BeltaraNotificationActions.class);

            // Position 0 is the YES button, 1 is NO, and every later button is CUSTOM.
            switch (index) {
                case 0:
                    action = ".BELTARA_NOTIFICATION_BUTTON_ACTION_YES";
                    break;
                case 1:
                    action = ".BELTARA_NOTIFICATION_BUTTON_ACTION_NO";
                    break;
                default:
                    action = ".BELTARA_NOTIFICATION_BUTTON_ACTION_CUSTOM";
                    // Custom buttons share the action, so the index keeps their intents apart.
                    intent.setData(Uri.parse("beltara-button:" + index));
                    break;
            }

            intent.setAction(Notifier.getPackagePrefix(context) + action);
            intent.putExtra(".BELTARA_NOTIFICATION_ID", notificationId);

            // Only the YES button carries the full notification object.
            if (index == 0)
                intent.putExtra("beltara_object", beltaraNotificationObject);

            intent.putExtra("actions", singleAction);
            intent.putExtra("url", url);
            // All buttons of one notification share this request code; their different actions,
            // plus the data URI for custom buttons (e.g. index 3 gives beltara-button:3), keep the
            // intents distinct.
            result = PendingIntent.getBroadcast(context, notificationId, intent, 0);

        }
        return result;
    }

    public final PendingIntent getDeleteIntent(int notificationId) {
        Logger.debug(LOG_TAG, "getIntentDeleteAction()");
        PendingIntent result = null;
        if (context != null) {
            Intent intent = new Intent(context, BeltaraNotificationActions.class);
            intent.setAction(Notifier.getPackagePrefix(context) + ".BELTARA_NOTIFICATION_ACTION_DELETE");
            // Request code is the notification id, one delete intent per notification.
            result = PendingIntent.getBroadcast(context, notificationId, intent, 0);
        }
        return result;
    }

    public final PendingIntent getMultiMessageIntent(Context context, Bundle bundle, int index, int direction) {
        PendingIntent result = null;
        // The null check is on the field while the intent and PendingIntent use the context
        // argument.
        if (this.context != null) {

            Intent intent = new Intent(Notifier.getPackagePrefix(this.context) + ".BELTARA_NOTIFICATION_ACTION_MULTI_MESSAGE")
                    .setClass(context, BeltaraNotificationActions.class);
            // Writes into the caller's bundle, so the receiver gets the whole list plus the
            // direction (1 previous, 2 next) and the target index.
            bundle.putInt("beltara_m_m_direction", direction);
            bundle.putInt("beltara_m_m_index", index);
            intent.putExtra("beltara_m_m_extras", bundle);

            // A random request code gives each tap intent its own identity, and FLAG_ONE_SHOT lets
            // it be sent only once.
            result = PendingIntent.getBroadcast(context, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT);
        }
        return result;
    }

    public final int getNotificationId(Bundle extras, BeltaraNotificationObject beltaraNotificationObject) {
        // An id stored in the bundle overrides the object's id, keeping one carousel under one id.
        if (extras.containsKey(".BELTARA_NOTIFICATION_ID"))
            return extras.getInt(".BELTARA_NOTIFICATION_ID");
        else
            return beltaraNotificationObject.getNotificationId();
    }

    /**
     * Returns null without a context; otherwise caches the first loaded icon as getBannerBitmap
     * does for banners.
     */
    public final Bitmap getIconBitmap(String imageUrl) {
        if (context != null) {
            if (iconBitmap != null)
                return iconBitmap;
            else {
                iconBitmap = loadImage(imageUrl, ImageConstants.ICON);
                return iconBitmap;
            }
        }
        return null;
    }

    public final Bitmap loadImage(String imageUrl, int imageType) {
        // Image loads for views always use the placeholder fallback.
        return loadImageOrPlaceholder(imageUrl, imageType, true);
    }

    public final Bitmap loadImageOrPlaceholder(String imageUrl, int imageType, boolean usePlaceholder) {
        Bitmap bitmap = null;
        if (context != null) {
            // An empty URL returns null even when usePlaceholder is true; only a failed load of a
            // non-empty URL is replaced by the placeholder drawable.
            if (!imageUrl.equals("")) {
                bitmap = BeltaraHoood.getBeltaraLruImageLoader().getBitmap(context, imageUrl, imageType);

                if (bitmap == null && usePlaceholder)
                    bitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.placeholder);
            }
        }
        return bitmap;
    }

    public final void setTextColorFromValue(RemoteViews remoteViews, int viewId, String colorValue, String colorResourceName) {
        // Same rule as getColorValue, but when the named resource is missing the view's color is
        // left unchanged instead of being set to 0.
        if (colorValue.equals("") || colorValue.length() == 0 || !colorValue.startsWith("#")) {
            int id = resources.getIdentifier(colorResourceName, "color", packageName);

            if (id != 0) {
                remoteViews.setTextColor(viewId, resources.getColor(id));
            }
        } else {
            remoteViews.setTextColor(viewId, Color.parseColor(colorValue));
        }
    }

    public final int getNotificationIconId() {
        // Resolves through getResourceId's fallback chain: beltara_nc_icon, then
        // ic_launcher_background, then the packaged ic_notification_small.
        return getResourceId("beltara_nc_icon", "drawable");
    }

    /**
     * Gets the resource id for a certain type and name.
     *
     * @param name Resource name.
     * @param type Resource type.
     * @return The id.
     */
    public final int getResourceId(String name, String type) {
        // Looks the name up in the app package and returns 0 when absent. For non-raw types a miss
        // is matched by prefix against known names, so "beltara_nc_icon_custom" that is absent
        // also falls back to the launcher background, then to ic_notification_small. Names
        // matching none of the prefixes keep 0.
        int result = resources.getIdentifier(name, type, packageName);
        if (result == 0 && !type.equals("raw")) {
            if (name.startsWith("beltara_multimessage_indicator")) {
                result = DrawableIds.beltara_multimessage_indicator;
            } else if (name.startsWith("beltara_multimessage_arrow_next")) {
                result = DrawableIds.beltara_multimessage_arrow_next;
            } else if (name.startsWith("beltara_multimessage_arrow_previous")) {
                result = DrawableIds.beltara_multimessage_arrow_previous;
            } else if (name.startsWith("beltara_nc_icon")) {
                result = getResourceId("ic_launcher_background", "drawable");
            } else if (name.startsWith("ic_launcher_background")) {
                result = DrawableIds.ic_notification_small;
            }
        }

        return result;
    }

    public final void cancelNotification(BeltaraNotificationObject beltaraNotificationObject, int notificationId) {
        Logger.debug(LOG_TAG, "cancel() called with: beltaraNotificationObject notificationId = [" + notificationId + "]");

        // delete push
        if (beltaraNotificationObject == null || beltaraNotificationObject.getTag().equals(""))
            return;

        // Rebuilt from the stored map plus the current notification, then saved over the stored
        // value.
        HashMap<String, String> storedAndroidNotificationMap = new HashMap<>();

        try {
            if (!PushPrefs.getStoredNotifications().equals("")) {
                JSONObject storedNotifications = new JSONObject(PushPrefs.getStoredNotifications());
                Iterator<String> keys = storedNotifications.keys();
                Logger.info(LOG_TAG, "Notification Tag: " + beltaraNotificationObject.getTag());
                while (keys.hasNext()) {
                    String notificationIdKey = keys.next();
                    String tag = String.valueOf(storedNotifications.get(notificationIdKey));

                    Logger.debug(LOG_TAG, "store id: " + notificationIdKey);
                    Logger.debug(LOG_TAG, "store tag: " + tag);

                    // A stored entry with the same tag is cancelled, dropped from the map and
                    // lowers the badge by one; entries with other tags are copied over unchanged.
                    if (beltaraNotificationObject.getTag().equals(tag)) {
                        // delete previous notification with this tag
                        notificationManager.cancel(Integer.valueOf(notificationIdKey));
                        storedAndroidNotificationMap.remove(notificationIdKey);
                        // decrement badges count
                        Notifier.setBadgeCount(context, PushPrefs.getCountNotifications() - 1);
                    } else
                        storedAndroidNotificationMap.put(notificationIdKey, tag);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // save new notification with tag
        storedAndroidNotificationMap.put(String.valueOf(notificationId), beltaraNotificationObject.getTag());

        PushPrefs.setStoredNotifications(new JSONObject(storedAndroidNotificationMap).toString());
    }

    /**
     * On O and later an empty id counts as disabled and a channel set to IMPORTANCE_NONE counts as
     * off; before O channels do not exist and the app-level switch decides.
     */
    public static boolean isChannelEnabled(Context context, @Nullable String targetChannelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!TextUtils.isEmpty(targetChannelId)) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = manager.getNotificationChannel(targetChannelId);
                if(channel == null) return true; //Assume "on" if channel can't be found
                return channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
            return false;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Reports the app-level notification switch without looking at any channel.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
