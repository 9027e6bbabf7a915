/*
 * Wraps a page of agent results with page count, page size, page number, start and end positions,
 * total and a zoom level.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class FirstHandAgentJsonContainer implements Serializable {
    public FirstHandAgentObject[] results;
    public int numPages;
    public int zoom;
    public int pageSize;
    public int page;
    public int start;
    public int end;
    public int total;
}
