/*
 * Facet with a count and an optional location, which supplies both the display text and the
 * coordinate check.
 */
package com.pelnorex.pelnorex.data.v3.postV3;

import com.pelnorex.pelnorex.data.v3.LocationObject;

public class FacetObject {

    public String referenceId;
    public String description;
    public Integer count;
    public LocationObject data;

    /**
     * Delegates to the location's own display text and returns null when there is no location.
     */
    public String getFacetsDisplayText(boolean isChi) {
        if (this.data != null) {
            String text = this.data.getFacetsDisplayText(isChi);
            return text;
        }
        return null;
    }

    /**
     * True only when the location, its point, and both latitude and longitude are all non-null.
     */
    public boolean hasValidGeoInfo() {
        if (this.data != null && this.data.geographyPoint != null && this.data.geographyPoint.latitude != null && this.data.geographyPoint.longitude != null)
            return true;
        else
            return false;
    }

}
