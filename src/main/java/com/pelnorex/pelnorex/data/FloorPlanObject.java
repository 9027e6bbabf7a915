/*
 * Serializable record for one floor plan: location and plan ids, display text and URL.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class FloorPlanObject implements Serializable {
    public String locationId;
    public String floorPlanId;
    public String floorPlanDisplayText;
    public String url;
}
