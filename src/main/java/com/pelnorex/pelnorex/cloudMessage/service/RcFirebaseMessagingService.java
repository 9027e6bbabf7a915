/*
 * Receives Firebase Cloud Messaging pushes and turns them into an in-app broadcast, a system
 * notification, or both. onMessageReceived passes the data map to defineMessageData, which
 * broadcasts a denied enquiry response. Any notification payload goes to
 * defineAndMakeNotification. That method picks one of three builders by which data keys are
 * present: resourceId routes through NotificationProcessCenter, developmentId opens firsthand
 * news, and anything else opens the message center. All builders post on the channel that
 * createNotificationChannel creates.
 */
package com.pelnorex.pelnorex.cloudMessage.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.SplashScreenActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.firstHand.FirstHandDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RcFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = "runtime-" ;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is only logged; nothing here stores it or sends it anywhere.
        Log.d(TAG, "onNewToken Id token : "+s);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
        Log.d(TAG, "FCM Notification Message: " + remoteMessage.getNotification());
        Log.d(TAG, "FCM Data Message: " + remoteMessage.getData());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The data check and the notification check run independently, so one message can both
            // broadcast and post a notification.
            defineMessageData(remoteMessage) ;
        }
        if (remoteMessage.getNotification() != null) {
            boolean backgroundRunning = isBackgroundRunning(this);
            defineAndMakeNotification(backgroundRunning ,remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),remoteMessage.getData()) ;
        }
    }

    private void defineMessageData(RemoteMessage remoteMessage) {

        Map<String, String> messageData = remoteMessage.getData() ;
        if(messageData != null) {
            // Only action "enquiry" is handled; any other action is logged and ignored.
            String action = messageData.get("action");
            Log.d("runtime","action"+action) ;
            if(action != null && action.equals("enquiry")){
                notifiPickUpStatus(messageData) ;
            }
        }else {
            Log.d("runtime", "defineMessageData messageData : fail message data null");
        }
    }

    private final static String INTENTFILTER = "INTENT_FILTER";

    private void notifiPickUpStatus(Map<String, String> messageData  ) {
        // Putting the constant first tolerates a missing action_response; any value other than
        // "denied" sends nothing.
        if("denied".equals(messageData.get("action_response"))){
            Intent intent = new Intent(INTENTFILTER);
            intent.putExtra("data",messageData.get("action_response"));
            // setPackage limits delivery to receivers in this app, so other apps listening for the
            // same action do not get it.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("runtime","onCreate") ;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("runtime","onTaskRemoved") ;
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        Log.d("runtime","onDestroy") ;
        super.onDestroy();
    }

    private void defineAndMakeNotification(boolean isInBackground, String title, String message, Map<String, String> data) {
        try {
            String messageId = data.get("messageId");

            // The checks run in order, so a push carrying both resourceId and developmentId
            // becomes a resource notification and its firsthand fields are ignored.
            if(data.get("resourceId") != null){
                MainApplication mainApplication = (MainApplication) getApplication() ;
                makeNotificationForNewResource(this , title ,message ,data.get("resourceType") ,data.get("resourceId")) ;
            }else if(data.get("developmentId") != null){
                // _alreadySetupAuthentication decides whether the tap opens the detail screen
                // directly or goes through the splash screen.
                makeNotificationForFirsthandNews(this, ((MainApplication)getApplication())._alreadySetupAuthentication,
                        data.get("developmentId"), title, message, messageId, data.get("newsUrl"));
            }else {
                makeNotificationForLiveChat(isInBackground, messageId, title, message);
            }
        }catch (Exception e){
            // A non-numeric developmentId or messageId makes Integer.valueOf throw
            // NumberFormatException, which lands here, so no notification is shown.
            Log.d("runtime","defineAndMakeNotification fail : " + e.getMessage()) ;
        }
    }

    /**
     * Posts nothing when the type has no handler or the handler rejects the data. For example,
     * resourceType "article" with resourceId "88" yields an ArticleDetailsActivity Intent, while
     * "video" yields null and returns before any channel work.
     */
    public void makeNotificationForNewResource(Context ctx , String title , String message ,String resourceType , String resourceId ) {

        HashMap<String,Object> customData = new HashMap<>() ;
        customData.put("resourceId",resourceId) ;
        customData.put("resourceType",resourceType) ;

        NotificationProcessCenter processCenter = new NotificationProcessCenter(this) ;

        Intent intent = processCenter.getProcessIntent(resourceType,customData) ;

        if(intent == null)
            return ;

        // Creating a channel that already exists with the same id changes nothing except its name
        // and description, so this can run on every push.
        createNotificationChannel();

        // Request code 0 with FLAG_ONE_SHOT means the tap action can be used once; FLAG_UPDATE_CURRENT
        // gives it this push's extras, not those of an earlier untapped push to the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id here has to equal the one in createNotificationChannel, or the
        // notification is not shown on Android 8 and later.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "com.pelnorex.pelnorex-notification")
                        .setSmallIcon(R.mipmap.ic_notification)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );

        if (null != notificationManager) {
            // Every resource notification uses id 1, so each new one replaces the previous;
            // cancelling first removes the old one before posting rather than updating it in
            // place.
            notificationManager.cancel( 1 );
            notificationManager.notify( 1 /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * On Android 8 and later the channel's HIGH importance governs sound and heads-up display, and
     * the builders' setPriority and setDefaults no longer decide it.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("com.pelnorex.pelnorex-notification",
                    name,
                    importance);
            channel.setDescription(description);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(channel);
        }
    }


    public void makeNotificationForFirsthandNews(Context ctx , boolean alreadySetupAuthentication , String development_id, String notiTitle, String message , String notificationId , String notificationUrl) {
        MainApplication app = (MainApplication) getApplication() ;

        // Without completed authentication the tap goes to SplashScreenActivity, carrying the same
        // extras.
        Intent i = new Intent(this, alreadySetupAuthentication ? FirstHandDetailActivity.class : SplashScreenActivity.class);
        // Example: development_id "42" is stored as Integer 42 under ID and, below, as the String
        // "42" under FIRSTHAND_NEWS_NOTIFICATION_ID.
        if(development_id!= null && development_id.length() > 0)
            i.putExtra(IntentExtraEnum.ID.toString(), Integer.valueOf(development_id));

        // SplashScreenActivity reads the development id under this key (mFirsthandIdByNotification).
        if(development_id!= null && development_id.length() > 0)
            i.putExtra(IntentExtraEnum.FIRSTHAND_NEWS_NOTIFICATION_ID.toString(), development_id);

        if(notificationUrl!= null && notificationUrl.length() > 0)
            i.putExtra(IntentExtraEnum.FIRSTHAND_NEWS_NOTIFICATION_URL.toString(), notificationUrl);

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT makes a newer firsthand push overwrite the
        // extras of an earlier pending tap. The live-chat PendingIntent also uses request code 1
        // but targets another activity, so the two stay separate.
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android 8 a notification needs a channel.
        createNotificationChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, "com.pelnorex.pelnorex-notification")
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_notification))
                .setSmallIcon(R.mipmap.ic_notification)
                .setAutoCancel(true)
                .setContentTitle(notiTitle)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority( Notification.PRIORITY_HIGH )
                .setContentIntent(pIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);




        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);

        // A new AtomicInteger starts at 0, so getAndIncrement returns 0 here every time. Firsthand
        // and live-chat notifications therefore share id 0, and each one replaces whichever was
        // shown before.
        mNotificationManager.notify(new AtomicInteger().getAndIncrement(), mBuilder.build());
    }

    private void makeNotificationForLiveChat(boolean isInBackground , String messageId, String notiTitle, String notiMessage) {

        MainApplication app = (MainApplication) getApplication() ;

        Intent i = new Intent(this, MessageCenterActivity.class);

        // A present messageId becomes an Integer ID extra; "7" gives 7.
        if(messageId != null && messageId.length() > 0)
            i.putExtra(IntentExtraEnum.ID.toString(), Integer.valueOf(messageId));

        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this same request before
        // creating a new one, so the previous tap action stops working.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 1, i, PendingIntent.FLAG_CANCEL_CURRENT);

        // From Android 8 a notification needs a channel.
        createNotificationChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "com.pelnorex.pelnorex-notification")
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_notification))


                .setSmallIcon(R.mipmap.ic_notification)
                .setAutoCancel(true)
                .setContentTitle(notiTitle)
                .setContentText(notiMessage)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority( Notification.PRIORITY_HIGH )
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        mBuilder.setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        mNotificationManager.notify( new AtomicInteger().getAndIncrement(), mBuilder.build());
    }


    // Returns true when the top task belongs to this app
    private static boolean isBackgroundRunning(Context ctx ){
        try{
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single most recent task is fetched; an empty list, a null entry or a null
            // top activity all give false.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                if(taskInfo.get(0) != null && taskInfo.get(0).topActivity != null) {
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if(componentInfo.getPackageName() != null && componentInfo.getPackageName().trim().equals(ctx.getPackageName())) {
                        return true;
                    }
                }
            }
        }catch (Exception e){
            // Errors such as a missing ActivityManager are logged and also give false.
            Log.d("runtime","isBackgroundRunning define fail : " + e.getMessage()) ;
        }
        return false;
    }



}
