/*
 * Feedback form opened for a chat room. onCreate reads the ChatRoomObject from the launching
 * intent, init looks up the name, phone and email fields, and updatePageTitle turns the toolbar's
 * send button into the trigger for sendFeedback. sendFeedback puts the user id from
 * MainApplication, the room id and the three typed values into one Firebase upstream message, then
 * closes the screen. init must run before the button can be pressed, because sendFeedback reads
 * the text views that init stores.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.util.UUID;

public class EnquiryFeedBackActivity extends RcActivity {
    ///////////////////////////////////////
    //  FCM variables
    ///////////////////////////////////////

    private FirebaseMessaging fm;

    private MainApplication mApplication;
    private TextView mNameTv;
    private TextView mTelTv;
    private TextView mEmailTv;
    private TextView mHeader;
    private Context mContext;
    private ChatRoomObject mChatRoomObject;

    public EnquiryFeedBackActivity() {
        super(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cloudMessage.EnquiryFeedBackActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_feedback_form);
        fm = FirebaseMessaging.getInstance();

        // The cast relies on MainApplication being the application class; it supplies the user id
        // sent with the feedback.
        mApplication = (MainApplication)getApplicationContext();
        mContext= getApplicationContext();
        // This is null if the caller sent no CHATROOM_OBJECT extra, and nothing here checks it
        // before sendFeedback reads chatRoomId.
        mChatRoomObject = (ChatRoomObject) getIntent().getSerializableExtra(IntentExtraEnum.CHATROOM_OBJECT.toString());
        init();
        updatePageTitle();
    }

    public void init(){
        mNameTv = (TextView)findViewById(R.id.name_tv);
        mTelTv = (TextView)findViewById(R.id.tel_tv);
        mEmailTv = (TextView)findViewById(R.id.email_tv);

    }


    private void updatePageTitle() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Any exception while looking up or filling the toolbar views is swallowed. The send
        // button and title may then stay unset, but the toolbar is still installed as the action
        // bar below.
        try{
            TextView sendenquiry = (TextView) mToolbar.findViewById(R.id.sendEnquiry);
            sendenquiry.setText(mContext.getResources().getString(R.string.send_feedback));
            sendenquiry.setVisibility(View.VISIBLE);
            sendenquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendFeedback();
                }
            });
            mHeader = (TextView) mToolbar.findViewById(R.id.page_title_tv);
            mHeader.setText(mContext.getResources().getString(R.string.title_feedback));
        }catch(Exception e){

        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void sendFeedback(){

        // Every call uses a fresh random UUID as the message id, and the field values are read at
        // the moment of the click.
        fm.send(new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                .setMessageId(UUID.randomUUID().toString())

                .addData("action","feedback")
                .addData("userid",mApplication.getmUserUID())
                .addData("roomid",mChatRoomObject.chatRoomId)
                .addData("name",mNameTv.getText().toString())
                .addData("tel",mTelTv.getText().toString())
                .addData("email",mEmailTv.getText().toString())
                .build());

        // The screen closes as soon as the message is handed to FirebaseMessaging; no delivery
        // result is awaited.
        finish();
    }



    @Override
    public void onSignInAnonymously() {
    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onStart(){
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.cloudMessage.EnquiryFeedBackActivity");
        super.onStart();
    }

    @Override
    protected void onResume(){
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cloudMessage.EnquiryFeedBackActivity");
        super.onResume();
    }


}
