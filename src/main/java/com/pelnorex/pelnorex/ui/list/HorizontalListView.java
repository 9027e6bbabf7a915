/*
 * Shows a horizontal strip of posts on BaseHorizontalListView, with an inner BaseAdapter that
 * holds a mixed list of PostObject and PostV3Object entries. Data arrives through setUpdate, which
 * forwards to the adapter, and a selection is turned into onPostItemClick or onPostV3ItemClick
 * according to the item's runtime type. Each row is a HorizontalPostItemViewHolder, which is
 * reused when the recycled view is already one.
 */
package com.pelnorex.pelnorex.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.ui.list.base.BaseHorizontalListView;
import com.pelnorex.pelnorex.ui.list.items.HorizontalPostItemViewHolder;

import java.util.ArrayList;

public class HorizontalListView extends BaseHorizontalListView {
	private onListItemClick mListener;
	private HorizontalListViewAdapter adapter;
	public void setListener(onListItemClick listener){
		// Only the first listener registered is kept, because the selection listener is installed
		// once and later calls are ignored.
		if(mListener == null){
			mListener = listener;
			
			this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parentView, View selectedView,
						int position, long id) {
					
					// Null entries and entries of other types are ignored, so the listener sees
					// only the two post classes.
					if(adapter != null && adapter.mData != null &&  adapter.mData.get(position) != null){
						if(adapter.mData.get(position) instanceof PostObject){
							mListener.onPostItemClick((PostObject) adapter.mData.get(position));
						}else if(adapter.mData.get(position) instanceof PostV3Object){
							mListener.onPostV3ItemClick((PostV3Object) adapter.mData.get(position));
						}
						Log.d("runtime","on Post Item Selected");
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parentView) {
					
				}
			});
		}
		

	}
	
	public interface onListItemClick{
		public void onPostItemClick(PostObject object);
		public void onPostV3ItemClick(PostV3Object object);
	}

	

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public void initView(Context context) {
		// The adapter starts with an empty list in the constructor so setUpdate can be called
		// right away.
		this.adapter 	= new HorizontalListViewAdapter(context, new ArrayList<Object>());
		this.setAdapter(adapter);
		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public void setUpdate(ArrayList<Object> newData,boolean clear) {
		adapter.setUpdate(newData, clear);
	}

	/*
	 *  ###################################################
	 *  
	 *  	ADAPTER
	 *  
	 *  ###################################################
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		Context mContext;
		ArrayList<Object> mData;


		public HorizontalListViewAdapter(Context context, ArrayList<Object> data) {
			this.mData = data;
			this.mContext = context;
		}


		public void setUpdate(ArrayList<Object> updateList,boolean clear){
			if(clear){
				mData.clear();
			}

			// updateList must be non-null, since addAll runs whether or not clear is set.
			mData.addAll(updateList);
			this.notifyDataSetChanged();

		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			// Returns the position rather than the data object, so callers that need the item read
			// mData directly, as the selection listener does.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}


		/**
		 * An entry that is null or of neither post type gets the passed convertView back
		 * unchanged.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(mData.get(position) != null && mData.get(position) instanceof PostObject){
				final PostObject mPost = (PostObject) mData.get(position);

				// An existing holder is cleared before setData so fields from the previous post do
				// not remain.
				if(convertView == null || !(convertView instanceof HorizontalPostItemViewHolder)){
					convertView = new HorizontalPostItemViewHolder(mContext);
				}else{
					((HorizontalPostItemViewHolder)convertView).clearData();
				}

				((HorizontalPostItemViewHolder)convertView).setData(mPost);

			}else if(mData.get(position) != null && mData.get(position) instanceof PostV3Object){
				
				final PostV3Object mPost = (PostV3Object) mData.get(position);

				if(convertView == null || !(convertView instanceof HorizontalPostItemViewHolder)){
					convertView = new HorizontalPostItemViewHolder(mContext);
				}else{
					((HorizontalPostItemViewHolder)convertView).clearData();
				}

				((HorizontalPostItemViewHolder)convertView).setData(mPost);
			}

			return convertView;
		}

	}

}
