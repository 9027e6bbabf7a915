/*
 * Binds RcJsonContainer to Comment elements and declares no members or interfaces of its own.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

public class CommentJsonContainer extends RcJsonContainer<Comment>{
}
