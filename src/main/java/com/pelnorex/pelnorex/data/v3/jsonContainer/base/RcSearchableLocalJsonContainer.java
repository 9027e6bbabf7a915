/*
 * Gathers matches from every result entry into one flat list. Each entry is asked for its matches
 * with the same input and language flag. A single match is added as one item, and a list of
 * matches is spread into separate items.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer.base;

import com.pelnorex.pelnorex.data.v3.base.RcSearchableLocalJson;

import java.util.ArrayList;

public class RcSearchableLocalJsonContainer<T extends RcSearchableLocalJson> extends RcJsonContainer<T> {

    /**
     * Returns null only when results is null or empty. If entries exist but none match, it returns
     * an empty list instead. Callers therefore must tell these two outcomes apart.
     */
    public Object getLocalJsonWhenContains(String input , Boolean isChi) {
        if (results != null && results.length > 0) {
            ArrayList<Object> rLocations = new ArrayList<>();
            for (RcSearchableLocalJson job : results) {
                Object result = job.getDataWhenContains(input , isChi);
                if (result != null) {
                    // a match may be a single child or a list of children
                    if (result instanceof ArrayList)
                        rLocations.addAll((ArrayList<?>) result);
                    else
                        rLocations.add(result);
                }
            }
            return rLocations;
        }
        return null;
    }
}
