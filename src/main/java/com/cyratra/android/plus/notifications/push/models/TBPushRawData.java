/*
 * Carries a push payload's title, description, image URL, link and free-form key/value extras, and
 * serializes them field by field through Parcel so they can travel in intents or bundles. The read
 * order in the Parcel constructor mirrors writeToParcel exactly, with the map last, so the two
 * must change together.
 */
package com.cyratra.android.plus.notifications.push.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class TBPushRawData implements Parcelable {

    /**
     * These defaults, empty strings and an empty map, apply only with the no-argument constructor;
     * the other constructors overwrite them with whatever they receive, including null.
     */
    public String title = "";
    public String description = "";
    public String imageUrl = "";
    public String url = "";
    public Map<String, String> customData = new HashMap<>();

    public Map<String, String> getCustomData() {
        return customData;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String toString() {
        // Used for logging output; it calls customData.toString() directly, so customData must be
        // non-null when this runs.
        return "TBPushRawData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", url='" + url + '\'' +
                ", customData=" + customData.toString() +
                '}';
    }

    //region --PARCELABLE IMPLEMENTATION--
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(url);
        dest.writeMap(customData);
    }

    public static final Creator<TBPushRawData> CREATOR = new Creator<TBPushRawData>() {
        @Override
        public TBPushRawData createFromParcel(Parcel source) {
            return new TBPushRawData(source);
        }

        @Override
        public TBPushRawData[] newArray(int size) {
            return new TBPushRawData[size];
        }
    };


    public TBPushRawData() {
    }

    public TBPushRawData(String title, String description, String imageUrl, String url, Map<String, String> customData) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.customData = customData;
    }

    public TBPushRawData(Parcel source) {
        // Reads must follow the write order: title, description, imageUrl, url, then the map. A
        // string written as null reads back as null, not as the empty default.
        this.title = source.readString();
        this.description = source.readString();
        this.imageUrl = source.readString();
        this.url = source.readString();
        // readMap adds entries into the map it is given rather than returning one, so a fresh
        // HashMap is needed first. The String class loader is what it uses to resolve any class it
        // must instantiate.
        this.customData = new HashMap<>();
        source.readMap(this.customData, String.class.getClassLoader());
    }

    //endregion
}
