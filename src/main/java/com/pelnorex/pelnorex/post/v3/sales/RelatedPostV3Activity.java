/*
 * Shows posts related to either one agent or one location as a list with a Sale/Rent toggle, plus
 * an agent contact card when the list is agent-based. onCreate picks a presenter from the intent
 * extras and then builds the views; the list fragment's setup callback checks the Sale button, and
 * the radio-group listener turns each tab change into a cleared list, a presenter load and a new
 * title. The presenter answers through updateUIByUser and updateUIByPostV3, and scrolling to the
 * bottom asks it for more posts of the current type. Taps on posts open the matching details
 * screen.
 */
package com.pelnorex.pelnorex.post.v3.sales;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.post.PostActivity;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.ui.RcImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view side of RelatedPostV3PageContract and as the listener for the embedded
 * MixSearchFragment's scroll and item-click events.
 */
public class RelatedPostV3Activity extends RcActivity implements
        MixSearchFragment.OnScrollingToBottomListener,
        MixSearchRecycleViewAdapter.OnListItemClick,
        RelatedPostV3PageContract.view {

    private Context _context;
    private MainApplication _application;
    private ProgressDialog _dialog;
    private RadioGroup _rg_sales_post_type_group;
    private RadioButton _rb_sales_post_type_sell;
    private TextView _tv_agent_branch, _tv_agentName, _tv_agentPhone, _tv_agentTeam, _tv_license, _tv_agent_other_info;
    private CircleImageView _iv_agentPhoto;
    private ImageView _fbMenu;
    private ImageView _ic_call, _ic_email, _ic_whatsapp;
    private MixSearchFragment _post_news_list_fragment;
    private PermissionHelper _permissionHelper;

    private TextView _agent_post_title_tv;

    /**
     * Current tab, starting as SALES to match the initially checked button; onScrollingToBottom
     * reuses it so further loads stay on the same type.
     */
    private PostTypeEnum _postType = PostTypeEnum.SALES;

    private Boolean _canRequestMore = true;
    private LinearLayout _btn_call, _btn_email, _btn_whatsapp, _btn_livechat;
    private LinearLayout _ll_agent_info_bg;

    /**
     * Chosen once in onCreate from the intent extras; every load, title and agent-card decision
     * goes through it.
     */
    private RelatedPostV3PageContract.presenter presenter;
    /**
     * Beacon location text from the intent; once it is non-null, updateTitle stops overwriting the
     * beacon title set in onCreate.
     */
    private String location = null;

    public RelatedPostV3Activity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this activity's lifecycle timestamps with the Firebase Performance app-start
        // trace, as onStart and onResume also do.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity");
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.related_post_v3_main);
        _application = (MainApplication) getApplication();

        _context = this;
        _permissionHelper = PermissionHelper.getPermissionHelper(_context);
        UserObject agent = (UserObject) getIntent().getSerializableExtra(IntentExtraEnum.AGENT.toString());
        String location_id = getIntent().getStringExtra(IntentExtraEnum.LOCATION_ID.toString());
        List<String> postRecommendation = getIntent().getStringArrayListExtra(IntentExtraEnum.BEACON_POST_RECOMMENDATION.toString());

        // Priority order: an agent extra wins; otherwise a non-empty location id is used, together
        // with the beacon recommendation list when that list has entries; with none of these the
        // activity finishes.
        if (agent != null) {
            this.presenter = new RelatedPostV3PagePresenter(this, this, agent);
        } else if ((location_id != null) && (!(location_id.isEmpty()))) {
            if ((postRecommendation != null) && (!postRecommendation.isEmpty()) ) {
                this.presenter = new RelatedPostV3PagePresenter(this, this, location_id, postRecommendation);
            } else {
                this.presenter = new RelatedPostV3PagePresenter(this, this, location_id);
            }
        } else {
            finish();
        }

        // Must run before the beacon check below, which writes to the title view that initTitle
        // looks up.
        initTitle();

        /*Update if Post is from Beacon*/
        location = getIntent().getStringExtra(IntentExtraEnum.LOCATION.toString());
        if ((location != null) && (!location.isEmpty()) ) {
            _agent_post_title_tv.setText(_context.getText(R.string.related_post_v3_title_from_beacon_notification));
        }

        // Views are bound before listeners are attached, because setViewListener uses the radio
        // group found in initView.
        initView();
        setViewListener();
        initializeProgressBar();
    }

    private void initTitle() {
        _agent_post_title_tv = (TextView) findViewById(R.id.agent_post_title_tv);
    }

    /**
     * Builds the tab title. For example, with an agent list, English locale and isSale true, the
     * title is the agent label, a space, then the sale suffix; in other languages the agent's name
     * is prepended instead, with no separator. Location-based lists always get the generic
     * related-post title.
     */
    private void updateTitle(boolean isSale) {
        String title;

        if (this.presenter.isAgentRelatedPost()) {
            String appendString = null;
            // Locale.ENGLISH.toString() is "en", so this compares the default language code with
            // "en".
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                appendString = getResources().getString(R.string.agent) + " ";
            } else {
                appendString =  this.presenter.getAgentName();
            }

            if (isSale) {
                title = appendString + getResources().getString(R.string.agent_post_sale);
            } else {
                title = appendString + getResources().getString(R.string.agent_post_rent);
            }
        } else {
            title = getResources().getString(R.string.related_post_list);
        }

        // Beacon-launched screens keep the title set in onCreate.
        if (location == null) {
            _agent_post_title_tv.setText(title);
        }
    }

    /**
     * Keeps the fragment's post type in step with the type requested from the presenter.
     */
    private void getPostListByPostType(PostTypeEnum postType, boolean getMore) {
        this._post_news_list_fragment.setPostType(postType);
        this.presenter.getPostListByRelatedEntity(postType, getMore);
    }

    private void initView() {
        // Get the item views
        // Agent Info View
        this._ll_agent_info_bg = (LinearLayout) this.findViewById(R.id.ll_agent_info_bg);
        this._btn_call = (LinearLayout) this.findViewById(R.id.name_card_agent_phone_btn);
        this._btn_email = (LinearLayout) this.findViewById(R.id.name_card_agent_email_btn);
        this._btn_whatsapp = (LinearLayout) this.findViewById(R.id.name_card_agent_whatsapp_btn);
        this._btn_livechat = (LinearLayout) this.findViewById(R.id.live_chat_menu_btn);
        this._iv_agentPhoto = (CircleImageView) this.findViewById(R.id.name_card_agent_photo);
        this._ic_call = (ImageView) this.findViewById(R.id.name_card_agent_phone_iv);
        this._ic_email = (ImageView) this.findViewById(R.id.name_card_agent_email_iv);
        this._ic_whatsapp = (ImageView) this.findViewById(R.id.name_card_agent_whatsapp_iv);
        this._fbMenu = (ImageView) this.findViewById(R.id.live_chat_menu);
        this._tv_agent_branch = (TextView) this.findViewById(R.id.name_card_agent_branch);
        this._tv_agentName = (TextView) this.findViewById(R.id.name_card_agent_name);
        this._tv_license = (TextView) this.findViewById(R.id.name_card_agent_license);
        this._tv_agentPhone = (TextView) this.findViewById(R.id.name_card_agent_phone_no_of_post);
        this._tv_agent_other_info = (TextView) this.findViewById(R.id.agent_other_info_title_tv);

        this._post_news_list_fragment = new MixSearchFragment();
        // The adapter can only be set once the fragment has finished its setup. Checking the Sale
        // button there fires the radio-group listener, which issues the first SALES load, so
        // nothing is fetched before the list exists.
        this._post_news_list_fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
            @Override
            public void onSetupFinish() {
                _post_news_list_fragment.setAdapter(_context, new ArrayList<Object>(), true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
                _post_news_list_fragment.setIsShowPublicDescription(true);
                _rb_sales_post_type_sell.setChecked(true);
            }
        });

        // replace() puts the fragment into the list container; commit() is scheduled rather than
        // run at once, so onSetupFinish comes later, after _rb_sales_post_type_sell below has been
        // assigned.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sales_post_list_rv, this._post_news_list_fragment);
        transaction.commit();

        this._rg_sales_post_type_group = (RadioGroup) this.findViewById(R.id.sales_post_type);
        this._rb_sales_post_type_sell = (RadioButton) this.findViewById(R.id.sales_postfilter_sell);
    }

    private void setViewListener() {
        this._rg_sales_post_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Empties the list first so that rows of the previous type do not stay visible
                // while the new load is pending.
                _post_news_list_fragment.setUpdate(new ArrayList<>(), true, true);

                // Any other checked id only clears the list, with no load and no change to
                // _postType.
                switch (i) {
                    case R.id.sales_postfilter_rented:
                        getPostListByPostType(PostTypeEnum.RENT, false);
                        _postType = PostTypeEnum.RENT;
                        updateTitle(false);
                        break;
                    case R.id.sales_postfilter_sell:
                        getPostListByPostType(PostTypeEnum.SALES, false);
                        _postType = PostTypeEnum.SALES;
                        updateTitle(true);
                        break;
                }
            }
        });
    }

    /**
     * Prepares an indeterminate loading dialog that cannot be cancelled by the user; this method
     * only builds it and does not show it.
     */
    public void initializeProgressBar(){

        _dialog = new ProgressDialog(this);
        _dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _dialog.setIndeterminate(true);
        _dialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity");
        super.onResume();

        // Rebuilds the agent card on every resume, so its text and click listeners reflect the
        // presenter's current agent.
        this.updateUIByUser(this.presenter.getAgent());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onPostV3Click(final PostV3Object object, PostTypeEnum postType) {
        Intent intent = new Intent(_context, PostV3DetailsPageActivity.class);
        intent.putExtra(IntentExtraEnum.POST_ID.name(), object.postId);
        intent.putExtra(IntentExtraEnum.ALLOW_LAUNCH_SALES_POSTS.name(), false);
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());
    }

    @Override
    public void onPostClick(final PostObject object, PostTypeEnum postType) {
        Intent intent = new Intent(_context, PostActivity.class);
        intent.putExtra(IntentExtraEnum.POST.name(), object);
        intent.putExtra(IntentExtraEnum.POST_TYPE.name(), postType);
        intent.putExtra(IntentExtraEnum.ENABLE_AGENT_POST_CLICK.name(), false);
        intent.putExtra(IntentExtraEnum.ENABLE_NEAR_CLICK.name(), false);
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());
    }

    @Override
    public void onAddressClick(String addressID) {
        // The lookup for the address id is handed to the application object; this screen does
        // nothing else with the tap.
        _application.getAddressListByID(addressID);
    }

    /**
     * The listener interfaces require the callbacks from here on; the empty ones give no reaction
     * on this screen.
     */
    @Override
    public void on360PostClick(PostObject object) {

    }

    @Override
    public void onBannerClick(BannerObject bannerObject) {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject object) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject object) {

    }

    @Override
    public void onBranchClick(BranchObject object) {

    }

    @Override
    public void onBranchPhoneClick(BranchObject object) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onPostNewsClick(ArticleObject object) {

    }

    @Override
    public void onTransactionClick(TransactionObject object) {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onListHeaderClick() {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject object) {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject object) {

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord object, View lastItem) {

    }

    @Override
    public void onImageClick(ImageView imageView, String imageUrl) {

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject object, boolean isSubscribing) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject object) {

    }

    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onScrollToRefresh() {

    }

    @Override
    public void onScrollingToBottom() {
        // Loads more of the active tab, passing true where a tab switch passes false.
        this.presenter.getPostListByRelatedEntity(_postType,true);
    }

    @Override
    public void onCommentLiveChatClick(Comment object) {

    }

    @Override
    public void onChatroomClick(ChatRoomObject object) {

    }

    @Override
    public void updateUIByUser(final UserObject user) {
        // Set AgentInfoView related functions
        if (this.presenter.isAgentRelatedPost()) {

            // For agent-based lists a null user leaves the card untouched; non-agent lists reach
            // the else branch and hide the card whatever the user is.
            if (user == null){
                return;
            }

            this._ll_agent_info_bg.setVisibility(View.VISIBLE);
            this._iv_agentPhoto.setVisibility(View.VISIBLE);
            this._iv_agentPhoto.setBackgroundColor(Color.TRANSPARENT);
            this._btn_livechat.setVisibility(View.VISIBLE);
            this._tv_agent_other_info.setVisibility(View.GONE);
            if (user.imageUrl != null && user.imageUrl.length() > 0) {
                RcImageView.loadImageFromUrl(_context, this._iv_agentPhoto, user.imageUrl, 1024);
            }

            final String phone;

            phone = user.mobile;

            // Blank or missing fields show "-" instead of an empty line; the license uses the same
            // rule.
            this._tv_agent_branch.setText((user.businessRegion == null || user.businessRegion.equals("")) ? "-" : user.businessRegion);
            this._tv_agentPhone.setText(phone);

            // Name shown: with display name "A" and Chinese name "B" it reads "A, B"; if either is
            // blank, only the other is shown, and if the display name is blank the Chinese name is
            // shown even when it is null.
            this._tv_agentName.setText((user.displayName == null || user.displayName.equals("")) ? user.chineseName : (user.chineseName == null || user.chineseName.equals("")) ? user.displayName : user.displayName+", "+user.chineseName);

            this._tv_license.setText((user.licenseNo == null || user.licenseNo.equals("")) ? "-" : user.licenseNo);


            // Looks the live-chat icon up again; the chat click listener is attached only when
            // that view exists in this layout.
            this._fbMenu = (ImageView) findViewById(R.id.live_chat_menu);
            if (this._fbMenu != null) {
                this._fbMenu.setVisibility(View.VISIBLE);
                this._btn_livechat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.launchToAgentLiveChat();
                    }
                });
            }

            this._btn_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the call permission granted, the number is dialled directly; otherwise
                    // only the permission request is made and no call is placed on this tap.
                    if(_permissionHelper.isAllowPermission(PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission())) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + user.mobile));
                        startActivity(intent);
                    }else {
                        ActivityCompat.requestPermissions((Activity) _context, PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getIncludePermission(), PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode());
                    }
                }
            });

            this._btn_whatsapp.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          // Spaces are removed before the length check, so
                                                          // "1234 5678" becomes "12345678", has 8 digits and
                                                          // gets the prefix; numbers of any other length are
                                                          // sent unchanged.
                                                          String mobile = user.mobile.replace(" ", "");
                                                          String phoneNo;
                                                          // 8-digit local numbers get the 852 country code
                                                          if (mobile.length() == 8) {
                                                              phoneNo = "852" + mobile;
                                                          } else {
                                                              phoneNo = mobile;
                                                          }
                                                          String url = "https://api.whatsapp.com/send?phone=" + phoneNo;
                                                          Intent i = new Intent(Intent.ACTION_VIEW);
                                                          i.setData(Uri.parse(url));
                                                          _context.startActivity(i);
                                                      }
                                                  }
            );
        } else {
            this._ll_agent_info_bg.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUIByPostV3(ArrayList<?> postList, boolean isRefresh, boolean isEndPage) {
        // A null or empty result becomes a one-item list holding a bare Object, so the fragment
        // receives one placeholder row instead of nothing; the fragment's third flag is the
        // inverse of isEndPage.
        if ((postList == null) || ((postList != null) && (postList.isEmpty()))) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(new Object ());
            _post_news_list_fragment.setUpdate(list, isRefresh, !isEndPage);
        } else {
            _post_news_list_fragment.setUpdate(new ArrayList<>(postList), isRefresh, !isEndPage);
        }
    }
}
