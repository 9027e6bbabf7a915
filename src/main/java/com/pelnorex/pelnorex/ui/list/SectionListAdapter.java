/*
 * Backs a sectioned list of FirstHandObject, MessageObject and LocationObject rows, grouped under
 * titled sections held in an insertion-ordered map from section title to item list. updateList
 * either groups a flat list by zone id or by message date, as chosen by SectionBy, or adopts a
 * ready-made map. The section count, section sizes, item views and header views are then all read
 * by position from that map. Views are LinearLayout holders, reused only when convertView's tag
 * names the same holder kind. Taps on property and message rows go to the OnClickListener cast
 * from the constructor's target.
 */
package com.pelnorex.pelnorex.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.MessageObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.enums.CatagoryIconEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.helper.DateComparator;
import com.pelnorex.pelnorex.helper.DateHelper;
import com.pelnorex.pelnorex.ui.RcImageView;
import com.pelnorex.pelnorex.ui.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SectionListAdapter extends SectionedBaseAdapter {
    private Context _context;
    private MainApplication _application;
    private DateHelper _dateHelper = DateHelper.getInstance();
    private DateComparator _dateCHelper;

    /**
     * LinkedHashMap keeps insertion order, so a section's index is the order in which its title
     * first appeared; an empty-string key collects items with no section title.
     */
    Map<String, ArrayList<Object>> _map;
    private Object _interfaceTarget;
    /**
     * Decides how the flat updateList overload derives a section title; LOCATION has no case
     * there, so its items all land in the empty-title section.
     */
    private SectionBy _sectionBy;

    public enum SectionBy {
        ZONE, TIME, LOCATION
    }

    /**
     * Public constructor
     *
     * @param c
     * @param app
     * @param target: Interface
     */
    public SectionListAdapter(Context c, MainApplication app, Object target, SectionBy sectionBy) {
        _context = c;
        _map = new LinkedHashMap<String, ArrayList<Object>>();
        _interfaceTarget = target;
        _sectionBy = sectionBy;
        _application = app;
        _dateCHelper = new DateComparator();
        mListener = (OnClickListener) _interfaceTarget; //force type casting in constructor
    }

    /**
     * Update the list in SectionListAdapter
     *
     * @param list the items to group into zone or date sections
     * @param clearAndInsert if true, remove original data in array before insert
     */
    public void updateList(ArrayList<Object> list, Boolean clearAndInsert) {
        String zoneName;

        if (clearAndInsert)
            _map.clear();

        if (list != null && list.size() > 0) {
            for (Object update : list) {
                zoneName = "";
                switch (_sectionBy) {
                    case ZONE:
                        // Class names are compared exactly, so a subclass of FirstHandObject or
                        // MessageObject is not recognised and falls into the empty-title section.
                        if (update.getClass().getName().equals(FirstHandObject.class.getName())) {
                            FirstHandObject item = (FirstHandObject) update;
                            FirstHandSectionEnum[] names = FirstHandSectionEnum.values();
                            for (FirstHandSectionEnum fhse : names) {
                                // The zone id from the enum is turned into a string to match
                                // item.zoneId; if several constants match, the last one's title
                                // wins, and with no match the title stays empty.
                                if (String.valueOf(fhse.getZoneId()).equals(item.zoneId))
                                    zoneName = _context.getResources().getString(fhse.getName()); //Get section name from "R.string." resourceId
                            }
                        }
                        break;

                    case TIME:
                        if (update.getClass().getName().equals(MessageObject.class.getName())) {
                            MessageObject message = (MessageObject) update;
                            // Items of the same date description share one section, in the order
                            // they arrive.
                            zoneName = _dateHelper.getDateDescription(_context, message.createDate);
                        }
                        break;
                }

                // Boolean entries always go under the empty title, whatever the mode.
                if (update.getClass().getName().equals(Boolean.class.getName())) {
                    zoneName = "";
                }

                if (_map.containsKey(zoneName)) {
                    _map.get(zoneName).add(update);
                } else {
                    ArrayList<Object> tml = new ArrayList<Object>();
                    tml.add(update);
                    _map.put(zoneName, tml);
                }
            }
        }
        else {
            _map.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Update the list in SectionListAdapter
     *
     * @param list key is section title, value is the list.
     * @param clearAndInsert unused
     */
    public void updateList(Map<String, ArrayList<Object>> list, Boolean clearAndInsert){
        _map = list;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return _map.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The entry set is copied into a list on every call to index sections by position; this
        // matches the index order getSectionHeaderView uses.
        ArrayList<Map.Entry<String, ArrayList<Object>>> entrys = new ArrayList<Map.Entry<String, ArrayList<Object>>>(_map.entrySet());
        return entrys.get(section).getValue().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        ArrayList<String> keys = new ArrayList<String>(_map.keySet());
        final String sectionName = keys.get(section);

        ArrayList<Map.Entry<String, ArrayList<Object>>> entrys = new ArrayList<Map.Entry<String, ArrayList<Object>>>(_map.entrySet());
        Map.Entry<String, ArrayList<Object>> subEntry = entrys.get(section);
        // Copies the section's items, then picks the row; the position must be below
        // getCountForSection(section).
        ArrayList<Object> subList = new ArrayList<Object>(subEntry.getValue());
        final Object cavObject = subList.get(position);

        final View resultLayout;

        // The row's class picks one of three holder layouts; any other type, Boolean included,
        // gets the no-data image.
        if (cavObject.getClass().getName().equals(FirstHandObject.class.getName())) {
            final FirstHandObject item = (FirstHandObject) cavObject;

            // A recycled view is reused only when its tag equals this holder's class name;
            // otherwise a new holder is built and tagged so later recycling can recognise it.
            if ((convertView == null) || !(convertView.getTag().equals(PropertyItemViewHolder.class.getName().toString()))) {
                resultLayout = createPropertyItemView();
                resultLayout.setTag(PropertyItemViewHolder.class.getName().toString());
            } else {
                resultLayout = convertView;
            }

            setPropertyDataToView((FirstHandObject) cavObject, (PropertyItemViewHolder) resultLayout);

            // A fresh listener per bind captures this row's item, so a recycled view reports the
            // development id it now shows.
            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null)
                        mListener.onPropertyItemClick(item.developmentId);
                }
            });
        } else if (cavObject.getClass().getName().equals(MessageObject.class.getName())) {
            final MessageObject item = (MessageObject) cavObject;

            if ((convertView == null) || !(convertView.getTag().equals(CatagoryItemViewHolder.class.getName().toString()))) {
                resultLayout = createCatagoryItemView();
                resultLayout.setTag(CatagoryItemViewHolder.class.getName().toString());
            } else {
                resultLayout = convertView;
            }

            setMessageDataToView(item, (CatagoryItemViewHolder) resultLayout);

            // Same per-bind listener pattern, reporting the message id.
            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null)
                        mListener.onCatagoryItemClick(item.messageId);
                }
            });


        } else if (cavObject.getClass().getName().equals(LocationObject.class.getName())) {
            LocationObject item = (LocationObject) cavObject;
            if ((convertView == null) || !(convertView.getTag().equals(LocationViewHolder.class.getName().toString()))) {
                resultLayout = createLocationView();
                resultLayout.setTag(LocationViewHolder.class.getName().toString());
            } else {
                resultLayout = convertView;
            }

            setDataToView(item, (LocationViewHolder) resultLayout);

            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else {
            // Reuses a recycled view only when it is tagged "ImageView"; otherwise builds a new
            // image showing the no-data drawable.
            if ((convertView == null) || !(convertView.getTag().equals("ImageView"))) {
                ImageView noData = new ImageView(_context);
                noData.setImageDrawable(_context.getResources().getDrawable(R.mipmap.nodata));
                resultLayout = noData;
                resultLayout.setTag("ImageView");
            } else {
                resultLayout = convertView;
            }
        }
        return resultLayout;
    }

    // message
    private class CatagoryItemViewHolder extends LinearLayout {
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvCreatedBy;
        public ImageView ivIcon;
        public ImageView ivStatus;
        public ImageView ivAttach;

        public CatagoryItemViewHolder(Context context) {
            super(context);
            LayoutInflater.from(_context).inflate(R.layout.catagory_item, this);

            // Assign
            this.tvTitle = (TextView) findViewById(R.id.catagory_title);
            this.tvDate = (TextView) findViewById(R.id.catagory_date);
            this.tvCreatedBy = (TextView) findViewById(R.id.catagory_createdby);
            this.ivIcon = (ImageView) findViewById(R.id.catagory_icon);
            this.ivStatus = (ImageView) findViewById(R.id.catagory_status);
            this.ivAttach = (ImageView) findViewById(R.id.catagory_attach);
        }
    }

    // property
    private class PropertyItemViewHolder extends LinearLayout {
        public RcImageView ivIcon;
        public TextView tvDisplayName;
        public TextView tvDisplayAddress;
        public LinearLayout commission_group_ll;

        public PropertyItemViewHolder(Context context) {
            super(context);
            LayoutInflater.from(_context).inflate(R.layout.firsthand_list_item, this);

            // Assign
            this.tvDisplayName = (TextView) findViewById(R.id.project_displayname);
            this.ivIcon = (RcImageView) findViewById(R.id.icon);
            this.tvDisplayAddress = (TextView) findViewById(R.id.firsthand_display_address_tv);
        }
    }

    // Location
    private class LocationViewHolder extends LinearLayout {
        public ImageView icon;
        public TextView tv;
        public int level;

        public LocationViewHolder(Context context) {
            super(context);
            LayoutInflater.from(_context).inflate(R.layout.address_item_level0, this);

            // Assign
            this.tv = (TextView) findViewById(R.id.address_item_tv_Description);
        }
    }

    /**
     * Returns null for every position and id 0 below, so callers cannot fetch rows or ids through
     * these methods.
     */
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    // MessageItem
    private CatagoryItemViewHolder createCatagoryItemView() {
        CatagoryItemViewHolder holder = new CatagoryItemViewHolder(_context);
        return holder;
    }

    // Location
    private LocationViewHolder createLocationView() {
        LocationViewHolder holder = new LocationViewHolder(_context);
        return holder;
    }

    /**
     * Fills a message row: title, category icon, attachment flag, status badge, sender and time.
     */
    private void setMessageDataToView(MessageObject item, CatagoryItemViewHolder holder) {
        BitmapHelper bh = BitmapHelper.getDrawBitmapHelper(_context);

        // A non-empty subject gives "displayName - subject" (display name "A" and subject "B" show
        // "A - B"); an empty subject shows "-".
        holder.tvTitle.setText(!item.subject.equals("") ? item.displayName + " - " + item.subject : "-");

        // The icon comes from the CatagoryIconEnum constant whose id equals categoryId; with no
        // match a recycled view keeps the bitmap it already had.
        for (CatagoryIconEnum cie : CatagoryIconEnum.values()) {
            if (cie.getId() == item.categoryId)
                holder.ivIcon.setImageBitmap(bh.drawIcon(_context, cie));
        }

        // INVISIBLE rather than GONE keeps the row layout the same width whether or not there are
        // attachments.
        if (item.totalAttachments > 0)
            holder.ivAttach.setVisibility(View.VISIBLE);
        else
            holder.ivAttach.setVisibility(View.INVISIBLE);

        // The status badge is drawn with empty text in the consume colour, so it shows as a
        // coloured mark without a label.
        holder.ivStatus.setImageBitmap(bh.drawMultiLineTextOnCanvas(_context, "",
                (int) _context.getResources().getDimension(R.dimen.margin_S), _context.getResources()
                        .getColor(R.color.color_White), _context.getResources().getColor(R.color.consume), 0, true));

        holder.tvCreatedBy.setText((item.senderDescription != null && !item.senderDescription.equals("")) ? item.senderDescription : "-");

        holder.tvTitle.setTypeface(null, Typeface.BOLD);
        holder.ivStatus.setVisibility(View.VISIBLE);

        // A present date is shown as its HH:mm time in the red message colour; a missing one shows
        // "-".
        if (item.createDate != null) {
            holder.tvDate.setText(_dateHelper.reformatDate(item.createDate, "HH:mm"));
            holder.tvDate.setTextColor(_context.getResources().getColor(R.color.message_item_red));
        } else
            holder.tvDate.setText("-");

    }

    // PropertyItem
    private PropertyItemViewHolder createPropertyItemView() {
        PropertyItemViewHolder holder = new PropertyItemViewHolder(_context);
        return holder;
    }

    private void setPropertyDataToView(FirstHandObject item, PropertyItemViewHolder holder) {
        // The address falls back in order: displayAddress, then chiAddress, then engAddress, then
        // "-" when all are null or empty.
        if (item.displayAddress != null && item.displayAddress.length() > 0) {
            holder.tvDisplayAddress.setText(!item.displayAddress.equals("") ? item.displayAddress : "-");
        } else if (item.chiAddress != null && item.chiAddress.length() > 0) {
            holder.tvDisplayAddress.setText(!item.chiAddress.equals("") ? item.chiAddress : "-");
        } else if (item.engAddress != null && item.engAddress.length() > 0) {
            holder.tvDisplayAddress.setText(!item.engAddress.equals("") ? item.engAddress : "-");
        } else {
            holder.tvDisplayAddress.setText("-");
        }

        // Compares the device language to "en": any other language shows chiName, English shows
        // engName. If the chosen name is empty the row shows "-" even when the other name is set;
        // for example, French with an empty chiName shows "-".
        if (item.chiName != null && item.chiName.length() > 0 && !Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
            holder.tvDisplayName.setText(item.chiName);
        } else if (item.engName != null && item.engName.length() > 0 && Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
            holder.tvDisplayName.setText(item.engName);
        } else {
            holder.tvDisplayName.setText("-");
        }

        // The icon is loaded from iconPath through RcImageView with the download placeholder; any
        // exception is only logged, and a missing path shows the no-data image.
        if (item.iconPath != null && item.iconPath.length() > 0) {
            try {
                holder.ivIcon.loadImageFromUrl(1280, item.iconPath, R.mipmap.ic_download);
            }
            catch (Exception ex){
                Log.d("runtime", "Picasso loading image fail : " + ex.getMessage());
            }
        } else {
            holder.ivIcon.setImageDrawable(_context.getResources().getDrawable(R.mipmap.nodata));
        }
    }

    // Location
    private void setDataToView(LocationObject item, LocationViewHolder holder) {
        holder.tv.setText(item.displayText);
    }

    /**
     * Headers are picked by the same position order as the sections, so a section index must be
     * below getSectionCount().
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ArrayList<String> keys = new ArrayList<String>(_map.keySet());
        final String sectionName = keys.get(section);

        // Reuse View Logic
        final View resultLayout;
        // Only a view tagged "String" is recycled as a header; anything else is replaced by a new
        // title holder.
        if ((convertView == null) || !(convertView.getTag().equals("String"))) {
            resultLayout = createPropertyItemTitleView();
            resultLayout.setTag("String");
        } else {
            resultLayout = convertView;
        }

        // A titled section gets the section background colour; the empty-title section gets a
        // white, blank header so its rows look unsectioned.
        if (!sectionName.equals("")) {
            setSectionTitleDataToView(sectionName, (SectionItemTitleViewHolder) resultLayout);
            resultLayout.setBackgroundColor(_context.getResources().getColor(R.color.default_title_section));
        } else {
            setSectionTitleDataToView(sectionName, (SectionItemTitleViewHolder) resultLayout);
            resultLayout.setBackgroundColor(_context.getResources().getColor(R.color.color_White));
        }
        return resultLayout;
    }

    // Section
    private class SectionItemTitleViewHolder extends LinearLayout {
        public TextView tvTitle;

        public SectionItemTitleViewHolder(Context context) {
            super(context);
            LayoutInflater.from(_context).inflate(R.layout.section_title_item, this);

            // Assign
            this.tvTitle = (TextView) findViewById(R.id.section_title_item_tv);
        }
    }

    private View createPropertyItemTitleView() {
        return new SectionItemTitleViewHolder(_context);
    }

    /**
     * An empty title sets empty text, which also clears a recycled header.
     */
    private void setSectionTitleDataToView(String sectionTitle, SectionItemTitleViewHolder holder) {
        if (sectionTitle.length() > 0) {
            holder.tvTitle.setText(sectionTitle);
        } else {
            holder.tvTitle.setText("");
        }
    }

    /**
     * Set from the constructor's target; being public, it can be swapped later, and each click
     * handler reads it at click time.
     */
    public OnClickListener mListener;
    public interface OnClickListener{
        void onPropertyItemClick(int developmentId);
        void onCatagoryItemClick(int messageId);
    }
}
