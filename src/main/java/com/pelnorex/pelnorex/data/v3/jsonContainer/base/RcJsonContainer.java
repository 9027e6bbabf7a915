/*
 * Holds an array of results of type T with integer paging fields and a more-results flag, and has
 * no behaviour of its own.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer.base;

import com.pelnorex.pelnorex.data.JsonContainer;
import com.pelnorex.pelnorex.data.v3.base.RcEntity;

public class RcJsonContainer<T extends RcEntity> extends JsonContainer {
    public int page;
    public int pageSize;
    public int start;
    public int end;
    public int total;
    public int numPages;
    public int zoom;
    public T[] results;
    public boolean canRequestMore;
}
