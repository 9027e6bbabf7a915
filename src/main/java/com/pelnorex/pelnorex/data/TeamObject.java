/*
 * Serializable record of a team: identifiers, names, two address fields, phone, its agents, map
 * coordinates with a zoom range, source fields and a validity flag.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class TeamObject implements Serializable {

    public String locationId;
    public String address;
    public String teamId;
    public String cName;
    public String name;
    public String phone;
    public AgentObject[] agents;
    public double latitude;
    public double longitude;
    public int zoomMin;
    public int zoomMax;
    public String sourceDb;
    public String sourceColumn;
    public boolean isValid;
    public String cAddress;
}
