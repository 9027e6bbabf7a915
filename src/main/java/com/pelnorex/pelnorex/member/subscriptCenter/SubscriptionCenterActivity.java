/*
 * Subscription center screen offering three entry buttons, each tagged with a SubscriptionType. A
 * click on any of them opens SubscriptionTopicsActivity with that type as an intent extra.
 * onCreate lays out the screen, wires the buttons, then installs the toolbar with a custom title
 * text. The create, start and resume callbacks record start-trace timestamps under this class's
 * fully qualified name before calling the superclass.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;

public class SubscriptionCenterActivity extends RcActivity {
    public SubscriptionCenterActivity() {
        super(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The timestamp is recorded before super.onCreate, so it marks the start of creation.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionCenterActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_center_main);
        initUI();
        updatePageTitle();
    }

    /**
     * Any exception while finding or setting the title text view is ignored, so the toolbar is
     * still installed as the action bar. The built-in title is disabled so only the custom text
     * view shows.
     */
    private void updatePageTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        try {
            TextView pageTitle = (TextView) toolbar.findViewById(R.id.page_title_tv);

            pageTitle.setText(getResources().getString(R.string.subscription_type));
        } catch (Exception e) {
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initUI() {
        CardView btn_location = (CardView) findViewById(R.id.btn_location_topic_center);
        CardView btn_post = (CardView) findViewById(R.id.btn_post_topic_center);
        LinearLayout btn_development = (LinearLayout) findViewById(R.id.btn_development_topic_center);


        // The tag is the only thing that tells the three buttons apart; one listener factory reads
        // it back.
        btn_location.setTag(SubscriptionType.LOCATION);
        btn_post.setTag(SubscriptionType.POST);
        btn_development.setTag(SubscriptionType.DEVELOPMENT);

        setOnClickListener(btn_location);
        setOnClickListener(btn_post);
        setOnClickListener(btn_development);
    }

    private void setOnClickListener(View btn) {

        // A listener is installed only on views tagged with a SubscriptionType; other views get no
        // click handling.
        if (btn.getTag() != null && btn.getTag() instanceof SubscriptionType) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read at click time, so retagging a button later changes which
                    // type it opens.
                    SubscriptionType subscriptionType = (SubscriptionType) btn.getTag();

                    Intent i = new Intent(SubscriptionCenterActivity.this, SubscriptionTopicsActivity.class);
                    // The enum goes in as a Serializable extra keyed by the name of the
                    // SUBSCRIPTION_TYPE constant.
                    i.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), subscriptionType);
                    startActivity(i);
                }
            });

        }
    }

    /**
     * Both sign-in and token-refresh callbacks are no-ops on this screen.
     */
    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onResume() {
        // As in onStart, the trace time is recorded before the superclass callback runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionCenterActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionCenterActivity");
        super.onStart();
    }
}
