/*
 * Paged post response carrying post results, three map-point arrays and a flag for further
 * requests.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class PostJsonContainer extends JsonContainer implements Serializable {
    public int total;
    public int start;
    public int end;
    public int zoom;
    public boolean canRequestMore;
    public PostObject[] results;
    public MapPointsObject[] mapPoints;
    public MapPointsObject[] developments;
    public MapPointsObject[] teams;
    public int page;
    public int pageSize;
    public int numPages;
}
