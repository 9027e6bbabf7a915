/*
 * Serializable record of one unit: identifiers, two address lines, codes, display text, map
 * coordinates and zoom range, a consideration value with its registration date, areas,
 * descriptions and a return rate.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.sql.Date;

public class UnitObject implements Serializable {

    public String unitId;
    public String address1;
    public String address2;
    public String cdCode;
    public String cenUnitCode;
    public String displayText;
    public String sourceDb;
    public String sourceColumn;
    public int zoomMin;
    public int zoomMax;
    public double latitude;
    public double longitude;
    public String language;
    public String remark;
    public String aen;
    public double consideration;
    public Date registrationDate;
    public String locationId;
    public int returnRate;
    public String descriptionX;
    public String descriptionY;
    public int grossArea;
    public double rvdArea;
    /**
     * Defaults to false, so units are not highlighted unless a caller sets it.
     */
    public boolean isHighlight = false;
}
