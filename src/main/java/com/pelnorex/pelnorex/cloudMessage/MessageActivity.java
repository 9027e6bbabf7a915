/*
 * Runs a chat screen for the ChatRoomObject passed in the intent. It listens to
 * "messages/<chatRoomId>" in the Firebase Realtime Database and shows each message in a ChatView
 * as sent or received. Typed text is not written to the database; it goes upstream through
 * Firebase Cloud Messaging with the user id and room id, and appears only when a new child arrives
 * at that path. onCreate reads the room, then init wires the view and the listener, then the title
 * is set. onDestroy removes the listener.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.ChatMessage;
import com.pelnorex.pelnorex.data.ChatRoomMessageObject;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.ui.ChatView;

import java.util.ArrayList;
import java.util.UUID;

public class MessageActivity extends RcActivity {
    private ChatRoomObject mChatRoomObject;
    private MainApplication mApplication;
    private ChatView mChatView;
    private TextView mHeader;
    private FirebaseMessaging fm;
    private ArrayList<ChatMessage> mMessageList;
    private DatabaseReference mMessageQuery;
    private ChildEventListener mMessageListener;

    public MessageActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cloudMessage.MessageActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.cloud_message);

        mApplication = ((MainApplication) getApplicationContext());

        mMessageList = new ArrayList<ChatMessage>();

        // init reads chatRoomId from this object in messageMonitor and in the send callback, so
        // the screen needs this extra.
        mChatRoomObject = (ChatRoomObject) getIntent().getSerializableExtra(IntentExtraEnum.CHATROOM_OBJECT.toString());

        init(mChatRoomObject);

        updatePageTitle();
    }

    private void updatePageTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            mHeader = (TextView) toolbar.findViewById(R.id.page_title_tv);
            if (mChatRoomObject.respondent != null) {
                // Example: otherName "Ann" with lastName "Lee" shows "Ann Lee"; with no otherName,
                // lastName "Lee" and firstName "Bo" show "Lee Bo".
                mHeader.setText((mChatRoomObject.respondent.otherName != null ? (mChatRoomObject.respondent.otherName + " " + mChatRoomObject.respondent.lastName) : (mChatRoomObject.respondent.lastName + " " + mChatRoomObject.respondent.firstName)));
            }
        } catch (Exception e) {

        }
        setSupportActionBar(toolbar);
        // The built-in title is hidden so only the custom page_title_tv text appears.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void init(final ChatRoomObject chatRoomObject) {
        fm = FirebaseMessaging.getInstance();

        mChatView = (ChatView) findViewById(R.id.chat_view);
        mChatView.setOnSentMessageListener(new ChatView.OnSentMessageListener() {
            @Override
            public boolean sendMessage(ChatMessage chatMessage) {
                // The text is not added to mMessageList here; it is shown only once the database
                // listener reports it as a new child.
                sendCloudMessage(chatMessage.getMessage(), chatRoomObject.chatRoomId);
                return false;
            }
        });

        messageMonitor(chatRoomObject);
    }

    public void messageMonitor(ChatRoomObject _CRMO) {
        FirebaseDatabase fd = FirebaseDatabase.getInstance();
        DatabaseReference ref = fd.getReference();
        // Listens to one child node per chat room under the root "messages" node.
        DatabaseReference query = ref.getRoot().child("messages").child(_CRMO.chatRoomId);
        mMessageQuery = query;
        // Kept in fields so onDestroy can detach the same listener from the same reference.
        mMessageListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Firebase calls onChildAdded once for each existing child when the listener
                // attaches, then once for each new child. Each call appends one message and then
                // redraws the whole list in the view.
                ChatRoomMessageObject CRMO = dataSnapshot.getValue(ChatRoomMessageObject.class);
                UpdateUI(CRMO);

                mChatView.removeAllMessage();
                mChatView.addMessages(mMessageList);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        query.addChildEventListener(mMessageListener);
    }

    public void UpdateUI(ChatRoomMessageObject CRMO) {
        // Role "customer" is drawn as SENT; any other role is drawn as RECEIVED. messageTime is
        // cast to long for ChatMessage.
        if ((CRMO.role).equals("customer")) {
            ChatMessage chatMessage = new ChatMessage(CRMO.messageContent, (long) CRMO.messageTime, ChatMessage.Type.SENT, CRMO.senderName);
            mMessageList.add(chatMessage);
        } else {
            ChatMessage chatMessage = new ChatMessage(CRMO.messageContent, (long) CRMO.messageTime, ChatMessage.Type.RECEIVED, CRMO.senderName);
            mMessageList.add(chatMessage);
        }
    }

    private void sendCloudMessage(String messageString, String roomid) {
        //Sending to FCM Server
        try {
            // The input box is cleared before sending, so the text is gone even if send throws.
            mChatView.getInputEditText().setText("");
            // Each upstream message gets a random UUID as its id. Its data carries the action, the
            // user id from MainApplication, the room id and the text.
            fm.send(new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                    .setMessageId(UUID.randomUUID().toString())
                    .addData("action", "messaging")
                    .addData("userid", mApplication.getmUserUID())
                    .addData("roomid", roomid)
                    .addData("messageContent", messageString)
                    .build());
        } catch (Exception e) {
            Log.d("inf", "******************************** " + e);
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cloudMessage.MessageActivity");
        super.onResume();
    }

    @Override
    public void onTokenRefreshed() {

    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.pelnorex.pelnorex.cloudMessage.MessageActivity");
        super.onStart();
    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    protected void onDestroy() {
        // Detaching stops the listener from appending to mMessageList and redrawing a destroyed
        // view.
        if (mMessageQuery != null && mMessageListener != null) {
            mMessageQuery.removeEventListener(mMessageListener);
        }
        super.onDestroy();
    }
}
