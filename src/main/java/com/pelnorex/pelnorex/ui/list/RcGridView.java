/*
 * Shows the address entries of one address tab in a grid and reports taps on them. Each tab's JSON
 * container is loaded from assets through FileHelper and cached in a map keyed by the tab enum's
 * name. setLocastionGridData picks the tab, fills the private adapter from the cache (loading on a
 * miss), and the adapter builds LinearLayout cells. Each cell forwards its tap to the listener set
 * with setOnLocationGridClickListener. Only the one-argument constructor preloads every tab; the
 * XML constructors start with an empty cache and load each tab on its first selection.
 */
package com.pelnorex.pelnorex.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AddressJsonContainer;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.enums.AddressMenuTabEnum;
import com.pelnorex.pelnorex.helper.FileHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RcGridView extends GridView
{
    /**
     * Keyed by AddressMenuTabEnum.toString(); a value is stored only when it really is an
     * AddressJsonContainer, so a failed load leaves the key absent and it is retried later.
     */
    private HashMap<String, Object> mLocationDatas = new HashMap<String, Object>(); //Cached location data per address tab.
    private OnLocationGridClickListener mLocationClickListener;
    RcGridAdapter adapter;

    public RcGridView(Context context)
    {
        super(context);

        //Load location data for different address tab.
        for(AddressMenuTabEnum amte: AddressMenuTabEnum.values()){
            // Preloads every tab here so later tab switches read from the cache instead of the
            // assets.
            Object d = FileHelper.loadJSONFromAsset(getContext(), amte.jsonFileName, AddressJsonContainer.class.getName());
            if (d != null && d instanceof AddressJsonContainer)
                mLocationDatas.put(amte.toString(), d);
        }
    }

    /**
     * No preloading in this constructor or the next; setLocastionGridData fills the cache lazily
     * on the first selection of each tab.
     */
    public RcGridView(android.content.Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RcGridView(android.content.Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public interface OnLocationGridClickListener
    {
        void onClick(AddressObject data);
    }

    public void setOnLocationGridClickListener(OnLocationGridClickListener mLocationClickListener)
    {
        this.mLocationClickListener = mLocationClickListener;
    }

    /**
     * Creates and attaches the adapter only on the first call, then reuses it. A cache miss loads
     * the tab's asset and caches it on success. If loading fails, the empty container built below
     * is used and the grid is cleared rather than keeping the previous tab's cells.
     */
    public void setLocastionGridData(AddressMenuTabEnum amte)
    {
        if(adapter == null){
            adapter = new RcGridAdapter(getContext());
            this.setAdapter(adapter);
        }

        AddressJsonContainer c = new AddressJsonContainer();
        if (mLocationDatas.get(amte.toString()) == null || !(mLocationDatas.get(amte.toString()) instanceof AddressJsonContainer)){
            Object d = FileHelper.loadJSONFromAsset(getContext(),amte.jsonFileName, AddressJsonContainer.class.getName());
            if(d != null && d instanceof AddressJsonContainer){
                c = (AddressJsonContainer) d;
                mLocationDatas.put(amte.toString(), d);
            }
        }else{
            c = (AddressJsonContainer) mLocationDatas.get(amte.toString());
        }

        // Null or empty results clear the grid; otherwise the array is copied into a new list, and
        // replace copies it again into the adapter's own list.
        if (c.results != null && c.results.length > 0) {
            adapter.replace(new ArrayList<Object>(Arrays.asList(c.results)));
        } else {
            adapter.clear();
        }
    }

    private class RcGridAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<Object> mData = new ArrayList<Object>();

        public RcGridAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the same backing list instance and swaps its contents, then asks the grid to
         * redraw.
         */
        public void replace(ArrayList<Object> list) {
            if (mData == null) mData = new ArrayList<Object>();
            mData.clear();
            mData.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Appends to the current rows instead of replacing them.
         */
        public void update(ArrayList<Object> list) {
            if (mData == null) mData = new ArrayList<Object>();
            mData.addAll(list);
            notifyDataSetChanged();
        }

        public void clear(){
            if (mData == null) mData = new ArrayList<Object>();
            mData.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Only AddressObject entries get a cell built or rebound; other entries return the
            // convertView as passed in.
            if (mData.get(position) != null && mData.get(position) instanceof AddressObject) {
                AddressObject data = (AddressObject) mData.get(position);
                // A recycled holder is wiped (text and tag) before rebinding; any other view is
                // discarded and a fresh holder inflated.
                if (view != null && view instanceof LocationGridViewHolder)
                    ((LocationGridViewHolder)view).clearData();
                else
                    view = new LocationGridViewHolder(mContext);
                ((LocationGridViewHolder) view).setData(data);
            }
            return view;
        }

        private class LocationGridViewHolder extends LinearLayout {

            public TextView tvDisplayName;

            public LocationGridViewHolder(Context context) {
                super(context);
                LayoutInflater.from(context).inflate(R.layout.location_grid_item, this);
                tvDisplayName = (TextView) findViewById(R.id.displayText);
            }

            /**
             * Stores the item as the view tag and installs a new click listener capturing this
             * item on every bind, so a recycled cell reports the item it now shows.
             */
            public void setData(final AddressObject data) {
                tvDisplayName.setText(data.displayText);
                setTag(data);
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after the
                        // cells were built still receives taps.
                        if (mLocationClickListener != null)
                            mLocationClickListener.onClick(data);
                    }
                });
            }

            public void clearData(){
                tvDisplayName.setText("");
                this.setTag(null);
            }
        }
    }
}
