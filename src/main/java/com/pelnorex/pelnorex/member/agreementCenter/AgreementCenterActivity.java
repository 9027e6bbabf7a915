/*
 * Shows the signed-in user's agreements in a reusable list fragment and opens a details screen
 * when an agreement is tapped. onCreate builds the toolbar, the add button, the auth and model
 * objects and the fragment. onResume checks that a user is signed in and starts agreement
 * monitoring, and onPause clears it, so the list is only fed while the screen is in front. Each
 * monitoring callback replaces the fragment's data through updateFragment. Of the list-click
 * callbacks, only onSubscribedAgreementClick does anything; the rest have empty bodies.
 */
package com.pelnorex.pelnorex.member.agreementCenter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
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
import com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionActivity;
import com.pelnorex.pelnorex.mix_search.MixSearchFragment;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.model.v3.AgreementModel;

import java.util.ArrayList;

public class AgreementCenterActivity extends RcActivity implements MixSearchFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick {
    /**
     * Created once by setMixSearchContentFragment and reused, so a second call re-attaches the
     * same instance rather than building a new one; updateFragment pushes data into it.
     */
    private MixSearchFragment _mixSearchList_Fragment;
    private MainApplication mApplication;
    private FirebaseAuth mFirebaseAuth;
    private AgreementModel mAgreementModel;

    public AgreementCenterActivity() { super(false); }

    /**
     * Picks how the details screen opens: on Lollipop and later through a shared-element
     * transition from the tapped view, and on older versions through the plain launch.
     */
    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord agreementFirebaseRecord, View targetView) {
        // if phone version is below Lollipop, we should not show animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            animateIntent(agreementFirebaseRecord, targetView);
        else
            generalLaunch(agreementFirebaseRecord);
    }

    /**
     * Plain launch that passes the tapped record under the SUBSCRIBED_AGREEMENT key. It is also
     * the fallback when the animated launch fails.
     */
    private void generalLaunch(AgreementFirebaseRecord agreementFirebaseRecord){
        Intent intent = new Intent(this, SubscribedAgreementDetailsActivity.class);
        intent.putExtra(IntentExtraEnum.SUBSCRIBED_AGREEMENT.toString(), agreementFirebaseRecord);
        startActivity(intent);
    }

    private void animateIntent(AgreementFirebaseRecord agreementFirebaseRecord, View targetView){
        try{
            Intent intent = new Intent(this, SubscribedAgreementDetailsActivity.class);
            intent.putExtra(IntentExtraEnum.SUBSCRIBED_AGREEMENT.toString(), agreementFirebaseRecord);

            // Pairs the tapped view with the view that carries the same transition name in the
            // started screen, so it appears to move into place.
            ActivityOptionsCompat activityOptionsCompat =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this,
                            targetView,
                            getString(R.string.subscribed_agreement_click_transition));

            ActivityCompat.startActivity(this, intent, activityOptionsCompat.toBundle());
        }
        catch (Exception ignored){
            // Any exception while building or starting the animated launch falls back to the plain
            // launch, so the tap still opens the details.
            generalLaunch(agreementFirebaseRecord);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Startup timing for this screen is recorded before super.onCreate, matching the same
        // calls in onStart and onResume.
        AppStartTrace.setLauncherActivityOnCreateTime(AgreementCenterActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_center_main);
        // initUI and updatePageTitle both look views up, so they must run after setContentView.
        initUI();
        updatePageTitle();

        // onResume and startAgreementsMonitoring both read this instance, and they only run after
        // onCreate has set it.
        mFirebaseAuth = FirebaseAuth.getInstance();

        mAgreementModel = new AgreementModel(this);

        // The list fragment is attached last, once the model it will be fed from exists.
        setMixSearchContentFragment();
    }

    private void updatePageTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the title view is missing, the exception is swallowed and the title stays unset, but
        // the back button below is still wired.
        try{
            TextView title = (TextView) toolbar.findViewById(R.id.page_title_tv);
            title.setText(getResources().getString(R.string.my_agreements));
        }
        catch (Exception ignored){ }

        // back button
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.iv_back_press_btn);
        if (null != backButton) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        setSupportActionBar(toolbar);
        // The default action bar title is hidden so that only the custom title view in the toolbar
        // shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initUI() {
        FloatingActionButton addAgreement = (FloatingActionButton) findViewById(R.id.add_agreement_fab);
        addAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreementCenterActivity.this, AddAgreementActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setOnClickListener(final View btn) {
        if(null == btn.getTag() || !(btn.getTag() instanceof SubscriptionType)) return;

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionType subscriptionType = (SubscriptionType) btn.getTag();
                Intent intent = new Intent(AgreementCenterActivity.this, SubscriptionActivity.class);
                intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), subscriptionType);
                startActivity(intent);
            }
        });
    }

    private void startAgreementsMonitoring() {
        // Monitors the current user's uid. Every change delivers the full list, which replaces the
        // list content: append is false, and isScrollToTop false becomes true as the fragment's
        // third argument.
        mAgreementModel.startMonitorAgreements(mFirebaseAuth.getCurrentUser().getUid(), new AgreementModel.OnAgreementsChangeListener<AgreementFirebaseRecord>() {
            @Override
            public void onAgreementChange(ArrayList<AgreementFirebaseRecord> data) {
                updateFragment(data, false, false);
            }
        });
    }

    @Override
    public void onSignInAnonymously() {
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime(AgreementCenterActivity.class.getName());
        super.onResume();
        try {
            // A missing user makes getCurrentUser() null, so getUid() throws and the catch below
            // runs. An empty uid is caught here instead. Both paths show a reminder and finish
            // before monitoring starts.
            if (mFirebaseAuth.getCurrentUser().getUid().isEmpty()) {
                Toast.makeText(this, getString(R.string.firebase_authentication_reminded_for_agreement_center), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }
        catch (Exception ignored){
            Toast.makeText(this, getString(R.string.firebase_authentication_reminded_for_agreement_center), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Restarted on every resume to pair with clearMonitoring in onPause.
        startAgreementsMonitoring();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(AgreementCenterActivity.class.getName());
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also runs after onResume finished early without starting monitoring.
        if (null != mAgreementModel)
            mAgreementModel.clearMonitoring();
    }

    @Override
    public void onTokenRefreshed() {

    }

    private void setMixSearchContentFragment() {
        if (null == _mixSearchList_Fragment) {
            // Built with getInstance(false) and an empty setup-finished listener, then placed into
            // content_frame with replace, which drops whatever fragment was there before.
            _mixSearchList_Fragment = MixSearchFragment.getInstance(false);
            _mixSearchList_Fragment.setSetupFinishListener(new MixSearchFragment.OnFragmentSetupFinish() {
                @Override
                public void onSetupFinish() {
                }
            });
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_frame, _mixSearchList_Fragment);
        ft.commit();
    }

    private void addFragment() {
        _mixSearchList_Fragment.isMixSearchList();
        _mixSearchList_Fragment.setAdapter(this, new ArrayList<Object>(), true, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES);
    }

    /**
     * Forwards append unchanged and inverts isScrollToTop. For example, (data, false, false)
     * becomes setUpdate(data, false, true).
     */
    private void updateFragment(ArrayList data, boolean append, boolean isScrollToTop) {
        // update main list view adapter data
        _mixSearchList_Fragment.setUpdate(data, append, !isScrollToTop);
    }

    /**
     * The scroll and refresh callbacks are left empty. The list is driven only by the monitoring
     * callback, not by paging.
     */
    @Override
    public void onScrollingToBottom() {}

    @Override
    public void onScrollingToTop() {}

    @Override
    public void onScrollToRefresh() {}

    @Override
    public void onPostClick(PostObject post, PostTypeEnum postTypeEnum) {}

    @Override
    public void onPostV3Click(PostV3Object post, PostTypeEnum postTypeEnum) {}

    @Override
    public void onBranchClick(BranchObject branch) {}

    @Override
    public void onPostNewsClick(WordPressPostNewsObject postNews) {}
    @Override
    public void onPostNewsClick(ArticleObject articleObj) {}

    @Override
    public void onBranchPhoneClick(BranchObject branch) {}

    @Override
    public void onAgentPhoneCallClick(AgentObject agent) {}

    @Override
    public void onBannerClick(BannerObject banner) {}



    @Override
    public void onChatroomClick(ChatRoomObject chatRoom) {}



    @Override
    public void onFirstHandClick(FirstHandObject firstHand) {}



    @Override
    public void onTransactionClick(TransactionObject trans) {}

    @Override
    public void onImageClick(ImageView listItemImageView, String imageSource) {}


    @Override
    public void onListHeaderClick() {}

    @Override
    public void onAddressClick(String address) {}

    @Override
    public void on360PostClick(PostObject post) {}

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject mTopic, boolean isEdit) {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject mTopic) {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageObject) {

    }

    @Override
    public void onCommentLiveChatClick(Comment comment) {

    }
}
