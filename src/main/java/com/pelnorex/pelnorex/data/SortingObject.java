/*
 * Holds the sort direction chosen for price, area and time range, plus a view type, and turns them
 * into request parameters or display text. Each direction defaults to SearchSortingEnum.NULL,
 * meaning unsorted. genParamsForV3Post and toDisplayString use only the first non-NULL field in
 * the order price, area, time range, while toParameterString combines the strings from all three.
 */
package com.pelnorex.pelnorex.data;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

public class SortingObject implements Serializable {

	public SearchSortingEnum sorting_price = SearchSortingEnum.NULL;
	public SearchSortingEnum sorting_area = SearchSortingEnum.NULL;
	public SearchSortingEnum sorting_timerange = SearchSortingEnum.NULL;

	public ViewTypeEnum view_type;

	public HashMap<String, String> genParamsForV3Post() {
		HashMap<String, String> params = new HashMap<>();

		// Only one orderBy entry is written: with price DESC and area ASC both set, only the price
		// sort is sent. An empty map means no sorting.
		if (sorting_price != SearchSortingEnum.NULL)
			params.put("orderBy", "price " + sorting_price.getSortingState());
		else if (sorting_area != SearchSortingEnum.NULL)
			params.put("orderBy", "saleableArea " + sorting_area.getSortingState());
		else if (sorting_timerange != SearchSortingEnum.NULL)
			params.put("orderBy", "overallDateModified " + sorting_timerange.getSortingState());

		return params;
	}

	/**
	 * True only when all three directions are NULL; view_type is not considered.
	 */
	public Boolean isNothingSortingCondiction() {
		if (sorting_price == SearchSortingEnum.NULL
				&& sorting_area == SearchSortingEnum.NULL
				&& sorting_timerange == SearchSortingEnum.NULL)
			return true;
		else
			return false;
	}

	/**
	 * Concatenates each field's mapping for the given search type; any type other than TRANSACTION
	 * or POST yields null.
	 */
	public String toParameterString(CommanderSearchTypeEnum search_type) {
		switch (search_type) {
			case TRANSACTION:
				return sorting_price.getTransactionPriceState()
						+ sorting_area.getTransactionArea()
						+ sorting_timerange.getTransactionDate();
			case POST:
				return sorting_price.getPostPriceState()
						+ sorting_area.getPostArea()
						+ sorting_timerange.getPostDate();
		}

		return null;
	}

	/**
	 * Copies all three directions, including NULL ones, so an update can clear a sort, but keeps
	 * the current view_type when the update has none; a null update changes nothing.
	 */
	public void updateSortingObject(SortingObject updateData) {
		if (updateData != null) {
			this.sorting_price = updateData.sorting_price;
			this.sorting_area = updateData.sorting_area;
			this.sorting_timerange = updateData.sorting_timerange;

			if (updateData.view_type != null)
				this.view_type = updateData.view_type;
		}
	}

	/**
	 * Returns a label plus direction text for the first non-NULL field in price, area, time order,
	 * or an empty string when nothing is sorted; time range uses its own direction strings.
	 */
	public String toDisplayString(Context context) {

		switch (sorting_price) {
			case ASC:
				return context.getResources().getString(R.string.post_price)
						+ context.getResources().getString(R.string.sorting_diaplay_asc);
			case DESC:
				return context.getResources().getString(R.string.post_price)
						+ context.getResources().getString(R.string.sorting_diaplay_desc);
			case NULL:
			default:
				break;
		}

		switch (sorting_area) {
			case ASC:
				return context.getResources().getString(R.string.postfilter_area_label)
						+ context.getResources().getString(R.string.sorting_diaplay_asc);
			case DESC:
				return context.getResources().getString(R.string.postfilter_area_label)
						+ context.getResources().getString(R.string.sorting_diaplay_desc);
			case NULL:
			default:
				break;
		}

		switch (sorting_timerange) {
			case ASC:
				return context.getResources().getString(R.string.postfilter_time_label)
						+ context.getResources().getString(R.string.sorting_time_diaplay_asc);
			case DESC:
				return context.getResources().getString(R.string.postfilter_time_label)
						+ context.getResources().getString(R.string.sorting_time_diaplay_desc);
			case NULL:
			default:
				break;
		}

		return "";
	}
}
