/*
 * Shows one article category as a refreshable list inside a ViewPager and opens an article's
 * details when it is tapped. Each fragment keeps the presenter and category given to newInstance.
 * The first resume, a pull-to-refresh, reloadFragmentData and a scroll to the bottom all call
 * getPostNewsByCategoryId with the category id. The callback from generateAPIResponse feeds each
 * returned page into updatePostNewsUI. Refresh and reload first install an empty adapter and pass
 * false. A scroll to the bottom keeps the current adapter and passes true.
 */
package com.pelnorex.pelnorex.article.list.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnorex.pelnorex.article.details.ArticleDetailsActivity;
import com.pelnorex.pelnorex.article.list.ArticlePresenter;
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
import com.pelnorex.pelnorex.data.v3.postNews.ArticleCategoriesObject;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ArticleCategoryListFragment extends MixSearchFragment implements MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick {

    /**
     * Guards the first fetch so it runs on the first onResume only; later resumes, such as coming
     * back from the details screen, keep what is already shown.
     */
    private boolean mAlreadyGetFirstList = false;
    private ArticlePresenter mPresenter;
    private ArticleCategoriesObject mData;

    /**
     * The presenter and category go straight into fields rather than an arguments bundle, so every
     * later callback relies on the fragment having been made here.
     */
    public static ArticleCategoryListFragment newInstance(FragmentManager supportFragmentManager, ArticlePresenter mPresenter, ArticleCategoriesObject articleCategoriesObject) {
        ArticleCategoryListFragment fragment = new ArticleCategoryListFragment();
        fragment.mPresenter = mPresenter;
        fragment.mData = articleCategoriesObject;
        return fragment;
    }

    @Override
    public void onScrollingToBottom() {
        // Keeps the current rows and passes true, so the callback from generateAPIResponse(true)
        // later hands false to setUpdate.
        mPresenter.getPostNewsByCategoryId(mData.categoryId, true, generateAPIResponse(true));
    }

    @Override
    public void onScrollToRefresh() {
        // An empty adapter is installed before the request so the old rows are dropped and the
        // page that arrives with isAddPageToNewList false fills a fresh list.
        ArrayList<Object> objects = new ArrayList<>();
        setAdapter(getActivity(), objects, true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
        mPresenter.getPostNewsByCategoryId(mData.categoryId, false, generateAPIResponse(false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both listener fields point at this fragment and are assigned before super.onCreateView
        // builds the base view.
        mListingListener = this;
        mClickListener = this;
        setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
            @Override
            public void onSetupFinish() {
                // Once the base setup finishes, the list starts empty and swipe-to-refresh is
                // switched on; the data itself is requested in onResume.
                ArrayList<Object> objects = new ArrayList<>();
                setAdapter(getActivity(), objects, true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
                updateSwipRefreshFeature(true);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPostNewsClick(ArticleObject article) {
        // Only the article id is passed to the details screen, under the POST_NEWS_ID key.
        Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
        intent.putExtra(IntentExtraEnum.POST_NEWS_ID.toString(), article.articleId);
        startActivity(intent);
    }

    /**
     * Builds the callback for one request. It captures whether the page extends the list (true
     * from onScrollingToBottom) or starts it (false from first load, refresh and reload). A failed
     * request only clears the refreshing state.
     */
    private CallbackContract.RequestDataCallBack<ArticleObject> generateAPIResponse(final boolean isAddPageToNewList) {
        return new CallbackContract.RequestDataCallBack<ArticleObject>() {
            @Override
            public void onDataReceived(PagingInfo _pagingInfo, ArticleObject[] _datas) {
                // canRequestMore from the paging info decides whether loading on scroll stays
                // enabled.
                updatePostNewsUI(_datas, _pagingInfo.canRequestMore, isAddPageToNewList);
            }

            @Override
            public void onDataReceiveFail() {
                updateRefreshing(false);
            }
        };
    }

    private void updatePostNewsUI(ArticleObject[] _datas, boolean canRequestMore, boolean isAddPageToNewList) {
        updateRefreshing(false);
        // A null array becomes a one-element list holding Boolean false instead of an empty list,
        // and that list is what setUpdate receives.
        ArrayList<Object> objects = new ArrayList();
        if (_datas == null)
            objects.add(false);
        else
            objects = new ArrayList(Arrays.asList(_datas));
        // The flag is inverted here. Example: onScrollingToBottom gives isAddPageToNewList true,
        // so setUpdate gets false, while a first or refreshed page gives true.
        setUpdate(objects, canRequestMore, !isAddPageToNewList);
        // When the server reports no more pages, loading on scroll is turned off through
        // setOnLoadingDisable.
        if (!canRequestMore)
            setOnLoadingDisable();
    }

    /**
     * Returns null when there is no category or the category has no id.
     */
    public String getCategoryId() {
        if (mData != null && mData.categoryId != null)
            return mData.categoryId;
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mAlreadyGetFirstList) {
            mAlreadyGetFirstList = true;
            mPresenter.getPostNewsByCategoryId(mData.categoryId, false, generateAPIResponse(false));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the refreshing state every time the fragment stops.
        updateRefreshing(false);
    }

    //ViewPager reload fragment
    public void reloadFragmentData() {
        // Same steps as onScrollToRefresh, for when the ViewPager asks this page to reload.
        ArrayList<Object> objects = new ArrayList<>();
        setAdapter(getActivity(), objects, true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
        mPresenter.getPostNewsByCategoryId(mData.categoryId, false, generateAPIResponse(false));
    }


    /**
     * These click and scroll callbacks are left empty; only onPostNewsClick with an ArticleObject
     * and the bottom and refresh scroll callbacks act.
     */
    @Override
    public void onListHeaderClick() {

    }

    @Override
    public void onPostClick(PostObject object, PostTypeEnum type) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject _agent) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHand) {

    }

    @Override
    public void onBranchClick(BranchObject branch) {

    }

    @Override
    public void onBranchPhoneClick(BranchObject branch) {

    }

    @Override
    public void onImageClick(ImageView imageTransite, String link) {

    }

    @Override
    public void onBannerClick(BannerObject callPostingBanner) {

    }

    @Override
    public void onChatroomClick(ChatRoomObject object) {

    }

    @Override
    public void onAddressClick(String string) {

    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObject) {

    }

    @Override
    public void on360PostClick(PostObject postObject) {

    }

    @Override
    public void onPostV3Click(PostV3Object postV3Object, PostTypeEnum type) {

    }

    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject) {

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord, View view) {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageObject) {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject topicObject) {

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject topicObject, boolean isUpdateQuery) {

    }

    @Override
    public void onCommentLiveChatClick(Comment comment) {

    }
}
