/*
 * Adds two fetches to the RcModel article endpoint: one post from a WordPress REST endpoint, and
 * the article category list. Both run on AsyncTask_Connection and report through a
 * RequestDataCallBack. A response of the expected type gives onDataReceived with a fresh
 * PagingInfo. Any other response, a failed request or an exception while starting the task gives
 * onDataReceiveFail.
 */
package com.pelnorex.pelnorex.model.v3;

import android.content.Context;
import android.util.Log;

import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.ArticleObjectJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.CategoriesJsonContainer;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleCategoriesObject;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.HashMap;

public class ArticleModel extends RcModel<ArticleObject> {

    public ArticleModel(Context context) {
        super(context, "https://api.example/rcArticle/v1/Articles%s", new ArticleObjectJsonContainer());
    }

    /**
     * Reads one post by id. The id is appended to the path unencoded, and ?_embed asks WordPress
     * to include linked resources in the same response. Headers are left empty, unlike the Azure
     * calls, and the post arrives as a one-element array.
     */
    public void getSingleByPostId(String postId, final CallbackContract.RequestDataCallBack<WordPressPostNewsObject> callback) {
        String temp = "https://articles.example/wp-json/wp/v2/posts/" + postId + "?_embed";

        HashMap<String, String> headers = new HashMap<>();

        HttpRequest_Specification specification = new HttpRequest_Specification(temp, headers, null, WordPressPostNewsObject.class);

        try {
            new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int responseCode, Object object) {

                    if (object != null && object instanceof NewConnection.ResponseHolder) {

                        NewConnection.ResponseHolder responseHolder = (NewConnection.ResponseHolder) object;

                        // Any other data type, including null, falls through to failure.
                        if (responseHolder.data instanceof WordPressPostNewsObject) {
                            WordPressPostNewsObject newsObject = (WordPressPostNewsObject) responseHolder.data;
                            if (newsObject != null) {
                                PagingInfo pagingInfo = new PagingInfo();
                                callback.onDataReceived(pagingInfo, new WordPressPostNewsObject[]{newsObject});
                                return;
                            }
                        }
                    }
                    callback.onDataReceiveFail();
                }

                @Override
                public void onApiRequestFail() {
                    callback.onDataReceiveFail();
                }
            }, specification).execute();

        } catch (Exception e) {
            Log.d("runtime", this.getClass() + "getSingle fail : " + e.getMessage());
            callback.onDataReceiveFail();
        }
    }

    /**
     * Reads the category list from a fixed URL with the standard Azure headers.
     */
    public void getNewsCategories(final CallbackContract.RequestDataCallBack<ArticleCategoriesObject> callback) {
        String temp = "https://api.example/rcArticle/v1/Categories";

        HashMap<String, String> headers = generateAzureHeaders();

        HttpRequest_Specification specification = new HttpRequest_Specification(temp, headers, null, CategoriesJsonContainer.class);

        try {
            new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int responseCode, Object object) {

                    if (object != null && object instanceof NewConnection.ResponseHolder) {

                        NewConnection.ResponseHolder responseHolder = (NewConnection.ResponseHolder) object;

                        if (responseHolder.data instanceof CategoriesJsonContainer) {
                            CategoriesJsonContainer newsCategoriesObject = (CategoriesJsonContainer) responseHolder.data;
                            if (newsCategoriesObject != null) {
                                PagingInfo pagingInfo = new PagingInfo();
                                // results is passed on unchecked, so a null or empty list still
                                // counts as success.
                                callback.onDataReceived(pagingInfo, newsCategoriesObject.results);
                                return;
                            }
                        }
                    }
                    callback.onDataReceiveFail();
                }

                @Override
                public void onApiRequestFail() {
                    callback.onDataReceiveFail();
                }
            }, specification).execute();

        } catch (Exception e) {
            Log.d("runtime", this.getClass() + "getSingle fail : " + e.getMessage());
            callback.onDataReceiveFail();
        }
    }

}
