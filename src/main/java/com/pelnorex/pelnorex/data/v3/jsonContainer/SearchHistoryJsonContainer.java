/*
 * Types RcJsonContainer with SearchHistory elements and marks it Serializable, adding no members.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.searchHistory.SearchHistory;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

import java.io.Serializable;

public class SearchHistoryJsonContainer extends RcJsonContainer<SearchHistory> implements Serializable{
}
