/*
 * Shows the rent menu and turns each button tap into a search launch. onCreateView inflates
 * rent_fragment, keeps the hosting activity as _context, gets the PermissionHelper and then wires
 * the buttons through initializeView. One shared click listener switches on the view id and calls
 * a private method with an analytics trigger. Most methods build a CommandObject with the RENT
 * post type, wrap it with a SortingObject in a FilterPanelObject and send it to
 * MixSearchActivityV3 with the trigger. Extra flags such as MTR or school net, or a descending
 * time sort, make the launches differ. Every launch swallows its exceptions, so a failure leaves
 * the user on this menu.
 */
package com.pelnorex.pelnorex.mainPage.mainPageMenus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.cci.CCIRootPageActivity;
import com.pelnorex.pelnorex.config.Configs;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.FilterPanelObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.GPSTracker;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;

public class RentFragment extends Fragment {

    private Context _context;
    private MainApplication _application;
    private PermissionHelper _permissionHelper;
    /**
     * Filled in by initializeView from the ids in rent_fragment; the ones given a listener send
     * their taps to btnOnClickListener.
     */
    private RelativeLayout _rentBtn,_rentTransactionBtn,_rentNearByBtn,_cci_btn,_mtrRentBtn,_schoolNetRentBtn,_latestRentBtn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rent_fragment, container, false);

        // Must be set before any button is tapped, because every navigation method builds its
        // Intent and CommandObject from it.
        _context = super.getActivity();
        _application = (MainApplication) getActivity().getApplication();

        _permissionHelper = PermissionHelper.getPermissionHelper(_context);

        initializeView(view);

        return view;
    }

    /**
     * Each lookup is cast without a null check, so every id must exist in rent_fragment as a
     * RelativeLayout, or setOnClickListener throws.
     */
    private void initializeView(View view)
    {
        _rentBtn = (RelativeLayout) view.findViewById(R.id.rent_btn);
        _rentTransactionBtn = (RelativeLayout) view.findViewById(R.id.rentTransaction_btn);
        _latestRentBtn = (RelativeLayout) view.findViewById(R.id.latest_rent_btn);
        _mtrRentBtn = (RelativeLayout) view.findViewById(R.id.mtr_and_rent_btn);
        _schoolNetRentBtn = (RelativeLayout) view.findViewById(R.id.school_net_and_rent_btn);
        _cci_btn = (RelativeLayout) view.findViewById(R.id.cci_btn);

        _rentBtn.setOnClickListener(btnOnClickListener);
        _rentTransactionBtn.setOnClickListener(btnOnClickListener);
        _mtrRentBtn.setOnClickListener(btnOnClickListener);
        _schoolNetRentBtn.setOnClickListener(btnOnClickListener);
        _latestRentBtn.setOnClickListener(btnOnClickListener);
        _cci_btn.setOnClickListener(btnOnClickListener);

    }

    /**
     * Dispatches by view id. The rent, MTR and school net buttons share the
     * RENT_SECTION_RENT_POST_SEARCH trigger, so analytics cannot tell them apart. An unmatched id
     * does nothing, and exceptions thrown by the targets end here without any message.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.rentTransaction_btn:
                        gotoRentTransaction(GAUtils.GAScreensTriggerEnum.RENT_SECTION_RENT_TRANSACTION_SEARCH);
                        break;
                    case R.id.rent_btn:
                        gotoFilterActivity(GAUtils.GAScreensTriggerEnum.RENT_SECTION_RENT_POST_SEARCH);
                        break;
                    case R.id.mtr_and_rent_btn:
                        gotoMtrRentPostApp(GAUtils.GAScreensTriggerEnum.RENT_SECTION_RENT_POST_SEARCH);
                        break;
                    case R.id.school_net_and_rent_btn:
                        gotoSchoolNetRentPostApp(GAUtils.GAScreensTriggerEnum.RENT_SECTION_RENT_POST_SEARCH);
                        break;
                    case R.id.latest_rent_btn:
                        gotoRentPost(GAUtils.GAScreensTriggerEnum.RENT_SECTION_LASTEST_RENT_POST_SEARCH);
                        break;
                    case R.id.cci_btn:
                        launchToCCIRootPage(GAUtils.GAScreensTriggerEnum.BUY_SECTION_MTR);
                        break;
                }

            } catch (Exception ignored) {}
        }
    };

    /**
     * Opens CCIRootPageActivity with no extras; the trigger argument is not added to the Intent.
     */
    private void launchToCCIRootPage(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {

            Intent intent = new Intent(_context, CCIRootPageActivity.class);
            startActivity(intent);
        }
        catch (Exception ignored){}
    }

    /**
     * Works like gotoMtrRentPostApp, but sets SEARCH_BY_SCHOOL_NET and also adds a POST_TYPE
     * extra.
     */
    private void gotoSchoolNetRentPostApp(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {


            CommandObject commandObject = new CommandObject();
            commandObject.setPostType(PostTypeEnum.RENT);
            commandObject.setSearchType(CommanderSearchTypeEnum.POST,_context);
            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.POST);
            intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
            // This POST_TYPE extra is a boolean; the RENT post type itself reaches the search
            // screen through the CommandObject inside the filter settings.
            intent.putExtra(IntentExtraEnum.POST_TYPE.toString(), true);

            FilterPanelObject filterPanelObject = new FilterPanelObject(_context, commandObject, new SortingObject());
            intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);


            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);


            startActivity(intent);
        }
        catch (Exception ignored){}
    }

    /**
     * Builds a rent post search and marks it with SEARCH_BY_MTR. The POST search type is given
     * twice: inside the CommandObject and as the COMMANDER_SEARCH_TYPE extra.
     */
    private void gotoMtrRentPostApp(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {

            CommandObject commandObject = new CommandObject();
            commandObject.setPostType(PostTypeEnum.RENT);
            commandObject.setSearchType(CommanderSearchTypeEnum.POST,_context);
            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.POST);
            intent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(),true);


            FilterPanelObject filterPanelObject = new FilterPanelObject(_context, commandObject, new SortingObject());
            intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
            startActivity(intent);
        }
        catch (Exception ignored){}
    }

    /**
     * The plain rent post search. No COMMANDER_SEARCH_TYPE extra is sent, so the search type
     * reaches the search screen only through the CommandObject in the filter settings.
     */
    private void gotoFilterActivity(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {
            CommandObject commandObject = new CommandObject();
            commandObject.setPostType(PostTypeEnum.RENT);
            commandObject.setSearchType(CommanderSearchTypeEnum.POST,_context);
            FilterPanelObject filterPanelObject = new FilterPanelObject(_context, commandObject, new SortingObject());
            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
            startActivity(intent);
        }
        catch (Exception ignored){}
    }

    /**
     * Same shape as gotoFilterActivity, but the CommandObject's search type is TRANSACTION, so it
     * opens rent transactions rather than rent posts.
     */
    private void gotoRentTransaction(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {

            CommandObject commandObject = new CommandObject();
            commandObject.setPostType(PostTypeEnum.RENT);
            commandObject.setSearchType(CommanderSearchTypeEnum.TRANSACTION,_context);
            FilterPanelObject filterPanelObject = new FilterPanelObject(_context, commandObject, new SortingObject());

            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
            startActivity(intent);
        }
        catch (Exception ignored){}


    }

    /**
     * Unlike the other rent launches, this one does not call setSearchType on the CommandObject.
     * It sends POST through the COMMANDER_SEARCH_TYPE extra and sorts the filter descending by
     * time range.
     */
    private void gotoRentPost(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {
            CommandObject commandObject = new CommandObject();
            commandObject.setPostType(PostTypeEnum.RENT);

            SortingObject sortingObject = new SortingObject();
            sortingObject.sorting_timerange = SearchSortingEnum.DESC;

            FilterPanelObject filterPanelObject = new FilterPanelObject(_context, commandObject, sortingObject);

            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.POST);
            intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
            startActivity(intent);
        }
        catch (Exception ignored){}
    }

    /**
     * With location permission: reads the current position and opens a rent post search in map
     * view, centred there. If GPS cannot give a location it shows the settings alert instead.
     * Without permission it requests it with the PERMISSIONS_ACCESS_LOCATION code, which the
     * hosting activity receives, and does not search, so the user must tap again.
     */
    private void getNearByRent(GAUtils.GAScreensTriggerEnum gaste)
    {
        if (_permissionHelper.isAllowPermission(Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION)) {
            try {
                GPSTracker gpsTracker = new GPSTracker(_context);
                if (gpsTracker.canGetLocation()) {
                    // The position is read once here and sent as separate LAT and LNG double
                    // extras, along with ISMAPVIEW set to true.
                    LatLng currLatLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    CommandObject commandObject = new CommandObject();
                    commandObject.setPostType(PostTypeEnum.RENT);

                    commandObject.setSearchType(CommanderSearchTypeEnum.POST,_context);

                    SortingObject sortingObject = new SortingObject();
                    FilterPanelObject filterPanelObject = new FilterPanelObject(_context, commandObject, sortingObject);

                    Intent intent = new Intent(_context, MixSearchActivityV3.class);
                    intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
                    intent.putExtra(IntentExtraEnum.ISMAPVIEW.toString(), true);
                    intent.putExtra(IntentExtraEnum.LAT.toString(), currLatLng.latitude);
                    intent.putExtra(IntentExtraEnum.LNG.toString(), currLatLng.longitude);
                    intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
                    startActivity(intent);
                } else gpsTracker.showSettingsAlert();
            } catch (Exception ignored) {}
        } else
            ActivityCompat.requestPermissions((Activity) _context, Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION, PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode());
    }
}
