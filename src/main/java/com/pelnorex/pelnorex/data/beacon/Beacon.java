/*
 * Builds one beacon entry from an untyped map, keeping a recommendation sub-map and a
 * latest-update timestamp, while the caller supplies the major value. getRecommends follows the
 * chain Beacon to BeaconRecommendation to BeaconPost and returns that post's list of strings, or
 * null when any link in the chain is missing.
 */
package com.pelnorex.pelnorex.data.beacon;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Beacon {
    private static final String RECOMMENDATION = "recommendation";
    private static final String LATEST_UPDATE = "latestUpdate";

    private String major;
    private Long latestUpdate;
    private BeaconRecommendation recommendation;

    /**
     * The major is passed in separately because BeaconLocation uses the map key under which this
     * entry's data sits. String keys other than the two constants, and known keys whose value has
     * the wrong type, are skipped without a log line; a non-string key is logged and skipped.
     */
    public Beacon(HashMap data, String major) {
        this.major = major;
        for (Object tmp : data.entrySet()) {
            if (tmp instanceof Map.Entry<?, ?>) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) tmp;
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key instanceof String) {
                    if (((String) key).equals(RECOMMENDATION)
                            && value instanceof HashMap) {
                        recommendation = new BeaconRecommendation(
                                (HashMap) value);
                    } else if (((String) key).equals(LATEST_UPDATE)
                            && value instanceof Long) {
                        latestUpdate = (Long) value;
                    }
                } else {
                    Log.d("runtime", "Error!! Beacon constructor data is null/wrong type");
                }
            } else {
                Log.d("runtime", "Error!! Beacon constructor data wrong type");
            }
        }
    }

    public Long getLatestUpdate() {
        return latestUpdate;
    }

    public void setLatestUpdate(Long latestUpdate) {
        this.latestUpdate = latestUpdate;
    }

    public BeaconRecommendation getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(BeaconRecommendation recommendation) {
        this.recommendation = recommendation;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    /**
     * Returns null, not an empty list, when either the recommendation or its post was not parsed,
     * so callers must null-check.
     */
    public List<String> getRecommends() {
        BeaconRecommendation recommendation = getRecommendation();
        return recommendation != null ? recommendation.getRecommends() : null;
    }


}
