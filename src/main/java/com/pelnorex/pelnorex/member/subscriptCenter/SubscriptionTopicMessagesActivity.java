/*
 * Shows the messages of one subscription topic in a list fragment, using the topic description,
 * type and id passed in the launching intent. onCreate reads these extras, sets up the toolbar,
 * the views and the fragment; each onResume calls startTopicMessageMonitoring, which resets the
 * fragment's adapter and asks the application's subscription helper for messages, and onPause
 * clears the helper's reference. Message results pass through updatedList, which for location
 * topics keeps only posts of the selected sale or rent type, and then reach the fragment through
 * setUpdate. For POST topics the page also loads the single post into a header item and offers to
 * unsubscribe when that post cannot be loaded. Clicking a post opens the post details page, and
 * marks its message read when the post carries a message id.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.helper.firebase.FirebaseSubscriptionHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.model.v3.PostV3Model;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.ui.list.items.Post360ItemImageViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SubscriptionTopicMessagesActivity extends RcActivity implements MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick {
    /**
     * Topic description from the intent; the toolbar shows its text after the last backslash, and
     * the unsubscribe dialog inserts it in full.
     */
    private String mDescription;
    private String mTopicId;
    /**
     * Topic type from the intent; it selects the list layout, the message filtering, the search
     * tags and whether a single post header is loaded.
     */
    private SubscriptionType mType;
    private Context mContext;
    private MainApplication mApplication;
    /**
     * Created once in setMixSearchContentFragment; addFragment gives it a fresh empty adapter each
     * time monitoring starts.
     */
    private MixSearchFragment _mixSearchList_Fragment = null;
    /**
     * Toggled between LISTVIEW and IMAGEVIEW by the view-type button, and pushed to the fragment
     * on each toggle.
     */
    private ViewTypeEnum _viewType = ViewTypeEnum.LISTVIEW;


    private TextView tv_no_change, tv_time_range_remind;
    private ImageView _list_view_type_menu_btn, iv_unread_posint;
    private View item_content;
    private PostV3Model mPostV3Model;
    /**
     * Message whose stored post record is shown in the header when the single post request returns
     * nothing or fails.
     */
    private SubscriptionMessageObject currentMessage;
    /**
     * Defaults to SALES and is switched by the radio group for location topics; initUI sets it to
     * null for every other type.
     */
    private PostTypeEnum _postType = PostTypeEnum.SALES;

    public SubscriptionTopicMessagesActivity() {
        super(false);
    }

    /**
     * Last paging flag from onMessageCallback; updatedList passes it to the fragment, including
     * for pushed new messages.
     */
    private boolean canGetMore = false;

    /**
     * Of the list and scroll callbacks, only onScrollingToBottom and onPostV3Click act on this
     * page; the ones with empty bodies are ignored.
     */
    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onScrollingToBottom() {
        // Passes true as shouldShowDialog; the helper hands it back to onMessageCallback, which
        // forwards it to updatedList as isRefresh and so to the fragment as isCurrentTimeFrame.
        getMessages(true);
    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject) {

    }

    @Override
    public void onPostClick(PostObject postObject, PostTypeEnum type) {

    }

    @Override
    public void on360PostClick(PostObject postObject) {

    }

    @Override
    public void onSignInAnonymously() {
    }

    /**
     * post 會callback呢個 fun
     *
     * @param postV3Object
     * @param type
     */
    @Override
    public void onPostV3Click(PostV3Object postV3Object, PostTypeEnum type) {
        // Only posts built from a subscription message with a non-empty message id are marked
        // read; the adapter is then redrawn so the read state shows before the details page opens.
        if (postV3Object.fromSubscriptionMsg) {
            if (postV3Object.msgId != null && !postV3Object.msgId.isEmpty()) {
                mApplication.mMessageReadHelper.updateMessageReaded(true, postV3Object.msgId);
            }
        }
        _mixSearchList_Fragment.notifyDataSetChanged();
        launchToActivity(postV3Object);
    }

    @Override
    public void onBranchClick(BranchObject branchObject) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agentObject) {

    }

    @Override
    public void onAddressClick(String lat) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHandObject) {

    }

    @Override
    public void onListHeaderClick() {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageObject) {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject) {

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject, boolean isSelect) {

    }

    @Override
    public void onChatroomClick(ChatRoomObject chatRoomObject) {

    }

    @Override
    public void onBannerClick(BannerObject banner) {

    }

    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onBranchPhoneClick(BranchObject branch) {

    }

    @Override
    public void onImageClick(ImageView imageView, String url) {

    }

    @Override
    public void onCommentLiveChatClick(Comment comment) {

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord, View v) {

    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObject) {

    }

    @Override
    public void onPostNewsClick(ArticleObject articleObject) {

    }

    @Override
    public void onScrollToRefresh() {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records this activity's onCreate time in the Firebase Performance start trace under its
        // class name.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionTopicMessagesActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.subscription_channel_message_main);
        this.mContext = this;
        mApplication = (MainApplication) getApplication();
        mPostV3Model = new PostV3Model(this);
        // All three extras are keyed by the enum constant names.
        mDescription = getIntent().getStringExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC_DESCRIPTION.name());
        mType = (SubscriptionType) getIntent().getSerializableExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name());
        mTopicId = getIntent().getStringExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name());
        // The title is set before the extras are checked; updatePageTitle handles a null
        // description.
        updatePageTitle();
        // All three extras are required; without them the page closes before any setup.
        if (mDescription == null || mType == null || mTopicId == null || mTopicId.isEmpty()) {
            Toast.makeText(this, getString(R.string.subscription_msg_launch_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The fragment must exist before onResume, because startTopicMessageMonitoring calls
        // addFragment on it.
        initUI();
        setMixSearchContentFragment();
    }

    /**
     * The isFinishing guard keeps the dialog from being shown on a closing page. The message joins
     * the not-available text with the unsubscribe prompt, formatted with the description;
     * confirming unsubscribes the topic, and cancelling only dismisses the dialog.
     */
    private void showPostNotAvailable() {
        if (!isFinishing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            String msg = getString(R.string.post_not_available_msg) +
                    String.format(getString(R.string.unsubscriptbe_content), mDescription);
            alertDialogBuilder.setTitle(getResources().getString(R.string.unsubscriptbe_title))
                    .setMessage(msg)
                    .setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            unsubscribeTopic(mTopicId);
                        }
                    }).setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            })
                    .show();
        }
    }

    private void unsubscribeTopic(String topicId) {
        // Sets the subscription to false for this type and topic; the page finishes as soon as
        // onSubscriptionUpdated arrives, whatever its success flag, and the other callbacks are
        // ignored.
        mApplication.mSubscriptionHelper.updateTopicSubscription(false, mType, topicId, new FirebaseSubscriptionHelper.OnSubscriptionCallback() {
            @Override
            public void onSubscriptionUpdated(SubscriptionType type, String id, boolean isSubscribe, boolean success) {
                finish();
            }

            @Override
            public void onTopicNameDetailsCallback(SubscriptionType type, SubscriptionTopicObject subscriptionTopicObject) {

            }

            @Override
            public void onMessageCallback(ArrayList<SubscriptionMessageObject> records, boolean shouldShowDialog, boolean canGetMore) {

            }

            @Override
            public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> newMsg) {

            }

            @Override
            public void onCallbackFail() {

            }
        });
    }

    /**
     * Loads the subscribed post; falls back to the message's record and offers to unsubscribe when it is unavailable.
     */
    private void getSinglePost() {
        // The topic id is used as the post id here, with no query parameters. Only the first
        // returned post is used, and it is marked as coming from a subscription message. On an
        // empty result or a failure, the message's stored record is rendered if there is one, and
        // the unavailable dialog is shown in both cases.
        mPostV3Model.getSingle(mTopicId, new HashMap<String, String>(), new CallbackContract.RequestDataCallBack<PostV3Object>() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, PostV3Object[] post) {
                if (post != null && post.length > 0) {
                    PostV3Object postV3Object = post[0];
                    postV3Object.fromSubscriptionMsg = true;
                    updateDetailsPostSection(postV3Object);
                } else {
                    if (currentMessage != null) {
                        updateDetailsPostSection(currentMessage.getPostRecord(true));
                    }
                    showPostNotAvailable();
                }
            }

            @Override
            public void onDataReceiveFail() {
                if (currentMessage != null) {
                    updateDetailsPostSection(currentMessage.getPostRecord(true));
                }
                showPostNotAvailable();
            }
        });
    }

    /**
     * Passes the post id, the from-subscription flag and the topic type, and starts the details
     * page for a result using the ACTIVITY_RESULT_POST index. The analytics event is pushed only
     * after the start call returns. Any exception raised here is caught and ignored, so the user
     * stays on this page.
     */
    private void launchToActivity(PostV3Object selectedData) {
        try {
            Log.d("runtime","selected data");
            Intent intent = new Intent(this, PostV3DetailsPageActivity.class);
            intent.putExtra(IntentExtraEnum.POST_ID.name(), (Serializable) selectedData.postId);
            intent.putExtra(IntentExtraEnum.POST_ID_FROM_SUBSCRIPTION_MESSAGE.name(), selectedData.fromSubscriptionMsg);
            intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), mType);
            startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());
            GAUtils.pushByTrigger(this, GAUtils.GAEventsTriggerEnum.POST_LISTING_TO_DETAILS);
        } catch (Exception ex) {
        }
    }

    /**
     * item_content stays hidden, as initUI left it, until a post is bound here. The post is drawn
     * in POSTIMAGEVIEW mode with this activity as the item's listener, and a click anywhere on the
     * item opens its details. A null post throws at the first line, inside the try, so the section
     * stays unchanged.
     */
    private void updateDetailsPostSection(PostV3Object post) {
        //set post 360
        try {
            post.fromSubscriptionMsg = true;
            item_content.setVisibility(View.VISIBLE);
            Post360ItemImageViewHolder post360ItemImageViewHolder = new Post360ItemImageViewHolder(this, item_content);
            post360ItemImageViewHolder.set360PostDataToImageView(post, ViewTypeEnum.POSTIMAGEVIEW, post.getPostType(), true, this);
            item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchToActivity(post);
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the back button, which calls onBackPressed, and sets the title text. For the
     * description ab\cd the last backslash is at index 2, startIndex becomes 3, and the title is
     * cd. A backslash at index 0 fails the > 0 test, so the whole text is shown. With an empty
     * description a POST topic gets a fixed title, and other types keep the layout's text.
     */
    private void updatePageTitle() {
        Toolbar pageToolBar = (Toolbar) findViewById(R.id.toolbar);
        TextView pageTitle = (TextView) pageToolBar.findViewById(R.id.page_title_tv);
        try {
            ImageView backBtnPress = (ImageView) pageToolBar.findViewById(R.id.iv_back_press_btn);
            if (backBtnPress != null) {
                backBtnPress.setVisibility(View.VISIBLE);
                backBtnPress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBackPressed();
                    }
                });
            }
            if (mDescription != null && !mDescription.isEmpty()) {
                // Show only the part after the last backslash
                if (mDescription.lastIndexOf("\\") > 0) {
                    int startIndex = mDescription.lastIndexOf("\\");
                    if (startIndex < mDescription.length()) {
                        startIndex++;
                    }
                    pageTitle.setText(mDescription.substring(startIndex, mDescription.length()));
                } else {
                    pageTitle.setText(mDescription);
                }
            } else if (mType == SubscriptionType.POST) {
                pageTitle.setText(getResources().getString(R.string.subscription_topics_post));
            }
        } catch (Exception ex) {
        }
        // The toolbar is installed as the action bar only once. The default title is hidden so
        // that only the custom title view shows.
        if (getSupportActionBar() == null) {
            setSupportActionBar(pageToolBar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Finds the views and sets them up according to the topic type. For LOCATION topics the
     * time-range reminder and the sale or rent radio group are shown. Sell is checked before the
     * listener is attached, so that first check does not start a fetch; onResume does that.
     */
    private void initUI() {
        tv_no_change = (TextView) this.findViewById(R.id.tv_no_change);
        iv_unread_posint = (ImageView) this.findViewById(R.id.iv_unread_posint);
        item_content = (View) this.findViewById(R.id.item_content);
        item_content.setVisibility(View.GONE);

        tv_time_range_remind = (TextView) this.findViewById(R.id.tv_time_range_remind);
        if (mType == SubscriptionType.LOCATION) {
            tv_time_range_remind.setVisibility(View.VISIBLE);
        } else {
            tv_time_range_remind.setVisibility(View.GONE);
        }

        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.sales_post_type);
        RadioButton radioButton_sell = (RadioButton) this.findViewById(R.id.sales_postfilter_sell);
        if (mType == SubscriptionType.LOCATION) {
            radioGroup.setVisibility(View.VISIBLE);
            radioButton_sell.setChecked(true);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each switch stores the new post type and restarts monitoring, which empties
                    // the list and fetches messages again with the new postType tag.
                    switch (checkedId) {
                        case R.id.sales_postfilter_sell:
                            _postType = PostTypeEnum.SALES;
                            startTopicMessageMonitoring();
                            break;
                        case R.id.sales_postfilter_rented:
                            _postType = PostTypeEnum.RENT;
                            startTopicMessageMonitoring();
                            break;
                    }
                }
            });
        } else {
            // A null post type means no postType tag is sent and no agreement-type filtering
            // applies.
            _postType = null;
            radioGroup.setVisibility(View.GONE);
        }

        _list_view_type_menu_btn = (ImageView) this.findViewById(R.id.list_view_type_menu);
        // The view-type button is hidden, though its click handler is still attached.
        _list_view_type_menu_btn.setVisibility(View.GONE);
        _list_view_type_menu_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /** Refresh View on List view style menu button click. */
                if (_viewType == ViewTypeEnum.LISTVIEW) {
                    _list_view_type_menu_btn.setImageResource(R.mipmap.ic_list_view_style_normal_small);
                    _viewType = ViewTypeEnum.IMAGEVIEW;
                } else if (_viewType == ViewTypeEnum.IMAGEVIEW) {
                    _list_view_type_menu_btn.setImageResource(R.mipmap.ic_list_view_style_image_small);
                    _viewType = ViewTypeEnum.LISTVIEW;
                }
                _mixSearchList_Fragment.refreshView(_viewType);
                _mixSearchList_Fragment.updateViewType(_viewType);
            }
        });
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionTopicMessagesActivity");
        super.onStart();

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionTopicMessagesActivity");
        super.onResume();
        // Runs on every resume, so returning from the details page resets the list and fetches the
        // messages again.
        startTopicMessageMonitoring();

    }


    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
        // Releases the helper's listener reference, which was attached by the getMessages call
        // made in onResume.
        mApplication.mSubscriptionHelper.clearRef();
    }

    /**
     * Gives the fragment a new empty adapter, so each monitoring start discards the rows shown
     * before. LOCATION topics start in LISTVIEW and all other types in IMAGEVIEW; the current post
     * type is passed along.
     */
    private void addFragment() {
        /**
         * Set initial list view style.
         */
        _mixSearchList_Fragment.isMixSearchList();
        ViewTypeEnum type = ViewTypeEnum.IMAGEVIEW;
        if (mType == SubscriptionType.LOCATION) {
            type = ViewTypeEnum.LISTVIEW;
        }
        _mixSearchList_Fragment.setAdapter(this, new ArrayList<Object>(), true, type, _postType);
    }

    private void updateFragment(ArrayList records, boolean canGetMore, boolean isCurrentTimeFrame) {
        _mixSearchList_Fragment.setUpdate(records, canGetMore, isCurrentTimeFrame);
    }

    /**
     * For LOCATION topics each message is turned into its post record, and only records whose
     * agreementType equals the selected type's are kept. This depends on _postType being non-null,
     * which holds only for LOCATION. Other types pass the messages through unchanged. A null or
     * empty input becomes a single placeholder Object.
     */
    private void updatedList(ArrayList<SubscriptionMessageObject> records, boolean isRefresh) {
        ArrayList availableRecords = new ArrayList();
        if (records != null && records.size() > 0) {
            if (mType == SubscriptionType.LOCATION) {
                for (SubscriptionMessageObject message : records) {
                    {
                        PostV3Object postV3Object = message.getPostRecord(false);
                        if (postV3Object != null && postV3Object.agreementType.equals(_postType.getAgreementType())) {
                            availableRecords.add(postV3Object);
                        }
                    }
                }
            } else {
                availableRecords.addAll(records);
            }
        } else {
            availableRecords.add(new Object());
        }
        // Only POST topics read index 0, and for them the list always has at least one element,
        // either a message or the placeholder. A placeholder fails the instanceof test, so the
        // application's current launch message is used instead.
        if (mType == SubscriptionType.POST && availableRecords.get(0) != null && availableRecords.get(0) instanceof SubscriptionMessageObject) {
            currentMessage = (SubscriptionMessageObject) availableRecords.get(0);
        } else {
            currentMessage = mApplication._currentLaunchMessage;
        }
        updateFragment(availableRecords, canGetMore, isRefresh);
    }

    /**
     * Builds the message query tags. A LOCATION topic set to SALES yields postType mapped to the
     * SALES search tag, a POST topic yields subscriptionType mapped to change, and any other type
     * yields an empty map.
     */
    private HashMap<String, String> getCurrentSearchTag() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (_postType != null) {
            params.put("postType", _postType.getMessageSearchTag());
        }
        if(mType == SubscriptionType.POST){
            params.put("subscriptionType", "change");

        }
        return params;
    }

    /**
     * The no-change label is hidden before each request and again in each success callback; only a
     * failed POST request shows it.
     */
    private void getMessages(boolean shouldShowDialog) {
        tv_no_change.setVisibility(View.GONE);
        mApplication.mSubscriptionHelper.getMessages(mType, mTopicId, shouldShowDialog, getCurrentSearchTag(), new FirebaseSubscriptionHelper.OnSubscriptionCallback() {
            @Override
            public void onSubscriptionUpdated(SubscriptionType type, String id, boolean isSubscribe, boolean success) {

            }

            @Override
            public void onTopicNameDetailsCallback(SubscriptionType type, SubscriptionTopicObject subscriptionTopicObject) {

            }

            @Override
            public void onMessageCallback(ArrayList<SubscriptionMessageObject> records, boolean shouldShowDialog, boolean canGetMore) {
                tv_no_change.setVisibility(View.GONE);
                // Stored before updatedList runs, because updatedList reads the field rather than
                // this parameter.
                SubscriptionTopicMessagesActivity.this.canGetMore = canGetMore;
                updatedList(records, shouldShowDialog);
                // For POST topics the header post is loaded again after every page of messages.
                if (mType == SubscriptionType.POST) {
                    getSinglePost();
                }
            }

            @Override
            public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> newMsg) {
                tv_no_change.setVisibility(View.GONE);
                updatedList(newMsg, false);
            }

            @Override
            public void onCallbackFail() {
                // On failure a POST topic shows the no-change label and an empty list, then
                // renders the launch message's post if it has one, or else requests the single
                // post. Other types get a list holding one placeholder Object.
                if (mType == SubscriptionType.POST) {
                    tv_no_change.setVisibility(View.VISIBLE);
                    updateFragment(new ArrayList<>(), false, true);
                    if (mApplication._currentLaunchMessage != null && mApplication._currentLaunchMessage.getPostRecord(true) != null) {
                        currentMessage = mApplication._currentLaunchMessage;
                        if (currentMessage != null) {
                            updateDetailsPostSection(mApplication._currentLaunchMessage.getPostRecord(true));
                        }
                    } else {
                        getSinglePost();
                    }
                } else {
                    tv_no_change.setVisibility(View.GONE);
                    updateFragment(new ArrayList<Object>(Arrays.asList(new Object())), false, false);
                }
            }
        });
    }

    /**
     * The adapter is reset before the fetch, so the results arrive in the fresh adapter.
     */
    private void startTopicMessageMonitoring() {
        addFragment();
        getMessages(false);
    }

    /**
     * The fragment instance is created only once and reused; each call puts it into content_frame,
     * replacing whatever was there.
     */
    private void setMixSearchContentFragment() {
        if (_mixSearchList_Fragment == null) {
            _mixSearchList_Fragment = MixSearchFragment.getInstance(false);
            _mixSearchList_Fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {

                @Override
                public void onSetupFinish() {

                }
            });
        }
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_frame, _mixSearchList_Fragment);
        fragmentManager.commit();
    }
}
