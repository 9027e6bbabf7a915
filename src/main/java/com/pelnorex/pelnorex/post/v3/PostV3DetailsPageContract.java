/*
 * Defines the contract between the post details screen and its presenter: the presenter loads a
 * post, its comments, a user and past transactions, and hands each result back through the view
 * methods.
 */
package com.pelnorex.pelnorex.post.v3;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.transaction.old.OldTransactionObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;

import java.util.ArrayList;
import java.util.List;

public interface PostV3DetailsPageContract {
    interface view {
        void showMsg(String msg);

        void updateUIByPostV3(PostV3Object data);
        void dismissLoading();
        /**
         * totalComment is the overall count reported by paging, not the array length;
         * isShowMoreComment tells the view whether to offer the full comment list.
         */
        void updateUIByComment(Comment[] commentList, int totalComment, boolean isShowMoreComment);
        void updateUIByOldTransaction(ArrayList<OldTransactionObject> mOTransactionList);

    }

    interface presenter {

        PostV3Object getCurrentPost();
        void getSinglePost();
        void getComments();
        void getSingleUser(String mUId, final CallbackContract.RequestDataCallBack<UserObject> callBack);
        void getSingleAddress();
        void launchToCommentListPage(List<Comment> mSelectedComment);
        void launchToMoreOldTransactionPage();
        void getTransactionHistories(String str);

    }
}
