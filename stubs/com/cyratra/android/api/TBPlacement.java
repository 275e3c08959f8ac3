package com.cyratra.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for the Taboola API's placement: a named list of recommended items (see TaboolaApi).
 */
public class TBPlacement implements Parcelable {

    private final String name;
    private final ArrayList<TBItem> items;

    public TBPlacement(String name, ArrayList<TBItem> items) {
        this.name = name;
        this.items = items;
    }

    protected TBPlacement(Parcel in) {
        name = in.readString();
        items = in.createTypedArrayList(TBItem.CREATOR);
    }

    public String getName() {
        return name;
    }

    public ArrayList<TBItem> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TBPlacement> CREATOR = new Creator<TBPlacement>() {
        @Override
        public TBPlacement createFromParcel(Parcel in) {
            return new TBPlacement(in);
        }

        @Override
        public TBPlacement[] newArray(int size) {
            return new TBPlacement[size];
        }
    };
}
