package com.pelnorex.pelnorex.data.transaction.origin;

import com.pelnorex.pelnorex.data.JsonContainer;
import com.pelnorex.pelnorex.data.MapPointsObject;

import java.io.Serializable;

/**
 * Extends com.pelnorex.pelnorex.data.JsonContainer, not the cci base JsonContainer. The paging
 * ints default to 0.
 */
public class TransactionJsonContainer extends JsonContainer implements Serializable {
    public TransactionObject[] results;
    public MapPointsObject[] mapPoints;
    public int page;
    public int numPages;
    public int start;
    public int end;
    public int total;
    public int pageSize;
    public int zoom;
}
