/*
 * Holds the list of recommendation strings read from the recommends entry of a post map.
 */
package com.pelnorex.pelnorex.data.beacon;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeaconPost {
    private static final String RECOMMENDS = "recommends";

    private List<String> recommends;

    /**
     * Only String elements of the recommends list are kept, so ["a", 3, "b"] yields ["a", "b"]. A
     * missing, non-ArrayList or empty value is logged and leaves an empty list, so recommends is
     * never null after construction. A null argument throws NullPointerException.
     */
    BeaconPost(HashMap recommendations) {
        List<String> list = new ArrayList<>();
        if (recommendations.get(RECOMMENDS) instanceof ArrayList) {
            ArrayList<Object> data = (ArrayList) recommendations.get(RECOMMENDS);
            if (data != null && data.size() > 0) {
                for (Object tmp : data) {
                    if (tmp instanceof String) {
                        list.add((String) tmp);
                    }
                }
            } else {
                Log.d("runtime", "Error!! BeaconPost constructor data is null/empty");
            }
        } else {
            Log.d("runtime", "Error!! BeaconPost constructor data wrong type");
        }
        this.recommends = list;
    }

    public List<String> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<String> recommends) {
        this.recommends = recommends;
    }
}
