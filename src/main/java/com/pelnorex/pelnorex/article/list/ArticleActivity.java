/*
 * Shows article categories as tabs over a swipeable pager and opens an article's details screen
 * when a list item is clicked. onCreate builds the presenter and stores any category id passed in
 * the launching intent. Until categories have arrived, onResume shows the loading view and fetches
 * Firebase Remote Config. That callback stores a comma-separated priority list and asks the
 * presenter for categories; the presenter hands them to updateNewsCategoriesUI. That method
 * reorders them by the list, puts a default category first, builds the pager and tabs, attaches
 * analytics to page selection and jumps to the requested category.
 */
package com.pelnorex.pelnorex.article.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.article.details.ArticleDetailsActivity;
import com.pelnorex.pelnorex.article.list.pager.ArticleCategoryListFragment;
import com.pelnorex.pelnorex.article.list.pager.ArticleListPagesAdapter;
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
import com.pelnorex.pelnorex.data.v3.postNews.ArticleCategoriesObject;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.googleanalytics.GAUtils;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Of the listener callbacks, only the ArticleObject click handler does any work; the rest have
 * empty bodies.
 */
public class ArticleActivity extends RcActivity implements MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick {

    private TabLayout _article_category_tab;
    private ViewPager _articles_pager;
    private ArticleListPagesAdapter _articles_list_adapter;
    private LoadingGIFView _category_loading_section;
    private LinearLayout _content_section;

    private ArticlePresenter _presenter;
    /**
     * Set once Remote Config answers, so returning to the screen does not fetch the config and
     * categories again.
     */
    private boolean alreadyGetCategory = false;
    /**
     * Category ids in display order; stays null until Remote Config answers with a non-blank value
     * or the app is in developer/debug mode.
     */
    private ArrayList<String> _category_priority_for_remote_config;

    public ArticleActivity() {
        super(false);
    }

    @Override
    public void onPostNewsClick(ArticleObject postNewsObject) {
        // Only the article id travels in the intent, under the POST_NEWS_ID key.
        Intent intent = new Intent(this, ArticleDetailsActivity.class);
        intent.putExtra(IntentExtraEnum.POST_NEWS_ID.toString(), postNewsObject.articleId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Records this launch step for Firebase start-up tracing before the superclass runs;
        // onCreate and onStart do the same.
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.article.list.ArticleActivity");
        super.onResume();
        if (!alreadyGetCategory) {
            setCategoryLoading(true);
            setupFirebaseRemoteConfig();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.article.list.ArticleActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

        // On a fresh launch this builds the page. When recreated from saved state it starts a new
        // ArticleActivity and finishes this one, so neither the presenter nor the views are
        // restored. The new intent carries no CATEGORY_ID extra, so the restarted page opens on
        // the first tab.
        if (savedInstanceState == null) {
            setContentView(R.layout.article_category_page);
            _presenter = new ArticlePresenter(this);
            // Null when the intent has no such extra; launchToSpecificCategory then leaves the
            // pager on page 0.
            _presenter.launchCategoryId = this.getIntent().getStringExtra(IntentExtraEnum.CATEGORY_ID.toString());
            initView();
            updatePageTitle();
        } else {
            Intent intent = new Intent(this, ArticleActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void updatePageTitle() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // A failure to find or set the title view is swallowed, so the toolbar is still installed
        // below.
        try {
            TextView page_title_tv = (TextView) toolbar.findViewById(R.id.page_title_tv);
            page_title_tv.setText(getResources().getString(R.string.post_news_title));
        } catch (Exception e) {
        }

        setSupportActionBar(toolbar);
        // Hides the built-in title so only the custom page_title_tv text shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    private void setupFirebaseRemoteConfig() {
        ((MainApplication) getApplication()).getFetchRemoteConfig(this, new MainApplication.onRemoteConfigResponse() {
            @Override
            public void onResponse(FirebaseRemoteConfig remoteConfig) {
                String priorities = remoteConfig.getString("articleCategoriesPriority");
                // For example "12,7" becomes ["12", "7"]; each entry is later compared to
                // categoryId with equals, so it must match character for character.
                if (MainApplication.isDeveloperModeOrDebug() || (priorities != null && priorities.trim().length() > 0)) {
                    String[] array = priorities.split(",");
                    _category_priority_for_remote_config = new ArrayList<>(Arrays.asList(array));
                }

                // The flag is set before the category request, so a later onResume will not retry.
                // The presenter ignores request failures, so on failure the loading view stays
                // visible.
                alreadyGetCategory = true;
                // only get category after firebase remote config get back
                _presenter.getNewsCategories();
            }
        });
    }

    /**
     * Shows exactly one of the two sections: the loading GIF or the content.
     */
    private void setCategoryLoading(boolean isLoading) {
        if (isLoading) {
            _category_loading_section.setVisibility(View.VISIBLE);
            _content_section.setVisibility(View.GONE);
        } else {
            _category_loading_section.setVisibility(View.GONE);
            _content_section.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        _article_category_tab = (TabLayout) this.findViewById(R.id.article_category_tab);
        _articles_pager = (ViewPager) this.findViewById(R.id.article_category_pager);
        _category_loading_section = (LoadingGIFView) this.findViewById(R.id.category_loading_section);
        _content_section = (LinearLayout) this.findViewById(R.id.content_section);
    }

    /**
     * The outer loop walks the priority ids and the inner loop collects every category with that
     * id, so the result follows the priority order. With priorities ["5","2"] and categories
     * [2,3,5] the result is [5,2]. An id listed twice adds its category twice, and ids with no
     * category add nothing.
     */
    private ArrayList<ArticleCategoriesObject> getCategoriesMatchRemoteConfig(ArrayList<ArticleCategoriesObject> categoryList) {
        ArrayList<ArticleCategoriesObject> matchCategoryList = new ArrayList<>();
        for (int i = 0; i < _category_priority_for_remote_config.size(); i++) {
            String id = _category_priority_for_remote_config.get(i);
            for (ArticleCategoriesObject category : categoryList) {
                if (category != null && category.categoryId != null) {
                    if (id.equals(category.categoryId)) {
                        matchCategoryList.add(category);
                    }
                }
            }
        }
        return matchCategoryList;
    }

    /**
     * Keeps, in their original order, the categories whose id appears nowhere in the priority
     * list; with the example above this gives [3]. Entries that are null or have a null id are
     * dropped here and in the match list, so they vanish from the final order.
     */
    private ArrayList<ArticleCategoriesObject> getCategoriesNotMatchRemoteConfig(ArrayList<ArticleCategoriesObject> categoryList) {
        ArrayList<ArticleCategoriesObject> notMatchCategoryList = new ArrayList<>();
        for (ArticleCategoriesObject category : categoryList) {
            if (category != null && category.categoryId != null) {
                boolean found = false;
                for (int i = 0; i < _category_priority_for_remote_config.size(); i++) {
                    String id = _category_priority_for_remote_config.get(i);
                    if (!found) {
                        if (id.equals(category.categoryId)) {
                            found = true;
                        }
                    }
                }
                if (!found) {
                    notMatchCategoryList.add(category);
                }
            }
        }
        return notMatchCategoryList;
    }

    private ArrayList<ArticleCategoriesObject> updateCategoriesOrdering(ArrayList<ArticleCategoriesObject> categoryList) {
        // A null or empty list is returned unchanged.
        if (categoryList == null || (categoryList != null && categoryList.size() == 0)) {
            return categoryList;
        } else {
            // Matched categories come first, then the rest; the example yields [5,2,3].
            ArrayList<ArticleCategoriesObject> allCategories = new ArrayList<>();

            // categories that match to the response from Firebase, order according to Firebase
            allCategories.addAll(getCategoriesMatchRemoteConfig(categoryList));

            // categories that not match to the response from Firebase, order will not change
            allCategories.addAll(getCategoriesNotMatchRemoteConfig(categoryList));

            return allCategories;
        }
    }

    /**
     * Scans the pages from 0 for a fragment whose category id equals launchCategoryId. With no
     * match or no pages it returns 0, the default page.
     */
    private int getPageIndexByCategoryId() {
        if (_articles_list_adapter != null && _articles_list_adapter.getCount() > 0) {
            for (int i = 0; i < _articles_list_adapter.getCount(); i++) {
                Fragment fragment = _articles_list_adapter.getItem(i);
                if (fragment instanceof ArticleCategoryListFragment) {
                    if (((ArticleCategoryListFragment) fragment).getCategoryId().equals(_presenter.launchCategoryId)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Only a non-empty id moves the pager; the move is animated.
     */
    private void launchToSpecificCategory() {
        if (_presenter.launchCategoryId != null && _presenter.launchCategoryId.length() > 0) {
            _articles_pager.setCurrentItem(getPageIndexByCategoryId(), true);
        }
    }

    private void setupCategoryTab(ArticleCategoriesObject[] categories) {
        if (categories != null && categories.length > 0) {
            //convert to arraylist
            ArrayList<ArticleCategoriesObject> categoryList = new ArrayList<>(Arrays.asList(categories));

            //update categories ordering
            if (_category_priority_for_remote_config != null && _category_priority_for_remote_config.size() > 0) {
                // Reordering happens only when Remote Config supplied a non-empty priority list.
                categoryList = updateCategoriesOrdering(categoryList);
            }

            // add special category
            categoryList.add(0, ArticleCategoriesObject.getDefaultItem(getApplicationContext()));

            _articles_list_adapter = new ArticleListPagesAdapter(getSupportFragmentManager(), _presenter, categoryList);
            _articles_pager.setAdapter(_articles_list_adapter);
            // There are categories.length + 1 pages, so a limit of categories.length on each side
            // keeps every created page fragment alive.
            _articles_pager.setOffscreenPageLimit(categories.length);
            // The tabs take their titles from the adapter.
            _article_category_tab.setupWithViewPager(_articles_pager);
            // The listener is attached before the jump, so moving to a different start page fires
            // onPageSelected and is tracked; staying on page 0 sends nothing.
            setupGATrigger(categoryList);

            launchToSpecificCategory();
        }
    }

    private void setupGATrigger(final ArrayList<ArticleCategoriesObject> categoryList) {
        // Positions index the captured categoryList. The default page is recognised by its
        // categoryId and sends nothing. Other pages send the GA header string followed by the
        // category name, once each time they are selected.
        _articles_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The default category's id is rebuilt on each selection to recognise the first page.
            @Override
            public void onPageSelected(int position) {
                // ignore special category
                if (categoryList.get(position) != null && !categoryList.get(position).categoryId.equals(ArticleCategoriesObject.getDefaultItem(getApplicationContext()).categoryId)) {

                    String sendLabel = getApplicationContext().getResources().getString(R.string.GA_GOAL_LABEL_EVENT_HEADER) + categoryList.get(position).categoryName;
                    GAUtils.pushByTrigger(ArticleActivity.this, sendLabel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onListHeaderClick() {

    }

    /**
     * Called by the presenter once categories arrive. The loading view is hidden first, so the
     * content section shows even when the array is null or empty and no tabs are built.
     */
    public void updateNewsCategoriesUI(ArticleCategoriesObject[] categories) {
        setCategoryLoading(false);
        setupCategoryTab(categories);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.article.list.ArticleActivity");
        super.onStart();
    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    public void onScrollToRefresh() {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject) {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageObject) {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void on360PostClick(PostObject postObject) {

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject, boolean checked) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHandObject) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agentObject) {

    }

    @Override
    public void onAddressClick(String address) {

    }

    @Override
    public void onChatroomClick(ChatRoomObject chatRoomObject) {

    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject) {

    }

    @Override
    public void onPostClick(PostObject postObject, PostTypeEnum postType) {

    }

    @Override
    public void onPostV3Click(PostV3Object postV3Object, PostTypeEnum postType) {

    }

    /**
     * This overload takes the WordPress object and does nothing; article clicks come through the
     * ArticleObject overload above.
     */
    @Override
    public void onPostNewsClick(WordPressPostNewsObject postNewsObject) {

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord, View view) {

    }

    @Override
    public void onCommentLiveChatClick(Comment comment) {

    }

    @Override
    public void onImageClick(ImageView imageView, String imageUrl) {

    }

    @Override
    public void onBannerClick(BannerObject bannerObject) {

    }

    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onScrollingToBottom() {

    }

    /**
     * Branch callbacks, like the other empty handlers, only satisfy the listener interface.
     */
    @Override
    public void onBranchClick(BranchObject branchObject) {
    }

    @Override
    public void onBranchPhoneClick(BranchObject branchObject) {
    }
}
