/*
 * Hosts a two-page pager with building/estate subscriptions on page 0 and property subscriptions
 * on page 1. Custom tab views have their colour and weight switched as the pager swipes or a tab
 * is tapped. A SubscriptionType extra picks the opening page. Leaving through back or the toolbar
 * button goes through showQuestionnaireBeforeFinishActivity. That method may offer an exit survey,
 * depending on a remote-config flag, a stored preference and the device language.
 * isExitSurveyLaunched links the survey launch in that prompt to the result handling in
 * onActivityResult, which records the answer and closes the screen.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.ui.subscription.SubscriptionFragmentViewPagerAdapter;
import com.surveymonkey.surveymonkeyandroidsdk.SurveyMonkey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubscriptionActivity extends RcActivity {
    private ViewPager subscriptionViewPager;
    private TabLayout tabLayout;
    /**
     * Index of the tab currently drawn as selected during swipes, so recolouring happens once per
     * halfway crossing instead of on every scroll frame. It starts at 0 to match the initial
     * highlight set in initView.
     */
    private int currentBackgroundPositionInTabLayout = 0;
    /**
     * One survey SDK instance serves both the onStart call in onCreate and the launch from the
     * exit prompt.
     */
    private SurveyMonkey sdkInstance = new SurveyMonkey();
    /**
     * Set only when the user accepts the exit prompt. Until then, onActivityResult ignores results
     * that arrive with request code 0.
     */
    private boolean isExitSurveyLaunched = false;
    /**
     * Survey identifier passed to the SDK in onCreate and when the survey is launched from the
     * exit prompt.
     */
    public static final String SURVEY_HASH = "MHHMRXL";
    /**
     * onActivityResult treats a result with this request code as a finished survey only after the
     * exit prompt launched it.
     */
    public static final int SM_REQUEST_CODE = 0;

    public SubscriptionActivity() {
        super(false);
    }

    public SubscriptionActivity(boolean shouldShowLocation) {
        super(shouldShowLocation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime(SubscriptionActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        initView();

        Intent intent = getIntent();
        // LOCATION opens page 0 and POST opens page 1. A missing extra or any other value leaves
        // the pager on its current page.
        Serializable subscriptionTypeSerializable = intent.getSerializableExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name());
        if (subscriptionTypeSerializable instanceof SubscriptionType && subscriptionViewPager != null) {
            SubscriptionType subscriptionType = (SubscriptionType)subscriptionTypeSerializable;
            if (subscriptionType == SubscriptionType.LOCATION) {
                subscriptionViewPager.setCurrentItem(0);
            } else if (subscriptionType == SubscriptionType.POST) {
                subscriptionViewPager.setCurrentItem(1);
            }
        }

        // Hands the SDK this activity, the app name, the same request code and the same survey
        // hash used by the exit-prompt launch.
        sdkInstance.onStart(this, getString(R.string.app_name), SM_REQUEST_CODE, SURVEY_HASH);

    }

    /**
     * A position with no tab, such as one beyond the two tabs added, is only logged.
     */
    private void setTextAndIconColorForTabLayout(int position, boolean isSelected) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            setTextAndIconColorForTabLayout(tab, isSelected);
        } else {
            Log.d("runtime", "SubscriptionActivity setTextAndIconColorForTabLayout tab is null");
        }
    }

    /**
     * Only tabs built with a custom view can be recoloured. Any other tab is logged and left
     * unchanged.
     */
    private void setTextAndIconColorForTabLayout(TabLayout.Tab tab, boolean isSelected) {
        View customView = tab.getCustomView();
        if (customView != null) {
            final View icon = customView.findViewById(R.id.icon_iv);
            final View text = customView.findViewById(R.id.tab_text_tv);
            setTabViewSelected(icon, text, isSelected);
        } else {
            Log.d("runtime", "SubscriptionActivity setTextAndIconColorForTabLayout getApplicationContext/tab.getCustomView() is null");
        }
    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    private void initView() {
        subscriptionViewPager = (ViewPager) findViewById(R.id.subscription_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.subscription_tab_layout);

        initializeTitleBar();

        // List order sets page positions, and titles must follow the same order. onPageSelected
        // and onBackPressed rely on position 0 holding SubscriptionBuildingEstateFragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SubscriptionBuildingEstateFragment());
        fragments.add(new SubscriptionPropertyFragment());

        List<String> titles = new ArrayList<>();
        titles.add(getApplicationContext().getString(R.string.subscription_activity_tab_building));
        titles.add(getApplicationContext().getString(R.string.subscription_activity_tab_property));

        subscriptionViewPager.setAdapter(new SubscriptionFragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles));

        subscriptionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


                // v is the swipe offset from page i toward the next page. For example, v = 0.6
                // highlights tab 1, and swiping back to v = 0.3 highlights tab 0 again. An offset
                // of 0 or exactly 0.5 changes nothing.
                if (0 < v && v < 0.5f && currentBackgroundPositionInTabLayout != 0) {
                    currentBackgroundPositionInTabLayout = 0;

                    setTextAndIconColorForTabLayout(0, true);
                    setTextAndIconColorForTabLayout(1, false);
                }

                if (0.5f < v && currentBackgroundPositionInTabLayout != 1) {
                    currentBackgroundPositionInTabLayout = 1;

                    setTextAndIconColorForTabLayout(0, false);
                    setTextAndIconColorForTabLayout(1, true);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Reaching the property page tells the building fragment at position 0 to close
                // its region-add view.
                if (i == 1 && subscriptionViewPager.getAdapter() != null && subscriptionViewPager.getAdapter() instanceof SubscriptionFragmentViewPagerAdapter) {
                    Fragment fragmentFromPosition0 = ((SubscriptionFragmentViewPagerAdapter) (subscriptionViewPager.getAdapter())).getItem(0);
                    if (fragmentFromPosition0 instanceof SubscriptionBuildingEstateFragment) {
                        ((SubscriptionBuildingEstateFragment) fragmentFromPosition0).showRegionAddViewPage(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                Log.d("runtime", "onPageScrollStateChanged i: " + String.valueOf(i));
            }
        });


        if (tabLayout != null) {
            // Each tab gets the same custom layout, filled with its own icon and label. That
            // layout carries the icon_iv and tab_text_tv ids that setTextAndIconColorForTabLayout
            // looks up.
            View tabBuilding = getLayoutInflater().inflate(R.layout.subscription_tab_view, null);
            final ImageView tabBuildingIconIv = (ImageView) tabBuilding.findViewById(R.id.icon_iv);
            tabBuildingIconIv.setImageResource(R.mipmap.ic_subscription_building_white_32);
            final TextView tabBuildingTextTv = (TextView) tabBuilding.findViewById(R.id.tab_text_tv);
            tabBuildingTextTv.setText(R.string.subscription_activity_tab_building);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabBuilding));

            View tabProperty = getLayoutInflater().inflate(R.layout.subscription_tab_view, null);
            final ImageView tabPropertyIconIv = (ImageView) tabProperty.findViewById(R.id.icon_iv);
            tabPropertyIconIv.setImageResource(R.mipmap.ic_subscription_property_black_32);
            final TextView tabPropertyTextTv = (TextView) tabProperty.findViewById(R.id.tab_text_tv);
            tabPropertyTextTv.setText(R.string.subscription_activity_tab_property);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabProperty));

            // Links the pager and the tabs both ways, so a swipe moves the tab indicator and a tap
            // changes the page.
            subscriptionViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(subscriptionViewPager));

            // Sets the initial colours to tab 0 selected, consistent with
            // currentBackgroundPositionInTabLayout being 0.
            setTextAndIconColorForTabLayout(0, true);
            setTextAndIconColorForTabLayout(1, false);

            // Handles tab taps, which the scroll-offset logic alone does not recolour until the
            // pager animates.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setTextAndIconColorForTabLayout(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTextAndIconColorForTabLayout(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

        final ImageView liveChatMenu = (ImageView) findViewById(R.id.live_chat_menu);
        if(liveChatMenu != null){
            liveChatMenu.setVisibility(View.VISIBLE);
            liveChatMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SubscriptionActivity.this, MessageCenterActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Does nothing unless it gets an ImageView and a TextView. The selected state uses white text,
     * bold type and a white icon tint. The unselected state uses the gray tab colour and normal
     * type.
     */
    public void setTabViewSelected(View iconTarget, View textTarget, boolean isSelected) {

        if (iconTarget instanceof ImageView && textTarget instanceof TextView && getApplicationContext() != null) {
        } else {
            return;
        }

        ImageView imageView = (ImageView) iconTarget;
        TextView textView = (TextView) textTarget;

        int textColor;
        ColorStateList colorStateList;

        if (isSelected) {
            textColor = ContextCompat.getColor(getApplicationContext(), R.color.android_default_background_white);
            colorStateList = AppCompatResources.getColorStateList(getApplicationContext(), R.color.android_default_background_white);
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textColor = ContextCompat.getColor(getApplicationContext(), R.color.subscription_tab_gray);
            colorStateList = AppCompatResources.getColorStateList(getApplicationContext(), R.color.subscription_tab_gray);
            textView.setTypeface(null, Typeface.NORMAL);
        }

        textView.setTextColor(textColor);
        ImageViewCompat.setImageTintList(imageView, colorStateList);
    }

    @Override
    public void onBackPressed() {
        // On page 0 with the region-add view open, back only closes that view. In every other
        // case, including a different fragment at position 0, it goes to the exit prompt.
        // super.onBackPressed is never called, so back closes the screen only through that prompt.
        if (subscriptionViewPager.getCurrentItem() == 0 && subscriptionViewPager.getAdapter() instanceof SubscriptionFragmentViewPagerAdapter) {
            Fragment fragmentFromPosition0 = ((SubscriptionFragmentViewPagerAdapter) (subscriptionViewPager.getAdapter())).getItem(0);
            if (fragmentFromPosition0 instanceof SubscriptionBuildingEstateFragment) {
                SubscriptionBuildingEstateFragment subscriptionBuildingEstateFragment = ((SubscriptionBuildingEstateFragment) fragmentFromPosition0);
                if (subscriptionBuildingEstateFragment.isRegionAddViewPageOpened()) {
                    subscriptionBuildingEstateFragment.onBackPressed();
                } else {
                    showQuestionnaireBeforeFinishActivity();
                }
            }else{
                //if the first fragment is not a SubscriptionBuildingEstateFragment
                showQuestionnaireBeforeFinishActivity();
            }
        }
        else {
            showQuestionnaireBeforeFinishActivity();
        }
    }

    private void showQuestionnaireBeforeFinishActivity() {
        // If the application is not a MainApplication, nothing happens and the screen stays open.
        if (getApplication() instanceof MainApplication) {
            ((MainApplication) getApplication()).getFetchRemoteConfig(this, new MainApplication.onRemoteConfigResponse() {
                @Override
                public void onResponse(FirebaseRemoteConfig firebaseRemoteConfig) {
                    Boolean shouldShowSurvey = firebaseRemoteConfig.getBoolean("shouldShowSurvey");
                    Object isShowSubscriptionSurvey = SharedPreferencesHelper.getInstances().getRecord(SubscriptionActivity.this, SharedPreferencesHelper.PreferencesKey.IS_SHOW_SUBSCRIPTION_SURVEY);

                    // Closes without a prompt unless the remote flag is true and the stored
                    // preference is a Boolean true. A missing or non-Boolean record counts as off.
                    if (!(isShowSubscriptionSurvey instanceof Boolean) || !(boolean) isShowSubscriptionSurvey || !shouldShowSurvey){
                        finish();
                        return;
                    }
                    // The survey is not shown when the default language is English
                    String language = Locale.getDefault().getLanguage();
                    // Compares the language code with Locale.ENGLISH.toString(), which is the bare
                    // language code.
                    if(language.equals(Locale.ENGLISH.toString())){
                        finish();
                        return;
                    }


                    // Accepting launches the survey and leaves the screen open until its result.
                    // Declining stores false so the prompt never returns. The neutral choice
                    // closes without storing anything, so the prompt can appear again next time.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
                    builder.setMessage(R.string.subscription_activity_survey_alert_dialog_message)
                            .setTitle(R.string.subscription_activity_survey_alert_dialog_title)
                            .setPositiveButton(R.string.subscription_activity_survey_alert_dialog_positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isExitSurveyLaunched = true;
                                    sdkInstance.startSMFeedbackActivityForResult(SubscriptionActivity.this, SM_REQUEST_CODE, SURVEY_HASH);
                                }
                            })
                            .setNegativeButton(R.string.subscription_activity_survey_alert_dialog_negative, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferencesHelper.getInstances().saveRecord(SubscriptionActivity.this, SharedPreferencesHelper.PreferencesKey.IS_SHOW_SUBSCRIPTION_SURVEY, false);
                                    finish();
                                }
                            })
                            .setNeutralButton(R.string.subscription_activity_survey_alert_dialog_neutral, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    // Create the AlertDialog object and show it
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

            });
        }
    }

    private void initializeTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // title
        TextView title = (TextView) toolbar.findViewById(R.id.page_title_tv);
        title.setText(getResources().getString(R.string.subscription_activity_title));

        // back button
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.iv_back_press_btn);
        if (null != backButton) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar back button takes the same exit-prompt path as onBackPressed
                    // instead of closing the screen directly.
                    showQuestionnaireBeforeFinishActivity();
                }
            });
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result for this code after the exit prompt launched the survey, including a
        // cancelled survey, is treated as answered. The prompt is disabled from then on.
        if (requestCode == SM_REQUEST_CODE && isExitSurveyLaunched) {
            Toast.makeText(this, getString(R.string.subscription_activity_survey_alert_dialog_response), Toast.LENGTH_LONG).show();
            SharedPreferencesHelper.getInstances().saveRecord(this, SharedPreferencesHelper.PreferencesKey.IS_SHOW_SUBSCRIPTION_SURVEY, false);
            finish();
        }
        // super is called for every result, including the handled survey result, so other request
        // codes pass through unchanged.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Startup timing is recorded before the matching super call, as in onCreate and onStart.
        AppStartTrace.setLauncherActivityOnResumeTime(SubscriptionActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime(SubscriptionActivity.class.getName());
        super.onStart();
    }
}
