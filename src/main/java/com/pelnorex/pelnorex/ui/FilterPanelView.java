/*
 * Drives a slide-open search and filter panel: setupFilterPanelViews copies a FilterPanelObject
 * into the search-type, view-type, sorting, bedroom or time-range, post-type, price, area and
 * post-number controls. The Search label reads those controls back into a new FilterPanelObject
 * for the host activity. The host context must implement OnFilterPanelClickListener and be an
 * AppCompatActivity that owns the prediction ListFragment. _settingObject is the shared state:
 * setup fills it, the click and focus handlers patch its address, and each search replaces it.
 * Price and area are held both as range bar positions from 0 to 100 and as scaled integers, and
 * the bar listeners and the range-section methods keep the two in step.
 */
package com.pelnorex.pelnorex.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderAddressObject;
import com.pelnorex.pelnorex.data.CommanderAddressValueObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FilterPanelObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.NumberMultipleEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SearchFilterBedroomEnum;
import com.pelnorex.pelnorex.enums.SearchFilterTimeRangeEnum;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.enums.SortingTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.helper.CommanderConverter;
import com.pelnorex.pelnorex.helper.DateComparator;
import com.pelnorex.pelnorex.ui.list.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Implements the sorting-button callback so that choosing one sort column resets the others. The
 * panel itself is a LinearLayout filled from R.layout.filter_panel_view.
 */
public class FilterPanelView extends LinearLayout implements SortingButton.OnSortingButtonClickListener{

    private Context _context;
    private ScrollView _filter_panel_scroll_view;
    private LinearLayout _ll_sorting_section;
    private LinearLayout _ll_filer_section;
    private LinearLayout _ll_post_no_section;
    private LinearLayout _ll_search_area;
    private LinearLayout _ll_view_type;
    private RelativeLayout _rl_return_prediction_picker;
    private RelativeLayout _rl_hidden_filter_panel;

    private RelativeLayout _rl_filter_bedroom;
    private RelativeLayout _rl_filter_timerange;
    private RadioGroup _rg_search_type;
    private RadioButton _btn_transaction_searchtype;
    private RadioButton _btn_post_searchtype;
    private RadioButton _btn_property_searchtype;
    private RadioGroup _rg_room;
    private RadioButton _rb_filter_layout1;
    private RadioButton _rb_filter_layout2;
    private RadioButton _rb_filter_layout3;
    private RadioButton _rb_filter_layout4;
    private RadioButton _rb_filter_layout5;
    private RadioGroup _rg_time;
    private RadioButton _rb_filter_timerange1;
    private RadioButton _rb_filter_timerange2;
    private RadioButton _rb_filter_timerange3;
    private LinearLayout _ll_OverLayout;
    private TextView _tv_property_click_alert;

    /**
     * Set from the context in every constructor. A context that does not implement the interface
     * makes construction throw ClassCastException.
     */
    public OnFilterPanelClickListener _mListener;
    private BackPressHandleEditText _et_search_bar;
    private TextView _tv_price_label;
    private TextView _tv_filter_panel_title;
    private TextView _tv_filter_reset;
    private TextView _tv_filter_search;
    private TextView _tv_priceMin;
    private TextView _tv_priceMax;

    private TextView _tv_areaMin;
    private TextView _tv_areaMax;

    private FilterRangeSeekBar _rb_seekBar_price;
    private FilterRangeSeekBar _rb_seekBar_area;
    private TextView _tv_area_select_hk_1;
    private TextView _tv_area_select_hk_2;
    private TextView _tv_area_select_kln_1;
    private TextView _tv_area_select_kln_2;
    private TextView _tv_area_select_nt_e_1;
    private TextView _tv_area_select_nt_e_2;
    private TextView _tv_area_select_nt_w_1;
    private TextView _tv_area_select_nt_w_2;

    private RadioGroup _rg_posttype;
    private RadioButton _rb_postfilter_type_rented;
    private RadioButton _rb_postfilter_type_sell;

    private TextView _post_no_et;

    /**
     * Holds the price range in units of the TEN_THOUSAND multiple when _isSalesPostType is true,
     * and in plain amounts for rent. getCommandObject multiplies the sales values back before
     * sending them.
     */
    private int _filter_min_price;
    private int _filter_max_price;
    /**
     * Filled only by show(). dismiss reuses the size stored here, which is valid because dismiss
     * acts only after show has set _isShowing.
     */
    private Point screenSize = new Point();
    private ToggleButton _btn_list_viewtype;
    private ToggleButton _btn_img_list_viewtype;
    private ToggleButton _btn_map_viewtype;

    /**
     * NORMAL, FILTERS and ADDRESS choose which sections updateViewStyleByType hides and how tall
     * show and dismiss make the panel.
     */
    public enum ViewMode {NORMAL, FILTERS, ADDRESS}

    private ViewMode _type = ViewMode.NORMAL;
    private RelativeLayout _rl_filters_content;

    /**
     * Area range in the units the area bar reports. getCommandObject reads the exact pair 0 and
     * 3001 as no area filter.
     */
    private int _filter_min_area;
    private int _filter_max_area;
    private ListFragment _predictionListFragment;
    /**
     * Current filter state. setupFilterPanelViews fills it, area clicks and focus changes patch
     * it, and genrateFilterPanelObject replaces it. Most methods dereference it, so
     * setupFilterPanelViews must run with a FilterPanelObject before user input.
     */
    private FilterPanelObject _settingObject;
    /**
     * Selects sales or rent price scaling. The default of true matches the sell radio before any
     * setup.
     */
    private boolean _isSalesPostType = true;
    /**
     * Root layout whose height show and dismiss animate. Only the three-argument constructor sets
     * it.
     */
    private View _v_perant;
    /**
     * Set as soon as a show or dismiss animation starts, not when it ends. A dismiss called during
     * the opening animation therefore starts its own animation from the full target height.
     */
    private boolean _isShowing = false;


    /**
     * Layout-inflation constructor: it casts the context to the listener, then builds the view.
     * Here _type stays NORMAL and _v_perant stays null.
     */
    public FilterPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        try {
            _mListener = (OnFilterPanelClickListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString() + " must implement OnScrollingToBottomListener");
        }

        init();
    }

    /**
     * Same as the two-argument constructor, with a default style attribute. _v_perant is also left
     * unset here.
     */
    public FilterPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;

        try {
            _mListener = (OnFilterPanelClickListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString() + " must implement OnScrollingToBottomListener");
        }
        init();
    }

    /**
     * Constructor for a panel that is shown and dismissed in code. root_layout is the view whose
     * height is animated, and type selects the layout mode before init styles the sections.
     */
    public FilterPanelView(Context context, ViewMode type, View root_layout) {
        super(context);
        _context = context;
        _v_perant = root_layout;
        _type = type;
        try {
            _mListener = (OnFilterPanelClickListener) _context;
        } catch (ClassCastException e) {
            throw new ClassCastException(_context.toString() + " must implement OnFilterPanelClickListener");
        }

        init();
    }

    /**
     * Callbacks to the host. The panel only reports clicks, focus and keywords; searching, showing
     * area lists and hiding are left to the implementer.
     */
    public interface OnFilterPanelClickListener {
        void onPropertyClick(CommanderAddressObject textView);

        void onFilterSearchClick(FilterPanelObject filterObject);

        void onSearchBarFocus(boolean focus);

        void onAreaListClick();

        void onFilterHideClick();

        void onResetFilterClick();

        void onFilterKeywordInputted(String keywords);

        void onPanelDismiss();
    }

    /**
     * Called by a SortingButton when clicked. Every other SortingButton child of the sorting
     * section is reset, so at most one column carries a sort status, which getSortingObject relies
     * on.
     */
    @Override
    public void onSortingClick(SortingTypeEnum typeEnum) {
        int child_count = _ll_sorting_section.getChildCount();

        for (int index = 0; index < child_count; index++) {
            View child = _ll_sorting_section.getChildAt(index);
            // The exact class comparison skips children of any other class, subclasses of
            // SortingButton included.
            if (child.getClass() == SortingButton.class) {
                SortingButton btn = (SortingButton) child;
                if (btn.getType() != typeEnum) {
                    btn.reset();
                }
            }
        }
    }

    public boolean isShowing() {
        return _isShowing;
    }

    /**
     * Entry point for filling the panel. A FilterPanelObject replaces _settingObject and refreshes
     * every section. A CommanderAddressObject only swaps the address and id of the current
     * setting, so it needs an earlier FilterPanelObject call. Null leaves only the scroll reset;
     * any other class also recolors the title bar.
     */
    public void setupFilterPanelViews(Object obj) {

        scrollToTop();

        if (obj != null) {
            if (obj.getClass() == FilterPanelObject.class) {
                _settingObject = (FilterPanelObject) obj;

                // Order matters here. updateSearchTypeSection checks a search-type radio, whose
                // listener clears the bedroom or time group and changes section visibility. The
                // time-range/bedroom update and hideAndDisableFilerSections run afterwards and
                // restore the stored choices.
                updateViewTypeSection();
                updateSearchTypeSection();
                setSearchText();
                // setPostType must run before updatePostTypeSection and updatePriceRangeSection,
                // because both read _isSalesPostType.
                setPostType(_settingObject.commandObject.postType);
                updateTitleBySearchType(_settingObject.commandObject);
                updateFilterPanelSortingSection(_settingObject.sortingObject);
                updateFilterPanelTimeRangeAndBedroomSection(_settingObject.commandObject);
                // Checking a post-type radio can fire the post-type listener, which resets the
                // price bar to its defaults. updatePriceRangeSection on the next line then applies
                // the stored priceFrom and priceTo over that reset.
                updatePostTypeSection();
                updatePriceRangeSection(_isSalesPostType, _settingObject.commandObject.priceFrom, _settingObject.commandObject.priceTo);
                updateAreaRangeSection(_settingObject.commandObject.areaFrom, _settingObject.commandObject.areaTo);
                hideAndDisableFilerSections(_settingObject.commandObject.searchType == CommanderSearchTypeEnum.PROPERTY);
                updatePostNoSection(_settingObject.commandObject);
            } else if (obj.getClass() == CommanderAddressObject.class) {
                _settingObject.commandObject.addressObject = new CommanderAddressObject[1];
                _settingObject.commandObject.addressObject[0] = (CommanderAddressObject) obj;
                CommanderConverter transaction = CommanderConverter.getCommanderConverter(_context);
                // The converter derives the command id from the chosen address, and setSearchText
                // then shows that address in the search bar.
                _settingObject.commandObject.id = transaction.ConvertCommanderAddress(_settingObject.commandObject.addressObject[0]);
                setSearchText();
            }

            updateTitleBarColorByType();
        }

    }

    /**
     * Property searches hide the whole filter section and show the alert text instead. Every other
     * search type shows the filters and hides the alert.
     */
    private void hideAndDisableFilerSections(boolean hide) {
        if (hide) {
            _ll_filer_section.setVisibility(View.GONE);
            _tv_property_click_alert.setVisibility(View.VISIBLE);
        } else {
            _ll_filer_section.setVisibility(View.VISIBLE);
            _tv_property_click_alert.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the list, image and map toggles only when the setting carries a view type, and checks
     * exactly one of them. An unlisted type falls back to the list view.
     */
    private void updateViewTypeSection() {
        if (_settingObject.sortingObject != null && _settingObject.sortingObject.view_type != null
                ) {
            _ll_view_type.setVisibility(View.VISIBLE);
            switch (_settingObject.sortingObject.view_type) {
                case IMAGEVIEW:
                    _btn_list_viewtype.setChecked(false);
                    _btn_img_list_viewtype.setChecked(true);
                    _btn_map_viewtype.setChecked(false);

                    break;
                case MAPVIEW:
                    _btn_list_viewtype.setChecked(false);
                    _btn_img_list_viewtype.setChecked(false);
                    _btn_map_viewtype.setChecked(true);
                    break;
                case LISTVIEW:
                default:
                    _btn_list_viewtype.setChecked(true);
                    _btn_img_list_viewtype.setChecked(false);
                    _btn_map_viewtype.setChecked(false);
                    break;
            }
        } else {
            _ll_view_type.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the stored search type onto the three radios. POST and any unlisted type show the
     * bedroom and post-number sections; TRANSACTION shows the time range. PROPERTY only checks its
     * radio, because hideAndDisableFilerSections later hides the filter section as a whole.
     */
    private void updateSearchTypeSection() {
        switch (_settingObject.commandObject.searchType) {
            case POST:
            default:
                _btn_transaction_searchtype.setChecked(false);
                _btn_post_searchtype.setChecked(true);
                _btn_property_searchtype.setChecked(false);

                _rl_filter_timerange.setVisibility(View.GONE);
                _rl_filter_bedroom.setVisibility(View.VISIBLE);
                _ll_post_no_section.setVisibility(View.VISIBLE);

                break;
            case TRANSACTION:
                _btn_transaction_searchtype.setChecked(true);
                _btn_post_searchtype.setChecked(false);
                _btn_property_searchtype.setChecked(false);

                _rl_filter_timerange.setVisibility(View.VISIBLE);
                _rl_filter_bedroom.setVisibility(View.GONE);
                _ll_post_no_section.setVisibility(View.GONE);
                break;
            case PROPERTY:
                _btn_transaction_searchtype.setChecked(false);
                _btn_post_searchtype.setChecked(false);
                _btn_property_searchtype.setChecked(true);
                break;
        }
    }

    /**
     * Guarded for a panel whose toggles are not looked up yet. GONE removes the map option from
     * the layout entirely rather than leaving a gap.
     */
    public void showMapViewBtn(boolean flag) {
        if (_btn_map_viewtype != null) {
            if (flag) {
                _btn_map_viewtype.setVisibility(View.VISIBLE);
            } else {
                _btn_map_viewtype.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colors the reset, title and search labels by search type. With no setting, command or search
     * type it falls back to the brand blue. The hidden panel background is always set to the
     * default title color.
     */
    public void updateTitleBarColorByType() {
        int color_id = 0;
        if (_settingObject != null && _settingObject.commandObject != null && _settingObject.commandObject.searchType != null) {
            switch (_settingObject.commandObject.searchType) {
                case TRANSACTION:
                    color_id = R.color.transaction_header;
                    break;
                case POST:
                    color_id = R.color.post_header;
                    break;
                case PROPERTY:
                    color_id = R.color.property_header;
                    break;
            }
        } else {
            color_id = R.color.color_Pelnorex_Blue;
        }

        _tv_filter_reset.setTextColor(_context.getResources().getColor(color_id));
        _tv_filter_panel_title.setTextColor(_context.getResources().getColor(color_id));
        _tv_filter_search.setTextColor(_context.getResources().getColor(color_id));

        _rl_hidden_filter_panel.setBackgroundColor(_context.getResources().getColor(R.color.default_title_section));
    }

    /**
     * Reads the screen height, then animates the root layout from 0 to the target height, updating
     * its layout params on each frame. FILTERS mode opens to 70 percent of the screen, so 1920 px
     * gives (int)(1920*0.7) = 1344 px; other modes use the full height. The context must be an
     * Activity and _v_perant must be set.
     */
    public void show() {
        if (!_isShowing) {
            ((Activity) _context).getWindowManager().getDefaultDisplay().getSize(screenSize);

            int _deviceHeight = screenSize.y;
            final int _animHeight = _type == ViewMode.FILTERS ? (int) (_deviceHeight * 0.7) : _deviceHeight;

            ValueAnimator va = ValueAnimator.ofInt(0, _animHeight);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    _v_perant.getLayoutParams().height = value.intValue();
                    _v_perant.requestLayout();
                }
            });
            va.start();
            _isShowing = true;
        }
    }

    /**
     * Notifies the host first. It then animates the root layout from the same target height that
     * show uses down to 0, so a FILTERS panel closes from 70 percent of the stored screen height.
     */
    public void dismiss() {
        if (_isShowing) {
            if (_mListener != null) {
                _mListener.onPanelDismiss();
            }
            int _deviceHeight = screenSize.y;
            final int _animHeight = _type == ViewMode.FILTERS ? (int) (_deviceHeight * 0.7) : _deviceHeight;

            ValueAnimator va = ValueAnimator.ofInt(_animHeight, 0);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    _v_perant.getLayoutParams().height = value.intValue();
                    _v_perant.requestLayout();
                }
            });
            va.start();
            _isShowing = false;
        }
    }

    /**
     * Reads the controls into a fresh CommandObject, adds display strings through
     * convertRangeValueDescription and pairs it with the current sorting. The result also replaces
     * _settingObject, so later address patches apply to it.
     */
    private FilterPanelObject genrateFilterPanelObject() {
        _settingObject = new FilterPanelObject(_context, convertRangeValueDescription(getCommandObject()), getSortingObject());
        return _settingObject;
    }

    /**
     * Builds the command from the controls rather than from _settingObject. Only the address, id
     * and tags are copied from the current setting, which must be non-null.
     */
    private CommandObject getCommandObject() {
        CommandObject commandObject = new CommandObject();
        commandObject.setSearchType(getSearchTypeBySearchTypeSection(), _context);

        if (_settingObject.commandObject != null) {
            commandObject.addressObject = _settingObject.commandObject.addressObject;
            commandObject.id = _settingObject.commandObject.id;
            commandObject.setSelectedTags(_settingObject.commandObject.getSelectedTags());
        }
        // POST searches drop the free address: searchText and addressObject are nulled and id
        // becomes "0", while selectedLocation is kept. TRANSACTION and PROPERTY keep the copied
        // address and id.
        if (commandObject.searchType != CommanderSearchTypeEnum.PROPERTY) {
            if (commandObject.searchType == CommanderSearchTypeEnum.POST) {
                commandObject.searchText = null;
                commandObject.selectedLocation = _settingObject.commandObject != null ? _settingObject.commandObject.selectedLocation : null;
                commandObject.addressObject = null;
                commandObject.id = "0";
            }
        }

        if (_isSalesPostType) {
            commandObject.setPostType(PostTypeEnum.SALES);
        } else {
            commandObject.setPostType((PostTypeEnum.RENT));
        }

        // Only transaction searches read the time group; every other type reads the bedroom group.
        // The group a type does not use is ignored even if a radio in it is checked.
        if (commandObject.searchType == CommanderSearchTypeEnum.TRANSACTION) {
            // With nothing checked, getCheckedRadioButtonId returns -1 and findViewById finds
            // nothing, so the time-range fields keep the values the new CommandObject was built
            // with.
            int radioId = _rg_time.getCheckedRadioButtonId();
            View radioClicked = _rg_time.findViewById(radioId);
            if (radioClicked != null) {
                int radioOrder = _rg_time.indexOfChild(radioClicked);
                RadioButton radioButtonSelected = (RadioButton) _rg_time.getChildAt(radioOrder);
                commandObject.timeRange = ((SearchFilterTimeRangeEnum) (radioButtonSelected.getTag())).getTimeRangeState(_context);
                DateComparator datecomparator = DateComparator.getDateComparator();
                // The helper's result is used in reverse order: index 1 becomes timeRangeFrom and
                // index 0 becomes timeRangeTo. That array order must be preserved.
                String[] reanges = datecomparator.calulateRangeOfDate(((SearchFilterTimeRangeEnum) (radioButtonSelected.getTag())).getBeforeDays());

                commandObject.timeRangeFrom = reanges[1];
                commandObject.timeRangeTo = reanges[0];
            }
        } else {
            int radioId = _rg_room.getCheckedRadioButtonId();
            View radioClicked = _rg_room.findViewById(radioId);
            if (radioClicked != null) {
                int radioOrder = _rg_room.indexOfChild(radioClicked);

                RadioButton radioButtonSelected = (RadioButton) _rg_room.getChildAt(radioOrder);
                // Five-or-more leaves bedroomTo empty, which makes the range open-ended; if that
                // value's bedroom number is 5, this gives from "5" and to "". Every other choice
                // sends the same number for both ends, an exact match.
                if (((SearchFilterBedroomEnum) (radioButtonSelected.getTag())) == SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE
                        ) {
                    commandObject.bedroom = ((SearchFilterBedroomEnum) (radioButtonSelected.getTag())).getLayoutState(_context);
                    int roomNumber = ((SearchFilterBedroomEnum) (radioButtonSelected.getTag())).getBedroomNumber();
                    commandObject.bedroomTo = "";
                    commandObject.bedroomFrom = Integer.toString(roomNumber);
                } else {
                    commandObject.bedroom = ((SearchFilterBedroomEnum) (radioButtonSelected.getTag())).getLayoutState(_context);
                    int roomNumber = ((SearchFilterBedroomEnum) (radioButtonSelected.getTag())).getBedroomNumber();
                    commandObject.bedroomFrom = Integer.toString(roomNumber);
                    commandObject.bedroomTo = Integer.toString(roomNumber);
                }


            }
        }

        // The post number is sent as typed, empty string included, whatever the search type.
        commandObject.postNo = _post_no_et.getText().toString();

        // Sales values are in units of the TEN_THOUSAND multiple and are multiplied back here;
        // rent values are plain amounts. The exact pairs 0/5000 for sales and 0/150000 for rent
        // become empty bounds, meaning no price filter. A rent range of 8000 to 20000 is sent as
        // "8000" and "20000".
        if (commandObject.postType == PostTypeEnum.SALES) {
            if (_filter_min_price == 0 && _filter_max_price == 5000) {
                commandObject.priceFrom = "";
                commandObject.priceTo = "";
            } else {
                commandObject.priceFrom = Integer.toString(_filter_min_price * NumberMultipleEnum.TEN_THOUSAND.getMultiple());
                commandObject.priceTo = Integer.toString(_filter_max_price * NumberMultipleEnum.TEN_THOUSAND.getMultiple());
            }

        } else {
            if (_filter_min_price == 0 && _filter_max_price == 150000) {
                commandObject.priceFrom = "";
                commandObject.priceTo = "";
            } else {
                commandObject.priceFrom = Integer.toString(_filter_min_price);
                commandObject.priceTo = Integer.toString(_filter_max_price);
            }

        }


        // The pair 0/3001 yields empty area bounds. Any other pair, such as 500 and 1200, is sent
        // as "500" and "1200".
        if (_filter_min_area == 0 && _filter_max_area == 3001) {
            commandObject.areaFrom = "";
            commandObject.areaTo = "";
        } else {
            commandObject.areaFrom = String.valueOf(_filter_min_area);
            commandObject.areaTo = String.valueOf(_filter_max_area);
        }

        return commandObject;
    }

    /**
     * Takes the type and status of the last sorting button whose status is not NULL;
     * onSortingClick keeps that to one button. With no active button, the three sort fields keep
     * their defaults and only the view type is set.
     */
    private SortingObject getSortingObject() {
        SearchSortingEnum status = SearchSortingEnum.NULL;
        SortingTypeEnum sortingType = null;
        int child_count = _ll_sorting_section.getChildCount();

        for (int index = 0; index < child_count; index++) {
            View child = _ll_sorting_section.getChildAt(index);
            if (child.getClass() == SortingButton.class) {
                SortingButton btn = (SortingButton) child;
                if (btn.getStatus() != SearchSortingEnum.NULL) {
                    sortingType = btn.getType();
                    status = btn.getStatus();
                }

            }

        }

        SortingObject sortingObject = new SortingObject();
        if (status != SearchSortingEnum.NULL) {

            // sortingType is non-null whenever status is no longer NULL, because the loop always
            // sets the two together.
            switch (sortingType) {
                case PRICE:
                    sortingObject.sorting_price = status;
                    break;
                case AREA:
                    sortingObject.sorting_area = status;
                    break;
                case TIMERAGE:
                    sortingObject.sorting_timerange = status;
                    break;
            }
        }
        sortingObject.view_type = getViewTypeByViewTypeSection();

        return sortingObject;

    }

    /**
     * Inflates the layout into this view and looks up every control. It then attaches listeners,
     * sizes and styles the panel, and installs the prediction fragment. All views are looked up
     * before initViewSearchConditionListener attaches to them and before updateViewStyleByType
     * changes their visibility.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater.from(_context).inflate(R.layout.filter_panel_view, this);
        _tv_property_click_alert = (TextView) findViewById(R.id.property_section_alert_tv);

        _ll_filer_section = (LinearLayout) findViewById(R.id.filter_section);

        _ll_view_type = (LinearLayout) findViewById(R.id.view_type_section_ll);
        _btn_list_viewtype = (ToggleButton) findViewById(R.id.list_view_type_btn);
        _btn_img_list_viewtype = (ToggleButton) findViewById(R.id.img_list_view_type_btn);
        _btn_map_viewtype = (ToggleButton) findViewById(R.id.map_view_type_btn);

        // One listener serves all three view-type toggles and keeps exactly one checked. This also
        // undoes the ToggleButton's own uncheck when the checked toggle is tapped again.
        OnClickListener tabBtnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.list_view_type_btn:
                        _btn_list_viewtype.setChecked(true);
                        _btn_img_list_viewtype.setChecked(false);
                        _btn_map_viewtype.setChecked(false);
                        break;
                    case R.id.img_list_view_type_btn:
                        _btn_list_viewtype.setChecked(false);
                        _btn_img_list_viewtype.setChecked(true);
                        _btn_map_viewtype.setChecked(false);
                        break;
                    case R.id.map_view_type_btn:
                        _btn_list_viewtype.setChecked(false);
                        _btn_img_list_viewtype.setChecked(false);
                        _btn_map_viewtype.setChecked(true);
                        break;
                    default:
                        _btn_list_viewtype.setChecked(true);
                        _btn_img_list_viewtype.setChecked(false);
                        _btn_map_viewtype.setChecked(false);
                }
            }
        };
        _btn_list_viewtype.setOnClickListener(tabBtnClickListener);
        _btn_img_list_viewtype.setOnClickListener(tabBtnClickListener);
        _btn_map_viewtype.setOnClickListener(tabBtnClickListener);

        _rg_search_type = (RadioGroup) findViewById(R.id.search_type_rg);
        // Reacts to both user and programmatic search-type changes. It clears the group the new
        // type does not use, so a stale choice is not sent, and shows the matching sections.
        // Property hides the filters entirely, and an unknown id behaves like post.
        _rg_search_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedid) {
                switch (checkedid) {
                    case R.id.post_search_type_btn:
                        hideAndDisableFilerSections(false);

                        _rg_time.clearCheck();
                        _rl_filter_timerange.setVisibility(View.GONE);
                        _rl_filter_bedroom.setVisibility(View.VISIBLE);
                        _ll_post_no_section.setVisibility(View.VISIBLE);
                        break;
                    case R.id.transaction_search_type_btn:
                        hideAndDisableFilerSections(false);
                        _rl_filter_timerange.setVisibility(View.VISIBLE);
                        _rg_room.clearCheck();
                        _rl_filter_bedroom.setVisibility(View.GONE);
                        _ll_post_no_section.setVisibility(View.GONE);
                        break;
                    case R.id.property_search_type_btn:
                        hideAndDisableFilerSections(true);

                        _rg_time.clearCheck();
                        _rl_filter_timerange.setVisibility(View.GONE);
                        _rg_room.clearCheck();
                        _rl_filter_bedroom.setVisibility(View.GONE);
                        _ll_post_no_section.setVisibility(View.GONE);
                        break;
                    default:
                        hideAndDisableFilerSections(false);
                        _rg_time.clearCheck();
                        _rl_filter_timerange.setVisibility(View.GONE);
                        _rl_filter_bedroom.setVisibility(View.VISIBLE);
                        _ll_post_no_section.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        _btn_transaction_searchtype = (RadioButton) findViewById(R.id.transaction_search_type_btn);
        _btn_post_searchtype = (RadioButton) findViewById(R.id.post_search_type_btn);
        _btn_property_searchtype = (RadioButton) findViewById(R.id.property_search_type_btn);

        _rl_hidden_filter_panel = (RelativeLayout) findViewById(R.id.hidden_filter_panel);
        _rl_filters_content = (RelativeLayout) findViewById(R.id.filters_content_rl);
        _rl_return_prediction_picker = (RelativeLayout) findViewById(R.id.return_prediction_picker_panel);
        _et_search_bar = (BackPressHandleEditText) (findViewById(R.id.search_bar));

        _ll_search_area = (LinearLayout) findViewById(R.id.area_selector);
        _tv_area_select_hk_1 = (TextView) findViewById(R.id.area_hk_area_choice_1_btn);
        _tv_area_select_hk_2 = (TextView) findViewById(R.id.area_hk_area_choice_2_btn);
        _tv_area_select_kln_1 = (TextView) findViewById(R.id.area_kln_area_choice_1_btn);
        _tv_area_select_kln_2 = (TextView) findViewById(R.id.area_kln_area_choice_2_btn);
        _tv_area_select_nt_e_1 = (TextView) findViewById(R.id.area_nt_e_area_choice_1_btn);
        _tv_area_select_nt_e_2 = (TextView) findViewById(R.id.area_nt_e_area_choice_2_btn);
        _tv_area_select_nt_w_1 = (TextView) findViewById(R.id.area_nt_w_area_choice_1_btn);
        _tv_area_select_nt_w_2 = (TextView) findViewById(R.id.area_nt_w_area_choice_2_btn);

        // Location ids of the preset area shortcuts
        _tv_area_select_hk_1.setTag("17198939000000");
        _tv_area_select_hk_2.setTag("15625887000000");
        _tv_area_select_kln_1.setTag("22909002000000");
        _tv_area_select_kln_2.setTag("26909003000000");
        _tv_area_select_nt_e_1.setTag("6854750000000000");
        _tv_area_select_nt_e_2.setTag("7590900200000000");
        _tv_area_select_nt_w_1.setTag("5108881400000000");
        _tv_area_select_nt_w_2.setTag("5100900200000000");

        _filter_panel_scroll_view = (ScrollView) findViewById(R.id.filter_panel_scroll_view);
        _tv_filter_panel_title = (TextView) findViewById(R.id.filter_name);
        _tv_filter_reset = (TextView) findViewById(R.id.filter_reset_l);
        _tv_filter_search = (TextView) findViewById(R.id.filter_search_l);

        _rg_posttype = (RadioGroup) findViewById(R.id.post_type);
        _rb_postfilter_type_rented = (RadioButton) findViewById(R.id.postfilter_rented);
        _rb_postfilter_type_sell = (RadioButton) findViewById(R.id.postfilter_sell);
        _post_no_et = (TextView) findViewById(R.id.post_no_et);

        _tv_price_label = (TextView) findViewById(R.id.price_range_label);
        _tv_priceMin = (TextView) findViewById(R.id.tv_price_min);
        _tv_priceMax = (TextView) findViewById(R.id.tv_price_max);

        _rb_seekBar_price = (FilterRangeSeekBar) findViewById(R.id.seekBarprice);
        _rb_seekBar_price.setNotifyWhileDragging(true);
        // Both bars work in positions from 0 to 100. The listeners and the range-section methods
        // convert between those positions and prices or areas.
        setTotalCountOfPriceRangeBar(0, 100);

        _tv_areaMin = (TextView) findViewById(R.id.tv_area_min);
        _tv_areaMax = (TextView) findViewById(R.id.tv_area_max);

        _rb_seekBar_area = (FilterRangeSeekBar) findViewById(R.id.seekBararea);
        _rb_seekBar_area.setNotifyWhileDragging(true);
        setTotalCountOfAreaRangeBar(0, 100);

        _ll_post_no_section = (LinearLayout) findViewById(R.id.post_no_section);

        //BEDROOM
        _rl_filter_bedroom = (RelativeLayout) findViewById(R.id.filter_bedroom);
        _rg_room = (RadioGroup) findViewById(R.id.room_radioGroup);
        _rg_time = (RadioGroup) findViewById(R.id.time_radiogroup);

        _rb_filter_layout1 = (RadioButton) findViewById(R.id.imageButtonBedroom1);
        _rb_filter_layout2 = (RadioButton) findViewById(R.id.imageButtonBedroom2);
        _rb_filter_layout3 = (RadioButton) findViewById(R.id.imageButtonBedroom3);
        _rb_filter_layout4 = (RadioButton) findViewById(R.id.imageButtonBedroom4);
        _rb_filter_layout5 = (RadioButton) findViewById(R.id.imageButtonBedroom5);
        // Each bedroom radio carries its enum in its tag, which getCommandObject reads back to
        // fill the bedroom fields. setRoomGroupCheck maps the same enums back to these radios.
        _rb_filter_layout1.setTag(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_ONE);
        _rb_filter_layout2.setTag(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_TWO);
        _rb_filter_layout3.setTag(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_THREE);
        _rb_filter_layout4.setTag(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FOUR);
        _rb_filter_layout5.setTag(SearchFilterBedroomEnum.FILTER_LAYOUT_STATE_FIVEORMORE);

        //TIMERANGE
        _rl_filter_timerange = (RelativeLayout) findViewById(R.id.filter_timerange);
        _rb_filter_timerange1 = (RadioButton) findViewById(R.id.filter_timerange_Btn1);
        _rb_filter_timerange2 = (RadioButton) findViewById(R.id.filter_timerange_Btn2);
        _rb_filter_timerange3 = (RadioButton) findViewById(R.id.filter_timerange_Btn3);
        // The time-range radios are tagged the same way, for getCommandObject and
        // setTimeRangeGroupCheck.
        _rb_filter_timerange1.setTag(SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_7DAY);
        _rb_filter_timerange2.setTag(SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_30DAY);
        _rb_filter_timerange3.setTag(SearchFilterTimeRangeEnum.FILTER_TIMERANGE_STATE_6MONTH);

        //Sorting
        _ll_sorting_section = (LinearLayout) findViewById(R.id.sorting_section_ll);
        // Each sorting button registers this view as its listener and receives its column type
        // before update draws it.
        SortingButton price_sort_btn = (SortingButton) findViewById(R.id.price_sorting_btn);
        price_sort_btn.setClickListener(this);
        price_sort_btn.setViewType(SortingTypeEnum.PRICE);
        price_sort_btn.update();
        SortingButton time_sort_btn = (SortingButton) findViewById(R.id.time_sorting_btn);
        time_sort_btn.setClickListener(this);
        time_sort_btn.setViewType(SortingTypeEnum.TIMERAGE);
        time_sort_btn.update();
        SortingButton area_sort_btn = (SortingButton) findViewById(R.id.area_sorting_btn);
        area_sort_btn.setClickListener(this);
        area_sort_btn.setViewType(SortingTypeEnum.AREA);
        area_sort_btn.update();

        initViewSearchConditionListener();

        _ll_OverLayout = (LinearLayout) findViewById(R.id.sorting_linearLayout_overLay);
        // Tapping the overlay closes the panel through dismiss, which also notifies the host.
        _ll_OverLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // fitSize and updateViewStyleByType run after all lookups. setPredictionListFragment must
        // run before setupFragment, which uses the fragment it creates.
        fitSize();

        updateViewStyleByType();

        setPredictionListFragment();
        setupFragment();

    }

    /**
     * FILTERS mode hides the address picker, area shortcuts and search bar, and shows reset.
     * ADDRESS hides the filters section and reset. NORMAL hides only reset.
     */
    private void updateViewStyleByType() {
        if (_type == ViewMode.FILTERS) {
            RelativeLayout _rl_address_picker_panel = (RelativeLayout) findViewById(R.id.address_picker_panel);
            _rl_address_picker_panel.setVisibility(GONE);

            LinearLayout _ll_search_area = (LinearLayout) findViewById(R.id.area_selector);
            _ll_search_area.setVisibility(GONE);

            _et_search_bar.setVisibility(GONE);

            _tv_filter_reset.setVisibility(VISIBLE);

        } else if (_type == ViewMode.ADDRESS) {
            LinearLayout _ll_filters_section = (LinearLayout) findViewById(R.id.filters_section);
            _ll_filters_section.setVisibility(GONE);

            _tv_filter_reset.setVisibility(GONE);

        } else if (_type == ViewMode.NORMAL) {
            _tv_filter_reset.setVisibility(GONE);

        }
    }

    /**
     * Called on every setup so the panel opens at its first section.
     */
    private void scrollToTop() {
        _filter_panel_scroll_view.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Post searches show the stored location's display text, leaving the bar unchanged when that
     * text is null or empty. Other types scan the values of the first address, and the last
     * non-empty value wins because the loop does not stop. Focus is then cleared, which fires the
     * focus listener if the bar had focus.
     */
    private void setSearchText() {
        if (_settingObject.commandObject.searchType == CommanderSearchTypeEnum.POST) {

            if ((_settingObject.commandObject.selectedLocation != null) && (_settingObject.commandObject.selectedLocation.displayText != null) && (!_settingObject.commandObject.selectedLocation.displayText.isEmpty())) {
                _et_search_bar.setText(_settingObject.commandObject.selectedLocation.displayText.trim());
            }
        } else {
            if ((_settingObject.commandObject.addressObject != null) && (_settingObject.commandObject.addressObject.length > 0)) {
                for (CommanderAddressValueObject addressValueExist : _settingObject.commandObject.addressObject[0].values()) {
                    if (addressValueExist != null) {
                        if (addressValueExist.getClass() == CommanderAddressValueObject.class && addressValueExist.value != null && addressValueExist.value.length() > 0) {
                            _et_search_bar.setText(addressValueExist.value.trim());
                        }
                    }
                }
            }
        }
        _et_search_bar.clearFocus();

    }

    /**
     * Anything other than SALES, null included, counts as rent.
     */
    private void setPostType(PostTypeEnum postType) {
        if (postType == PostTypeEnum.SALES) {
            _isSalesPostType = true;
        } else {
            _isSalesPostType = false;
        }
    }

    /**
     * Finds the first active sort in the order price, area, time range, ignoring both null and
     * NULL. It clears every button, then applies that status to the matching button only.
     */
    private void updateFilterPanelSortingSection(SortingObject sortingObj) {
        SearchSortingEnum status = null;
        SortingTypeEnum sortingType = null;
        if ((sortingObj.sorting_price != SearchSortingEnum.NULL) && (sortingObj.sorting_price != null)) {
            sortingType = SortingTypeEnum.PRICE;
            status = sortingObj.sorting_price;
        } else if ((sortingObj.sorting_area != SearchSortingEnum.NULL) && (sortingObj.sorting_area != null)) {
            sortingType = SortingTypeEnum.AREA;
            status = sortingObj.sorting_area;
        } else if ((sortingObj.sorting_timerange != SearchSortingEnum.NULL) && (sortingObj.sorting_timerange != null)) {
            sortingType = SortingTypeEnum.TIMERAGE;
            status = sortingObj.sorting_timerange;
        }

        clearSortingSectionStatus();

        if ((sortingType != null) && (status != null)) {
            int child_count = _ll_sorting_section.getChildCount();


            for (int index = 0; index < child_count; index++) {
                if (_ll_sorting_section.getChildAt(index).getClass() == SortingButton.class) {

                    SortingButton sortingBtn = (SortingButton) _ll_sorting_section.getChildAt(index);
                    if (sortingBtn.getType() == sortingType) {
                        sortingBtn.setStatus(status);
                        sortingBtn.updateStatusImageByUpdatedStatus();
                    }
                }
            }
        }
    }

    /**
     * Ignores a null array, and needs _settingObject to be set already.
     */
    public void updateCommandAddressObject(CommanderAddressObject[] addressObject) {
        if ((_settingObject.commandObject != null) && (addressObject != null)) {
            _settingObject.commandObject.addressObject = addressObject;
        }
    }

    /**
     * Loads the predictions into the fragment, shows the picker panel and hides the search button.
     * setSearchBtnEnable will not show the button again while the list flag is true.
     */
    public void showPredictionList(CommanderPredictionObject[] predictionObj) {
        updateFragment(new ArrayList<CommanderPredictionObject>(Arrays.asList(predictionObj)));

        if (!_isShowingPredictionList) {
            _rl_return_prediction_picker.setVisibility(View.VISIBLE);
        }
        setSearchBtnEnable(false);
        _isShowingPredictionList = true;
    }


    /**
     * The search button is shown only when enable is true and no prediction list is open; in every
     * other case it is hidden.
     */
    public void setSearchBtnEnable(boolean enable) {
        if (_tv_filter_search != null) {
            if (enable && !_isShowingPredictionList) {
                _tv_filter_search.setVisibility(View.VISIBLE);
            } else {
                _tv_filter_search.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Gaining focus only requests it. Losing focus also hides the keyboard through
     * InputMethodManager.
     */
    public void changeSearchBarFocus(boolean focus) {

        if (_et_search_bar != null) {
            if (focus) {
                _et_search_bar.requestFocus();

            } else {
                _et_search_bar.clearFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(_et_search_bar.getWindowToken(), 0);

            }
        }
    }

    /**
     * Returns the trimmed text, or an empty string before the bar exists.
     */
    public String getSearchBarKeywords() {

        if (_et_search_bar != null) {
            return _et_search_bar.getText().toString().trim();

        } else {
            return "";
        }
    }

    /**
     * Public flag read by setSearchBtnEnable and the focus listener. showPredictionList and
     * hidePredictionList keep it in step with the picker's visibility.
     */
    public boolean _isShowingPredictionList = false;

    /**
     * Hides the picker only if it was showing, then clears the flag. The search button is not
     * restored here.
     */
    public void hidePredictionList() {
        if (_isShowingPredictionList) {

            _rl_return_prediction_picker.setVisibility(View.GONE);
        }
        _isShowingPredictionList = false;
    }

    /**
     * Starts the fragment with an empty list, this view as owner and the application object. The
     * context's application must be a MainApplication.
     */
    public void setupFragment() {
        MainApplication app = (MainApplication) _context.getApplicationContext();
        _predictionListFragment.setAdapter(new ArrayList<>(), false, this, app);
    }

    /**
     * Copies the predictions into an Object list, the type the fragment's update method takes.
     */
    public void updateFragment(ArrayList<CommanderPredictionObject> new_list) {
        ArrayList<Object> adapter_new_list = new ArrayList<Object>();
        adapter_new_list.addAll(new_list);
        _predictionListFragment.setUpdate(adapter_new_list, false, true);

    }

    /**
     * Places a new ListFragment into the return_prediction_picker container of the host, which
     * must be an AppCompatActivity. commit schedules the transaction rather than running it
     * immediately.
     */
    private void setPredictionListFragment() {
        FragmentManager fragmentManager = ((AppCompatActivity) _context).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        _predictionListFragment = new ListFragment();
        _predictionListFragment.setOnSetupFinishListener(new ListFragment.onSetupFinishListener() {
            @Override
            public void onSetUpFinish() {
            }
        });
        transaction.replace(R.id.return_prediction_picker, _predictionListFragment);
        transaction.commit();
    }

    /**
     * Posts the sizing so that it runs after layout, when the filters content has a real height.
     * It then gives the prediction picker that same height so the picker covers the filters.
     */
    public void fitSize() {
        if (_rl_filters_content != null) {
            _rl_filters_content.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams _params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, _rl_filters_content.getHeight());
                    _rl_return_prediction_picker.setLayoutParams(_params);
                }
            });
        }
    }

    /**
     * Resets every SortingButton child, leaving no column active.
     */
    private void clearSortingSectionStatus() {
        int child_count = _ll_sorting_section.getChildCount();

        for (int index = 0; index < child_count; index++) {
            if (_ll_sorting_section.getChildAt(index).getClass() == SortingButton.class) {

                SortingButton sortingBtn = (SortingButton) _ll_sorting_section.getChildAt(index);
                sortingBtn.reset();
            }
        }
    }

    /**
     * Copies the stored post number into the field, skipping a null field or command.
     */
    private void updatePostNoSection(CommandObject commandObject) {
        if ((_post_no_et != null) && (commandObject != null)) {
            _post_no_et.setText(commandObject.postNo);
        }
    }

    /**
     * Transaction searches restore the time range and all other types restore the bedroom range,
     * matching the group getCommandObject reads.
     */
    private void updateFilterPanelTimeRangeAndBedroomSection(CommandObject commandObject) {
        if (commandObject.searchType == CommanderSearchTypeEnum.TRANSACTION) {
            String timeRange = commandObject.timeRange;
            updateTimeRangeSection(commandObject.searchType, timeRange);
        } else {
            String[] filterBedroom = {commandObject.bedroomFrom, commandObject.bedroomTo};
            updateBedroomSection(filterBedroom);
        }

    }

    /**
     * Shows the bedroom section, then checks the first enum value, in declaration order, whose
     * bedroom number is at least the stored bedroomFrom. An empty bedroomFrom, or no match, clears
     * the group. bedroomFrom must be non-null numeric text, and bedroomTo is not consulted.
     */
    private void updateBedroomSection(String[] BedroomSection) {
        SearchFilterBedroomEnum selectState = SearchFilterBedroomEnum.FILTER_STATE_NULL;
        _rl_filter_bedroom.setVisibility(View.VISIBLE);
        _rl_filter_timerange.setVisibility(View.GONE);

        if (!BedroomSection[0].equals("")) {
            for (SearchFilterBedroomEnum tempBedroom : SearchFilterBedroomEnum.values()) {

                // A from value above every listed bedroom number matches nothing and leaves the
                // group cleared.
                if (Integer.parseInt(BedroomSection[0].trim()) <= tempBedroom.getBedroomNumber()) {
                    selectState = tempBedroom;
                    setRoomGroupCheck(tempBedroom);
                    break;
                }
            }
            if (selectState == SearchFilterBedroomEnum.FILTER_STATE_NULL) {
                _rg_room.clearCheck();

            }


        } else {
            _rg_room.clearCheck();

        }


    }

    /**
     * Picks the title string by search type. Anything other than TRANSACTION or PROPERTY gets the
     * post title.
     */
    private void updateTitleBySearchType(CommandObject commandObject) {

        if (commandObject.searchType == CommanderSearchTypeEnum.TRANSACTION) {
            _tv_filter_panel_title.setText(_context.getResources().getString(R.string.filter_panel_title_transaction));
        } else if (commandObject.searchType == CommanderSearchTypeEnum.PROPERTY) {
            _tv_filter_panel_title.setText(_context.getResources().getString(R.string.filter_panel_title_property));
        } else {
            _tv_filter_panel_title.setText(_context.getResources().getString(R.string.filter_panel_title_post));
        }
    }


    /**
     * Sets the bar's full span. init and the post-type listener always pass 0 to 100.
     */
    private void setTotalCountOfPriceRangeBar(float min, float max) {
        _rb_seekBar_price.setRangeValues(min, max);
    }

    private void setTotalCountOfAreaRangeBar(float min, float max) {
        _rb_seekBar_area.setRangeValues(min, max);
    }


    /**
     * Moves the price thumbs to positions on the 0 to 100 scale, not to prices.
     */
    private void updatePriceRangeBarThumbPosition(float minPriceValue, float maxPriceValue) {
        _rb_seekBar_price.setSelectedMinValue(minPriceValue);
        _rb_seekBar_price.setSelectedMaxValue(maxPriceValue);
    }

    private void updateAreaRangeBarThumbPosition(float minAreaValue, float maxAreaValue) {
        _rb_seekBar_area.setSelectedMinValue(minAreaValue);
        _rb_seekBar_area.setSelectedMaxValue(maxAreaValue);
    }

    /**
     * Shows the time section and checks the radio whose localized label equals the stored text
     * after trimming. The loop does not stop at a match, so a later equal label would win. Empty
     * text or no match clears the group. searchType is not used.
     */
    private void updateTimeRangeSection(CommanderSearchTypeEnum searchType, String TimeRangeString) {

        _rl_filter_bedroom.setVisibility(View.GONE);
        _rl_filter_timerange.setVisibility(View.VISIBLE);

        if (!TimeRangeString.equals("")) {

            SearchFilterTimeRangeEnum selectState = SearchFilterTimeRangeEnum.FILTER_STATE_NULL;
            for (SearchFilterTimeRangeEnum tempState : SearchFilterTimeRangeEnum.values()) {
                if (TimeRangeString.trim().equals(tempState.getTimeRangeState(_context).trim())) {
                    setTimeRangeGroupCheck(tempState);
                    selectState = tempState;
                }
            }
            if (selectState == SearchFilterTimeRangeEnum.FILTER_STATE_NULL) {
                _rg_time.clearCheck();
            }

        } else {
            _rg_time.clearCheck();
        }
    }


    /**
     * Attaches every user-input listener: area shortcuts, area list, search-bar keyboard and
     * focus, title, search, reset, both range bars and post type.
     */
    private void initViewSearchConditionListener() {
        OnClickListener tagTVClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each area shortcut builds a single-address selection from its own tag and label.
                // The tag becomes both the locationId and the command id, the label becomes the
                // value, and the coordinates are zero. The selection replaces any previous address
                // and is passed to the host at once.
                if (v.getTag() != null) {
                    TextView a_tv = (TextView) v;
                    String tagId = (String) a_tv.getTag();
                    CommanderAddressObject _displayArea = new CommanderAddressObject();
                    _displayArea.region = new CommanderAddressValueObject();
                    _displayArea.region.longitude = 0;
                    _displayArea.region.latitude = 0;
                    _displayArea.region.locationId = tagId;
                    _displayArea.region.value = a_tv.getText().toString().trim();
                    _settingObject.commandObject.addressObject = null;
                    _settingObject.commandObject.addressObject = new CommanderAddressObject[1];
                    _settingObject.commandObject.addressObject[0] = _displayArea;
                    _settingObject.commandObject.id = tagId;
                    _mListener.onPropertyClick(_displayArea);

                }
            }
        };

        _tv_area_select_hk_1.setOnClickListener(tagTVClickListener);
        _tv_area_select_hk_2.setOnClickListener(tagTVClickListener);
        _tv_area_select_kln_1.setOnClickListener(tagTVClickListener);
        _tv_area_select_kln_2.setOnClickListener(tagTVClickListener);
        _tv_area_select_nt_e_1.setOnClickListener(tagTVClickListener);
        _tv_area_select_nt_e_2.setOnClickListener(tagTVClickListener);
        _tv_area_select_nt_w_1.setOnClickListener(tagTVClickListener);
        _tv_area_select_nt_w_2.setOnClickListener(tagTVClickListener);

        _ll_search_area.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _mListener.onAreaListClick();
            }
        });
        // Closing the keyboard with the back key submits non-empty keywords before the bar loses
        // focus.
        _et_search_bar
                .setOnEditTextImeBackListener(new BackPressHandleEditText.EditTextImeBackListener() {
                    @Override
                    public void onImeBack() {
                        if ((_et_search_bar != null) && (_et_search_bar.getText().toString().trim().length() > 0)) {
                            _mListener.onFilterKeywordInputted(_et_search_bar.getText().toString().trim());
                        }
                        changeSearchBarFocus(false);
                    }
                });

        _et_search_bar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done and next submit non-empty trimmed keywords. Any other action, or
                // empty text, only closes the keyboard. Returning true stops the editor's default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if ((_et_search_bar != null) && (_et_search_bar.getText().toString().trim().length() > 0)) {
                        _mListener.onFilterKeywordInputted(_et_search_bar.getText().toString().trim());
                    }
                }

                changeSearchBarFocus(false);
                // The keyboard is hidden a second time using the event view's token, and any
                // exception here is swallowed.
                try {
                    InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } catch (Exception e) {

                }
                return true;
            }
        });

        _et_search_bar.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the search bar starts a fresh query: the text is cleared and the
                // selected address dropped with id "0", so a search sent now carries no address.
                // The search button hides while typing and returns on blur unless predictions are
                // open.
                if (hasFocus) {
                    _et_search_bar.setText("");
                    // The try block covers focus arriving before setupFilterPanelViews has set
                    // _settingObject.
                    try {
                        _settingObject.commandObject.addressObject = null;
                        _settingObject.commandObject.id = "0";
                    } catch (Exception e) {

                    }
                    _tv_filter_search.setVisibility(GONE);
                } else if (!hasFocus && !_isShowingPredictionList) {
                    _tv_filter_search.setVisibility(VISIBLE);
                }
                _mListener.onSearchBarFocus(hasFocus);
            }
        });
        _tv_filter_panel_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _mListener.onFilterHideClick();

            }
        });


        _tv_filter_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search reads the controls anew and hands the built object to the host.
                _mListener.onFilterSearchClick(genrateFilterPanelObject());
            }
        });

        _tv_filter_reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is reset before the host is told, so a host that reads the panel sees
                // the cleared state.
                resetFilterPanel();
                _mListener.onResetFilterClick();
            }
        });

        _rb_seekBar_price.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minPriceValue, Float maxPriceValue) {

                // Positions are clamped to the 0 to 100 range and the thumbs moved back, then the
                // bar converts the positions into prices for the current post type. Sales prices
                // are in units of the multiple, so the labels multiply by 10000; a value of 300 is
                // formatted from 3000000.
                if (minPriceValue < 0) {
                    minPriceValue = new Float(0);
                    updatePriceRangeBarThumbPosition(minPriceValue, maxPriceValue);
                }
                if (maxPriceValue > 100) {
                    maxPriceValue = new Float(100);
                    updatePriceRangeBarThumbPosition(minPriceValue, maxPriceValue);
                }

                int[] rangValue = _rb_seekBar_price.getScaledRangeBarValueByPostType(true, _isSalesPostType, minPriceValue, maxPriceValue);
                _filter_min_price = rangValue[0];
                _filter_max_price = rangValue[1];

                String[] min_value_array;
                String[] max_value_array;
                if (!_isSalesPostType) {
                    min_value_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(_filter_min_price, _context);
                    max_value_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(_filter_max_price, _context);
                } else {
                    min_value_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(_filter_min_price * 10000, _context);
                    max_value_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(_filter_max_price * 10000, _context);
                }

                // Each label joins "$", the two parts returned by formatPrice and a greater-than
                // suffix when the thumb sits at 100.
                _tv_priceMin.setText("$" + min_value_array[0] + min_value_array[1] + getGratherTextByDefineThumbIndex(_context, minPriceValue));
                _tv_priceMax.setText("$" + max_value_array[0] + max_value_array[1] + getGratherTextByDefineThumbIndex(_context, maxPriceValue));

            }
        });

        _rb_seekBar_area.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(
                    RangeSeekBar<?> bar, Float minAreaValue, Float maxAreaValue) {
                // Clamped like the price bar. The bar's area scaling gives _filter_min_area and
                // _filter_max_area, and at position 100 a label shows 3000 with the greater-than
                // suffix instead of the scaled value.
                if (minAreaValue < 0) {
                    minAreaValue = new Float(0);
                    updateAreaRangeBarThumbPosition(minAreaValue, maxAreaValue);
                }

                if (minAreaValue > 100) {
                    minAreaValue = new Float(100);
                    updateAreaRangeBarThumbPosition(minAreaValue, maxAreaValue);
                }


                int[] rangValue = _rb_seekBar_area.getScaledRangeBarValueByPostType(false, null, minAreaValue, maxAreaValue);
                _filter_min_area = rangValue[0];
                _filter_max_area = rangValue[1];

                _tv_areaMax.setText((maxAreaValue == 100 ? "3000" : String.valueOf(_filter_max_area)) + getResources().getString(R.string.feet) + getGratherTextByDefineThumbIndex(_context, maxAreaValue));
                _tv_areaMin.setText((minAreaValue == 100 ? "3000" : String.valueOf(_filter_min_area)) + getResources().getString(R.string.feet) + getGratherTextByDefineThumbIndex(_context, minAreaValue));
            }
        });
        // Switching post type resets the price bar to its full 0 to 100 span, flips the flag and
        // asks the bar for the default range of the new type. Labels and thumbs are then redrawn
        // from that range, so a price chosen for sale is not reused for rent.
        _rg_posttype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.postfilter_rented:
                        setTotalCountOfPriceRangeBar(0, 100);
                        updatePriceRangeBarThumbPosition(0, 100);
                        _isSalesPostType = false;
                        int[] reset_rent_price_range = _rb_seekBar_price.resetPriceRangValueByUserChangePostType(true, _isSalesPostType);

                        updatePriceRangeSection(_isSalesPostType, Integer.toString(reset_rent_price_range[0]), Integer.toString(reset_rent_price_range[1]));
                        break;
                    case R.id.postfilter_sell:
                        setTotalCountOfPriceRangeBar(0, 100);
                        updatePriceRangeBarThumbPosition(0, 100);
                        _isSalesPostType = true;
                        int[] reset_sale_price_range = _rb_seekBar_price.resetPriceRangValueByUserChangePostType(true, _isSalesPostType);
                        updatePriceRangeSection(_isSalesPostType, Integer.toString(reset_sale_price_range[0]), Integer.toString(reset_sale_price_range[1]));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Falls back to LISTVIEW when no toggle is checked.
     */
    private ViewTypeEnum getViewTypeByViewTypeSection() {

        if (_btn_list_viewtype.isChecked()) {
            return ViewTypeEnum.LISTVIEW;
        } else if (_btn_img_list_viewtype.isChecked()) {
            return ViewTypeEnum.IMAGEVIEW;
        } else if (_btn_map_viewtype.isChecked()) {
            return ViewTypeEnum.MAPVIEW;
        } else {
            return ViewTypeEnum.LISTVIEW;

        }
    }

    /**
     * Falls back to POST when no radio is checked, matching the default branch of
     * updateSearchTypeSection.
     */
    private CommanderSearchTypeEnum getSearchTypeBySearchTypeSection() {
        if (_btn_transaction_searchtype.isChecked()) {
            return CommanderSearchTypeEnum.TRANSACTION;
        } else if (_btn_post_searchtype.isChecked()) {
            return CommanderSearchTypeEnum.POST;
        } else if (_btn_property_searchtype.isChecked()) {
            return CommanderSearchTypeEnum.PROPERTY;
        } else {
            return CommanderSearchTypeEnum.POST;
        }
    }

    /**
     * Adds a suffix only at the top position of 100. When the default language equals
     * Locale.ENGLISH.toString(), which is "en", the suffix is prefixed with " & "; other languages
     * get the bare string. Below 100 the result is empty.
     */
    private String getGratherTextByDefineThumbIndex(Context context, float defineThumbValueRate) {
        if (defineThumbValueRate == 100 && Locale.getDefault().getLanguage().equals(
                Locale.ENGLISH.toString())) {
            return " & " + context.getResources().getString(R.string.filter_grather_than);
        } else if (defineThumbValueRate == 100) {
            return context.getResources().getString(R.string.filter_grather_than);
        } else {
            return "";
        }
    }

    /**
     * Checks the radio for the given state. Other values, such as FILTER_STATE_NULL, change
     * nothing.
     */
    private void setTimeRangeGroupCheck(SearchFilterTimeRangeEnum state) {

        switch (state) {
            case FILTER_TIMERANGE_STATE_7DAY:
                _rb_filter_timerange1.setChecked(true);
                break;
            case FILTER_TIMERANGE_STATE_30DAY:
                _rb_filter_timerange2.setChecked(true);
                break;
            case FILTER_TIMERANGE_STATE_6MONTH:
                _rb_filter_timerange3.setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * Checks the bedroom radio for the given state. FILTER_STATE_NULL and any unlisted value
     * change nothing.
     */
    private void setRoomGroupCheck(SearchFilterBedroomEnum state) {

        switch (state) {
            case FILTER_LAYOUT_STATE_ONE:
                _rb_filter_layout1.setChecked(true);
                break;
            case FILTER_LAYOUT_STATE_TWO:
                _rb_filter_layout2.setChecked(true);
                break;
            case FILTER_LAYOUT_STATE_THREE:
                _rb_filter_layout3.setChecked(true);
                break;
            case FILTER_LAYOUT_STATE_FOUR:
                _rb_filter_layout4.setChecked(true);
                break;
            case FILTER_LAYOUT_STATE_FIVEORMORE:
                _rb_filter_layout5.setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * Turns stored area bounds into thumb positions and labels. An empty from means 0 and an empty
     * to means the bar's maximum area; non-empty values must be integer text. The same values go
     * into the area fields, so a search made without touching the bar sends them back unchanged.
     */
    private void updateAreaRangeSection(String areaFrom, String areaTo) {
        float areaFromRate, areaToRate;
        int minBarValue, maxBarValue;
        if (!areaFrom.trim().equals("")) {
            minBarValue = Integer.parseInt(areaFrom);

        } else {
            minBarValue = 0;

        }

        if (!areaTo.trim().equals("")) {
            maxBarValue = Integer.parseInt(areaTo);

        } else {
            maxBarValue = _rb_seekBar_area.getMaxmumRangeBarValue(false, null);

        }

        areaFromRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, minBarValue, FilterRangeSeekBar.areaInterval, FilterRangeSeekBar.areaValueLimit);
        areaToRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, maxBarValue, FilterRangeSeekBar.areaInterval, FilterRangeSeekBar.areaValueLimit);

        updateAreaRangeBarThumbPosition(areaFromRate, areaToRate);

        _filter_min_area = minBarValue;
        _filter_max_area = maxBarValue;

        // Only the max label swaps in 3000 at position 100; the min label always shows the stored
        // value.
        _tv_areaMax.setText((areaToRate == 100 ? "3000" : String.valueOf(_filter_max_area)) + getResources().getString(R.string.feet) + getGratherTextByDefineThumbIndex(_context, areaToRate));
        _tv_areaMin.setText(String.valueOf(_filter_min_area) + getResources().getString(R.string.feet) + getGratherTextByDefineThumbIndex(_context, areaFromRate));

    }

    /**
     * Sets the label to price or rental and parses the stored bounds. An empty from is 0; an empty
     * to is the bar maximum, scaled up by the multiple for sales. The bounds are converted to
     * thumb positions with the sales or rental interval and limit, then written to the labels and
     * fields.
     */
    private void updatePriceRangeSection(Boolean isSale, String priceRangeFrom, String priceRangeTo) {

        int minBarValue, maxBarValue;
        float priceFromRate, priceToRate;
        String[] price_min_array, price_max_array;

        if (isSale) {
            _tv_price_label.setText(_context.getResources().getText(R.string.postfilter_price));
        } else {
            _tv_price_label.setText(_context.getResources().getText(R.string.postfilter_rental));
        }

        if (!priceRangeFrom.trim().equals("")) {
            minBarValue = Integer.parseInt(priceRangeFrom);

        } else {
            minBarValue = 0;
        }

        if (!priceRangeTo.trim().equals("")) {
            maxBarValue = Integer.parseInt(priceRangeTo);

        } else {
            maxBarValue = _rb_seekBar_price.getMaxmumRangeBarValue(true, isSale);
            if (isSale) {
                maxBarValue = maxBarValue * (NumberMultipleEnum.TEN_THOUSAND.getMultiple());
            }
        }

        if (isSale) {
            priceFromRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(true, minBarValue, FilterRangeSeekBar.salesPriceInterval, FilterRangeSeekBar.salesPriceValueLimit);
            priceToRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(true, maxBarValue, FilterRangeSeekBar.salesPriceInterval, FilterRangeSeekBar.salesPriceValueLimit);
            price_min_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(minBarValue, _context);
            price_max_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(maxBarValue, _context);
            // Integer division keeps the fields in the units the price listener and
            // getCommandObject use for sales, truncating any remainder. With a multiple of 10000,
            // "3005000" is kept as 300 and sent back as 3000000.
            _filter_min_price = minBarValue / NumberMultipleEnum.TEN_THOUSAND.getMultiple();
            _filter_max_price = maxBarValue / NumberMultipleEnum.TEN_THOUSAND.getMultiple();
        } else {
            priceFromRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, minBarValue, FilterRangeSeekBar.rentalPriceInterval, FilterRangeSeekBar.rentalPriceValueLimit);
            priceToRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, maxBarValue, FilterRangeSeekBar.rentalPriceInterval, FilterRangeSeekBar.rentalPriceValueLimit);
            price_min_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(minBarValue, _context);
            price_max_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(maxBarValue, _context);

            _filter_min_price = minBarValue;
            _filter_max_price = maxBarValue;

        }

        _tv_priceMin.setText("$" + price_min_array[0] + price_min_array[1] + getGratherTextByDefineThumbIndex(_context, priceFromRate));
        _tv_priceMax.setText("$" + price_max_array[0] + price_max_array[1] + getGratherTextByDefineThumbIndex(_context, priceToRate));

        updatePriceRangeBarThumbPosition(priceFromRate, priceToRate);
    }


    /**
     * Keeps what the user searched on (search type, location, text, address, id and tags) and
     * rebuilds the rest from a fresh CommandObject. The new SortingObject holds only the current
     * view type. It then re-runs setupFilterPanelViews. It does nothing before the first setup.
     */
    private void resetFilterPanel() {
        if (_settingObject == null) {
            return;
        }
        CommandObject newFilterPanelCommandObject = new CommandObject();
        newFilterPanelCommandObject.setSearchType(this._settingObject.commandObject.searchType, _context);
        newFilterPanelCommandObject.selectedLocation = this._settingObject.commandObject.selectedLocation;
        newFilterPanelCommandObject.searchText = this._settingObject.commandObject.searchText;
        newFilterPanelCommandObject.addressObject = this._settingObject.commandObject.addressObject;
        newFilterPanelCommandObject.id = this._settingObject.commandObject.id;
        newFilterPanelCommandObject.setSelectedTags(this._settingObject.commandObject.selectedTags);

        SortingObject newSortingObjet = new SortingObject();
        newSortingObjet.view_type = getViewTypeByViewTypeSection();
        this.setupFilterPanelViews(new FilterPanelObject(_context, newFilterPanelCommandObject, newSortingObjet));

    }

    /**
     * Only checks a radio. The post-type listener may then fire and reset the price bar, which
     * updatePriceRangeSection overwrites right after.
     */
    private void updatePostTypeSection() {
        if (_isSalesPostType) {
            _rb_postfilter_type_sell.setChecked(true);
        } else {
            _rb_postfilter_type_rented.setChecked(true);
        }
    }

    /**
     * Fills the price and area display fields from the command's bounds, and empties bounds that
     * sit at a bar end. Each non-empty bound becomes a bar position, where 0 or empty means open
     * at the bottom and 100 means open at the top. The string fields must not be null, and
     * non-empty ones must be integer text.
     */
    public CommandObject convertRangeValueDescription(CommandObject commandObj) {
        float priceFromRate;
        if (!commandObj.priceFrom.equals("")) {
            if (commandObj.postType == PostTypeEnum.SALES) {
                priceFromRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(true, Integer.parseInt(commandObj.priceFrom), FilterRangeSeekBar.salesPriceInterval, FilterRangeSeekBar.salesPriceValueLimit);
            } else {
                priceFromRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, Integer.parseInt(commandObj.priceFrom), FilterRangeSeekBar.rentalPriceInterval, FilterRangeSeekBar.rentalPriceValueLimit);

            }
        } else {
            priceFromRate = 0;
        }

        float priceToRate;
        if (!commandObj.priceTo.equals("")) {
            if (commandObj.postType == PostTypeEnum.SALES) {
                priceToRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(true, Integer.parseInt(commandObj.priceTo), FilterRangeSeekBar.salesPriceInterval, FilterRangeSeekBar.salesPriceValueLimit);
            } else {
                priceToRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, Integer.parseInt(commandObj.priceTo), FilterRangeSeekBar.rentalPriceInterval, FilterRangeSeekBar.rentalPriceValueLimit);

            }
        } else {
            priceToRate = 0;
        }

        float areaFromRate;
        if (!commandObj.areaFrom.equals("")) {
            areaFromRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, Integer.parseInt(commandObj.areaFrom), FilterRangeSeekBar.areaInterval, FilterRangeSeekBar.areaValueLimit);
        } else {
            areaFromRate = 0;
        }

        float areaToRate;
        if (!commandObj.areaTo.equals("")) {
            areaToRate = FilterRangeSeekBar.convertScaledValueToRangeBarIndex(false, Integer.parseInt(commandObj.areaTo), FilterRangeSeekBar.areaInterval, FilterRangeSeekBar.areaValueLimit);
        } else {
            areaToRate = 0;
        }


        // A lone upper bound gives "N feet less than", and a lower bound with the upper at 100
        // gives "N feet greater than". Both bounds inside give "A feet to B feet", and both at 100
        // show the lower bound as greater-than. Both at 0, and any other mix, clear every area
        // field. For example, from "" with to "800" at a middle position yields 800 plus the feet
        // and less-than strings.
        if (areaFromRate == 0 && areaToRate != 0 && areaToRate != 100) {
            commandObj.areaFrom = "";
            commandObj.areaFromParameter = "";
            commandObj.area = String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(commandObj.areaTo)) + _context.getResources().getString(R.string.feet) + _context.getResources().getString(R.string.filter_less_than);
        } else if (areaFromRate != 0 && areaFromRate != 100 && areaToRate == 100) {
            commandObj.areaTo = "";
            commandObj.areaToParameter = "";
            commandObj.area = String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(commandObj.areaFrom)) + _context.getResources().getString(R.string.feet) + _context.getResources().getString(R.string.filter_grather_than);
        } else if (areaFromRate != 0 && areaToRate != 100) {
            commandObj.area = String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(commandObj.areaFrom)) + _context.getResources().getString(R.string.feet) + _context.getResources().getString(R.string.filter_to) + String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(commandObj.areaTo)) + _context.getResources().getString(R.string.feet);
        } else if (areaFromRate == 100 && areaToRate == 100) {
            commandObj.area = String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), Integer.parseInt(commandObj.areaFrom)) + _context.getResources().getString(R.string.feet) + _context.getResources().getString(R.string.filter_grather_than);
            commandObj.areaTo = "";
            commandObj.areaToParameter = "";
        } else if (areaFromRate == 0 && areaToRate == 0) {
            commandObj.areaFrom = "";
            commandObj.areaTo = "";
            commandObj.areaFromParameter = "";
            commandObj.areaToParameter = "";
            commandObj.area = "";
        } else {
            commandObj.areaFrom = "";
            commandObj.areaTo = "";
            commandObj.areaFromParameter = "";
            commandObj.areaToParameter = "";
            commandObj.area = "";
        }


        // Price follows the same cases. Sales amounts use formatPrice's number and unit, while
        // rent replaces them with the raw digits and the dollar string. In the two-sided rent case
        // the lower bound gets no unit, so 8000 to 20000 reads "8000", the to string, "20000" and
        // the dollar string once.
        if (priceFromRate == 0 && priceToRate != 0 && priceToRate != 100) {
            String[] price_max_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(commandObj.priceTo), _context);
            if (commandObj.postType == PostTypeEnum.RENT) {
                price_max_array[0] = commandObj.priceTo;
                price_max_array[1] = _context.getResources().getString(R.string.dollar);
            }
            commandObj.priceFrom = "";
            commandObj.priceFromParameter = "";
            commandObj.price = price_max_array[0] + price_max_array[1] + _context.getResources().getString(R.string.filter_less_than);
        } else if (priceFromRate != 0 && priceFromRate != 100 && priceToRate == 100) {
            String[] price_min_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(commandObj.priceFrom), _context);
            if (commandObj.postType == PostTypeEnum.RENT) {
                price_min_array[0] = commandObj.priceFrom;
                price_min_array[1] = _context.getResources().getString(R.string.dollar);
            }
            commandObj.priceTo = "";
            commandObj.priceToParameter = "";
            commandObj.price = price_min_array[0] + price_min_array[1] + _context.getResources().getString(R.string.filter_grather_than);
        } else if (priceFromRate != 0 && priceToRate != 100) {
            String[] price_min_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(commandObj.priceFrom), _context);
            String[] price_max_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(commandObj.priceTo), _context);
            if (commandObj.postType == PostTypeEnum.RENT) {
                price_min_array[0] = commandObj.priceFrom;
                price_min_array[1] = "";
                price_max_array[0] = commandObj.priceTo;
                price_max_array[1] = _context.getResources().getString(R.string.dollar);
            }
            commandObj.price = price_min_array[0] + price_min_array[1] + _context.getResources().getString(R.string.filter_to) + price_max_array[0] + price_max_array[1];
        } else if (priceFromRate == 100 && priceToRate == 100) {
            String[] price_min_array = NumericFormatEnum.UseGroupingSeparators.formatPrice(Double.parseDouble(commandObj.priceFrom), _context);
            if (commandObj.postType == PostTypeEnum.RENT) {
                price_min_array[0] = commandObj.priceFrom;
                price_min_array[1] = _context.getResources().getString(R.string.dollar);
            }
            commandObj.priceTo = "";
            commandObj.priceToParameter = "";
            commandObj.price = price_min_array[0] + price_min_array[1] + _context.getResources().getString(R.string.filter_grather_than);
        } else if (priceFromRate == 0 && priceToRate == 0) {
            commandObj.priceFrom = "";
            commandObj.priceTo = "";
            commandObj.priceFromParameter = "";
            commandObj.priceToParameter = "";
            commandObj.price = "";
        } else {
            commandObj.priceFrom = "";
            commandObj.priceTo = "";
            commandObj.priceFromParameter = "";
            commandObj.priceToParameter = "";
            commandObj.price = "";
        }

        // Returns the same object it modified, so the caller's command is changed in place.
        return commandObj;
    }

}
