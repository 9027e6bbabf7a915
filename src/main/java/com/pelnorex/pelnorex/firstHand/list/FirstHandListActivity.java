/*
 * Shows a list of first-hand developments for a tag name passed in the launching intent, using a
 * MixSearchFragment as the list. onCreate reads the tag and finishes at once if it is missing or
 * empty; otherwise it installs the fragment and creates the FirstHandModel. onResume queries the
 * model every time, so the list reloads whenever the activity returns to the foreground. Success
 * and failure callbacks both re-bind the fragment's adapter through addFragment before pushing
 * results through updateFirthandListUI. Tapping a development opens FirstHandDetailActivity with
 * its id.
 */
package com.pelnorex.pelnorex.firstHand.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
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
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.firstHand.FirstHandDetailActivity;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.model.FirstHandModel;

import java.util.ArrayList;
import java.util.Arrays;

public class FirstHandListActivity extends RcActivity {
    /**
     * Created in onCreate only after the tag check passes, and used by getFirsthandDatas on each
     * resume.
     */
    private FirstHandModel mFirstHandModel;
    /**
     * Stays null if setupListSection returns early, which addFragment checks before binding.
     */
    private MixSearchFragment _mixSearchFragment;
    /**
     * Raw tag from the intent, which may still carry the label prefix stripped in
     * getFirsthandDatas.
     */
    private String tagName;

    public FirstHandListActivity() {
        super(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse of the enter animation set in onCreate, so leaving slides the other
        // way.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reports this activity's create time to Firebase Performance's app-start trace before
        // super.onCreate runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.firstHand.list.FirstHandListActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.firsthand_list_main);
        // Runs before the tag check, so the toolbar is set up even when the activity is about to
        // finish.
        updatePageTitle();

        tagName = getIntent().getStringExtra(IntentExtraEnum.FIRSTHAND_TAG_NAME.toString());
        // A missing extra gives null and "" gives empty; either way nothing is loaded, and
        // returning skips the fragment and model setup.
        if (tagName == null || tagName.isEmpty()) {
            finish();
            return;
        }

        setupListSection();
        mFirstHandModel = new FirstHandModel(this);
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.firstHand.list.FirstHandListActivity");
        super.onResume();
        // Queried on every resume rather than once in onCreate, so returning from the detail
        // screen refreshes the list.
        getFirsthandDatas(tagName);
    }

    private void updatePageTitle() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Any exception here, such as a missing title view or a failed cast, is swallowed and the
        // action bar is still installed below.
        try {
            ((TextView) toolbar.findViewById(R.id.page_title_tv)).setText(getResources().getString(R.string.firstHand_list_main_title));
        } catch (Exception e) {
        }
        setSupportActionBar(toolbar);
        // Hides the default title so the custom page_title_tv text is the only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupListSection() {
        if (getSupportFragmentManager() == null)
            return;

        _mixSearchFragment = new MixSearchFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replace discards whatever fragment already sits in the section container.
        fragmentTransaction.replace(R.id.firsthand_list_section, _mixSearchFragment);
        fragmentTransaction.commit();
    }

    /**
     * Every occurrence of the prefix is removed and the result trimmed, e.g. "項目名稱： Sky Tower "
     * becomes "Sky Tower".
     */
    private void getFirsthandDatas(String tagName) {
        // Strip the label prefix before searching by development name
        mFirstHandModel.searchFirsthandByCallBack(tagName.replace("項目名稱：", "").trim(), new CallbackContract.RequestDataCallBack<FirstHandObject>() {
            @Override
            public void onDataReceiveFail() {
                // Failure passes null, which updateFirthandListUI turns into the single
                // placeholder entry.
                addFragment();
                updateFirthandListUI(null);
            }

            @Override
            public void onDataReceived(PagingInfo pagingInfo, FirstHandObject[] firstHandResult) {
                // The paging info is not used; only this one result page is shown.
                addFragment();
                updateFirthandListUI(firstHandResult);
            }
        });
    }

    /**
     * Binds a fresh adapter holding one placeholder Object as a list view with the SALES post
     * type. Because it runs on every result, each reload starts from a newly bound adapter before
     * the data update is applied.
     */
    private void addFragment() {
        if (_mixSearchFragment != null) {
            _mixSearchFragment.isMixSearchList();
            _mixSearchFragment.setAdapter(
                    this,
                    new ArrayList<Object>(Arrays.asList(new Object())),
                    false,
                    ViewTypeEnum.LISTVIEW,
                    PostTypeEnum.SALES,
                    new MixSearchRecycleViewAdapter.OnListItemClick() {
                        @Override
                        public void onFirstHandClick(FirstHandObject firstHand) {
                            // Only first-hand clicks act; every other listener method below is an
                            // empty override.
                            Intent firstHandDetailIntents = new Intent(FirstHandListActivity.this, FirstHandDetailActivity.class);
                            // The id is sent as a String by concatenation, so the receiving
                            // activity has to read it with a string getter, not an int one.
                            firstHandDetailIntents.putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), "" + firstHand.developmentId);
                            FirstHandListActivity.this.startActivity(firstHandDetailIntents);
                        }

                        @Override
                        public void onSubscribedAgreementClick(AgreementFirebaseRecord record, View view) {
                        }

                        @Override
                        public void onTransactionClick(TransactionObject transaction) {
                        }

                        @Override
                        public void onPostClick(PostObject post, PostTypeEnum postType) {
                        }

                        @Override
                        public void onCommentLiveChatClick(Comment comment) {
                        }

                        @Override
                        public void onAgentPhoneCallClick(AgentObject agent) {
                        }

                        @Override
                        public void on360PostClick(PostObject post) {
                        }

                        @Override
                        public void onPostV3Click(PostV3Object post, PostTypeEnum postType) {
                        }

                        @Override
                        public void onBranchClick(BranchObject branch) {
                        }

                        @Override
                        public void onBannerClick(BannerObject banner) {
                        }

                        @Override
                        public void onPostNewsClick(WordPressPostNewsObject postNews) {
                        }

                        @Override
                        public void onPostNewsClick(ArticleObject article) {
                        }

                        @Override
                        public void onChatroomClick(ChatRoomObject chatRoom) {
                        }

                        @Override
                        public void onAddressClick(final String address) {
                        }

                        @Override
                        public void onBranchPhoneClick(BranchObject branch) {
                        }

                        @Override
                        public void onImageClick(ImageView imageView, String photoUrl) {
                        }

                        @Override
                        public void onSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject) {
                        }

                        @Override
                        public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject, boolean isForceRefresh) {
                        }

                        @Override
                        public void onSubscriptionMessageClick(SubscriptionMessageObject message) {
                        }
                    }
            );
        }
    }

    /**
     * A null or empty result is replaced by a one-element list holding a plain Object placeholder,
     * so the fragment always gets a non-empty list.
     */
    private void updateFirthandListUI(FirstHandObject[] firstHandResult) {
        if (firstHandResult != null && firstHandResult.length > 0) {
            _mixSearchFragment.setUpdate(new ArrayList<>(Arrays.asList(firstHandResult)), false, true);
        } else {
            _mixSearchFragment.setUpdate(new ArrayList<Object>(Arrays.asList(new Object())), false, true);
        }
    }

    @Override
    public void onSignInAnonymously() {
    }

    @Override
    protected void onStart() {
        // Records the start time for the Firebase app-start trace, matching the create and resume
        // calls.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.firstHand.list.FirstHandListActivity");
        super.onStart();
    }

    @Override
    public void onTokenRefreshed() {
    }
}
