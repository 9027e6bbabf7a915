/*
 * Lists the signed-in user's chat rooms from Firebase Realtime Database and opens the one the user
 * taps. onCreate builds the list fragment, and that fragment's setup-finish callback starts
 * chatRoomMonitor. chatRoomMonitor watches the user's "users/<uid>/chatrooms" node and attaches
 * one listener per room under "chatrooms". Each room update is added to or replaced in
 * mObjectList, sorted, and handed to the fragment through a new adapter. onDestroy detaches every
 * listener, and onResume/onPause register and unregister a receiver that shows a timed
 * enquiry-failed dialog.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.RcActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.BannerObject;
import com.pelnorex.pelnorex.data.ChatRoomMessageObject;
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
import com.pelnorex.pelnorex.enums.ChatroomEnum;
import com.pelnorex.pelnorex.enums.EnquiryTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.helper.ChatRoomComparator;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.shake_detection.ShakeDetectionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// this class is for List all the chat room in the firebase of depend users
// implements action
// 1. back press
// 2. add new chat room
// 3. open the specify chat room
public class MessageCenterActivity extends RcActivity implements MessageCenterListFragment.OnScrollingToBottomListener, MixSearchRecycleViewAdapter.OnListItemClick {

    private MainApplication mApplication;

    private Context mContext;
    private MessageCenterListFragment mMessageCenterListFragment;
    private TextView mHeader;

    /**
     * mMessageList keeps rooms in the order they first arrived, mObjectList is the list shown and
     * re-sorted on each update, and mChatRoom holds the ids already seen so a later update
     * replaces a room instead of adding it again.
     */
    private ArrayList<Object> mMessageList;
    private ArrayList<Object> mObjectList;
    private ArrayList<String> mChatRoom;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * Starts true, but the first room update sets it to false, so every adapter built afterwards
     * is told there is nothing more to load.
     */
    private boolean mCanRequestMore = true;
    /**
     * Read from the LIVE_CHAT_FOR_SALES extra, false when absent; when true, onSetupFinish also
     * opens a sale enquiry once the list is ready.
     */
    private boolean mContactSalesForPost = true;

    private DatabaseReference mUserChatroomsRef;
    private ValueEventListener mUserChatroomsListener;
    /**
     * Room id to its listener, so a room is watched only once even though the user node fires
     * again on every change, and so onDestroy can detach each one from the same path.
     */
    private final Map<String, ValueEventListener> mRoomListeners = new HashMap<>();

    public MessageCenterActivity() {
        super(false);
    }

    /**
     * Shows the enquiry-failed dialog for a broadcast on the "INTENT_FILTER" action that carries a
     * "data" extra; one without it is ignored.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            //拿Service推播的資料
            if (intent.getSerializableExtra("data") == null) return;
            // The null check above is what keeps toString from throwing for a broadcast without
            // the "data" extra.
            String str = intent.getSerializableExtra("data").toString();

            //更新介面
            updateUi(str);
        }
    };

    @Override
    public void onChatroomClick(ChatRoomObject obj) {
        // status must be non-null here; "terminated" rooms go to the feedback screen, every other
        // status opens the conversation.
        if(obj.status.equals("terminated")){
            Intent intent = new Intent(this, EnquiryFeedBackActivity.class);
            intent.putExtra(IntentExtraEnum.CHATROOM_OBJECT.toString(), obj);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra(IntentExtraEnum.CHATROOM_OBJECT.toString(), obj);
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity");
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        setContentView(R.layout.messagecenter_contentframe);

        mApplication = (MainApplication)getApplicationContext();

        mContext = getApplicationContext();

        // Missing extra yields false, so the sale enquiry is only launched when a caller asks for
        // it.
        mContactSalesForPost = getIntent().getBooleanExtra(IntentExtraEnum.LIVE_CHAT_FOR_SALES.name(), false);

        {
            mMessageCenterListFragment = new MessageCenterListFragment();
            // The listener is set before setContentFragment adds the fragment, so it is already in
            // place when the fragment's onActivityCreated calls it.
            mMessageCenterListFragment.setSetupFinishListener(new MessageCenterListFragment.OnFragmentSetupFinish() {
                @Override
                public void onSetupFinish() {
                    // monitor the chat room
                    chatRoomMonitor();

                    if (mContactSalesForPost) {
                        Intent intent = new Intent(mContext, EnquiryActivity.class);
                        intent.putExtra(IntentExtraEnum.ALLOW_LAUNCH_SALES_POSTS.toString(), true);
                        intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.GENERIC);
                        intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.SALE);
                        startActivity(intent);
                    }
                }
            });
        }
        // These lists exist before the fragment is committed, so they are ready by the time
        // chatRoomMonitor's callbacks start adding to them.
        mMessageList = new ArrayList<>();
        mObjectList = new ArrayList<>();
        mChatRoom = new ArrayList<String>();
        updatePageTitle();

        setContentFragment();




    }

    private void updatePageTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Setup add button
        {
            // Any exception here, such as a missing add_btn view, is swallowed and the add button
            // is simply not wired.
            try {
                LinearLayout addBtn = (LinearLayout) toolbar.findViewById(R.id.add_btn);
                addBtn.setVisibility(View.VISIBLE);
                addBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The add button starts a NORMAL enquiry, unlike the SALE enquiry started
                        // from onCreate.
                        Intent intent = new Intent(mContext, EnquiryActivity.class);
                        intent.putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), ChatroomEnum.GENERIC);
                        intent.putExtra(IntentExtraEnum.ENQUIRY.toString(), EnquiryTypeEnum.NORMAL);
                        startActivity(intent);
                    }
                });
            } catch (Exception e){

            }
        }

        // Setup exit button
        {

            ImageView backButton = (ImageView) toolbar.findViewById(R.id.iv_back_press_btn);
            // The back button is optional in the toolbar layout, so it is wired only when found.
            if(backButton != null) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageCenterActivity.this.finish();
                    }
                });
            }
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onResume(){
        AppStartTrace.setLauncherActivityOnResumeTime("com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity");
        super.onResume();
        ShakeDetectionHandler.getFeedbackService(this,getFragmentManager());
        // Registered here and unregistered in onPause, so the dialog only appears while the screen
        // is in the foreground; the two calls must stay paired, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        RcBroadcastReceiver.registerNotExported(this, myReceiver, new IntentFilter("INTENT_FILTER"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Both are null if chatRoomMonitor never ran, for example when the fragment never finished
        // setup.
        if (mUserChatroomsRef != null && mUserChatroomsListener != null) {
            mUserChatroomsRef.removeEventListener(mUserChatroomsListener);
        }
        // Room listeners were attached at chatrooms/<id>, so each is removed from that same child
        // path.
        DatabaseReference chatroomsRef = FirebaseDatabase.getInstance().getReference().child("chatrooms");
        for (Map.Entry<String, ValueEventListener> entry : mRoomListeners.entrySet()) {
            chatroomsRef.child(entry.getKey()).removeEventListener(entry.getValue());
        }
        mRoomListeners.clear();
        super.onDestroy();
    }
    /**
     * For the room in mMessageList whose trimmed id matches obj, replaces every mObjectList entry
     * with that trimmed id by obj; e.g. " abc" and "abc" match. mMessageList keeps the first-seen
     * object. Both lists are cast to ChatRoomObject, so any other element type throws
     * ClassCastException, which the caller catches and logs.
     */
    private void checkObject(ChatRoomObject obj) {

        for (ChatRoomObject cr : (ArrayList<ChatRoomObject>) (ArrayList<?>) mMessageList) {
            if (cr.chatRoomId.trim().equals(obj.chatRoomId.trim())) {
                for (int i = 0; i < mObjectList.size(); i ++) {
                    ChatRoomObject objInList = (ChatRoomObject)mObjectList.get(i);
                    if (objInList.chatRoomId.trim().equals(cr.chatRoomId.trim())) {
                        mObjectList.set(i, obj);
                    }
                }
            }
        }
    }


    //監聽Ref下所有資料夾內的變化, chatRoom ID 包為Key值
    public void chatRoomMonitor() {

        // Any exception while attaching, such as one caused by the user id, is only logged, and no
        // room is monitored.
        try {
            final FirebaseDatabase fd = FirebaseDatabase.getInstance();
            final DatabaseReference chatRoomInfoRef = fd.getReference().child("users");
            mUserChatroomsRef = chatRoomInfoRef.child(mApplication.getmUserUID()).child("chatrooms");
            mUserChatroomsListener = mUserChatroomsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Each child key of the user's chatrooms node is taken as a room id; the
                    // child's value is not read.
                    Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                    while (iterator.hasNext()){
                        final DataSnapshot ss = iterator.next();
                        // Rooms already watched are skipped; a room removed from the user node
                        // keeps its listener until onDestroy.
                        if (mRoomListeners.containsKey(ss.getKey())) {
                            continue;
                        }
                        // addValueEventListener returns the listener it was given, which is stored
                        // so onDestroy can remove it.
                        mRoomListeners.put(ss.getKey(), FirebaseDatabase.getInstance().getReference().child("chatrooms").child(ss.getKey()).addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // getValue returns null when the room node is absent; nothing is
                                // added then, but the list is still sorted and redrawn below.
                                final ChatRoomObject obj = dataSnapshot.getValue(ChatRoomObject.class);
                                if (obj != null) {
                                    // The id comes from the node key rather than from any stored
                                    // field.
                                    obj.chatRoomId = dataSnapshot.getKey();
                                    if (!mChatRoom.contains(obj.chatRoomId)) {
                                        mMessageList.add(obj);
                                        mChatRoom.add(obj.chatRoomId);
                                        // New rooms go to the front, though the sorts below
                                        // reorder the list anyway.
                                        mObjectList.add(0,obj);
                                    } else {


                                        try {
                                            checkObject(obj);

                                        } catch (Exception e) {
                                            Log.d("runtime", "update chatroom list fail");
                                        }

                                    }
                                }

                                // addFragment sorts again by last message time; Collections.sort
                                // is stable, so rooms that tie there keep the order
                                // ChatRoomComparator gave them.
                                Collections.sort(mObjectList, new ChatRoomComparator());
                                mCanRequestMore = false;
                                // Every room update builds a fresh adapter on the fragment instead
                                // of updating the existing one.
                                addFragment();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        }));
                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception e) {
            Log.d("runtime", "FireBaseQuery");
        }
    }

    /**
     * commit is asynchronous, so the fragment's onActivityCreated, and with it chatRoomMonitor,
     * run after onCreate returns.
     */
    private void setContentFragment() {
        mFragmentManager = getSupportFragmentManager();

        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.content_frame, mMessageCenterListFragment);

        mFragmentTransaction.commit();
    }


    private void addFragment() {

        sortChatRoomByLastMsg();
        mMessageCenterListFragment.setAdapter(this, mObjectList, mCanRequestMore);
    }


    private void updateFragment() {

        mMessageCenterListFragment.setUpdate(mObjectList,false,false);

    }

    /**
     * Sorts newest first: non-rooms go after rooms, rooms without a last message go after those
     * with one, and rooms whose time is not a Long go after those with one. Otherwise times
     * compare in reverse, e.g. 200 and 100 give 100.compareTo(200) for the pair (200, 100), so 200
     * stays first. Exceptions from the sort are logged, not rethrown.
     */
    private void sortChatRoomByLastMsg() {
        try {
            Collections.sort(mObjectList, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    if (lhs == null || !(lhs instanceof ChatRoomObject) || rhs == null || !(rhs instanceof ChatRoomObject)) {
                        // Room vs non-room returns -1 so the room comes first; two non-rooms
                        // compare equal.
                        return (lhs instanceof ChatRoomObject) == (rhs instanceof ChatRoomObject) ? 0 : ((lhs instanceof ChatRoomObject) ? -1 : 1);
                    }

                    ChatRoomObject obj1 = (ChatRoomObject) lhs;
                    ChatRoomObject obj2 = (ChatRoomObject) rhs;

                    if (obj1.lastMessage == null || obj1.lastMessage.size() <= 0) {
                        return (obj2.lastMessage == null || obj2.lastMessage.size() <= 0) ? 0 : 1;
                    }
                    if (obj2.lastMessage == null || obj2.lastMessage.size() <= 0) {
                        return -1;
                    }

                    ArrayList<ChatRoomMessageObject> list1 = new ArrayList<>();
                    list1.addAll(obj1.lastMessage.values());
                    ArrayList<ChatRoomMessageObject> list2 = new ArrayList<>();
                    list2.addAll(obj2.lastMessage.values());


                    // Only the first value returned by the lastMessage map's values() is used as
                    // the room's latest message.
                    Object messageTime1 = list1.get(0).messageTime;
                    Object messageTime2 = list2.get(0).messageTime;

                    if (messageTime1 == null || !(messageTime1 instanceof Long) || messageTime2 == null || !(messageTime2 instanceof Long)) {
                        return (messageTime1 instanceof Long) == (messageTime2 instanceof Long) ? 0 : ((messageTime1 instanceof Long) ? -1 : 1);
                    }

                    return ((Long) messageTime2).compareTo((Long) (messageTime1));
                }
            });
        } catch (Exception e) {
            Log.d("runtime", "sortChatRoomByLastMsg faile : " + e.getMessage());
        }
    }


    /**
     * The adapter's item callbacks below do nothing on this screen; only onChatroomClick acts on a
     * tap.
     */
    @Override
    public void onImageClick(ImageView image, String description) {

    }

    @Override
    public void onPostClick(PostObject post, PostTypeEnum type) {

    }

    @Override
    public void onPostV3Click(PostV3Object post, PostTypeEnum type) {

    }

    @Override
    public void on360PostClick(PostObject post) {

    }

    @Override
    public void onPostNewsClick(WordPressPostNewsObject wordPressPostNewsObj) {

    }

    @Override
    public void onPostNewsClick(ArticleObject article) {

    }

    @Override
    public void onFirstHandClick(FirstHandObject firstHandObject) {

    }

    @Override
    public void onAddressClick(String url) {

    }

    @Override
    public void onAgentPhoneCallClick(AgentObject agentObject) {

    }

    @Override
    public void onBranchPhoneClick(BranchObject branchObject) {

    }

    @Override
    public void onBranchClick(BranchObject branchObject) {

    }

    @Override
    public void onBannerClick(BannerObject banner) {

    }

    @Override
    public void onTransactionClick(TransactionObject transactionObject) {

    }

    @Override
    public void onSignInAnonymously() {

    }

    @Override
    public void onUpdateSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicobject, boolean isSubscribed) {

    }

    @Override
    public void onSubscriptionTopicClick(SubscriptionTopicObject subscriptionTopicObject) {

    }

    @Override
    public void onSubscribedAgreementClick(AgreementFirebaseRecord subscribedPortfolioObject, View firstViewObject) {

    }

    @Override
    public void onSubscriptionMessageClick(SubscriptionMessageObject subscriptionMessageobject) {

    }

    @Override
    public void onCommentLiveChatClick(Comment c) {

    }


    /**
     * Scroll callbacks are no-ops; after the first update the fragment is told it cannot request
     * more, so it removes its loading footer at the bottom instead of asking for more.
     */
    @Override
    public void onScrollingToBottom() {

    }

    @Override
    public void onScrollingToTop() {

    }

    @Override
    public void onTokenRefreshed() {

    }

    /**
     * str is not shown; the dialog always shows the enquiry_failed text and closes by itself after
     * 2000 ms.
     */
    public void updateUi(String str) {
        Log.i("service", "show dialog function");
        // initiate alert dialog
        Log.i("service", "dialog error msg:" );
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(R.string.enquiry_failed);
        final AlertDialog alert = builder.create();
        alert.show();

        // Created on the thread running onReceive, which for a registered receiver is the main
        // thread, so the dismiss runs on the UI thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()){
                    alert.dismiss();
                }
            }
        };

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dropping the pending runnable when the user closes the dialog early keeps the
                // delayed callback from holding onto the dialog.
                handler.removeCallbacks(runnable);
            }
        });

        handler.postDelayed(runnable, 2000);
    }


}
