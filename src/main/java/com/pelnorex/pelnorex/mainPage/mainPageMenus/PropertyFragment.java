/*
 * Shows the buying and owner menu and turns each button tap into a launch of another screen.
 * onCreateView inflates the layout, keeps the hosting activity as _context, gets the
 * PermissionHelper and then calls initializeView, which finds the buttons and attaches one shared
 * click listener. That listener switches on the tapped view's id and calls a private method,
 * passing an analytics trigger. Most of these methods build an Intent for MixSearchActivityV3 with
 * a search type, filter settings or flags as extras; the others open the calculator or
 * CCIRootPageActivity. Exceptions are caught and dropped, so a launch that fails leaves the user
 * on this screen.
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
import com.pelnorex.pelnorex.data.CommanderAddressObject;
import com.pelnorex.pelnorex.data.FilterPanelObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.GPSTracker;
import com.pelnorex.pelnorex.helper.LaunchCalculatorHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;

public class PropertyFragment extends Fragment {

    /**
     * Set from the hosting activity in onCreateView and used as the Context for every Intent; the
     * location path also casts it to Activity, so the host must be an Activity.
     */
    private Context _context;
    private MainApplication _application;
    private PermissionHelper _permissionHelper;



    /**
     * Button containers filled in by initializeView; taps on the ones given a listener all go
     * through btnOnClickListener.
     */
    private RelativeLayout _mortgage_btn,_firstHandBtn,_propertyBtn,_transactionHistoryBtn,_latestTransactionBtn,_cci_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; adding it here too would attach it twice.
        View view = inflater.inflate(R.layout.property_fragment, container, false);

        _context = super.getActivity();
        _application = (MainApplication) getActivity().getApplication();

        // Kept so that the location path can check permissions before reading GPS.
        _permissionHelper = PermissionHelper.getPermissionHelper(_context);

        initializeView(view);

        return view;
    }

    /**
     * The casts and setOnClickListener calls assume each id exists in property_fragment as a
     * RelativeLayout; a missing id gives null and a NullPointerException here.
     */
    private void initializeView(View view)
    {
        _cci_btn = (RelativeLayout) view.findViewById(R.id.cci_btn);
        _propertyBtn  = (RelativeLayout) view.findViewById(R.id.property_btn);
        _transactionHistoryBtn = (RelativeLayout) view.findViewById(R.id.near_transaction_btn);
        _latestTransactionBtn = (RelativeLayout) view.findViewById(R.id.latestTransaction_btn);
        _firstHandBtn = (RelativeLayout) view.findViewById(R.id.firstHand_btn);
        _mortgage_btn = (RelativeLayout) view.findViewById(R.id.mortgage_btn);
        _mortgage_btn.setOnClickListener(btnOnClickListener);
        _cci_btn.setOnClickListener(btnOnClickListener);
        _propertyBtn.setOnClickListener(btnOnClickListener);
        _latestTransactionBtn.setOnClickListener(btnOnClickListener);
        _firstHandBtn.setOnClickListener(btnOnClickListener);

    }

    /**
     * One listener serves every button and picks the target by view id. An id with no case does
     * nothing. Any exception from a target, including a failed startActivity, is caught here, so
     * the tap has no visible effect.
     */
    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.mortgage_btn:
                        gotoMortgageApp(GAUtils.GAScreensTriggerEnum.BUY_SECTION_LAUNCH_MORTGAGE);
                        break;
                    case R.id.property_btn:
                        gotoPropertyActivity(GAUtils.GAScreensTriggerEnum.OWNER_SECTION_UNIT_SEARCH);
                        break;
                    case R.id.latestTransaction_btn:
                        gotoLatestTransaction(GAUtils.GAScreensTriggerEnum.OWNER_SECTION_LASTEST_TRANSACTION_SEARCH);
                        break;
                    case R.id.firstHand_btn:
                        gotoFirstHand(GAUtils.GAScreensTriggerEnum.OWNER_SECTION_FIRSTHAND_SEARCH);
                        break;
                    case R.id.cci_btn:
                        launchToCCIRootPage(GAUtils.GAScreensTriggerEnum.BUY_SECTION_MTR);
                        break;
                }
            } catch (Exception ignored) {}
        }
    };

    private void gotoMortgageApp(GAUtils.GAScreensTriggerEnum gaste)
    {
        // The fixed value 1E06 goes to the helper as a double. The analytics push on the next line
        // runs only if this launch does not throw.
        LaunchCalculatorHelper.getLaunchCalculatorHelper(_context).startNewActivity(_context, 1E06);
        GAUtils.pushByTrigger(getActivity(), gaste);
    }

    /**
     * Starts CCIRootPageActivity with a bare Intent; the trigger argument is not placed on it.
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

    private void gotoPropertyActivity(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {

            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.PROPERTY);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
            // The default address filter is worked out from _context when the tap happens and
            // travels as an extra, together with the PROPERTY search type.
            intent.putExtra(IntentExtraEnum.DEFAULT_ADDRESS_FILTER.toString(), CommanderAddressObject.getDefaultAddressForProperty(_context));
            startActivity(intent);
        }
        catch (Exception ignored){}
    }

    /**
     * With location permission: reads the current position and opens the search in map view,
     * centred there, with a sales transaction filter. If no location is available it shows the GPS
     * settings alert instead. Without permission it asks for it with the
     * PERMISSIONS_ACCESS_LOCATION request code, which returns to the hosting activity, and does
     * not search, so the user must tap again.
     */
    private void gotoNearTransaction(GAUtils.GAScreensTriggerEnum gaste) {
        if (_permissionHelper.isAllowPermission(Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION)) {
            try {
                GPSTracker gpsTracker = new GPSTracker(_context);
                if (gpsTracker.canGetLocation()) {
                    // Latitude and longitude are read once and then sent as two separate double
                    // extras, LAT and LNG.
                    LatLng currLatLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    CommandObject commandObject = new CommandObject();
                    commandObject.setPostType(PostTypeEnum.SALES);
                    commandObject.setSearchType(CommanderSearchTypeEnum.TRANSACTION, _context);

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

    private void gotoLatestTransaction(GAUtils.GAScreensTriggerEnum gaste)
    {
        try
        {
            // The sort is descending by time range; the CommandObject stays at its defaults, and
            // the TRANSACTION search type goes as its own extra.
            SortingObject sortingObject = new SortingObject();
            sortingObject.sorting_timerange = SearchSortingEnum.DESC;
            FilterPanelObject filterPanelObject = new FilterPanelObject(_context, new CommandObject(), sortingObject);
            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.TRANSACTION);
            intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
            startActivity(intent);
        }
        catch (Exception ignored){}
    }

    /**
     * Has no try block, so a failure here is caught by onClick instead. Only the trigger and the
     * first-hand session flag are sent, with no filter settings.
     */
    private void gotoFirstHand(GAUtils.GAScreensTriggerEnum gaste)
    {
        Intent intent = new Intent(_context, MixSearchActivityV3.class);
        intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), gaste);
        intent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_SESSION.toString(),true);
        startActivity(intent);
    }
}
