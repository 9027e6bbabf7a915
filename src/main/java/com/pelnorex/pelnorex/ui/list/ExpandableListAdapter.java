/*
 * Backs an ExpandableListView of locations grouped under string keys, where each map key is a
 * group header and its list holds LocationObject children. Groups and children are found by
 * copying the map's keySet or entrySet into a list on every call, so positions follow the map's
 * iteration order, which has to stay the same between calls. Headers and children share one
 * self-inflating view type tagged "String": headers hide the two action areas and are recoloured,
 * while children show them and pass taps to the OnClickListener. The hosting Context must
 * implement OnClickListener, and the constructor checks this.
 */
package com.pelnorex.pelnorex.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.LocationObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private Map<String, ArrayList<Object>> mObjectList;

    /**
     * Holds the Context itself after the cast in the constructor, and it receives both kinds of
     * child taps.
     */
    public OnClickListener mListener;

    public interface OnClickListener {
        void onLocationItemClick(LocationObject obj);

        void onLocationItemSelectedClick(LocationObject obj);
    }

    public ExpandableListAdapter(Context context, Map<String, ArrayList<Object>> list) {
        mContext = context;
        mObjectList = list;

        try {

            // The cast fails here rather than at the first tap, and the message names the context
            // that lacks the interface.
            mListener = (OnClickListener) mContext;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()

                    + " must implement OnClickListener");

        }
    }

    @Override
    public int getGroupCount() {
        return mObjectList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: if the map iterates keys "A" then "B", groupPosition 1 picks the entry for "B"
        // in the copied entry list.
        List<String> groupList = new ArrayList<String>(mObjectList.keySet());
        String group = groupList.get(groupPosition);

        List<Map.Entry<String, ArrayList<Object>>> listWrapper = new ArrayList<Map.Entry<String, ArrayList<Object>>>(mObjectList.entrySet());
        Map.Entry<String, ArrayList<Object>> set = listWrapper.get(groupPosition);

        List<Object> childList = set.getValue();

        // The entry's list is read without a null check, so each key must map to a non-null list.
        return childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return new ArrayList<String>(mObjectList.keySet()).get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        List<String> groupList = new ArrayList<String>(mObjectList.keySet());
        String group = groupList.get(groupPosition);


        // A recycled view is reused only when it carries the "String" tag that every view created
        // by this adapter receives, and otherwise a new one is built.
        if (convertView == null || !convertView.getTag().equals("String")) {
            convertView = createPropertyItemTitleView();
            convertView.setTag("String");
        }

        // The cast holds because createPropertyItemTitleView returns the
        // PropertyItemTitleViewHolder itself.
        PropertyItemTitleViewHolder holder = (PropertyItemTitleViewHolder) convertView;
        setPropertyTitleDataToView(group, null, holder);
        // These header colours are set after the helper because the helper always applies the gray
        // title colour, which would otherwise remain.
        convertView.setBackgroundColor(mContext.getResources().getColor(R.color.location_selector));
        holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_White));
        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String> groupList = new ArrayList<String>(mObjectList.keySet());
        String group = groupList.get(groupPosition);


        List<Map.Entry<String, ArrayList<Object>>> listWrapper = new ArrayList<Map.Entry<String, ArrayList<Object>>>(mObjectList.entrySet());
        Map.Entry<String, ArrayList<Object>> set = listWrapper.get(groupPosition);

        List<Object> childList = new ArrayList<>((Collection<Object>) set.getValue());

        return childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child position alone, so the same id occurs in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        List<String> groupList = new ArrayList<String>(mObjectList.keySet());
        String group = groupList.get(groupPosition);


        List<Map.Entry<String, ArrayList<Object>>> listWrapper = new ArrayList<Map.Entry<String, ArrayList<Object>>>(mObjectList.entrySet());
        Map.Entry<String, ArrayList<Object>> set = listWrapper.get(groupPosition);

        List<Object> childList = new ArrayList<>((Collection<Object>) set.getValue());

        // Children must be LocationObject instances, and any other type throws ClassCastException
        // here.
        LocationObject childObj = (LocationObject) childList.get(childPosition);


        if (convertView == null || !convertView.getTag().equals("String")) {
            convertView = createPropertyItemTitleView();
            convertView.setTag("String");

        }

        // displayText must be non-null, because the helper reads its length.
        setPropertyTitleDataToView(childObj.displayText, childObj, (PropertyItemTitleViewHolder) convertView);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    private View createPropertyItemTitleView() {
        PropertyItemTitleViewHolder holder = new PropertyItemTitleViewHolder(mContext);
        return holder;
    }

    /**
     * Inflates the row layout into itself, so the row view and its holder are one object and
     * convertView can be cast straight to this type.
     */
    private class PropertyItemTitleViewHolder extends LinearLayout {
        public TextView tvTitle;
        private LinearLayout ivSelectCurrent,ivSelectChild;
        public PropertyItemTitleViewHolder(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            inflater.inflate(R.layout.location_expandable_textview, this);
            tvTitle = (TextView) findViewById(R.id.address_item_tv_Description);
            ivSelectCurrent = (LinearLayout) findViewById(R.id.select_current_tv);
            ivSelectChild = (LinearLayout)findViewById(R.id.select_child_tv);

        }
    }

    /**
     * A null obj marks a group header, and a non-null obj marks a child row whose two action areas
     * are shown and wired.
     */
    private void setPropertyTitleDataToView(String title, final LocationObject obj, final PropertyItemTitleViewHolder view) {
        if (title.length() <= 0) {
            view.tvTitle.setText("");
        } else {
            view.tvTitle.setText(title);
        }

        view.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_Gray_4));
        if (obj != null) {
            // Listeners are set on each bind so a recycled row calls back with the LocationObject
            // it now displays.
            view.ivSelectCurrent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onLocationItemSelectedClick(obj);

                }
            });
            view.ivSelectChild.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onLocationItemClick(obj);

                }
            });


            view.ivSelectCurrent.setVisibility(View.VISIBLE);
            view.ivSelectChild.setVisibility(View.VISIBLE);
        } else {

            // Headers hide both action areas with GONE, and listeners left from an earlier child
            // bind stay attached but cannot be reached.
            view.ivSelectCurrent.setVisibility(View.GONE);
            view.ivSelectChild.setVisibility(View.GONE);

        }
    }
}
