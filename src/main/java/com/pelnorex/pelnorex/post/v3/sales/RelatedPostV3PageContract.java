/*
 * Defines the view/presenter pair for the related-posts screen: the activity implements view and
 * receives agent data and lists of posts, while presenter supplies agent details and loads posts
 * by agent, location or beacon recommendation.
 */
package com.pelnorex.pelnorex.post.v3.sales;

import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.PostTypeEnum;

import java.util.ArrayList;

public interface RelatedPostV3PageContract {

    public interface view {
        void updateUIByUser(UserObject userObject);
        /**
         * isLastPage marks that no further posts follow; the activity passes its inverse to the
         * list fragment.
         */
        void updateUIByPostV3(ArrayList<?> postV3ObjectArrayList, boolean isRefresh, boolean isLastPage);
        void dismissLoading();

    }

    public interface presenter {
        void launchToAgentLiveChat();
        void launchToPostDetails(PostV3Object postV3Object);
        UserObject getAgent();
        boolean isPostFromBeacon();
        boolean isAgentRelatedPost();
        String getAgentName();
        void getPostListByRelatedEntity(PostTypeEnum postType, final boolean needClearCurrentList);
        void getPostListByBeaconPostRecommendation(final PostTypeEnum postType, final boolean needClearCurrentList);
        void getPostListByAgentId(final PostTypeEnum postType, final boolean needClearCurrentList);
        void getPostListByLocationId(final PostTypeEnum postType, final boolean needClearCurrentList);
    }
}
