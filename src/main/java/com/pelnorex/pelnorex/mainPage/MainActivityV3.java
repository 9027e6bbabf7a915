/*
 * Runs the app's home screen: a menu pager with tabs, a search bar whose spinner picks the search
 * kind, an auto-complete panel, a horizontal hot posts list, a post news list, a banner carousel
 * and a CCI flipper; most actions open MixSearchActivityV3 with intent extras. Data arrives two
 * ways: MainPageV3Presenter calls back into updateHotPosts, updateSuggestLocation and
 * updateUIByCCI, while MainApplication requests end in token, hot post and post news broadcasts
 * that MyBroadcastReceiver handles between onResume and onPause. A remote config fetch, repeated
 * with each hot post load, sets application flags and decides the banners, the ad dialog, the chat
 * bot button and the sell button's target. Boolean flags keep the token and post news requests
 * from running twice, and onPause clears the ones still in flight so the next onResume sends them
 * again. Every search path reads the spinner label from items and compares it with enum display
 * names and with schoolNetString and railwayString.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelnorex.pelnorex.CrazyAD_DialogFragment;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.MainViewPagerAdapter;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Intent_Launch;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.cci.CCIRootPageActivity;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.AdvertisementObject;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.cci.CCIObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.base.RcLocalJsonChild;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.jsonContainer.MtrLinesJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.SchoolNetJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcSearchableLocalJsonContainer;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.AddressMenuTabEnum;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.MixSearchTypeEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.firstHand.FirstHandDetailActivity;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.BannerDetailsConverter;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.helper.JsonReader;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.mainPage.mainPageMenus.SaleFragment;
import com.pelnorex.pelnorex.mainPage.v3.MainPageContract;
import com.pelnorex.pelnorex.mainPage.v3.MainPageV3Presenter;
import com.pelnorex.pelnorex.member.MemberCenterActivity;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.mix_search.PermissionExplanationDialog;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.recognition.RecognitionActivity;
import com.pelnorex.pelnorex.setting.SettingActivity;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;
import com.pelnorex.pelnorex.ui.CarouselViewPager;
import com.pelnorex.pelnorex.ui.LoadingGIFView;
import com.pelnorex.pelnorex.ui.MixSearchAutoCompleteLayout;
import com.pelnorex.pelnorex.ui.list.BannerViewAdapter;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;
import com.pelnorex.pelnorex.ui.list.RcGridView;
import com.pelnorex.pelnorex.ui.list.items.CCI_Layout;
import com.pelnorex.pelnorex.web_browser.WebBrowserActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main activity
 */
public class MainActivityV3 extends RcActivity implements MainPageContract.view, ListAdapter.OnClickListener, CrazyAD_DialogFragment.OnAdScreenClick,
        MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick{

    private static final String TESTING_KEY = "testing";

    /** Activity context */
    private Context _context;
    /** Presenter */
    private MainPageV3Presenter mPresenter;

    /** ViewPager (single instance for menus tabs) adapter */
    private MainViewPagerAdapter _pagerAdapter;
    /** custom pager layout */
    private ViewPager _viewPager;
    /** custom pager for tabs */
    private TabLayout _menusTabLayout;
    /** adapter for banner view on top of page */
    private BannerViewAdapter _bannerPageAdapter;
    /** banner view on top of page */
    private CarouselViewPager _bannerView;

    /**
     * Handles the token, hot post and post news broadcasts; created in onCreate, registered in
     * each onResume and unregistered in each onPause, so replies that arrive while the screen is
     * paused are not handled here.
     */
    private MyBroadcastReceiver _receiver;
    /**
     * Set when onCreate or checkPermissions starts a system permission request, and cleared in
     * onRequestPermissionsResult. While it is set, onCreate skips its location request. For
     * example, if the phone permissions are missing, checkPermissions asks for them first and the
     * location request is not sent on that launch.
     */
    private boolean _isPermissionDialogShowing = false;

    /** custom bottom TabLayout */
    private TabLayout _bottom_menu_tab;

    /** views of tabs content */
    // hot post
    private LinearLayout _ll_hot_post_content;
    /**
     * Shown from setup until the first hot post data arrives, through either updateHotPosts or the
     * UPDATE_POST broadcast; both hide it and reveal the list container.
     */
    private LoadingGIFView _iv_loading_hot_post;
    // post news
    private LinearLayout _ll_post_news_content;
    // bottom tabs
    /** tab button for hot post */
    private RadioButton _tv_hot_post_btn;
    /** tab button for post news */
    private RadioButton _tv_post_news_btn;

    // location / MTR / school session
    /** tab textView for location session */
    private TextView _tv_rcEditText;
    /** GridView for location session */
    private RcGridView _locations_gride;
    private TabLayout _locationTabLayout;
    /** Spinner of search types */
    private Spinner _search_type_bsp;
    /**
     * Display names of the search types shown in the search type spinner
     */
    ArrayList<String> items;
    /** Search input */
    private EditText _search_et;

    /** container of the horizontal hot posts list */
    private FrameLayout _hlv_hot_post_content;
    /** Auto complete view */
    private MixSearchAutoCompleteLayout _mix_search_auto_complete_layout;

    /** hot posts horizontally list fragment */
    private MixSearchFragment _hot_posts_list_fragment;

    /** Post news list */
    private MixSearchFragment _post_news_list_fragment;

    /** headline views in menus tabs */
    // bar header
    /** property menu item image */
    private ImageView _iv_property;
    /** transaction menu item image */
    private ImageView _iv_transaction;
    /** Firsthand menu item image */
    private ImageView _iv_firstHand;
    /** post menu item image */
    private ImageView _iv_post;
    /** small microphone menu item image */
    private ImageView _iv_voice_small;
    /** iWantToSales button */
    private TextView _btn_i_want_to_sales;
    /** microphone menu item image */
    private ImageView _iv_voice;
    /** setting menu item image */
    private ImageView _tv_setting;

    /**
     * Written by receiveHotPostsData: false when the page count in the broadcast equals the result
     * count, true otherwise.
     */
    private boolean _canRequestHotPostMore = false;

    /**
     * Built in initializeProgressBar before any other setup in onCreate, because the search text
     * watcher and several callbacks call dismiss on it without a null check.
     */
    private ProgressDialog _loading_dialog;
    /**
     * True once a token reply succeeds, through the GET_OAUTH_TOKEN broadcast or onTokenRefreshed;
     * onResume then stops asking for a token.
     */
    private boolean _receivedOAuthToken = false;
    /**
     * True while a token request is out. onResume starts a new request only when this is false, no
     * token has arrived and the phone permissions are granted; onPause clears it so an interrupted
     * request is retried.
     */
    private boolean _requestingOAuthToken = false;

    /**
     * True while the first page of post news is requested. Together with the next flag it makes
     * getPostNewsData and getMorePostNews start a request only when neither kind is running.
     */
    private boolean _requestingPostNews = false;
    /**
     * True while a further page of post news is requested. receivePostNewsData reads it to tell a
     * page-append reply from a first load, so the receiver clears it only afterwards.
     */
    private boolean _requestingMorePostNews = false;
    /**
     * Set on the first UPDATE_POST_NEWS broadcast. onResume requests the first page only while
     * this is false, and the receiver then checks for a pending firsthand id after every later
     * broadcast.
     */
    private boolean _isPostNewsDataReceived = false;

    private boolean _allowFirstTimeReselectLocationTab = true;
    /**
     * Last non-null remote config. setBannerViewPageByRemoteConfig falls back to it when it is
     * passed null.
     */
    private FirebaseRemoteConfig _config;
    private PermissionHelper _permissionHelper;

    // for school net and MTR search
    String schoolNetString, railwayString;
    /**
     * Rebuilt from items on each setupAndSetDefaultSpinner call and set on the spinner.
     */
    ArrayAdapter<String> searchSpinnerAdapter;
    private BitmapHelper _bitmapHelper;

    private MainApplication _application;

    /**
     * Set the first time remote config allows the ad. Later config responses in this activity
     * instance do not show the ad again, even when the URL was empty and nothing was shown.
     */
    private boolean _isAlreadyShowAD = false;
    /** Advertisement dialog */
    private CrazyAD_DialogFragment _adDialog;
    /**
     * Filled from the extras of the UPDATE_POST and UPDATE_POST_NEWS broadcasts.
     */
    private int _hotpostResultCount = 0, _hotpostPage = 0, _postNewsResultCount = 0;

    private final int PERMISSION_MIC_TAG_ID = 13;
    private ImageView _fbMenu;
    boolean whichColor = true;

    /**
     * The widget flags come from the launching intent. When a token arrives, a voice request
     * starts speech input; otherwise a post request opens the first page's post filter.
     */
    private boolean isWidgetVoice = false, isWidgetPost = false,
            isLaunchTo360PostByDeepLink = false;
    final static int COLOR_CHANGE_INTERVAL = 1000;
    /**
     * onResume starts this thread only if it exists and reports itself interrupted; onPause
     * interrupts it.
     */
    private Thread mColorChangeTimer;

    /**
     * True while the search text is blank. handleLocalJsonSearch and updateSuggestLocation drop
     * their results while it is set, so a late reply to an earlier non-empty query cannot refill
     * the panel after the box is cleared.
     */
    private boolean _isBlockSuggestResponse = false;

    public MainActivityV3() {
        super(true);
    }

    /**
     * Order in onCreate: the context, presenter, helpers and progress dialog come before the
     * views, because listeners set up in the init calls use _loading_dialog, _permissionHelper and
     * _context. The first-launch permission requests are at the start and the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the launcher activity's create time for the Firebase Performance start trace,
        // before super.onCreate runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.mainPage.MainActivityV3");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.new_main_layout_v4);

        _application = (MainApplication) getApplicationContext();
        _context = this;
        mPresenter = new MainPageV3Presenter(this, this);
        _receiver = new MyBroadcastReceiver();
        _permissionHelper = PermissionHelper.getPermissionHelper(_context);
        _bitmapHelper = BitmapHelper.getDrawBitmapHelper(_context);
        initializeProgressBar();
        // May start the phone permission request, which sets _isPermissionDialogShowing and so
        // blocks the location request at the end of this method.
        checkPermissions();
        initializeMenusViewPager();
        initBottomTabView();
        initializeViews();
        // Builds items and the spinner, which every search listener reads when it fires.
        initSearchView();

        // Both widget flags default to false when the launching intent lacks the extra.
        isWidgetVoice = getIntent().getBooleanExtra(IntentExtraEnum.WIDGET_VOICE.toString(),false);
        isWidgetPost = getIntent().getBooleanExtra(IntentExtraEnum.WIDGET_POST.toString(),false);

        _fbMenu = (ImageView) findViewById(R.id.live_chat_menu);

        // for search type spinner
        schoolNetString = _context.getResources().getString(R.string.main_activity_v3_school_net);
        // These labels are read here, after initSearchView. The listeners compare the selected
        // spinner label with them only when the user acts, so they are set by then.
        railwayString = _context.getResources().getString(R.string.main_activity_v3_railway);

        // Checks the launching intent for a dynamic link and may open the post search right away.
        setupFirebaseHandleDeepLink();

        // Location is requested only when it is not yet granted and no other request is already
        // pending. A denial only shows a toast in onRequestPermissionsResult.
        if (!_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getIncludePermission()) && !_isPermissionDialogShowing) {
            ActivityCompat.requestPermissions(this, PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getIncludePermission(), PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getRequestCode());
            _isPermissionDialogShowing = true;
        }
    }

    /**
     * Called with the language-specific URL on each remote config response, so the button's
     * visibility and target follow the latest config.
     */
    private void setupChatBotView(final String chatBotUrl){
        // A null or empty value hides the chat bot button; any other value shows it and opens that URI.
        if(chatBotUrl != null && !chatBotUrl.isEmpty()) {
            _fbMenu.setVisibility(View.VISIBLE);
            _fbMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL captured when the listener was set is parsed at click time and
                    // opened with ACTION_VIEW. An analytics event is then pushed.
                    Intent fbmessenger = new Intent(Intent.ACTION_VIEW, Uri.parse(chatBotUrl));
                    startActivity(fbmessenger);
                    GAUtils.pushByTrigger(MainActivityV3.this, GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_CHATBOT_BTN_PRESS);
                }
            });
        }
        else
            _fbMenu.setVisibility(View.GONE);
    }

    /**
     * Initialize member center button
     */
    private void initializeViews(){
        // The member center button needs no data, so its listener only starts
        // MemberCenterActivity.
        ImageView _btn_member_center = (ImageView) findViewById(R.id.btn_member_center);
        _btn_member_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(MainActivityV3.this, MemberCenterActivity.class);
                MainActivityV3.this.startActivity(mIntent);
            }
        });
    }

    /**
     * Initialize search type spinner
     */
    private void setupAndSetDefaultSpinner() {

        // Any exception while building the list or adapter is only logged; the spinner is then
        // left without an adapter.
        try {
            // The list is built once and reused on later calls. It holds the enum display names,
            // then the MTR title, then the school net label. For example, with five enum names,
            // positions 0 to 4 map to enum types, 5 is MTR and 6 is school net.
            if (items == null) {
                items = new ArrayList<>(Arrays.asList(MixSearchTypeEnum.getDisplayNameSpinnerList(_context)));
                items.add(getResources().getString(R.string.mtr_title));
                items.add(getResources().getString(R.string.schoolNetTab));
            }
            if (items != null && items.size() > 0) {
                searchSpinnerAdapter = new ArrayAdapter<>(MainActivityV3.this, R.layout.mainpage_search_type_dropdown_item, items);
                _search_type_bsp.setAdapter(searchSpinnerAdapter);
                // The first enum display name is the default search kind.
                _search_type_bsp.setSelection(0);
                _search_type_bsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        String clickItem = items.get(position);
                        if (clickItem != null) {
                            // type is null for labels that match no enum display name, such as the
                            // MTR and school net entries. The checks below test those labels by
                            // string instead.
                            MixSearchTypeEnum type = MixSearchTypeEnum.getEnumByDisplayName(clickItem, _context);
                            // The preset tag section appears for school net, MTR, SALE and RENT,
                            // the same four kinds for which typing drives the auto-complete panel;
                            // it is hidden for other kinds.
                            _mix_search_auto_complete_layout.isShowPresetTagsSection(
                                    // school net or MTR
                                    (clickItem.equals(getResources().getString(R.string.schoolNetTab))
                                            || clickItem.equals(getResources().getString(R.string.mtr_title)))
                                            ||
                                            (type != null && (
                                                    // all sales/rental list OR
                                            type == MixSearchTypeEnum.SALE
                                                    || type == MixSearchTypeEnum.RENT)
                                            )
                            );
                            Log.d("runtime", "clickItem " + clickItem + " schoolNetString " + schoolNetString + " railwayString " + railwayString);
                            // These checks compare against schoolNetString and railwayString, not
                            // against the labels added to items, to pick the hint.
                            if (clickItem.equals(schoolNetString))
                                _search_et.setHint(R.string.search_view_hints_school_net);
                            else if (clickItem.equals(railwayString))
                                _search_et.setHint(R.string.search_view_hints_mtr);
                            else
                                _search_et.setHint(R.string.search_view_hints_default);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) { }
                });
            }
            else
                Log.d("runtime", "MixSearchTypeEnum get display name fail ");
        } catch (Exception e) {
            Log.d("runtime", "MainActivity v2 setupAndSetDefaultSpinner fail ");
        }
    }

    private void initSearchView() {

        // The spinner is set up before the text watcher because the watcher reads the selected
        // position on every keystroke.
        _search_type_bsp = (Spinner) findViewById(R.id.search_type_bsp);
        setupAndSetDefaultSpinner();

        _search_et = (EditText) findViewById(R.id.search_edit_text);
        _search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Computed first, so a blank box blocks suggestion replies before any new search
                // starts.
                _isBlockSuggestResponse = s.toString().trim().isEmpty();

                String clickItem = items.get(_search_type_bsp.getSelectedItemPosition());
                MixSearchTypeEnum type = MixSearchTypeEnum.getEnumByDisplayName(clickItem, _context);
                // Only SALE, RENT, school net and MTR react to typing; for other kinds the text
                // just sits in the box until the search key is pressed.
                if ((
                        // all sales/rental list OR
                        type != null && (
                        type == MixSearchTypeEnum.SALE
                                || type == MixSearchTypeEnum.RENT
                    )
                    )
                        // school net or MTR
                        || clickItem.equals(schoolNetString) || clickItem.equals(railwayString)
                    )
                {

                    // Dismissed on every qualifying keystroke, so a spinner left showing does not
                    // cover the suggestions.
                    _loading_dialog.dismiss();
                    _mix_search_auto_complete_layout.show();
                    // A blank query shows the NORMAL content. Otherwise the panel switches to
                    // SUGGESTION content and one of three searches runs.
                    if (s.toString().trim().isEmpty()) {
                        _mix_search_auto_complete_layout.updateContentByType(MixSearchAutoCompleteLayout.ContentType.NORMAL);
                    } else {
                        _mix_search_auto_complete_layout.updateContentByType(MixSearchAutoCompleteLayout.ContentType.SUGGESTION);
                        // School net and MTR are matched in JSON that JsonReader loads on this
                        // thread. SALE and RENT go to the presenter, whose answer comes back later
                        // in updateSuggestLocation.
                        if (clickItem.equals(schoolNetString)) {
                            SchoolNetJsonContainer schoolNetsJson = JsonReader.getSchoolNet(_context);
                            if (schoolNetsJson != null) {
                                // The boolean passed on is false for school net and true for MTR.
                                // It reaches getLocalJsonWhenContains as its second argument.
                                handleLocalJsonSearch(schoolNetsJson, s.toString().trim(), false, getString(R.string.contains_school_net_not_found));
                            }
                            dismissLoading();
                        } else if (clickItem.equals(railwayString)) {
                            MtrLinesJsonContainer mtrsJson = JsonReader.getMtrLines(_context);
                            if (mtrsJson != null) {
                                handleLocalJsonSearch(mtrsJson, s.toString().trim(), true, getString(R.string.contains_mtrs_not_found));
                            }
                            dismissLoading();
                        } else {
                            mPresenter.getSuggestLocationByText(s.toString().trim());
                        }
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Reopens the panel when the box is touched while the panel is hidden. Returning false
        // lets the EditText still handle the touch for focus and cursor.
        _search_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (_mix_search_auto_complete_layout != null && !_mix_search_auto_complete_layout.isShowing())
                    _mix_search_auto_complete_layout.show();
                return false;
            }
        });
        _search_et.setOnEditorActionListener(new TextView.OnEditorActionListener()    {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME search action is consumed. Other editor actions return false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = _search_et.getText().toString();
                    // Only a zero-length string is rejected with a hint toast. Any other text,
                    // including spaces, hides the keyboard, starts the search and logs an
                    // analytics event.
                    if (searchText.length() <= 0){
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.message_hints),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        hideSoftKeyboard();
                        onEditTextSearchClick(searchText);
                        GAUtils.pushByTrigger(MainActivityV3.this, GAUtils.GAEventsTriggerEnum.APP_HOMEPAGE_SEARCH_BTN_PRESS);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shared by the school net and MTR searches. A blocked state drops the call; a non-empty
     * ArrayList result fills the suggestions; an empty list, a null or another type clears them
     * with an empty list and toasts notFoundMsg. For example, a query matching nothing gives an
     * empty list, so the panel empties and the toast appears. Every path that is not blocked ends
     * by showing the panel.
     */
    private void handleLocalJsonSearch(RcSearchableLocalJsonContainer json, String text, boolean hasChinese, String notFoundMsg){
        if (_isBlockSuggestResponse)
            return;

        Object result = json.getLocalJsonWhenContains(text, hasChinese);
        if (result != null && result instanceof ArrayList) {
            ArrayList list = (ArrayList) result;
            if(!list.isEmpty()) {
                Log.d("runtime", "schoolNetsJson result = " + result.toString());
                _mix_search_auto_complete_layout.updateSuggestionContent((ArrayList) result, true);
            }
            else {
                //pass empty list to clear responsed content
                _mix_search_auto_complete_layout.updateSuggestionContent(new ArrayList(), true);
                Toast.makeText(getApplicationContext(),
                        notFoundMsg,
                        Toast.LENGTH_SHORT).show();
            }
        }else {
            //pass empty list to clear responsed content
            _mix_search_auto_complete_layout.updateSuggestionContent(new ArrayList(), true);
            Toast.makeText(getApplicationContext(),
                    notFoundMsg,
                    Toast.LENGTH_SHORT).show();
        }

        _mix_search_auto_complete_layout.show();
    }

    /**
     * Handle when search button clicked
     */
    private void onEditTextSearchClick(String searchText){

        // The label is looked up again instead of cached, so a spinner change made after typing is
        // respected.
        String clickItem = items.get(_search_type_bsp.getSelectedItemPosition());
        MixSearchTypeEnum mixSearchType = MixSearchTypeEnum.getEnumByDisplayName(clickItem, _context);

        // An enum match launches the search with that type. RENT, SALE, UNIT and TRANSACTION send
        // the text as VOICE_SEARCH_TEXT with the commander search type and post type; FIRSTHAND
        // sends SEARCH_TEXT with its flag.
        if (mixSearchType != null) {

            Intent intent = new Intent(_context, MixSearchActivityV3.class);

            intent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), mixSearchType);
            switch (mixSearchType) {
                case RENT:
                case SALE:
                case UNIT:
                case TRANSACTION:
                    intent.putExtra(IntentExtraEnum.SECONDHAND_SEARCH_TEXT.toString(), true);
                    intent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), searchText);
                    intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), mixSearchType.getCommanderSearchType());
                    intent.putExtra(IntentExtraEnum.POST_TYPE.toString(), mixSearchType.getPostTypeEnum());
                    break;

                case FIRSTHAND:
                    intent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), true);
                    intent.putExtra(IntentExtraEnum.SEARCH_TEXT.toString(), searchText);
                    break;

                // Other enum values only log, but the activity below still starts with just the
                // MIX_SEARCH_TYPE extra.
                default:

                    Log.d("runtime", "main page search fail");
                    break;
            }
            startActivity(intent);
        }
        // call Post search activity when the type is not match in Mixed search
        else if (!clickItem.isEmpty()){
            // Labels with no enum match fall back to a SALE search carrying the text. The school
            // net or MTR flag tells the search which mode to use. An empty label starts nothing.
            MixSearchTypeEnum defaultMixSearchType = MixSearchTypeEnum.SALE;

            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), defaultMixSearchType);
            intent.putExtra(IntentExtraEnum.SECONDHAND_SEARCH_TEXT.toString(), true);
            intent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), searchText);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), defaultMixSearchType.getCommanderSearchType());
            intent.putExtra(IntentExtraEnum.POST_TYPE.toString(), defaultMixSearchType.getPostTypeEnum());
            if (clickItem.equals(schoolNetString))
                intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
            else if (clickItem.equals(railwayString))
                intent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), true);
            startActivity(intent);
        }

    }

    /** Get hot posts data and refresh remote config */
    protected void getHotPostsData() {
        // Each call also refetches remote config. It runs when the hot posts fragment finishes
        // setup and on every onResume, so banners and flags follow the latest config.
        mPresenter.getHotPosts();

        setupFirebaseRemoteConfig();
    }

    /** Receive data and update view */
    private void receiveHotPostsData(Intent mIntent){

        // Called only from the UPDATE_POST broadcast. The result and page counts are unboxed from
        // serializable extras.
        ArrayList posts = (ArrayList) mIntent.getSerializableExtra(IntentExtraEnum.POST.toString());

        _hotpostResultCount = (int)mIntent.getSerializableExtra(IntentExtraEnum.RESULT_COUNT.toString());
        _hotpostPage = (int)mIntent.getSerializableExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString());

        // For example, a result count of 40 with a page value of 20 allows more; a page value of
        // 40 stops further hot post requests.
        if (_hotpostPage == _hotpostResultCount) {
            _canRequestHotPostMore = false;
        }
        else
            _canRequestHotPostMore = true;

        _iv_loading_hot_post.setVisibility(View.GONE);
        _hlv_hot_post_content.setVisibility(View.VISIBLE);
        // Same arguments as updateHotPosts, so broadcast and presenter replies render the same
        // way.
        _hot_posts_list_fragment.setUpdate(posts, false, true);

    }

    /** Show the received post news; ten or more items keep loading-more on */
    private void receivePostNewsData(Intent intent) {
        ArrayList<Object> arrayList = (ArrayList<Object>) intent.getSerializableExtra(IntentExtraEnum.POST_NEWS.toString());
        // A missing list becomes empty, so the size checks below need no null branch.
        if (arrayList == null) {
            arrayList = new ArrayList<Object>();
        }
        _postNewsResultCount = (Integer) intent.getSerializableExtra(IntentExtraEnum.RESULT_COUNT.toString());
        // For example, a reply of 10 items keeps loading-more on, while 7 items turns it off.
        boolean shouldAllowLoadingMore = arrayList.size() >= 10;

        // The last argument is true for a first load and false for a load-more reply; the receiver
        // clears _requestingMorePostNews only after this method returns.
        if (arrayList.size() > 0) {
            _post_news_list_fragment.setUpdate(new ArrayList<>(arrayList), shouldAllowLoadingMore, !_requestingMorePostNews);
        }
        // A reply of zero items leaves the list as it is and only turns off loading-more.
        if (!shouldAllowLoadingMore) {
            _post_news_list_fragment.setOnLoadingDisable();
        }
    }

    /** Request post news data */
    private void getPostNewsData(){

        // The application sends the request, and the reply returns as an UPDATE_POST_NEWS
        // broadcast. The receiver then clears both request flags.
        if (!_requestingPostNews && !_requestingMorePostNews) {
            _requestingPostNews = true;
            _application.getPostNews();
        }

    }

    /**
     * Triggered by onScrollingToBottom. It is skipped while either post news request is still
     * running, so scrolling fast sends at most one page request.
     */
    private void getMorePostNews(){

        if (!_requestingPostNews && !_requestingMorePostNews) {
            _requestingMorePostNews = true;
            _application.getMorePostNews();
        }

    }

    /**
     * Tab 0 shows hot posts and tab 1 shows post news, each with its own indicator and selected
     * text colour. Any other index changes nothing. Both select and reselect call this, so tapping
     * the current tab reapplies its state.
     */
    private void handleOnBottomMenuTabClick(TabLayout.Tab tab){
        int index = tab.getPosition();

        if (index == 0) {
            _bottom_menu_tab.setSelectedTabIndicatorColor(_context.getResources().getColor(R.color.hot_post_btn_bg));
            _bottom_menu_tab.setTabTextColors(
                    _context.getResources().getColor(R.color.unselect_tab_color),
                    _context.getResources().getColor(R.color.hot_post_btn_bg)
            );
            _ll_hot_post_content.setVisibility(View.VISIBLE);
            _ll_post_news_content.setVisibility(View.GONE);
        } else if (index == 1) {
            _bottom_menu_tab.setSelectedTabIndicatorColor(_context.getResources().getColor(R.color.post_news_btn_bg));
            _bottom_menu_tab.setTabTextColors(
                    _context.getResources().getColor(R.color.unselect_tab_color),
                    _context.getResources().getColor(R.color.post_news_btn_bg)
            );
            _ll_hot_post_content.setVisibility(View.GONE);
            _ll_post_news_content.setVisibility(View.VISIBLE);
        }
    }

    /** Initialize auto complete layout, bottom tabs and their contents. */
    private void initBottomTabView() {

        _mix_search_auto_complete_layout = (MixSearchAutoCompleteLayout)findViewById(R.id.auto_complete_layout);
        _mix_search_auto_complete_layout.setListener(new MixSearchAutoCompleteLayout.AutoCompleteClickListener() {
            @Override
            public void onSuggestItemClick(Object selectedData) {
                String clickItem = items.get(_search_type_bsp.getSelectedItemPosition());
                MixSearchTypeEnum type = MixSearchTypeEnum.getEnumByDisplayName(clickItem, _context);
                // mix search list
                if (
                        // school net or MTR
                        (clickItem.equals(schoolNetString) || clickItem.equals(railwayString)) ||
                                (type != null && (
                                // all sales/rental list OR
                                    type == MixSearchTypeEnum.SALE
                                            || type == MixSearchTypeEnum.RENT))
                    )
                {
                    _mix_search_auto_complete_layout.dismiss();
                    Intent intent = new Intent(_context, MixSearchActivityV3.class);

                    // A null type means a school net or MTR label was selected, so the search
                    // defaults to SALE.
                    if(type != null) {
                        intent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), type);
                        intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), type.getCommanderSearchType());
                    } else {
                        intent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), MixSearchTypeEnum.SALE);
                        intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), MixSearchTypeEnum.SALE.getCommanderSearchType());
                    }
                    if (clickItem.equals(schoolNetString))
                        intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
                    else if (clickItem.equals(railwayString))
                        intent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), true);

                    // LocationObject items come from presenter suggestions for SALE or RENT.
                    // RcLocalJsonChild items come from the local JSON search, and the selected
                    // label decides whether one is cast to SchoolNetNoObject or MtrStationObject.
                    if (selectedData instanceof LocationObject) {
                        LocationObject selectedLocation = (LocationObject) selectedData;
                        Log.d("runtime", "onLocationSelected for post : " + selectedLocation.locationId);
                        intent.putExtra(IntentExtraEnum.SELECTED_LOCATION.toString(), selectedLocation);
                    }
                    // for RcLocalJsonChild json files
                    else if (selectedData instanceof RcLocalJsonChild) {
                        if (clickItem.equals(schoolNetString)) {
                            intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
                            intent.putExtra(IntentExtraEnum.SELECTED_SCHOOL_NET.toString(), (SchoolNetNoObject) selectedData);
                        }
                        else if (clickItem.equals(railwayString)) {
                            intent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), true);
                            intent.putExtra(IntentExtraEnum.SELECTED_MTR.toString(), (MtrStationObject) selectedData);
                        }
                    }

                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(Object clickItem){
                String clickData = items.get(_search_type_bsp.getSelectedItemPosition());
                MixSearchTypeEnum type = MixSearchTypeEnum.getEnumByDisplayName(clickData, _context);
                // mix search list
                if (
                        // school net or MTR
                        (clickData.equals(schoolNetString) || clickData.equals(railwayString)) ||
                                (type != null && (
                                        // all sales/rental list OR
                                        type == MixSearchTypeEnum.SALE
                                                || type == MixSearchTypeEnum.RENT)
                                )
                ) {
                    // selected preset tag
                    if (clickItem instanceof PresetPostTagEnum) {

                        MixSearchTypeEnum mixSearchType = MixSearchTypeEnum.SALE;
                        if (type != null)
                            mixSearchType = type;

                        Intent intent = new Intent(_context, MixSearchActivityV3.class);

                        intent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), mixSearchType);
                        intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), mixSearchType.getCommanderSearchType());
                        intent.putExtra(IntentExtraEnum.POST_TYPE.toString(), mixSearchType.getPostTypeEnum());
                        intent.putExtra(IntentExtraEnum.SEARCH_BY_PRESET_TAG.toString(), (PresetPostTagEnum) clickItem);
                        if (clickData.equals(schoolNetString))
                            intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
                        else if (clickData.equals(railwayString))
                            intent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), true);
                        startActivity(intent);
                    }
                }
            }
        });

        _bottom_menu_tab = (TabLayout) findViewById(R.id.bottom_menu_tab);
        _bottom_menu_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleOnBottomMenuTabClick(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleOnBottomMenuTabClick(tab);
            }
        });

        _ll_hot_post_content = (LinearLayout) findViewById(R.id.main_hot_post_content);
        _iv_loading_hot_post = (LoadingGIFView) findViewById(R.id.iv_loading_hot_post);
        // Visible until the first hot post data replaces it with the list container.
        _iv_loading_hot_post.setVisibility(View.VISIBLE);

        _hlv_hot_post_content = (FrameLayout) findViewById(R.id.hlv_hot_post_list);

        _ll_post_news_content = (LinearLayout) findViewById(R.id.main_post_news_content);

        _ll_history_content = (LinearLayout) findViewById(R.id.main_history_list_content);

        // The first post news request waits for the fragment's setup callback, so the empty
        // adapter exists before any reply arrives.
        _post_news_list_fragment = new MixSearchFragment();
        _post_news_list_fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
            @Override
            public void onSetupFinish() {
                _post_news_list_fragment.setAdapter(_context, new ArrayList<Object>(), true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
                getPostNewsData();
            }
        });
        setPostNewsContent();
        // Selecting tab 0 runs handleOnBottomMenuTabClick through either the selected or the
        // reselected callback, so hot posts show first with their colours applied.
        _bottom_menu_tab.getTabAt(0).select();

        // Setup hot posts fragment
        _hot_posts_list_fragment = MixSearchFragment.getInstance(false);
        // The hot posts list is made horizontal and given an empty adapter before getHotPostsData
        // runs, so replies always find an adapter.
        _hot_posts_list_fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish(){
            @Override
            public void onSetupFinish(){
                _hot_posts_list_fragment.setListHorizontally();
                _hot_posts_list_fragment.setAdapter(_context, new ArrayList<>(), true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
                getHotPostsData();
            }
        });
        setHotPostContent();
    }

    /**
     * Display hot posts list fragment in its container
     */
    private void setHotPostContent(){


        // replace puts the fragment into its container; the fragment's setup callback then starts
        // the hot post request.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.hlv_hot_post_list, _hot_posts_list_fragment);
        ft.commit();
    }

    private LinearLayout _ll_history_content;
    private ListFragment _historyListFragment;

    /**
     * Setup banner view adapter, fading and paddings
     */
    private void setupBannerView(){

        // A new adapter with an empty list is created on each call. Banner clicks reach
        // onBannerClick because this activity is passed as the listener.
        _bannerPageAdapter = new BannerViewAdapter(getSupportFragmentManager(), new ArrayList<BannerObject>(), this, this);
        _bannerView.setAdapter(_bannerPageAdapter);

        _bannerView.setAnimationEnabled(true);

        // With a dimension of 16px, the carousel gets 16px of padding on each side and an 8px gap
        // between pages. Because clipToPadding is off, neighbouring pages show in the padding.
        final float pageMargin = getResources().getDimension(R.dimen.banner_item_padding);

        _bannerView.setFadeEnabled(true);
        _bannerView.setFadeFactor(0.6f);
        _bannerView.setClipToPadding(false);
        _bannerView.setPadding((int)pageMargin, 0, (int)pageMargin, 0);
        _bannerView.setPageMargin((int) (pageMargin / 2));
    }

    /**
     * Set banner objects and ensure active item position in viewPager rendering
     * @param config from firebase server
     */
    private void setBannerViewPageByRemoteConfig(FirebaseRemoteConfig config){

        // A null argument reuses the stored config. Nothing happens until some config has arrived.
        if (config != null)
            _config = config;
        if (_config != null) {

            ArrayList<BannerObject> banners = BannerDetailsConverter.getInstance(this).getBannersByRemoteConfig(_config);

            // The view is looked up only here, so _bannerView stays null until the first config
            // response. onResume refetches config only after the banner has been looked up and
            // hidden.
            _bannerView = (CarouselViewPager) findViewById(R.id.banner_view);

            if (banners != null && banners.size() > 0) {

                _bannerView.setVisibility(View.VISIBLE);

                setupBannerView();
                _bannerPageAdapter.updateList(banners, true);
                _bannerPageAdapter.notifyDataSetChanged();
                // Starting at the middle page leaves pages to swipe on both sides. For example, a
                // count of 9 starts at position 4.
                _bannerView.setCurrentItem(_bannerPageAdapter.getCount() / 2, false);
            } else {
                _bannerView.setVisibility(View.GONE);
            }
        }
    }

    /** Display post news list fragment in content view */
    private void setPostNewsContent() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.post_news_content, _post_news_list_fragment);
        ft.commit();
    }

    /** Launch the 360 post search when the app is opened by the matching dynamic link */
    private void setupFirebaseHandleDeepLink() {
        // Listeners are bound to this activity, so Play services drops them when the activity
        // stops.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // A null value means the launching intent carried no dynamic link.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.d("runetime", "setupFirebaseHandleDeepLink : " + deepLink);
                            // Only an exact string match with the one configured link opens the
                            // post search. The flag is cleared right after the launch.
                            isLaunchTo360PostByDeepLink = deepLink != null
                                    && deepLink.toString().equals("http://www.property-app.example/property360/");
                            if (isLaunchTo360PostByDeepLink) {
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

    /** Show the advertisement dialog once if remote config enables it */
    private void updateAdDialogByRemoteConfig(FirebaseRemoteConfig config) {
        // The flag from config is always stored on the application. The ad shows only outside
        // developer or debug mode, when enabled and not yet shown here. An empty URL still marks
        // it shown.
        boolean isShowCrazyAd = config.getBoolean("showCrazyAd");
        _application.setIsShowCrazyAD(isShowCrazyAd);
        if (!MainApplication.isDeveloperModeOrDebug() && _application.isShowCrazyAD() && !_isAlreadyShowAD) {
            _isAlreadyShowAD = true;
            String crazyAdUrl = config.getString("crazyAdUrl");
            if (crazyAdUrl != null && crazyAdUrl.length() > 0)
                showCrazyAd(crazyAdUrl);
        }
    }

    /** When receive authentication token */
    @Override
    public void onTokenRefreshed(){
        // Mirrors the successful GET_OAUTH_TOKEN branch of the receiver. A widget voice launch
        // opens speech input; otherwise a widget post launch opens the first page's post filter
        // through a cast to SaleFragment.
        _requestingOAuthToken = false;
        _receivedOAuthToken = true;

        if(isWidgetVoice){
            promptSpeechInput();
        } else if(isWidgetPost)
            ((SaleFragment)_pagerAdapter.getItem(0)).gotoFilterActivity(CommanderSearchTypeEnum.POST, GAUtils.GAScreensTriggerEnum.BUY_SECTION_SALE_POST_SEARCH);

        _loading_dialog.dismiss();
    }

    /**
     * Handle when user click banner views
     * @param clickedData clicked banner data
     */
    @Override
    public void onBannerClick(BannerObject clickedData) {

        // The banner object runs its own launch. The callback closes the loading dialog once the
        // launch has happened.
        clickedData.execute((Activity)_context, new AsyncTask_Intent_Launch.OnLaunchProcess(){
            public void launched(){
                if(_loading_dialog != null)
                    _loading_dialog.dismiss();
            }
        });
    }

    /**
     * Handle when user click post list view item
     * @param data post object
     * @param postType type of post
     */
    @Override
    public void onPostV3Click(PostV3Object data, PostTypeEnum postType) {

        Log.d("runtime", "selected data");

        Intent intent = new Intent(_context, PostV3DetailsPageActivity.class);
        // Only the post id travels. onActivityResult handles just the speech request code, so this
        // request's result goes only to the superclass.
        intent.putExtra(IntentExtraEnum.POST_ID.name(), (Serializable) data.postId);
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());
    }

    /** Handle when user click post news list view item */
    @Override
    public void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObject) {
        try {
            // Link data is set up lazily on the first click. A null link, or any exception during
            // setup, is only logged and nothing opens.
            if (!wordPressPostNewsObject.isAlreadySetup()) {
                wordPressPostNewsObject.setupData();
            }
            if (wordPressPostNewsObject.link != null) {
                Intent intent = new Intent(_context, WebBrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(IntentExtraEnum.URL_TYPE.toString(), WebBrowserActivity.URLType.POST_NEWS_VIEW);
                intent.putExtra(IntentExtraEnum.POST_NEWS_URL.toString(), wordPressPostNewsObject.link);
                startActivity(intent);
            } else {
                Log.d("runtime", "onPostNewsClick wordPressPostNewsObject fail");
            }
        } catch (Exception e){
            Log.d("runtime", "onPostNewsClick wordPressPostNewsObject fail");
        }
    }

    @Override
    public void onScrollingToBottom() {

        // Page loads are limited by the request flags in getMorePostNews.
        getMorePostNews();
    }

    @Override
    public void onAdScreenClick() {

        try {
                // Opens the post search the same way as launchTo360Post, then closes the ad dialog
                // if it is still showing. Any exception is ignored.
                Intent intent = new Intent(_context, MixSearchActivityV3.class);

                // launch to post with default sale and all post
                intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.POST);
                intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), GAUtils.GAScreensTriggerEnum.BUY_SECTION_SALE_POST_SEARCH);

                startActivity(intent);

                if ((_adDialog != null && _adDialog.getDialog() != null) && _adDialog.getDialog().isShowing())
                    _adDialog.dismiss();
        }catch (Exception e){}
    }

    /*
    * History Click
    * */
    @Override
    public void onHistoryClick(SearchHistoryObject object){

        try {
            // The history record is passed whole to MixSearchActivityV3, which rebuilds the search
            // from it.
            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.SEARCH_HISTORY.toString(), object);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), GAUtils.GAEventsTriggerEnum.HISTORY_LOG);
            startActivity(intent);
        }catch (Exception e){}
    }

    @Override
    public void updateSuggestLocation(LocationObject[] locations) {

        try {
            // Dismissed before the block check, so a dropped reply still clears the loading state.
            _loading_dialog.dismiss();

            if (_isBlockSuggestResponse)
                return;

            ArrayList list = new ArrayList<LocationObject>();
            // A null array gives an empty list, which clears earlier suggestions instead of
            // keeping stale ones.
            if (locations != null)
                list.addAll(Arrays.asList(locations));

            _mix_search_auto_complete_layout.updateSuggestionContent(list, true);
            _mix_search_auto_complete_layout.show();
        }catch (Exception e){}
    }


    /**
     * Set the data to viewFlipper.
     * @param m main CCI data
     */
    @Override
    public void updateUIByCCI(CCIJsonContainer[] m){

        ViewFlipper fadingViewFlipper = (ViewFlipper) findViewById(R.id.cci_infos_vf);
        // Only the first container's cci array is shown. A missing or empty array hides the
        // flipper and removes its click listener.
        if (m != null && m.length > 0 && m[0].cci != null) {
            fadingViewFlipper.setVisibility(View.VISIBLE);
            setCCIDataToCCIFadingLayout(fadingViewFlipper, m[0].cci);
            fadingViewFlipper.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(_context, CCIRootPageActivity.class);
                    startActivity(intent);
                }
            });

        }
        else {
            fadingViewFlipper.setVisibility(View.GONE);
            fadingViewFlipper.setOnClickListener(null);
        }
    }

    /** setup viewFlipper with CCIObjects */
    private void setCCIDataToCCIFadingLayout(ViewFlipper fadingViewFlipper, CCIObject[] m){
        // Old children are removed first because onResume asks for CCI data each time; without
        // this the pages would pile up.
        fadingViewFlipper.removeAllViews();
        for (CCIObject c : m){
            CCI_Layout cciLayout = new CCI_Layout(this);
            cciLayout.setData(c.Value, c.PublishDate, c.getFullDescription(this), c.ChangePercentageM);
            fadingViewFlipper.addView(cciLayout);
        }
    }

    /** setup hot post data */
    @Override
    public void updateHotPosts(PostV3Object[] posts){
        // A null array leaves the loading animation in place. Each post is marked showHorizontally
        // before it goes to the horizontal list.
        if (posts != null) {
            _iv_loading_hot_post.setVisibility(View.GONE);
            _hlv_hot_post_content.setVisibility(View.VISIBLE);

            ArrayList data = new ArrayList<>();
            for (PostV3Object post : posts) {
                post.showHorizontally = true;
                data.add(post);
            }

            _hot_posts_list_fragment.setUpdate(data, false, true);
        }
    }

    /** Fetch remote config and apply its settings to the application and views */
    private void setupFirebaseRemoteConfig() {
        // The callback writes the application flags before setupIwantToSales, the banner, the ad
        // dialog and updateBranchNetworkFeature run. The chat bot URL is chosen last.
        _application.getFetchRemoteConfig(this, new MainApplication.onRemoteConfigResponse() {
            @Override
            public void onResponse(FirebaseRemoteConfig config) {
                _application._contentMethodForPost = config.getString("contact_method_for_sales");
                setupIwantToSales();
                _application._isContactCoverAgentForPost = config.getBoolean("isContactCoverAgentForPost");
                _application._isAdvancedPostTagSearch = config.getBoolean("isAdvancedPostTagSearch");
                _application._isShowMoreAgentContact = config.getBoolean("fullContactMode");
                _application._isShowFacetBigEstateCount = config.getBoolean("shouldShowCountAtEstateLevel");
                _application._isShowIWantToSellBtn = config.getBoolean("shouldShowSellInProperty");
                _application._isShowBranchNetworkBtn = config.getBoolean("shouldShowBranchNetworkBtn");
                setBannerViewPageByRemoteConfig(config);
                updateAdDialogByRemoteConfig(config);
                updateBranchNetworkFeature();
                // chat bot link depends on device language
                String chatBotUrl = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())
                        ? config.getString("chatBotUrlEn") : config.getString("chatBotUrl");
                // getLanguage returns a code such as "en" for both en-US and en-GB, which matches
                // Locale.ENGLISH, so all English locales get chatBotUrlEn.
                setupChatBotView(chatBotUrl);
            }
        });
    }

    /**
     * Changes only the first pager page, and only if it is a SaleFragment. Failures are logged and
     * do not crash.
     */
    public void updateBranchNetworkFeature() {
        try {
            if (_pagerAdapter != null && _pagerAdapter.getItem(0) != null
                    && _pagerAdapter.getItem(0) instanceof SaleFragment)
                ((SaleFragment) _pagerAdapter.getItem(0)).updateBranchNetworkFeature();
        } catch (Exception e) {
            Log.d("runtime", "updateBranchNetworkFeature fail : " + e.getMessage());
        }
    }

    /**
     * The URL is wrapped in an AdvertisementObject. The dialog uses the platform fragment manager,
     * and this activity receives its screen clicks through onAdScreenClick.
     */
    private void showCrazyAd(String bannerUrl) {
        AdvertisementObject advertisementObject = new AdvertisementObject();
        advertisementObject.BannerURL = bannerUrl;
        try {
            _adDialog = CrazyAD_DialogFragment.newInstance(_context, advertisementObject, R.color.transparent, R.mipmap.placeholder, this);
            _adDialog.show(getFragmentManager(), null);
        } catch (Exception e) {
            Log.d("runtime", "show CrazyAD_DialogFragment fail");
        }
    }

    private void checkPermissions() {
        // If the phone permissions are missing and no request is pending, they are requested. The
        // result path in onRequestPermissionsResult then asks for a token. If they are already
        // granted, the request flag is cleared so onResume can ask for a token.
        if (!_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission())) {
            if (!_isPermissionDialogShowing) {
                ActivityCompat.requestPermissions(this, PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission(), PermissionEnum.PERMISSIONS_ABOUT_PHONE.getRequestCode());
                _isPermissionDialogShowing = true;
            }
        } else {
            _requestingOAuthToken = false;
        }
    }

    private void initializeProgressBar() {
        _loading_dialog = new ProgressDialog(this);
        _loading_dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        // Back cannot close the dialog, so each path that shows it relies on the dismiss calls in
        // callbacks and lifecycle methods.
        _loading_dialog.setCancelable(false);
    }

    /**
     * Setup viewPager (menus) and all tabs of menus and related listener
     */
    private void initializeMenusViewPager(){
        _pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), this);
        _viewPager = (ViewPager) findViewById(R.id.viewpager);
        _viewPager.setAdapter(_pagerAdapter);
        // Keeps three pages on each side of the current page attached, so the menu fragments are
        // not rebuilt when the user swipes.
        _viewPager.setOffscreenPageLimit(3);

        _btn_i_want_to_sales = (TextView) findViewById(R.id.btn_i_want_to_sales);

        // tabs (custom) on top of viewPager
        _menusTabLayout = (TabLayout) findViewById(R.id.menu_tabLayout);
        // Tabs are created from the pager adapter's pages and stay in sync with swipes.
        _menusTabLayout.setupWithViewPager(_viewPager);

        _iv_voice = (ImageView) findViewById(R.id.main_voice);
        _iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        _tv_setting = (ImageView) findViewById(R.id.main_setting);
        _tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_context, SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    /** Initialize location grid view */
    private void initLocationGridSession() {

        // A grid click opens the search by location id with the chosen address. A null address is
        // only logged.
        _locations_gride = (RcGridView) findViewById(R.id.locations_gride);
        _locations_gride.setOnLocationGridClickListener(new RcGridView.OnLocationGridClickListener() {
            @Override
            public void onClick(AddressObject selectedData) {

                if (selectedData != null) {

                    Log.d("runtime", "location grid view selectedData : " + selectedData.displayText);
                    Intent intent = new Intent(_context, MixSearchActivityV3.class);
                    intent.putExtra(IntentExtraEnum.FIRST_SEARCH_BY_LOCATION_ID.toString(), true);
                    intent.putExtra(IntentExtraEnum.ADDRESS.toString(), selectedData);
                    startActivity(intent);

                } else
                    Log.d("runtime", "location grid view selectedData fail ");
            }
        });
        _locations_gride.setLocastionGridData(AddressMenuTabEnum.HK);
    }

    private void setupPresetAddressSpinner() {
    }

    /** Launch voice recognition if the microphone permission is granted, otherwise request it */
    @AfterPermissionGranted(PERMISSION_MIC_TAG_ID)
    private void promptSpeechInput() {
        // With microphone permission, RecognitionActivity starts with the FIRSTHAND flag, any
        // school net or MTR flag, and the type, which may be null. Its result returns to
        // onActivityResult. Without permission, EasyPermissions asks with a rationale and reruns
        // this method once it is granted.
        if (EasyPermissions.hasPermissions(this, PermissionEnum.PERMISSIONS_MIC.getIncludePermission())) {

            Intent intent = new Intent(this, RecognitionActivity.class);
            try {
                intent.putExtra(IntentExtraEnum.IS_START_NEW_PAGE.toString(), true);
                MixSearchTypeEnum type = MixSearchTypeEnum.getEnumByDisplayName(items.get(_search_type_bsp.getSelectedItemPosition()), _context);
                intent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), type != null && type == MixSearchTypeEnum.FIRSTHAND);
                String clickItem = items.get(_search_type_bsp.getSelectedItemPosition());
                if (clickItem.equals(schoolNetString))
                    intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
                else if (clickItem.equals(railwayString))
                    intent.putExtra(IntentExtraEnum.SEARCH_BY_MTR.toString(), true);
                intent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), type);
                startActivityForResult(intent, ActivityResultEnum.REQ_CODE_SPEECH_INPUT.getIndex());
            } catch (ActivityNotFoundException a) {
                // Shown when no activity can handle the speech intent.
                Toast.makeText(getApplicationContext(),
                        getString(R.string.speech_not_supported),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            EasyPermissions.requestPermissions(this,
                    _context.getResources().getString(R.string.permission_mic_request_msg),
                    PERMISSION_MIC_TAG_ID, PermissionEnum.PERMISSIONS_MIC.getIncludePermission());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Opens the firsthand detail page when authentication is done and a notification left a
        // non-empty firsthand id on the application.
        if(_application._alreadySetupAuthentication && _application.mFirsthandIdByNotification != null && _application.mFirsthandIdByNotification.length() > 0 ){
            Intent intent = new Intent(_context, FirstHandDetailActivity.class);

            startActivity(intent);
        }
        if (_loading_dialog != null && _loading_dialog.isShowing())
            _loading_dialog.dismiss();

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.mainPage.MainActivityV3");
        super.onResume();

        // Balanced by the unregister call in onPause, so each resume registers once.
        registerReceiver();

        if (mColorChangeTimer != null && mColorChangeTimer.isInterrupted()) {
            mColorChangeTimer.start();
        }

        // The topic subscription runs only until the preference stores true. The flag is saved
        // right after subscribeToTopic is called, without waiting for its result.
        Object isSubscriptedNews = SharedPreferencesHelper.getInstances().getRecord(this, SharedPreferencesHelper.PreferencesKey.IS_SUBSCRIPTED_AD_NEWS);
        if(isSubscriptedNews != null && isSubscriptedNews instanceof Boolean && (Boolean)isSubscriptedNews){
            Log.d("runtime", "Already Subscribed to development news topic");
        }
        else {
            FirebaseMessaging.getInstance().subscribeToTopic("ADNotify");
            // Remember the subscription
            SharedPreferencesHelper.getInstances().saveRecord(this, SharedPreferencesHelper.PreferencesKey.IS_SUBSCRIPTED_AD_NEWS, true);
            Log.d("runtime", "first subscript to development news topic");
        }

            // CCI data and hot posts, with a remote config fetch, are requested on every resume.
            // The first page of post news is requested only when it has not arrived and no request
            // is running.
            mPresenter.getRootCCI();
            getHotPostsData();
            // A post news request that a pause cut off (see onPause) is sent again.
            if (!_requestingPostNews && !_isPostNewsDataReceived)
                getPostNewsData();

            // A second config fetch runs only when the banner view was looked up and then hidden
            // because config gave no banners.
            if (_bannerView != null && _bannerView.getVisibility() == View.GONE) {
                setupFirebaseRemoteConfig();
            }

        // request the token only once unless a request is running
        if(!_receivedOAuthToken) {
            try {
                // No token is requested before the phone permissions are granted;
                // onRequestPermissionsResult sends that request instead.
                if (!_requestingOAuthToken
                        && _permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission())) {
                    _requestingOAuthToken = true;
                    _application.getOAuthToken();
                }
            }catch (Exception e){}

        }

    }

    /** Launch post search */
    private void launchTo360Post(boolean isFromDeepLink){
        try {
            // Opens the post search with the POST commander type and the sale post screen trigger.
            // Any exception is ignored.
            Intent intent = new Intent(_context, MixSearchActivityV3.class);
            intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.POST);
            intent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), GAUtils.GAScreensTriggerEnum.BUY_SECTION_SALE_POST_SEARCH);

            startActivity(intent);

        } catch (Exception e) {}
    }

    @Override
    protected void onPause() {

        if (_search_et != null) {
            // Clearing the text fires the watcher, which sets the block flag and may reopen the
            // panel for the four qualifying kinds. The dismiss below runs after it, so the panel
            // ends up hidden.
            _search_et.setText("");
            _search_et.clearFocus();
        }
        if (_mix_search_auto_complete_layout != null && _mix_search_auto_complete_layout.isShowing())
            _mix_search_auto_complete_layout.dismiss();

        if(mColorChangeTimer != null)
            mColorChangeTimer.interrupt();
        try {
            // The unregister call is wrapped in a try because registerReceiver swallows its own
            // failures; the receiver may not be registered, and the platform throws in that case.
            if (_receiver != null) {
                unregisterReceiver(_receiver);
            }
        } catch (Exception e){
            Log.d("runtime", "main activity > onPause > unregisterReceiver fail" + e.getMessage());
        }
        ShakeDetectionHandler.dismissFeedbackService();
        if(_loading_dialog != null)
            _loading_dialog.dismiss();

        // The receiver is gone after this point, so a reply to a request still running would never
        // clear its flag. Resetting both token flags lets the next onResume ask again.
        if(_requestingOAuthToken) {
            _requestingOAuthToken = false;
            _receivedOAuthToken = false;
        }
        // Same reason for post news: the first-page request counts as not received, so onResume
        // sends it again. A page-append request is simply dropped.
        if(_requestingPostNews) {
            _requestingPostNews = false;
            _isPostNewsDataReceived = false;
        }
        _requestingMorePostNews = false;
        super.onPause();
    }

    /**
     * Handle the return data from speech to text
     * @param requestCode request code received
     * @param resultCode result code received
     * @param data result intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful speech result is handled. The first recognised phrase becomes
        // VOICE_SEARCH_TEXT. A missing or empty result list throws inside the try and is only
        // logged.
        if (requestCode == ActivityResultEnum.REQ_CODE_SPEECH_INPUT.getIndex() && resultCode == RESULT_OK && null != data) {
            try {
                // get the returned data
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                Intent intent = new Intent(_context, MixSearchActivityV3.class);
                intent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), result.get(0));
                startActivity(intent);
            }catch (Exception e){
                Log.d("runtime", "mainActivity onActivityResult fail");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press closes the open panel. Otherwise a confirm dialog asks before finish;
        // its negative button only cancels the dialog.
        if (_mix_search_auto_complete_layout != null && _mix_search_auto_complete_layout.isShowing())
            _mix_search_auto_complete_layout.dismiss();
        else {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.alert_message).setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }

            }).setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.create();
            builder.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cleared for every request code, so the next permission request can start.
        _isPermissionDialogShowing = false;
        if (requestCode == PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getRequestCode()) {
            // only get result for asking location permission
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), getString(R.string.location_permission_alert_msg), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PermissionEnum.PERMISSIONS_ABOUT_PHONE.getRequestCode() ||
                requestCode == PermissionEnum.PERMISSIONS_ABOUT_PHONE_AND_ACCESS_LOCATION.getRequestCode()){

            // Runs for both phone request codes whatever the user chose, so a token is requested
            // even after a denial.
            _requestingOAuthToken = true;
            _application.getOAuthToken();
        }
        // For the full location request, a grant shows a success toast and a denial opens the
        // explanation dialog with the same request code.
        if (requestCode == PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode()) {
            // Checking whether user granted the permission or not.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(_context, _context.getResources().getString(R.string.permission_location_success_msg), Toast.LENGTH_LONG).show();
            } else {
                // Showing Alert Message.
                showPermissionExplanationMessage(_context.getResources().getString(R.string.permission_explanation_title), _context.getResources().getString(R.string.permission_access_location_reason_msg), requestCode);
            }
        }
        // Forwarded last so EasyPermissions can match the microphone code and rerun
        // promptSpeechInput after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Display a message to explain about the reason for the permission request.
     */
    private void showPermissionExplanationMessage(String title, String message, int requestCode) {
        // The dialog cannot be cancelled, and its title is used as the fragment tag.
        PermissionExplanationDialog dialog = PermissionExplanationDialog.newInstance(title, message, requestCode);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), title);
    }

    private void registerReceiver(){
        try {
            // Filters the three broadcast types that MyBroadcastReceiver's switch handles. Any
            // exception during registration is ignored.
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_OAUTH_TOKEN.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_POST.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_POST_NEWS.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, filter);
        }catch (Exception e){}
    }

    @Override
    public void dismissLoading() {
    }

    /**
     * This listener callback and the ones below, other than onStart, have empty bodies, so these
     * clicks and scroll events do nothing on this screen.
     */
    @Override
    public void on360PostClick(PostObject postObject) {
    }

    @Override
    public void onAddressClick(String address) {
    }

    @Override
    public void onAgentItemAddAgentContactClick(AgentObject agentObject) {
    }

    @Override
    public void onAgentItemPhoneCallClick(AgentObject agentObject) {
    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agentObject) {
    }

    @Override
    public void onAttachmentItemClick(AttachmentObject attachmentObject) {
    }

    @Override
    public void onBranchClick(BranchObject branchObject) {
    }

    @Override
    public void onBranchPhoneClick(BranchObject branchObject) {
    }

    @Override
    public void onCCLChartSelected(CCLObject[] cclObjects) {
    }

    @Override
    public void onCCLRegionSelected(CCLObject cclObject) {
    }

    @Override
    public void onChatroomClick(ChatRoomObject chatRoomObject) {
    }

    @Override
    public void onCommentLiveChatClick(Comment comment) {
    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHandObject) {
    }

    @Override
    public void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject firstHandAgentObject) {
    }

    @Override
    public void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject firstHandAgentObject) {
    }

    @Override
    public void onImageClick(ImageView imageView, String url) {
    }

    @Override
    public void onListHeaderClick() {
    }

    @Override
    public void onPostClick(PostObject postObject, PostTypeEnum postType) {
    }

    @Override
    public void onPostNewsClick(ArticleObject articleObject) {
    }

    @Override
    public void onPredictionClick(CommanderPredictionObject predictionObject) {
    }

    @Override
    public void onPropertyItemClick(int position) {
    }

    @Override
    public void onScrollToRefresh() {
    }

    @Override
    public void onScrollingToTop() {
    }

    @Override
    public void onSignInAnonymously() {
    }

    @Override
    protected void onStart() {
        // Records the launcher activity's start time for the Firebase Performance start trace,
        // before super.onStart.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.mainPage.MainActivityV3");
        super.onStart();
    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord record, View view) {
    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject messageObject) {
    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject topicObject) {
    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject) {
    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject topicObject, boolean isSubscribe) {
    }

    /**
     * Handle the broadcast messages received from asynchronous server API requests
     * and update the UI with the received data
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivityV3 activity = MainActivityV3.this;
            // getBroadCastType is read only after super.onReceive has been given this intent.
            super.onReceive(context, intent);

            BroadCastType mBroadCastType = super.getBroadCastType();
            // A missing result extra counts as a failure.
            boolean isSucceed = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

            if (mBroadCastType != null) {
                switch (mBroadCastType) {

                    case GET_OAUTH_TOKEN:

                        // On failure it toasts and breaks at once, leaving the loading dialog as
                        // it is. On success it clears the request flag and follows the same widget
                        // logic as onTokenRefreshed.
                        if (isSucceed) {
                            _requestingOAuthToken = false;
                            _receivedOAuthToken = true;

                            if(isWidgetVoice){
                                promptSpeechInput();
                            } else if(isWidgetPost)
                                ((SaleFragment)_pagerAdapter.getItem(0)).gotoFilterActivity(CommanderSearchTypeEnum.POST, GAUtils.GAScreensTriggerEnum.BUY_SECTION_SALE_POST_SEARCH);

                        } else {
                            Toast.makeText(activity._context, activity._context.getResources().getString(R.string.getOAuthFail), Toast.LENGTH_LONG).show();
                            break;
                        }
                        if(_loading_dialog != null)
                            _loading_dialog.dismiss();
                        break;

                    case UPDATE_POST:
                        // Hot post data arrives here when the application sends it, apart from the
                        // presenter's updateHotPosts path.
                        receiveHotPostsData(intent);

                        if (_loading_dialog != null)
                            _loading_dialog.dismiss();
                        break;

                    case UPDATE_POST_NEWS:
                        receivePostNewsData(intent);
                        // Marking the data received stops onResume from asking for the first page
                        // again. Clearing both request flags reopens getPostNewsData and
                        // getMorePostNews.
                        _isPostNewsDataReceived = true;
                        _requestingPostNews = false;
                        _requestingMorePostNews = false;
                        break;

                    default:
                        break;
                }
            }

            // This check runs after every broadcast type once the first post news reply has
            // arrived, not only after UPDATE_POST_NEWS. It marks authentication as done and either
            // opens the pending firsthand page with its id or closes the loading dialog.
            if (_isPostNewsDataReceived) {
                _application._alreadySetupAuthentication = true;
                if (_application.mFirsthandIdByNotification != null && _application.mFirsthandIdByNotification.length() > 0) {
                    Intent firstHandIntent = new Intent(_context, FirstHandDetailActivity.class);
                    firstHandIntent.putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), (Serializable) _application.mFirsthandIdByNotification);
                    startActivity(firstHandIntent);
                } else {
                    _loading_dialog.dismiss();
                }
            }

        }
    }

    /** setup button to link Buy i want to sales menu view */
    private void setupIwantToSales() {
        // Rebound on each remote config response. The contact method is read when the button is
        // clicked, so the latest value applies. A null or empty value also takes the enquiry
        // route, which sends the sales-posts, contact and SALE enquiry extras.
        _btn_i_want_to_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // live chat unless the contact method is unset or WhatsApp
                if(_application._contentMethodForPost != null
                        && !_application._contentMethodForPost.isEmpty()
                        && !_application._contentMethodForPost.equals("whatsapp")) {
                    final Intent mIntentMessage = new Intent(MainActivityV3.this, MessageCenterActivity.class);
                    mIntentMessage.putExtra(IntentExtraEnum.LIVE_CHAT_FOR_SALES.name(), true);
                    startActivity(mIntentMessage);
                }
                else {
                    Intent intentMessage = new Intent(MainActivityV3.this, EnquiryActivity.class);
                    intentMessage.putExtra(IntentExtraEnum.ALLOW_LAUNCH_SALES_POSTS.toString(), true);
                    intentMessage.putExtra(IntentExtraEnum.CONTACT_BY_WHATSAPP.toString(), true);
                    intentMessage.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.GENERIC);
                    intentMessage.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.SALE);
                    startActivity(intentMessage);
                }
            }
        });
    }
}
