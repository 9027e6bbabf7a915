/*
 * Turns a Firebase DataSnapshot into location objects, each holding two display name paths and the
 * beacons listed under it. convertDataSnapshotToBeaconLocationList reads the snapshot as a map of
 * location id to location data and builds one BeaconLocation per entry. Each constructor in turn
 * builds a Beacon for every nested map, keyed by its major. containsMajor and getRecommends then
 * search or flatten that beacon list, so a detected major can be matched to a location and its
 * recommendations gathered.
 */
package com.pelnorex.pelnorex.data.beacon;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BeaconLocation {
    private static final String FULL_NAME_PATH = "fullNamePath";
    private static final String FULL_NAME_PATH_EN = "fullNamePathEn";

    private String locationId;
    private String fullNamePath;
    private String fullNamePathEn;
    private List<Beacon> beaconList;


    /**
     * Any string key whose value is a map, and which is not a name-path key with a string value,
     * is treated as a beacon and its key is used as the major. For example, {fullNamePath: "A",
     * "12": {...}} yields one beacon with major "12". Entries with other value types, such as
     * numbers, are dropped without a log line.
     */
    public BeaconLocation(HashMap data, String id) {
        this.locationId = id;
        final Iterator<Map.Entry<?, ?>> iterator = data.entrySet().iterator();
        List<Beacon> list = new ArrayList<>();
        while (iterator.hasNext()) {
            final Object tmp = iterator.next();
            if (tmp instanceof Map.Entry<?, ?>) {
                final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) tmp;
                final Object key = entry.getKey();
                final Object value = entry.getValue();
                if (key instanceof String) {
                    if (((String) key).equals(FULL_NAME_PATH)
                            && value instanceof String) {
                        fullNamePath = (String) value;
                    } else if (((String) key).equals(FULL_NAME_PATH_EN)
                            && value instanceof String) {
                        fullNamePathEn = (String) value;
                    } else if (value instanceof HashMap) {
                        list.add(new Beacon((HashMap) value, (String) key));
                    }
                } else {
                    Log.d("runtime", "Error!! BeaconLocation constructor data null/wrong type");
                }
            } else {
                Log.d("runtime", "Error!! BeaconLocation constructor data wrong type");
            }
        }
        // The list is assigned even when it is empty, so beaconList is non-null after construction
        // unless setBeaconList replaces it.
        this.beaconList = list;
    }

    public static List<BeaconLocation> convertDataSnapshotToBeaconLocationList(DataSnapshot data) {
        List<BeaconLocation> beaconLocationList = new ArrayList<>();
        // getValue returns null when the node holds no data, which gives an empty list; a non-map
        // value makes this cast throw ClassCastException.
        final HashMap map = (HashMap) data.getValue();
        if (map == null) {
            return beaconLocationList;
        }
        final Iterator<Map.Entry<?, ?>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Object tmp = iterator.next();
            if (tmp instanceof Map.Entry<?, ?>) {
                final Map.Entry<?, ?> element = (Map.Entry<?, ?>) tmp;
                final Object key = element.getKey();
                final Object value = element.getValue();
                if (key instanceof String && value instanceof HashMap) {
                    // The result follows HashMap iteration order, which is unspecified, so callers
                    // should not rely on the order of locations.
                    beaconLocationList.add(new BeaconLocation((HashMap) value, (String) key));
                } else {
                    Log.d("test-runtime",
                            "FirebaseBeaconModel convertDataSnapshotToBeaconLocationList ! key instanceof String && value instanceof HashMap");
                }
            } else {
                Log.d("test-runtime",
                        "FirebaseBeaconModel convertDataSnapshotToBeaconLocationList ! tmp instanceof Map.Entry");
            }
        }
        return beaconLocationList;
    }

    /**
     * Uses equals for the comparison, so a null argument never matches and the method returns
     * false.
     */
    public boolean containsMajor(String major) {
        if (beaconList != null && !beaconList.isEmpty()) {
            for (Beacon beacon : beaconList) {
                if (beacon.getMajor() != null && beacon.getMajor().equals(major)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Concatenates the recommendation lists of all beacons in list order and keeps duplicates.
     * Returns an empty list rather than null when no beacon has any recommendations.
     */
    public List<String> getRecommends() {
        List<String> recommends = new ArrayList<>();
        if (beaconList != null && !beaconList.isEmpty()) {
            for (Beacon beacon : beaconList) {
                if (beacon.getRecommends() != null && !beacon.getRecommends().isEmpty()) {
                    recommends.addAll(beacon.getRecommends());
                }
            }
        }
        return recommends;
    }


    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getFullNamePath() {
        return fullNamePath;
    }

    public void setFullNamePath(String fullNamePath) {
        this.fullNamePath = fullNamePath;
    }

    public String getFullNamePathEn() {
        return fullNamePathEn;
    }

    public void setFullNamePathEn(String fullNamePathEn) {
        this.fullNamePathEn = fullNamePathEn;
    }

    public List<Beacon> getBeaconList() {
        return beaconList;
    }

    public void setBeaconList(List<Beacon> beaconList) {
        this.beaconList = beaconList;
    }

}
