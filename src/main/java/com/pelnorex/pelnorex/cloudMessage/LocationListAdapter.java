/*
 * List adapter that shows each LocationObject's displayText as a gray text row and reports a
 * tapped row to its context through OnClickListener.onAddressSelected. The context given to the
 * constructor must implement that interface, or construction throws a ClassCastException.
 * updateList changes the backing list without calling notifyDataSetChanged.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.LocationObject;

import java.util.ArrayList;

public class LocationListAdapter extends BaseAdapter {
    private ArrayList<LocationObject> _addressList;
    private Context _context;

    public LocationListAdapter(Context context, ArrayList<LocationObject> addressList){
        this._context = context;
        // Keeps the caller's list object itself rather than a copy, so changes made by updateList
        // are also visible to the caller.
        this._addressList = addressList;

        try {
            mListener = (OnClickListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString()
                    + " must implement OnItemSelectedListener");
        }
    }

    @Override
    public int getCount() {
        return _addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return _addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A non-empty list is appended entry by entry, while null or empty input clears all rows.
     * Example: 10 rows plus a page of 5 gives 15 rows, and an empty page leaves 0.
     */
    public void updateList(ArrayList<LocationObject> addressList) {
        if(addressList!=null&&addressList.size()>0){
            if(addressList.size()==0){
                _addressList.addAll(addressList);
            }else{
                for(int i=0; i<addressList.size(); i++){
                    _addressList.add(addressList.get(i));
                }
            }
        }else{
            _addressList.clear();
        }
    }

    public OnClickListener mListener;
    public interface OnClickListener {
        public void onAddressSelected(LocationObject address);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LocationObject address = _addressList.get(position);
        // A new row is inflated on every call instead of reusing convertView. The click handler
        // captures the LocationObject at this position.
        View v = createView();
        ViewHolder holder = (ViewHolder) v;
        setDataToView(address, holder);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddressSelected(address);
            }
        });

        return v;
    }


    private View createView(){
        ViewHolder v = new ViewHolder(_context);
        return v;
    }

    private void setDataToView(LocationObject address, ViewHolder holder){
        holder.tv.setText(address.displayText);
        holder.tv.setTextColor(_context.getResources().getColor(R.color.color_Gray_4));
    }


    private class ViewHolder extends LinearLayout {
        public TextView tv;
        public ImageView icon;

        public ViewHolder(Context context) {
            super(context);
            LayoutInflater.from(_context).inflate(R.layout.address_item_level1, this);
            this.tv = (TextView) findViewById(R.id.address_item_tv_Description);
            this.icon = (ImageView) findViewById(R.id.address_item_icon);
        }
    }
    

}
