/*
 * Holds a static on/off flag and a list of beacons, each stored as a three-string array.
 */
package sdk.push.api.beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the beacons the push API hands out and whether beacon scanning is switched on. Scanning
 * for them is a device feature this app does not use.
 */
public class BeaconManager {

    public static boolean enabled;
    public static final List<String[]> beacons = new ArrayList<>();

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void addBeacon(String id, String expiration, long distance) {
        synchronized (beacons) {
            // Each entry is {id, expiration, distance}, with the distance as decimal text, so 15
            // becomes "15". Duplicate ids are kept because nothing checks them. Readers should
            // lock on the list as well.
            beacons.add(new String[]{id, expiration, String.valueOf(distance)});
        }
    }
}
