/*
 * Wraps the post sub-map of a beacon's recommendation and exposes its recommendation strings.
 */
package com.pelnorex.pelnorex.data.beacon;

import android.util.Log;

import java.util.HashMap;
import java.util.List;

public class BeaconRecommendation {
    private static final String POST = "post";

    private BeaconPost post;

    /**
     * When the post entry is absent or is not a HashMap, a log line is written and post stays
     * null, which makes getRecommends return null.
     */
    public BeaconRecommendation(HashMap data) {
        if (data.get(POST) instanceof HashMap) {
            HashMap recommendation = (HashMap) data.get(POST);
            if (recommendation != null) {
                this.post = new BeaconPost(recommendation);
            } else {
                Log.d("runtime", "Error!! BeaconRecommendation constructor data is null");
            }
        } else {
            Log.d("runtime", "Error!! BeaconRecommendation constructor data wrong type");
        }
    }

    public BeaconPost getPost() {
        return post;
    }

    public void setPost(BeaconPost post) {
        this.post = post;
    }

    /**
     * A null result passes up through Beacon.getRecommends, and BeaconLocation.getRecommends then
     * skips that beacon.
     */
    public List<String> getRecommends() {
        BeaconPost post = getPost();
        return post != null ? post.getRecommends() : null;
    }
}
