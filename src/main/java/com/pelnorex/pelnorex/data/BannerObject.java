/*
 * Builds a banner from three strings, checks that each part is present, and opens its target
 * through an asynchronous launch task. The type key is turned into a BannerConfigTypeEnum once, in
 * the constructor. execute then chooses the Intent from that type and uses content as either an id
 * or a URL.
 */
package com.pelnorex.pelnorex.data;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pelnorex.pelnorex.article.details.ArticleDetailsActivity;
import com.pelnorex.pelnorex.article.list.ArticleActivity;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Intent_Launch;
import com.pelnorex.pelnorex.enums.BannerConfigTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

/**
 * A home banner built from remote config: an image and the target (article, article category or web URL).
 */
public class BannerObject {
    private BannerConfigTypeEnum type;
    private String content;
    private String imageUrl;

    public BannerObject(String type, String content, String imageUrl) {
        this.type = BannerConfigTypeEnum.getTypeByKey(type);
        this.content = content;
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        // Whitespace counts as missing, so a content or image URL of "  " makes the banner
        // invalid. Callers check this before calling execute.
        return type != null && content != null && content.trim().length() > 0
                && imageUrl != null && imageUrl.trim().length() > 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Opens the banner's target; the listener runs once the launch is done. */
    public void execute(Activity activity, AsyncTask_Intent_Launch.OnLaunchProcess listener) {
        Intent intent;
        // A null type makes this switch throw, so execute is meant only for banners where isValid
        // returned true.
        switch (type) {
            case ARTICLE:
                intent = new Intent(activity, ArticleDetailsActivity.class);
                intent.putExtra(IntentExtraEnum.POST_NEWS_ID.toString(), content);
                break;
            case ARTICLE_CATEGORY:
                intent = new Intent(activity, ArticleActivity.class);
                intent.putExtra(IntentExtraEnum.CATEGORY_ID.toString(), content);
                break;
            // Any type other than the two article kinds treats content as a URL and hands it to
            // the system viewer through ACTION_VIEW.
            default:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                break;
        }
        // The launch goes through AsyncTask_Intent_Launch, not a direct startActivity, so the
        // listener is told when it finishes.
        new AsyncTask_Intent_Launch(activity, intent, listener).execute();
    }
}
