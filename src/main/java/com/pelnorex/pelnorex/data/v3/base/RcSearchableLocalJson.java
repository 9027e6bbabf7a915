/*
 * Adds case-insensitive, trimmed substring search over the inherited entries, skipping entries
 * whose value is null or empty.
 */
package com.pelnorex.pelnorex.data.v3.base;

import java.util.ArrayList;

public class RcSearchableLocalJson<T extends RcLocalJsonChild> extends RcLocalJson<T> {

    /**
     * Returns the matching entries as an untyped list, or null instead of an empty list when
     * nothing matches.
     */
    public Object getDataWhenContains(String searchText, Boolean backward) {
        ArrayList<RcLocalJsonChild> objects = getValuesByContains(searchText, backward);
        if ((objects != null) && (objects.size() > 0)) {
            return objects;
        }
        return null;
    }


    private ArrayList<RcLocalJsonChild> getValuesByContains(String searchText, boolean backward) {
        ArrayList<RcLocalJsonChild> matchingValues = new ArrayList<>();

        for (RcLocalJsonChild value : values) {
            if ((value.value != null) && (!value.value.isEmpty())) {
                // In backward mode, when the search text is longer than the entry value, the test
                // flips: the value must appear inside the text, so "central district" matches an
                // entry "Central". Otherwise the entry must contain the text.
                if (backward && (searchText.length() > (value.value).length())) {
                    if ((searchText.toLowerCase().trim()).contains(value.value.toLowerCase().trim())) {
                        matchingValues.add(value);
                    }
                } else {
                    if ((value.value.toLowerCase().trim()).contains(searchText.toLowerCase().trim())) {
                        matchingValues.add(value);
                    }
                }
            }
        }
        return matchingValues;
    }
}
