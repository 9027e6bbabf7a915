/*
 * Field holder for one transaction record, with location, unit, dates, areas, price and display
 * data.
 */
package com.pelnorex.pelnorex.data.transaction.origin;

import java.io.Serializable;
import java.sql.Date;

public class TransactionObject implements Serializable {
    public String prevMemorial;
    public String memorial;
    public String prn;
    /**
     * address, displayAddress, floor, flat and usage start as empty strings, so they stay non-null
     * unless null is assigned.
     */
    public String address = "";
    public String displayAddress = "";
    public double latitude;
    public double longitude;
    public String locationId;
    public String unitId;
    public String aen;
    public String floor = "";
    public String flat = "";
    public String usage = "";
    /**
     * Uses java.sql.Date rather than java.util.Date, as does instrumentDate.
     */
    public Date registrationDate;
    public Date instrumentDate;
    public String nature;
    public int holdDay;
    public double grossArea = 0;
    public double saleableArea = 0;
    /**
     * Boxed, so it can be null, while the area fields are primitives that default to 0.
     */
    public Double consideration;
    public int returnRate;
    public String address1;
    public String address2;
    public String sourceDb;
    public String sourceColumn;
    public String cdCode;
    public int zoomMin;
    public int zoomMax;
    public String displayText;
    public int randomImage;
    public String language;
    public String image;
}
