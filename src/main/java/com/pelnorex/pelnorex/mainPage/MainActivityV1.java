/*
 * Runs the app's main screen. It builds a tabbed view pager with voice and settings buttons, a
 * search history list in a content frame and a message-center button, and it asks for phone,
 * location and microphone permissions. Once phone permission is held it asks the application for
 * an OAuth token. The result comes back as a broadcast to the inner receiver, which is registered
 * in onResume and unregistered in onPause, and which then resumes any voice or post search a
 * widget asked for. Voice results and history clicks both open MixSearchActivityV3 when location
 * permission is held and otherwise ask for it. A remote-config flag decides after fetch whether an
 * ad dialog appears; clicking it, or a matching dynamic link, opens the 360 post list.
 */
package com.pelnorex.pelnorex.mainPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pelnorex.pelnorex.CrazyAD_DialogFragment;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.MainViewPagerAdapter;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.config.Configs;
import com.pelnorex.pelnorex.data.AdvertisementObject;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.mainPage.mainPageMenus.SaleFragment;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;
import com.pelnorex.pelnorex.mix_search.PermissionExplanationDialog;
import com.pelnorex.pelnorex.post.List360PostActivity;
import com.pelnorex.pelnorex.recognition.RecognitionActivity;
import com.pelnorex.pelnorex.setting.SettingActivity;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the history ListFragment and as the callback for the ad dialog.
 * Of the list callbacks, only onHistoryClick does anything.
 */
public class MainActivityV1 extends RcActivity  implements
        ListAdapter.OnClickListener,
        CrazyAD_DialogFragment.OnAdScreenClick{
    static final int COLOR_CHANGE_INTERVAL = 1000;
    boolean whichColor = true;

    private final int PERMISSION_MIC_TAG_ID = 13;

    private ProgressDialog _loading_dialog;
    private Context _context;
    private PermissionHelper _permissionHelper;
    private BitmapHelper _bitmapHelper;
    /**
     * Set to true whenever a system permission request is raised and cleared in
     * onRequestPermissionsResult. The request paths that check it skip asking while an earlier
     * request is still pending.
     */
    private boolean _isPermissionDialogShowing = false;

    private ViewPager _viewPager;
    private TabLayout _tabLayout;
    private ImageView _iv_voice;
    private ImageView _fbMenu;
    private ImageView _tv_setting;

    private ImageView _iv_property;
    private ImageView _iv_transaction;
    private ImageView _iv_firstHand;
    private ImageView _iv_post;

    private TextView _tv_rcEditText;
    private ImageView _iv_voice_small;
    private MyBroadcastReceiver _receiver;
    private MainViewPagerAdapter _pagerAdapter;
    private MainApplication _application;
    /**
     * Read from the launch intent in onCreate and acted on only when the OAuth token broadcast
     * reports success.
     */
    private boolean isWidgetVoice = false;
    private boolean isWidgetPost = false;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Remote-config key for the ad switch. Its fallback value comes from the
     * firebase_remote_config_defaults XML set in setupFirebaseRemoteConfig.
     */
    private static final String SHOW_CRAZY_AD_KEY = "showCrazyAd";
    private static final String TESTING_KEY = "testing";

    public MainActivityV1() {
        super(false);
    }

    @Override
    public void onAdScreenClick() {
        // Passes false, so the started List360PostActivity also gets the
        // BUY_SECTION_360POST_SEARCH screen trigger, unlike a deep-link launch.
        launchTo360Post(false);
    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onHistoryClick(SearchHistoryObject item) {
        // All permissions in Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION must be held before
        // the search opens. Otherwise they are requested under the PERMISSIONS_ACCESS_LOCATION
        // code, whose result leads to a toast or an explanation dialog.
        if(_permissionHelper.isAllowPermission(Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION)){
            try{
                // Shown while MixSearchActivityV3 starts. It is dismissed in onPause when this
                // activity is covered.
                _loading_dialog.show();

                // The chosen history item travels as an extra, with HISTORY_LOG as the analytics
                // trigger.
                Intent mixSearchIntent = new Intent(_context, MixSearchActivityV3.class);
                mixSearchIntent.putExtra(IntentExtraEnum.SEARCH_HISTORY.toString(), item);
                mixSearchIntent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), GAUtils.GAEventsTriggerEnum.HISTORY_LOG);

                startActivity(mixSearchIntent);

            }catch (Exception e){
                //do nothing
            }

        }else{
            // When a request is already pending, the click does nothing and the user has to tap
            // again after answering.
            if(!_isPermissionDialogShowing){
                ActivityCompat.requestPermissions(
                        (Activity) _context,
                        Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION,
                        PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode());
                _isPermissionDialogShowing = true;
            }
        }
    }

    /**
     * Created in setupSearchHistoryList during onCreate and refilled from saved history on every
     * onResume.
     */
    private ListFragment _historyListFragment;
    @Override
    public void onPropertyItemClick(int itemIndex) {

    }

    @Override
    public void onPredictionClick(CommanderPredictionObject dataObject) {

    }

    @Override
    public void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject agent) {

    }

    @Override
    public void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject agent) {

    }

    @Override
    public void onAgentItemAddAgentContactClick(AgentObject agent) {

    }

    @Override
    public void onAgentItemPhoneCallClick(AgentObject agent) {

    }

    @Override
    public void onCCLChartSelected(CCLObject[] objects) {

    }

    @Override
    public void onCCLRegionSelected(CCLObject object) {

    }

    @Override
    public void onAttachmentItemClick(AttachmentObject attacment) {

    }

    /**
     * Handles the broadcast sent when the application finishes fetching an OAuth token. The type
     * is read only after super.onReceive has been given the intent, and a null type ends handling.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            BroadCastType type = super.getBroadCastType();
            // A missing RESULT_IS_OK extra defaults to false and is treated as a failure.
            boolean isSuccess = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (type == null) {
                return;
            }
            switch (type) {
                case GET_OAUTH_TOKEN:
                    // On failure the loading dialog is dismissed and neither widget action runs.
                    if(!isSuccess){
                        Toast.makeText(_context, _context.getResources().getString(R.string.getOAuthFail), Toast.LENGTH_LONG).show();
                        _loading_dialog.dismiss();
                        return;
                    }

                    _loading_dialog.dismiss();
                    // Both widget flags can be true; the voice prompt then starts before the post
                    // filter.
                    if(isWidgetVoice){
                        promptSpeechInput();
                    }
                    if (isWidgetPost) {
                        // Page 0 of the pager adapter is cast to SaleFragment, so a different
                        // fragment at that position would throw a ClassCastException here.
                        SaleFragment saleFragment = (SaleFragment)_pagerAdapter.getItem(0);
                        saleFragment.gotoFilterActivity(CommanderSearchTypeEnum.POST,
                                GAUtils.GAScreensTriggerEnum.BUY_SECTION_SALE_POST_SEARCH);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the create time for the Firebase Performance app-start trace before
        // super.onCreate runs. onStart and onResume record the matching later points.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.mainPage.MainActivityV1");
        super.onCreate(savedInstanceState);

        //change animation
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.new_main_layout_v1);
        // The cast requires the manifest's application class to be MainApplication, whose token
        // and ad-flag methods are used throughout.
        _application = (MainApplication) getApplicationContext();
        // Must be set before initializeProgressBar and the helper lookups, because they read
        // _context.
        _context = this;
        _receiver = new MyBroadcastReceiver();
        _permissionHelper = _permissionHelper.getPermissionHelper(_context);
        _bitmapHelper = _bitmapHelper.getDrawBitmapHelper(_context);
        initializeProgressBar();
        // When phone permission is already granted, this fetches the OAuth token at once.
        // Otherwise it raises a request whose answer arrives in onRequestPermissionsResult.
        checkPermissions();
        initializeViewPager();
        setupSearchHistoryList();

        // if widget send intent key to specify do voice search or log button
        isWidgetVoice = getIntent().getBooleanExtra(IntentExtraEnum.WIDGET_VOICE.toString(), false);
        // A widget launch may set either extra; both default to false for a normal launch.
        isWidgetPost = getIntent().getBooleanExtra(IntentExtraEnum.WIDGET_POST.toString(), false);

        //live chat button opens the message center
        _fbMenu = (ImageView)findViewById(R.id.live_chat_menu);
        _fbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityV1.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        //setup firebase remote config
        setupFirebaseRemoteConfig();
        //setup firebase handle deep link
        setupFirebaseHandleDeepLink();

    }

    private void setupFirebaseHandleDeepLink() {
        // Hands the launch intent to Firebase Dynamic Links. The listeners are tied to this
        // activity, so the Tasks API drops them when the activity stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // The data is null when the activity was not opened through a dynamic
                        // link.
                        if (pendingDynamicLinkData != null) {
                            final Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.d("runetime", "setupFirebaseHandleDeepLink : " + deepLink);
                            // The 360 post list opens only for one exact link string. The flag is
                            // reset straight after the launch, so it never stays true between
                            // callbacks.
                            isLaunchTo360PostByDeepLink = deepLink != null && deepLink.toString().equals("http://www.property-app.example/property360/");
                            if(isLaunchTo360PostByDeepLink) {
                                // Passes true, so no analytics screen trigger is added for
                                // deep-link launches.
                                launchTo360Post(true);
                                isLaunchTo360PostByDeepLink = false;
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("runtime", "getDynamicLink:onFailure", e);
                    }
                });
    }

    private boolean isLaunchTo360PostByDeepLink = false;

    private void setupFirebaseRemoteConfig() {

        //initial setting
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode follows MainApplication.isDeveloperModeOrDebug.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(MainApplication.isDeveloperModeOrDebug())
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        //Set default XML
        mFirebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);

        //doFetch
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    // The fetch before this listener passes a cache expiration of 0. onComplete
                    // runs on both success and failure, so the ad decision is always made, from
                    // fresh values or from older ones.
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("runetime-Fetch","Fetch Succeeded");
                            // Fetched values only become visible to getBoolean after activation.
                            // Without this call, the previously active value or the XML default
                            // would be read.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                        else{
                            Log.d("runetime-Fetch","Fetch Failed");
                        }
                        // When the fetch fails, this falls back to the last activated value or the
                        // XML default. The value is stored on the application and read back from
                        // there before the dialog is shown.
                        boolean isNeedShowCrazyAD = mFirebaseRemoteConfig.getBoolean(SHOW_CRAZY_AD_KEY);
                        _application.setIsShowCrazyAD(isNeedShowCrazyAD);
                        showCrazyAd(_application.isShowCrazyAD());
                    }
                });
    }

    private void setupSearchHistoryList(){
        _historyListFragment = new ListFragment();
        // Starts with an empty list; the entries are filled in by
        // updateSearchHistorysContentFragment on each resume.
        _historyListFragment.setAdapter(new ArrayList<Object>(),
                false, this, _application);
        try {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Puts the history list into content_frame; any failure to commit is ignored.
            fragmentTransaction.replace(R.id.content_frame, _historyListFragment);
            fragmentTransaction.commit();

        }catch(Exception e)
        {

        }
    }
    private void showCrazyAd(boolean isNeedShow) {
        if (isNeedShow) {
            // The dialog gets a new, empty AdvertisementObject, with the nodata mipmap as its
            // image and a transparent color. It is shown through the framework fragment manager,
            // not the support one.
            AdvertisementObject advertisement = new AdvertisementObject();
            try {
                CrazyAD_DialogFragment.newInstance(_context, advertisement, R.color.transparent,
                        R.mipmap.nodata, this).show(getFragmentManager(), null);
            } catch (Exception e) {
                Log.d("runtime", "show CrazyAD_DialogFragment fail");
            }
        }
    }

    /**
     * Builds a list of Objects for the history fragment: the saved SearchHistoryObjects when there
     * are any, otherwise a single no_history_found string. The adapter therefore receives either
     * history items or one text entry.
     */
    private void updateSearchHistorysContentFragment(){
        ArrayList<Object> list = new ArrayList<Object>();
        ArrayList<SearchHistoryObject> items = ShareContentHelper.getInstance(_context).getSearchHistoryBySharePreference();
        // A null list and an empty list both fall back to the placeholder string.
        if(items != null && items.size() > 0) {
            list.addAll(items);
            _historyListFragment.setUpdate(list, false, true);
        }else{
            list.add(_context.getResources().getString(R.string.no_history_found));
            Log.d("runtime", "no historys");
        }
        _historyListFragment.setUpdate(list, false, true);
    }

    /**
     * request location and phone permissions from users
     */
    private void checkPermissions(){
        // Covers three cases. If neither phone nor location is allowed, one combined request is
        // raised. If phone is allowed, the token is fetched. If only phone is missing, phone is
        // requested. Example: phone granted and location denied makes the first test false, so the
        // token is fetched and the location-just-asking request follows, provided no request is
        // pending.
        if(!_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getIncludePermission())
                && !_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission())){
            //not allow location and phone, requests permission for both
            if(!_isPermissionDialogShowing){
                //do permission request when dialog is not showing
                ActivityCompat.requestPermissions(this, PermissionEnum.PERMISSIONS_ABOUT_PHONE_AND_ACCESS_LOCATION.getIncludePermission(),
                        PermissionEnum.PERMISSIONS_ABOUT_PHONE_AND_ACCESS_LOCATION.getRequestCode());

                _isPermissionDialogShowing = true;
            }
        }else{
            //at least one permission is allowed, get OAuth directly when phone permission is granted
            if(_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission())){
                // The token result comes back as the GET_OAUTH_TOKEN broadcast handled by
                // MyBroadcastReceiver.
                _application.getOAuthToken();
            }else{
                if (!_isPermissionDialogShowing) {
                    ActivityCompat.requestPermissions(this, PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission(),
                            PermissionEnum.PERMISSIONS_ABOUT_PHONE.getRequestCode());
                    _isPermissionDialogShowing = true;
                }
            }
            // If the phone request was raised just above, the flag is already set, so location is
            // not requested during this call.
            if(!_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getIncludePermission())){
                if (!_isPermissionDialogShowing) {
                    ActivityCompat.requestPermissions(this, PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getIncludePermission(),
                            PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getRequestCode());
                    _isPermissionDialogShowing = true;
                }
            }
        }
    }

    private void initializeProgressBar(){
        //setup the update progress dialog
        _loading_dialog = new ProgressDialog(this);
        // Indeterminate and not cancelable. It is closed by the token receiver or in onPause.
        _loading_dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        _loading_dialog.setCancelable(false);

    }

    private void initializeViewPager() {
        _pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), this);
        _viewPager = (ViewPager)findViewById(R.id.viewpager);
        // Keeps three pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild their fragments.
        _viewPager.setOffscreenPageLimit(3);
        _viewPager.setAdapter(_pagerAdapter);
        _tabLayout = (TabLayout)findViewById(R.id.menu_tabLayout);
        // The tabs take their titles and count from the pager adapter.
        _tabLayout.setupWithViewPager(_viewPager);

        _iv_voice = (ImageView)findViewById(R.id.main_voice);
        _iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });
        _tv_setting = (ImageView)findViewById(R.id.main_setting);
        _tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_context, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    // voice click from main page
    @AfterPermissionGranted(PERMISSION_MIC_TAG_ID)
    //open speech recognition page
    private void promptSpeechInput() {

        // With the microphone permission held, RecognitionActivity is started for a result.
        // Otherwise EasyPermissions shows the rationale and requests it under
        // PERMISSION_MIC_TAG_ID, and this method runs again on grant.
        if(EasyPermissions.hasPermissions(this, PermissionEnum.PERMISSIONS_MIC.getIncludePermission())){
            Intent intent = new Intent(MainActivityV1.this, RecognitionActivity.class);
            try {
                intent.putExtra(IntentExtraEnum.IS_START_NEW_PAGE.toString(), true);
                // The result comes back in onActivityResult under REQ_CODE_SPEECH_INPUT.
                startActivityForResult(intent, ActivityResultEnum.REQ_CODE_SPEECH_INPUT.getIndex());
            } catch (ActivityNotFoundException a) {
                Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
            }
        }else{
            EasyPermissions.requestPermissions(this, _context.getResources().getString(R.string.permission_mic_request_msg),
                    PERMISSION_MIC_TAG_ID, PermissionEnum.PERMISSIONS_MIC.getIncludePermission());
        }
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.mainPage.MainActivityV1");
        super.onStart();
    }

    @Override
    protected void onResume() {

        // Code to execute when the app is displayed
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.mainPage.MainActivityV1");
        super.onResume();
        // Receiver registration is paired with unregistration in onPause, so token broadcasts are
        // handled only while this screen is in front.
        registerReceiver();
        // History is reloaded from shared preferences every time the activity resumes.
        updateSearchHistorysContentFragment();
        if (mColorChangeTimer != null && mColorChangeTimer.isInterrupted())
            mColorChangeTimer.start();
    }

    private Thread mColorChangeTimer;

    private void launchTo360Post(boolean isLaunchByDeepLink) {
        // The ad-banner extra is always true. The analytics screen trigger is added only when the
        // launch did not come from a deep link.
        Intent intent = new Intent(this, List360PostActivity.class);
        //to determine trigger from ad banner
        intent.putExtra(IntentExtraEnum.LAUNCH_360POST_LIST_BY_AD_BANNER.name(), Boolean.valueOf(true));
        if(!isLaunchByDeepLink) {
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), GAUtils.GAScreensTriggerEnum.BUY_SECTION_360POST_SEARCH);
        }
        startActivity(intent);
    }

    @Override
    protected void onPause() {

        if(mColorChangeTimer != null)
            mColorChangeTimer.interrupt();
        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // That can happen when registerReceiver swallowed an error, so the exception is caught
            // and logged.
            if(_receiver != null)
                unregisterReceiver(_receiver);
        }catch (Exception ex){
            Log.d("runtime", "main activity > onPause > unregisterReceiver fail" + ex.getMessage());
        }

        // Code to execute when the app is hidden
        ShakeDetectionHandler.dismissFeedbackService();
        // This is where the loading dialog shown by onHistoryClick is closed once the next screen
        // covers this one.
        if(_loading_dialog!=null)
            _loading_dialog.dismiss();
        super.onPause();
    }

    /**
     * Receiving speech input
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityResultEnum.REQ_CODE_SPEECH_INPUT.getIndex()) {
            // Ignores cancelled recognitions and results without data.
            if (resultCode == RESULT_OK && null != data) {
                if (_permissionHelper.isAllowPermission(
                        Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION)) {

                    // Only the first candidate in RecognizerIntent.EXTRA_RESULTS is used. A null
                    // or empty list throws inside the try, and the search is then silently
                    // skipped.
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    try {
                        Intent mixSearchIntent = new Intent(_context, MixSearchActivityV3.class);
                        mixSearchIntent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), result.get(0));
                        startActivity(mixSearchIntent);
                    } catch (Exception ex) {
                    }

                } else if (!_isPermissionDialogShowing) {
                    ActivityCompat.requestPermissions(
                            (Activity) _context,
                            Configs.ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION,
                            PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode());
                    _isPermissionDialogShowing = true;
                }

            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Plays the reverse of the animation set in onCreate. Back only shows a confirmation
        // dialog, and the activity finishes only on the positive button.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.alert_message)
                .setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes this activity.
                        finish();
                    }
                });
        dialogBuilder.setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialogBuilder.create();

        //show dialog when back pressed
        dialogBuilder.create().show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        // The flag is cleared before any branch runs, so the next request can be raised even if
        // handling below throws.
        _isPermissionDialogShowing = false;
        // After a phone or combined request, the token is fetched whatever the user answered. A
        // failed fetch shows the toast in MyBroadcastReceiver.
        if(requestCode == PermissionEnum.PERMISSIONS_ABOUT_PHONE.getRequestCode()
                || requestCode == PermissionEnum.PERMISSIONS_ABOUT_PHONE_AND_ACCESS_LOCATION.getRequestCode()){
            _application.getOAuthToken();
        }
        // Only the PERMISSIONS_ACCESS_LOCATION code, used by history clicks and voice results,
        // gets feedback, and only grantResults[0] is checked. An empty array, as when the request
        // is interrupted, leads to the explanation dialog.
        if(requestCode == PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode()){
            //location permission result, explain the reason when denied
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(_context, _context.getResources().getString(R.string.permission_location_success_msg), Toast.LENGTH_LONG).show();
            }else{
                showPermissionExplanationMessage(
                        _context.getResources().getString(R.string.permission_explanation_title),
                        _context.getResources().getString(R.string.permission_access_location_reason_msg),
                        requestCode);
            }
        }

        // Forwarding to EasyPermissions lets a microphone grant under PERMISSION_MIC_TAG_ID call
        // promptSpeechInput again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void showPermissionExplanationMessage(String title, String message, int requestCode){
        PermissionExplanationDialog missingPermissionDialog =
                PermissionExplanationDialog.newInstance(title, message, requestCode);
        // The dialog cannot be dismissed by back or outside taps, and the title doubles as its
        // fragment tag.
        missingPermissionDialog.setCancelable(false);
        missingPermissionDialog.show(getFragmentManager(), title);
    }

    private void registerReceiver(){
        try {
            IntentFilter filter = new IntentFilter();
            // Only the OAuth token action is listened for, matching the one case
            // MyBroadcastReceiver handles. Registration errors are swallowed.
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_OAUTH_TOKEN.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, filter);
        }
        catch (Exception e){

        }
    }
}
