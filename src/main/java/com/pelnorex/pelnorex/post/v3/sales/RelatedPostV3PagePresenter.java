/*
 * Loads post listings related to one entity and hands them to the view, choosing the source from
 * how the presenter was built. An agent user makes it query by that user's id; otherwise a
 * non-empty beacon recommendation list queries by those post ids; otherwise it queries by location
 * id. Each query goes through PostV3Model.getList, whose callback turns the returned array into a
 * list for updateUIByPostV3 or dismisses loading on failure. Two further methods start the post
 * details screen or an agent chat enquiry from the same context.
 */
package com.pelnorex.pelnorex.post.v3.sales;

import android.content.Context;
import android.content.Intent;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.model.v3.PostV3Model;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RelatedPostV3PagePresenter implements RelatedPostV3PageContract.presenter {


    /**
     * Public and never read or written in this class.
     */
    public String mPostId = "";
    private RelatedPostV3PageContract.view mView;
    private PostV3Model mPostModel;
    private UserObject mUserObject;
    /**
     * Post ids that switch the presenter into beacon mode when non-null and non-empty; only the
     * four-argument constructor sets it.
     */
    private List<String> beaconPostRecommendation;
    private String mLocationId;

    private Context mContext;


    /**
     * Agent mode: setting mUserObject is what makes isAgentRelatedPost true and routes every list
     * request to the agent-id query.
     */
    public RelatedPostV3PagePresenter(Context mContext, RelatedPostV3PageContract.view view, UserObject userObject) {

        mPostModel = new PostV3Model(mContext);
        this.mContext = mContext;
        this.mView = view;
        this.mUserObject = userObject;

    }

    /**
     * Location mode: mUserObject stays null, so requests go to the location query unless beacon
     * ids are added by the next constructor.
     */
    public RelatedPostV3PagePresenter(Context mContext, RelatedPostV3PageContract.view view, String locationId) {

        mPostModel = new PostV3Model(mContext);
        this.mContext = mContext;
        this.mView = view;
        this.mLocationId = locationId;

    }

    /**
     * Chains to the location constructor so mLocationId is still set, which the beacon query needs
     * when it falls back to the location query on an empty result.
     */
    public RelatedPostV3PagePresenter(Context mContext, RelatedPostV3PageContract.view view, String locationId, List<String> beaconPostRecommendation) {

        this(mContext, view, locationId);
        this.beaconPostRecommendation = beaconPostRecommendation;

    }

    @Override
    public boolean isAgentRelatedPost() {
        return this.mUserObject != null;
    }

    @Override
    public boolean isPostFromBeacon() {
        return beaconPostRecommendation != null && !beaconPostRecommendation.isEmpty();
    }

    @Override
    public String getAgentName() {

        String agentName = null;

        if (!this.isAgentRelatedPost())
            return null;

        if (this.mUserObject == null)
            return null;

        // An empty display name falls back to the Chinese name; a non-empty one is used as is.
        agentName = (!this.mUserObject.displayName.equals("")) ? this.mUserObject.displayName : this.mUserObject.chineseName;
        return agentName;
    }

    @Override
    public void getPostListByRelatedEntity(PostTypeEnum postType, boolean isGetMore) {
        // Agent mode is checked first, so a presenter that somehow had both a user and beacon ids
        // would query by agent.
        if (this.isAgentRelatedPost()) {
            this.getPostListByAgentId(postType, isGetMore);
        } else if (this.isPostFromBeacon()) {
            this.getPostListByBeaconPostRecommendation(postType, isGetMore);
        } else {
            this.getPostListByLocationId(postType, isGetMore);
        }
    }

    @Override
    public void getPostListByLocationId(final PostTypeEnum postType, final boolean isGetMore) {

        // Each query sends agreementType from the post type plus exactly one filter key; here the
        // filter is the location id.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("agreementType", postType.getAgreementType());
        dataMap.put("locationId", this.mLocationId);

        this.mPostModel.getList(dataMap, isGetMore, new CallbackContract.RequestDataCallBack<PostV3Object>() {

            @Override
            public void onDataReceived(PagingInfo paging, PostV3Object[] posts) {
                ArrayList<Object> postList = new ArrayList<>();
                // With no posts the view still gets a one-item list holding a bare Object rather
                // than an empty list, together with the paging flag.
                if (posts == null || (posts != null && posts.length == 0)) {
                    postList.add(new Object());
                } else {
                    postList = new ArrayList<>(Arrays.asList(posts));
                }
                mView.updateUIByPostV3(postList, paging.canRequestMore, isGetMore);

            }

            @Override
            public void onDataReceiveFail() {
                mView.dismissLoading();
            }
        });

    }

    @Override
    public void getPostListByBeaconPostRecommendation(final PostTypeEnum postType, final boolean isGetMore) {

        // An empty list sends the request to the agent query, which reads mUserObject.userId, so
        // this route expects the agent constructor.
        if (this.beaconPostRecommendation == null || this.beaconPostRecommendation.isEmpty()) {
            this.getPostListByAgentId(postType, isGetMore);
        } else {

            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("agreementType", postType.getAgreementType());

            // Joins the ids with commas and no trailing comma, e.g. ["p1","p2","p3"] becomes
            // "p1,p2,p3".
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < beaconPostRecommendation.size(); i++) {
                builder.append(beaconPostRecommendation.get(i));
                if ((i + 1) != beaconPostRecommendation.size()) {
                    builder.append(",");
                }
            }

            dataMap.put("Recommends", builder.toString());

            this.mPostModel.getList(dataMap, isGetMore, new CallbackContract.RequestDataCallBack<PostV3Object>() {
                @Override
                public void onDataReceived(PagingInfo paging, PostV3Object[] posts) {

                    ArrayList<Object> postList = new ArrayList<>();

                    // Unlike the other two queries, an empty beacon result issues a second request
                    // by location with the same post type and isGetMore, and only that request's
                    // callback updates the view.
                    if (posts == null || (posts != null && posts.length == 0)) {
                        getPostListByLocationId(postType, isGetMore);
                        return;
                    } else {
                        postList = new ArrayList<>(Arrays.asList(posts));
                    }
                    mView.updateUIByPostV3(postList, paging.canRequestMore, isGetMore);

                }

                @Override
                public void onDataReceiveFail() {
                    mView.dismissLoading();
                }
            });

        }

    }

    @Override
    public void getPostListByAgentId(final PostTypeEnum postType, final boolean isGetMore) {

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("agreementType", postType.getAgreementType());
        // Needs mUserObject to be non-null; only the agent constructor sets it.
        dataMap.put("userIds", mUserObject.userId);

        this.mPostModel.getList(dataMap, isGetMore, new CallbackContract.RequestDataCallBack<PostV3Object>() {

            @Override
            public void onDataReceived(PagingInfo paging, PostV3Object[] posts) {
                ArrayList<Object> postList = new ArrayList<>();
                if (posts == null || (posts != null && posts.length == 0)) {
                    postList.add(new Object());
                } else {
                    postList = new ArrayList<>(Arrays.asList(posts));
                }
                mView.updateUIByPostV3(postList, paging.canRequestMore, isGetMore);
            }

            @Override
            public void onDataReceiveFail() {
                mView.dismissLoading();
            }
        });

    }

    @Override
    public UserObject getAgent() {
        return this.mUserObject;
    }

    @Override
    public void launchToPostDetails(PostV3Object post) {
        // Any exception while building or starting the intent, including a null post, is swallowed
        // and nothing opens.
        try {
            Intent mapIntent = new Intent(mContext, PostV3DetailsPageActivity.class);
            mapIntent.putExtra(IntentExtraEnum.POST_ID.name(), (Serializable) post.postId);
            mContext.startActivity(mapIntent);
        } catch (Exception e) {

        }
    }

    @Override
    public void launchToAgentLiveChat() {

        Intent intent = new Intent(mContext, EnquiryActivity.class);
        intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.BUY);
        intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.SPECIFIC);

        // The chat screen takes a PostObject, so one is built holding only an agent made from the
        // current user. employeeNo is turned into a string by concatenation, and getAgent() must
        // not be null here.
        PostObject pt = new PostObject();
        pt.agent = new AgentObject();
        pt.agent.agentId = this.getAgent().employeeNo + "";
        pt.agent.name = this.getAgent().displayName;
        pt.agent.cName = this.getAgent().chineseName;

        intent.putExtra(IntentExtraEnum.POST.toString(), pt);

        mContext.startActivity(intent);

    }


}
