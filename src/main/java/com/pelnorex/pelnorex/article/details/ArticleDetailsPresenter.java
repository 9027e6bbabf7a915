/*
 * Fetches one article for the activity through ArticleModel. The models are built from the
 * activity at construction. getDetails requests an article by post id and passes the first
 * returned item to updatePostDetails.
 */
package com.pelnorex.pelnorex.article.details;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.model.FirstHandModel;
import com.pelnorex.pelnorex.model.v3.ArticleModel;

public class ArticleDetailsPresenter
{
    private ArticleDetailsActivity mActivity;
    private ArticleModel mArticleModel;
    private FirstHandModel mFirstHandModel;

    public ArticleDetailsPresenter(ArticleDetailsActivity activity)
    {
        this.mActivity = activity;
        mArticleModel = new ArticleModel(this.mActivity);
        mFirstHandModel = new FirstHandModel((MainApplication) mActivity.getApplication());
    }

    /**
     * The result arrives through the callback. A failure, or a null or empty array, leaves the
     * screen unchanged, so the loading view stays up on a first load.
     */
    public void getDetails(String postId)
    {
        mArticleModel.getSingleByPostId(postId, new CallbackContract.RequestDataCallBack<WordPressPostNewsObject>()
        {
            @Override
            public void onDataReceived(PagingInfo pagingInfo, WordPressPostNewsObject[] articleArray)
            {
                // Only the first element is used; the paging info and any further entries are
                // ignored.
                if(articleArray != null && articleArray.length > 0){
                    mActivity.updatePostDetails(articleArray[0]);
                }
            }
            @Override
            public void onDataReceiveFail()
            {

            }
        });
    }
}
