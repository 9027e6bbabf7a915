/*
 * Shows one agent's property posts in a list, switches between sale and rent listings with a radio
 * group, and pages in more records when the user scrolls to the end. The agent arrives as an
 * intent extra. Picking a tab asks MainApplication for that agent's posts behind a blocking
 * progress dialog, and the rows only come back through MyBroadcastReceiver, which builds or
 * refreshes the adapter and dismisses the dialog. The receiver is registered only between onResume
 * and onPause, so list updates are handled while the screen is in the foreground. Item taps from
 * the shared MixSearchRecycleViewAdapter open post or transaction screens, and most of its other
 * callbacks are ignored here. _canRequestMore and the loading footer are the state the scroll
 * listener and the receiver share to pace load-more requests.
 */
package com.pelnorex.pelnorex.post;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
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
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ActivityResultEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PermissionEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.helper.ContactHelper;
import com.pelnorex.pelnorex.helper.PermissionHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.mix_search.PermissionExplanationDialog;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;
import com.pelnorex.pelnorex.transaction.TransationActivity;
import com.pelnorex.pelnorex.ui.DividerItemDecoration;
import com.pelnorex.pelnorex.ui.LoadingGIFView;
import com.pelnorex.pelnorex.ui.ZoomImageForThumb;

import java.util.ArrayList;

public class SalesPostActivity extends RcActivity implements MixSearchRecycleViewAdapter.OnListItemClick
{
    private TextView _agent_post_title_tv;

    private Context _context;
    private MyBroadcastReceiver _receiver;
    private MainApplication _application;
    private SharedPreferences _sharedPreferences;

    private ContactHelper _contactHelper;
    private PermissionHelper _permissionHelper;

    private RadioGroup _rg_sales_post_type_group;
    private RadioButton _rb_sales_post_type_sell;

    private RecyclerView _rv_sales_post_list;
    private MixSearchRecycleViewAdapter _sales_post_list_adapter;
    private ProgressDialog _dialog;

    /**
     * Agent whose posts are listed, read from the AGENT extra in onCreate; both the request id and
     * the title come from it, so it must be set before the first tab selection.
     */
    private AgentObject _agentObject;
    /**
     * Rows handed to the adapter; each UPDATE_SALES_POST broadcast replaces this reference rather
     * than appending to it.
     */
    private ArrayList<Object> _ReceivedAgentPostRecord;
    /**
     * Tab the user last picked, starting as SALES; the adapter keeps the type it was built with,
     * and the receiver compares the two to choose between refreshing and rebuilding.
     */
    private PostTypeEnum _postType = PostTypeEnum.SALES;
    /**
     * Footer view shown at the bottom of the list while a load-more request is outstanding.
     */
    private LoadingGIFView _iv_loading;
    /**
     * Gate for scroll paging: true lets the next end-of-list scroll send exactly one request.
     */
    private Boolean _canRequestMore = true;

    public SalesPostActivity()
    {
        super(true);
        this._ReceivedAgentPostRecord = new ArrayList<>();
    }

    @Override
    public void onImageClick(ImageView imageView, String path)
    {
        ZoomImageForThumb.zoomImageFromThumb(this,_context,imageView,path);
    }

    @Override
    public void onBranchClick(BranchObject branchObject)
    {

    }

    @Override
    public void onAddressClick(String estateCode)
    {
        // Only forwards the estate code to the application; this screen neither navigates nor
        // shows anything for it.
        this._application.getAddressListByID(estateCode);
    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject)
    {
        Intent intent = new Intent(this._context,TransationActivity.class);
        intent.putExtra(IntentExtraEnum.TRANSACTION.name(), transactionObject);
        // The transaction goes as a serializable extra under the TRANSACTION key, and the request
        // code marks the result as coming from the transaction screen.
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_TRANSACTION.getIndex());
    }

    @Override
    public void onPostClick(PostObject postObject, PostTypeEnum postTypeEnum)
    {
        Intent intent = new Intent(this._context, PostActivity.class);
        intent.putExtra(IntentExtraEnum.POST.name(), postObject);
        intent.putExtra(IntentExtraEnum.POST_TYPE.name(), postTypeEnum);
        // Both flags are sent as false, so the PostActivity opened from this agent list receives
        // them switched off.
        intent.putExtra(IntentExtraEnum.ENABLE_AGENT_POST_CLICK.name(), false);
        intent.putExtra(IntentExtraEnum.ENABLE_NEAR_CLICK.name(), false);
        startActivityForResult(intent, ActivityResultEnum.ACTIVITY_RESULT_POST.getIndex());
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only a denial of the first requested permission is handled: for either request code a
        // non-cancelable explanation dialog appears, while a grant or an empty result array (an
        // interrupted request) does nothing.
        if(requestCode == PermissionEnum.PERMISSIONS_PHONE_CALL_SALES.getRequestCode())
        {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                showPermissionExplanationMessage(this.getString(R.string.permission_explanation_title), getString(R.string.permission_phone_call_reason_msg), requestCode);
            }
        }
        else if(requestCode == PermissionEnum.PERMISSIONS_CONTACT.getRequestCode())
        {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                showPermissionExplanationMessage(this._context.getResources().getString(R.string.permission_explanation_title), this._context.getResources().getString(R.string.permission_contact_reason_msg), requestCode);
            }
        }
    }

    private void showPermissionExplanationMessage(String title,String reason,int requestCode)
    {
        PermissionExplanationDialog permissionExplanationDialog = PermissionExplanationDialog.newInstance(title,reason,requestCode);
        // Not cancelable, so back or an outside tap cannot dismiss it; the title doubles as the
        // fragment tag.
        permissionExplanationDialog.setCancelable(false);
        permissionExplanationDialog.show(getFragmentManager(),title);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applied after super so the closing animation mirrors the right_in and left_out pair used
        // when the screen opened.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Records this activity's onCreate time with Firebase Performance's AppStartTrace under
        // the class name; onStart and onResume do the same for their phases.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.post.SalesPostActivity");

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.sales_post_main);

        // The agent is read as a serializable extra keyed by the enum's string form.
        this. _agentObject = (AgentObject)getIntent().getSerializableExtra(IntentExtraEnum.AGENT.toString());
        this._application = (MainApplication)getApplication();
        this._context = getApplicationContext();
        this._receiver = new MyBroadcastReceiver();
        this._contactHelper = ContactHelper.getContactHelper();
        this._permissionHelper = PermissionHelper.getPermissionHelper(this._context);

        _permissionHelper.getPermissionHelper(this._context);

        // Order matters: the listener and the progress dialog must exist before the sell button is
        // checked, because checking it fires onCheckedChanged, which shows the dialog and sends
        // the first list request.
        initTitle();
        initView();
        setViewListener();
        initializeProgressBar();
        _rb_sales_post_type_sell.setChecked(true);
    }

    private void initTitle()
    {
        this._agent_post_title_tv = (TextView) findViewById(R.id.agent_post_title_tv);
    }

    private void updateTitle(boolean isSale)
    {
        String agentName = "";
        // An empty name falls back to cName; for example name "" with a set cName gives cName
        // followed by the sale or rent suffix string.
        if(!_agentObject.name.equals(""))
            agentName = _agentObject.name;
        else
            agentName = _agentObject.cName;

        String title = "";

        if(isSale)
            title = agentName + this.getResources().getString(R.string.agent_post_sale);
        else
            title = agentName + this.getResources().getString(R.string.agent_post_rent);

        this._agent_post_title_tv.setText(title);
    }

    private void getPostListByAgentId(String agentId, String postType)
    {
        // The dialog is not cancelable and only the receiver dismisses it, so it stays up until an
        // UPDATE_SALES_POST or UPDATE_HAS_MORE_COME broadcast is handled.
        this._dialog.show();
        this._application.getSalesPostList(agentId, postType);
    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agentObject)
    {

    }

    @Override
    public void onCommentLiveChatClick(Comment comment)
    {

    }

    private void initView()
    {
        this._rv_sales_post_list = (RecyclerView)findViewById(R.id.sales_post_list_rv);
        this._rv_sales_post_list.addItemDecoration(new DividerItemDecoration(_context, null));
        this._rv_sales_post_list.setLayoutManager(new LinearLayoutManager(_context));

        this._rg_sales_post_type_group = (RadioGroup) findViewById(R.id.sales_post_type);
        this._rb_sales_post_type_sell = (RadioButton)findViewById(R.id.sales_postfilter_sell);

        // Created once here but only attached to the adapter as a footer when paging starts.
        this._iv_loading = new LoadingGIFView(this);
    }

    private void setViewListener()
    {
        this._rg_sales_post_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Sends the request for the chosen type and records it in _postType, which the
                // receiver later compares with the adapter's type; ids other than the two filters
                // are ignored.
                switch (checkedId)
                {
                    case R.id.sales_postfilter_sell:
                        getPostListByAgentId(_agentObject.agentId,PostTypeEnum.SALES.getId());
                        _postType = PostTypeEnum.SALES;
                        updateTitle(true);
                        break;
                    case R.id.sales_postfilter_rented:
                        getPostListByAgentId(_agentObject.agentId,PostTypeEnum.RENT.getId());
                        _postType = PostTypeEnum.RENT;
                        updateTitle(false);
                        break;
                }
            }
        });

        this._rv_sales_post_list.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Paging fires only when the last adapter item, footer included, is fully visible
                // and more than two child rows are attached, so a list showing a single
                // placeholder row never triggers a request.
                super.onScrolled(recyclerView, dx, dy);
                // check scroll to the end of page
                if (isLastItemDisplaying(_rv_sales_post_list) && _rv_sales_post_list.getChildCount() > 2)
                {
                    // _canRequestMore is cleared while a request is pending. A broadcast sets it
                    // again unless it reports no more records.
                    if (_canRequestMore) {
                        _canRequestMore = false;
                        // The footer goes in before the request is sent, and the receiver removes
                        // it when either broadcast arrives.
                        setOnLoadingEnable();
                        getMoreRecord();
                    }
                }
            }
        });
    }

    private void getMoreRecord()
    {
        // Unlike getPostListByAgentId, no agent id or post type is passed; the dialog is shown
        // again for the duration of the request.
        _dialog.show();
        _application.requestForMoreSalesPost();
    }

    public void initializeProgressBar()
    {
        // Progress Dialog
        _dialog = new ProgressDialog(this);
        // The message string comes from the application context stored in onCreate.
        _dialog.setMessage(_context.getString(R.string.loading_dialog_downloading));
        _dialog.setIndeterminate(true);
        _dialog.setCancelable(false);
    }

    private void initAdapter()
    {
        // A new adapter captures the current rows and _postType; this is the only place here where
        // the adapter's type is set.
        _sales_post_list_adapter = new MixSearchRecycleViewAdapter(this,_ReceivedAgentPostRecord, ViewTypeEnum.LISTVIEW,_postType);
        _rv_sales_post_list.setAdapter(_sales_post_list_adapter);
    }

    private void updateAdapter()
    {
        // Hands the whole replaced list to the existing adapter and redraws every row instead of
        // notifying single inserts.
        _sales_post_list_adapter.updateList(_ReceivedAgentPostRecord,false);
        _sales_post_list_adapter.notifyDataSetChanged();
    }
    
    private void receivePostList(Intent intent,IntentExtraEnum intentExtraEnum)
    {
        // The extra is cast to ArrayList<Object>; a missing extra yields null, which is handled
        // below.
        this._ReceivedAgentPostRecord = (ArrayList<Object>)intent.getSerializableExtra(intentExtraEnum.toString());
        if(this._ReceivedAgentPostRecord != null && this._ReceivedAgentPostRecord.size() != 0)
        {}
        else   
        {
            // A missing or empty result becomes a one-element list holding a bare Object, so the
            // list given to the adapter is never empty.
            this._ReceivedAgentPostRecord = new ArrayList<Object>();
            Object o = new Object();
            this._ReceivedAgentPostRecord.add(o);
        }
    }

    private boolean isLastItemDisplaying(RecyclerView recyclerView)
    {
        boolean isLast = false;
        // An empty adapter never counts as the end. Example: with 10 items the last fully visible
        // position must be 9; a partly visible last row, or NO_POSITION when no row is fully
        // shown, returns false. The cast relies on the LinearLayoutManager set in initView.
        if (recyclerView.getAdapter().getItemCount() != 0)
        {
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
            {
                isLast = true;
            }
        }
        return isLast;
    }

    public void setOnLoadingDisable()
    {
        // Removes the footer only when the adapter reports at least one footer, so a call with no
        // footer attached does nothing.
        if(_iv_loading != null && _sales_post_list_adapter.footers.size() >= 1)
        {
            _sales_post_list_adapter.removeFooter(_iv_loading);
        }
    }

    public void setOnLoadingEnable()
    {
        if (_iv_loading != null)
        {
            // Adds the footer on every call; the _canRequestMore gate in the scroll listener
            // limits calls to one per pending request.
            _sales_post_list_adapter.addFooter(_iv_loading);
        }
    }

    @Override
    protected void onResume()
    {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.post.SalesPostActivity");

        super.onResume();
        // Registered here and unregistered in onPause, so list broadcasts are only received while
        // the screen is resumed.
        registerReceiver();
        // Starts shake-to-feedback with this activity's fragment manager; onPause dismisses it.
        ShakeDetectionHandler.getFeedbackService(_context,this.getFragmentManager());
    }

    @Override
    protected void onPause()
    {
        // Unregisters before super.onPause, matching the registration made in onResume.
        unregisterReceiver(_receiver);
        ShakeDetectionHandler.dismissFeedbackService();
        super.onPause();
    }

    private void registerReceiver()
    {
        try
        {
            IntentFilter intentFilter = new IntentFilter();
            // Both actions are delivered to the same receiver, which tells them apart by broadcast
            // type.
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_HAS_MORE_COME.getAction());
            intentFilter.addAction(RcBroadcastReceiver.BroadCastType.UPDATE_SALES_POST.getAction());
            RcBroadcastReceiver.registerNotExported(this, _receiver, intentFilter);
        }
        catch(Exception ex)
        {}
    }

    /**
     * The remaining adapter callbacks have no action on this screen and are left empty.
     */
    @Override
    public void onPostV3Click(PostV3Object postObject, PostTypeEnum postTypeEnum)
    {

    }

    @Override
    public void on360PostClick(PostObject postObject) {

    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject postNewsObject)
    {

    }
    @Override
    public void onPostNewsClick(ArticleObject postNewsObject)
    {

    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHandObject)
    {

    }
    @Override
    public void onSignInAnonymously() {}
    @Override
    public void onBranchPhoneClick(BranchObject branchObject){}
    @Override
    public void onChatroomClick(ChatRoomObject chatRoomObject) {}
    @Override
    public void onTokenRefreshed(){}
    @Override
    public void onBannerClick(BannerObject bannerObject) {}
    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageObject){}
    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject){}
    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord topicObject,View view){}
    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject topicObject, boolean isChecked){}

    @Override
    protected void onStart()
    {
        // Records the onStart time before the base class runs.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.post.SalesPostActivity");
        super.onStart();
    }

    private class MyBroadcastReceiver extends RcBroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            super.onReceive(context, intent);
            // The base onReceive runs first and getBroadCastType returns the type it recorded;
            // null leaves the intent unhandled.
            RcBroadcastReceiver.BroadCastType broadCastType = super.getBroadCastType();
            if (broadCastType != null)
            {
                switch (broadCastType)
                {
                    case UPDATE_SALES_POST:
                        receivePostList(intent,IntentExtraEnum.POST);
                        if(_sales_post_list_adapter != null)
                        {
                            // If the tab changed since the adapter was built, a new adapter is
                            // created with the current type; otherwise rows are swapped in place.
                            // Example: adapter built for SALES, user checks rented, and the next
                            // list rebuilds it as RENT.
                            if(_postType == _sales_post_list_adapter._postType)
                                updateAdapter();
                            else
                                initAdapter();
                        }
                        else
                        {
                            initAdapter();
                        }
                        // Each fresh list re-enables paging. Only a pending load-more request or
                        // UPDATE_HAS_MORE_COME with ISMORE false turns it off.
                        _canRequestMore = true;
                        setOnLoadingDisable();
                        _dialog.dismiss();
                        break;
                    case UPDATE_HAS_MORE_COME:
                        // A missing ISMORE extra defaults to true, so paging stays on unless the
                        // sender reports no more records.
                        boolean isMore = intent.getBooleanExtra(IntentExtraEnum.ISMORE.toString(), true);
                        if (!isMore)
                        {
                            _canRequestMore = false;
                        }
                        else
                        {
                            _canRequestMore = true;
                        }
                        // Both branches remove the footer and dismiss the dialog, ending the
                        // pending request whether or not more records exist.
                        setOnLoadingDisable();
                        _dialog.dismiss();
                        break;
                }
            }
        }
    }
}
