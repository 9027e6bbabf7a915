/*
 * Loads one page in a WebView. The URL_TYPE extra picks both the extra that holds the address and
 * the toolbar title, and a missing or empty address finishes the screen before anything loads. The
 * WebView runs JavaScript with DOM storage and reports progress to a bar. It keeps http and https
 * links inside and hands other schemes to the system; back walks the page history before leaving.
 */
package com.pelnorex.pelnorex.web_browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

/**
 * Shows one web page in a WebView. URL_TYPE picks the extra holding the address: VIEW360URL for a
 * 360 view, POST_NEWS_URL for a news article.
 */
public class WebBrowserActivity extends RcActivity {

    public enum URLType { POST360_VIEW, POST_NEWS_VIEW }

    private WebView _webView;
    private ProgressBar _progress;
    private String _url;

    public WebBrowserActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.web_browser_page);

        URLType type = (URLType) getIntent().getSerializableExtra(IntentExtraEnum.URL_TYPE.toString());
        // Any other type, including a missing extra, falls back to the news extra and title.
        boolean is360 = type == URLType.POST360_VIEW;
        _url = getIntent().getStringExtra(is360 ? IntentExtraEnum.VIEW360URL.toString() : IntentExtraEnum.POST_NEWS_URL.toString());
        initPageTitle(getString(is360 ? R.string.post_360 : R.string.post_news_title));

        _progress = (ProgressBar) findViewById(R.id.web_browser_progress);
        _webView = (WebView) findViewById(R.id.web_browser_wv);
        setWebView();

        if (_url == null || _url.length() == 0) {
            Log.d("runtime", "WebBrowserActivity: no url for " + type);
            finish();
            return;
        }
        _webView.loadUrl(_url);
    }

    private void setWebView() {
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setDomStorageEnabled(true);
        // These two settings fit wide pages to the screen width instead of showing them at full
        // size.
        _webView.getSettings().setLoadWithOverviewMode(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                _progress.setProgress(newProgress);
                // The bar is hidden once loading reaches 100.
                _progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web pages stay in the view; other schemes (market:, tel:, intent apps) go outside.
                if (url.startsWith("http://") || url.startsWith("https://"))
                    return false;
                try {
                    // ACTION_VIEW lets the system choose an app for the link's scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.d("runtime", "WebBrowserActivity: no app for " + url);
                }
                // Returning true stops the WebView from loading the link itself, even when no app
                // was found.
                return true;
            }
        });
    }

    private void initPageTitle(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.page_title_tv)).setText(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the pages visited in the view; only with no history left does
        // it leave the screen.
        if (_webView != null && _webView.canGoBack()) {
            _webView.goBack();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    public void onDestroy() {
        if (_webView != null) {
            // Child views are removed before destroy releases the WebView, and both happen before
            // super.onDestroy.
            _webView.removeAllViews();
            _webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onTokenRefreshed() {
    }

    @Override
    public void onSignInAnonymously() {
    }
}
