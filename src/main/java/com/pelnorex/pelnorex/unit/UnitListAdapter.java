/*
 * Binds unit entries to list rows for one page of the unit plan pager and forwards row taps to the
 * host. The context passed in must implement OnItemSelectedListener, because the adapter sends
 * both item selections and highlight notices through it. Each row keeps a UnitPlanViewHolder in
 * its view tag. That holder receives the unit, the current plan type, the row index and the floor
 * labels.
 */
package com.pelnorex.pelnorex.unit;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.UnitObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.enums.UnitPlanEnum;
import com.pelnorex.pelnorex.view_holder.UnitPlanViewHolder;

import java.util.ArrayList;

public class UnitListAdapter extends BaseAdapter {
    private LayoutInflater _mInflater;
    private Context _context;
    private ArrayList<UnitObject> values = new ArrayList<>();
    private UnitPlanEnum _type;
    public OnItemSelectedListener mListener;
    private ArrayList<String> _floor;
    private Fragment _page;

    /**
     * page is the fragment that owns the list; it is handed back through onTargetPage when a
     * highlighted unit is drawn.
     */
    public UnitListAdapter(Context context, Fragment page, ArrayList<UnitObject> results, UnitPlanEnum type, ArrayList<String> floor) {
        _mInflater = LayoutInflater.from(context);
        _context = context;
        values = results;
        _type = type;
        _floor = floor;
        _page = page;
        // The cast fails for any context not implementing the listener, and the rethrown exception
        // names that context.
        try {
            mListener = (OnItemSelectedListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(this._context.toString() + " must implement OnItemClickListener");
        }
    }

    /**
     * The new type is used only for rows bound after this call; rows already on screen keep the
     * old one until they are redrawn.
     */
    public void setType(UnitPlanEnum type) {
        _type = type;
    }


    public int getCount() {
        return values.size();
    }

    public Object getItem(int position) {
       return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // values must not be null and position must be inside it, since both getCount and this
        // line read it directly.
        final UnitObject curObj = (UnitObject) (values.get(position));

        // create view if needed, or get the reference of holder
        if (convertView == null || convertView.getTag() == null || !convertView.getTag().getClass().equals(TransactionObject.class)) {
            convertView = createUnitPlanView();
        }
        // The holder comes from the tag set in createUnitPlanView.
        UnitPlanViewHolder holder = (UnitPlanViewHolder) (convertView.getTag());

        //highlight
        if (curObj.isHighlight) {
            // Runs each time a highlighted row is bound, so the host hears about this page again
            // on every scroll that redraws that row.
            mListener.onTargetPage(_page);
        }

        // A null unit is skipped, and the row keeps whatever the holder last showed.
        setUnitPlanDatatoViewHolder(curObj, holder, position, _floor);

        // The listener captures this row's unit, and a recycled view gets a new listener on each
        // bind, so it reports the unit now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mListener.onItemSelected(curObj);
            }
        });

        return convertView;
    }

    // create unit plan view
    private View createUnitPlanView() {
        View created_view = _mInflater.inflate(R.layout.unit_listview_item, null);
        UnitPlanViewHolder holder = new UnitPlanViewHolder(created_view);
        created_view.setTag(holder);
        return created_view;
    }

    private void setUnitPlanDatatoViewHolder(UnitObject unitobject, UnitPlanViewHolder holder, int position, ArrayList<String> floor) {
        if (unitobject != null) {
            holder.setDataToUnitPlanViewHolder(unitobject, _context, _type, position, floor);
        }
    }

    // interface of onItemSelected
    public interface OnItemSelectedListener {
        void onItemSelected(UnitObject selectedhit);
        void onTargetPage(Fragment page);
    }
}
