/*
 * Shows the member center screen: a profile card that reflects whether the current Firebase user
 * is anonymous or signed in, plus rows for messages, agreements, location topics and live help.
 * onCreate builds the views and toolbar, and onResume redraws the card through
 * updateUIByUserState. The login card either starts third-party sign-in through
 * FirebaseAuthenticationHelper, whose result returns via onActivityResult, or asks to confirm a
 * logout that signs out and falls back to anonymous sign-in. After either path, cloudMessageOnline
 * sends an "online" upstream message and the application's subscription helper adjusts topic
 * subscriptions.
 */
package com.pelnorex.pelnorex.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.helper.firebase.FirebaseAuthenticationHelper;
import com.pelnorex.pelnorex.member.agreementCenter.AgreementCenterActivity;
import com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.smooch.ui.ConversationActivity;

import java.util.UUID;

public class MemberCenterActivity extends RcActivity {

    public MemberCenterActivity(){
        super(false);
    }

    private MainApplication mApplication;

    private FirebaseAuthenticationHelper mAuthenticationHelper;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener mAuthListener;

    private CardView btn_login;
    private TextView tv_member_name;
    private TextView tv_member_wellcome;
    private CircleImageView iv_Profile;

    /**
     * Hook for a finished anonymous sign-in, which follows a confirmed logout. It announces the
     * new anonymous UID, redraws the card as anonymous, and then resets the previous member's
     * subscription and read-message state.
     */
    @Override
    public void onSignInAnonymously() {
        cloudMessageOnline();
        updateUIByUserState();

        // The subscription helper gets false here but true after a third-party sign-in. The UID
        // has already been stored by cloudMessageOnline before these helpers run.
        mApplication.mSubscriptionHelper.updateAllFirebaseTopics(false);
        mApplication.mSubscriptionHelper.clearRef();
        mApplication.mMessageReadHelper.clearCache();
    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The start-trace mark is taken before super.onCreate, so the measured time includes the
        // base activity's setup.
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.member.MemberCenterActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_center_main);

        // The cast requires the application class to be MainApplication; the shared subscription
        // and message helpers used below are reached through it.
        mApplication = (MainApplication) getApplicationContext();
        mAuth = FirebaseAuth.getInstance();
        // The helper receives this activity and finishes its sign-in flow only when
        // onActivityResult forwards the system response to it.
        mAuthenticationHelper = new FirebaseAuthenticationHelper(this);

        // Both steps look up views by id, so they must run after setContentView.
        initUI();
        updatePageTitle();
    }

    private void updatePageTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView pageTitleTv = (TextView) toolbar.findViewById(R.id.page_title_tv);
        // If the string lookup throws, the empty catch leaves the title text as the layout defines
        // it.
        try {
            String pageTitle = getResources().getString(R.string.member_center);
            pageTitleTv.setText(pageTitle);
        } catch (Exception e) {
        }

        ImageView backPressBtn = (ImageView) toolbar.findViewById(R.id.iv_back_press_btn);
        if (backPressBtn != null) {
            backPressBtn.setVisibility(View.VISIBLE);

            backPressBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // The toolbar is installed only when no action bar exists yet. Its built-in title is
        // hidden so the custom page_title_tv is the only title shown.
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void initUI() {
        ImageView liveChatMenu = (ImageView) findViewById(R.id.live_chat_menu);
        // The null check lets a layout without this icon skip it; the icon opens
        // MessageCenterActivity.
        if(liveChatMenu != null) {
            liveChatMenu.setVisibility(View.VISIBLE);

            liveChatMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MemberCenterActivity.this, MessageCenterActivity.class);
                    startActivity(intent);
                }
            });
        }

        RelativeLayout contactUsEmailRl = (RelativeLayout) findViewById(R.id.contact_us_email_rl);
        RelativeLayout agreementCenterRl = (RelativeLayout) findViewById(R.id.btn_agreement_center);
        RelativeLayout locationTopicRl = (RelativeLayout) findViewById(R.id.btn_location_topic_center);
        btn_login = (CardView) findViewById(R.id.btn_login);
        iv_Profile = (CircleImageView) findViewById(R.id.iv_Profile);
        tv_member_name = (TextView) findViewById(R.id.tv_member_name);
        iv_Profile.setBorderColor(getResources().getColor(R.color.hostmember_icon_border));

        // Copies the UID into the application whenever Firebase reports a current user; a null
        // user leaves the stored UID unchanged.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if(firebaseAuth.getCurrentUser() != null)
                    mApplication.setmUserUID(mAuth.getCurrentUser().getUid());
            }
        };

        agreementCenterRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement center opens only for a real signed-in user; a missing or
                // anonymous user gets a reminder toast instead.
                if (mAuth.getCurrentUser()!=null && !mAuth.getCurrentUser().isAnonymous()) {
                    Intent intent = new Intent(MemberCenterActivity.this, AgreementCenterActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MemberCenterActivity.this, getString(R.string.firebase_authentication_reminded_for_agreement_center), Toast.LENGTH_LONG).show();
                }
            }
        });

        locationTopicRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAuth.getCurrentUser()!=null && !mAuth.getCurrentUser().isAnonymous()) {
                    Intent intent = new Intent(MemberCenterActivity.this, SubscriptionActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(MemberCenterActivity.this, getString(R.string.firebase_authentication_reminded), Toast.LENGTH_LONG).show();
                }
            }
        });

        RelativeLayout helpInternetRl = (RelativeLayout) findViewById(R.id.help_internet_rl);
        // The live-help row is shown and wired only on API 21 and above; on older devices it is
        // hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            helpInternetRl.setVisibility(View.VISIBLE);

            helpInternetRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConversationActivity.show(MemberCenterActivity.this, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            });
        }
        else{
            helpInternetRl.setVisibility(View.GONE);
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAnonymous is also false when there is no user at all, so that case opens the
                // logout dialog, whose confirm then does nothing.
                if (isAnonymous()){
                    signInOrLinkup3rdAuth();
                } else {
                    showConfirmDialogForLogout();
                }
            }
        });
    }

    private void showConfirmDialogForLogout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // initialize the Alert Dialog with Title and Message ...
        String message = getResources().getString(R.string.logout_confirm);
        builder
                .setTitle(getResources().getString(R.string.logout_confirm_title))
                .setMessage(message)

                //set comfirm button and forward functionality
                .setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The user is checked again at confirm time, because the auth state may
                        // have changed while the dialog was open. Signing in anonymously right
                        // after signOut keeps a current user in place, and onSignInAnonymously
                        // then resets the UI and subscriptions.
                        if (mAuth.getCurrentUser()!=null && !mAuth.getCurrentUser().isAnonymous())
                        {
                            mAuth.signOut();
                            signInAnonymously();
                        }
                    }
                })

                //set back button and forward functionality
                .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })

                //display the Alert Dialog to the user on your screen ...
                .show();

    }

    /**
     * Forces a fresh ID token by passing true and only logs whether the refresh succeeded. It
     * needs a current user; its only caller runs it inside a try block after getUid has already
     * succeeded.
     */
    private void getIDToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if( task.isSuccessful() )
                    Log.d("runtime","getIdToken success");
                else
                    Log.d("runtime","getIdToken fail");
            }
        });

    }

    /**
     * Stores the current UID in the application and sends an upstream "online" message carrying
     * the UID, registration token and device id. Any exception, including a missing current user,
     * is logged, and the remaining steps are skipped.
     */
    private void cloudMessageOnline() {
        try{
            mApplication.setmUserUID(mAuth.getCurrentUser().getUid());

            FirebaseMessaging fm= FirebaseMessaging.getInstance();
            // A fresh random UUID gives each upstream message its own message id, so repeated
            // calls do not reuse an id.
            RemoteMessage.Builder messageBuilder= new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                    .setMessageId(UUID.randomUUID().toString())
                    .addData("action", "online")
                    .addData("userid", mApplication.getmUserUID())
                    .addData("registrationid", FirebaseInstanceId.getInstance().getToken())
                    .addData("deviceid", ((MainApplication) getApplicationContext()).getDeviceID());

            // send returns no delivery result, so success here only means the message was handed
            // to FirebaseMessaging.
            fm.send(messageBuilder.build());
            getIDToken();
        } catch (Exception e) {
            Log.d("runtime",e.getMessage());
        }
    }

    /**
     * Shows the authentication policy; confirming starts the same third-party sign-in as the login
     * card, and cancelling does nothing.
     */
    private void showPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message = getResources().getString(R.string.member_authentication_policy_content);
        builder
                .setTitle(getResources().getString(R.string.member_authentication_policy_title))
                .setMessage(message)

                .setPositiveButton(R.string.alert_comfirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        signInOrLinkup3rdAuth();
                    }
                })

                .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })

                .show();

    }

    private void signInOrLinkup3rdAuth() {
        // Sign-in completes asynchronously: the helper's flow ends in onActivityResult, and only
        // then does this listener run.
        mAuthenticationHelper.signIn3rdAuth(new FirebaseAuthenticationHelper.OnAuthenticationListener() {
            @Override
            public void onAuthentFinish(boolean isSuccess) {
                // Proceeds only when the sign-in succeeded and a user is present. A failed attempt
                // leaves the old session and its subscriptions untouched.
                if (isSuccess && mAuth.getCurrentUser()!=null)
                {
                    Log.d("runtime", "SettingActivity firebase authent : " + mAuth.getCurrentUser().getUid());

                    // cloudMessageOnline runs first so the application holds the new UID before
                    // the subscription helper refreshes with it.
                    cloudMessageOnline();
                    mApplication.mSubscriptionHelper.refreshCurrentSubscription(true,null);
                    mApplication.mSubscriptionHelper.updateAllFirebaseTopics(true);
                    updateUIByUserState();

                    Toast.makeText(MemberCenterActivity.this,getString(R.string.firebase_login_success),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Picks one of two card states. Anonymous users get the greeting with an empty name, a sign-in
     * label and the default picture. Other users get their display name, or their phone number
     * when there is no name, then a logout label and a profile photo. The name is formatted with a
     * leading space, so for a format "Hi%s" a name N gives "Hi N", while the anonymous case gives
     * "Hi" with no trailing space. Any exception is logged and leaves the views partly updated.
     */
    private void updateUIByUserState() {
        try{
            TextView tvLogin = (TextView) findViewById(R.id.tv_login);
            if (isAnonymous()){
                tv_member_name.setText(String.format(getString(R.string.help_firebase_wellcome), ""));
                tvLogin.setText(getString(R.string.help_firebase_3rd_authentication));
                iv_Profile.setImageResource(R.mipmap.agent_default);
            }
            else {
                // When the user has neither a display name nor a phone number, the greeting keeps
                // whatever text it had before.
                if (mAuth.getCurrentUser()!=null)
                {
                    if (mAuth.getCurrentUser().getDisplayName()!=null)
                    {
                        tv_member_name.setText(String.format(getString(R.string.help_firebase_wellcome), " " + mAuth.getCurrentUser().getDisplayName()));
                    }
                    else if (mAuth.getCurrentUser().getPhoneNumber()!=null)
                    {
                        tv_member_name.setText(String.format(getString(R.string.help_firebase_wellcome), " " + mAuth.getCurrentUser().getPhoneNumber()));
                    }
                }
                tvLogin.setText(getString(R.string.member_logout));

                Uri userProfileUri = mAuth.getCurrentUser().getPhotoUrl();
                // Picasso shows the default picture while loading and loads the image into the
                // view asynchronously.
                Picasso.get().load(userProfileUri).placeholder(R.mipmap.agent_default).into(iv_Profile);
            }
        } catch (Exception e) {
            Log.d("runtime","updateUIByUserState fail : " + e.getMessage());
        }
    }

    private boolean isAnonymous() {
        // True only for an existing anonymous user; a signed-in user and no user both give false.
        return (mAuth.getCurrentUser()!=null && mAuth.getCurrentUser().isAnonymous());
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.member.MemberCenterActivity");
        super.onResume();

        // The card is redrawn on every resume, so a sign-in or sign-out made while away is shown
        // on return.
        updateUIByUserState();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded so the authentication helper can complete a third-party
        // sign-in started by signInOrLinkup3rdAuth, which then fires that method's listener.
        mAuthenticationHelper.handleSystemResponse(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // The start mark is recorded before super.onStart, as in onCreate and onResume.
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.member.MemberCenterActivity");
        super.onStart();
    }
}
