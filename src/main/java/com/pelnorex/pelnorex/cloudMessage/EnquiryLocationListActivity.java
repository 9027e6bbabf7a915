/*
 * Lets the user pick a location to return to the caller. On each incomplete resume it rebuilds a
 * map from zone name to location list. Each zone comes from SharedPreferences while its cached
 * copy is valid; otherwise MainApplication is asked and answers with an UPDATE_ZONED_LOCATION
 * broadcast. A progress dialog stays up until every zone is counted. Tapping a location covers the
 * zone list with a second list that UPDATE_LOCATION broadcasts fill page by page. Choosing an
 * entry returns it with the ACTIVITY_RESULT_LIVECHAT code and finishes.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.ZonedLocationsPreferenceObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.LocationJsonContainer;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PropertySectionEnum;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.ui.list.ExpandableListAdapter;
import com.pelnorex.pelnorex.ui.list.ExpandableListFragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class EnquiryLocationListActivity extends RcActivity implements
        ExpandableListAdapter.OnClickListener ,
        LocationListAdapter.OnClickListener,
        LocationListFragment.OnAddressSelectedListener
{

    private Context _context;
    private MainApplication _application;
    private MyBroadcastReceiver _receiver;
    private FragmentManager _fragmentManager;
    private FragmentTransaction _fragmentTransaction;
    private ExpandableListFragment _expandableListFragment;
    private LocationListFragment _listFragment;
    private SharedPreferencesHelper _spHelper = SharedPreferencesHelper.getInstances();
    
    private ProgressDialog _loading_dialog;

    /**
     * True while a paging request is outstanding. The next UPDATE_LOCATION broadcast clears it, so
     * scrolling cannot send a second request before the first one is answered.
     */
    private Boolean _hasRequestForMore = false;
    /**
     * Whether the last answer reported more pages; it is passed to the list fragment with each
     * update.
     */
    private boolean _canRequestMore = true;
    /**
     * True while the zone list is showing and false after changeMapFragment puts the per-location
     * list on top. onBackPressed uses it to choose between going back one level and closing the
     * screen.
     */
    private boolean isOfflineLocation = true;

    /**
     * Maps each zone's display name to its locations in insertion order, so zones appear in the
     * order they were loaded. getLocationList replaces it with an empty map on each call.
     */
    private Map<String, ArrayList<Object>> mLocationObjectMap;

    /**
     * Counts zones loaded from the cache, a broadcast or the fallback; the dialog closes once this
     * reaches the number of PropertySectionEnum sections.
     */
    private int numberOfZoneListResponsed = 0;

    /**
     * Zone of the last tapped location; it is stamped onto the entries of later UPDATE_LOCATION
     * lists.
     */
    private int selectedLocationZone = 0;

    public EnquiryLocationListActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cloudMessage.EnquiryLocationListActivity");
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);


        setContentView(R.layout.messagelist_main);
        _context = getApplicationContext();
        _application = (MainApplication) getApplication();
        _receiver = new MyBroadcastReceiver();
        
        // Load the fragment
        _fragmentManager = getSupportFragmentManager();
        _expandableListFragment =  new ExpandableListFragment();
        _listFragment= new LocationListFragment();
        
        // The title extra is applied only when it is non-empty, and any failure keeps the default
        // title.
        try {
            String name = getIntent().getStringExtra(IntentExtraEnum.PAGE_TITLE_NAME.toString());
            if(name != null && name.length()>0) {
                updatePageTitle(name);
            }
        }catch(Exception e){
        }
        // The dialog is built here because getLocationList, called from onResume, shows it. The
        // zone list fragment is then added as the base content.
        initializeProgressBar();
        setContentFragment();
        initializeActionBar();
    }

    @Override
    public void onBackPressed() {
        // When the per-location list is on top, Back removes it and shows the hidden zone list
        // again instead of leaving the screen.
        if(isOfflineLocation==false){
            _fragmentManager = getSupportFragmentManager();
            _fragmentTransaction = _fragmentManager.beginTransaction();
            _fragmentTransaction.show(_expandableListFragment);
            _fragmentTransaction.remove(_listFragment);
            _fragmentTransaction.commit();
            isOfflineLocation = true;
        }else {
            super.onBackPressed();
            // Plays the reverse of the slide used when the screen opened.
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }
    }


    public void initializeActionBar() {

    }

    public void initializeProgressBar(){
        // The dialog is non-cancelable and indeterminate, so the user waits until
        // whetherZonedLocationsIsSetupFinish dismisses it.
        _loading_dialog = new ProgressDialog(this);
        _loading_dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        _loading_dialog.setCancelable(false);
    }

    private void updatePageTitle(String name) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView page_title = (TextView) mToolbar.findViewById(R.id.page);
        page_title.setText(name);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onSignInAnonymously() {
    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onStart(){
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.cloudMessage.EnquiryLocationListActivity");
        super.onStart();

    }

    @Override
    public void onResume(){
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cloudMessage.EnquiryLocationListActivity");
        super.onResume();
        // The receiver is registered on every resume and unregistered in onPause, so broadcasts
        // that arrive while paused are lost.
        registerReceiver();
        // A count below the number of sections means the last load never finished, for example
        // because answers arrived while paused. The counter is then reset and every zone is
        // reloaded into a fresh map. Once all zones have arrived, later resumes keep the existing
        // data.
        if(numberOfZoneListResponsed < PropertySectionEnum.getEnums().length){
            numberOfZoneListResponsed=0;
            getLocationList();
        }
    }

    @Override
    public void onPause(){
        if (_receiver != null) {
            unregisterReceiver(_receiver);
        }
        super.onPause();
    }

    private void setContentFragment(){
        _fragmentManager = getSupportFragmentManager();
        _fragmentTransaction = _fragmentManager.beginTransaction();
        _fragmentTransaction.add(R.id.content, _expandableListFragment);
        _fragmentTransaction.commit();
    }
    
    /**
     * Hands the whole current map to the zone list after each zone is stored, so the list grows as
     * zones arrive.
     */
    public void addFragment(){
        _expandableListFragment.setAdapter(mLocationObjectMap);
    }
    
    @Override
    public void onLocationItemClick(LocationObject locObject) {
        // The zone is saved before the request, so the UPDATE_LOCATION answer can be stamped with
        // it. The second list is then shown and MainApplication is asked for this location's
        // entries, with 0 as the zone argument.
        selectedLocationZone = locObject.zoneId;
        changeMapFragment();
        _application.getLocationList(locObject.locationId,0);
    }

    @Override
    public void onLocationItemSelectedClick(LocationObject locObject) {
        // Both selection callbacks return the same result: the LocationObject under the LOCATION
        // extra, with the ACTIVITY_RESULT_LIVECHAT code.
        Intent intent = new Intent();
        intent.putExtra(IntentExtraEnum.LOCATION.name(), locObject);
        this.setResult(ActivityResultEnum.ACTIVITY_RESULT_LIVECHAT.getIndex(), intent);
        finish();
    }


    //For more
    @Override
    public void onAddressScrollingToBottom() {
        // A request is sent only if none is pending and the last answer allowed more pages.
        if(!_hasRequestForMore){
            if(_canRequestMore){
                _application.getMoreLocationList();
                _hasRequestForMore = true;
            }
        }
    }

    @Override
    public void onAddressSelected(LocationObject locObject) {
        Intent intent = new Intent();
        intent.putExtra(IntentExtraEnum.LOCATION.name(), locObject);
        this.setResult(ActivityResultEnum.ACTIVITY_RESULT_LIVECHAT.getIndex(), intent);
        finish();
    }
    
    public void addListFragment(ArrayList<LocationObject> locationList){
        _listFragment.setAdapter(locationList , _canRequestMore);
    }
    
    private void updateListFragment(ArrayList<LocationObject> addressList){
        _listFragment.setUpdate(addressList, _canRequestMore);
    }

    /**
     * Adds the second list over the hidden zone list rather than replacing it, so onBackPressed
     * can remove it and show the zone list again.
     */
    private void changeMapFragment(){
        _fragmentTransaction = getSupportFragmentManager().beginTransaction();
        _fragmentTransaction.add(R.id.content, _listFragment);
        _fragmentTransaction.hide(_expandableListFragment);
        _fragmentTransaction.commit();
        isOfflineLocation=false;
    }

    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            // The type is resolved by RcBroadcastReceiver.onReceive; a null type ends handling
            // here.
            BroadCastType bc = super.getBroadCastType();
            if (bc == null) {
                return;
            }
            switch(bc) {
                case UPDATE_LOCATION: {
                    ArrayList<LocationObject> moreList = (ArrayList<LocationObject>) intent.getSerializableExtra(IntentExtraEnum.LOCATION.toString());
                    // A missing flag counts as no more pages, which stops further paging requests.
                    _canRequestMore  = intent.getBooleanExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
                    _hasRequestForMore = false;
                    ArrayList<LocationObject> locationToDisplay = updateZoneId(moreList);
                    updateListFragment(locationToDisplay);
                    break;
                }
                case UPDATE_ZONED_LOCATION:
                    try {
                        // The zone is counted before any check, so a failed or fallback zone still
                        // moves the dialog toward closing. The count also stands if a later step
                        // in this block throws.
                        numberOfZoneListResponsed++;
                        ArrayList<LocationObject> zonedLocationList = (ArrayList<LocationObject>) intent.getSerializableExtra(IntentExtraEnum.LOCATION.toString());
                        int zoneID = intent.getIntExtra(IntentExtraEnum.ZONE_ID.toString(), 0);
                        // A non-null list is shown and cached. A null list is loaded from the
                        // zone's bundled raw file instead, but only for a nonzero zone id; zone 0
                        // adds nothing.
                        if(zonedLocationList!=null) {

                            receiveBusinessRegion(zoneID, zonedLocationList);
                            addFragment();
                            saveLastestZonedLocationsToSharePreference(zoneID, zonedLocationList);

                        }else{
                            if(zoneID!=0) {
                                Log.d("runtime", "update zoned loaction list fail :"+zoneID+" get from sp");
                                Log.d("runtime", " request zoned locations api fail and Share preference no record , get from raw files (zone id):" + zoneID);
                                PropertySectionEnum pe = PropertySectionEnum.getSctionByZoneId(zoneID);
                                getZonedLocationFromDefaultRawFile(pe);
                            }
                        }
                        // Example: with three sections of which two are fresh in
                        // SharedPreferences, the getLocationList loop counts to 2, and this
                        // broadcast brings the count to 3 and dismisses the dialog.
                        whetherZonedLocationsIsSetupFinish();
                        break;
                    }catch (Exception e) {
                        Log.d("runtime", "update zoned loaction list fail ");
                        break;
                    }
                default:
                    break;
            }
        }
    }

    private ArrayList<LocationObject> updateZoneId(ArrayList<LocationObject> addressList) {
        // Sets zoneId in place on each entry and returns the same list; null and empty lists come
        // back unchanged.
        if(addressList!=null&&addressList.size()>0){
            for (LocationObject address : addressList){
                address.zoneId=selectedLocationZone;
            }
            return addressList;
        }else{
            return addressList;
        }

    }
    
    private void getLocationList(){
        mLocationObjectMap = new LinkedHashMap<String, ArrayList<Object>>();
        _loading_dialog.show();

        for (PropertySectionEnum pse: PropertySectionEnum.getEnums()){
            Object object = _spHelper.getRecord(this, pse.getpKey());
            if (object != null & object instanceof ZonedLocationsPreferenceObject) {
                Log.d("runtime", "SP  zoned location (zone id" + pse.getZoneId() + ") has record");
                ZonedLocationsPreferenceObject zonedLocationSP = (ZonedLocationsPreferenceObject) object;
                // A cached record is used only if it has not expired and matches the current
                // language. Otherwise the zone is fetched from MainApplication with a null
                // location id.
                if (!zonedLocationSP.isExpired() && zonedLocationSP.isLanguageMatch()) {
                    Log.d("runtime", "SP zoned location (zone id" + pse.getZoneId() + ") from SP");
                    receiveBusinessRegion(zonedLocationSP.getZoneId(), zonedLocationSP.getZonedLocations());
                    addFragment();
                    // Cached zones count at once, so if every zone is cached the dialog is
                    // dismissed inside this loop.
                    numberOfZoneListResponsed++;
                    whetherZonedLocationsIsSetupFinish();
                } else {
                    Log.d("runtime", "SP zoned location (zone id" + pse.getZoneId() + ") is expired ,get from api");
                    _application.getLocationList(null , pse.getZoneId());
                }
            } else {
                Log.d("runtime", "SP  zoned location (zone id" + pse.getZoneId() + ") no record in SP ,get from api");
                _application.getLocationList(null , pse.getZoneId());
            }
        }
    }

    private void getBusinessRegionJson(PropertySectionEnum pe){

        // Reads the raw file as UTF-8 text, 1024 characters at a time. Read errors are swallowed,
        // keeping whatever text was read up to that point.
        InputStream inputStream = getResources().openRawResource(pe.getRawFile());

        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            inputStream.close();
        }catch(Exception e){
        }

        // Dates are parsed with the DATE_T_TIME pattern. The results array is copied into a list
        // and stored under the zone's display name, the same way receiveBusinessRegion stores live
        // data.
        Gson gson = new GsonBuilder()
        .setDateFormat(DateFormatEnum.DATE_T_TIME.getFormatString())
        .create();

        if(gson!=null && writer!=null &&writer.toString()!=null) {
            LocationJsonContainer jsonObj = gson.fromJson(writer.toString(), LocationJsonContainer.class);
            ArrayList<Object> objList = new ArrayList<Object>(Arrays.asList(jsonObj.results));
            mLocationObjectMap.put(_context.getResources().getString(pe.getName()) , objList);
        }
    }

    /**
     * Copies the locations into the untyped list the map requires and stores it under the
     * localized section name; a second answer for the same zone replaces the first.
     */
    private void receiveBusinessRegion(int zoneID, ArrayList<LocationObject> zonedLocationList) {
        ArrayList<Object> objList = new ArrayList<Object>();
        objList.addAll(zonedLocationList);
        mLocationObjectMap.put(_context.getResources().getString(PropertySectionEnum.getSctionByZoneId(zoneID).getName()), objList);
    }


    private void whetherZonedLocationsIsSetupFinish(){
        if(numberOfZoneListResponsed>=PropertySectionEnum.getEnums().length){
            _loading_dialog.dismiss();
        }
    }


    /**
     * Used only by the receiver, when no list came back for a nonzero zone.
     */
    private void getZonedLocationFromDefaultRawFile(PropertySectionEnum pe){
        getBusinessRegionJson(pe);
        addFragment();
    }


    private void saveLastestZonedLocationsToSharePreference(int zoneID, ArrayList<LocationObject> zonedLocationList){
        // Saves the time in whole seconds and the current language code with the list, under the
        // preference key that getLocationList reads back.
        Long tsLong = System.currentTimeMillis()/1000;
        ZonedLocationsPreferenceObject zoneObject = new ZonedLocationsPreferenceObject(zoneID, zonedLocationList, tsLong, Locale.getDefault().getLanguage());
        _spHelper.saveRecord(this, PropertySectionEnum.getSctionByZoneId(zoneID).getpKey(), zoneObject);
    }

    private void registerReceiver() {
        // Subscribes to both location actions; any exception during registration is swallowed.
        try{
            IntentFilter ifTmpMsg = new IntentFilter();
            ifTmpMsg.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_LOCATION.getAction());
            ifTmpMsg.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_ZONED_LOCATION.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, ifTmpMsg);
        }catch(Exception e){
            //do nothing
        }
    }
}
