/*
 * Binds one quick-search suggestion to a list row: the constructor caches the row's text and icon
 * views, and setDataToView fills them from an AddressQuickSearchObject, doing nothing when the
 * object is null.
 */
package com.pelnorex.pelnorex.view_holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AddressQuickSearchObject;

public class QuickSearchViewHolder {

	public TextView tv_Description;
	public ImageView icon;
	
	public QuickSearchViewHolder(View view)
	{
		this.tv_Description = (TextView)view.findViewById(R.id.tv);
		this.icon = (ImageView)view.findViewById(R.id.ic);
	}
	
	public void setDataToView(AddressQuickSearchObject object)
	{
		if (object != null)
		{
			this.tv_Description.setText(object.Description != null?object.Description:"");
			// An Id that is null or empty gets the search icon, and any non-empty Id gets the
			// location icon; a null Description shows as empty text.
			if (object.Id == null || object.Id.length() <= 0) {
                this.icon.setImageResource(R.mipmap.ic_search);
			} else {
                this.icon.setImageResource(R.mipmap.ic_location);
			}
		}
	}
}
