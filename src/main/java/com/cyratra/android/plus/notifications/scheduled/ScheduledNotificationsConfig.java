/*
 * Mirrors the JSON layout with nested static classes. List and object fields start non-null, so a
 * section left out of the JSON gives empty or default values rather than null. EngagementGroups is
 * not one of the config's fields: it combines a group list with an ignored-notification count and
 * picks the group that applies.
 */
package com.cyratra.android.plus.notifications.scheduled;

import com.cyratra.android.plus.core.kill_switch.FrequentCrashBlockConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The scheduled-notification config (read with Gson from the app's assets/plus/scheduled_notifications.json).
 */
public class ScheduledNotificationsConfig {

    private boolean isEnabled;
    private long refreshIntervalMs;
    private List<String> categories = new ArrayList<>();
    private FrequentCrashBlockConfig frequentCrashBlock = new FrequentCrashBlockConfig();
    private SmartNotificationFrequency smartNotificationFrequency = new SmartNotificationFrequency();

    public boolean isEnabled() {
        return isEnabled;
    }

    public long getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public List<String> getCategories() {
        return categories;
    }

    public FrequentCrashBlockConfig getFrequentCrashBlock() {
        return frequentCrashBlock;
    }

    public SmartNotificationFrequency getSmartNotificationFrequency() {
        return smartNotificationFrequency;
    }

    /**
     * Users move between engagement groups by how many notifications they let pass without an
     * interaction; each group sets how often they may get one.
     */
    public static class SmartNotificationFrequency {

        private List<EngagementGroup> engagementGroups = new ArrayList<>();

        public List<EngagementGroup> getEngagementGroups() {
            return engagementGroups;
        }

        public static class EngagementGroup {
            /**
             * This default name is what the fallback group from getCurrentGroup carries when no
             * configured group matches.
             */
            private String name = "default";
            /** The group applies once this many notifications were shown with no interaction. */
            private int minIgnoredNotifications;
            /** Least time between two shown notifications in ms; -1 is unset, 0 blocks them. */
            private long frequency = -1;
            /** A dismiss within this time after a refresh is taken as part of the refresh. */
            private long imageRefreshTimeMs;

            public String getName() {
                return name;
            }

            public long getFrequency() {
                return frequency;
            }

            public long getImageRefreshTimeMs() {
                return imageRefreshTimeMs;
            }
        }

        /**
         * Built by the caller from a parsed group list and a count it tracks itself; it is not
         * part of the JSON.
         */
        public static class EngagementGroups {

            /**
             * Kept as passed, not copied; list order matters only when thresholds tie.
             */
            private final List<EngagementGroup> groups;
            private final int ignoredNotifications;

            public EngagementGroups(List<EngagementGroup> groups, int ignoredNotifications) {
                this.groups = groups;
                this.ignoredNotifications = ignoredNotifications;
            }

            /** The group with the highest threshold the ignored count has reached. */
            public EngagementGroup getCurrentGroup() {
                // Fallback for an empty list, or when every threshold is above the count: a new
                // group named "default" with frequency -1 and threshold 0.
                EngagementGroup current = new EngagementGroup();
                // Starting at -1 lets a group with threshold 0 win the first comparison. The
                // strict > keeps the first of several groups that share a threshold.
                int threshold = -1;
                for (EngagementGroup group : groups) {
                    // Example: thresholds 0, 3 and 10 with 5 ignored; 0 is taken, then 3 replaces
                    // it, and 10 is skipped because 10 > 5, so the 3 group applies.
                    if (group.minIgnoredNotifications <= ignoredNotifications && group.minIgnoredNotifications > threshold) {
                        current = group;
                        threshold = group.minIgnoredNotifications;
                    }
                }
                return current;
            }
        }
    }
}
