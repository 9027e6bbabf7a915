/*
 * Robolectric tests for push handling. Most tests call
 * RcFirebaseMessagingService.onMessageReceived with a RemoteMessage built by reflection. They then
 * read what the shadowed NotificationManager holds, and the Intent saved in the shown
 * notification's content PendingIntent. receive cancels every notification before it delivers a
 * push, so get(0) in a test always reads the notification of the latest push. Other tests resolve
 * the manifest services for the Firebase actions, catch an enquiry reply in an open
 * MessageCenterActivity, and start NotificationActivity directly to follow where a tap leads. One
 * backend from AppTestSupport serves the whole class.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.SplashScreenActivity;
import com.pelnorex.pelnorex.article.details.ArticleDetailsActivity;
import com.pelnorex.pelnorex.cci.CCIRootPageActivity;
import com.pelnorex.pelnorex.cloudMessage.service.NotificationActivity;
import com.pelnorex.pelnorex.cloudMessage.service.RcFirebaseInstanceService;
import com.pelnorex.pelnorex.cloudMessage.service.RcFirebaseMessagingService;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.member.agreementCenter.AgreementCenterActivity;
import com.pelnorex.pelnorex.member.subscriptCenter.SubscriptionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Pushes: the notification shown while the app is open, and where a tap on a notification leads. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    @Test
    public void pushAndTokenServicesAnswerFirebaseActions() {
        // Checks the manifest wiring: each Firebase action must resolve to the named service
        // class. A missing declaration makes serviceFor return null, which fails the comparison.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(RcFirebaseMessagingService.class.getName(), serviceFor(app, "com.google.firebase.MESSAGING_EVENT"));
        assertEquals(RcFirebaseInstanceService.class.getName(), serviceFor(app, "com.google.firebase.INSTANCE_ID_EVENT"));
    }

    private static String serviceFor(Context app, String action) {
        // setPackage limits resolution to this app's own services. The 0 flags ask for no extra
        // match options. A null ResolveInfo means no service declares the action.
        ResolveInfo found = app.getPackageManager().resolveService(new Intent(action).setPackage(app.getPackageName()), 0);
        return found == null ? null : found.serviceInfo.name;
    }

    @Test
    public void articlePushShowsNotificationThatOpensTheArticle() throws Exception {
        // push sends a data message with resourceType article and the id A0001. The tap Intent
        // must carry that id under POST_NEWS_ID, and the notification must show the message's own
        // title and body.
        Intent tap = push("article", "A0001", "New article", "Market weekly");
        assertEquals(ArticleDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("A0001", tap.getStringExtra(IntentExtraEnum.POST_NEWS_ID.toString()));
        // get(0) is the only notification, because receive cancelled all earlier ones.
        Notification shown = Shadows.shadowOf(manager()).getAllNotifications().get(0);
        assertEquals("New article", Shadows.shadowOf(shown).getContentTitle().toString());
        assertEquals("Market weekly", Shadows.shadowOf(shown).getContentText().toString());
    }

    @Test
    public void eachResourceTypeOpensItsScreenAndAnUnknownOneShowsNothing() throws Exception {
        // Bodies here are empty: these checks look only at where a tap leads, not at the text
        // shown.
        Intent post = push("post", "V3P0001", "Price change", "");
        assertEquals(SubscriptionActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(SubscriptionType.POST, post.getSerializableExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name()));
        assertEquals("V3P0001", post.getStringExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name()));
        // For a location push only the SUBSCRIPTION_TYPE extra is compared.
        assertEquals(SubscriptionType.LOCATION, push("location", "E703A000000000", "New listing", "").getSerializableExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name()));
        assertEquals(AgreementCenterActivity.class.getName(), push("agreement", "AG0001", "Agreement", "").getComponent().getClassName());
        // The type is matched on the literal CCL.
        assertEquals(CCIRootPageActivity.class.getName(), push("CCL", "1", "Index", "").getComponent().getClassName());
        // An unrecognised resourceType posts no notification, so receive returns null instead of
        // an Intent.
        assertNull(push("development", "D001", "News", ""));
    }

    @Test
    public void chatPushOpensMessageCenter() throws Exception {
        // A message with messageId and no resourceType must lead to the message center.
        Map<String, String> data = new HashMap<>();
        data.put("messageId", "12");
        Intent tap = receive(data, "Agent replied", "Hello");
        assertEquals(MessageCenterActivity.class.getName(), tap.getComponent().getClassName());
        // The channel is read from the posted notification. getNotificationChannel must also
        // return it, which shows the channel was registered with the manager and not only named on
        // the notification.
        String channel = Shadows.shadowOf(manager()).getAllNotifications().get(0).getChannelId();
        assertEquals("com.pelnorex.pelnorex-notification", channel);
        assertNotNull(manager().getNotificationChannel(channel));
    }

    @Test
    public void deniedEnquiryIsShownInMessageCenter() throws Exception {
        // Asks FirebaseAuth for an anonymous sign-in before the message center opens.
        FirebaseAuth.getInstance().signInAnonymously();
        Activity center = Robolectric.buildActivity(MessageCenterActivity.class, new Intent()).setup().get();
        // The baseline: a bare INTENT_FILTER broadcast, once the main looper has run, must raise
        // no alert dialog.
        center.sendBroadcast(new Intent("INTENT_FILTER"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Map<String, String> data = new HashMap<>();
        data.put("action", "enquiry");
        data.put("action_response", "denied");
        // This is a data-only message, since a null title builds no notification part. Only after
        // the looper runs the queued work must the latest dialog show the enquiry_failed text.
        Robolectric.setupService(RcFirebaseMessagingService.class).onMessageReceived(message(data, null, null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(center.getString(R.string.enquiry_failed), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tappingAnAgreementNotificationOpensMyAgreementsThroughTheSplash() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        // The extras as a notification tap carries them, with both resourceId and resourceType
        // set.
        Intent tap = new Intent().putExtra("resourceId", "AG0001").putExtra("resourceType", "agreement");
        // A one-element array lets the lambda replace the activity it is following, since captured
        // locals must be effectively final.
        final Activity[] current = {Robolectric.buildActivity(NotificationActivity.class, tap).setup().get()};
        AppTestSupport.waitFor("my agreements", () -> {
            // Each check moves one hop to whatever activity the current one started, if any. Any
            // chain of screens is walked until an AgreementCenterActivity is current.
            Activity next = AppTestSupport.followStartedActivity(current[0]);
            if (next != null) current[0] = next;
            return current[0] instanceof AgreementCenterActivity;
        });
    }

    @Test
    public void tapWithoutUsableDataStartsTheAppNormally() throws Exception {
        // Only resourceId is given, without resourceType, so the tap has nothing to route on.
        Activity tapped = Robolectric.buildActivity(NotificationActivity.class, new Intent().putExtra("resourceId", "A0001")).setup().get();
        Intent next = Shadows.shadowOf(tapped).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        // false is also the default passed here, so the check fails only if the flag was set to
        // true.
        assertFalse(next.getBooleanExtra(IntentExtraEnum.LAUNCH_BY_NOTIFICATION_MESSAGE.toString(), false));
        // NotificationActivity must finish itself after starting the splash.
        assertTrue(tapped.isFinishing());
    }

    /** A resource push received while the app is open; the Intent its notification opens, or null if none was shown. */
    private static Intent push(String type, String id, String title, String body) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("resourceType", type);
        data.put("resourceId", id);
        // Both keys always go into the data map; an empty body string still builds a notification
        // part.
        return receive(data, title, body);
    }

    private static Intent receive(Map<String, String> data, String title, String body) throws Exception {
        // Clearing first makes the emptiness check and get(0) see only this push. setupService
        // runs the service's creation lifecycle before onMessageReceived is called on it.
        manager().cancelAll();
        Robolectric.setupService(RcFirebaseMessagingService.class).onMessageReceived(message(data, title, body));
        if (Shadows.shadowOf(manager()).getAllNotifications().isEmpty()) return null;
        Notification shown = Shadows.shadowOf(manager()).getAllNotifications().get(0);
        // The tap target is the Intent saved inside the notification's contentIntent, read through
        // its shadow.
        return Shadows.shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static NotificationManager manager() {
        // The application's NotificationManager, shared by the service and the checks.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A downstream message as FCM hands it to the service (the stand-in's constructors are package-private). */
    private static RemoteMessage message(Map<String, String> data, String title, String body) throws Exception {
        // notification stays null when title is null, which yields a data-only message.
        Object notification = null;
        if (title != null) {
            Constructor<RemoteMessage.Notification> n = RemoteMessage.Notification.class.getDeclaredConstructor(String.class, String.class);
            n.setAccessible(true);
            notification = n.newInstance(title, body);
        }
        Constructor<RemoteMessage> c = RemoteMessage.class.getDeclaredConstructor(String.class, String.class, Map.class, RemoteMessage.Notification.class);
        c.setAccessible(true);
        // The first argument is null. The second is "0:" plus System.nanoTime(), so each built
        // message gets its own value.
        return c.newInstance(null, "0:" + System.nanoTime(), data, notification);
    }
}
