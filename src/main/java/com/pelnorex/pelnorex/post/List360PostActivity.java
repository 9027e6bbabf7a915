/*
 * Shows a scrollable list of 360-degree property posts inside a MixSearchFragment, loads them
 * through MainApplication, and lets the user filter the list by location through a
 * LocationSearchDialog. onCreate builds the views and the fragment. onResume sends the first load
 * with no filter and binds the adapter. A location pick rebinds the adapter and reloads with the
 * chosen LocationObject, which is kept in _currentSearchPara so that paging uses the same filter.
 * Scrolling to the bottom asks for more posts under that filter, guarded by _hasRequestForMore and
 * _canRequestMore, and tapping a post opens PostActivity or View360PostActivity.
 */
package com.pelnorex.pelnorex.post;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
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
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.Post360AddressMenuTabEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchDialog;
import com.pelnorex.pelnorex.mix_search.location_search_dialog.LocationSearchListDialogFragment;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves both as the row click handler and as the scroll listener for the list fragment. Only the
 * post, 360-post and list-header callbacks and onScrollingToBottom do anything here; the other
 * callbacks are empty.
 */
public class List360PostActivity extends RcActivity implements MixSearchRecycleViewAdapter.OnListItemClick, MixSearchFragment.OnScrollingToBottomListener  {

    private Context _context;

    private ProgressDialog _loading_dialog;
    private MainApplication _application;
    private MixSearchFragment _listFragment;
    private Toolbar _titleBar;
    private ImageView _fbMenu;
    private MyBroadcastReceiver _receiver;
    private LocationSearchDialog _locationSearch_dialog;
    private LinearLayout _locationSearch_btn;

    /**
     * Rows handed to the fragment. Each load replaces the list object instead of appending to it,
     * and receiveNoData puts a single Boolean false into it.
     */
    private ArrayList<Object> _postList;
    /**
     * True from the moment getMore360Post sends a paging request until its callback or a broadcast
     * clears it, so onScrollingToBottom does not send a second request in the meantime.
     */
    private boolean _hasRequestForMore = false;
    /**
     * Set from PagingInfo.canRequestMore on each response and forced to true on every location
     * pick; while false, onScrollingToBottom sends nothing.
     */
    private boolean _canRequestMore = false;
    /**
     * Lets onResume bind the adapter only on the first resume; later location picks rebind it
     * through addFragment themselves.
     */
    private boolean _isFirstInitialize = true;
    /**
     * Stays false until an initial load succeeds, so each onResume repeats the unfiltered load
     * until one works; a failed load sets it back to false.
     */
    private boolean _isReceivedPosts = false;

    /**
     * Filled only from an UPDATE_360_POST broadcast in receive360PostListData, where it decides
     * whether paging stops.
     */
    private int  _resultcount;
    private int  _page;

    private Thread mColorChangeTimer;
    static final int COLOR_CHANGE_INTERVAL = 1000;
    boolean whichColor = true;

    private ImageView _locationSearch_btn_img;
    private TextView _selected_location_tv;
    /**
     * Location filter in force, reused by getMore360Post; null means the list with no location
     * filter.
     */
    private LocationObject _currentSearchPara;

    /**
     * Passes false to the RcActivity constructor; the meaning of the flag is defined in
     * RcActivity.
     */
    public List360PostActivity(){
        super(false);
    }
    @Override
    public void onBranchClick(BranchObject branchObject) {

    }

    @Override
    public void onImageClick(ImageView view, String ArticleId) {

    }

    @Override
    public void onBranchPhoneClick(BranchObject branchObject) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agentObject) {

    }

    @Override
    public void onPostV3Click(PostV3Object agentObject, PostTypeEnum postTypeEnum) {

    }

    @Override
    public void onBannerClick(BannerObject bannerObject) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHandObject) {

    }

    @Override
    public void onPostNewsClick(ArticleObject articleObject)
    {

    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObject) {

    }

    /**
     * Sends only the first 360 image path. A null or empty view360Images array throws, and the
     * catch only logs it, so no page opens in that case.
     */
    @Override
    public void on360PostClick(PostObject postObject) {
        try {
            Intent intent = new Intent(List360PostActivity.this, View360PostActivity.class);
            intent.putExtra(IntentExtraEnum.POST360LINK.name(), (Serializable) postObject.view360Images[0].path);
            startActivity(intent);
        } catch (Exception e){
            Log.d("runtime","post 360 page launch fail" + e.getMessage());
        }
    }

    /**
     * Opens PostActivity for a result, with nearby clicks turned off. The 360 URL extra is added
     * only when the first image has a path, so PostActivity receives the post with or without it.
     */
    @Override
    public void onPostClick(PostObject postObject, PostTypeEnum postTypeEnum) {
        Intent intent  = new Intent(List360PostActivity.this, PostActivity.class);
        intent.putExtra(IntentExtraEnum.POST.name(), postObject);
        intent.putExtra(IntentExtraEnum.POST_TYPE.name(), postTypeEnum);
        intent.putExtra(IntentExtraEnum.ENABLE_NEAR_CLICK.name(), false);

        if(postObject.view360Images != null && postObject.view360Images.length > 0 && postObject.view360Images[0].path != null ) {
            intent.putExtra(IntentExtraEnum.VIEW360URL.name(), (Serializable) postObject.view360Images[0].path);
        }

        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());
    }

    /**
     * While the location dialog is open, a back press only closes the dialog; otherwise the exit
     * slide animation is set before the activity finishes.
     */
    @Override
    public void onBackPressed() {

        if(_locationSearch_dialog.isShowing()){
            _locationSearch_dialog.dismiss();
        } else {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            super.onBackPressed();
        }
    }

    @Override
    public void onAddressClick(String location) {

    }

    @Override
    public void onChatroomClick(ChatRoomObject chatRoomObject) {

    }

    @Override
    public void onTransactionClick(TransactionObject transactionObjectObject) {

    }

    @Override
    public void onCommentLiveChatClick(Comment chatRoomObject) {

    }

    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onScrollToRefresh() {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject messageObject){

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject topicObject, boolean isSubscribed){

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord agreement, View clicked){

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject topicObject){

    }

    @Override
    public void onSignInAnonymously()
    {

    }

    @Override
    public void onTokenRefreshed(){

    }

    /**
     * Asks for the next page only when no paging request is pending and the last response said
     * more posts exist, so repeated scroll events while a page loads send a single request.
     */
    @Override
    public void onScrollingToBottom() {

        if (!_hasRequestForMore && _canRequestMore) {
            getMore360Post(_currentSearchPara);
        }
    }

    /**
     * Opens a SALE enquiry with a GENERIC chatroom and the 360 flag, the same extras the banner
     * header sends.
     */
    @Override
    public void onListHeaderClick() {

        Intent intent = new Intent(List360PostActivity.this, EnquiryActivity.class);

        intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.SALE);
        intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.GENERIC);
        intent.putExtra(IntentExtraEnum.IS360.toString(), true);
        startActivity(intent);

    }

    /**
     * Order matters here. The content view must be set before initialViews looks up views, and
     * _context must be assigned first because initialViews and initializeProgressBar read it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        AppStartTrace.setLauncherActivityOnCreateTime(this.getClass().getName());

        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);

        setContentView(R.layout.list_360_post_page);

        _context = this;
        _application = (MainApplication)getApplication();

        _postList = new ArrayList<Object>();

        initialViews();
        {
            Intent passInIntent = this.getIntent();
            // The boolean extra is autoboxed into a Serializable and cast back. A missing extra
            // reads as false, so no ad-banner event is pushed.
            Serializable launcherIntent = passInIntent.getBooleanExtra(IntentExtraEnum.LAUNCH_360POST_LIST_BY_AD_BANNER.toString(), false);
            if ((Boolean)launcherIntent) {
                GAUtils.pushByTrigger(this, GAUtils.GAEventsTriggerEnum.CRAZY_AD);
            }
        }

        updateGaScreenView();

        setupFirebaseHandleDeepLink();

    }

    /**
     * Resolves any Firebase Dynamic Link carried by the launch intent. The link is only logged, so
     * the list shown does not depend on it. Both listeners are tied to this activity, and the
     * Tasks API drops them when the activity stops.
     */
    private void setupFirebaseHandleDeepLink(){

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            Log.d("runetime", "setupFirebaseHandleDeepLink : " + deepLink);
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

    /**
     * Pushes a GA screen or event only when the GA_SCREEN_TRIGGER extra is one of the two GAUtils
     * trigger enums; a missing extra or any other serializable is ignored.
     */
    private void updateGaScreenView(){

        Intent passInIntent = this.getIntent();
        Serializable triggerIntent = passInIntent.getSerializableExtra(IntentExtraEnum.GA_SCREEN_TRIGGER.toString());

        if (triggerIntent != null) {
            if((triggerIntent instanceof GAUtils.GAScreensTriggerEnum) || (triggerIntent instanceof GAUtils.GAEventsTriggerEnum)) {
                GAUtils.pushByTrigger(this, triggerIntent);
            }
        }
    }

    /**
     * The fragment has to exist before the dialog listener can call addFragment, and
     * setUpLocationSearchDialog has to run before the button listener can show the dialog.
     */
    private void initialViews(){
        _fbMenu = (ImageView) findViewById(R.id.live_chat_menu);
        _fbMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(List360PostActivity.this, EnquiryActivity.class);

                intent.putExtra(IntentExtraEnum.IS360.toString(), true);
                // This icon opens the enquiry as BUY, while the banner header and the list header
                // open it as SALE.
                intent.putExtra(IntentExtraEnum.ENQUIRY.toString(),EnquiryTypeEnum.BUY);
                intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.GENERIC);
                startActivity(intent);
            }
        });

        setContentFragment();
        initializeProgressBar();
        initPageTitle();
        setUpLocationSearchDialog();
        _locationSearch_btn = (LinearLayout) findViewById(R.id.locationSearch_btn);
        _locationSearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set again on each tap, so the dialog always opens in the 360
                // location list mode.
                _locationSearch_dialog.setMode(LocationSearchDialog.Mode.POST_360_LOCATION_LIST);
                _locationSearch_dialog.show();
            }
        });
        _selected_location_tv = (TextView) findViewById(R.id.selected_location_tv);
        _locationSearch_btn_img = (ImageView) findViewById(R.id.locationSearch_btn_img);
        _locationSearch_btn_img.setColorFilter(ContextCompat.getColor(_context, R.color.color_360_post_label));

    }

    private void setUpLocationSearchDialog(){
        _locationSearch_dialog = (LocationSearchDialog) findViewById(R.id.location_search_360post__dialog);
        // Building lists in the dialog are not expanded, so picks come back through
        // onAddressSelected or onLocationSelected.
        _locationSearch_dialog.setEnableExpandBuildingList(false);

        _locationSearch_dialog.setOnAddressSelectedListener(new LocationSearchListDialogFragment.OnAddressSelectedListener() {

            @Override
            public void onAddressSelected(AddressHolder addressHolder)
            {
                // Paging is turned back on and the adapter is rebound with the old rows before the
                // new load returns; the load callback replaces the rows later.
                _canRequestMore = true;
                addFragment();
                // Sets _currentSearchPara from the holder before the label lines below read it.
                getPost360ListbyAddressolder(addressHolder);
                // When the display text contains the show-all marker, the marker is stripped, the
                // rest is looked up as a Post360AddressMenuTabEnum, and that tab's post360Para is
                // shown; otherwise the display text is shown as it is.
                if(_currentSearchPara.displayText.contains(_context.getResources().getString(R.string.address_list_adapter_show_all))){
                    Post360AddressMenuTabEnum addressMenu = Post360AddressMenuTabEnum.getEnumByName(_currentSearchPara.displayText.replace(_context.getResources().getString(R.string.address_list_adapter_show_all), ""));
                    _selected_location_tv.setText(addressMenu.post360Para);
                } else {
                    _selected_location_tv.setText(_currentSearchPara.displayText );
                }
                 _locationSearch_dialog.dismiss();
            }
            @Override
            public void onSuggectLocationClick(LocationObject obj)
            {

            }

            @Override
            public void onLocationClickForGetFacetMenuList(LocationObject obj)
            {

            }

            @Override
            public void onMtrStationClick(MtrStationObject mtrStationObject)
            {

            }
            @Override
            public void onSchoolNetNoClick(SchoolNetNoObject schoolNetNoObject)
            {

            }

            @Override
            public void onFirstHandSessionClick(FirstHandSectionEnum fhse)
            {

            }

            // Accepts either a LocationObject with display text, which becomes the new filter, or
            // the ALL menu tab, which clears the filter. Any other tab or object changes nothing,
            // but the dialog still closes below.
            @Override
            public void onLocationSelected(Object object)
            {

                try {
                    if (object != null &&  object instanceof LocationObject && ((LocationObject) object).displayText != null) {
                        _canRequestMore = true;
                        addFragment();
                        // Stored before loading so that later paging from onScrollingToBottom uses
                        // the same filter.
                        _currentSearchPara = ((LocationObject) object);
                        getPost360List((LocationObject) object);
                        if(_currentSearchPara.displayText.contains(_context.getResources().getString(R.string.address_list_adapter_show_all))){
                            Post360AddressMenuTabEnum addressMenu = Post360AddressMenuTabEnum.getEnumByName(_currentSearchPara.displayText.replace(_context.getResources().getString(R.string.address_list_adapter_show_all), ""));
                            _selected_location_tv.setText(addressMenu.post360Para);
                        } else {
                            _selected_location_tv.setText(_currentSearchPara.displayText );
                        }

                    } else if(object  instanceof Post360AddressMenuTabEnum){

                         if(object == Post360AddressMenuTabEnum.ALL){
                             _canRequestMore = true;
                             addFragment();
                             // A null filter makes both getPost360List and getMore360Post request
                             // without a location.
                             _currentSearchPara = null;
                             getPost360List(_currentSearchPara);
                             _selected_location_tv.setText(Post360AddressMenuTabEnum.ALL.displayName.replace(_context.getResources().getString(R.string.address_list_adapter_show_all), ""));
                         }
                    }
                }catch (Exception e){
                    Log.d("runtime", "360 list activity setUpLocationSearchDialog : " + e.getMessage())   ;
                }

                _locationSearch_dialog.dismiss();
            }

            @Override
            public void onGetFacetMoreMenuList(LocationObject obj)
            {

            }

        });
    }

    /**
     * Title text and colour are set inside a try, so a missing title view leaves the default
     * toolbar. The toolbar becomes the action bar either way, with the built-in title hidden so
     * only the custom TextView shows.
     */
    private void initPageTitle(){
        _titleBar = (Toolbar)findViewById(R.id.toolbar);
        try{
            TextView textView = ((TextView)_titleBar.findViewById(R.id.page_title_tv));
            textView.setText(getResources().getString(R.string.post_360));
            _titleBar.setBackgroundColor(getResources().getColor(R.color.color_360_post_label));
        }catch (Exception e){
        }

        setSupportActionBar(_titleBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * replace on content_frame removes any fragment already in that container. commit is
     * asynchronous, so the fragment may not be attached yet when the rest of the views are wired.
     */
    private void setContentFragment() {

        _listFragment = new MixSearchFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, _listFragment);
        fragmentTransaction.commit();
    }

    /**
     * The dialog is built not cancelable, so the user cannot dismiss it by tapping outside it or
     * pressing back.
     */
    private void initializeProgressBar() {
        _loading_dialog = new ProgressDialog(this);
        _loading_dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _loading_dialog.setIndeterminate(true);
        _loading_dialog.setCancelable(false);
    }


    /**
     * Until a load succeeds, each resume sets the label back to the whole-territory text and
     * repeats the unfiltered load. The adapter is bound only on the first resume.
     */
    @Override
    protected void onResume() {

        AppStartTrace.setLauncherActivityOnResumeTime(this.getClass().getName());


        super.onResume();

        if (!_isReceivedPosts) {
            _selected_location_tv.setText(_context.getResources().getString(R.string.address_list_adapter_hong_kong));
            getPost360List(null);
        }

        if (_isFirstInitialize) {
            addFragment();
            _isFirstInitialize = false;
        }

        if(mColorChangeTimer != null &&  mColorChangeTimer.isInterrupted())
            mColorChangeTimer.start();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(this.getClass().getName());
        super.onStart();
    }

    /**
     * Inflates the banner with no parent, so its LayoutParams are set by hand before it is handed
     * to the fragment. addFragment calls this, so a new header is passed each time the adapter is
     * rebound.
     */
    private void setHeaderView(){

        View headerView = getLayoutInflater().inflate(R.layout.img_banner, null);

        try {

            ImageView banner = (ImageView) headerView.findViewById(R.id.image_banner);
            // Picasso loads the image in the background; the try only covers errors raised while
            // setting the load up.
            Picasso.get()
                    .load("http://www.agency.example/images/banner/appbanner.jpg")
                    .into(banner);
        }catch (Exception  e){
        }

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(List360PostActivity.this, EnquiryActivity.class);

                intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.SALE);
                intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.GENERIC);
                intent.putExtra(IntentExtraEnum.IS360.toString(), true);
                startActivity(intent);

            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(lp);
        _listFragment.addImageHeader(headerView);
    }


    /**
     * Interrupts the colour timer when it exists; onResume starts it again only if it reports
     * itself interrupted.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if(mColorChangeTimer != null)
            mColorChangeTimer.interrupt();
    }


    /**
     * Chooses request arguments the same way as getPost360List. With no filter or the
     * whole-territory text, both are null. Otherwise the show-all marker is stripped and the text
     * goes in the second argument when parentId is set and in the first when it is not. On
     * success, _postList is replaced by the returned array; a null or empty array keeps the
     * current rows.
     */
    private void getMore360Post(LocationObject locationObject) {

        CallbackContract.RequestDataCallBack callBack = new CallbackContract.RequestDataCallBack() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, Object[] objects){
                _canRequestMore = pagingInfo.canRequestMore;
                if(objects != null && objects.length > 0) {
                    _postList = new ArrayList<Object>(Arrays.asList(objects));
                }
                updateFragment();
                _listFragment.setBgColor(getResources().getColor(R.color.color_Gray_1));
                _hasRequestForMore = false;
            }
            @Override
            public void onDataReceiveFail() {
                _hasRequestForMore = false;
            }
        };

        if(locationObject != null && ! locationObject.displayText.equals(_context.getResources().getString(R.string.address_list_adapter_hong_kong))){
            String displayText = locationObject.displayText.replace(_context.getResources().getString(R.string.address_list_adapter_show_all), "");
            if(locationObject.parentId != null) {
                _application.getMore360Post(null, displayText, callBack);
            } else {
                _application.getMore360Post(displayText, null, callBack);
            }
        } else {
            _application.getMore360Post(null, null, callBack);

        }

        // Marks a paging request as pending; both callback paths clear it again.
        _hasRequestForMore = true;
    }

    /**
     * Turns an address pick into a LocationObject. Trimmed ids 6, 7 and 8 get parentId "2", which
     * makes the load send the name as the second argument; any other id, or a null id, sends it as
     * the first. For example, id " 7 " trims to "7" and goes second. A null holder changes
     * nothing.
     */
    private void getPost360ListbyAddressolder(AddressHolder holder){
        if(holder != null){
           LocationObject locationObject = new LocationObject();
           locationObject.displayText= holder.addressName;
           if(holder.addressId != null && (holder.addressId.trim().equals("6") || holder.addressId.trim().equals("7") || holder.addressId.trim().equals("8"))) {
               locationObject.parentId = "2";
           }else {
               locationObject.parentId = null;
           }

            _currentSearchPara = locationObject;
            getPost360List(locationObject);
        }
    }

    /**
     * A null location, or the whole-territory display text, requests posts with no location.
     */
    private void getPost360List(LocationObject locationObject){

        CallbackContract.RequestDataCallBack callBack = new CallbackContract.RequestDataCallBack() {

            @Override
            public void onDataReceived(PagingInfo pagingInfo, Object[] objects){
                // The list is first cleared with an empty call, which also turns off the loading
                // footer and redraws using the old paging flag. It is filled again only when
                // objects arrived, so an empty response leaves an empty list.
                ArrayList<Object> object360Posts = new ArrayList<Object>();


                receive360PostData(object360Posts);
                _canRequestMore = pagingInfo.canRequestMore;
                if(objects != null && objects.length > 0) {
                    object360Posts = new ArrayList<Object>(Arrays.asList(objects));
                    receive360PostData(object360Posts);
                }
                    // Any successful response, even an empty one, stops onResume from reloading.
                    _isReceivedPosts = true;
            }

            @Override
            public void onDataReceiveFail() {
                Log.d("runtime", "receive fail");
                // Shows the no-data row and disables paging. _isReceivedPosts stays false so the
                // next onResume retries.
                receiveNoData();
                _isReceivedPosts = false;
            }

        };
        if(locationObject != null && ! locationObject.displayText.equals(_context.getResources().getString(R.string.address_list_adapter_hong_kong))){
            String displayText = locationObject.displayText.replace(_context.getResources().getString(R.string.address_list_adapter_show_all), "");

            Log.d("runtime", "getPost360List : " + displayText);

            if(locationObject.parentId != null) {
                _application.get360Post(null, displayText,   callBack);
            } else {
                _application.get360Post(displayText,null,  callBack);
            }
        } else {
            _application.get360Post(null, null, callBack);
        }
    }

    /**
     * Rebinds the adapter with the current rows and paging flag, drawing them as 360 image views
     * of sales posts, then adds the banner header.
     */
    private void addFragment() {
        _listFragment.setAdapter(this, _postList, _canRequestMore, ViewTypeEnum.POST360IMAGEVIEW, PostTypeEnum.SALES);
        setHeaderView();

    }

    /**
     * The third argument is true when no paging request is pending.
     */
    private void updateFragment() {
        _listFragment.setUpdate(_postList, _canRequestMore,  !_hasRequestForMore);
    }

    /**
     * Reads the whole list and both counts from an UPDATE_360_POST broadcast. Unboxing a missing
     * count extra throws, and the receiver catches and logs that. Paging stops when RESULT_COUNT
     * is under 15 or equals PAGE_RESULT_COUNT. For example, 12 results stop it, 30 results with a
     * page count of 30 stop it, and 30 with 15 leave it as it was.
     */
    private void receive360PostListData(Intent intent) {

        _postList = (ArrayList<Object>) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
        _resultcount = (int) intent.getSerializableExtra(IntentExtraEnum.RESULT_COUNT.toString());
        _page = (int) intent.getSerializableExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString());

        if (_resultcount < 15 || _page == _resultcount) {
            _listFragment.setOnLoadingDisable();
            _canRequestMore = false;
        }

        updateFragment();
        _listFragment.setBgColor(getResources().getColor(R.color.color_Gray_1));
    }

    /**
     * Passes a list holding a single Boolean false as the rows; the fragment decides how to draw
     * it.
     */
    private void receiveNoData() {
        _canRequestMore = false;
        _postList = new ArrayList<Object>();
        _postList.add(false);

        _listFragment.setUpdate(_postList, _canRequestMore, !_hasRequestForMore);

    }

    /**
     * A null or empty argument leaves an empty list. A non-empty one is used directly rather than
     * copied, so the caller's list becomes _postList.
     */
    private void receive360PostData(ArrayList<Object> object360Posts){
        _postList = new   ArrayList<Object>();
        if(object360Posts != null && object360Posts.size() > 0)
            _postList = object360Posts;
        _listFragment.setOnLoadingDisable();
        updateFragment();
        _listFragment.setBgColor(getResources().getColor(R.color.color_Gray_1));
    }

    /**
     * Handles list refresh and paging broadcasts. The type is read from RcBroadcastReceiver after
     * super.onReceive has run.
     */
    private class MyBroadcastReceiver extends RcBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            BroadCastType broadCastType = super.getBroadCastType();
            // A missing RESULT_IS_OK extra counts as failure, so the list is not replaced.
            boolean isResultOk = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

            if (broadCastType != null) {
                switch (broadCastType) {

                    case UPDATE_360_POST:
                        if (isResultOk){
                            try {
                                receive360PostListData(intent);
                            } catch (Exception e) {
                                Log.d("runtime", e.getMessage());
                            }
                        }
                        break;

                    case UPDATE_HAS_MORE_COME:
                    {
                        try {
                            // A missing ISMORE extra defaults to true, which leaves the loading
                            // footer on.
                            boolean hasMoreComeLeft = intent.getBooleanExtra(IntentExtraEnum.ISMORE.toString(), true);
                            if (!hasMoreComeLeft){
                                _listFragment.setOnLoadingDisable();
                            }
                        }catch (Exception e){

                        }

                    }
                    break;
                }
                // Any broadcast with a known type clears the pending flag, whichever case ran, so
                // the next scroll to the bottom can request again.
                _hasRequestForMore = false;
            }

        }
    }

}
