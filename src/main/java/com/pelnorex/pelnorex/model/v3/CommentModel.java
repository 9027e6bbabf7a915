/*
 * Binds RcModel to the post-comment endpoint with CommentJsonContainer for parsing, so comment
 * requests use the base class's methods unchanged.
 */
package com.pelnorex.pelnorex.model.v3;

import android.content.Context;

import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.jsonContainer.CommentJsonContainer;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

public class CommentModel extends RcModel<Comment> {

    CommentJsonContainer pagingHolder = new CommentJsonContainer();

    public CommentModel(Context context) {
        super(context, "https://api.example/rcPostComment/v1/PostComments%s", new CommentJsonContainer());
    }
}
