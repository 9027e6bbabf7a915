/*
 * Shows a list of comments inside a MixSearchFragment and opens an enquiry chat with a comment's
 * author. onCreate builds the dialog, title bar and fragment, then reads the intent extras into a
 * PostCommentsPagePresenter. When the fragment reports that its setup is finished, the activity
 * gives it an empty adapter and asks the presenter for the first page. Scrolling to the bottom
 * asks for more. The presenter sends results back through updateUIByComment, which fills the
 * shared-post link fields on each comment before passing the list to the fragment. The location
 * fields kept on the presenter are reused when a chat is opened.
 */
package com.pelnorex.pelnorex.post.v3.comment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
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
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostCommentsPageActivity extends RcActivity implements PostCommentsPageContract.view,
        MixSearchFragment.OnScrollingToBottomListener,
        MixSearchRecycleViewAdapter.OnListItemClick{

    private Context _context;
    private ProgressDialog _loading_dialog;
    private PostCommentsPagePresenter presenter;
    /**
     * Declared static, so one value is shared by every instance of this activity.
     */
    private static LoadingGIFView _list_loading;
    private MixSearchFragment _mixSearchList_Fragment;

    public PostCommentsPageActivity(){
        super(true);
    }

    /**
     * Opens EnquiryActivity as a specific-chatroom buy enquiry. It builds a PostObject whose agent
     * is the comment's author and whose location comes from the presenter, so the chat refers to
     * this page's location.
     */
    @Override
    public void onCommentLiveChatClick(Comment comment) {

        Intent i = new Intent(this, EnquiryActivity.class);
        i.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.BUY);
        i.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.SPECIFIC);
        PostObject post = new PostObject();
        post.agent = new AgentObject();
        // Concatenating with an empty string turns employeeNo into the String that agentId
        // expects.
        post.agent.agentId = comment.userInfo.employeeNo + "";
        post.agent.name = comment.userInfo.displayName;
        post.agent.cName = comment.userInfo.chineseName;

        post.locationId = this.presenter.mLocationId;
        post.displayText = this.presenter.mLocationDisplayText;
        i.putExtra(IntentExtraEnum.POST.toString(), post);
        startActivity(i);
    }

    @Override
    public void onScrollingToBottom() {
        presenter.getComments(true);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records the onCreate time for Firebase performance tracing under this class name;
        // onStart and onResume do the same for their phases.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.post.v3.comment.PostCommentsPageActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.post_comments_page);
        // _context has to be set before initializeProgressBar, which reads resources through it.
        _context = this;
        initializeProgressBar();
        initializeTitleBar();
        // initViews runs before the presenter below exists, which is why the fragment's setup
        // listener checks presenter for null.
        initViews();


        // Each extra is read with getSerializableExtra and cast. A missing extra gives null, and
        // that null replaces the presenter's empty-string default.
        String agentId = ( String )getIntent().getSerializableExtra(IntentExtraEnum.AGENT_ID.toString());
        String agreementId = ( String )getIntent().getSerializableExtra(IntentExtraEnum.AGREEMENT_ID.toString());
        String locationId  = ( String )getIntent().getSerializableExtra(IntentExtraEnum.LOCATION_ID.toString());
        String locationDisplayText  = ( String )getIntent().getSerializableExtra(IntentExtraEnum.LOCATION_DISPLAY_TEXT.toString());

        String sharedPostUrl = ( String )getIntent().getSerializableExtra(IntentExtraEnum.SHARED_POST_URL.toString());
        String sharedPostDisplayText = ( String )getIntent().getSerializableExtra(IntentExtraEnum.SHARED_POST_DISPLAY_TEXT.toString());


        // When this list is present, the presenter serves it directly and never calls the comment
        // model.
        List<Comment> commentList =  ( List<Comment> )getIntent().getSerializableExtra(IntentExtraEnum.COMMENT_LIST.toString());


        presenter = new PostCommentsPagePresenter(this, this, agreementId, agentId);

        presenter.mLocationId = locationId;
        presenter.mLocationDisplayText = locationDisplayText;
        presenter.mSharedPostDisplayText = sharedPostDisplayText;
        presenter.mSharedPostUrl = sharedPostUrl;

        presenter.commentList = commentList;

    }


    private void initializeTitleBar(){
        RelativeLayout title_bar = ( RelativeLayout ) findViewById(R.id.title_bar);
        title_bar.setBackgroundColor(getResources().getColor(R.color.color_Pelnorex_Blue));
        TextView headerTitleTV = (TextView) findViewById(R.id.TitleBar_HeaderTitleTV);
        headerTitleTV.setText(getResources().getText(R.string.comment_info_title));

    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.post.v3.comment.PostCommentsPageActivity");
        super.onResume();
    }

    /**
     * Builds an indeterminate dialog that cannot be cancelled. dismissLoading closes it when a
     * request fails.
     */
    private void initializeProgressBar() {
        this._loading_dialog = new ProgressDialog(this);
        this._loading_dialog.setMessage(_context.getResources().getString(R.string.loading_dialog_downloading));
        this._loading_dialog.setIndeterminate(true);
        this._loading_dialog.setCancelable(false);
    }

    @Override
    public void dismissLoading() {
        this._loading_dialog.dismiss();
    }


    @Override
    public void updateUIByComment(Comment[] data, boolean getMore, boolean canRequestMore) {
        if (data != null && data.length > 0) {
            ArrayList<Object> arrayList_PostCard = new ArrayList(Arrays.asList(Comment.setCardViewStyle(data)));

            //add link info to field
            for (Object itemObj: arrayList_PostCard){
                Comment item = (Comment) itemObj;
                item.sharedPostUrl = this.presenter.mSharedPostUrl;
                item.sharedPostDisplayText = this.presenter.mSharedPostDisplayText;
            }

            // The argument order changes here: updateFragment takes canRequestMore before getMore.
            updateFragment(arrayList_PostCard, canRequestMore, getMore);
        }
    }

    /**
     * This and the remaining listener callbacks have empty bodies, so those list and item events
     * do nothing on this page.
     */
    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onScrollToRefresh() {

    }

    @Override
    public void onListHeaderClick()
    {

    }

    @Override
    public void onPostClick(PostObject post, PostTypeEnum postType) {

    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject postNews) {

    }

    /**
     * Gives the fragment an empty list-view adapter with post type SALES before the first page
     * arrives, so setUpdate has an adapter to fill.
     */
    private void addFragment()
    {
        // Call to check if this is mix search list display
        _mixSearchList_Fragment.isMixSearchList();

        _mixSearchList_Fragment.setAdapter(this,
                new ArrayList<Object>(),
                true,
                ViewTypeEnum.LISTVIEW,
                PostTypeEnum.SALES
        );


    }

    private void updateFragment(ArrayList<Object> list, boolean canRequestMore, boolean getMore)
    {
        // Passes the inverse of getMore as the last argument. A first-page load (getMore false)
        // sends true, and a scroll load (getMore true) sends false.
        _mixSearchList_Fragment.setUpdate(list, canRequestMore, !getMore);

    }

    /**
     * The fragment is created only once, but it is put into content_frame on every call. Its setup
     * listener starts the first load.
     */
    private void setMixSearchContentFragment() {


        if(_mixSearchList_Fragment==null){
            _mixSearchList_Fragment = MixSearchFragment.getInstance(false);

            _mixSearchList_Fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
                @Override
                public void onSetupFinish() {
                    // If setup finished before onCreate assigned the presenter, no adapter is
                    // added and no first page is requested.
                    if (presenter != null)
                    {
                        addFragment();
                        presenter.getComments(false); // first page load
                    }
                }
            });
        }

        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, _mixSearchList_Fragment);
        ft.commit();
    }

    private void initViews()
    {
        setMixSearchContentFragment();


    }

    @Override
    public void onPostV3Click(PostV3Object post, PostTypeEnum postType) {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject topic) {

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject topic, boolean isChecked) {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject messageObject) {

    }

    @Override
    public void onTransactionClick(TransactionObject transaction) {

    }

    @Override
    public void onBranchPhoneClick(BranchObject branch) {

    }

    @Override
    public void onPostNewsClick(ArticleObject branch) {

    }

    @Override
    public void onBranchClick(BranchObject branch) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHand) {

    }

    @Override
    public void onBannerClick(BannerObject banner) {

    }

    @Override
    public void onImageClick(ImageView mImageView, String site) {

    }

    @Override
    public void onChatroomClick(ChatRoomObject chatroom) {

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord subscribedAgreement, View targetView) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agent) {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void on360PostClick(PostObject post){}

    @Override
    public void onAddressClick(String locationId)
    {

    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.post.v3.comment.PostCommentsPageActivity");
        super.onStart();
    }
}
