/*
 * Map marker with coordinates, display text, record count, tag, image and a primary flag.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class MapPointsObject implements Serializable {
    public String displayText;
    public int records;
    public String tag;
    public double latitude;
    public double longitude;
    public boolean isPrimary;
    public String locationId;
    public String image;
}
