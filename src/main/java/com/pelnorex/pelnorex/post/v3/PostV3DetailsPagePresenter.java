/*
 * Drives the post details screen by chaining async loads off one post. start() fetches remote
 * config flags, then loads the post; that success stores it, shows it, and fans out to past
 * transactions, the optional cover agent and comments, each reporting to the view. The stored
 * post, cover user and flags are shared state later read by the launch and contact actions, so
 * those only work after the post has loaded. Every load callback calls dismissLoading, so the view
 * may get several dismissals per page.
 */
package com.pelnorex.pelnorex.post.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.transaction.old.OldTransactionJsonContainer;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.model.transaction.old.OldTransactionModel;
import com.pelnorex.pelnorex.model.v3.CommentModel;
import com.pelnorex.pelnorex.model.v3.PostV3Model;
import com.pelnorex.pelnorex.model.v3.UserModel;
import com.pelnorex.pelnorex.post.v3.comment.PostCommentsPageActivity;
import com.pelnorex.pelnorex.transaction.old.OldTransactionActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PostV3DetailsPagePresenter implements PostV3DetailsPageContract.presenter {

    // model
    private CommentModel mCommentModel;
    /**
     * Each model is built from the constructor's context and called asynchronously; results arrive
     * only through the callbacks passed in.
     */
    private PostV3Model mPostModel;
    private UserModel mUserModel;
    private OldTransactionModel mOldTModel;

    //controller
    private MainApplication mApplication;
    private Context mContext;

    private PostV3DetailsPageContract.view mView;
    public String mPostId = "";
    /**
     * Stays true until remote config overrides it in start(); read by the view, not by this class.
     */
    public boolean isShowUnitSection = true;

    /**
     * Set by the caller before start(); when true, a missing or failed post shows the removed-post
     * message.
     */
    public boolean isLaunchBySubscriptionMessage = false;
    private UserObject coverUser;
    private PostV3Object currentPost;
    private boolean isCommentCollapseMode = false;
    /**
     * Set on both success and failure of the post load so a later start() skips the config fetch
     * and reload.
     */
    private boolean isAlreadyGetData = false;
    private boolean isContactCoverAgentForPost = false;
    /**
     * Holds the post's cblgcode once loaded; empty string before that.
     */
    private String mAddressId = "";

    /**
     * The context must be an Activity for start(), which casts it when fetching remote config.
     */
    public PostV3DetailsPagePresenter(Context mContext, PostV3DetailsPageContract.view mView, String mPostId) {
        mPostModel = new PostV3Model(mContext);
        mUserModel = new UserModel(mContext);
        mCommentModel = new CommentModel(mContext);
        mOldTModel = new OldTransactionModel(mContext);

        this.mContext = mContext;
        // Resolves the shared MainApplication either directly or through the application context;
        // both paths cast, so the app's Application class must be MainApplication.
        if(this.mContext instanceof MainApplication) {
            mApplication = (MainApplication)this.mContext;
        }else{
            mApplication = (MainApplication)this.mContext.getApplicationContext();
        }

        this.mView = mView;
        this.mPostId = mPostId;
    }

    @Override
    public PostV3Object getCurrentPost() {
        return currentPost;
    }

    /**
     * Wraps the caller's callback so a failure also dismisses the loading indicator before being
     * forwarded; success is passed through unchanged, with an empty parameter map.
     */
    @Override
    public void getSingleUser(String mUId, final CallbackContract.RequestDataCallBack<UserObject> callBack) {
        HashMap<String, String> parameterMap = new HashMap<>();
        mUserModel.getSingle(mUId, parameterMap, new CallbackContract.RequestDataCallBack<UserObject>() {
            @Override
            public void onDataReceived(PagingInfo mPagingInfo, UserObject[] mObjects) {
                callBack.onDataReceived(mPagingInfo, mObjects);
            }

            @Override
            public void onDataReceiveFail() {
                mView.dismissLoading();
                callBack.onDataReceiveFail();
            }
        });
    }

    /**
     * Entry point for loading: remote config must arrive first because its flags decide whether
     * the cover agent is fetched in getSinglePost.
     */
    public void start() {
        if(!isAlreadyGetData) {

            mApplication.getFetchRemoteConfig((Activity) mContext, new MainApplication.onRemoteConfigResponse() {
                @Override
                public void onResponse(FirebaseRemoteConfig mFirebaseRemoteConfig) {

                    // The cover-agent flag is stored both app-wide and locally; the local copy is
                    // what getSinglePost and callZoneDirectorByWhatsapp read.
                    mApplication._isContactCoverAgentForPost = mFirebaseRemoteConfig.getBoolean("isContactCoverAgentForPost");
                    isContactCoverAgentForPost = mApplication._isContactCoverAgentForPost;
                    isShowUnitSection = mFirebaseRemoteConfig.getBoolean("shouldShowEstateInfo");
                    isCommentCollapseMode = mFirebaseRemoteConfig.getBoolean("commentCollapseMode");
                    getSinglePost();

                }
            });
        }
    }

    @Override
    public void getSinglePost() {
        HashMap<String, String> parameterMap = new HashMap<>();
        mPostModel.getSingle(mPostId, parameterMap, new CallbackContract.RequestDataCallBack<PostV3Object>() {
            @Override
            public void onDataReceived(PagingInfo mPagingInfo, PostV3Object[] mObjects) {
                isAlreadyGetData = true;
                // An empty or null result is treated like a removed post.
                if(mObjects == null || mObjects.length <= 0) {
                    if(isLaunchBySubscriptionMessage) {
                        mView.showMsg(mContext.getString(R.string.subscription_post_already_removed_content));
                    }
                    mView.dismissLoading();
                }
                else {
                    // Only the first returned post is used; it becomes the shared current post and
                    // its cblgcode the address for transaction lookups.
                    PostV3Object pObject = mObjects[0];
                    currentPost = pObject;
                    mAddressId = currentPost.cblgcode;
                    getTransactionHistories(currentPost.cblgcode);
                    mView.updateUIByPostV3(pObject);

                    // The cover agent is fetched only when the remote flag is on and the post
                    // lists at least one cover user; the first entry's "userNameTextView" value is
                    // used as the user id.
                    if (isContactCoverAgentForPost && pObject.coverUsers != null && pObject.coverUsers.length > 0) {
                        Object mCoverUId = pObject.coverUsers[0].get("userNameTextView");
                        if (mCoverUId instanceof String) {
                            // The result is only cached in coverUser for the WhatsApp contact; a
                            // failure leaves coverUser unchanged and the zone director is
                            // contacted instead.
                            getSingleUser((String) mCoverUId, new CallbackContract.RequestDataCallBack<UserObject>() {
                                @Override
                                public void onDataReceived(PagingInfo mPagingInfo, UserObject[] mUsers) {
                                    if (mUsers != null && mUsers.length > 0) {
                                        coverUser = mUsers[0];
                                    }
                                }

                                @Override
                                public void onDataReceiveFail() {
                                }
                            });
                        }
                    }

                    // Comments are fetched only for posts with a non-empty agreementId, because
                    // getComments filters by it.
                    if (pObject.agreementId != null && pObject.agreementId.length() > 0) {
                        Log.d("runtime", "start get comments for preview");
                        getComments();
                    }
                }

            }

            @Override
            public void onDataReceiveFail() {
                if(isLaunchBySubscriptionMessage) {
                    mView.showMsg(mContext.getString(R.string.subscription_post_already_removed_content));
                }
                isAlreadyGetData = true;
                mView.dismissLoading();
            }
        });
    }

    @Override
    public void launchToMoreOldTransactionPage() {
        if (mAddressId != null) {
            Intent intent = new Intent(mContext, OldTransactionActivity.class);
            intent.putExtra(IntentExtraEnum.ADDRESS_ID.name(), (Serializable) mAddressId);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void getSingleAddress() {
    }

    /**
     * A null result is normalised to an empty array so the length check is enough; only the first
     * container's results reach the view.
     */
    @Override
    public void getTransactionHistories(String str) {
        mOldTModel.getList(str, new CallbackContract.RequestDataCallBack<OldTransactionJsonContainer>() {

            @Override
            public void onDataReceived(PagingInfo mPagingInfo, OldTransactionJsonContainer[] mObjects) {
                if (mObjects == null) {
                    mObjects = new OldTransactionJsonContainer[0];
                }
                if (mObjects.length > 0) {
                    mView.updateUIByOldTransaction(mObjects[0].results);
                }
                mView.dismissLoading();
            }

            @Override
            public void onDataReceiveFail() {
                mView.dismissLoading();
            }
        });
    }


    /**
     * Reads currentPost directly, so it must run only after getSinglePost has stored a post.
     */
    @Override
    public void getComments() {

        HashMap<String, String> parameterMap = new HashMap<>();
        parameterMap.put("agreementId", currentPost.agreementId);

        // When the post has a cover user, that id is sent as "perferenceUserIds" alongside the
        // agreement filter.
        if(currentPost.coverUsers != null && currentPost.coverUsers.length > 0) {
            Object mCoverUserId = currentPost.coverUsers[0].get("userNameTextView");
            if (mCoverUserId != null && mCoverUserId instanceof String) {
                Log.d("runtime", "start get cover user");
                parameterMap.put("perferenceUserIds", (String) mCoverUserId);
            }
        }

        mCommentModel.getList(parameterMap, false, new CallbackContract.RequestDataCallBack<Comment>() {
            @Override
            public void onDataReceived(PagingInfo mPagingInfo, Comment[] mObjects) {
                // No comments clears the section with a zero total; the else branch is therefore
                // always the non-empty case.
                if(mObjects == null || mObjects.length <= 0) {
                    mView.updateUIByComment(null, 0, false);
                }
                else if (mObjects != null && mObjects.length > 0) {
                    // "Show more" is offered only when more than three comments came back: 5 gives
                    // true, 3 gives false.
                    mView.updateUIByComment(mObjects, mPagingInfo.resultCount, mObjects.length > 3);
                }

                mView.dismissLoading();
            }

            @Override
            public void onDataReceiveFail() {
                mView.updateUIByComment(null, 0, false);
                mView.dismissLoading();
            }
        });
    }

    /**
     * Returns the first comment whose userId equals coverUId; null for a null or empty list, a
     * null or empty id, or no match.
     */
    private Comment getCommentWithCoverUser(String coverUId, Comment[] mCommentList) {
        if (mCommentList != null && mCommentList.length > 0) {
            if (coverUId != null && !coverUId.isEmpty()) {

                for (Comment mComment : mCommentList) {
                    if (mComment.userId != null && !mComment.userId.isEmpty() && mComment.userId.equals(coverUId)) {
                        return mComment;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Passes the post's agreement, location and share data plus the selected comments to the
     * comment list screen; any exception, such as no post loaded yet, is caught and nothing is
     * launched.
     */
    @Override
    public void launchToCommentListPage(List<Comment> mSelectedComment) {
        try {
            Log.d("runtime", "selected data");
            Intent intent = new Intent(mContext, PostCommentsPageActivity.class);
            // The agent id extra is added only when the first cover user has a "userNameTextView"
            // value.
            if (currentPost.coverUsers != null && currentPost.coverUsers.length > 0 && currentPost.coverUsers[0].get("userNameTextView") != null) {
                intent.putExtra(IntentExtraEnum.AGENT_ID.name(), (Serializable) currentPost.coverUsers[0].get("userNameTextView"));
            }
            intent.putExtra(IntentExtraEnum.AGREEMENT_ID.name(), (Serializable) currentPost.agreementId);
            intent.putExtra(IntentExtraEnum.LOCATION_ID.name(), (Serializable) currentPost.locationId);
            intent.putExtra(IntentExtraEnum.LOCATION_DISPLAY_TEXT.name(), (Serializable) currentPost.displayText);
            intent.putExtra(IntentExtraEnum.SHARED_POST_DISPLAY_TEXT.name(), (Serializable) currentPost.getDisplayText());
            intent.putExtra(IntentExtraEnum.SHARED_POST_URL.name(), (Serializable) currentPost.getShareUrl());
            Bundle bundle = new Bundle();
            bundle.putSerializable(IntentExtraEnum.COMMENT_LIST.name(), (Serializable) mSelectedComment);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Needs at least three public location names and compares the third against three fixed region
     * names to pick a contact string resource; only the first comparison trims whitespace, and no
     * match or too few names gives an empty string.
     */
    private String getZoneDiretorByLocation() {
        if (currentPost.publicLocationNamesHk != null && currentPost.publicLocationNamesHk.length > 2) {
            if (currentPost.publicLocationNamesHk[2].trim().equals("新界")) {
                return mContext.getString(R.string.nt_zone_director_contact);
            } else if (currentPost.publicLocationNamesHk[2].equals("香港")) {
                return mContext.getString(R.string.hk_zone_director_contact);
            } else if (currentPost.publicLocationNamesHk[2].equals("九龍")) {
                return mContext.getString(R.string.kl_zone_director_contact);
            }
        }
        return "";
    }

    /**
     * Opens a WhatsApp chat prefilled with the post's address, preferring the cover agent over the
     * zone director; any exception is caught and nothing opens.
     */
    public void callZoneDirectorByWhatsapp() {
        try {
            String callZoneDirectorURL = new StringBuilder().append("https://wa.me/").append(getZoneDiretorByLocation()).toString();

            String mURL;
            // The cover agent is used only if the remote flag is on and the earlier user fetch
            // cached a non-empty mobile; otherwise the zone director number from the location is
            // used.
            if (isContactCoverAgentForPost == true && coverUser != null && coverUser.mobile != null && coverUser.mobile.length() > 0) {
                // The plus sign is stripped because the chat URL takes digits only: "+12345"
                // becomes "12345".
                String coverAgentPhoneNumber = coverUser.mobile.replace("+", "");

                mURL = new StringBuilder().append("https://wa.me/").append(coverAgentPhoneNumber).toString();
            } else {
                mURL = callZoneDirectorURL;
            }

            // The message is a fixed prefix followed by the post's displayText, URI-encoded so
            // spaces and non-ASCII characters survive as a query parameter.
            mURL += "?text=" + Uri.encode("放盤地址:" + currentPost.displayText);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(mURL));
            mContext.startActivity(i);
        } catch (Exception e) {
        }
    }

}
