/*
 * Holds paging state as two counters and two flags, all of which start at zero or false.
 */
package com.pelnorex.pelnorex.data.v3.pagingInfo;

public class PagingInfo {
    public int resultCount;
    public int currentIndex;
    public boolean canRequestMore;
    public boolean responseByGetMore;

    /**
     * Java already gives these defaults, so calling the constructor leaves the same state as the
     * field defaults.
     */
    public PagingInfo() {
        this.resultCount = 0;
        this.currentIndex = 0;
        this.canRequestMore = false;
        this.responseByGetMore = false;
    }

}
