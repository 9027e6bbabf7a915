/*
 * Paged result of an address query: counters for the total and the page position, the address
 * rows, and the map points for those rows.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class AddressJsonContainer extends JsonContainer implements Serializable {
    public int total;
    public int end;
    public int page;
    public int numPages;
    public AddressObject[] results;
    public MapPointsObject[] mapPoints;
}
