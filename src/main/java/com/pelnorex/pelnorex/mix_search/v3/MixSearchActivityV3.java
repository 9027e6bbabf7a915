/*
 * Keeps one search state, mCommand and mSorting, and routes each search through search or
 * searchFirstHand. These pass it to MixSearchPagePresenter, to MainApplication.getMixObject, or to
 * FirstHandModel. Results come back by three paths: presenter callbacks from
 * MixSearchPageContract.view, two broadcast receivers, and a direct callback for first-hand text
 * search. The first search starts from the list fragment's setup listener, not from onCreate,
 * because the fragment must exist before rows can be shown. The paging flags allow one next-page
 * request at a time for each list, and mPendingPickerMode holds a picker mode until the picker is
 * ready.
 */
package com.pelnorex.pelnorex.mix_search.v3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderAddressObject;
import com.pelnorex.pelnorex.data.CommanderAddressValueObject;
import com.pelnorex.pelnorex.data.FilterPanelObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.MapItem;
import com.pelnorex.pelnorex.data.MapPointsObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.MixSearchTypeEnum;
import com.pelnorex.pelnorex.enums.Post360AddressMenuTabEnum;
import com.pelnorex.pelnorex.enums.PostTagEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.enums.PresetQuickSortingEnum;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.firstHand.FirstHandDetailActivity;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.mix_search.SuggectionsDialog;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchDialog;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchListDialogFragment;
import com.pelnorex.pelnorex.model.FirstHandModel;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.transaction.TransationActivity;
import com.pelnorex.pelnorex.ui.FilterPanelView;
import com.pelnorex.pelnorex.ui.QuickSortButton;
import com.pelnorex.pelnorex.ui.RcGoogleMap;
import com.pelnorex.pelnorex.ui.RcPresetQuickSortingButton;
import com.pelnorex.pelnorex.ui.list.ListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Mix search page: v3 listings as a list or as map markers (with the listings of one marker), the
 * location / school net / MTR / 360 district / first-hand section pickers with the facet menu,
 * quick and preset sorting, and the filter panel. Every listing search is saved to the local history and,
 * for a signed-in user, to the server history. Transaction and property searches list the first page of
 * the selected place's transactions or buildings instead, first-hand searches developments.
 */
public class MixSearchActivityV3 extends RcActivity implements MixSearchPageContract.view,
        MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick,
        FilterPanelView.OnFilterPanelClickListener, SuggectionsDialog.OnSuggectionClickListener,
        LocationSearchListDialogFragment.OnAddressSelectedListener, RcGoogleMap.RcGoogleMapListener,
        ListAdapter.OnClickListener {

    private MainApplication mApplication;
    private MixSearchPagePresenter mPresenter;
    /**
     * Replaced whole by launch extras and by the filter panel. Pickers and the keyword field
     * change its fields in place before calling search.
     */
    private CommandObject mCommand = new CommandObject();
    /**
     * A single sorting state shared by the quick-sort buttons, the preset buttons and the filter
     * panel. view_type also records list or map mode.
     */
    private SortingObject mSorting = new SortingObject();

    private EditText mKeywordEt;
    private TextView mPresetSortTv;
    private QuickSortButton mPriceSortBtn, mAreaSortBtn, mTimeSortBtn;
    private LinearLayout mPresetSortPanel;
    private final ArrayList<RcPresetQuickSortingButton> mPresetButtons = new ArrayList<>();
    private View mListHolder, mMapSection, mLoading;
    private RcGoogleMap mMap;
    private FilterPanelView mFilterPanel;
    private LocationSearchDialog mPicker;
    private MixSearchFragment mListFragment, mMapListFragment;

    /**
     * setMapView keeps this flag, the visible section and mSorting.view_type in step with one
     * another.
     */
    private boolean mIsMapView = false;
    /**
     * Set only from launch extras when map view is requested; onMapSetup uses it to place the
     * first camera.
     */
    private LatLng mStartLatLng;
    /**
     * The presenter switches this through setNeedToMapSearch. While it is false, camera moves do
     * not ask for bounds facets.
     */
    private boolean mNeedToMapSearch = true;
    /**
     * mCanRequestMore means the last main-list reply had more pages. mGettingMore means a
     * next-page request is out. mHistoryPending means the next fresh listing reply should be saved
     * to history.
     */
    private boolean mCanRequestMore = false, mGettingMore = false, mHistoryPending = false;
    /**
     * The same paging pair for the marker's list under the map, which pages on its own.
     */
    private boolean mMapListCanRequestMore = false, mMapListGettingMore = false;
    /**
     * Typed or voice words waiting for the suggested-location reply. updateSuggestLocation reads
     * it as free text when no place matches.
     */
    private String mPendingKeyword;

    /**
     * False until the picker reports its lists are set up; showPicker queues the mode until then.
     */
    private boolean mPickerReady = false;
    private LocationSearchDialog.Mode mPendingPickerMode;

    /**
     * Fixed in readExtras for the life of the page, since the receiver, the hidden buttons and the
     * search route are all chosen from it once.
     */
    private boolean mIsFirstHand = false;
    private String mFirstHandText;
    private FirstHandSectionEnum mFirstHandSection;

    /** First-hand section lists come from MainApplication.getFirsthandBySession as UPDATE_FIRSTHAND broadcasts. */
    private final RcBroadcastReceiver mFirstHandReceiver = new RcBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // The receiver may get other broadcast types, so only UPDATE_FIRSTHAND is handled.
            if (getBroadCastType() != BroadCastType.UPDATE_FIRSTHAND) return;
            hideLoading();
            ArrayList<Object> rows = new ArrayList<>();
            Serializable list = intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND.toString());
            if (list instanceof ArrayList) {
                // Only FirstHandObject rows are kept. A list holding just a false marker therefore
                // gives an empty list, and showRows turns that into the no-data row.
                for (Object o : (ArrayList<?>) list) if (o instanceof FirstHandObject) rows.add(o);
            }
            Serializable more = intent.getSerializableExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString());
            // Read before it is cleared, so a next-page reply is appended and not shown as a fresh
            // list.
            boolean isGetMore = mGettingMore;
            mCanRequestMore = more instanceof Boolean && (Boolean) more;
            mGettingMore = false;
            showRows(mListFragment, rows, mCanRequestMore, isGetMore);
            // History is saved once for each fresh result, not for every extra page.
            if (!isGetMore) saveFirstHandHistory();
        }
    };

    /** Transaction and property searches come from MainApplication.getMixObject as UPDATE_TRANSACTION / UPDATE_ADDRESS_POINT broadcasts. */
    private final RcBroadcastReceiver mMixDataReceiver = new RcBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // A late reply after the filter panel switched back to listings is not this search's.
            if (!isMixDataSearch()) return;
            // The broadcast type chooses which extra holds the rows: transactions or address
            // points.
            boolean isTransaction = getBroadCastType() == BroadCastType.UPDATE_TRANSACTION;
            hideLoading();
            // A transaction or property result comes as one page, so paging of the main list is
            // turned off.
            mCanRequestMore = false;
            // An empty reply holds a list with only false in it.
            ArrayList<Object> rows = new ArrayList<>();
            Serializable list = intent.getSerializableExtra((isTransaction ? IntentExtraEnum.TRANSACTION : IntentExtraEnum.ADDRESS_POINT).toString());
            if (list instanceof ArrayList) {
                // Keeps only transaction and address rows, which drops the false marker of an
                // empty reply.
                for (Object o : (ArrayList<?>) list) if (o instanceof TransactionObject || o instanceof AddressObject) rows.add(o);
            }
            showRows(mListFragment, rows, false, false);
            Serializable points = intent.getSerializableExtra(IntentExtraEnum.MAPPOINTS.toString());
            // The list is filled in every case; markers are set only while the map is showing.
            if (mIsMapView && points instanceof ArrayList) {
                mMap.setMarkers(mCommand.searchType, (ArrayList<MapPointsObject>) points, getMixPlaceId());
            }
        }
    };

    public MixSearchActivityV3() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mix_search_v3_main);
        mApplication = (MainApplication) getApplication();
        // The presenter is built with the current user id, which it needs to save server history.
        mPresenter = new MixSearchPagePresenter(this, this, mApplication.getmUserUID());
        // Set before readExtras, which may replace the sorting's fields from a filter or history
        // object.
        mSorting.view_type = ViewTypeEnum.LISTVIEW;

        // Must come before initViews, which hides buttons for first-hand and writes the header
        // from the command.
        readExtras(getIntent());
        initViews();
        initPicker();
        // Last, because the fragments' setup listeners start the first search, and that search
        // needs the views and the picker.
        initFragments();

        // Registered only for a first-hand page; onDestroy checks the same flag before
        // unregistering.
        if (mIsFirstHand) {
            RcBroadcastReceiver.registerNotExported(this, mFirstHandReceiver, new IntentFilter(RcBroadcastReceiver.BroadCastType.UPDATE_FIRSTHAND.getAction()));
        }
    }

    /** Only while shown: TransationActivity asks the same model for transactions, and those replies are not this page's. */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(RcBroadcastReceiver.BroadCastType.UPDATE_TRANSACTION.getAction());
        filter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_ADDRESS_POINT.getAction());
        // Registered on every resume and removed in onPause, so replies that arrive while another
        // screen is in front are not received here.
        RcBroadcastReceiver.registerNotExported(this, mMixDataReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mMixDataReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Mirrors the condition used for registering in onCreate.
        if (mIsFirstHand) unregisterReceiver(mFirstHandReceiver);
        // Frees the map's resources when the page goes away.
        if (mMap != null) mMap.release();
        super.onDestroy();
    }

    /** Turns the launch extras into the first search. Every extra is optional. */
    private void readExtras(Intent intent) {
        // Reports the screen to analytics when the launcher named a trigger.
        Object trigger = intent.getSerializableExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString());
        if (trigger != null) GAUtils.pushByTrigger(this, trigger);

        Object filter = intent.getSerializableExtra(IntentExtraEnum.FILTER_SETTINGS.toString());
        if (filter instanceof FilterPanelObject) {
            FilterPanelObject f = (FilterPanelObject) filter;
            // A filter panel object replaces the whole command. Its sorting goes through
            // updateSortingObject, not by replacing mSorting.
            if (f.commandObject != null) mCommand = f.commandObject;
            mSorting.updateSortingObject(f.sortingObject);
        }

        Object history = intent.getSerializableExtra(IntentExtraEnum.SEARCH_HISTORY.toString());
        if (history instanceof SearchHistoryObject) {
            SearchHistoryObject h = (SearchHistoryObject) history;
            // A first-hand history entry restores text and section. A listing entry restores the
            // command and sorting it saved.
            if (h.isFirstHandSearch) {
                mIsFirstHand = true;
                mFirstHandText = h.firsthandSearchText;
                mFirstHandSection = h.firstHandSectionEnum;
            } else {
                if (h.searchDetails != null) mCommand = h.searchDetails;
                mSorting.updateSortingObject(h.sortingObject);
            }
        }

        Object mixType = intent.getSerializableExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString());
        Object commanderType = intent.getSerializableExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString());
        // A commander search type takes precedence; otherwise a mix type is used only when it maps
        // to a commander type.
        if (commanderType instanceof CommanderSearchTypeEnum) {
            mCommand.setSearchType(this, (CommanderSearchTypeEnum) commanderType, false);
        } else if (mixType instanceof MixSearchTypeEnum && ((MixSearchTypeEnum) mixType).getCommanderSearchType() != null) {
            mCommand.setSearchType(this, ((MixSearchTypeEnum) mixType).getCommanderSearchType(), false);
        }
        // RentFragment puts a boolean under POST_TYPE, so only an enum is taken.
        Object postType = intent.getSerializableExtra(IntentExtraEnum.POST_TYPE.toString());
        // An explicit post type takes precedence; otherwise SALE or RENT mix types supply their
        // own post type.
        if (postType instanceof PostTypeEnum) {
            mCommand.setPostType((PostTypeEnum) postType);
        } else if (mixType == MixSearchTypeEnum.SALE || mixType == MixSearchTypeEnum.RENT) {
            mCommand.setPostType(((MixSearchTypeEnum) mixType).getPostTypeEnum());
        }

        // Any one of the three signals makes this a first-hand page.
        if (mixType == MixSearchTypeEnum.FIRSTHAND
                || intent.getBooleanExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), false)
                || intent.getBooleanExtra(IntentExtraEnum.FIRSTHAND_SEARCH_SESSION.toString(), false)) {
            mIsFirstHand = true;
        }
        String searchText = intent.getStringExtra(IntentExtraEnum.SEARCH_TEXT.toString());
        // Search text from the launcher is used only for first-hand. Listings receive words
        // through VOICE_SEARCH_TEXT or the keyword field instead.
        if (mIsFirstHand && searchText != null && !searchText.trim().isEmpty()) mFirstHandText = searchText.trim();

        Object address = intent.getSerializableExtra(IntentExtraEnum.DEFAULT_ADDRESS_FILTER.toString());
        if (address instanceof CommanderAddressObject) {
            CommanderAddressObject a = (CommanderAddressObject) address;
            mCommand.addressObject = new CommanderAddressObject[]{a};
            // The most detailed level with an id becomes the selected location of the v3 search.
            for (CommanderAddressValueObject v : a.values()) {
                // Each matching value overwrites the previous one, so the last value with a
                // non-empty locationId sets both id and selectedLocation.
                if (v != null && v.locationId != null && !v.locationId.isEmpty()) {
                    mCommand.id = v.locationId;
                    mCommand.selectedLocation = new LocationObject(v.locationId);
                    mCommand.selectedLocation.displayText = v.value;
                }
            }
        }

        // Checked after the address filter, so SELECTED_LOCATION and then ADDRESS each override
        // the location set above.
        Object location = intent.getSerializableExtra(IntentExtraEnum.SELECTED_LOCATION.toString());
        if (location instanceof LocationObject) mCommand.selectedLocation = (LocationObject) location;
        Object gridAddress = intent.getSerializableExtra(IntentExtraEnum.ADDRESS.toString());
        if (gridAddress instanceof AddressObject && ((AddressObject) gridAddress).locationId != null) {
            AddressObject a = (AddressObject) gridAddress;
            mCommand.selectedLocation = new LocationObject(a.locationId);
            mCommand.selectedLocation.displayText = a.displayText;
        }

        Object presetTag = intent.getSerializableExtra(IntentExtraEnum.SEARCH_BY_PRESET_TAG.toString());
        if (presetTag instanceof PresetPostTagEnum) mCommand.selectedPresetTagType = (PresetPostTagEnum) presetTag;

        Object schoolNet = intent.getSerializableExtra(IntentExtraEnum.SELECTED_SCHOOL_NET.toString());
        Object mtr = intent.getSerializableExtra(IntentExtraEnum.SELECTED_MTR.toString());
        // A school net or MTR object becomes a tag right away. The bare SEARCH_BY flags only queue
        // the matching picker tab for when it is ready.
        if (schoolNet instanceof SchoolNetNoObject) {
            mCommand.updateTags(false, ((SchoolNetNoObject) schoolNet).getTag(this), PostTagEnum.SCHOOLNET);
        } else if (mtr instanceof MtrStationObject) {
            mCommand.updateTags(false, ((MtrStationObject) mtr).getTag(this), PostTagEnum.MTR);
        } else if (intent.getBooleanExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), false)) {
            mPendingPickerMode = LocationSearchDialog.Mode.POST_V3_SCHOOL_NET_LIST;
        } else if (intent.getBooleanExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), false)) {
            mPendingPickerMode = LocationSearchDialog.Mode.POST_V3_MTR_LIST;
        }

        String voiceText = intent.getStringExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString());
        // Voice words wait for the list fragment; its setup listener sends them through
        // onFilterKeywordInputted instead of a plain search.
        if (!mIsFirstHand && voiceText != null && !voiceText.trim().isEmpty()) mPendingKeyword = voiceText.trim();

        if (intent.getBooleanExtra(IntentExtraEnum.ISMAPVIEW.toString(), false)) {
            mIsMapView = true;
            if (intent.hasExtra(IntentExtraEnum.LAT.toString()) && intent.hasExtra(IntentExtraEnum.LNG.toString())) {
                // The coordinates are used only when both extras exist, so the 0 defaults are
                // never read.
                mStartLatLng = new LatLng(intent.getDoubleExtra(IntentExtraEnum.LAT.toString(), 0),
                        intent.getDoubleExtra(IntentExtraEnum.LNG.toString(), 0));
            }
        }
        // First-hand pages have no map, whatever the extras asked for.
        if (mIsFirstHand) mIsMapView = false;
        // With neither text nor section there is nothing to search, so the section picker opens
        // once it is ready.
        if (mIsFirstHand && mFirstHandText == null && mFirstHandSection == null) {
            mPendingPickerMode = LocationSearchDialog.Mode.FIRSTHAND_SESSION_LIST;
        }
    }

    private void initViews() {
        mKeywordEt = (EditText) findViewById(R.id.mix_search_v3_keyword_et);
        mPresetSortTv = (TextView) findViewById(R.id.mix_search_v3_preset_sort_tv);
        mPresetSortPanel = (LinearLayout) findViewById(R.id.mix_search_v3_preset_sort_panel);
        mListHolder = findViewById(R.id.mix_search_v3_list_fl);
        mMapSection = findViewById(R.id.mix_search_v3_map_section);
        mMap = (RcGoogleMap) findViewById(R.id.mix_search_v3_map);
        mLoading = findViewById(R.id.mix_search_v3_loading_pb);

        // The picker mode follows the page: first-hand sections, 360 locations, or the v3 location
        // tabs.
        findViewById(R.id.mix_search_v3_location_btn).setOnClickListener(v -> showPicker(getLocationPickerMode()));
        mKeywordEt.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search and done keys submit. Other actions return false, so the editor's
            // default handling goes on.
            if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) return false;
            hideSoftKeyboard();
            onFilterKeywordInputted(v.getText().toString().trim());
            return true;
        });
        View mapBtn = findViewById(R.id.mix_search_v3_map_btn);
        mapBtn.setOnClickListener(v -> {
            // Markers are requested here only when the map already exists. A new map asks for them
            // itself from onMapSetup.
            setMapView(!mIsMapView);
            if (mIsMapView && mMap.isAlreadySetup()) requestMapMarkers();
        });

        // Filter panel: the FILTERS mode hides its search bar and area shortcuts, which this page has itself.
        final View filterHolder = findViewById(R.id.mix_search_v3_filter_panel_fl);
        mFilterPanel = new FilterPanelView(this, FilterPanelView.ViewMode.FILTERS, filterHolder);
        ((android.view.ViewGroup) filterHolder).addView(mFilterPanel);
        View filterBtn = findViewById(R.id.mix_search_v3_filter_btn);
        filterBtn.setOnClickListener(v -> {
            if (mFilterPanel.isShowing()) {
                mFilterPanel.dismiss();
            } else {
                // Built fresh from the current command and sorting on each opening, so the panel
                // always shows the latest state.
                mFilterPanel.setupFilterPanelViews(new FilterPanelObject(MixSearchActivityV3.this, mCommand, mSorting));
                mFilterPanel.show();
            }
        });
        // Map, filters and sorting belong to v3 listings, not to first-hand developments.
        if (mIsFirstHand) {
            // Hidden for first-hand. The handlers are still attached, but they cannot be reached.
            mapBtn.setVisibility(View.GONE);
            filterBtn.setVisibility(View.GONE);
            ((View) mPresetSortTv.getParent()).setVisibility(View.GONE);
        }

        mPriceSortBtn = initQuickSortButton(R.id.mix_search_v3_price_sort_btn, R.string.post_price);
        mAreaSortBtn = initQuickSortButton(R.id.mix_search_v3_area_sort_btn, R.string.postfilter_area_label);
        mTimeSortBtn = initQuickSortButton(R.id.mix_search_v3_time_sort_btn, R.string.postfilter_time_label);
        // One button for each preset. The tag holds the preset so updateSortingUI can mark the
        // selected one.
        for (final PresetQuickSortingEnum preset : PresetQuickSortingEnum.values()) {
            RcPresetQuickSortingButton btn = new RcPresetQuickSortingButton(this);
            btn.setPresetDisplay(preset.getDisplayText(this));
            btn.setTag(preset);
            btn.setOnClickListener(v -> {
                // Closes the panel, applies the preset, refreshes the buttons and runs a new
                // search with the new order.
                mPresetSortPanel.setVisibility(View.GONE);
                applyPresetSorting(preset);
                updateSortingUI();
                search();
            });
            mPresetButtons.add(btn);
            mPresetSortPanel.addView(btn);
        }
        // Toggles the preset panel; onBackPressed also closes it.
        mPresetSortTv.setOnClickListener(v -> mPresetSortPanel.setVisibility(mPresetSortPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        updateSortingUI();
        updateHeader();
    }

    private QuickSortButton initQuickSortButton(int id, int descriptionId) {
        final QuickSortButton btn = (QuickSortButton) findViewById(id);
        btn.setSortDescription(getString(descriptionId));
        btn.setOnStateChangeListener(state -> {
            // One sort key at a time, as SortingObject.genParamsForV3Post sends only one orderBy.
            mSorting.sorting_price = btn == mPriceSortBtn ? state : SearchSortingEnum.NULL;
            mSorting.sorting_area = btn == mAreaSortBtn ? state : SearchSortingEnum.NULL;
            mSorting.sorting_timerange = btn == mTimeSortBtn ? state : SearchSortingEnum.NULL;
            updateSortingUI();
            search();
        });
        // The returned button is stored in a field; the listener compares against those fields to
        // find which key was tapped.
        return btn;
    }

    private void applyPresetSorting(PresetQuickSortingEnum preset) {
        // Sets all three keys in one pass. For example, AREA_DESC gives price NULL, area DESC and
        // time NULL, and any preset not named here leaves all three NULL.
        mSorting.sorting_price = preset == PresetQuickSortingEnum.PRICE_ASE ? SearchSortingEnum.ASC
                : preset == PresetQuickSortingEnum.PRICE_DESC ? SearchSortingEnum.DESC : SearchSortingEnum.NULL;
        mSorting.sorting_area = preset == PresetQuickSortingEnum.AREA_ASE ? SearchSortingEnum.ASC
                : preset == PresetQuickSortingEnum.AREA_DESC ? SearchSortingEnum.DESC : SearchSortingEnum.NULL;
        mSorting.sorting_timerange = preset == PresetQuickSortingEnum.TIME_DESC ? SearchSortingEnum.DESC : SearchSortingEnum.NULL;
    }

    private void updateSortingUI() {
        mPriceSortBtn.updateStateUI(mSorting.sorting_price);
        mAreaSortBtn.updateStateUI(mSorting.sorting_area);
        mTimeSortBtn.updateStateUI(mSorting.sorting_timerange);
        // The preset label is worked out back from the sorting, so quick-sort taps and preset taps
        // show the same state.
        PresetQuickSortingEnum current = PresetQuickSortingEnum.getTypeBySortingObject(mSorting);
        mPresetSortTv.setText(current.getDisplayText(this));
        // Marks as selected the single button whose tag is the preset worked out above.
        for (RcPresetQuickSortingButton btn : mPresetButtons) btn.updateSelected(btn.getTag() == current);
    }

    /** Shows what is searched: the location, the free text or the tags; for first-hand the text or section. */
    private void updateHeader() {
        String text = null;
        if (mIsFirstHand) {
            if (mFirstHandText != null && !mFirstHandText.isEmpty()) text = mFirstHandText;
            else if (mFirstHandSection != null) text = getString(mFirstHandSection.getName());
        } else if (mCommand.selectedLocation != null) {
            text = mCommand.selectedLocation.getDisplayTextForFA();
        } else if (mCommand.searchText != null && !mCommand.searchText.isEmpty()) {
            text = mCommand.searchText;
        }
        // For example, header text "A" with tags "B" gives "A B". Tags alone stand by themselves,
        // and when there is neither text nor tags the field is emptied.
        String tags = mIsFirstHand ? "" : mCommand.getAllTagsDisplay(true, this);
        if (tags != null && !tags.isEmpty()) text = text == null ? tags : text + " " + tags;
        mKeywordEt.setText(text == null ? "" : text);
    }

    private void initPicker() {
        mPicker = (LocationSearchDialog) findViewById(R.id.mix_search_v3_picker);
        mPicker.setOnAddressListSetupListener(() -> {
            // From here on, showPicker shows the picker directly instead of queuing the mode.
            mPickerReady = true;
            if (mPendingPickerMode != null) {
                // Cleared before posting, so a second setup callback does not open the same mode
                // again.
                LocationSearchDialog.Mode mode = mPendingPickerMode;
                mPendingPickerMode = null;
                // After the fragment's onResume, which clears its lists once after this callback.
                mPicker.post(() -> showPicker(mode));
            }
        });
        // Starts the picker's fragment; the setup listener above runs once its lists exist.
        mPicker.setupFragment();
        // Building lists expand to the facet menu, where estates, phases and buildings can be followed.
        mPicker.setEnableExpandBuildingList(true);
        mPicker.setOnAddressSelectedListener(this);
    }

    private LocationSearchDialog.Mode getLocationPickerMode() {
        // First-hand pages always pick a section; the 360 preset tag picks from the 360 location
        // list.
        if (mIsFirstHand) return LocationSearchDialog.Mode.FIRSTHAND_SESSION_LIST;
        if (mCommand.selectedPresetTagType == PresetPostTagEnum.VR360) return LocationSearchDialog.Mode.POST_360_LOCATION_LIST;
        return LocationSearchDialog.Mode.POST_V3_LOCATION_LIST;
    }

    private void showPicker(LocationSearchDialog.Mode mode) {
        // The last mode asked for before the picker is ready wins, and the setup listener shows it
        // later.
        if (!mPickerReady) {
            mPendingPickerMode = mode;
            return;
        }
        // Region, school net and MTR share one picker with tabs.
        mPicker.setTabPageMode(mode == LocationSearchDialog.Mode.POST_V3_LOCATION_LIST
                || mode == LocationSearchDialog.Mode.POST_V3_SCHOOL_NET_LIST
                || mode == LocationSearchDialog.Mode.POST_V3_MTR_LIST);
        mPicker.setMode(mode);
        mPicker.setStyleColor(R.color.post_header);
        mPicker.show();
    }

    private void initFragments() {
        mListFragment = new MixSearchFragment();
        mListFragment.setSetupFinishListener(() -> {
            // Starts with an empty adapter in the view type and post type of the current state.
            mListFragment.setAdapter(MixSearchActivityV3.this, new ArrayList<Object>(), false, getListViewType(), mCommand.postType);
            mListFragment.isMixSearchList();
            mListFragment.setIsShowPublicDescription(mCommand.isShowPublicDescription());
            // Map view is applied here because it needs the fragments' views, which do not exist
            // yet in readExtras.
            if (mIsMapView) setMapView(true);
            // Pending words come first, then first-hand, then a plain listing search. Only one
            // first search runs.
            if (mPendingKeyword != null) {
                String keyword = mPendingKeyword;
                mPendingKeyword = null;
                onFilterKeywordInputted(keyword);
            } else if (mIsFirstHand) {
                searchFirstHand();
            } else {
                search();
            }
        });
        mMapListFragment = new MixSearchFragment();
        mMapListFragment.setSetupFinishListener(() -> {
            // The map's list always uses list view, whatever the main list shows.
            mMapListFragment.setAdapter(MixSearchActivityV3.this, new ArrayList<Object>(), false, ViewTypeEnum.LISTVIEW, mCommand.postType);
            // onAttach made this page the scroll listener of both lists; the map list pages on its own.
            mMapListFragment.mListingListener = new MixSearchFragment.OnScrollingToBottomListener() {
                @Override
                public void onScrollingToBottom() {
                    // Allows only one next-page request at a time, and only when the last map-list
                    // reply said there were more.
                    if (mMapListCanRequestMore && !mMapListGettingMore) {
                        mMapListGettingMore = true;
                        // Asks for the next page (true) without a location id; its reply comes to
                        // updatePostsV3ForMapList.
                        mPresenter.getPostsV3ForMapList(null, mCommand, true);
                    }
                }

                @Override public void onScrollingToTop() {}
                @Override public void onScrollToRefresh() {}
                @Override public void onListHeaderClick() {}
            };
        });
        // Both fragments are added in one transaction; their setup listeners run once each is
        // ready.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mix_search_v3_list_fl, mListFragment)
                .replace(R.id.mix_search_v3_map_list_fl, mMapListFragment)
                .commit();
    }

    private ViewTypeEnum getListViewType() {
        // Map view falls back to list view for the list fragment, which has only list and image
        // layouts.
        return mSorting.view_type == ViewTypeEnum.IMAGEVIEW ? ViewTypeEnum.IMAGEVIEW : ViewTypeEnum.LISTVIEW;
    }

    /** true: sale (agreementType 3), false: rent (5), null: no agreement type. */
    private Boolean getSaleFlag() {
        if (mCommand.postType == PostTypeEnum.SALES) return Boolean.TRUE;
        if (mCommand.postType == PostTypeEnum.RENT) return Boolean.FALSE;
        return null;
    }

    /**
     * A fresh search of the current command and sorting, for the list and, in map mode, the markers:
     * transactions and properties of the selected place through MainApplication.getMixObject, else v3 listings.
     */
    private void search() {
        // First-hand pages have their own search path.
        if (mIsFirstHand) {
            searchFirstHand();
            return;
        }
        updateHeader();
        showLoading();
        // A fresh search ends any next-page wait, so a late next-page reply would be shown as
        // fresh.
        mGettingMore = false;
        // Transaction and property searches skip the listing presenter and history;
        // mMixDataReceiver handles their reply.
        if (isMixDataSearch()) {
            requestMixData();
            return;
        }
        // saveSearchHistory clears this on the first fresh listing reply, so each search is saved
        // once.
        mHistoryPending = true;
        if (mListFragment != null) {
            mListFragment.setPostType(mCommand.postType);
            mListFragment.setIsShowPublicDescription(mCommand.isShowPublicDescription());
        }
        // In map view with a selected place, requestMapMarkers asks for marker facets and the
        // presenter reloads the list, so getPostsV3 is skipped. In list view, only getPostsV3
        // runs; in map view with no place, both run.
        boolean mapReady = mIsMapView && mMap.isAlreadySetup();
        if (!mapReady || mCommand.selectedLocation == null) mPresenter.getPostsV3(mCommand, mSorting, false);
        if (mapReady) requestMapMarkers();
    }

    private boolean isMixDataSearch() {
        return mCommand.searchType == CommanderSearchTypeEnum.TRANSACTION || mCommand.searchType == CommanderSearchTypeEnum.PROPERTY;
    }

    /** "0" is the command's "no id": all of Hong Kong. */
    private String getMixPlaceId() {
        return mCommand.selectedLocation != null ? mCommand.selectedLocation.locationId : "0";
    }

    /** The reply, with the map points of its rows, comes to mMixDataReceiver. */
    private void requestMixData() {
        // Transactions and properties take no free text: words that matched no place find none, in the list and on the map.
        if (mCommand.selectedLocation == null && mCommand.searchText != null && !mCommand.searchText.isEmpty()) {
            hideLoading();
            showRows(mListFragment, new ArrayList<>(), false, false);
            // Clears the markers along with the list, so the map does not keep markers from an
            // older search.
            mMap.setMarkers(mCommand.searchType, null, null);
            return;
        }
        // Flattens the command and the sorting into parameter strings for the current search type;
        // the reply comes to mMixDataReceiver.
        mApplication.getMixObject(mCommand.searchType, getMixPlaceId(), mCommand.toParameterString(),
                mSorting.toParameterString(mCommand.searchType), true, false);
    }

    /**
     * Markers of the selected location (the presenter then reloads the list itself), else of the visible area.
     * Transactions and properties take theirs from the search of the selected place.
     */
    private void requestMapMarkers() {
        if (isMixDataSearch()) {
            requestMixData();
        } else if (mCommand.selectedLocation != null) {
            mPresenter.getFacets(mCommand, mSorting, getSaleFlag(), MixSearchPageContract.FacetsQueryTypeEnum.MAP_MARKERS);
        } else {
            requestMapBoundsFacets();
        }
    }

    private void requestMapBoundsFacets() {
        MapItem camera = mMap.getCameraDetails();
        // Does nothing when the camera has no diagonal, or for transaction and property searches,
        // which take markers from the search of their place.
        if (camera.getDigonal() == null || isMixDataSearch()) return;
        // Searches the visible rectangle by its south-west and north-east corners at the current
        // zoom.
        mPresenter.getFacets(mCommand, camera.getSW(), camera.getNE(), camera.getZoomLevel(), getSaleFlag(), true);
    }

    private void searchFirstHand() {
        updateHeader();
        mGettingMore = false;
        // Paging is off until a section reply says there are more pages; text search always
        // returns a single page.
        mCanRequestMore = false;
        // Free text takes precedence over a section, which is why picking a section clears the
        // text.
        if (mFirstHandText != null && !mFirstHandText.isEmpty()) {
            showLoading();
            new FirstHandModel(mApplication).searchFirsthandByCallBack(mFirstHandText, new CallbackContract.RequestDataCallBack<FirstHandObject>() {
                @Override
                public void onDataReceived(PagingInfo pagingInfo, FirstHandObject[] result) {
                    hideLoading();
                    showRows(mListFragment, new ArrayList<Object>(Arrays.asList(result)), false, false);
                    // The direct callback saves history here, just as the section receiver does.
                    saveFirstHandHistory();
                }

                @Override
                public void onDataReceiveFail() {
                    // dismissLoading also clears both paging flags, so scrolling can try again.
                    dismissLoading();
                    showRows(mListFragment, new ArrayList<>(), false, false);
                }
            });
        } else if (mFirstHandSection != null) {
            showLoading();
            // The section list comes back as an UPDATE_FIRSTHAND broadcast to mFirstHandReceiver.
            mApplication.getFirsthandBySession(mFirstHandSection);
        } else {
            // With nothing to search, the user is asked to pick a section.
            showPicker(LocationSearchDialog.Mode.FIRSTHAND_SESSION_LIST);
        }
    }

    /** A fresh empty result shows the "no data" row; an empty next page keeps the rows already shown. */
    private void showRows(MixSearchFragment fragment, ArrayList<Object> rows, boolean canRequestMore, boolean isGetMore) {
        if (isGetMore && rows.isEmpty()) {
            fragment.setOnLoadingDisable();
            return;
        }
        if (!isGetMore && rows.isEmpty()) rows.add(new Object());
        // The last argument is true for a fresh search, which replaces the rows; a next page adds
        // to them.
        fragment.setUpdate(rows, canRequestMore, !isGetMore);
    }

    private void saveFirstHandHistory() {
        // First-hand searches are saved only locally, never to the server history.
        ShareContentHelper.getInstance(this).saveSearchHistoryBySharePreference(new SearchHistoryObject(mFirstHandText, mFirstHandSection));
    }

    private void saveSearchHistory(int resultCount) {
        if (!mHistoryPending) return;
        mHistoryPending = false;
        // The command decides whether this search is worth saving. When it is, it goes to local
        // storage and to the server.
        if (mCommand.needSaveSearchHistory()) {
            ShareContentHelper.getInstance(this).saveSearchHistoryBySharePreference(new SearchHistoryObject(resultCount, mCommand, mSorting));
            mPresenter.postSearchHistory(mCommand, mSorting);
        }
    }

    private void setMapView(boolean isMapView) {
        mIsMapView = isMapView;
        mMapSection.setVisibility(isMapView ? View.VISIBLE : View.GONE);
        mListHolder.setVisibility(isMapView ? View.GONE : View.VISIBLE);
        if (isMapView) {
            // view_type follows the visible mode, so the filter panel and history see map view.
            mSorting.view_type = ViewTypeEnum.MAPVIEW;
            // onMapSetup asks for the markers once the map is ready.
            if (!mMap.isAlreadySetup()) mMap.initMap(this, findViewById(R.id.mix_search_v3_map_list_fl));
        } else {
            mSorting.view_type = ViewTypeEnum.LISTVIEW;
        }
    }

    private void selectLocation(LocationObject location) {
        // The root entry and entries without an id mean "all of Hong Kong".
        if (location != null && (location.locationId == null || location.locationId.isEmpty()
                || (location.locationTypeName != null && location.locationTypeName.contains("Root")))) {
            // Treated as no place: selectedLocation becomes null, and getMixPlaceId then gives
            // "0".
            location = null;
        }
        mCommand.selectedLocation = location;
        // The place replaces any typed words, so the two do not combine.
        mCommand.searchText = null;
        search();
    }

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer per press, innermost first: picker sublists, then the picker, the
        // filter panel, the preset panel and the map list. Only then does it leave the page.
        if (mPicker.isShowing()) {
            if (mPicker.isExpandedSub2List()) mPicker.collapseSub2Section();
            else if (mPicker.isExpandedSub1List()) mPicker.collapseSub1Section(true);
            else mPicker.dismiss();
        } else if (mFilterPanel.isShowing()) {
            mFilterPanel.dismiss();
        } else if (mPresetSortPanel.getVisibility() == View.VISIBLE) {
            mPresetSortPanel.setVisibility(View.GONE);
        } else if (mIsMapView && mMap.isExpendedMapList()) {
            mMap.hideMapList();
        } else {
            super.onBackPressed();
        }
    }

    /* MixSearchPageContract.view */

    @Override
    public void updateSuggestLocation(LocationObject[] locationObject) {
        hideLoading();
        // A single suggestion is applied at once, several open a choice dialog, and none fall back
        // to a free-text search.
        if (locationObject.length == 1) {
            onSuggestionClick(locationObject[0]);
        } else if (locationObject.length > 1) {
            SuggectionsDialog.newInstance(getString(R.string.suggest_location_title), new ArrayList<Object>(Arrays.asList(locationObject)))
                    .show(getSupportFragmentManager().beginTransaction());
        } else {
            // No known location: search the words as free text.
            mCommand.selectedLocation = null;
            // The words typed in onFilterKeywordInputted become the free text when no place
            // matches.
            mCommand.searchText = mPendingKeyword;
            search();
        }
    }

    @Override
    public void updateFacets(LocationObject parentLocation, FacetObject[] facetObject) {
        // The picker's facet menu for the place tapped in onLocationClickForGetFacetMenuList.
        mPicker.updateFacetMenuList(parentLocation, facetObject);
    }

    @Override
    public void updatePostsV3(PagingInfo pagingInfo, PostV3Object[] postObject) {
        hideLoading();
        // Read before it is cleared, so a next-page reply appends and skips history.
        boolean isGetMore = mGettingMore;
        mGettingMore = false;
        mCanRequestMore = pagingInfo != null && pagingInfo.canRequestMore;
        showRows(mListFragment, new ArrayList<Object>(Arrays.asList(postObject)), mCanRequestMore, isGetMore);
        // Saved once for a fresh reply. The count comes from the paging info, or from the array
        // length when there is none; for example, 20 posts with no paging info saves 20.
        if (!isGetMore) saveSearchHistory(pagingInfo != null ? pagingInfo.resultCount : postObject.length);
    }

    @Override
    public void updatePostsV3ForMap(PagingInfo pagingInfo, FacetObject[] facet, boolean isMarkerIncluded) {
        hideLoading();
        // The selected place's marker is highlighted; an empty id highlights none.
        String highlight = mCommand.selectedLocation != null ? mCommand.selectedLocation.locationId : "";
        mMap.setMarkers(new ArrayList<>(Arrays.asList(facet)), highlight, isMarkerIncluded);
    }

    @Override
    public void updatePostsV3ForMapList(PagingInfo pagingInfo, PostV3Object[] postObject) {
        hideLoading();
        // The paging info tells a next-page reply from the first page of a marker.
        boolean isGetMore = pagingInfo != null && pagingInfo.responseByGetMore;
        mMapListGettingMore = false;
        mMapListCanRequestMore = pagingInfo != null && pagingInfo.canRequestMore;
        mMapListFragment.setPostType(mCommand.postType);
        showRows(mMapListFragment, new ArrayList<Object>(Arrays.asList(postObject)), mMapListCanRequestMore, isGetMore);
        // The height is set from the current map section before the list expands, so it fits on
        // screen.
        mMap.setMaxmumHeight(mMapSection.getHeight());
        mMap.showMapList();
    }

    /** Called on a failed request: stops the spinner and lets paging retry. */
    @Override
    public void dismissLoading() {
        hideLoading();
        mGettingMore = false;
        mMapListGettingMore = false;
    }

    @Override
    public void setNeedToMapSearch(boolean needToMapSearch) {
        // Lets the presenter turn off bounds searching, for example while it moves the camera
        // itself.
        mNeedToMapSearch = needToMapSearch;
    }

    /* RcGoogleMap.RcGoogleMapListener */

    @Override
    public void onMapSetup() {
        mMap.setMaxmumHeight(mMapSection.getHeight());
        LocationObject selected = mCommand.selectedLocation;
        // Camera order is the launch coordinates, then the selected place's point, then the
        // default; both explicit cases use zoom 16.
        if (mStartLatLng != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mStartLatLng, 16));
        } else if (selected != null && selected.geographyPoint != null && selected.geographyPoint.latitude != null && selected.geographyPoint.longitude != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selected.geographyPoint.latitude, selected.geographyPoint.longitude), 16));
        } else {
            mMap.setCameraToDefaultPosition();
        }
        // The first markers, once the camera is placed.
        requestMapMarkers();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Camera moves ask for bounds facets only in map view while the presenter allows it.
        if (mIsMapView && mNeedToMapSearch) requestMapBoundsFacets();
    }

    @Override
    public void onMarkerClick(Marker marker) {
        Object tag = marker.getTag();
        // Only facet markers with data can be opened; the first page (false) of that place's
        // listings fills the map list.
        if (tag instanceof FacetObject && ((FacetObject) tag).data != null) {
            showLoading();
            mPresenter.getPostsV3ForMapList(((FacetObject) tag).data.locationId, mCommand, false);
        }
    }

    @Override public void onMapViewClick() {}
    @Override public void onMapViewReleased() {}
    @Override public void onMapViewTouch() {}

    /* MixSearchFragment.OnScrollingToBottomListener (the main list) */

    @Override
    public void onScrollingToBottom() {
        // Only one next-page request at a time, and only when the last reply said there were more.
        if (!mCanRequestMore || mGettingMore) return;
        mGettingMore = true;
        if (mIsFirstHand) {
            // Only section lists page, through getMoreFirsthand. A text search has a single page,
            // so the flag is cleared again.
            if (mFirstHandSection != null && (mFirstHandText == null || mFirstHandText.isEmpty())) mApplication.getMoreFirsthand();
            else mGettingMore = false;
        } else {
            // The next page of the same command and sorting; updatePostsV3 appends it.
            mPresenter.getPostsV3(mCommand, mSorting, true);
        }
    }

    @Override public void onScrollingToTop() {}
    @Override public void onScrollToRefresh() {}
    @Override public void onListHeaderClick() {}

    /* FilterPanelView.OnFilterPanelClickListener */

    @Override
    public void onFilterSearchClick(FilterPanelObject filterObject) {
        mFilterPanel.dismiss();
        // The panel's command replaces the page's, apart from the fields copied back into it
        // below.
        CommandObject command = filterObject.commandObject;
        // The panel keeps tags; it has no area section here and drops the place for transaction and property
        // searches, so the location, preset tag and free text stay from this page.
        command.selectedPresetTagType = mCommand.selectedPresetTagType;
        command.selectedLocation = mCommand.selectedLocation;
        // Free text is kept only when there is no place, matching selectLocation, which clears the
        // text.
        if (command.selectedLocation == null) command.searchText = mCommand.searchText;
        mCommand = command;
        if (filterObject.sortingObject != null) mSorting = filterObject.sortingObject;
        // Read before setMapView, which overwrites view_type with MAPVIEW or LISTVIEW.
        ViewTypeEnum viewType = mSorting.view_type;
        updateSortingUI();
        setMapView(viewType == ViewTypeEnum.MAPVIEW);
        if (viewType != ViewTypeEnum.MAPVIEW) {
            // Restores the chosen list or image layout, since setMapView wrote LISTVIEW; a null
            // type becomes list view.
            mSorting.view_type = viewType == null ? ViewTypeEnum.LISTVIEW : viewType;
            mListFragment.updateViewType(getListViewType());
            mListFragment.refreshView(getListViewType());
        }
        // Always runs a fresh search with the new command and sorting.
        search();
    }

    @Override
    public void onFilterKeywordInputted(String keywords) {
        if (mIsFirstHand) {
            mFirstHandText = keywords;
            // Empty first-hand text lists the ALL section instead.
            if (keywords.isEmpty()) mFirstHandSection = FirstHandSectionEnum.ALL;
            searchFirstHand();
        } else if (keywords.isEmpty()) {
            // Empty words clear the filters and run a search.
            mCommand.resetFilterByTabClick();
            search();
        } else {
            // Kept for updateSuggestLocation, which uses it as free text when no place matches.
            mPendingKeyword = keywords;
            showLoading();
            // Resolves the words to places first; the reply comes to updateSuggestLocation.
            mPresenter.getSuggestLocationByText(keywords);
        }
    }

    @Override
    public void onAreaListClick() {
        showPicker(getLocationPickerMode());
    }

    @Override
    public void onFilterHideClick() {
        mFilterPanel.dismiss();
    }

    @Override public void onPropertyClick(CommanderAddressObject textView) {}
    @Override public void onSearchBarFocus(boolean focus) {}
    @Override public void onResetFilterClick() {}
    @Override public void onPanelDismiss() {}

    /* SuggectionsDialog.OnSuggectionClickListener */

    @Override
    public void onSuggestionClick(Object object) {
        if (object instanceof LocationObject) selectLocation((LocationObject) object);
    }

    /* LocationSearchListDialogFragment.OnAddressSelectedListener */

    @Override
    public void onLocationSelected(Object obj) {
        mPicker.dismiss();
        // The 360 picker's ALL tab means no place at all.
        if (obj instanceof LocationObject) selectLocation((LocationObject) obj);
        else if (obj == Post360AddressMenuTabEnum.ALL) selectLocation(null);
    }

    @Override
    public void onSuggectLocationClick(LocationObject locationObject) {
        mPicker.dismiss();
        selectLocation(locationObject);
    }

    @Override
    public void onLocationClickForGetFacetMenuList(LocationObject obj) {
        // The facets arrive at updateFacets and fill the picker's facet menu.
        mPresenter.getFacetsForFacetMenuList(obj, getSaleFlag());
    }

    @Override public void onGetFacetMoreMenuList(LocationObject obj) {}

    @Override
    public void onSchoolNetNoClick(SchoolNetNoObject schoolNetNo) {
        mPicker.dismiss();
        // A school net tag, like an MTR tag, replaces typed words but keeps the selected place.
        mCommand.updateTags(false, schoolNetNo.getTag(this), PostTagEnum.SCHOOLNET);
        // The tag replaces typed words, as a picked place does.
        mCommand.searchText = null;
        search();
    }

    @Override
    public void onMtrStationClick(MtrStationObject mtrStation) {
        mPicker.dismiss();
        mCommand.updateTags(false, mtrStation.getTag(this), PostTagEnum.MTR);
        mCommand.searchText = null;
        search();
    }

    @Override
    public void onFirstHandSessionClick(FirstHandSectionEnum section) {
        mPicker.dismiss();
        mFirstHandSection = section;
        // The text is cleared because searchFirstHand uses text before section.
        mFirstHandText = null;
        searchFirstHand();
    }

    @Override
    public void onAddressSelected(AddressHolder addressHolder) {
        // Only closes the picker; an address pick starts no search here.
        mPicker.dismiss();
    }

    /* MixSearchRecycleViewAdapter.OnListItemClick */

    @Override
    public void onPostV3Click(PostV3Object postObject, PostTypeEnum postType) {
        Intent intent = new Intent(this, PostV3DetailsPageActivity.class);
        intent.putExtra(IntentExtraEnum.POST_ID.name(), (Serializable) postObject.postId);
        // Started for a result with the post request code.
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());
        GAUtils.pushByTrigger(this, GAUtils.GAEventsTriggerEnum.POST_LISTING_TO_DETAILS);
    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHandObject) {
        Intent intent = new Intent(this, FirstHandDetailActivity.class);
        // Passed as a string, one of the id forms that FirstHandDetailActivity accepts.
        intent.putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), "" + firstHandObject.developmentId);
        startActivity(intent);
    }

    /** A phase row lists its buildings; building rows open their unit plan in the adapter itself. */
    @Override
    public void onAddressClick(String locationId) {
        showLoading();
        mApplication.getAddressListByID(locationId);
    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject) {
        Intent intent = new Intent(this, TransationActivity.class);
        intent.putExtra(IntentExtraEnum.TRANSACTION.name(), transactionObject);
        // Started for a result with the transaction request code.
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_TRANSACTION.getIndex());
    }

    /**
     * The other list callbacks are not used on this page, so their bodies are empty.
     */
    @Override public void onPostClick(PostObject postObject, PostTypeEnum postType) {}
    @Override public void on360PostClick(PostObject postObject) {}
    @Override public void onChatroomClick(ChatRoomObject chatRoomObject) {}
    @Override public void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObject) {}
    @Override public void onPostNewsClick(ArticleObject articleObject) {}
    @Override public void onCommentLiveChatClick(Comment object) {}
    @Override public void onImageClick(ImageView iamgeView, String title) {}
    @Override public void onSubscriptionTopicClick(SubscriptionTopicObject bannerObject) {}
    @Override public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject bannerObject, boolean isSubscribed) {}
    @Override public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageObject) {}
    @Override public void onBannerClick(BannerObject bannerObject) {}
    @Override public void onBranchClick(BranchObject object) {}
    @Override public void onBranchPhoneClick(BranchObject object) {}
    @Override public void onAgentPhoneCallClick(AgentObject object) {}
    @Override public void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord, View sharedTransitionView) {}

    /* ListAdapter.OnClickListener: the filter panel's prediction list casts its host to it; nothing fills that list. */

    @Override public void onPropertyItemClick(int developmentId) {}
    /**
     * Kept empty so the prediction list can use this page as its click listener.
     */
    @Override public void onAttachmentItemClick(com.pelnorex.pelnorex.data.AttachmentObject attachmentObject) {}
    @Override public void onHistoryClick(SearchHistoryObject searchHistoryObject) {}
    @Override public void onPredictionClick(com.pelnorex.pelnorex.data.CommanderPredictionObject predictionObject) {}
    @Override public void onAgentItemPhoneCallClick(AgentObject agentObject) {}
    @Override public void onAgentItemAddAgentContactClick(AgentObject agentObject) {}
    @Override public void onFirsthandAgentItemPhoneCallClick(com.pelnorex.pelnorex.data.FirstHandAgentObject agentObject) {}
    @Override public void onFirsthandAgentItemAddAgentContactClick(com.pelnorex.pelnorex.data.FirstHandAgentObject agentObject) {}
    @Override public void onCCLRegionSelected(com.pelnorex.pelnorex.data.cci.CCLObject cclObject) {}
    @Override public void onCCLChartSelected(com.pelnorex.pelnorex.data.cci.CCLObject[] cclObjects) {}

    /* RcActivity */

    @Override public void onTokenRefreshed() {}
    @Override public void onSignInAnonymously() {}
}
