/*
 * A LinearLayout that holds a tabbed location picker: it inflates a TabLayout with three mode tabs
 * and a LocationSearchDialog content panel, and selecting a tab switches the panel's mode. The
 * remaining public methods forward to that panel when it was found during inflation, and otherwise
 * return false or null, or do nothing. A showing flag is taken from the view's visibility at
 * construction and cleared by dismiss.
 */
package com.pelnorex.pelnorex.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchDialog;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchListDialogFragment;

public class MixSearchGeneralPickerDialog extends LinearLayout {
    private LocationSearchDialog _picker_content;
    private TabLayout _picker_type_tab;
    /**
     * Written only in init and dismiss, so isShowing reports this stored flag, not the view's
     * current visibility.
     */
    private boolean mIsDialogShowing=false;

    public MixSearchGeneralPickerDialog(Context context) {
        super(context);
        init();
    }

    public MixSearchGeneralPickerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MixSearchGeneralPickerDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The mode is stored as the tab's tag so the selection listener can recover which mode the tab
     * stands for.
     */
    private TabLayout.Tab getTabByPickerMode(LocationSearchDialog.Mode mode) {
        TabLayout.Tab tab = _picker_type_tab.newTab();

        tab.setText(mode.getTitle(getContext()));
        tab.setTag(mode);

        return tab;
    }

    /**
     * Every constructor calls this. The layout must be inflated before findViewById can find the
     * tab bar and panel, and the tab bar must exist before tabs are added.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mix_search_general_picker_dialog, this);
        _picker_type_tab = (TabLayout) findViewById(R.id.picker_type_tab);
        _picker_content = (LocationSearchDialog) findViewById(R.id.picker_content_panel);

        _picker_type_tab.addTab(getTabByPickerMode(LocationSearchDialog.Mode.POST_V3_LOCATION_LIST));
        _picker_type_tab.addTab(getTabByPickerMode(LocationSearchDialog.Mode.POST_V3_SCHOOL_NET_LIST));
        _picker_type_tab.addTab(getTabByPickerMode(LocationSearchDialog.Mode.POST_V3_MTR_LIST));
        _picker_type_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Object tag = tab.getTag();

                // Only tabs tagged with a Mode change the panel; a tab with any other tag, or
                // none, is ignored.
                if (tag != null && tag instanceof LocationSearchDialog.Mode) {
                    setupListContentFragment((LocationSearchDialog.Mode) tag);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Read once here, so a view built visible starts as showing even if it is never displayed.
        mIsDialogShowing = this.getVisibility()==LinearLayout.VISIBLE;
    }

    /**
     * Applies the style colour on every tab selection, then hands the panel the chosen mode.
     */
    private void setupListContentFragment(LocationSearchDialog.Mode mode) {
        _picker_content.setStyleColor(R.color.post_header);
        _picker_content.setMode(mode);
    }

    public boolean isShowing() {
        return mIsDialogShowing;
    }

    public boolean isExpandedSub2List(){
        if (_picker_content != null) {
            return _picker_content.isExpandedSub2List();
        }

        return false;
    }

    public void collapseSub2Section(){
        if (_picker_content != null) {
            _picker_content.collapseSub2Section();
        }
    }

    public boolean isExpandedSub1List(){
        if (_picker_content != null) {
            return _picker_content.isExpandedSub1List();
        }

        return false;
    }

    public void collapseSub1Section(boolean flag){
        if (_picker_content != null) {
            _picker_content.collapseSub1Section(flag);
        }
    }

    public void dismiss() {
        this.setVisibility(LinearLayout.GONE);
        mIsDialogShowing=false;
    }

    /**
     * Boxed so that null can mean the panel is missing; callers must check for null before
     * unboxing.
     */
    public Boolean isRootStack(){
        if (_picker_content != null) {
            return _picker_content.isRootStack();
        }

        return null;
    }

    public void getParentLocationList(){
        if (_picker_content != null)_picker_content.getParentLocationList();
    }

    public void setupFragment(){
        if (_picker_content != null)_picker_content.setupFragment();
    }

    public void setEnableExpandBuildingList(boolean enabled){
        if (_picker_content != null)_picker_content.setEnableExpandBuildingList(enabled);
    }

    public void setOnAddressSelectedListener(LocationSearchListDialogFragment.OnAddressSelectedListener listener){
        // Copies the field to a local before the null check, then forwards the listener to the
        // panel.
        LocationSearchDialog picker_content=_picker_content;
        if (picker_content != null) picker_content.setOnAddressSelectedListener(listener);
    }

}
