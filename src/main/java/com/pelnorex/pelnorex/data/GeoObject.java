/*
 * Nullable coordinate pair; hasPosition is false if either value is null or exactly 0.0, and it
 * ignores isEmpty.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class GeoObject implements Serializable {
    public Double latitude;
    public Double longitude;
    public boolean isEmpty;
    public boolean hasPosition() {
       return !(latitude == null ||
                (latitude != null && latitude == 0.0) ||
                longitude == null ||
                (longitude != null && longitude == 0.0));
    }
}
