package com.cyratra.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Taboola API's recommended item (title, click url, thumbnail url, branding).
 */
public class TBItem implements Parcelable {

    private final String title;
    private final String url;
    private final String thumbnailUrl;
    private final String branding;

    public TBItem(String title, String url, String thumbnailUrl, String branding) {
        this.title = title;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.branding = branding;
    }

    protected TBItem(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBranding() {
        return branding;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        dest.writeString(branding);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TBItem> CREATOR = new Creator<TBItem>() {
        @Override
        public TBItem createFromParcel(Parcel in) {
            return new TBItem(in);
        }

        @Override
        public TBItem[] newArray(int size) {
            return new TBItem[size];
        }
    };
}
