/*
 * One address level: raw and display text, a location id, coordinates and a map zoom; strings
 * default to empty.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class CommanderAddressValueObject implements Serializable{

    public String raw = "";
    public String value = "";
    public String locationId = "";
    public double latitude;
    public double longitude;
    public int zoom;
}
