/*
 * Holds the push notification feature settings as parsed from JSON by Gson, with each field bound
 * to its JSON key through @SerializedName. It also implements Parcelable so the settings can be
 * passed between Android components. The nested types describe the notification layout:
 * PushNotificationsLayout holds an app name label and a LayoutSpecificConfigs, which in turn holds
 * the collapsed and expanded breaking label ids. Each getRequiredFields lists the JSON keys, not
 * the Java field names, that its level of the config is expected to contain. Every Parcelable type
 * writes its fields in one fixed order and reads them back in that same order, so the writer and
 * the Parcel constructor must change together.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import plus.sdk.core.features.common.FeatureConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushNotificationsConfig extends FeatureConfig implements Parcelable {
    /**
     * The flags default to false, so a JSON document that omits one of these keys leaves that
     * behaviour off.
     */
    @SerializedName("isPushNotificationsFeatureEnabled") public boolean isPushNotificationsFeatureEnabled = false;
    @SerializedName("isManualRenderingEnabled") public boolean isManualRenderingEnabled = false;
    @SerializedName("isManualReportingEnabled") public boolean isManualReportingEnabled = false;
    @SerializedName("isManualClickHandlingEnabled") public boolean isManualClickHandlingEnabled = false;
    /**
     * Keyed by application package name, as used by getApiKey. It starts as an empty map so that
     * lookups and the Parcel constructor's readMap have a map to work on.
     */
    @SerializedName("pushNotificationsApiKey") public Map<String, String> apiKeys = new HashMap<>();
    @SerializedName("pushNotificationsLayout") public PushNotificationsLayout layout;

    public static ArrayList<String> getRequiredFields() {
        // Builds a new mutable list on each call, so a caller can change it without affecting
        // later calls. The key pushNotificationsApiKey here corresponds to the apiKeys field.
        return new ArrayList<>(Arrays.asList("isPushNotificationsFeatureEnabled",
                "pushNotificationsApiKey",
                "pushNotificationsLayout"));
    }

    @NonNull
    public PushNotificationsLayout getLayout() {
        return layout;
    }

    public boolean isManualClickHandlingEnabled() {
        return isManualClickHandlingEnabled;
    }

    public boolean isManualRenderingEnabled() {
        return isManualRenderingEnabled;
    }

    public boolean isManualReportingEnabled() {
        return isManualReportingEnabled;
    }

    public boolean isPushNotificationsFeatureEnabled() {
        return isPushNotificationsFeatureEnabled;
    }

    public static class PushNotificationsLayout implements Parcelable {
        @SerializedName("applicationNameLabel") public String applicationNameLabel;
        /**
         * Defaults to an empty LayoutSpecificConfigs when the JSON omits this key. The Parcel
         * constructor replaces it with whatever was written, which may be null.
         */
        @SerializedName("layoutSpecificProperties")
        public LayoutSpecificConfigs layoutSpecificProperties = new LayoutSpecificConfigs();

        public static ArrayList<String> getRequiredFields() {
            // Only layoutSpecificProperties is listed here, so applicationNameLabel may be absent.
            return new ArrayList<>(Collections.singletonList("layoutSpecificProperties"));
        }

        public String getApplicationNameLabel() {
            return applicationNameLabel;
        }

        public LayoutSpecificConfigs getLayoutSpecificProperties() {
            return layoutSpecificProperties;
        }

        public PushNotificationsLayout() {
        }

        public PushNotificationsLayout(Parcel in) {
            this.applicationNameLabel = in.readString();
            // This read must follow the read of applicationNameLabel, mirroring writeToParcel. The
            // nested type's class loader lets the Parcel rebuild it through that type's CREATOR.
            this.layoutSpecificProperties = in.readParcelable(LayoutSpecificConfigs.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.applicationNameLabel);
            dest.writeParcelable(this.layoutSpecificProperties, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PushNotificationsLayout> CREATOR = new Creator<PushNotificationsLayout>() {
            @Override
            public PushNotificationsLayout createFromParcel(Parcel source) {
                return new PushNotificationsLayout(source);
            }

            @Override
            public PushNotificationsLayout[] newArray(int size) {
                return new PushNotificationsLayout[size];
            }
        };
    }

    public static class LayoutSpecificConfigs implements Parcelable {
        @SerializedName("layout_collapsed_breaking")
        public CollapsedBreaking collapsedBreaking = new CollapsedBreaking();
        @SerializedName("layout_expanded_breaking")
        public ExpandedBreaking expandedBreaking = new ExpandedBreaking();

        public static ArrayList<String> getRequiredFields() {
            // Both listed keys also have non-null defaults in the field initializers above, which
            // apply when Gson builds this object.
            return new ArrayList<>(Arrays.asList("layout_collapsed_breaking",
                    "layout_expanded_breaking"));
        }

        public CollapsedBreaking getCollapsedBreaking() {
            return collapsedBreaking;
        }

        public ExpandedBreaking getExpandedBreaking() {
            return expandedBreaking;
        }

        public LayoutSpecificConfigs() {
        }

        public LayoutSpecificConfigs(Parcel in) {
            this.collapsedBreaking = in.readParcelable(CollapsedBreaking.class.getClassLoader());
            this.expandedBreaking = in.readParcelable(ExpandedBreaking.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.collapsedBreaking, flags);
            dest.writeParcelable(this.expandedBreaking, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LayoutSpecificConfigs> CREATOR = new Creator<LayoutSpecificConfigs>() {
            @Override
            public LayoutSpecificConfigs createFromParcel(Parcel source) {
                return new LayoutSpecificConfigs(source);
            }

            @Override
            public LayoutSpecificConfigs[] newArray(int size) {
                return new LayoutSpecificConfigs[size];
            }
        };

        public static class CollapsedBreaking implements Parcelable {
            /**
             * Both breaking types use the key breakingLabelStringId, each inside its own JSON
             * object, and keep the label's string id as text.
             */
            @SerializedName("breakingLabelStringId") public String labelStringId;

            public String getLabelStringId() {
                return labelStringId;
            }

            public CollapsedBreaking() {
            }

            public CollapsedBreaking(Parcel in) {
                this.labelStringId = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.labelStringId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<CollapsedBreaking> CREATOR = new Creator<CollapsedBreaking>() {
                @Override
                public CollapsedBreaking createFromParcel(Parcel source) {
                    return new CollapsedBreaking(source);
                }

                @Override
                public CollapsedBreaking[] newArray(int size) {
                    return new CollapsedBreaking[size];
                }
            };
        }

        public static class ExpandedBreaking implements Parcelable {
            @SerializedName("breakingLabelStringId") public String labelStringId;

            public String getLabelStringId() {
                return labelStringId;
            }

            public ExpandedBreaking() {
            }

            public ExpandedBreaking(Parcel in) {
                this.labelStringId = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.labelStringId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ExpandedBreaking> CREATOR = new Creator<ExpandedBreaking>() {
                @Override
                public ExpandedBreaking createFromParcel(Parcel source) {
                    return new ExpandedBreaking(source);
                }

                @Override
                public ExpandedBreaking[] newArray(int size) {
                    return new ExpandedBreaking[size];
                }
            };
        }
    }

    public PushNotificationsConfig() {
    }

    // Public
    @Nullable
    public String getApiKey(Context context) {
        // An empty map returns null here. Map.get also returns null when the map has entries but
        // none keyed by this app's package name.
        if (apiKeys.isEmpty()) {
            return null;
        }

        return apiKeys.get(context.getPackageName());
    }

    // Parcelable
    public PushNotificationsConfig(Parcel in) {
        // Each boolean travels as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true. The four flags are read in the same order writeToParcel writes them.
        this.isPushNotificationsFeatureEnabled = in.readByte() != 0;
        this.isManualRenderingEnabled = in.readByte() != 0;
        this.isManualReportingEnabled = in.readByte() != 0;
        this.isManualClickHandlingEnabled = in.readByte() != 0;
        // This fills the map created by the field initializer, which Java runs before the
        // constructor body.
        in.readMap(this.apiKeys, String.class.getClassLoader());
        this.layout = in.readParcelable(PushNotificationsLayout.class.getClassLoader());
    }

    public static final Creator<PushNotificationsConfig> CREATOR = new Creator<PushNotificationsConfig>() {
        @Override
        public PushNotificationsConfig createFromParcel(Parcel source) {
            return new PushNotificationsConfig(source);
        }

        @Override
        public PushNotificationsConfig[] newArray(int size) {
            return new PushNotificationsConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means these objects carry no file descriptors in their parcelled form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, four flags, then the api key map, then the layout, is the order the
        // Parcel constructor reads against.
        dest.writeByte(this.isPushNotificationsFeatureEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isManualRenderingEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isManualReportingEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isManualClickHandlingEnabled ? (byte) 1 : (byte) 0);
        dest.writeMap(this.apiKeys);
        // A null layout is written as a null marker and reads back as null.
        dest.writeParcelable(this.layout, flags);
    }
}
