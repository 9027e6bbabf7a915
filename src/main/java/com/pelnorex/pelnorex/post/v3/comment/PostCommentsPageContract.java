/*
 * Declares the view and presenter roles for the comments page: the view receives comment arrays or
 * a failure signal, and the presenter loads them.
 */
package com.pelnorex.pelnorex.post.v3.comment;

import com.pelnorex.pelnorex.data.v3.comment.Comment;

public interface PostCommentsPageContract {
    interface view {
        public void updateUIByComment(Comment[] data, boolean getMore, boolean canRequestMore);
        public void dismissLoading();
    }

    interface presenter {
        public void getComments(boolean getMore);
    }
}
