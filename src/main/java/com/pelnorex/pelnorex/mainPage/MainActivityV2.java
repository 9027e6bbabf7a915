/*
 * Runs the app's main screen: a tabbed menu pager, a location grid, a typed search box with voice
 * input, and three bottom panels for hot posts, post news and search history. Startup waits on a
 * phone permission and an OAuth token. The token is requested through MainApplication, and its
 * broadcast is handled by the inner MyBroadcastReceiver along with the two data broadcasts; that
 * receiver is registered in onResume and removed in onPause. A successful token starts the
 * hot-post and post-news fetches. Once both data sets have arrived, either the loading dialog
 * closes or a first-hand detail page opens for a pending notification id. Paired "requesting" and
 * "received" flags keep each request single and let onResume reissue whatever onPause cut off,
 * while searches, history taps, grid taps, voice results and deep links all leave this screen by
 * starting other activities with intent extras.
 */
package com.pelnorex.pelnorex.mainPage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.AdvertisementObject;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderPredictionObject;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.cci.CCLObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.AddressMenuTabEnum;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.MixSearchTypeEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.firstHand.FirstHandDetailActivity;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.mainPage.mainPageMenus.SaleFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.mix_search.PermissionExplanationDialog;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;
import com.pelnorex.pelnorex.post.List360PostActivity;
import com.pelnorex.pelnorex.recognition.RecognitionActivity;
import com.pelnorex.pelnorex.setting.SettingActivity;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;
import com.pelnorex.pelnorex.ui.LoadingGIFView;
import com.pelnorex.pelnorex.ui.list.HorizontalListView;
import com.pelnorex.pelnorex.ui.list.ListAdapter;
import com.pelnorex.pelnorex.ui.list.ListFragment;
import com.pelnorex.pelnorex.ui.list.RcGridView;
import com.pelnorex.pelnorex.web_browser.WebBrowserActivity;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.io.Serializable;
import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements many click and scroll callback interfaces, but most of their methods are left empty
 * here. Only the WordPress post-news click, the history click, the ad click and scroll-to-bottom
 * do any work.
 */
public class MainActivityV2 extends RcActivity implements ListAdapter.OnClickListener, CrazyAD_DialogFragment.OnAdScreenClick, MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick {

    private static final String TESTING_KEY = "testing";
    static final int COLOR_CHANGE_INTERVAL = 1000;
    boolean              whichColor = true;
    private ImageView      _iv_property;
    private ImageView      _iv_firstHand;
    private ImageView     _iv_transaction;
    private ImageView     _iv_voice;
    private ImageView     _iv_voice_small;
    private ImageView     _iv_post;
    private ImageView     _tv_setting;
    private ImageView _fbMenu;
    private ViewPager _viewPager;
    private TabLayout _locationTabLayout;
    private TabLayout _menusTabLayout;
    private TextView _tv_rcEditText;
    private EditText    _search_et;
    private BetterSpinner _search_type_bsp;

    private Context _context;
    private ProgressDialog _loading_dialog;
    /**
     * Set when a runtime permission request is sent and cleared in onRequestPermissionsResult.
     * This keeps onCreate from stacking a location request on top of a pending phone-permission
     * request.
     */
    private boolean                _isPermissionDialogShowing = false;
    private boolean _canRequestHotPostMore = false;
    /**
     * Only a successful GET_OAUTH_TOKEN broadcast sets this flag. onPause clears it when a token
     * request was still in flight.
     */
    private boolean                    _receivedOAuthToken              = false;
    /**
     * True while a token request is in flight, which stops onResume from sending a second one.
     */
    private boolean                    _requestingOAuthToken            = false;
    /**
     * Each requesting flag stays true from the moment a fetch is sent until its broadcast arrives
     * or onPause resets it. The matching received flag stops a completed data set from being
     * fetched again.
     */
    private boolean                    _requestingHotPost               = false;
    private boolean                    _requestingPostNews              = false;
    private boolean                    _requestingMorePostNews          = false;
    private boolean                    _isHotPostDataReceived           = false;
    private boolean                    _isPostNewsDataReceived          = false;
    /**
     * Lets only the first onTabReselected on the location tabs load the grid; the reason is
     * explained at the reselect handler below.
     */
    private boolean                    _allowFirstTimeReselectLocationTab  = true;

    /**
     * Filled from the UPDATE_POST broadcast extras and compared in receiveHotPostsData to decide
     * whether another page exists.
     */
    private int                      _hotpostResultCount   = 0;
    private int                      _hotpostPage    = 0;
    private int                      _postNewsResultCount  = 0;
    private PermissionHelper _permissionHelper;
    private BitmapHelper                    _bitmapHelper;
    private MyBroadcastReceiver _receiver;

    private final int PERMISSION_MIC_TAG_ID = 13;
    /**
     * Read from the launch intent in onCreate but acted on only after a token arrives. The voice
     * flag opens speech input, and the post flag opens the sale filter screen.
     */
    private boolean isWidgetVoice = false;
    private boolean isWidgetPost = false;
    private boolean isLaunchTo360PostByDeepLink = false;

    private MainViewPagerAdapter _pagerAdapter;
    private MainApplication _application;

    private LinearLayout _ll_hot_post_content;
    private LinearLayout _ll_post_news_content;
    private LinearLayout _ll_history_content;

    private HorizontalListView   _hlv_hot_post_content;
    private RcGridView                 _locations_gride;

    private MixSearchFragment _post_news_list_fragment;
    private ListFragment _historyListFragment;

    private ToggleButton _tv_hot_post_btn;
    private ToggleButton _tv_post_news_btn;
    private ToggleButton _tv_history_btn;
    private LoadingGIFView               _iv_loading_hot_post;
    private Thread               mColorChangeTimer;

    public MainActivityV2() {
        super(false);
    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject subscriptedTopicObject) {

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject subscriptedTopicObject, boolean isSubscribe) {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord subscriptedAgreementObject, View view) {

    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject) {

    }

    @Override
    protected void onStart() {
        // Records the launcher onStart time for the Firebase Performance app-start trace before
        // the superclass runs.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.mainPage.MainActivityV2");
        super.onStart();
    }

    @Override
    public void onAddressClick(String addressString) {

    }

    @Override
    public void onPredictionClick(CommanderPredictionObject cpo) {

    }

    @Override
    public void onListHeaderClick() {

    }

    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onScrollToRefresh() {

    }

    @Override
    public void onPostV3Click(PostV3Object arrayListItemClicked, PostTypeEnum postTypeEnum) {

    }

    @Override
    public void onPostClick(PostObject arrayListItemClicked, PostTypeEnum postTypeEnum) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject selectedFirstHandObject) {

    }

    @Override
    public void onPostNewsClick(ArticleObject articleObject) {

    }


    @Override
    public void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObject) {
        // Fills the object's fields on first use, so link is read only after setupData has run. A
        // null link or any exception is only logged, and nothing opens.
        try{
            if (!wordPressPostNewsObject.isAlreadySetup()) {
                wordPressPostNewsObject.setupData();
            }
            if(wordPressPostNewsObject.link != null){
                Intent intent = new Intent(_context, WebBrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(IntentExtraEnum.URL_TYPE.toString(), WebBrowserActivity.URLType.POST_NEWS_VIEW);
                intent.putExtra(IntentExtraEnum.POST_NEWS_URL.toString(), wordPressPostNewsObject.link);
                startActivity(intent);
            }else{
                Log.d("runtime", "onPostNewsClick wordPressPostNewsObject fail");
            }

        }catch (Exception e){
            Log.d("runtime", "onPostNewsClick wordPressPostNewsObject fail");
        }
    }

    @Override
    public void onCCLRegionSelected(CCLObject selectedCCLObject) {

    }

    @Override
    public void onCCLChartSelected(CCLObject[] cclObjects) {
    }

    @Override
    public void onChatroomClick(ChatRoomObject chatRoomObject) {

    }

    @Override
    public void onCommentLiveChatClick(Comment comment) {

    }

    @Override
    public void onScrollingToBottom() {
        // MixSearchFragment calls this when the news list reaches its end. getMorePostNews drops
        // the call while any post-news request is in flight.
        getMorePostNews();
    }

    @Override
    public void on360PostClick(PostObject arrayListItemClicked) {

    }

    @Override
    public void onAttachmentItemClick(AttachmentObject attachmentObject) {

    }

    @Override
    public void onImageClick(ImageView viewHolder, String selectedImageUrl) {

    }

    @Override
    public void onPropertyItemClick(int position) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject selectedAgentObject) {

    }

    @Override
    public void onAgentItemPhoneCallClick(AgentObject selectedAgentObject) {

    }

    @Override
    public void onAgentItemAddAgentContactClick(AgentObject selectedAgentObject) {

    }

    @Override
    public void onFirsthandAgentItemPhoneCallClick(FirstHandAgentObject firsthandAgentObject) {

    }

    @Override
    public void onFirsthandAgentItemAddAgentContactClick(FirstHandAgentObject firsthandAgentObject) {

    }

    @Override
    public void onAdScreenClick() {
        // Taps on the ad dialog open the 360 post list with the analytics trigger attached, since
        // this path is not a deep link.
        launchTo360Post(false);
    }

    @Override
    public void onBranchClick(BranchObject branchObject) {

    }

    @Override
    public void onBranchPhoneClick(BranchObject branchObject) {

    }

    @Override
    public void onBannerClick(BannerObject bannerObject) {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptedMsgObject) {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onHistoryClick(SearchHistoryObject searchObject) {

        // Hands the saved search object to MixSearchActivityV3, tagged with the history-log
        // trigger. Any exception is swallowed, so a bad entry simply does nothing.
        try {
            Intent mixSearchIntent = new Intent(_context, MixSearchActivityV3.class);
            mixSearchIntent.putExtra(IntentExtraEnum.SEARCH_HISTORY.toString() , searchObject);

            mixSearchIntent.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString() ,GAUtils.GAEventsTriggerEnum.HISTORY_LOG);
            startActivity(mixSearchIntent);

        } catch (Exception e) {}
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the launcher onCreate time for the app-start trace before any setup work.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.mainPage.MainActivityV2");
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.new_main_layout_v2);
        _application = (MainApplication) getApplicationContext();
        _context = this;
        // Created here but registered only in onResume, so broadcasts sent while this screen is
        // paused never reach it.
        _receiver = new MyBroadcastReceiver();
        _permissionHelper = PermissionHelper.getPermissionHelper(_context);
        _bitmapHelper = BitmapHelper.getDrawBitmapHelper(_context);
        // The progress dialog must exist before checkPermissions, which shows it at once when the
        // phone permission is already granted.
        initializeProgressBar();
        // Runs before the location request below. If it sends the phone-permission request,
        // _isPermissionDialogShowing becomes true and the location request is skipped for this
        // launch.
        checkPermissions();
        initializeMenusViewPager();
        initLocationGridSession();
        initBottomTabView();
        // The history fragment is attached here with an empty list; onResume fills it from shared
        // preferences.
        setupSearchHistoryList();
        initSearchView();

        isWidgetVoice = getIntent().getBooleanExtra(IntentExtraEnum.WIDGET_VOICE.toString(), false);
        isWidgetPost = getIntent().getBooleanExtra(IntentExtraEnum.WIDGET_POST.toString(), false);

        _fbMenu = (ImageView)findViewById(R.id.live_chat_menu);
        _fbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityV2.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });
        // Both calls finish asynchronously: remote config may show the full-screen ad dialog, and
        // the dynamic-link check may open the 360 post list.
        setupFirebaseRemoteConfig();
        setupFirebaseHandleDeepLink();

        // Location is only asked for here, not required. A denial produces a toast in
        // onRequestPermissionsResult, and nothing in this screen waits on it.
        if(!_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getIncludePermission()) && !_isPermissionDialogShowing){
            ActivityCompat.requestPermissions(this, PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getIncludePermission(), PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getRequestCode());
            _isPermissionDialogShowing = true;
        }
    }

    private void setupAndSetDefaultSpinner() {
        try{
            // Fills the search-type dropdown from MixSearchTypeEnum's display names and preselects
            // SALE. Searches later map the shown text back to an enum by display name, so this
            // preselected text is what a first search uses.
            String[] itemList = MixSearchTypeEnum.getDisplayNameSpinnerList(_context);
            if(itemList != null && itemList.length > 0){
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.mainpage_search_type_dropdown_item,itemList);
                _search_type_bsp.setAdapter(adapter);

                MixSearchTypeEnum defaultSelectedEnum = MixSearchTypeEnum.SALE;
                _search_type_bsp.setText(defaultSelectedEnum.getDisplayName(_context));

            }else{
                Log.d("runtime", "MixSearchTypeEnum get display name fail ");
            }
        }catch (Exception e){
            Log.d("runtime", "MainActivity v2 setupAndSetDefaultSpinner fail ");
        }


    }



    private void initSearchView() {
        _search_type_bsp = (BetterSpinner) findViewById(R.id.search_type_bsp);
        setupAndSetDefaultSpinner();
        _search_et = (EditText)findViewById(R.id.search_edit_text);

        // Only the keyboard's search action is handled. That action is consumed even when the text
        // is empty, in which case a hint toast appears instead of a search.
        _search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String rcEditText = _search_et.getText().toString();
                    if (rcEditText.length() > 0) {
                        hideSoftKeyboard();
                        onEditTextSearchClick(rcEditText);
                    }else{
                        Toast.makeText(getApplicationContext(), getString(R.string.message_hints), Toast.LENGTH_SHORT).show();
                    }

                    handled = true;
                }
                return handled;
            }
        });
    }

    private void onEditTextSearchClick(String searchString) {
        // Takes the search type from the spinner's visible text and turns it back into an enum by
        // display name. If no enum matches, nothing starts.
        String selectedMixSearchTypeString = _search_type_bsp.getText().toString();
        MixSearchTypeEnum selectedMixSearchType = MixSearchTypeEnum.getEnumByDisplayName(selectedMixSearchTypeString, _context);

        if(selectedMixSearchType != null){
            Intent mixSearchIntent = new Intent(_context, MixSearchActivityV3.class);
            mixSearchIntent.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), selectedMixSearchType);
            // SALE, RENT, UNIT and TRANSACTION share the second-hand extras plus the command and
            // post types taken from the enum. FIRSTHAND sends the text under its own keys. Any
            // other type only logs, but the activity still starts with just the search-type extra.
            switch (selectedMixSearchType){
                case SALE:
                case RENT:
                case UNIT:
                case TRANSACTION:
                    mixSearchIntent.putExtra(IntentExtraEnum.SECONDHAND_SEARCH_TEXT.toString(), true);
                    mixSearchIntent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), searchString);
                    mixSearchIntent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), selectedMixSearchType.getCommanderSearchType());
                    mixSearchIntent.putExtra(IntentExtraEnum.POST_TYPE.toString(), selectedMixSearchType.getPostTypeEnum());
                    break;

                case FIRSTHAND:
                    mixSearchIntent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), true);
                    mixSearchIntent.putExtra(IntentExtraEnum.SEARCH_TEXT.toString(), searchString);
                    break;

                default:
                    Log.d("runtime", "main page search fail");
                    break;

            }
            startActivity(mixSearchIntent);
        }
    }

    protected void getHotPostsData() {
        // Marks the hot-post fetch as in flight. The UPDATE_POST branch of MyBroadcastReceiver
        // clears this flag and sets _isHotPostDataReceived.
        _requestingHotPost = true;
        CommandObject commandObject = new CommandObject();
        SortingObject sortingObject = new SortingObject();
        // Uses a default command with the time-range sort set to descending. Both are turned into
        // parameter strings keyed by the command's search type.
        sortingObject.sorting_timerange = SearchSortingEnum.DESC;
        String commandParams = commandObject.toParameterString();
        String sortingParam = sortingObject.toParameterString(commandObject.searchType);
        _application.getMixObject(commandObject.searchType, commandObject.id, commandParams, sortingParam, false, false);
    }
    private void receiveHotPostsData(Intent intent) {
        // Reads the posts and two counts from the broadcast extras. A page count equal to the
        // result count, such as 20 and 20, means all results are loaded and _canRequestHotPostMore
        // turns false; 10 against 20 sets it true.
        ArrayList<PostObject> post = (ArrayList<PostObject>) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
        _hotpostResultCount = (Integer) intent.getSerializableExtra(IntentExtraEnum.RESULT_COUNT.toString());
        _hotpostPage = (Integer) intent.getSerializableExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString());

        if (_hotpostPage == _hotpostResultCount){
            // no more
            _canRequestHotPostMore = false;
        }else{
            // got more
            _canRequestHotPostMore = true;
        }
        // Swaps the loading animation for the horizontal list and hands the list a copy of the
        // posts.
        _iv_loading_hot_post.setVisibility(View.GONE);
        _hlv_hot_post_content.setVisibility(View.VISIBLE);
        _hlv_hot_post_content.setUpdate(new ArrayList<Object>(post), true);
    }

    private void receivePostNewsData(Intent intent) {
        // A missing list is treated as empty, so the count read and the loading-more check below
        // still run.
        ArrayList<Object> arrayList = (ArrayList<Object>) intent.getSerializableExtra(IntentExtraEnum.POST_NEWS.toString());
        if(arrayList == null){
            arrayList = new ArrayList<Object>();
        }
        _postNewsResultCount = (Integer)intent.getSerializableExtra(IntentExtraEnum.RESULT_COUNT.toString());
        boolean shouldAllowLoadingMore =  false;

        // Ten or more items in one batch is taken to mean another page may follow. For example, 10
        // items allows loading more, while 9 turns the list's loading off below.
        if (arrayList != null && arrayList.size() >= 10){
            shouldAllowLoadingMore = true;
        }

        // An empty batch leaves the list unchanged. The third argument is true unless this batch
        // answers getMorePostNews. The receiver clears _requestingMorePostNews only after this
        // method returns, so the flag still describes the request at this point.
        if(arrayList != null && arrayList.size() > 0){
            {
                _post_news_list_fragment.setUpdate(new ArrayList<>(arrayList), shouldAllowLoadingMore, !_requestingMorePostNews);
            }
        }

        if (!shouldAllowLoadingMore){
            _post_news_list_fragment.setOnLoadingDisable();
        }
    }

    private void getPostNewsData() {
        // Both post-news flags are checked together so that at most one initial or load-more
        // request is outstanding. A call made while either flag is set is dropped.
        if (!_requestingPostNews && !_requestingMorePostNews) {
            _requestingPostNews = true;
            _application.getPostNews();
        }
    }
    private void getMorePostNews() {
        // Uses the same guard as getPostNewsData. The flag set here is also what
        // receivePostNewsData reads to tell a load-more batch from an initial one.
        if (!_requestingPostNews && !_requestingMorePostNews) {
            _requestingMorePostNews = true;
            _application.getMorePostNews();
        }
    }

    private void initBottomTabView() {
        _tv_hot_post_btn = (ToggleButton) findViewById(R.id.hot_post_btn);
        _tv_post_news_btn = (ToggleButton) findViewById(R.id.post_news_btn);
        _tv_history_btn = (ToggleButton) findViewById(R.id.history_btn);

        _ll_hot_post_content = (LinearLayout)findViewById(R.id.main_hot_post_content);
        _iv_loading_hot_post = (LoadingGIFView)findViewById(R.id.iv_loading_hot_post);
        _hlv_hot_post_content = (HorizontalListView) findViewById(R.id.hlv_hot_post_list);
        _ll_post_news_content = (LinearLayout)findViewById(R.id.main_post_news_content);
        _ll_history_content = (LinearLayout)findViewById(R.id.main_history_list_content);

        // The three toggle buttons act as one tab group. Each button shows its own panel, hides
        // the other two and unchecks the other buttons.
        _tv_hot_post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ll_hot_post_content.setVisibility(View.VISIBLE);
                _ll_post_news_content.setVisibility(View.GONE);
                _ll_history_content.setVisibility(View.GONE);

                _tv_post_news_btn.setChecked(false);
                _tv_history_btn.setChecked(false);
            }
        });

        _tv_post_news_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ll_hot_post_content.setVisibility(View.GONE);
                _ll_post_news_content.setVisibility(View.VISIBLE);
                _ll_history_content.setVisibility(View.GONE);

                _tv_hot_post_btn.setChecked(false);
                _tv_history_btn.setChecked(false);
            }
        });
        _tv_history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ll_hot_post_content.setVisibility(View.GONE);
                _ll_post_news_content.setVisibility(View.GONE);
                _ll_history_content.setVisibility(View.VISIBLE);

                _tv_hot_post_btn.setChecked(false);
                _tv_post_news_btn.setChecked(false);
            }
        });

        _post_news_list_fragment = new MixSearchFragment();
        // The first news fetch waits for the fragment's setup callback, so the adapter exists
        // before any news data reaches setUpdate.
        _post_news_list_fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
            @Override
            public void onSetupFinish() {
                // Starts the list empty, in list view and with the SALES post type, before any
                // news arrives.
                _post_news_list_fragment.setAdapter(_context, new ArrayList<Object>(), true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
                getPostNewsData();
            }
        });

        setPostNewsContent();

        // Only the button state is set here. The three panels are not touched until one of the
        // buttons is clicked.
        _tv_hot_post_btn.setChecked(true);

    }


    private void setPostNewsContent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Calling replace() removes any fragment already held by the post_news_content container.
        transaction.replace(R.id.post_news_content, _post_news_list_fragment);
        transaction.commit();
    }



    private void setupFirebaseHandleDeepLink() {
        // Passing the activity to both listeners scopes them to its lifecycle, so they are removed
        // when it stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null){
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.d("runetime", "setupFirebaseHandleDeepLink : " + deepLink);

                            // Only an exact match of the whole link string against one fixed link
                            // opens the 360 post list; any other link is just logged. The flag is
                            // reset right after the launch.
                            isLaunchTo360PostByDeepLink = deepLink != null && deepLink.toString().equals("http://www.estate-app.example/property360/");
                            if(isLaunchTo360PostByDeepLink){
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

    private void setupFirebaseRemoteConfig() {
        _application.getFetchRemoteConfig(this, new MainApplication.onRemoteConfigResponse() {
            @Override
            public void onResponse(FirebaseRemoteConfig mFirebaseRemoteConfig) {
                // Reads the showCrazyAd flag and stores it on the application. The dialog decision
                // then uses the stored value read back from the application.
                boolean showCrazyAd = mFirebaseRemoteConfig.getBoolean("showCrazyAd");
                _application.setIsShowCrazyAD(showCrazyAd);
                showCrazyAd(_application.isShowCrazyAD());
            }
        });
    }

    private void setupSearchHistoryList() {
        _historyListFragment = new ListFragment();
        // Starts with an empty list and this activity as the click listener, so history taps
        // arrive in onHistoryClick. A failed fragment transaction is ignored.
        _historyListFragment.setAdapter(new ArrayList<Object>(), false, this, _application);
        try{
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, _historyListFragment);
            transaction.commit();

        }catch (Exception e){

        }

    }

    private void showCrazyAd(boolean isShowCrazyAD) {
        if(isShowCrazyAD){
            // The dialog gets a new, empty AdvertisementObject, and taps come back through
            // onAdScreenClick because this activity is passed as the listener. Any failure to
            // build or show the dialog is only logged.
            AdvertisementObject advertisementObject = new AdvertisementObject();
            try{
                CrazyAD_DialogFragment crazyAD_dialogFragment = CrazyAD_DialogFragment
                        .newInstance(_context, advertisementObject, R.color.transparent, R.mipmap.nodata, this);
                crazyAD_dialogFragment.show(getFragmentManager(), null);

            }catch (Exception e){
                Log.d("runtime", "show CrazyAD_DialogFragment fail");
            }


        }
    }

    private void updateSearchHistorysContentFragment() {
        ArrayList<Object>  historyList = new ArrayList<>();
        // When no history is saved, a single resource string becomes the only list item, so the
        // panel shows a message instead of an empty list.
        ArrayList<SearchHistoryObject> historyListData = ShareContentHelper.getInstance(_context).getSearchHistoryBySharePreference();

        if(historyListData != null && historyListData.size() > 0){
            historyList.addAll(historyListData);
            _historyListFragment.setUpdate(historyList, false, true);
        }else{
            historyList.add(_context.getResources().getString(R.string.no_history_found));
            Log.d("runtime", "no historys");
        }
        _historyListFragment.setUpdate(historyList, false, true);

    }

    private void checkPermissions() {
        // If the phone permission is already granted, the token request starts at once. Otherwise
        // onRequestPermissionsResult starts it after the user answers. If another request is
        // already showing, neither happens, and onResume retries once the permission is held.
        if (!_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission())) {
            if (!_isPermissionDialogShowing) {
                ActivityCompat.requestPermissions(this, PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission(), PermissionEnum.PERMISSIONS_ABOUT_PHONE.getRequestCode());
                _isPermissionDialogShowing = true;
            }
        } else {
            _requestingOAuthToken = true;
            _loading_dialog.show();
            _application.getOAuthToken();
        }
    }

    /**
     * Indeterminate and not cancelable. It closes in onPause, on a token failure, or when both
     * data sets arrive with no first-hand id pending.
     */
    private void initializeProgressBar() {
        _loading_dialog = new ProgressDialog(this);
        _loading_dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        _loading_dialog.setCancelable(false);
    }

    private void initializeMenusViewPager() {
        // MyBroadcastReceiver casts item 0 of this adapter to SaleFragment when it handles a
        // widget post launch.
        _pagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager(), this);
        _viewPager = (ViewPager) findViewById(R.id.viewpager);
        _viewPager.setAdapter(_pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so menu fragments are not
        // rebuilt while swiping between them.
        _viewPager.setOffscreenPageLimit(3);

        _menusTabLayout = (TabLayout) findViewById(R.id.menu_tabLayout);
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
            public void onClick(View view) {
                Intent intent = new Intent(_context, SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    private void initLocationGridSession() {
        // A grid tap opens MixSearchActivityV3 with the tapped address as a first search by
        // location id. A null address only logs.
        _locations_gride = (RcGridView) findViewById(R.id.locations_gride);
        _locations_gride.setOnLocationGridClickListener(new RcGridView.OnLocationGridClickListener() {
            @Override
            public void onClick(AddressObject addressObject) {
                if(addressObject != null){
                    Log.d("runtime", "location grid view selectedData : " + addressObject.displayText);

                    Intent mixSearchIntent = new Intent(_context, MixSearchActivityV3.class);
                    mixSearchIntent.putExtra(IntentExtraEnum.FIRST_SEARCH_BY_LOCATION_ID.toString(), true);
                    mixSearchIntent.putExtra(IntentExtraEnum.ADDRESS.toString(), addressObject);
                    startActivity(mixSearchIntent);
                }else{
                    Log.d("runtime", "location grid view selectedData fail ");
                }
            }
        });

        _locationTabLayout = (TabLayout) findViewById(R.id.location_tabLayout);
        AddressMenuTabEnum[] addressMenuTabEnums = AddressMenuTabEnum.values();
        TabLayout.Tab tab;
        // Adds one tab per AddressMenuTabEnum value, in declaration order, and tags each tab with
        // its enum.
        for(AddressMenuTabEnum addressMenuTabEnum: addressMenuTabEnums){
            tab = _locationTabLayout.newTab();
            tab.setText(addressMenuTabEnum.getTitle(_context));
            tab.setTag(addressMenuTabEnum);
            _locationTabLayout.addTab(tab);
        }

        _locationTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is checked only for its type; the enum is found again from the tab's
                // title text. Each title therefore has to map back to its own enum for the grid to
                // get the right data.
                if(tab.getTag() != null && tab.getTag() instanceof AddressMenuTabEnum && tab.getText() != null){
                    AddressMenuTabEnum addressMenuTabEnum = AddressMenuTabEnum.getEnumByName(tab.getText().toString(), _context);
                    _locations_gride.setLocastionGridData(addressMenuTabEnum);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // TabLayout selects the first added tab by itself, before this listener exists, so
                // the select() call below fires onTabReselected instead of onTabSelected. This
                // flag lets that first reselect load the grid, while later reselects do nothing.
                if(_allowFirstTimeReselectLocationTab){
                    _allowFirstTimeReselectLocationTab = false;

                    if(tab.getTag() != null && tab.getTag() instanceof AddressMenuTabEnum && tab.getText() != null){
                        AddressMenuTabEnum addressMenuTabEnum = AddressMenuTabEnum.getEnumByName(tab.getText().toString(), _context);
                        _locations_gride.setLocastionGridData(addressMenuTabEnum);
                    }
                }

            }
        });



        try{
            // Loads the first tab's grid data through the reselect path above; a failure is only
            // logged.
            _locationTabLayout.getTabAt(0).select();
        }catch (Exception e){
            Log.d("runtime", "_locationTabLayout set default selected fail");
        }
    }

    @AfterPermissionGranted(PERMISSION_MIC_TAG_ID)
    private void promptSpeechInput() {
        // With microphone permission, opens RecognitionActivity for a result and tells it whether
        // first-hand search is selected in the spinner. The spoken text comes back in
        // onActivityResult.
        if(EasyPermissions.hasPermissions(this, PermissionEnum.PERMISSIONS_MIC.getIncludePermission())){
            Intent intent = new Intent(this, RecognitionActivity.class);
            try {

                intent.putExtra(IntentExtraEnum.IS_START_NEW_PAGE.toString(), true);

                String selectedMixSearchTypeString = _search_type_bsp.getText().toString();
                MixSearchTypeEnum selectedMixSearchType = MixSearchTypeEnum.getEnumByDisplayName(selectedMixSearchTypeString, _context);
                intent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), selectedMixSearchType != null && selectedMixSearchType == MixSearchTypeEnum.FIRSTHAND);

                startActivityForResult(intent, ActivityResultEnum.REQ_CODE_SPEECH_INPUT.getIndex());
            } catch (ActivityNotFoundException a) {
                Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
            }
        }else{
            // Without the permission, EasyPermissions asks with an explanation message. Because of
            // the annotation, a grant reruns this method.
            EasyPermissions.requestPermissions(this,
                    _context.getResources().getString(R.string.permission_mic_request_msg),
                    PERMISSION_MIC_TAG_ID, PermissionEnum.PERMISSIONS_MIC.getIncludePermission());
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On restart, opens the first-hand detail page when authentication has finished and a
        // notification has left a first-hand id on the application.
        if (_application._alreadySetupAuthentication && _application.mFirsthandIdByNotification != null && _application.mFirsthandIdByNotification.length() > 0) {
            Intent intent = new Intent(_context, FirstHandDetailActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.mainPage.MainActivityV2");
        super.onResume();
        // Registering here pairs with unregistering in onPause, so the receiver is active only
        // while this screen is in front.
        registerReceiver();
        updateSearchHistorysContentFragment();
        if (mColorChangeTimer != null && mColorChangeTimer.isInterrupted()) {
            mColorChangeTimer.start();
        }

        // Subscribe to development news topic
        Object isSubscribed = SharedPreferencesHelper.getInstances().getRecord(this, SharedPreferencesHelper.PreferencesKey.IS_SUBSCRIPTED_AD_NEWS);
        // A missing or non-Boolean record counts as not subscribed. The topic subscription and the
        // saved true flag therefore happen only while the stored record is not true.
        boolean firstsubscript = ((isSubscribed == null) || !(isSubscribed instanceof Boolean) || !((Boolean)isSubscribed));

        if (firstsubscript) {
            FirebaseMessaging.getInstance().subscribeToTopic("ADNotify");
            SharedPreferencesHelper.getInstances().saveRecord(this, SharedPreferencesHelper.PreferencesKey.IS_SUBSCRIPTED_AD_NEWS, true);
            Log.d("runtime","first subscript to development news topic");
        } else {
            Log.d("runtime","Already Subscribed to development news topic");
        }

        // Clears the search box each time the screen comes back.
        if (_search_et != null) {
            _search_et.setText("");
        }

        // after onPause
        if (_receivedOAuthToken) {
            // With a token held, fetches only the data sets that are neither in flight nor already
            // received. This reissues any request that onPause cancelled.
            if (!_requestingHotPost && !_isHotPostDataReceived) {
                getHotPostsData();
            }
            if (!_requestingPostNews && !_isPostNewsDataReceived) {
                getPostNewsData();
            }
        } else {
            // main activity call onPause (eg popup window showing)
            try {
                // Without a token, starts a new request only when none is in flight and the phone
                // permission is held. Exceptions here are ignored.
                if (!_requestingOAuthToken && _permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_ABOUT_PHONE.getIncludePermission())) {
                    _requestingOAuthToken = true;
                    _loading_dialog.show();
                    _application.getOAuthToken();
                }
            } catch (Exception ex) {}
        }
    }

    private void launchTo360Post(boolean isFromDeepLink) {
        Intent i = new Intent(this, List360PostActivity.class);
        // Both callers mark the launch as coming from the ad banner, but only the ad path adds the
        // analytics trigger.
        i.putExtra(IntentExtraEnum.LAUNCH_360POST_LIST_BY_AD_BANNER.name(), true);

        if(!isFromDeepLink){
            i.putExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString(), GAUtils.GAScreensTriggerEnum.BUY_SECTION_360POST_SEARCH);
        }
        startActivity(i);
    }

    @Override
    protected void onPause() {
        if (mColorChangeTimer != null) {
            mColorChangeTimer.interrupt();
        }
        try {
            if (_receiver != null) {
                // Unregistering throws if the receiver was never registered, for example after
                // registerReceiver swallowed a failure; that case is only logged.
                unregisterReceiver(_receiver);
            }
        } catch (Exception e) {
            Log.d("runtime", "main activity > onPause > unregisterReceiver fail" + e.getMessage());
        }
        // Closes the shake feedback service and the loading dialog, because data broadcasts cannot
        // reach this screen again until it resumes.
        ShakeDetectionHandler.dismissFeedbackService();
        if (_loading_dialog != null) {
            _loading_dialog.dismiss();
        }
        // A request still in flight would lose its broadcast once the receiver is gone. Its
        // requesting flag is therefore cleared and its received flag set false, so onResume sends
        // it again. Load-more is always cleared and is not retried.
        if (_requestingOAuthToken) {
            _requestingOAuthToken = false;
            _receivedOAuthToken = false;
        }
        if (_requestingPostNews) {
            _requestingPostNews = false;
            _isPostNewsDataReceived = false;
        }
        _requestingMorePostNews = false;
        if (_requestingHotPost) {
            _requestingHotPost = false;
            _isHotPostDataReceived = false;
        }

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful speech result is used, and its first recognition candidate becomes the
        // voice search text. A missing or empty result list throws and is only logged.
        if (requestCode == ActivityResultEnum.REQ_CODE_SPEECH_INPUT.getIndex() && resultCode == RESULT_OK && intent != null) {
            try {
                ArrayList<String> result
                        = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                Intent mixSearchActivityIntent = new Intent(_context, MixSearchActivityV3.class);
                mixSearchActivityIntent.putExtra(IntentExtraEnum.VOICE_SEARCH_TEXT.toString(), result.get(0));
                startActivity(mixSearchActivityIntent);
            } catch (Exception e) {
                Log.d("runtime", "mainActivity onActivityResult fail");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back shows a confirmation dialog instead of leaving at once. Confirming finishes the
        // activity, and cancelling closes the dialog.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.alert_message)
                .setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }

                })
                .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialog.create();
        alertDialog.create().show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsValue, int[] grantResults) {
        // Any answer ends the pending request, so another permission request may be sent
        // afterwards.
        _isPermissionDialogShowing = false;
        if (requestCode == PermissionEnum.PERMISSIONS_ACCESS_LOCATION_JUST_ASKING.getRequestCode()) {
            // Only the first result is checked. A denial of the just-asking location request shows
            // a short toast and nothing more.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), getString(R.string.location_permission_alert_msg), Toast.LENGTH_SHORT).show();
            }
        }

        // For either phone-permission code, the token is requested whether or not the permission
        // was granted.
        if (requestCode == PermissionEnum.PERMISSIONS_ABOUT_PHONE.getRequestCode() || requestCode == PermissionEnum.PERMISSIONS_ABOUT_PHONE_AND_ACCESS_LOCATION.getRequestCode()) {
            _requestingOAuthToken = true;
            _loading_dialog.show();
            _application.getOAuthToken();
        }

        // For the full location request, a grant shows a success toast. A denial opens a
        // non-cancelable explanation dialog that carries the request code.
        if (requestCode == PermissionEnum.PERMISSIONS_ACCESS_LOCATION.getRequestCode()) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(_context,
                        _context.getResources().getString(R.string.permission_location_success_msg),
                        Toast.LENGTH_LONG).show();
            } else {
                String title = _context.getResources().getString(R.string.permission_explanation_title);
                String msg = _context.getResources().getString(R.string.permission_access_location_reason_msg);
                showPermissionExplanationMessage(title, msg, requestCode);
            }
        }
        // Forwarding the result to EasyPermissions is what reruns promptSpeechInput after a
        // microphone grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissionsValue, grantResults, this);
    }

    private void showPermissionExplanationMessage(String title, String message, int actionType) {
        // The dialog cannot be dismissed with back or an outside touch, and the title doubles as
        // the fragment tag.
        PermissionExplanationDialog permissionExplanationDialog = PermissionExplanationDialog.newInstance(title, message, actionType);
        permissionExplanationDialog.setCancelable(false);
        permissionExplanationDialog.show(getFragmentManager(), title);

    }

    private void registerReceiver() {
        try {
            // Listens for the three actions this screen reacts to. Registration failures are
            // ignored, which leaves the screen without token or data updates.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.GET_OAUTH_TOKEN.getAction());
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_POST.getAction());
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_POST_NEWS.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, intentFilter);
        } catch (Exception e) {}
    }

    /**
     * Drives the load sequence from the token and data broadcasts, reading and writing the
     * activity's request flags directly.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Reads the type from the base class after its onReceive has run on this intent. A
            // null type skips the switch but still reaches the completion check below.
            BroadCastType type = super.getBroadCastType();
            boolean result = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (type != null) {
                switch (type) {
                    case GET_OAUTH_TOKEN:
                        // On failure a toast is shown and the loading dialog is closed.
                        // _requestingOAuthToken is cleared, so the next onResume retries.
                        if (!result) {
                            _requestingOAuthToken = false;
                            _loading_dialog.dismiss();
                            Resources res = _context.getResources();
                            String getOAuthFail = res.getString(R.string.getOAuthFail);
                            Toast.makeText(_context, getOAuthFail, Toast.LENGTH_LONG).show();
                        } else {
                            _requestingOAuthToken = false;
                            _receivedOAuthToken = true;
                            // Widget launches are acted on only here, after the token arrives:
                            // voice opens speech input, and post opens the sale filter screen.
                            if(isWidgetVoice){
                                promptSpeechInput();
                            }else if(isWidgetPost){
                                // Relies on page 0 of the pager adapter being a SaleFragment.
                                SaleFragment mSaleFragment = (SaleFragment) _pagerAdapter.getItem(0);
                                mSaleFragment.gotoFilterActivity(CommanderSearchTypeEnum.POST, GAUtils.GAScreensTriggerEnum.BUY_SECTION_SALE_POST_SEARCH);
                            }

                            if (!_requestingHotPost && !_isHotPostDataReceived) {
                                getHotPostsData();
                            }
                            if (!_requestingPostNews && !_isPostNewsDataReceived) {
                                getPostNewsData();
                            }
                        }
                        break;

                    case UPDATE_POST:
                        // Data is applied before the flags change, so the receive methods still
                        // see the request as in flight.
                        receiveHotPostsData(intent);
                        _isHotPostDataReceived = true;
                        _requestingHotPost = false;

                        break;

                    case UPDATE_POST_NEWS:
                        receivePostNewsData(intent);
                        _isPostNewsDataReceived = true;
                        _requestingPostNews = false;
                        // Both post-news flags are cleared because the same broadcast answers both
                        // an initial request and a load-more request.
                        _requestingMorePostNews = false;
                        break;
                    default:
                        break;
                }
            }

            // Runs after every broadcast of any type, but acts only once both data sets have
            // arrived. It marks authentication done, then either opens the first-hand detail with
            // the pending id as an extra, leaving the loading dialog up until onPause closes it,
            // or dismisses the dialog.
            if (_isHotPostDataReceived && _isPostNewsDataReceived) {
                _application._alreadySetupAuthentication  = true;

                if (_application.mFirsthandIdByNotification != null && _application.mFirsthandIdByNotification.length() > 0) {
                    Intent i = new Intent(_context, FirstHandDetailActivity.class);
                    i.putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), (Serializable) _application.mFirsthandIdByNotification);
                    startActivity(i);
                } else {
                    _loading_dialog.dismiss();
                }
            }
        }
    }
}
