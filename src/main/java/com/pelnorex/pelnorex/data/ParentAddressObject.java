/*
 * Parent address record; every field starts as an empty string or 0.0, never null.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class ParentAddressObject implements Serializable{
    public String ID = "";
    public String Description = "";
    public double CMapX = 0.0;
    public double CMapY = 0.0;
    public double Latitude = 0.0;
    public double Longitude = 0.0;
}
