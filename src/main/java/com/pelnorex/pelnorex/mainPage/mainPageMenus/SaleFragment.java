/*
 * Builds the sale section of the main page as a grid of tappable RelativeLayout tiles that share
 * one click listener, which picks a helper by view id. Most helpers start MixSearchActivityV3 with
 * Intent extras that choose the search mode, and most taps also push an analytics event through
 * GAUtils. onCreateView stores the hosting Activity, the application and the permission helper
 * before it wires the tiles, so every helper can use them. On each resume, a flag on
 * MainApplication decides whether the branch network tile or the MTR tile is shown in the shared
 * slot.
 */
package com.pelnorex.pelnorex.mainPage.mainPageMenus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.article.list.ArticleActivity;
import com.pelnorex.pelnorex.branch.BranchSearchActivity;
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
import com.pelnorex.pelnorex.post.List360PostActivity;
import com.pelnorex.pelnorex.whatsappStickerLib.EntryActivity;

public class SaleFragment extends Fragment{
	
	/**
	 * Holds the hosting Activity, set in onCreateView; the click handlers cast it to Activity for
	 * GAUtils pushes and permission requests, so it has to be an Activity rather than any Context.
	 */
	private Context _context;
	private RelativeLayout _post_btn;
	private RelativeLayout _transaction_btn;
	private RelativeLayout _firstHand_btn;
	private RelativeLayout _mortgage_btn;
    private RelativeLayout _mtr_post_btn;
    private RelativeLayout _schoolNet_post_btn;
	private RelativeLayout _post_news_btn;
	private RelativeLayout _cci_btn;
	private RelativeLayout _latestPost_btn;
	private RelativeLayout _rica_sticker_btn;
	private RelativeLayout _branch_btn;
	private RelativeLayout _propertyBtn;
	private MainApplication _application;
	/**
	 * Obtained from PermissionHelper.getPermissionHelper; used only to check the location
	 * permissions before a nearby-post search.
	 */
	private PermissionHelper _permissionHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.sale_fragment, container, false);
		// These three fields are set before initializeView so that any tile tapped afterwards
		// finds its context, application and permission helper already in place.
		_context = getActivity();
		_application = (MainApplication)getActivity().getApplication();
		_permissionHelper = PermissionHelper.getPermissionHelper(_context);
		initializeView(view);		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a change to the application's branch flag while the fragment
		// was in the background takes effect when it returns.
		updateBranchNetworkFeature();
	}

	private void initializeView(View view){
		_post_btn = (RelativeLayout)view.findViewById(R.id.post_btn);
		_transaction_btn = (RelativeLayout)view.findViewById(R.id.transaction_btn);
		_firstHand_btn = (RelativeLayout)view.findViewById(R.id.firstHand_btn);
		_mortgage_btn = (RelativeLayout)view.findViewById(R.id.mortgage_btn);
		_post_news_btn = (RelativeLayout)view.findViewById(R.id.post_news_btn);
		_cci_btn = (RelativeLayout)view.findViewById(R.id.cci_btn);
		_rica_sticker_btn = (RelativeLayout)view.findViewById(R.id.rica_sticker_btn);
        _mtr_post_btn = (RelativeLayout)view.findViewById(R.id.mtr_post_btn);
		_branch_btn = (RelativeLayout)view.findViewById(R.id.branch_network_btn);


		// Starts with the MTR tile shown and the branch tile hidden with no listener; onResume
		// then applies the real choice through updateBranchNetworkFeature.
		_branch_btn.setVisibility(View.GONE);
		_branch_btn.setOnClickListener(null);

		_mtr_post_btn.setVisibility(View.VISIBLE);
		_mtr_post_btn.setOnClickListener(btnOnClickListener);
		_rica_sticker_btn.setOnClickListener(btnOnClickListener);
		_post_btn.setOnClickListener(btnOnClickListener);
		_transaction_btn.setOnClickListener(btnOnClickListener);
		_firstHand_btn.setOnClickListener(btnOnClickListener);
		_mortgage_btn.setOnClickListener(btnOnClickListener);
		_post_news_btn.setOnClickListener(btnOnClickListener);
		_cci_btn.setOnClickListener(btnOnClickListener);
	}

	// The branch network button takes the place of the MTR button when enabled.
	public void updateBranchNetworkFeature() {
		// A null application or a null flag both fall to the else branch and show the MTR tile;
		// the Boolean is unboxed only after the null check, so an unset flag cannot throw here.
		if (getActivity().getApplication() != null && ((MainApplication)getActivity().getApplication())._isShowBranchNetworkBtn != null && ((MainApplication)getActivity().getApplication())._isShowBranchNetworkBtn) {
			_mtr_post_btn.setVisibility(View.GONE);
			// Clearing the listener as well as hiding the tile keeps the hidden tile from handling
			// clicks.
			_mtr_post_btn.setOnClickListener(null);

			_branch_btn.setVisibility(View.VISIBLE);
			_branch_btn.setOnClickListener(btnOnClickListener);
		} else {
			// The tile that is not in use gets the same treatment: hidden and listener removed, so
			// exactly one of the two tiles is active.
			_branch_btn.setVisibility(View.GONE);
			_branch_btn.setOnClickListener(null);

			_mtr_post_btn.setVisibility(View.VISIBLE);
			_mtr_post_btn.setOnClickListener(btnOnClickListener);
		}
	}

	private void launchToPostNewsActivity(){
		Intent intent = new Intent(_context, ArticleActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens a property search preloaded with the default property address from
	 * CommanderAddressObject; any exception is swallowed with no log.
	 */
	private void gotoPropertyActivity(GAUtils.GAScreensTriggerEnum event){
		try {
			Intent intent = new Intent(_context, MixSearchActivityV3.class);
			intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.PROPERTY);
			intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
			intent.putExtra(IntentExtraEnum.DEFAULT_ADDRESS_FILTER.toString(), CommanderAddressObject.getDefaultAddressForProperty(_context));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	private void launchToCCIRootPage(){
		try {
			Intent intent = new Intent(_context, CCIRootPageActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			Log.e("runtime", "Unable to open CCI root page", e);
		}
	}

	/**
	 * When the location permissions are held, reads the GPS position and opens a map view of sale
	 * posts centred on it. If the position cannot be read, the settings alert is shown instead. If
	 * permission is missing, it is requested through the hosting Activity, so the result arrives
	 * in that Activity's callback under the location request code.
	 */
	private void getNearByPost(final GAUtils.GAScreensTriggerEnum event){		
        if (_permissionHelper.isAllowPermission(Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION)) {
        	try {
    			GPSTracker gps = new GPSTracker(_context);		
    			if (gps.canGetLocation()) {			
    				// The position is wrapped in a LatLng and then split back into separate LAT
    				// and LNG double extras for the search screen.
    				LatLng latlng = new LatLng(gps.getLatitude(), gps.getLongitude());
    				CommandObject co = new CommandObject();
    				co.setPostType(PostTypeEnum.SALES);
    				co.setSearchType(CommanderSearchTypeEnum.POST, _context);		
    				// The filter combines a command object set to sales posts with a default
    				// SortingObject.
    				FilterPanelObject filterPanelObject = new FilterPanelObject(_context, co, new SortingObject());						
    				Intent intent = new Intent(_context, MixSearchActivityV3.class);
    				intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
    				intent.putExtra(IntentExtraEnum.ISMAPVIEW.toString(), true);
    				intent.putExtra(IntentExtraEnum.LAT.toString(), latlng.latitude);
    				intent.putExtra(IntentExtraEnum.LNG.toString(), latlng.longitude);		
    				intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
    				startActivity(intent);		
    			} else {			
    				gps.showSettingsAlert();
    			}					
        	} catch (Exception e) {
        	}
        } else {
            ActivityCompat.requestPermissions((Activity) _context,
                    Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION,
                    PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode());
        }

	}
	
	/**
	 * Passes only the search type and the analytics trigger, with no FILTER_SETTINGS extra, unlike
	 * the nearby and latest post paths; failures are logged under the "runtime" tag.
	 */
	public void gotoFilterActivity(CommanderSearchTypeEnum commanderSearchType, GAUtils.GAScreensTriggerEnum event){
		try {
			Intent intent = new Intent(_context, MixSearchActivityV3.class);
			intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), commanderSearchType);
			intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
			startActivity(intent);							
		} catch (Exception e) {
			Log.e("runtime", "Unable to open search screen", e);
		}	
	}
	
	private void goto360Post(GAUtils.GAScreensTriggerEnum event){
		final Intent i = new Intent(getActivity(), List360PostActivity.class);
        i.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
        startActivity(i);
	}
	
	/**
	 * Builds a post search over an empty CommandObject whose only change from default sorting is a
	 * descending time range, so the newest posts come first.
	 */
	private void gotoLatestPost(final GAUtils.GAScreensTriggerEnum event){
		SortingObject sorting = new SortingObject();
		sorting.sorting_timerange = SearchSortingEnum.DESC;
		FilterPanelObject filterPanelObject = new FilterPanelObject(_context, new CommandObject(), sorting);						
		Intent intent = new Intent(_context, MixSearchActivityV3.class);
		intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(), filterPanelObject);
		intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(),CommanderSearchTypeEnum.POST);
		intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
		startActivity(intent);		
	}
	
	/**
	 * Sends no COMMANDER_SEARCH_TYPE extra; the FIRSTHAND_SEARCH_SESSION flag alone marks the
	 * first-hand search.
	 */
	private void gotoFirstHand(GAUtils.GAScreensTriggerEnum event){
		Intent intent = new Intent(_context, MixSearchActivityV3.class);
		intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
		intent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_SESSION.toString(),true);
		startActivity(intent);
	}

	/**
	 * Starts the calculator through LaunchCalculatorHelper rather than an Intent, so the screen
	 * trigger cannot travel as an extra and is pushed to GAUtils directly after the launch.
	 */
	private void gotoMortgageApp(GAUtils.GAScreensTriggerEnum event){
		LaunchCalculatorHelper launchCalculatorHelper = LaunchCalculatorHelper.getLaunchCalculatorHelper(_context);
		launchCalculatorHelper.startNewActivity(_context, 1E06);
		
		GAUtils.pushByTrigger(getActivity(), event);
	}
	
	/**
	 * A post search that differs from the MTR version only in setting SEARCH_BY_SCHOOL_NET;
	 * exceptions here are dropped without logging.
	 */
	private void gotoSchoolNetPostApp(GAUtils.GAScreensTriggerEnum event){
		try {
			Intent intent = new Intent(_context, MixSearchActivityV3.class);
			intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(),CommanderSearchTypeEnum.POST);
			intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
			intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
			startActivity(intent);
		} catch (Exception e) {
		}	
	}

    /**
     * A post search with SEARCH_BY_MTR set; this is the screen for the tile that shares a slot
     * with the branch network tile.
     */
    private void gotoMtrPostApp(GAUtils.GAScreensTriggerEnum event){
        try {
            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(),CommanderSearchTypeEnum.POST);
            intent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), true);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), event);
            startActivity(intent);
        } catch (Exception e) {
            Log.e("runtime", "Unable to open MTR search screen", e);
        }
    }

	/**
	 * One listener serves every tile. Each case starts a screen and pushes an analytics event; the
	 * order differs between cases.
	 */
	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				// Second-hand sale post search; the GA event is pushed after startActivity
				// returns.
				case R.id.post_btn:
					gotoFilterActivity(CommanderSearchTypeEnum.POST, GAUtils.GAScreensTriggerEnum.BUY_SECTION_SALE_POST_SEARCH);
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_SECONDHAND);
					break;
				case R.id.transaction_btn:
					gotoFilterActivity(CommanderSearchTypeEnum.TRANSACTION, GAUtils.GAScreensTriggerEnum.BUY_SECTION_TRANSACTION_SEARCH);
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_TRANSACTION);
					break;	
				case R.id.firstHand_btn:
					gotoFirstHand(GAUtils.GAScreensTriggerEnum.BUY_SECTION_FIRSTHAND_SEARCH);
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_FIRSTHAND);
					break;
				// The tap pushes the homepage event here, and gotoMortgageApp also pushes its
				// screen trigger, so one tap records two analytics entries.
				case R.id.mortgage_btn:
					gotoMortgageApp(GAUtils.GAScreensTriggerEnum.BUY_SECTION_LAUNCH_MORTGAGE);
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_MORTGAGE);
					break;	
				// Runs only if a view with this id has this listener attached.
				case R.id.schoolNet_post_btn:
					gotoSchoolNetPostApp(GAUtils.GAScreensTriggerEnum.BUY_SECTION_SCHOOL_NET);
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_SCHOOLNET);
					break;

                case R.id.mtr_post_btn:
                    gotoMtrPostApp(GAUtils.GAScreensTriggerEnum.BUY_SECTION_MTR);
                    GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_MTR);
                    break;

				// For news and CCI the event is pushed before launching, so it is recorded even
				// when the launch in launchToCCIRootPage fails and is only logged.
				case R.id.post_news_btn:
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_NEWS);
					launchToPostNewsActivity();
					break;
				case R.id.cci_btn:
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_CCI);
					launchToCCIRootPage();
					break;
				// Opens the sticker entry screen directly, with no search extras.
				case R.id.rica_sticker_btn:
					final Intent i = new Intent(_context, EntryActivity.class);
			        startActivity(i);
					GAUtils.pushByTrigger(((Activity)_context), GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_STICKER);
			        break;
				// Opens the branch search screen without pushing any analytics event. This case is
				// reachable only while updateBranchNetworkFeature has attached the listener to the
				// branch tile.
				case R.id.branch_network_btn:
					final Intent branch_network = new Intent(_context, BranchSearchActivity.class);
					startActivity(branch_network);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Catching here stops an exception from any case from escaping the click callback;
				// the message is logged at debug level under "runtime".
				Log.d("runtime", e.getMessage());
			}
		}
	};

	
}
