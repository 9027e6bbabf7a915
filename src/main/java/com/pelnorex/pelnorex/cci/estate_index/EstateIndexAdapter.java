/*
 * Feeds estate index entries to a list or grid view as square cells that show either the saleable
 * value or the weekly percentage change. It keeps a source list and a filtered list: updateList
 * copies new data into both, getCount, getItem and getView read only the filtered one, and the
 * filter rebuilds it from the source. The sorting enum, set at construction or by setSortingEnum,
 * decides which figure each cell shows. Taps on a cell are passed to the context, which must
 * implement OnItemSelectedListener.
 */
package com.pelnorex.pelnorex.cci.estate_index;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.cci.EstateIndexObject;
import com.pelnorex.pelnorex.enums.EstateIndexSortingEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.ui.list.items.CCI_Text;

import java.util.ArrayList;
import java.util.Locale;

public class EstateIndexAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater _mInflater;
    private Context _context;
    private ArrayList<EstateIndexObject> _sourceList;
    private ArrayList<EstateIndexObject> _filteredList;
    private EstateIndexSortingEnum _currentSortingEnum;
    private Filter _filter;

    /**
     * Creates a new adapter for new CCL
     *
     * @param context
     *         Context
     * @param ccl_list
     *         List of CCLs
     */
    public EstateIndexAdapter(Context context, ArrayList<EstateIndexObject> ccl_list, EstateIndexSortingEnum sortingMethod) {
        // _filter must exist before the constructor ends, since getFilter hands out this single
        // instance.
        _mInflater = LayoutInflater.from(context);
        _filter = new MyArrayFilter();
        _context = context;
        _currentSortingEnum = sortingMethod;

        try {
            // The context is cast to the listener here, so an activity that does not implement
            // OnItemSelectedListener fails at construction with a clearer message, not at the
            // first tap.
            this.mListener = (OnItemSelectedListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString()
                    + " must implement OnItemSelectedListener");
        }

        _sourceList = new ArrayList<>();
        _filteredList = new ArrayList<>();
        // Both lists are created empty above first, since updateList clears them before copying.
        updateList(ccl_list);
    }

    /**
     * Sets the data list for adapter
     *
     * @param new_ccl_list
     *         New data list
     */
    public void updateList(ArrayList<EstateIndexObject> new_ccl_list) {
        // Both lists get the same items, so any earlier filter is dropped; this method does not
        // notify, so callers must call notifyDataSetChanged to redraw. A null list throws from
        // addAll.
        _sourceList.clear();
        _sourceList.addAll(new_ccl_list);
        _filteredList.clear();
        _filteredList.addAll(new_ccl_list);
    }

    public void setSortingEnum(EstateIndexSortingEnum sortingEnum) {
        this._currentSortingEnum = sortingEnum;
        // Each visible cell is rebound through getView, which switches the shown figure to match
        // the new enum.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _filteredList.size();
    }

    @Override
    public Object getItem(int position) {
        return _filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable across updates or filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EstateIndexObject ccl = _filteredList.get(position);
        CCLViewHolder holder;

        // A recycled view is reused only when its tag is the CCLViewHolder class that
        // createCCLView sets; any other view is replaced with a new cell.
        if (convertView == null || convertView.getTag() == null
                || !(convertView.getTag().equals(CCLViewHolder.class))) {
            convertView = createCCLView();
        }
        holder = (CCLViewHolder) ((CCLViewHolder) convertView);
        // Binding happens on every call, since a reused cell may still show another item's data.
        holder.setCCIDatatoViewHolder(ccl);

        /* Background color */
        convertView.setBackgroundColor(_context.getResources().getColor(ccl.ColorOfChangePercentageW.getColor()));

        /* OnClickListener to call onEstateSelected */
        OnEstateClickListener mListener = new OnEstateClickListener(ccl);
        // A new listener is made per bind so the reused cell reports the item now at this
        // position.
        convertView.setOnClickListener(mListener);

        return convertView;
    }

    private View createCCLView() {
        // Proceed normally
        CCLViewHolder viewHolder = new CCLViewHolder(_context);
        // The class object is the tag that getView checks to tell its own cells from other
        // recycled views.
        viewHolder.setTag(CCLViewHolder.class);
        return viewHolder;
    }

    @Override
    public Filter getFilter() {
        return _filter;
    }

    /**
     Filter to refine the ListView data
     */
    private class MyArrayFilter extends Filter {

        /* invoked in a worker thread to filter data according to the constraint */
        protected FilterResults performFiltering(CharSequence prefix) {
            // With a non-null constraint, only source items whose class name equals the constraint
            // text are kept; with null, the full source list is used as is.
            FilterResults results = new FilterResults();
            if (prefix != null) {
                String prefixString = prefix.toString();
                // Store filtered data
                ArrayList<Object> newArr = new ArrayList<>();
                for (int i = 0; i < _sourceList.size(); i++) {
                    Object cci = _sourceList.get(i);
                    if (cci.getClass().getName().equals(prefixString)) {
                        newArr.add(cci);
                    }
                }
                results.count = newArr.size();
                results.values = newArr;
            } else {
                synchronized (this) {
                    results.values = _sourceList;
                    results.count = _sourceList.size();
                }
            }
            return results;
        }

        /* runs on the UI thread */
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The filtered list takes the result's list object; after a null constraint it is the
            // same object as _sourceList.
            _filteredList = (ArrayList<EstateIndexObject>) results.values;
            // count is a list size or newArr.size(), so it is never negative and this takes the
            // notifyDataSetChanged branch.
            if (results.count >= 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /***
     * Listener class handles the event while user taps on an estate
     */
    private class OnEstateClickListener implements View.OnClickListener {
        private EstateIndexObject ccl;

        public OnEstateClickListener(EstateIndexObject ccl) {
            // The item is fixed when the listener is made, so the callback gets the item bound
            // when the cell was last filled.
            this.ccl = ccl;
        }

        @Override
        public void onClick(View v) {
            EstateIndexAdapter.this.mListener.onEstateSelected(ccl);
        }
    }

    /**
     * Set by the constructor from the context; it is public, so other code can replace it.
     */
    public OnItemSelectedListener mListener=null;

    /***
     * Interface for handling estate on selected event
     *
     */
    public interface OnItemSelectedListener {
        public void onEstateSelected(EstateIndexObject ccl);
    }

    /**
     Customized layout to show CCI data
     */
    private class CCLViewHolder extends LinearLayout {

        public CCI_Text tv_PercentageChangeW;
        public TextView tv_ValueSaleable;
        public TextView tv_EstateName;
        public LinearLayout layout_Container;

        public CCLViewHolder(Context context) {
            super(context);

            LayoutInflater vi = LayoutInflater.from(_context);
            vi.inflate(R.layout.ccl_estate_grid, this);

            layout_Container = (LinearLayout) findViewById(R.id.ccl_estate_layout);
            tv_EstateName = (TextView) findViewById(R.id.ccl_estate_tv_EstateName);
            tv_ValueSaleable = (TextView) findViewById(R.id.ccl_estate_tv_ValueSaleable);
            tv_PercentageChangeW = (CCI_Text) findViewById(R.id.ccl_estate_tv_PercentageChangeW);
        }

        /**
         * To ensure a square view.
         * The rule is to set both view width and height as
         * the bigger spec's value
         */
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both dimensions get whichever raw spec int is larger; spec ints pack mode bits with
            // the size, so the comparison is on those packed values.
            if (widthMeasureSpec > heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            } else {
                super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            }
        }

        /**
         * Put data from CCIObject into relative views
         */
        void setCCIDatatoViewHolder(EstateIndexObject ccl) {

            // Two fixed characters in the description are replaced by these resource strings
            // before the name is shown.
            String mojiBake1 = _context.getResources().getString(R.string.mojibake_estate);
            String mojiBake2 = _context.getResources().getString(R.string.mojibake_station);
            String estateName = ccl.Description.replace("\uE473", mojiBake1).replace("\uEA9C", mojiBake2);

            tv_EstateName.setText(estateName);

            Locale currentLocale = Locale.getDefault();
            String saleableStatement = "";
            // Locale.ENGLISH.toString() is the bare language code, so this matches any English
            // locale whatever its country.
            if (currentLocale.getLanguage().equals(Locale.ENGLISH.toString())) {
                // English puts the grouped number first and the area suffix after; other languages
                // put the label first and the number after, and both go through Html.fromHtml so
                // the resources may hold markup.
                saleableStatement = NumericFormatEnum.UseGroupingSeparators.formatNumber(ccl.ValueSaleable)
                        + _context.getResources().getString(R.string.estateIndex_grossValue_price_area);
                tv_ValueSaleable.setText(Html.fromHtml(saleableStatement));
            } else {
                saleableStatement = _context.getResources().getString(R.string.cci_saleable_area) + NumericFormatEnum.UseGroupingSeparators.formatNumber(ccl.ValueSaleable);
                tv_ValueSaleable.setText(Html.fromHtml(saleableStatement));
            }

            // The percentage is set for every cell, even when it is hidden, so a later sort change
            // only needs to toggle visibility.
            tv_PercentageChangeW.setIndexValue(ccl.ChangePercentageW, false);
            // Sorting by weekly percentage change shows only the percentage; any other sorting
            // shows only the saleable value.
            if (_currentSortingEnum == EstateIndexSortingEnum.PERCENTAGE_CHANGE_W) {
                tv_ValueSaleable.setVisibility(GONE);
                tv_PercentageChangeW.setVisibility(VISIBLE);
            } else {
                tv_ValueSaleable.setVisibility(VISIBLE);
                tv_PercentageChangeW.setVisibility(GONE);
            }
        }
    }
}
