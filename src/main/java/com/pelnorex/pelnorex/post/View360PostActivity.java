package com.pelnorex.pelnorex.post;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class View360PostActivity extends RcActivity {
    WebView _view_360_wv;
    String _link;
    String _page_title;
    private Toolbar _titleBar;

    public View360PostActivity() {
        super(
                false
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.post.View360PostActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.view_360_post_page);
        // Both extras are read as Serializable and cast to String; an absent extra yields null.
        _link = (String) getIntent().getSerializableExtra(IntentExtraEnum.POST360LINK.toString());
        _page_title =(String) getIntent().getSerializableExtra(IntentExtraEnum.PAGE_TITLE_NAME.toString());
        _view_360_wv = (WebView) this.findViewById(R.id.view_360_wv);
        setWebView();
        initPageTitle();
    }

    private void setWebView() {
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out to fit the screen.
        _view_360_wv.getSettings().setJavaScriptEnabled(true);
        _view_360_wv.getSettings().setLoadWithOverviewMode(true);
        _view_360_wv.getSettings().setUseWideViewPort(true);
        _view_360_wv.setWebViewClient(new WebViewClient() {
            // Returns true for every URL, so the WebView never navigates on its own. The last
            // branch calls loadUrl explicitly to keep ordinary links in place. The checks are
            // plain substring matches, so a matching substring anywhere in the URL, even in a
            // query string, sends it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("matterport.com")) {   // Pop up matterport
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                } else if (url.contains("market://details?")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    View360PostActivity.this.startActivity(intent);
                } else {
                    view.loadUrl(url);  // Normal process
                }
                return true;
            }
        });
        _view_360_wv.loadUrl(_link);
    }

    /**
     * Falls back to the post_360 string when the title extra is null or empty. Any exception from
     * the title lookup is dropped, so the toolbar is still installed below.
     */
    private void initPageTitle() {
        this._titleBar = (Toolbar) findViewById(R.id.toolbar);
        try {
            TextView tv_page_title = (TextView) this._titleBar.findViewById(R.id.page_title_tv);
            if (_page_title != null && _page_title.length() > 0) {
                tv_page_title.setText(_page_title);
            } else {
                tv_page_title.setText(this.getResources().getString(R.string.post_360));
            }
        } catch (Exception ex) {

        }
        setSupportActionBar(this._titleBar);
        // Hides the default action bar title so that only the custom title TextView shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares the page link as plain text through a chooser. The superclass result is returned
        // for every item, including this one.
        if (item.getItemId() == R.id.share_menu) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, _link);
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share images to.."));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Children are removed and the WebView is destroyed before super.onDestroy, so its
        // resources are released with the screen.
        if (_view_360_wv != null) {
            _view_360_wv.removeAllViews();
            _view_360_wv.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the entry animation after the screen is finished.
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onResume() {
        // Records this screen's resume time for Firebase Performance start-up tracing.
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.post.View360PostActivity");
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.post.View360PostActivity");
        super.onStart();
    }


}
