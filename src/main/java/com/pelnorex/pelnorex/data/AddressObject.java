package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.util.Date;

/**
 * One estate, phase or building of the old address API (Gson keys = field names).
 */
public class AddressObject implements Serializable {
    public String locationId;
    public String displayText;
    public String address;
    public String address1;
    public String address2;
    public String developer;
    public String facility;
    public String image;
    public Date opDate;
    public int qtyY;
    public int totalUnit;
    public Integer schoolNet;
    // drawable placeholder chosen on the client
    public int randomImage;
}
