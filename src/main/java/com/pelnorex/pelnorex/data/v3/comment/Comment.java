/*
 * A user comment on an agreement with its score, rating, optional sentiment analysis and
 * server-side metadata, plus a flag for card-style display.
 */
package com.pelnorex.pelnorex.data.v3.comment;

import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.base.RcEntity;

public class Comment extends RcEntity {

    public Sentiment sentiment;

    public String agreementId;
    public String comment;
    public Integer score;
    public String title;

    public Integer rating;

    // response fields
    public String id;
    public String partitionKey;
    public String postCommentId;
    public String createdBy;
    public String createdByDescription;
    public String modifiedBy;
    public String modifiedByDescription;
    public Long dateCreated;
    public Long dateModified;
    public String sharedPostUrl;
    public String sharedPostDisplayText;
    public Integer noOfViews;
    public String resourceUrl;
    public String userId;
    public Boolean isActive;
    public Boolean isApproved;
    public Long timestamp;
    public String createdByImageUrl;
    public String modifiedByImageUrl;

    /**
     * Starts false; setCardViewStyle is the only code here that sets it to true.
     */
    public Boolean isCardViewStyle = false;

    public UserObject userInfo;

    public Comment(UserObject userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Marks every comment in the array in place and returns the same array; a null or empty array
     * is returned unchanged.
     */
    public static Comment[] setCardViewStyle(Comment[] comments){
        if (null != comments && comments.length > 0){
            for( Comment comment: comments){
                comment.isCardViewStyle = true;
            }
        }
        return comments;
    }
}
