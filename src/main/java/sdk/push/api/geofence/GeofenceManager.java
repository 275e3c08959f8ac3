/*
 * Keeps geofences in a static map keyed by id and reports transitions for known ids to ApiClient.
 * init stores the context; add and remove change the map under the class lock; onTransition only
 * reads it.
 */
package sdk.push.api.geofence;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import beltara.hoood.api.ApiClient;

/**
 * Keeps the geofences a push adds or removes. Watching the location is a device feature: a
 * location source reports a transition through {@link #onTransition}, which tells the push API.
 */
public class GeofenceManager {

    public static final int TRANSITION_ENTER = 1;
    public static final int TRANSITION_EXIT = 2;

    public static Context context;
    /**
     * LinkedHashMap keeps the order in which ids were first added. Adding an existing id replaces
     * its geofence but keeps its place in that order.
     */
    public static final Map<String, Geofence> geofences = new LinkedHashMap<>();

    public static class Geofence {
        public final String id;
        public final double latitude, longitude;
        public final float radius;
        public final long expiration;
        public final List<String> triggers;

        Geofence(String id, double latitude, double longitude, float radius, long expiration, List<String> triggers) {
            this.id = id;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expiration = expiration;
            this.triggers = triggers;
        }
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void addGeofence(String id, double lat, double lng, float radius, long expiration) {
        // Passes an empty trigger list, so geofences added this way never have null triggers.
        addGeofenceWithTriggers(id, lat, lng, radius, expiration, new ArrayList<String>());
    }

    public static synchronized void addGeofenceWithTriggers(String id, double lat, double lng, float radius, long expiration, ArrayList<String> triggers) {
        geofences.put(id, new Geofence(id, lat, lng, radius, expiration, triggers));
    }

    public static synchronized void removeGeofences(ArrayList<String> ids) {
        // Ids that are not in the map are ignored.
        for (String id : ids) {
            geofences.remove(id);
        }
    }

    public static void onTransition(int transition, String id) {
        // Transitions for ids that were never added, or were removed, are dropped, so the API
        // hears only of geofences held here. The transition is 1 for enter and 2 for exit.
        if (geofences.containsKey(id)) {
            ApiClient.geofenceTransition(transition, id);
        }
    }
}
