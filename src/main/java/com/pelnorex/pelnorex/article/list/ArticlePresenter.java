/*
 * Fetches data for the article screen through ArticleModel. One model loads the category list and
 * hands it to the activity; each category id gets its own model, created on first use and cached.
 * launchCategoryId is written by the activity and read when it picks the starting tab.
 */
package com.pelnorex.pelnorex.article.list;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleCategoriesObject;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.model.v3.ArticleModel;

import java.util.HashMap;

public class ArticlePresenter {
    private ArticleActivity mActivity;
    private ArticleModel mArticleCategoryModel;
    private HashMap<String, ArticleModel> mArticleModels;
    public String launchCategoryId;

    public ArticlePresenter(ArticleActivity activity) {
        mActivity = activity;
        mArticleCategoryModel = new ArticleModel(mActivity);
        mArticleModels = new HashMap<>();
    }

    /**
     * The category id is sent as the "categoryIds" parameter; reload and callBack pass through
     * unchanged to that category's model.
     */
    public void getPostNewsByCategoryId(String categoryId, boolean reload, CallbackContract.RequestDataCallBack<ArticleObject> callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryIds", categoryId);

        ArticleModel articleModel = getArticleModelByCategoryId(categoryId);
        articleModel.getList(params, reload, callBack);
    }

    private ArticleModel getArticleModelByCategoryId(String categoryId) {
        // Creates and stores a model the first time an id is seen, so later calls for that id
        // reuse the same instance.
        if(mArticleModels.get(categoryId) == null){
            mArticleModels.put(categoryId, new ArticleModel(mActivity));
        }
        return mArticleModels.get(categoryId);
    }

    public void getNewsCategories() {
        mArticleCategoryModel.getNewsCategories(new CallbackContract.RequestDataCallBack<ArticleCategoriesObject>() {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, ArticleCategoriesObject[] items) {
                mActivity.updateNewsCategoriesUI(items);
            }

            // Failures are ignored, so the activity is never told and keeps its loading view.
            @Override
            public void onDataReceiveFail() {
            }
        });
    }
}
