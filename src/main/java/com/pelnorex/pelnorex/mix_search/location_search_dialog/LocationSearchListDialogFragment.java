/*
 * A drill-down picker fragment with up to three list panels: a root list, a first sub-list and a
 * second sub-list whose container width is animated open. It serves addresses, locations, school
 * nets, MTR lines, first-hand sections and suggested locations. Row clicks come back from the
 * three AddressListFragment children through the listener methods here. Child lists are fetched
 * through MainApplication or read from bundled JSON, usually with a "show all" row prepended, and
 * receivedLocationList routes each list to a panel and expands it. Final choices go to
 * OnAddressSelectedListener, and isFragmentDataSetuped makes each startUp loader run once until a
 * tab change or setFragmentDataSetuped resets it.
 */
package com.pelnorex.pelnorex.mix_search.location_search_dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.address.AddressListAdapter;
import com.pelnorex.pelnorex.address.AddressListFragment;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.AddressHolderEn;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.LocationJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.MtrLinesJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.SchoolNetJsonContainer;
import com.pelnorex.pelnorex.data.v3.mtr.MtrLineObject;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.FacetObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetObject;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.Post360AddressMenuTabEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.helper.FileHelper;
import com.pelnorex.pelnorex.helper.JsonReader;
import com.pelnorex.pelnorex.helper.firebase.FirebaseSubscriptionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the listener for its three child list fragments, which pass back their own list type
 * with each click so one set of handlers can tell root, sub-1 and sub-2 clicks apart.
 */
public class LocationSearchListDialogFragment extends Fragment implements AddressListFragment.OnAddressSelectedListener, AddressListAdapter.OnClickListener {

    /**
     * Divider between the root and sub-1 panels; shown when sub-1 opens beside the root and hidden
     * when sub-1 goes full screen.
     */
    private LinearLayout mBorderLayout;
    /**
     * Divider shown only when the sub-2 section is opened at half width for a location listing.
     */
    private LinearLayout mBorderLayoutForLocation;

    /**
     * Container whose width expandSub2List animates up to the parent width (or half of it) and
     * collapseSub2Section animates down to zero.
     */
    private LinearLayout mBuildingListSection;
    private FrameLayout mSub1ListLayout;
    private FrameLayout mSub2ListLayout;
    private RelativeLayout mHeaderSection;
    private FrameLayout mRootListLayout;

    /**
     * Created in setupListContentFragment during onCreateView; clearList uses them without a null
     * check, so anything that clears the lists must run after the view exists.
     */
    private AddressListFragment mRootListFragment;
    private AddressListFragment mSub1ListFragment;
    private AddressListFragment mSub2ListFragment;


    private MainApplication mApplication;
    private OnAddressSelectedListener mListener;
    private Context mContext;

    /**
     * Guards the startUp loaders so a mode's data is fetched once; the tab listener and
     * setFragmentDataSetuped(false) clear it to force a reload.
     */
    boolean isFragmentDataSetuped = false;
    /**
     * Lets onResume do its clear-and-default reset only on the first resume.
     */
    boolean isFragmentListAdapterSetuped = false;
    private OnAddressListSetupListener mSetupListener;
    /**
     * Root item for the first fetch: an AddressHolder in ADDRESS mode and a LocationObject in the
     * location modes, as set by updateListMode.
     */
    private Object mDefaultLocation;
    /**
     * When false, sub-1 clicks fall through to final selection instead of opening the sub-2
     * section.
     */
    private boolean enableExpandedBuildingList = false;

    /**
     * Tracks whether sub-1 is open; expandSub1List ignores calls while this is true.
     */
    private boolean mIsExpandedSub1List = false;
    /**
     * Set on the first frame of the expand animation and cleared on the first frame of the
     * collapse animation.
     */
    private boolean mIsExpandedSub2List = false;
    /**
     * Blocks a second expand animation from starting before the first one has produced a frame.
     */
    private boolean mIsExpandingBuildingList = false;
    private boolean mIscollapingBuildingList = false;
    /**
     * Last isLocationListing value passed to receivedLocationList; isExpandedSub1List reports
     * false unless it is true.
     */
    private boolean mIsLocationListing = false;
    /**
     * In sub-page mode the three-tab strip replaces the header section.
     */
    private boolean mIsSubPageMode = false;
    /**
     * True from the moment facets are requested for a clicked location until updateFacetMenuList
     * receives them.
     */
    private boolean mIsFacetsDataRequesting = false;
    private boolean mIsSub2PageDataRequesting = false;

    /**
     * Decides which backend call getMenuList makes and whether sub-1 lists get a "show all" row.
     */
    public MenuListMode mListMode = MenuListMode.ADDRESS;
    private OnBgClickListener mBgClickListener;
    private String showAllString;
    /**
     * Last mode handed to updateUIByMode; startUpGetLocationlist compares against it to drop
     * replies that belong to an earlier tab.
     */
    private LocationSearchDialog.Mode mode;


    /**
     * Ids from the latest facet result, used as a set (values are always true) to keep the
     * follow-up child fetch from repeating facet rows.
     */
    private HashMap<String, Boolean> mCurrentFacetLocationIds = new HashMap<>();

    /**
     * ADDRESS fetches with getAddressMenuList and AddressHolder rows; the other two fetch with
     * getLocationMenuList. LOCATION_FOR_BRANCH also drops the "show all" row in sub-1 and treats
     * sub-1 clicks as final.
     */
    public enum MenuListMode {
        ADDRESS, LOCATION, LOCATION_FOR_BRANCH
    }

    private TextView mTitle;
    /**
     * Loaded lazily by getMtrLinesJson and then reused; getSchoolNetJson does the same for the
     * next field.
     */
    private MtrLinesJsonContainer mMtrLinesJson;
    private SchoolNetJsonContainer mSchoolNetJson;
    /**
     * Path of locations from the default root; startUpGetLocationlist resets it to just the
     * default and getParentLocation pops from its end.
     */
    private ArrayList<LocationObject> locationStack = new ArrayList<>();

    private TabLayout mSubPageTagLayout;
    /**
     * Used only to tell whether initViews has run; setUISubPageMode does nothing while it is null.
     */
    private View mOverlay;

    /**
     * Returns the raw flag, unlike isExpandedSub1List, which also requires the last list to be a
     * location listing.
     */
    public boolean ismIsExpandedSub1List() {
        return mIsExpandedSub1List;
    }

    @Override
    public void onLocationSubscribeClick(LocationObject locationObject) {
        // The requested new state is the opposite of the current one, so a second click on the
        // same row unsubscribes.
        final boolean isSubscribed = !mApplication.mSubscriptionHelper.isAlreadySubscribed(SubscriptionType.LOCATION, locationObject.locationId);
        mApplication.mSubscriptionHelper.updateTopicSubscription(isSubscribed, SubscriptionType.LOCATION, locationObject.locationId, new FirebaseSubscriptionHelper.OnSubscriptionCallback() {
            @Override
            public void onSubscriptionUpdated(SubscriptionType type, String topic, boolean isCacheUpdate, boolean isSubscribed) {
                // Redraws sub-2 after both success and failure so the row's subscription mark
                // matches the helper's state.
                if (mSub2ListFragment != null && mSub2ListFragment.getAdapter() != null)
                    mSub2ListFragment.getAdapter().notifyDataSetChanged();
                // Shows the toast only when the cache actually changed to subscribed, not after an
                // unsubscribe.
                if (isCacheUpdate && isSubscribed && getContext() != null) {
                    String successTitle = getContext().getString(R.string.subscribe_success);
                    Toast.makeText(getContext(), successTitle, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTopicNameDetailsCallback(SubscriptionType type, SubscriptionTopicObject object) {

            }

            @Override
            public void onMessageCallback(ArrayList<SubscriptionMessageObject> messages, boolean isRefresh, boolean isEndReached) {

            }

            @Override
            public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> messages) {

            }

            @Override
            public void onCallbackFail() {
                if (mSub2ListFragment != null && mSub2ListFragment.getAdapter() != null)
                    mSub2ListFragment.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSuggectLocationClick(LocationObject locationObject) {
        if (mListener != null)
            mListener.onSuggectLocationClick(locationObject);
    }

    public interface OnBgClickListener {
        void OnBgClick();
    }

    @Override
    public void onSchoolNetNoClick(SchoolNetNoObject schoolNetNoObject) {
        if (mListener != null)
            mListener.onSchoolNetNoClick(schoolNetNoObject);
    }

    @Override
    public void onMtrStationClick(MtrStationObject mtrStationObject) {
        if (mListener != null)
            mListener.onMtrStationClick(mtrStationObject);
    }

    @Override
    public void onSchoolNetSelected(SchoolNetObject schoolNet) {
        // Builds sub-1 with a lead row that stands for the whole school net: its label is
        // showAllString followed by the net key, and its value is the net's parameter value. The
        // net's own numbers follow. The two-argument call passes isLocationListing false, so sub-1
        // opens beside the root.
        ArrayList<Object> sources = new ArrayList<>();
        SchoolNetNoObject sni = new SchoolNetNoObject();
        sni.setDisplay(showAllString + schoolNet.key);
        sni.value = schoolNet.getParamValue();
        sources.add(0, sni);
        sources.addAll(schoolNet.values);
        receivedLocationList(sources, AddressListFragment.AddressListType.SUB_1);
    }

    @Override
    public void onMtrSelected(MtrLineObject mtrLine) {
        // No summary row is added for an MTR line; sub-1 holds only its stations.
        ArrayList<Object> sources = new ArrayList<>();
        sources.addAll(mtrLine.values);
        receivedLocationList(sources, AddressListFragment.AddressListType.SUB_1);
    }

    private void updateCurrentFacetLocations(FacetObject[] list) {
        // A null or empty array leaves the previous id set in place rather than emptying it.
        if (list != null && list.length > 0) {
            mCurrentFacetLocationIds.clear();
            // Entries whose data or locationId is null are skipped.
            for (FacetObject facetObject : list)
                if (facetObject.data != null && facetObject.data.locationId != null)
                    mCurrentFacetLocationIds.put(facetObject.data.locationId, true);
        }
    }

    private boolean isFacetLocationAlreadyExists(String locationId) {
        return mCurrentFacetLocationIds.get(locationId) != null;
    }

    /**
     * 更新facet 列表顯示
     *
     * @param locationObject 用戶選取的對象
     * @param result         顯示結果
     */
    public void updateFacetMenuList(LocationObject locationObject, Object[] result) {
        mIsFacetsDataRequesting = false;
        if (result != null && result.length > 0) {
            // The check is on the runtime array type, so facet ids are recorded only when the
            // caller passes a FacetObject[].
            if (result instanceof FacetObject[])
                updateCurrentFacetLocations((FacetObject[]) result);
            // The summary row copies the id and path of the clicked location and only changes its
            // label.
            LocationObject rootLocation = new LocationObject();
            rootLocation.displayText = showAllString + locationObject.displayText;
            rootLocation.locationId = locationObject.locationId;
            rootLocation.pathNames = locationObject.pathNames;
            rootLocation.pathIds = locationObject.pathIds;
            ArrayList<Object> sources = new ArrayList<>(Arrays.asList(result));
            sources.add(0, rootLocation);
            // The final flag is true here and false for the filtered child batch below, so sub-2
            // receives the two batches differently.
            receivedLocationList(sources, AddressListFragment.AddressListType.SUB_2, true, false, true);
            // Uses the location stored by onLocationClick, not the locationObject parameter, so
            // that field must be set before the facet result arrives.
            mApplication.getLocationMenuList(mFacetLocationObject.locationId, true, new CallbackContract.RequestDataCallBack() {
                @Override
                public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                    mIsSub2PageDataRequesting = false;
                    if (result != null && result.length > 0) {
                        //过滤已有的data
                        ArrayList<Object> filterSources = new ArrayList<>();
                        for (Object obj : result) {
                            if (obj != null && obj instanceof LocationObject) {
                                LocationObject iLocationObj = (LocationObject) obj;
                                //排除Locationid已经存在的,排除null的
                                if (iLocationObj.locationId != null)
                                    if (!isFacetLocationAlreadyExists(iLocationObj.locationId)) {
                                        filterSources.add(obj);
                                    }
                            }
                        }
                        // Non-LocationObject entries and entries with a null id are dropped along
                        // with ids already shown as facets.
                        receivedLocationList(filterSources, AddressListFragment.AddressListType.SUB_2, true, false, false);
                    }
                }

                @Override
                public void onDataReceiveFail() {
                    mIsSub2PageDataRequesting = false;
                }
            });
        }
    }

    @Override
    public void onLocationClick(final LocationObject locationObject, int position, AddressListFragment.AddressListType locationType) {
        try {
            if (locationType == AddressListFragment.AddressListType.ROOT && position != 0) {
                // Empties sub-1 right away so the old children are not shown while the request
                // runs.
                clearAndSetLoadingLocationList(AddressListFragment.AddressListType.SUB_1);
                getMenuList(locationObject, true, new CallbackContract.RequestDataCallBack() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                        if (result != null && result.length > 0) {
                            isFragmentDataSetuped = true;
                            ArrayList<Object> sources = new ArrayList<>(Arrays.asList(result));
                            if (mListMode != MenuListMode.LOCATION_FOR_BRANCH) {
                                LocationObject rootLocation = new LocationObject();
                                rootLocation.displayText = showAllString + locationObject.displayText;
                                rootLocation.locationId = locationObject.locationId;
                                rootLocation.pathNames = locationObject.pathNames;
                                rootLocation.pathIds = locationObject.pathIds;
                                // Prepended only outside branch mode; it carries the clicked
                                // location's id and path so choosing it selects the whole area.
                                sources.add(0, rootLocation);
                            }
                            // Branch mode passes isLocationListing false, so sub-1 opens beside
                            // the root instead of replacing it.
                            receivedLocationList(sources, AddressListFragment.AddressListType.SUB_1, mListMode == MenuListMode.LOCATION_FOR_BRANCH ? false : true);
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        Log.d("runtime", "getDefault AddressMenuList fail");
                    }
                });
            } else if (locationType == AddressListFragment.AddressListType.SUB_1 && enableExpandedBuildingList && position != 0) {
                // Makes sub-1 fill the screen before sub-2 opens next to it.
                if (!mIsExpandedSub1List)
                    expandSub1List(true);
                if (mListMode == MenuListMode.LOCATION_FOR_BRANCH) {
                    mListener.onLocationSelected(locationObject);
                } else {
                    // Pushes an empty list into sub-2 with the first flag true, which also starts
                    // the sub-2 expand animation while facets load.
                    receivedLocationList(new ArrayList<Object>(), AddressListFragment.AddressListType.SUB_2, true, true, true);//clean the existing list
                    mIsFacetsDataRequesting = true;
                    mIsSub2PageDataRequesting = false;
                    if (mListener != null) {
                        mListener.onLocationClickForGetFacetMenuList(locationObject);
                    }
                    // Kept for updateFacetMenuList's follow-up request and for
                    // startUpGetLocationlist, which asks for facets again when sub-2 is already
                    // open.
                    mFacetLocationObject = locationObject;
                }
            } else {
                if (mListener != null)
                    mListener.onLocationSelected(locationObject);
            }
        } catch (Exception ignored) {
        }
    }

    private LocationObject mFacetLocationObject;

    @Override
    public void onLocationSelected(Object obj) {
        if (obj != null) {
            if ((obj instanceof LocationObject) || ((obj instanceof Post360AddressMenuTabEnum) && obj == Post360AddressMenuTabEnum.ALL)) {
                if (mListener != null)
                    mListener.onLocationSelected(obj);
            } else if (obj instanceof Post360AddressMenuTabEnum) {
                ArrayList<Object> sourceList = new ArrayList<>();
                clearAndSetLoadingLocationList(AddressListFragment.AddressListType.SUB_1);
                Post360AddressMenuTabEnum addressMenuTab = (Post360AddressMenuTabEnum) obj;
                Object post360Json = FileHelper.loadJSONFromAsset(getContext(), addressMenuTab.jsonFileName, LocationJsonContainer.class.getName());
                if (post360Json != null && (post360Json instanceof LocationJsonContainer)) {
                    LocationJsonContainer locationJson = (LocationJsonContainer) post360Json;
                    if (locationJson.results != null) {
                        for (LocationObject locationObject : locationJson.results) {
                            // Every loaded entry gets the same fixed parentId before being listed.
                            locationObject.parentId = "2";
                            sourceList.add(locationObject);
                        }
                    }
                }
                // The summary row has only a label and no location id.
                LocationObject rootLocation = new LocationObject();
                rootLocation.displayText = showAllString + addressMenuTab.displayName;
                sourceList.add(0, rootLocation);
                receivedLocationList(sourceList, AddressListFragment.AddressListType.SUB_1, true);
            }
        }
    }

    /**
     * Returns a new list in the same order, with each AddressHolder passed to
     * replaceChineseDescription together with the English address table. If JsonReader returns
     * null, the result is an empty list and not the input.
     */
    public ArrayList<Object> translateAddress(ArrayList<Object> sources) {
        ArrayList<Object> changeSourceList = new ArrayList<>();
        ArrayList<AddressHolderEn> addressesEn = JsonReader.getAddress(getContext());
        if (addressesEn != null) {
            for (int i=0; i<sources.size(); i++) {
                Object sourceObject = sources.get(i);
                if (sourceObject instanceof AddressHolder) {
                    AddressHolderEn.replaceChineseDescription(addressesEn, (AddressHolder) sourceObject);
                }
                changeSourceList.add(sourceObject);
            }
        }
        return changeSourceList;
    }

    @Override
    public void onFirstHandSessionClick(FirstHandSectionEnum section) {
        if (mListener != null)
            mListener.onFirstHandSessionClick(section);
    }

    @Override
    public void onAddressScrollingToBottom() {
    }

    @Override
    public void onAddressSelected(final AddressHolder addressHolder, int position, AddressListFragment.AddressListType locationType) {
        if (locationType != null && locationType == AddressListFragment.AddressListType.ROOT && position != 0) {
            clearAndSetLoadingLocationList(AddressListFragment.AddressListType.SUB_1);
            // Root address fetches pass isGetChild false, unlike the sub-2 fetch below and the
            // location flow.
            getMenuList(addressHolder, false, new CallbackContract.RequestDataCallBack() {
                @Override
                public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                    if (result != null && result.length > 0) {
                        boolean isEnglish = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString());
                        // In English a space separates the "show all" text from the area name; for
                        // example, "Kowloon" becomes showAllString + " Kowloon", while other
                        // languages join them directly.
                        String space = isEnglish ? " " : "";
                        AddressHolder iRootHolder = new AddressHolder();
                        // A copy of the clicked holder is used so changing its description does
                        // not alter the row in the root list.
                        iRootHolder.replaceHolder(addressHolder);
                        iRootHolder.description = showAllString + space + iRootHolder.description;
                        ArrayList<Object> caches = new ArrayList<Object>(Arrays.asList(result));
                        caches.add(0, iRootHolder);
                        ArrayList<Object> sourceObjectList = caches;
                        // Index 1 is the first fetched entry, because index 0 is the summary row.
                        // It always exists here, since result is non-empty. Translation runs only
                        // for English in ADDRESS mode when that entry is an AddressHolder.
                        if (isEnglish && mListMode == MenuListMode.ADDRESS && !caches.isEmpty() && (caches.get(1) instanceof AddressHolder)) {
                            sourceObjectList = translateAddress(caches);
                        }
                        receivedLocationList(sourceObjectList, AddressListFragment.AddressListType.SUB_1);
                    }
                }

                @Override
                public void onDataReceiveFail() {
                    Log.d("runtime", "getAddressMenuList fail");
                }
            });
        } else if (mIsExpandedSub1List && enableExpandedBuildingList && position != 0) {
            if (mIsExpandedSub2List) {
                if (mListener != null)
                    mListener.onAddressSelected(addressHolder);
            } else {
                // An empty sub-2 list with isLocationListing false starts the full-width expand
                // animation while the fetch runs.
                receivedLocationList(new ArrayList<Object>(), AddressListFragment.AddressListType.SUB_2);// Show loading
                getMenuList(addressHolder, true, new CallbackContract.RequestDataCallBack() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                        if (result != null && result.length > 0) {
                            AddressHolder iRootHolder = new AddressHolder();
                            iRootHolder.replaceHolder(addressHolder);
                            iRootHolder.description = showAllString + iRootHolder.description;

                            ArrayList<Object> caches = new ArrayList<Object>(Arrays.asList(result));
                            caches.add(0, iRootHolder);
                            receivedLocationList(caches, AddressListFragment.AddressListType.SUB_2);
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        Log.d("runtime", "getAddressMenuList fail");
                    }
                });
            }
        } else {
            if (mListener != null)
                mListener.onAddressSelected(addressHolder);
        }
    }

    /**
     * setData runs before the fragment has an activity, and updateListMode returns early without
     * one. So only the listener is kept, and mListMode stays ADDRESS until updateListMode is
     * called later. The arguments bundle is empty.
     */
    public static LocationSearchListDialogFragment newInstance(MenuListMode listMode, OnAddressSelectedListener listener) {
        LocationSearchListDialogFragment fragment = new LocationSearchListDialogFragment();
        Bundle args = new Bundle();
        fragment.setData(listMode, listener);
        fragment.setArguments(args);
        return fragment;
    }

    public static LocationSearchListDialogFragment newInstance(OnAddressSelectedListener listener) {
        LocationSearchListDialogFragment fragment = new LocationSearchListDialogFragment();
        Bundle args = new Bundle();
        fragment.setData(null, listener);
        fragment.setArguments(args);
        return fragment;
    }

    private void setData(MenuListMode listMode, OnAddressSelectedListener listener) {
        mListener = listener;
        updateListMode(listMode);
    }


    /**
     * Can be called before the view exists; setUISubPageMode does nothing then, and initViews
     * applies the stored flag once views are bound.
     */
    public void setTabPageMode(boolean isSubPageMode) {
        this.mIsSubPageMode = isSubPageMode;
        setUISubPageMode();
    }

    /**
     * A null mOverlay means the views have not been bound yet, so the tab strip and header are
     * left alone.
     */
    public void setUISubPageMode() {
        if (mOverlay != null) {
            if (mIsSubPageMode) {
                mSubPageTagLayout.setVisibility(View.VISIBLE);
                mHeaderSection.setVisibility(View.GONE);
            } else {
                mSubPageTagLayout.setVisibility(View.GONE);
                mHeaderSection.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @return if data showing Location List
     */
    public boolean isExpandedSub1List() {
        return mIsLocationListing ? mIsExpandedSub1List : false;
    }

    public boolean isExpandedSub2List() {
        return mIsExpandedSub2List;
    }

    public void setEnableExpandBuildingList(boolean flag) {
        enableExpandedBuildingList = flag;
    }

    public void setOnBgClickListener(OnBgClickListener listener) {
        mBgClickListener = listener;
    }

    public void setOnAddressListSetupListener(OnAddressListSetupListener listener) {
        mSetupListener = listener;
    }

    /**
     * Needs an attached activity, and the child fragments from onCreateView because of clearList.
     * A null mode is ignored. The default root becomes an AddressHolder for ADDRESS and a
     * LocationObject for the other modes.
     */
    public void updateListMode(MenuListMode listMode) {
        if (getActivity() == null || listMode == null)
            return;
        mListMode = listMode;
        clearList();
        if (mListMode == MenuListMode.ADDRESS) {
            mDefaultLocation = AddressHolder.getDefaultHolder(getActivity());
        } else if (mListMode == MenuListMode.LOCATION || mListMode == MenuListMode.LOCATION_FOR_BRANCH) {
            mDefaultLocation = LocationObject.getDefaultHolder(getActivity());
        } else {
            mDefaultLocation = LocationObject.getDefaultHolder(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSetupListener != null)
            mSetupListener.onSetupViews();
        if (!isFragmentListAdapterSetuped) {
            clearList();
            isFragmentListAdapterSetuped = true;
            if (getActivity() != null) {
                if (mListMode == MenuListMode.ADDRESS) {
                    mDefaultLocation = AddressHolder.getDefaultHolder(getActivity());
                } else if (mListMode == MenuListMode.LOCATION || mListMode == MenuListMode.LOCATION_FOR_BRANCH) {
                    mDefaultLocation = LocationObject.getDefaultHolder(getActivity());
                }
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.location_search_dialog,
                null);
        mContext = getActivity();
        mApplication = (MainApplication) (mContext.getApplicationContext());
        initViews(rootView);
        setupListContentFragment();
        showAllString = getContext().getString(R.string.address_list_adapter_show_all);
        return rootView;
    }

    /**
     * A positive value is treated as a color resource id; zero or negative falls back to the
     * selected_bg color.
     */
    public void setStyleColor(int color) {
        if (getContext() == null)
            return;
        if (color > 0) {
            int titleColor = getResources().getColor(color);
            mTitle.setTextColor(titleColor);
        } else {
            mTitle.setTextColor(getResources().getColor(R.color.selected_bg));
        }
    }

    /**
     * Dispatches to the loader for the mode; each loader does nothing if data is already set up,
     * and a null mode is ignored. In sub-page mode it then selects the tab for the mode, with
     * school net at index 1, MTR at index 2 and everything else at index 0. Selecting a different
     * tab runs the tab listener, which resets the loaded flag and calls this method again;
     * reselecting the current tab reaches the empty onTabReselected, so the calls stop there.
     */
    public void updateUIByMode(LocationSearchDialog.Mode mode, ArrayList<LocationObject> caches) {
        if (mode == null)
            return;
        this.mode = mode;
        switch (mode) {
            case POST_V3_LOCATION_LIST:
                startUpGetLocationlist();
                break;
            case LOCATION_LIST_FOR_BRANCH:
                startUpGetLocationlist();
                break;
            case POST_V3_SUGGEST_LOCATION_LIST:
                setSuggectLocations(caches);
                break;
            case POST_V3_SCHOOL_NET_LIST:
                startUpGetSchoolNetlistForPostV3();
                break;
            case POST_V3_MTR_LIST:
                startUpGetMtrlistForPostV3();
                break;
            case MIX_SEARCH_ADDRESS_LIST_TRANSACTION:
                startUpGetAddresslist();
                break;
            case MIX_SEARCH_ADDRESS_LIST_PROPERTY:
                startUpGetAddresslist();
                break;
            case POST_360_LOCATION_LIST:
                startUpGetLocationlistFor360Post();
                break;
            case FIRSTHAND_SESSION_LIST:
                startUpFirsthandSessionList();
                break;
        }
        try {
            //update the tab selected position
            if (mIsSubPageMode && mSubPageTagLayout != null) {
                if (mSubPageTagLayout.getTabCount() > 0) {
                    if (mode == LocationSearchDialog.Mode.POST_V3_SCHOOL_NET_LIST) {
                        mSubPageTagLayout.getTabAt(1).select();
                    } else if (mode == LocationSearchDialog.Mode.POST_V3_MTR_LIST) {
                        mSubPageTagLayout.getTabAt(2).select();
                    } else {
                        mSubPageTagLayout.getTabAt(0).select();
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Tab order must match the indexes updateUIByMode selects. The listener is added after the
     * tabs, so the first tab's automatic selection when it is added does not trigger a load.
     */
    private void setupPageTabLayout() {
        //location list
        TabLayout.Tab tab1 = mSubPageTagLayout.newTab();
        tab1.setText(LocationSearchDialog.Mode.POST_V3_LOCATION_LIST.getTitle(getContext()));
        tab1.setTag(LocationSearchDialog.Mode.POST_V3_LOCATION_LIST);
        mSubPageTagLayout.addTab(tab1);
        //school net list
        TabLayout.Tab tab2 = mSubPageTagLayout.newTab();
        tab2.setText(LocationSearchDialog.Mode.POST_V3_SCHOOL_NET_LIST.getTitle(getContext()));
        tab2.setTag(LocationSearchDialog.Mode.POST_V3_SCHOOL_NET_LIST);
        mSubPageTagLayout.addTab(tab2);
        //mtr list
        TabLayout.Tab tab3 = mSubPageTagLayout.newTab();
        tab3.setText(LocationSearchDialog.Mode.POST_V3_MTR_LIST.getTitle(getContext()));
        tab3.setTag(LocationSearchDialog.Mode.POST_V3_MTR_LIST);
        mSubPageTagLayout.addTab(tab3);

        mSubPageTagLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Resets the loaded flag and closes sub-2 and sub-1 (root back to full width)
                // before loading the new tab's mode with no cached items.
                if (tab.getTag() != null && (tab.getTag() instanceof LocationSearchDialog.Mode)) {
                    isFragmentDataSetuped = false;
                    collapseSub2Section();
                    collapseSubList(false);
                    updateUIByMode((LocationSearchDialog.Mode) tab.getTag(), null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViews(View rootView) {
        mHeaderSection = (RelativeLayout) rootView.findViewById(R.id.menu_dialog_header_ll);
        mBorderLayout = (LinearLayout) rootView.findViewById(R.id.border_line);
        mSubPageTagLayout = (TabLayout) rootView.findViewById(R.id.tl_sub_page_tab);
        // Tabs are built here before setUISubPageMode below decides whether the strip is visible.
        setupPageTabLayout();

        mOverlay = (View) rootView.findViewById(R.id.shadow_overlay);
        setUISubPageMode();


        mBorderLayoutForLocation = (LinearLayout) rootView.findViewById(R.id.border_line_for_location);

        mTitle = (TextView) rootView.findViewById(R.id.menu_dialog_title);
        // The empty listener makes the title clickable, so taps on it are consumed there.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mBuildingListSection = (LinearLayout) rootView.findViewById(R.id.building_list_section);

        mRootListLayout = (FrameLayout) rootView.findViewById(R.id.root_location_list);
        mSub1ListLayout = (FrameLayout) rootView.findViewById(R.id.sub1_location_list);
        mSub2ListLayout = (FrameLayout) rootView.findViewById(R.id.sub2_location_list);

        LinearLayout mBackgroundLL = (LinearLayout) rootView.findViewById(R.id.location_search_dialog_bg_ll);
        // Taps on the dialog background are handed to mBgClickListener, if one is set.
        mBackgroundLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBgClickListener != null)
                    mBgClickListener.OnBgClick();
            }
        });

        // Starts the sub-1 flag from the layout's initial visibility so expand and collapse begin
        // from the actual state.
        mIsExpandedSub1List = mSub1ListLayout.getVisibility() == View.VISIBLE;

    }

    /**
     * Each child gets this fragment as its listener and its own list type, which it passes back
     * with every click. The children are placed into this fragment's containers through the
     * activity's fragment manager. A failure is only logged, and the receive methods skip null
     * children.
     */
    private void setupListContentFragment() {
        try {
            mRootListFragment = AddressListFragment.newInstance(LocationSearchListDialogFragment.this, AddressListFragment.AddressListType.ROOT);
            mSub1ListFragment = AddressListFragment.newInstance(LocationSearchListDialogFragment.this, AddressListFragment.AddressListType.SUB_1);
            mSub2ListFragment = AddressListFragment.newInstance(LocationSearchListDialogFragment.this, AddressListFragment.AddressListType.SUB_2);
            //setup this
            FragmentTransaction mFragmentTransaction;
            mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.root_location_list, mRootListFragment);
            mFragmentTransaction.replace(R.id.sub1_location_list, mSub1ListFragment);
            mFragmentTransaction.replace(R.id.sub2_location_list, mSub2ListFragment);
            mFragmentTransaction.commit();

        } catch (Exception e) {
            Log.d("runtime", "setupListContentFragment " + e.getMessage());
        }

    }

    public void clearList() {
        // Each panel gets a fresh empty list.
        mRootListFragment.setAdapter(new ArrayList<Object>(), true);

        mSub1ListFragment.setAdapter(new ArrayList<Object>(), true);

        mSub2ListFragment.setAdapter(new ArrayList<Object>(), true);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void startUpFirsthandSessionList() {
        if (!isFragmentDataSetuped) {
            isFragmentDataSetuped = true;
            // The root list holds every FirstHandSectionEnum value.
            receivedLocationList(new ArrayList<Object>(Arrays.<FirstHandSectionEnum>asList(FirstHandSectionEnum.values())), AddressListFragment.AddressListType.ROOT);
        }
    }


    /**
     * Goes up one level in location modes when the stack holds more than one entry. It pops the
     * top and reloads the root with the new top's children. For example, with the stack [default,
     * A, B], B is removed and the root shows A's children. A reply whose first entry's parentId is
     * not the current top's id is treated as stale and shown as an empty list.
     */
    public void getParentLocation() {
        if (mListMode == MenuListMode.LOCATION || mListMode == MenuListMode.LOCATION_FOR_BRANCH) {
            if (!isRootStack()) {
                // All three panels are emptied before the request, so the old levels are not shown
                // while it runs.
                clearList();
                final LocationObject removedLocation = locationStack.remove(locationStack.size() - 1);
                final LocationObject location = locationStack.get(locationStack.size() - 1);
                getMenuList(location, true, new CallbackContract.RequestDataCallBack() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                        if (result != null && result.length > 0) {
                            isFragmentDataSetuped = true;
                            ArrayList<Object> sources = new ArrayList<>(Arrays.asList(result));
                            try {
                                if (sources.size() > 0 && (sources.get(0) instanceof LocationObject) && locationStack != null && locationStack.size() > 0 && !((LocationObject) sources.get(0)).parentId.equals(locationStack.get(locationStack.size() - 1).locationId)) {
                                    sources.clear();
                                } else if (getActivity() != null && location.locationId.equals(LocationObject.getDefaultHolder(getActivity()).locationId)) {
                                    sources.add(0, LocationObject.getDefaultHolder(getActivity()));
                                }
                            } catch (Exception ignore) {
                            }
                            receivedLocationList(sources, AddressListFragment.AddressListType.ROOT);
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        // Pushes the popped entry back so the stack still matches what is on
                        // screen after a failed request.
                        locationStack.add(removedLocation);//add the backup data into the list
                        Log.d("runtime", "getDefault AddressMenuList fail");
                    }
                });
            }
        }
    }

    public void startUpGetLocationlist() {
        if (!isFragmentDataSetuped) {
            isFragmentDataSetuped = true;
            // ADDRESS and LOCATION map to LOCATION; LOCATION_FOR_BRANCH stays as it is.
            // This also resets mDefaultLocation, which must be a
            // LocationObject for the cast below.
            if (mListMode == MenuListMode.ADDRESS || mListMode == MenuListMode.LOCATION)
                updateListMode(MenuListMode.LOCATION);
            else
                updateListMode(MenuListMode.LOCATION_FOR_BRANCH);
            if (mApplication != null && mDefaultLocation != null) {
                locationStack.clear();
                // The cast holds because the updateListMode call above has just set a
                // LocationObject default for both location modes.
                locationStack.add((LocationObject) mDefaultLocation);
                final LocationSearchDialog.Mode requestedMode = mode;
                // Root-level fetch with isGetChild false; the default location row is prepended to
                // the reply.
                getMenuList(mDefaultLocation, false, new CallbackContract.RequestDataCallBack() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                        // A reply that comes after the picker moved to another tab is not that tab's list.
                        if (result != null && result.length > 0 && mode == requestedMode) {
                            isFragmentDataSetuped = true;
                            ArrayList<Object> sources = new ArrayList<>(Arrays.asList(result));
                            if (getActivity() != null)
                                sources.add(0, LocationObject.getDefaultHolder(getActivity()));
                            // isLocationListing true has no effect on the root panel, but it
                            // records that a location listing is showing.
                            receivedLocationList(sources, AddressListFragment.AddressListType.ROOT, true);
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        Log.d("runtime", "getDefault AddressMenuList fail");
                    }
                });
            }
        } else {
            // On a repeat call with sub-2 open, sub-2 is cleared and facets for the last clicked
            // location are requested again.
            if (mIsExpandedSub2List) {
                mIsFacetsDataRequesting = true;
                mIsSub2PageDataRequesting = false;
                receiveSub2LocationList(new ArrayList<Object>(), true, true);
                if (mListener != null) {
                    mListener.onLocationClickForGetFacetMenuList(mFacetLocationObject);
                }
            }
        }
    }


    public void startUpGetAddresslist() {
        if (!isFragmentDataSetuped) {
            isFragmentDataSetuped = true;
            // Switches to ADDRESS so getMenuList calls the address endpoint and the default root
            // is an AddressHolder.
            updateListMode(MenuListMode.ADDRESS);
            if (mApplication != null && mDefaultLocation != null) {
                getMenuList(mDefaultLocation, false, new CallbackContract.RequestDataCallBack() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                        if (result != null && result.length > 0) {
                            isFragmentDataSetuped = true;
                            ArrayList<Object> sources = new ArrayList<>(Arrays.asList(result));
                            if (getActivity() != null) {
                                // The default address row goes first so the first-row click in
                                // onAddressSelected selects it directly.
                                sources.add(0, AddressHolder.getDefaultHolder(getActivity()));
                            }
                            receivedLocationList(sources, AddressListFragment.AddressListType.ROOT);
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        Log.d("runtime", "getDefault AddressMenuList fail");
                    }
                });
            }
        }
    }

    public void startUpGetLocationlistFor360Post() {
        // Post360 root rows come from the enum, not from the network; mApplication must already be
        // set for them to appear.
        if (!isFragmentDataSetuped) {
            isFragmentDataSetuped = true;
            getDefaultLocationMenuListFor360();
        }
    }

    private SchoolNetJsonContainer getSchoolNetJson() {
        // A null read is not cached, so the next call tries the JSON again.
        if (mSchoolNetJson == null)
            mSchoolNetJson = JsonReader.getSchoolNet(getContext());
        return mSchoolNetJson;
    }

    private MtrLinesJsonContainer getMtrLinesJson() {
        if (mMtrLinesJson == null)
            mMtrLinesJson = JsonReader.getMtrLines(getContext());
        return mMtrLinesJson;
    }

    public void startUpGetSchoolNetlistForPostV3() {
        if (!isFragmentDataSetuped) {
            isFragmentDataSetuped = true;
            try {
                mTitle.setText(getResources().getString(R.string.schoolNetTab));
                // Each getter call returns the cached field after the first successful load, so
                // the field read on the next line is the same object.
                if (getSchoolNetJson() != null && getSchoolNetJson().results != null && getSchoolNetJson().results.length > 0) {
                    receivedLocationList(new ArrayList<Object>(Arrays.<SchoolNetObject>asList(mSchoolNetJson.results)), AddressListFragment.AddressListType.ROOT);
                }
            } catch (Exception ignore) {
            }
        }
    }

    public void startUpGetMtrlistForPostV3() {
        if (!isFragmentDataSetuped) {
            isFragmentDataSetuped = true;
            try {
                mTitle.setText(getResources().getString(R.string.mtr_title));
                if (getMtrLinesJson() != null && getMtrLinesJson().results != null && getMtrLinesJson().results.length > 0) {
                    receivedLocationList(new ArrayList<Object>(Arrays.<MtrLineObject>asList(mMtrLinesJson.results)), AddressListFragment.AddressListType.ROOT);
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Shows the cached suggestions as the root list. A null or empty list only changes the title,
     * but the loaded flag is still set, so later calls with data are ignored until it is reset.
     */
    public void setSuggectLocations(ArrayList<LocationObject> cached) {
        if (!isFragmentDataSetuped) {
            isFragmentDataSetuped = true;
            try {
                mTitle.setText(getResources().getString(R.string.suggest_location_title));
                if (cached != null && !cached.isEmpty()) {
                    receivedLocationList(new ArrayList<Object>(cached), AddressListFragment.AddressListType.ROOT, true);
                }
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * Only toggles sub-1 visibility; no animation runs.
     */
    private void doAnimation(boolean shown) {
        if (shown) {
            mSub1ListLayout.setVisibility(View.VISIBLE);
        } else {
            mSub1ListLayout.setVisibility(View.GONE);
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        try {
            mListener = listener;
        } catch (Exception ex) {
        }
    }

    /**
     * Passing false makes the next startUp call fetch its data again.
     */
    public void setFragmentDataSetuped(boolean isFragmentDataSetuped) {
        this.isFragmentDataSetuped = isFragmentDataSetuped;
    }

    private void getDefaultLocationMenuListFor360() {
        if (mApplication != null) {
            receivedLocationList(new ArrayList<Object>(Arrays.<Post360AddressMenuTabEnum>asList(Post360AddressMenuTabEnum.values())), AddressListFragment.AddressListType.ROOT);
        }
    }

    /**
     * Takes the id from AddressHolder.addressId or LocationObject.locationId; any other type is
     * requested with an empty id. ADDRESS mode passes the callback straight through, while the
     * location modes wrap it and skip a null callback.
     */
    private void getMenuList(Object item, boolean isGetChild, final CallbackContract.RequestDataCallBack callback) {
        String locationId = "";

        if (item instanceof AddressHolder) {
            AddressHolder addressHolder = (AddressHolder) item;
            locationId = addressHolder.addressId;
        } else if (item instanceof LocationObject) {
            LocationObject locationObject = (LocationObject) item;
            locationId = locationObject.locationId;
        }

        switch (mListMode) {
            case ADDRESS:
                mApplication.getAddressMenuList(locationId, isGetChild, callback);
                break;
            case LOCATION:
            case LOCATION_FOR_BRANCH:
                mApplication.getLocationMenuList(locationId, isGetChild, new CallbackContract.RequestDataCallBack() {
                    @Override
                    public void onDataReceived(PagingInfo pagingInfo, Object[] result) {
                        if (callback != null) {
                            callback.onDataReceived(pagingInfo, result);
                        }
                    }

                    @Override
                    public void onDataReceiveFail() {
                        if (callback != null)
                            callback.onDataReceiveFail();
                    }
                });
                break;
        }
    }

    /**
     * Writes an empty list straight to the panel without expanding, collapsing or changing
     * mIsLocationListing.
     */
    private void clearAndSetLoadingLocationList(AddressListFragment.AddressListType locationType) {
        switch (locationType) {
            case ROOT:
                receiveRootLocationList(new ArrayList<Object>());
                break;
            case SUB_1:
                receiveSub1LocationList(new ArrayList<Object>());
                break;
            case SUB_2:
                receiveSub2LocationList(new ArrayList<Object>());
                break;
        }
    }

    /**
     * Records the location-listing flag and then updates one panel. Root lists only replace
     * content. Sub-1 lists also expand sub-1, full screen when isLocationListing is true. Sub-2
     * lists pass both flags on and animate sub-2, to half width when isLocationListing is true.
     */
    private void receivedLocationList(ArrayList<Object> locationList, AddressListFragment.AddressListType locationType, boolean isLocationListing, boolean isInsertedAtZero, boolean isNotifiyOnly) {
        mIsLocationListing = isLocationListing;
        switch (locationType) {
            case ROOT:
                receiveRootLocationList(locationList);
                break;
            case SUB_1:
                receiveSub1LocationList(locationList);
                expandSub1List(mIsLocationListing);
                break;
            case SUB_2:
                receiveSub2LocationList(locationList, isInsertedAtZero, isNotifiyOnly);
                expandSub2List(mIsLocationListing);
                break;
            default:
                break;
        }
    }

    /**
     * The third argument is the location-listing flag; the sub-2 flags default to false and true.
     */
    private void receivedLocationList(ArrayList<Object> locationList, AddressListFragment.AddressListType locationType, boolean isAddressPrice) {
        receivedLocationList(locationList, locationType, isAddressPrice, false, true);
    }

    /**
     * Calls with isLocationListing false, so sub-1 opens beside the root and sub-2 opens at full
     * width.
     */
    private void receivedLocationList(ArrayList<Object> locationList, AddressListFragment.AddressListType locationType) {
        receivedLocationList(locationList, locationType, false);
    }

    /**
     * Does nothing while sub-1 is already open, so the first caller's fullScreen choice stays
     * until collapseSubList runs.
     */
    public void expandSub1List(boolean fullScreen) {
        if (!mIsExpandedSub1List) {
            if (fullScreen) {
                mRootListLayout.setVisibility(View.GONE);
                mBorderLayout.setVisibility(View.GONE);
                mSub1ListLayout.setVisibility(View.VISIBLE);
            } else {
                mBorderLayout.setVisibility(View.VISIBLE);
                doAnimation(true);
            }
            mIsExpandedSub1List = true;
        }
    }

    /**
     * Also runs when the flag is false but sub-1 is visible, so the layout's initial state can be
     * closed. The root comes back in both cases; with shared true, sub-1 stays visible beside it
     * with the divider.
     */
    public void collapseSubList(final boolean shared) {
        if (mIsExpandedSub1List || (mSub1ListLayout.getVisibility() == View.VISIBLE)) {
            mRootListLayout.setVisibility(View.VISIBLE);
            mBorderLayout.setVisibility(View.GONE);
            doAnimation(false);
            if (shared) {
                mBorderLayout.setVisibility(View.VISIBLE);
                mSub1ListLayout.setVisibility(View.VISIBLE);
            } else {
                mBorderLayout.setVisibility(View.GONE);
            }
            mIsExpandedSub1List = false;
        }
    }

    private void receiveRootLocationList(ArrayList<Object> locationList) {
        if (locationList != null && mRootListFragment != null) {
            mRootListFragment.setIsShowMtrAndSchoolNetIcon(false);
            // Root updates always pass false and true to setUpdate, the same as the defaults for
            // sub-2.
            mRootListFragment.setUpdate(locationList, false, true);
        }
    }

    private void receiveSub1LocationList(ArrayList<Object> locationList) {
        if (locationList != null && mSub1ListFragment != null) {
            mSub1ListFragment.setIsShowMtrAndSchoolNetIcon(false);
            mSub1ListFragment.setUpdate(locationList, false, true);
        }
    }

    private void receiveSub2LocationList(ArrayList<Object> locationList, boolean isInsertedAtZero, boolean isPrepend) {
        if (locationList != null && mSub2ListFragment != null) {
            // Turns on the estate subscription control in sub-2 rows, whose clicks reach
            // onLocationSubscribeClick.
            mSub2ListFragment.setIsAllowEstateLocationSubscription(true);
            mSub2ListFragment.setIsShowMtrAndSchoolNetIcon(false);
            mSub2ListFragment.setUpdate(locationList, isInsertedAtZero, isPrepend);
        }
    }

    private void receiveSub2LocationList(ArrayList<Object> locationList) {
        receiveSub2LocationList(locationList, false, true);
    }

    /**
     * Animates the sub-2 container from its current width to the parent's measured width, or half
     * of it when showAddressPrices is true. For example, a 1080 px parent gives 540 px for a
     * location listing. Once open, later calls do not resize it even if the width mode differs.
     */
    private void expandSub2List(boolean showAddressPrices) {
        if (!mIsExpandedSub2List && !mIsExpandingBuildingList) {
            mIsExpandingBuildingList = true;

            int parentWidth = ((View) mBuildingListSection.getParent()).getMeasuredWidth();
            if (showAddressPrices) {
                mBorderLayoutForLocation.setVisibility(View.VISIBLE);
                parentWidth = parentWidth / 2;
            } else {
                mBorderLayoutForLocation.setVisibility(View.GONE);
            }


            ValueAnimator animator = ValueAnimator.ofInt(mBuildingListSection.getWidth(), parentWidth);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The flags flip on the first frame, not at the end, so isExpandedSub2List
                    // turns true as soon as the animation starts.
                    mIsExpandingBuildingList = false;
                    mIsExpandedSub2List = true;
                    mBuildingListSection.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                    mBuildingListSection.requestLayout();
                }
            });
            animator.start();
        }

        Log.d("runtime", "expandSub2List !");
    }

    /**
     * Check locationStack is root or not
     */
    public boolean isRootStack() {

        // A null stack is replaced with an empty one before the check.
        if (this.locationStack == null) {
            this.locationStack = new ArrayList<>();
        }

        // An empty stack or one holding only the default location counts as the root level.
        return locationStack.isEmpty() || (locationStack.size() == 1);
    }

    public void clearStack() {
        this.locationStack.clear();
    }

    public void collapseSub2Section() {
        // Runs only when sub-2 is open and no collapse is pending; it shrinks the container to
        // zero over 500 ms and clears both flags on the first frame.
        if (!mIscollapingBuildingList && mIsExpandedSub2List) {
            mIscollapingBuildingList = true;
            int parentWidth = ((View) mBuildingListSection.getParent()).getMeasuredWidth();
            ValueAnimator animator = ValueAnimator.ofInt(mBuildingListSection.getWidth(), 0);

            animator.setDuration(500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mIscollapingBuildingList = false;
                    mIsExpandedSub2List = false;
                    mBuildingListSection.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                    mBuildingListSection.requestLayout();
                }
            });
            animator.start();
        }
    }


    /**
     * Callbacks to the owner. onAddressSelected and onLocationSelected carry final choices, the
     * latter being a LocationObject or the ALL tab. onLocationClickForGetFacetMenuList asks the
     * owner to fetch facets and answer through updateFacetMenuList. The other methods forward row
     * clicks unchanged.
     */
    public interface OnAddressSelectedListener {
        void onAddressSelected(AddressHolder addressHolder);

        void onLocationSelected(Object obj);

        void onLocationClickForGetFacetMenuList(LocationObject obj);

        void onGetFacetMoreMenuList(LocationObject obj);

        void onFirstHandSessionClick(FirstHandSectionEnum section);

        void onSuggectLocationClick(LocationObject locationObject);

        void onSchoolNetNoClick(SchoolNetNoObject schoolNetNo);

        void onMtrStationClick(MtrStationObject mtrStation);
    }

    /**
     * onSetupViews is called from every onResume.
     */
    public interface OnAddressListSetupListener {
        void onSetupViews();
    }
}
