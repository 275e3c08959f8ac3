/*
 * Holds every field of one push as a Parcelable so it can ride in notification intents. Strings
 * start as "" and tracker lists as empty lists, so readers can skip null checks unless a setter
 * stored null; ints start at 0 and the vibration pattern at null. Setters and getters store and
 * return references as they are, with no copies or checks.
 */
package com.beltara.hoood.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One parsed push notification. The parser fills it through the short setters, the renderer reads
 * it through the getters, and it travels in the notification's intents.
 */
public class BeltaraNotificationObject implements Parcelable {

    /**
     * writeToParcel's string array and the constructor's indices follow this order, from 0 to 18;
     * a new string field must go in at the same position in both.
     */
    private String rawJson = "", campaignId = "", repeatUrl = "", title = "", imageUrl = "", iconUrl = "",
            body = "", actions = "", nameColor = "", titleColor = "", textColor = "", soundName = "", tag = "",
            url = "", mediaStyle = "", multiMessageIcon = "", nextArrow = "", previousArrow = "", trackingUrl = "";
    private int notificationId, soundMode, collapsedLayout, expandedLayout, renotify;
    private long[] vibrate;
    private ArrayList<String> impressionTrackers = new ArrayList<>();
    private ArrayList<String> clickTrackers = new ArrayList<>();

    public BeltaraNotificationObject() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the string array, five ints, the long
     * array, then the impression and click lists.
     */
    protected BeltaraNotificationObject(Parcel in) {
        // A string stored as null parcels as null and comes back null, so the "" defaults only
        // hold for fields that were never set.
        String[] strings = in.createStringArray();
        rawJson = strings[0];
        campaignId = strings[1];
        repeatUrl = strings[2];
        title = strings[3];
        imageUrl = strings[4];
        iconUrl = strings[5];
        body = strings[6];
        actions = strings[7];
        nameColor = strings[8];
        titleColor = strings[9];
        textColor = strings[10];
        soundName = strings[11];
        tag = strings[12];
        url = strings[13];
        mediaStyle = strings[14];
        multiMessageIcon = strings[15];
        nextArrow = strings[16];
        previousArrow = strings[17];
        trackingUrl = strings[18];
        notificationId = in.readInt();
        soundMode = in.readInt();
        collapsedLayout = in.readInt();
        expandedLayout = in.readInt();
        renotify = in.readInt();
        // A null pattern survives the round trip: writeLongArray marks it, and createLongArray
        // returns null.
        vibrate = in.createLongArray();
        // A null list likewise comes back null rather than empty.
        impressionTrackers = in.createStringArrayList();
        clickTrackers = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{rawJson, campaignId, repeatUrl, title, imageUrl, iconUrl, body, actions,
                nameColor, titleColor, textColor, soundName, tag, url, mediaStyle, multiMessageIcon, nextArrow,
                previousArrow, trackingUrl});
        dest.writeInt(notificationId);
        dest.writeInt(soundMode);
        dest.writeInt(collapsedLayout);
        dest.writeInt(expandedLayout);
        dest.writeInt(renotify);
        dest.writeLongArray(vibrate);
        dest.writeStringList(impressionTrackers);
        dest.writeStringList(clickTrackers);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * getParcelableExtra and getParcelableArrayListExtra rebuild objects through this creator.
     */
    public static final Creator<BeltaraNotificationObject> CREATOR = new Creator<BeltaraNotificationObject>() {
        @Override
        public BeltaraNotificationObject createFromParcel(Parcel in) {
            return new BeltaraNotificationObject(in);
        }

        @Override
        public BeltaraNotificationObject[] newArray(int size) {
            return new BeltaraNotificationObject[size];
        }
    };

    // Setters.

    public void setRawJson(String rawJson) { this.rawJson = rawJson; }

    public void setCampaignId(String campaignId) { this.campaignId = campaignId; }

    public void setRepeatUrl(String repeatUrl) { this.repeatUrl = repeatUrl; }

    public void setNotificationId(int notificationId) { this.notificationId = notificationId; }

    /**
     * Stores the caller's list itself, so later changes to it show through.
     */
    public void setImpressionTrackers(ArrayList<String> impressionTrackers) { this.impressionTrackers = impressionTrackers; }

    public void setTitle(String title) { this.title = title; }

    /**
     * The banner URL is kept in the field imageUrl.
     */
    public void setBannerUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    /**
     * The text is kept in the field body.
     */
    public void setText(String body) { this.body = body; }

    public void setActions(String actions) { this.actions = actions; }

    public void setSoundMode(int soundMode) { this.soundMode = soundMode; }

    public void setNameColor(String nameColor) { this.nameColor = nameColor; }

    public void setTitleColor(String titleColor) { this.titleColor = titleColor; }

    public void setTextColor(String textColor) { this.textColor = textColor; }

    public void setCollapsedLayoutType(int collapsedLayout) { this.collapsedLayout = collapsedLayout; }

    public void setExpandedLayoutType(int expandedLayout) { this.expandedLayout = expandedLayout; }

    /**
     * Stores the array itself, not a copy.
     */
    public void setVibrationPattern(long[] vibrate) { this.vibrate = vibrate; }

    public void setSoundName(String soundName) { this.soundName = soundName; }

    public void setTag(String tag) { this.tag = tag; }

    public void setRenotify(int renotify) { this.renotify = renotify; }

    public void setUrl(String url) { this.url = url; }

    public void setClickTrackers(ArrayList<String> clickTrackers) { this.clickTrackers = clickTrackers; }

    public void setMediaStyle(String mediaStyle) { this.mediaStyle = mediaStyle; }

    public void setMultiMessageIcon(String multiMessageIcon) { this.multiMessageIcon = multiMessageIcon; }

    public void setNextArrowIcon(String nextArrow) { this.nextArrow = nextArrow; }

    public void setPreviousArrowIcon(String previousArrow) { this.previousArrow = previousArrow; }

    public void setTrackingUrl(String trackingUrl) { this.trackingUrl = trackingUrl; }

    // Getters.

    public String getRawJson() { return rawJson; }

    public String getCampaignId() { return campaignId; }

    /**
     * The app's own data of the push, the "custom_data" object of its content ("n", or "o" for an
     * entry of a remote set), as JSON text; "" when it has none.
     */
    public String getCustomData() {
        // Parses rawJson on every call, and text that isn't a JSON object gives "". For example,
        // {"n":{"custom_data":{"k":1}}} returns {"k":1}.
        try {
            JSONObject raw = new JSONObject(rawJson);
            // "n" is chosen by presence, not by type: if "n" exists but isn't an object, "o" is
            // never consulted and the result is "".
            JSONObject content = raw.optJSONObject(raw.has("n") ? "n" : "o");
            JSONObject data = content != null ? content.optJSONObject("custom_data") : null;
            return data != null ? data.toString() : "";
        } catch (JSONException e) {
            return "";
        }
    }

    public String getRepeatUrl() { return repeatUrl; }

    public int getNotificationId() { return notificationId; }

    public String getTitle() { return title; }

    public String getBannerUrl() { return imageUrl; }

    public String getIconUrl() { return iconUrl; }

    public String getText() { return body; }

    public String getActions() { return actions; }

    public int getSoundMode() { return soundMode; }

    public String getNameColor() { return nameColor; }

    public String getTitleColor() { return titleColor; }

    public String getTextColor() { return textColor; }

    public int getCollapsedLayoutType() { return collapsedLayout; }

    public int getExpandedLayoutType() { return expandedLayout; }

    /**
     * Returns the stored array, so a caller's edits change this object.
     */
    public long[] getVibrationPattern() { return vibrate; }

    public String getSoundName() { return soundName; }

    public String getTag() { return tag; }

    public String getUrl() { return url; }

    /**
     * Returns the live list, which is the one onClick loops over.
     */
    public ArrayList<String> getClickTrackers() { return clickTrackers; }

    public String getMediaStyle() { return mediaStyle; }

    public String getMultiMessageIcon() { return multiMessageIcon; }

    public String getNextArrowIcon() { return nextArrow; }

    public String getPreviousArrowIcon() { return previousArrow; }

    public String getTrackingUrl() { return trackingUrl; }

    /**
     * True when the value names a drawable of the app rather than an image URL.
     */
    public boolean isResourceName(String value) {
        return !value.contains("://");
    }

    @Override
    public String toString() {
        // Shows only the id, title, tag and url, leaving out the raw JSON and the trackers.
        return "BeltaraNotificationObject{id=" + notificationId + ", title='" + title + "', tag='" + tag + "', url='" + url + "'}";
    }
}
