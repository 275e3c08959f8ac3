/*
 * Holds the six text fields of a breaking notification and carries them between components as a
 * Parcelable. writeToParcel packs the fields into one six-slot string array, and the Parcel
 * constructor, reached through CREATOR, unpacks the same slots, so the index order in both places
 * must stay identical.
 */
package com.cyratra.android.plus.notifications.push.models;

import android.os.Parcel;
import android.os.Parcelable;

public class BreakingNotificationContent implements Parcelable {

    public String title;
    public String description;
    public String imageUrl;
    public String url;
    public String buttonText;
    public String iconUrl;

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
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

    //region --PARCELABLE IMPLEMENTATION--
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slots 0 to 5 hold title, description, imageUrl, url, buttonText and iconUrl. Adding a
        // field means growing both arrays and keeping the indices matched; otherwise readers get
        // values shifted into the wrong fields.
        String[] stringArray = new String[6];
        stringArray[0] = title;
        stringArray[1] = description;
        stringArray[2] = imageUrl;
        stringArray[3] = url;
        stringArray[4] = buttonText;
        stringArray[5] = iconUrl;
        dest.writeStringArray(stringArray);
    }

    public static final Creator<BreakingNotificationContent> CREATOR = new Creator<BreakingNotificationContent>() {
        @Override
        public BreakingNotificationContent createFromParcel(Parcel source) {
            return new BreakingNotificationContent(source);
        }

        @Override
        public BreakingNotificationContent[] newArray(int size) {
            return new BreakingNotificationContent[size];
        }
    };


    /**
     * The no-argument constructor leaves every field null.
     */
    public BreakingNotificationContent() {
    }

    public BreakingNotificationContent(String title, String description, String imageUrl, String url, String buttonText, String iconUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.buttonText = buttonText;
        this.iconUrl = iconUrl;
    }

    public BreakingNotificationContent(Parcel source) {
        String[] stringArray = new String[6];
        // readStringArray fills the array it is given and expects that array's length to equal the
        // written length, which is why the size is fixed at 6 both here and in writeToParcel.
        source.readStringArray(stringArray);
        this.title = stringArray[0];
        this.description = stringArray[1];
        this.imageUrl = stringArray[2];
        this.url = stringArray[3];
        this.buttonText = stringArray[4];
        this.iconUrl = stringArray[5];
    }

    //endregion
}
