/*
 * Shows the user's subscribed topics for one subscription type in a list fragment, opens a topic's
 * messages page when it is tapped, and lets the user unsubscribe. onCreate and onNewIntent read
 * the type and topic id from the intent, put the shared list fragment into content_frame and set
 * the toolbar title. Each onResume first gives the fragment an empty adapter and then starts
 * monitoring. Every topic the monitor reports is stored in currentTopics by its id, and the whole
 * map is sorted again and pushed to the fragment. Unsubscribing goes through the application's
 * subscription helper and then repeats the same reset and monitoring, while onPause calls clearRef
 * on that helper.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject;
import com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject;
import com.pelnorex.pelnorex.data.v3.firebase.member.AgreementFirebaseRecord;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.helper.firebase.FirebaseSubscriptionHelper;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SubscriptionTopicsActivity extends RcActivity implements MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick {


    public SubscriptionTopicsActivity(){
        super(false);
    }

    /**
     * Created once in setMixSearchContentFragment and reused on later intents. addFragment and
     * updateFragment need it to be non-null, so onCreate must install it before onResume runs.
     */
    private MixSearchFragment _mixSearchList_Fragment;
    /**
     * Taken from the SUBSCRIPTION_TYPE extra. Used for the title, for unsubscribing, for the
     * monitoring query, and stamped onto every topic while the list is ordered.
     */
    private SubscriptionType mCurrentSubscriptionType;
    /**
     * Topics reported by the monitor, keyed by topicId, so a second report for the same id
     * replaces the first. Cleared each time monitoring starts.
     */
    private HashMap<String, SubscriptionTopicObject> currentTopics = new HashMap<>();


    /**
     * Set from the SUBSCRIPTION_TOPIC extra together with the type.
     */
    private String mTopicId;
    /**
     * Cached in onCreate. Its subscription helper, message read helper and _currentLaunchMessage
     * field are used below.
     */
    private MainApplication mApplication;




    /**
     * This and the other empty overrides satisfy the listener interfaces. The activity acts only
     * on topic clicks and on unsubscribe requests.
     */
    @Override
    public void onListHeaderClick() {

    }


    @Override
    public void onPostClick(PostObject post, PostTypeEnum myPostType) {

    }


    @Override
    public void on360PostClick(PostObject post) {

    }


    @Override
    public void onBannerClick(BannerObject banner) {

    }


    @Override
    public void onScrollingToTop() {

    }



    //<editor-fold desc="MixSearchRecycleViewAdapter.OnListItemClick">

    @Override
    public void onScrollingToBottom() {

    }



    @Override
    public void onSignInAnonymously() { }

    @Override
    public void onTokenRefreshed() { }


    @Override
    public void onPostNewsClick(WordPressPostNewsObject post) {

    }



    @Override
    public void onPostNewsClick(ArticleObject article) {

    }



    @Override
    public void onFirstHandClick(FirstHandObject post) {


    }



    @Override
    public void onImageClick(ImageView imageView, String imagePath) {

    }


    @Override
    public void onAgentPhoneCallClick(AgentObject agent) {

    }



    @Override
    public void onBranchClick(BranchObject branch) {

    }



    @Override
    public void onBranchPhoneClick(BranchObject branch) {

    }



    @Override
    public void onChatroomClick(ChatRoomObject object) {

    }



    @Override
    public void onAddressClick(String address) {

    }



    @Override
    public void onPostV3Click(PostV3Object post, PostTypeEnum myPostType) {

    }



    @Override
    public void onTransactionClick(TransactionObject transaction) {

    }



    @Override
    public void onCommentLiveChatClick(Comment object) {

    }

    @Override
    public void onScrollToRefresh() { }

    /**
     * A valid topic opens at once. An invalid one first shows a warning, and confirming still
     * opens the same messages page.
     */
    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject topic) {
        if (topic.isValidTopic())
            launchToSubscriptionPage(topic);
       else{
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
            String text = getResources().getString(R.string.invalid_post_topic_click_alert);
            // A POST topic keeps the post-specific warning, and every other type gets the general
            // invalid-topic text.
            if (topic.type != SubscriptionType.POST)
                text =  getResources().getString(R.string.invalid_topic_click_alert);
            final SubscriptionTopicObject finalTopic = topic;
            alertbox.setTitle(getResources().getString(R.string.unsubscriptbe_title))
                    .setMessage(text)
                    .setPositiveButton(R.string.alert_go_comfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            launchToSubscriptionPage(finalTopic);
                        }
                    }).setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                // Cancel runs no code and only dismisses the dialog, so the topic is not opened.
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            }).show();

        }
    }

    /**
     * Builds the intent for the topic's messages page from a display text, the current type and
     * the topic id. The topic's message travels through the application object, not the intent.
     */
    private void launchToSubscriptionPage(SubscriptionTopicObject topic){
        Intent intent = new Intent(this, SubscriptionTopicMessagesActivity.class);
        // Compares the default language code with Locale.CHINESE, whose string is "zh". For
        // example, a zh_TW default gives language "zh", so isZh is true.
        boolean isZh = Locale.getDefault().getLanguage().equals(Locale.CHINESE.toString());
        // The localized estate name wins only when the localized display name is non-null and the
        // estate name is non-empty. For example, an empty estate name falls back to the raw
        // displayName field.
        String desc = topic.getDisplayName(isZh) != null && topic.getEstateName(isZh) != null && !topic.getEstateName(isZh).isEmpty()?topic.getEstateName(isZh):topic.displayName;
        // A missing name, or one still holding the "topicDescription" text, is shown as the
        // loading label instead.
        if (desc == null || desc.contains("topicDescription"))
            desc = getString(R.string.loading_topic_name);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC_DESCRIPTION.name(), desc);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), mCurrentSubscriptionType);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name(), topic.topicId);
        // Always assigned, either the message or null, so the next page never sees a message left
        // over from an earlier topic.
        if (topic.getMessage() != null){
            mApplication._currentLaunchMessage = topic.getMessage();
        }else{
            mApplication._currentLaunchMessage = null;
        }
        startActivity(intent);
    }



    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject message) {

    }



    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord agreement, View view) {

    }





    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopic, boolean currentlySubscripted) {
        // Always asks to unsubscribe; the currentlySubscripted flag has no effect on the dialog.
        showConfirmDialogForUnsubscription(subscriptionTopic, currentlySubscripted);
    }


    //</editor-fold>

    //<editor-fold desc="onCreate Related">

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Records the onCreate time with Firebase Performance before the superclass runs; onStart
        // and onResume record their times the same way.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionTopicsActivity");
        super.onCreate(savedInstanceState);
        // Slide-in transition. onPause plays the reverse pair.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.subscription_topics_main);//This main view has a mixSearch fragment.
        mApplication = (MainApplication) getApplication();
        Serializable subscriptionType = getIntent().getSerializableExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name());
        String topic = getIntent().getStringExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name());
        // Proceeds only when the extra is really a SubscriptionType. Otherwise finish() is called,
        // yet the fragment and title steps below still run, and updatePageTitle catches the
        // failure from a null type.
        if (subscriptionType != null && subscriptionType instanceof SubscriptionType) {
            this.mTopicId = topic;
            this.mCurrentSubscriptionType = (SubscriptionType) subscriptionType;
        } else {
            this.finish();
        }
        setMixSearchContentFragment();
        updatePageTitle();

    }


    /**
     * Builds an unsubscribe confirmation; only the positive button starts the unsubscribe.
     */
    private void showConfirmDialogForUnsubscription(SubscriptionTopicObject subscriptionTopic, boolean currentlySubscripted){
        AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
        final String text = getResources().getString(R.string.unsubscriptbe_content);
        // A null name, or one containing the "topicDescription" text, uses the fixed not-valid
        // message. Any other name is formatted into the unsubscriptbe_content string with
        // String.format.
        String subsTopicName = subscriptionTopic.displayName == null || subscriptionTopic.displayName.trim().contains("topicDescription")?getString(R.string.unsubscriptbe_content_when_not_valid): String.format(text, subscriptionTopic.displayName);

        final SubscriptionTopicObject subscriptionTopic2 = subscriptionTopic;
        alertbox.setTitle(getResources().getString(R.string.unsubscriptbe_title))
                .setMessage(subsTopicName)
                .setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        unsubscribeTopic(subscriptionTopic2);
                    }
                }).setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        }).show();
    }


    /**
     * Handles a new intent sent to an existing instance. It takes the type and topic id from that
     * intent, puts the same fragment back and refreshes the title; the list itself refreshes on
     * the onResume that follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String topicId;

        Serializable subscriptionType = intent.getSerializableExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name());
        topicId = intent.getStringExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name());
        if (subscriptionType != null && subscriptionType instanceof SubscriptionType) {
            this.mTopicId = topicId;
            this.mCurrentSubscriptionType = (SubscriptionType) subscriptionType;
        } else {
            this.finish();
        }
        setMixSearchContentFragment();
        updatePageTitle();

    }



    private void unsubscribeTopic(SubscriptionTopicObject subscriptionTopic) {
        // The false first argument asks the helper to switch this topic off for the current type.
        // On success the read state is updated with the returned isSubscribed value, then the list
        // is emptied and monitoring restarts so the topic drops out. Failure and the other
        // callbacks are ignored, so the list stays as it was.
        mApplication.mSubscriptionHelper.updateTopicSubscription(false, mCurrentSubscriptionType, subscriptionTopic.topicId, new FirebaseSubscriptionHelper.OnSubscriptionCallback() {
            @Override
            public void onSubscriptionUpdated(SubscriptionType subscriptionType, String subscriptionTopic, boolean isLogedIn, boolean isSubscribed) {
                mApplication.mMessageReadHelper.updateTopicsReaded(isSubscribed, subscriptionTopic, null);
                addFragment();
                startTopicSubscriptionsMonitoring();
            }

            @Override
            public void onMessageCallback(ArrayList<SubscriptionMessageObject> messages, boolean isResetAllMessageReadStatus, boolean isCallOnDataChange) {

            }

            @Override
            public void onTopicNameDetailsCallback(SubscriptionType subscriptionType, SubscriptionTopicObject result) {

            }

            @Override
            public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> newMessages) {

            }

            @Override
            public void onCallbackFail() {

            }
        });

    }


    /**
     * Shows the type's text in the custom title view. Any exception, such as a missing view or a
     * null type, is swallowed so the toolbar is still installed. The default action bar title is
     * hidden so that only the custom view shows.
     */
    private void updatePageTitle() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        try {
            TextView pageTitleTV = toolbar.findViewById(R.id.page_title_tv);
            pageTitleTV.setText(mCurrentSubscriptionType.getTextId(this));
        } catch (Exception e) {
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionTopicsActivity");
        super.onStart();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionTopicsActivity");
        super.onResume();
        // Order matters: addFragment installs a fresh empty adapter before monitoring starts
        // pushing updates into it.
        addFragment();
        startTopicSubscriptionsMonitoring();

    }



    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

        // Releases the helper's reference while paused. onResume calls
        // startTopicSubscriptionsMonitoring again to restart it.
        mApplication.mSubscriptionHelper.clearRef();

    }




    /**
     * Calls isMixSearchList before setAdapter. The adapter starts with an empty list in list-view
     * mode with the SALES post type, and the topics arrive later through updateFragment.
     */
    private void addFragment() {
        _mixSearchList_Fragment.isMixSearchList();
        ArrayList<Object> list = new ArrayList<Object>();

        _mixSearchList_Fragment.setAdapter(this, list, true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);

    }


    private void updateFragment(ArrayList list, boolean isRefreshing, boolean reachLastPage) {

        // The fragment receives the negation of reachLastPage. Every caller here passes false, so
        // it always receives true.
        _mixSearchList_Fragment.setUpdate(list, isRefreshing, !reachLastPage);
    }



    private void startTopicSubscriptionsMonitoring() {
        // Clearing first drops topics from an earlier run, such as one just unsubscribed or one
        // from a different type.
        currentTopics.clear();
        mApplication.mSubscriptionHelper.getSubscriptedTopicsMonitoring(mCurrentSubscriptionType, new FirebaseSubscriptionHelper.OnSubscriptionCallback() {
            @Override
            public void onSubscriptionUpdated(SubscriptionType subscriptionType, String subscriptionTopic, boolean isLogedIn, boolean isSubscribed) {

            }

            @Override
            public void onMessageCallback(ArrayList<SubscriptionMessageObject> messages, boolean isResetAllMessageReadStatus, boolean isCallOnDataChange) {

            }

            @Override
            public void onTopicNameDetailsCallback(SubscriptionType subscriptionType, SubscriptionTopicObject result) {
                // Each reported topic triggers a full re-sort and push. For example, three topics
                // reported one by one produce updates of one, two and three rows.
                if (result != null && result.topicId != null) {
                    currentTopics.put(result.topicId, result);
                    updateFragment(getOrderedSubscriptionList(currentTopics), false, false);
                }else{
                    // A null result while nothing is stored pushes a list holding one plain Object
                    // instead of an empty list. Once topics are stored, a null result changes
                    // nothing.
                    if (currentTopics.isEmpty()){
                        updateFragment(new ArrayList<Object>(Arrays.asList(new Object())), false, false);
                    }
                }
            }

            @Override
            public void onNewMessageTrigger(ArrayList<SubscriptionMessageObject> newMessages) {

            }

            @Override
            public void onCallbackFail() {
                // A failed query replaces the list with the single placeholder object, even if
                // topics were already showing.
                updateFragment(new ArrayList<Object>(Arrays.asList(new Object())), false, false);
            }
        });
    }

    /**
     * Orders topics by the createdate of the first entry in each latestMessage map, earlier dates
     * first. Topics without a latest message are placed after those with one.
     */
    private class CustomComparator implements Comparator<SubscriptionTopicObject> {
        @Override
        public int compare(SubscriptionTopicObject o1, SubscriptionTopicObject o2) {
            // A null map and an empty map both count as having no message.
            boolean noMessage1 = o1.latestMessage == null || o1.latestMessage.keySet().size() <= 0;
            boolean noMessage2 = o2.latestMessage == null || o2.latestMessage.keySet().size() <= 0;
            if (noMessage1 || noMessage2)
                return noMessage1 == noMessage2 ? 0 : (noMessage1 ? 1 : -1);
            // Only the first entry the map's iterator returns is compared, so with several entries
            // the one used depends on the map's iteration order.
            Iterator it1 = o1.latestMessage.entrySet().iterator();
            Map.Entry<String, SubscriptionMessageObject> pair1 = (Map.Entry) it1.next();
            Iterator it2 = o2.latestMessage.entrySet().iterator();
            Map.Entry<String, SubscriptionMessageObject> pair2 = (Map.Entry) it2.next();
            SubscriptionMessageObject m1 = pair1.getValue();
            SubscriptionMessageObject m2 = pair2.getValue();
            // For example, createdate 100 against 200 gives -1, so the topic with the older first
            // message sorts ahead.
            return m1.createdate < m2.createdate ? -1 : (m1.createdate > m2.createdate ? 1 : 0);
        }
    }


    /*
     * Collect the topics with the current subscription type and sort them by latest message date
     * */

    private ArrayList<SubscriptionTopicObject> getOrderedSubscriptionList(HashMap<String, SubscriptionTopicObject> currentTopics) {
        // Gathers the topics in HashMap iteration order. It sets each stored object's type to the
        // current type, which changes the objects held in currentTopics themselves, as the click
        // handler reads topic.type.
        ArrayList<SubscriptionTopicObject> list = new ArrayList<>();
        Iterator it = currentTopics.keySet().iterator();
        while (it.hasNext()) {
            String topicId = (String) it.next();
            SubscriptionTopicObject topicObject = currentTopics.get(topicId);
            topicObject.type = mCurrentSubscriptionType;
            list.add(topicObject);
        }
        // An exception thrown while sorting is swallowed, and the list is returned in whatever
        // order it has at that point.
        try {
            Collections.sort(list, new CustomComparator());
        } catch (Exception e) {
        }

        return list;
    }

    private void setMixSearchContentFragment() {
        // The fragment is built only on first use, so a later new intent reuses the same instance.
        // Its setup-finished listener does nothing.
        if (_mixSearchList_Fragment == null) {
            _mixSearchList_Fragment = MixSearchFragment.getInstance(false);
            _mixSearchList_Fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
                @Override
                public void onSetupFinish() {
                }
            });
        }
        // A replace swaps whatever fragment is in content_frame for this one, so putting it back
        // on a new intent does not stack a second copy.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, _mixSearchList_Fragment);
        ft.commit();
    }
    //</editor-fold>

}
