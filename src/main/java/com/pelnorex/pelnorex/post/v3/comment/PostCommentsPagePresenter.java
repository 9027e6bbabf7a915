/*
 * Supplies comments to the view, either from a list handed over ahead of time or by asking
 * CommentModel for pages. The activity sets the public location, shared-post and commentList
 * fields after construction, before any getComments call. A preloaded list is always reported with
 * canRequestMore false. Server results reach the view only when they are non-empty, and failures
 * only dismiss the loading dialog.
 */
package com.pelnorex.pelnorex.post.v3.comment;

import android.content.Context;
import android.util.Log;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.model.v3.CommentModel;

import java.util.HashMap;
import java.util.List;

public class PostCommentsPagePresenter implements PostCommentsPageContract.presenter {
    private CommentModel mCommentModel;
    private PostCommentsPageContract.view mView;

    public String mCoverUserId = "";
    public String mAgreementId = "";
    public String mLocationId = "";
    public String mLocationDisplayText = "";
    public String mSharedPostDisplayText = "";
    public String mSharedPostUrl = "";

    public List<Comment> commentList;

    public PostCommentsPagePresenter(Context context, PostCommentsPageContract.view view, String agreementId, String coverUserId) {
        mCommentModel = new CommentModel(context);
        this.mView = view;
        this.mAgreementId = agreementId;
        this.mCoverUserId = coverUserId;
    }

    /**
     * getMore is final because the anonymous callback reads it after the request completes.
     */
    @Override
    public void getComments(final boolean getMore) {

        // The preloaded list is converted to an array and sent whole on every call, whatever the
        // value of getMore.
        if (this.commentList != null){

            Comment[] commentArray = new Comment[this.commentList.size()];
            commentArray = this.commentList.toArray(commentArray);

            this.mView.updateUIByComment(commentArray, getMore, false);
        }
        else{
            HashMap<String, String> params = new HashMap<>();
            params.put("agreementId", mAgreementId);
            // The cover user id may be null when the intent extra was missing, so it is checked
            // before its length is read. The id is added only when it is non-empty.
            if(mCoverUserId != null && mCoverUserId.length() > 0){
                Log.d("runtime","start get cover user");
                params.put("perferenceUserIds", mCoverUserId);
            }

            mCommentModel.getList(params, getMore, new CallbackContract.RequestDataCallBack<Comment>() {
                @Override
                public void onDataReceived(PagingInfo pagingInfo, Comment[] data) {
                    // A successful reply with no comments produces no view update.
                    if (data != null && data.length > 0) {
                        mView.updateUIByComment(data, getMore, pagingInfo.canRequestMore);
                    }
                }

                @Override
                public void onDataReceiveFail() {
                    mView.dismissLoading();
                }
            });
        }
    }
}
