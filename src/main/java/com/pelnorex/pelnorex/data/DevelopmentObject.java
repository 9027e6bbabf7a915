/*
 * Holds the details of one development: location id, code, display text and thumbnail, two address
 * lines, coordinates with a zoom range, and the developer. It also keeps unit, storey and building
 * counts as strings, text fields for documents such as the price list and sales brochure, an
 * active flag and its agents.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class DevelopmentObject implements Serializable{
    public String locationId;
    public String cdCode;
    public String displayText;
    public String language;
    public String thumbPath;
    public String address1;
    public String address2;
    public String sourceDb;
    public String sourceColumn;
    public double longitude;
    public double latitude;
    public int zoomMin;
    public int zoomMax;
    public String developer;
    public String noOfUnits;
    public String noOfStoreys;
    public String noOfBuildings;
    public String registerOfTransactions;
    public String priceList;
    public String aerialPhoto;
    public String disclaimer;
    public String salesArrangements;
    public String salesBrochure;
    public String website;
    public String deedOfMutualCovenant;
    public Boolean isActive;
    public AgentObject[] agents;
}
