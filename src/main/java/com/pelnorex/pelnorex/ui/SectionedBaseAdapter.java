/*
 * Lays the sections out in one flat sequence where each section takes one header slot plus
 * getCountForSection item slots. Every flat query is answered by walking the sections from the
 * start and subtracting their sizes. getSectionForPosition and getPositionInSectionForPosition
 * turn a flat position into the pair that the abstract section methods take, and getView, getItem,
 * getItemId and the enabled checks dispatch on that pair. Each lookup takes time in proportion to
 * the section count.
 */
package com.pelnorex.pelnorex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for a sectioned list. The flat list holds, for each section, its header row followed by
 * its item rows; subclasses describe the sections and the flat methods are derived from them.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * These view types keep header and item views apart when ListView recycles them as
     * convertView; getViewTypeCount returns 2 to cover both.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        // Example: sections of 2 and 1 items give (2+1)+(1+1) = 5 rows. Row 0 is a header, rows
        // 1-2 are items of section 0, row 3 is a header and row 4 is the item of section 1.
        for (int s = 0; s < getSectionCount(); s++) count += getCountForSection(s) + 1;
        return count;
    }

    /** Section of a flat position, or -1 past the end. */
    public int getSectionForPosition(int position) {
        for (int s = 0; s < getSectionCount(); s++) {
            int size = getCountForSection(s) + 1;
            if (position < size) return s;
            position -= size;
        }
        return -1;
    }

    /** Index within its section of a flat position; -1 for a section header. */
    public int getPositionInSectionForPosition(int position) {
        for (int s = 0; s < getSectionCount(); s++) {
            int size = getCountForSection(s) + 1;
            // In the example above, position 4 skips the 3 rows of section 0 and leaves 1 in
            // section 1, so it returns 0. A remainder of 0 is the header and returns -1.
            if (position < size) return position - 1;
            position -= size;
        }
        // Past the end this also returns -1, so isSectionHeader is true there as well.
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? null : getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        // Header rows report the id -1.
        return inSection < 0 ? -1 : getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected. areAllItemsEnabled returning false makes
        // ListView ask about each row.
        return !isSectionHeader(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) return getSectionHeaderView(section, convertView, parent);
        return getItemView(section, inSection, convertView, parent);
    }
}
