/*
 * Extends the PostV3Object container with a facet-groups field and exposes the flattened facets
 * through one accessor.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;
import com.pelnorex.pelnorex.data.v3.postV3.FacetGroupsObject;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;

import java.io.Serializable;
import java.util.ArrayList;

public class PostV3JsonContainer extends RcJsonContainer<PostV3Object> implements Serializable{
    public FacetGroupsObject facets;

    /**
     * Returns null when no facet groups were parsed. Otherwise it returns whatever facets.getAll()
     * yields, unchanged.
     */
    public ArrayList<FacetObject> getFacets(boolean isIncludeAll){
        if(this.facets == null) return null;

        return this.facets.getAll();
    }
}
