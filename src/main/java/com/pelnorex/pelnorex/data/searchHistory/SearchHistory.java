/*
 * Package-private fields for one saved search: two timestamps, the query as string pairs, and
 * display text.
 */
package com.pelnorex.pelnorex.data.searchHistory;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

import java.util.HashMap;

public class SearchHistory extends RcEntity {
    Long searchDate;
    Long searchDateDesc;
    HashMap<String,String> searchQuery;
    String historyDisplayText;
}
