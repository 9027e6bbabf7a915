/*
 * Shows one news article chosen by a post id from the launching intent. onCreate reads the id,
 * builds the presenter, sets up the toolbar and shows the loading view. Each onResume asks the
 * presenter for the article, which calls back into updatePostDetails. That method fills the title,
 * date and first-hand launcher, then wraps the rendered HTML body in a page for a WebView, whose
 * client swaps the loading view for the content once the page finishes. Back presses walk the
 * WebView history before leaving the screen, and the listener methods required by the two
 * implemented interfaces all have empty bodies.
 */
package com.pelnorex.pelnorex.article.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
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
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.firstHand.list.FirstHandListActivity;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.ui.LoadingGIFView;

public class ArticleDetailsActivity extends RcActivity implements MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick
{
    private ArticleDetailsPresenter _presenter;

    /**
     * Null until the first article body is loaded, which is why onBackPressed checks it before
     * use.
     */
    private WebView mNewsContent;
    private LoadingGIFView mLoadingView;
    private LinearLayout mContent_section;
    private TextView mArticleDate;
    /**
     * Read once in onCreate; onNewIntent only logs and does not reassign it, so later resumes keep
     * fetching the id from the first intent.
     */
    private String postId;
    /**
     * Looked up in updatePageTitle, so getFirstHandList depends on that lookup having run and
     * succeeded first.
     */
    private TextView mFirsthandLunch;


    public ArticleDetailsActivity()
    {
        super(true);
    }

    @Override
    protected void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);
        Log.d("runtime", "onNewIntent : " + newIntent.getStringExtra(IntentExtraEnum.RESOURCE_TYPE.toString()));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Records the create time for Firebase Performance start tracing before any other setup in
        // this method.
        AppStartTrace.setLauncherActivityOnCreateTime(this.getClass().getCanonicalName());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.article_details_page);
        // May be null when the extra is absent; it is passed to the presenter unchanged.
        postId = getIntent().getStringExtra(IntentExtraEnum.POST_NEWS_ID.toString());
        this._presenter = new ArticleDetailsPresenter(this);
        // initView must run before setCategoryLoading, which dereferences the loading and content
        // views it finds.
        initView();
        updatePageTitle();
        // The loading view stays up until the WebView client's onPageFinished calls
        // setCategoryLoading(false).
        setCategoryLoading(true);
    }

    private void initView()
    {
        mLoadingView = (LoadingGIFView) findViewById(R.id.webview_loading_section);
        mContent_section = (LinearLayout) findViewById(R.id.content_section);
        mArticleDate = (TextView) findViewById(R.id.news_date_tv);
    }

    /**
     * Keeps exactly one of the loading view and the content section visible at a time.
     */
    private void setCategoryLoading(boolean isLoading)
    {
        if(isLoading)
        {
            mLoadingView.setVisibility(View.VISIBLE);
            mContent_section.setVisibility(View.GONE);
        }
        else
        {
            mLoadingView.setVisibility(View.GONE);
            mContent_section.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the toolbar or one of its children is missing, the lookups inside the try are skipped
     * silently. The toolbar is then installed as the action bar with its default title hidden, so
     * only the custom title text shows.
     */
    private void updatePageTitle()
    {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        try
        {
            TextView pageTitle = (TextView) myToolbar.findViewById(R.id.page_title_tv);
            pageTitle.setText(this.getResources().getString(R.string.post_news));
            mFirsthandLunch = (TextView) myToolbar.findViewById(R.id.firsthand_list_launch);
        }catch (Exception e){}
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }



    @Override
    protected void onStart()
    {
        AppStartTrace.setLauncherActivityOnStartTime(this.getClass().getCanonicalName());
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        AppStartTrace.setLauncherActivityOnResumeTime(this.getClass().getCanonicalName());

        super.onResume();
        // Fetches on every resume, so returning to the screen re-renders the article. The loading
        // view is not shown again for these later fetches.
        _presenter.getDetails(postId);
    }

    @Override
    public void onBackPressed()
    {
        // Falls back to normal back handling when no article has been loaded yet or the WebView
        // has no history.
        if (mNewsContent != null && mNewsContent.canGoBack())
        {
            mNewsContent.goBack();
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * Shows the launcher only for a non-null, non-empty tag. A click opens FirstHandListActivity
     * with that tag as an extra.
     */
    private void getFirstHandList(String tagName)
    {
        if(tagName == null || tagName.isEmpty())
        {
            mFirsthandLunch.setVisibility(View.GONE);
        }
        else
        {
            mFirsthandLunch.setVisibility(View.VISIBLE);
            mFirsthandLunch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(ArticleDetailsActivity.this, FirstHandListActivity.class);
                    intent.putExtra(IntentExtraEnum.FIRSTHAND_TAG_NAME.toString(), tagName);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns without touching the UI when the article, its content map or a String "rendered"
     * entry is missing. After a first load that fails this way, the loading view stays visible.
     */
    public void updatePostDetails(WordPressPostNewsObject singleArticle)
    {
        if(singleArticle == null || singleArticle.content == null){
            return;
        }
        if(singleArticle.content.get("rendered") == null || !(singleArticle.content.get("rendered") instanceof String)){
            return;
        }
        getFirstHandList(singleArticle.getFirsthandTag());
        // Runs before displayTitle and date are read below.
        singleArticle.setupData();

        TextView txTitle = (TextView) findViewById(R.id.news_title_tv);
        // API 24 added the overload that takes flags; older versions only have the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24)
        {
            txTitle.setText(Html.fromHtml(singleArticle.displayTitle, Html.FROM_HTML_MODE_COMPACT));
        } else
        {
            //noinspection deprecation
            txTitle.setText(Html.fromHtml(singleArticle.displayTitle));

        }

        if (singleArticle.date != null)
        {
            mArticleDate.setVisibility(View.VISIBLE);
            // Replaces every "T" in the date string with a space, so the date/time separator reads
            // as a space.
            mArticleDate.setText(singleArticle.date.replace("T", " "));
        } else
        {
            mArticleDate.setVisibility(View.GONE);
        }


        // The cast cannot fail here because the guard above already checked instanceof String.
        String postContent = (String) singleArticle.content.get("rendered");
        setArticleContentToWebView(postContent);
        Log.d("runtime", "post news id : " + singleArticle.id);
    }


    private void setArticleContentToWebView(String contentRender)
    {

        String data = "";
        // The page is loaded with no base URL, so relative "/wp-content/" paths would not resolve.
        // They are made absolute unless the body refers to the other host.
        if (!contentRender.contains("homefeel.pelnorex.com"))
        {
            data = contentRender.replace("/wp-content/", "https://articles.pelnorex.com/wp-content/");
        }
        else
        {
            data = contentRender;
        }

        // The WebView is looked up and configured again on every call, so each reload reapplies
        // the settings and client.
        mNewsContent = (WebView) findViewById(R.id.post_content_wv);
        setupWebView(mNewsContent);
        // The doubled percent sign is needed because this header passes through String.format,
        // which turns it into a single "%" in the CSS. The body is inserted as a format argument,
        // so percent signs inside it are left alone.
        String header = "<html><head><style>img{max-width:100%%;height:auto !important;width:auto !important;};</style></head><body style='margin:0; padding:0;'>";
        String footer = "</body></html>";
        data = String.format(header + "%s" + footer, data);
        // With a null base URL, only absolute resource URLs load, which is why the wp-content
        // paths were rewritten above.
        mNewsContent.loadDataWithBaseURL(null, data, "text/html; charset=utf-8", "UTF-8", null);
    }

    /**
     * Enables JavaScript, built-in zoom, overview mode and a wide viewport, so the page scales to
     * the screen width.
     */
    @JavascriptInterface
    private void setupWebView(final WebView webView)
    {
        try
        {
            webView.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e)
        {
        }
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView urlClicked, String url)
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e)
                {
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // This is the only place that hides the loading view and reveals the content
                // section.
                setCategoryLoading(false);
            }
        });

        // getDimension returns pixels for the current density. The value is truncated to an int
        // before becoming the default font size.
        final float textSize = getResources().getDimension(R.dimen.font_M);
        webView.getSettings().setDefaultFontSize((int) textSize);

    }

    /**
     * Shows a page's full-screen view on top of the window's decor view, then restores the saved
     * orientation and system UI flags when it is hidden.
     */
    public class MyWebClient extends WebChromeClient
    {
        protected FrameLayout mFullscreenContainer;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private View mCustomView;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster()
        {
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }
        @Override
        public void onHideCustomView()
        {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            // Clearing the view reference lets the next onShowCustomView take the show branch
            // instead of the hide branch.
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            // The callback is notified only after the view is removed and the UI state restored,
            // and it is then dropped.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }
        @Override
        public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
        {
            // A show request that arrives while a view is already shown hides the current view
            // instead of showing the new one.
            if (this.mCustomView != null)
            {
                onHideCustomView();
            }
            else
            {
                this.mCustomView = paramView;
                // Saved before anything changes so that onHideCustomView can restore them.
                this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
                this.mOriginalOrientation = getRequestedOrientation();
                this.mCustomViewCallback = paramCustomViewCallback;
                ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
                getWindow().getDecorView().setSystemUiVisibility(3846);
            }
        }
    }

    /**
     * This and the interface callbacks below do nothing on this screen.
     */
    @Override
    public void onTokenRefreshed()
    {
        
    }

    @Override
    public void onTransactionClick(TransactionObject transaction)
    {
        
    }

    @Override
    public void on360PostClick(PostObject threeSixtyPost)
    {
        
    }

    @Override
    public void onPostV3Click(PostV3Object post, PostTypeEnum postType)
    {
        
    }

    @Override
    public void onPostClick(PostObject post, PostTypeEnum postType)
    {
        
    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject postNews)
    {
        
    }

    @Override
    public void onPostNewsClick(ArticleObject singleArticle)
    {
        
    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agent)
    {
        
    }

    @Override
    public void onSignInAnonymously()
    {
        
    }

    @Override
    public void onChatroomClick(ChatRoomObject chatroom)
    {
        
    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopic, boolean isSubscribed)
    {
        
    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord subscribedAgreement, View v)
    {
        
    }

    @Override
    public void onImageClick(ImageView image, String imagePath)
    {
        
    }

    @Override
    public void onBannerClick(BannerObject banner)
    {
        
    }

    @Override
    public void onListHeaderClick()
    {
        
    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopic)
    {
        
    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessage)
    {
        
    }

    @Override
    public void onAddressClick(String address)
    {
        
    }

    @Override
    public void onBranchClick(BranchObject branch)
    {
        
    }

    @Override
    public void onBranchPhoneClick(BranchObject branch)
    {
        
    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHand)
    {
        
    }

    @Override
    public void onScrollingToTop()
    {
        
    }

    @Override
    public void onScrollToRefresh()
    {
        
    }

    /**
     * Scroll events from MixSearchFragment are ignored here, like the other callbacks.
     */
    @Override
    public void onScrollingToBottom()
    {

    }

    @Override
    public void onCommentLiveChatClick(Comment comment)
    {
        
    }
}
