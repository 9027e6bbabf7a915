/*
 * Robolectric tests of the subscription screens. Each test starts the backend and an anonymous
 * Firebase session and keeps the MainApplication for its subscription helper. Topics are
 * subscribed through that helper, the listing or topic-message activities are built, and rows are
 * found by text or counted through the first RecyclerView in the window. Messages are pushed
 * straight into the Firebase database under subscription/messages to check that an open page adds
 * each one once, that the sale and rent filter keeps the two kinds apart, and that pause and
 * resume reload the same set. Other tests cover drilling through regions, the back button, read
 * state, a launch without a topic, and the centre's location topics.
 */
package com.pelnorex.pelnorex.member.subscriptCenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.SubscriptionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * The application is set in setUp; the activities built in one test share its helpers, and one
     * test replaces its read helper.
     */
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        // The backend is started in @Before, so it runs before every test rather than once for the
        // class.
        AppTestSupport.startBackend();
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInAnonymously();
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    private void subscribe(SubscriptionType type, String topic) throws Exception {
        // A one-element array is used because the anonymous class can only capture effectively
        // final locals; done takes the callback's ok, so a failed update never satisfies the wait.
        final boolean[] done = {false};
        app.mSubscriptionHelper.updateTopicSubscription(true, type, topic, new Callback() {
            @Override
            public void onSubscriptionUpdated(SubscriptionType t, String id, boolean ok, boolean now) {
                done[0] = ok;
            }
        });
        AppTestSupport.waitFor("subscribing " + topic, () -> done[0]);
    }

    @Test
    public void subscribedPropertyIsListedAndCanBeUnsubscribed() throws Exception {
        subscribe(SubscriptionType.POST, "V3P0002");
        Intent intent = new Intent(app, SubscriptionActivity.class);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), SubscriptionType.POST);
        final Activity screen = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        // The row is found by the listing's address text.
        AppTestSupport.waitFor("the subscribed property", () -> AppTestSupport.listRow(screen, "海灣道8號") != null);

        // The unsubscribe button sits inside the row, and confirm() answers the dialog it opens.
        AppTestSupport.listRow(screen, "海灣道8號").findViewById(R.id.btn_unsubscribe).performClick();
        confirm();
        AppTestSupport.waitFor("the property to leave the list", () -> AppTestSupport.listRow(screen, "海灣道8號") == null);
        // The helper's own record is cleared as well, not just the row.
        assertFalse(app.mSubscriptionHelper.isAlreadySubscribed(SubscriptionType.POST, "V3P0002"));
    }

    @Test
    public void estatesSubscribedByDrillingThroughRegionsAreListedByName() throws Exception {
        final Activity screen = Robolectric.buildActivity(SubscriptionActivity.class, new Intent(app, SubscriptionActivity.class)).setup().get();
        screen.findViewById(R.id.add_subscription_btn_ll).performClick();
        // Each level, region then district then estate, is waited for before it is clicked.
        AppTestSupport.waitFor("regions", () -> AppTestSupport.listRow(screen, "港島區") != null);
        AppTestSupport.listRow(screen, "港島區").performClick();
        AppTestSupport.waitFor("districts", () -> AppTestSupport.listRow(screen, "山嶺") != null);
        AppTestSupport.listRow(screen, "山嶺").performClick();
        // The wait watches for one estate and the click goes to another; both are in the same
        // list, so either one appearing shows the list has loaded.
        AppTestSupport.waitFor("estates", () -> AppTestSupport.listRow(screen, "山嶺豪庭") != null);
        AppTestSupport.listRow(screen, "山嶺新邨").performClick();
        // The exact counts of 1 and then 2 tie each toast to one click.
        AppTestSupport.waitFor("the subscribe toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals(screen.getString(R.string.subscribe_success), ShadowToast.getTextOfLatestToast());
        AppTestSupport.listRow(screen, "山嶺豪庭").performClick();
        AppTestSupport.waitFor("the second subscribe toast", () -> ShadowToast.shownToastCount() == 2);

        // A new SubscriptionActivity with no type extra is expected to list both subscribed
        // estates.
        final Activity list = Robolectric.buildActivity(SubscriptionActivity.class, new Intent(app, SubscriptionActivity.class)).setup().get();
        AppTestSupport.waitFor("both estates listed", () -> AppTestSupport.listRow(list, "山嶺新邨") != null && AppTestSupport.listRow(list, "山嶺豪庭") != null);
        // The Java literal "\\" is a single backslash, so the expected path reads region, then a
        // backslash, then district.
        assertTrue(AppTestSupport.visibleTexts(AppTestSupport.listRow(list, "山嶺豪庭")).contains("港島區\\山嶺"));
    }

    @Test
    public void backClosesOpenRegionPanelBeforeLeaving() throws Exception {
        final Activity screen = Robolectric.buildActivity(SubscriptionActivity.class, new Intent(app, SubscriptionActivity.class)).setup().get();
        screen.findViewById(R.id.add_subscription_btn_ll).performClick();
        // The first back only closes the open region panel and the screen stays; the second back
        // finishes the screen.
        screen.onBackPressed();
        AppTestSupport.waitFor("the panel to close", () -> screen.findViewById(R.id.region_view_pager).getVisibility() == View.GONE);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        AppTestSupport.waitFor("the screen to close", screen::isFinishing);
    }

    @Test
    public void openingTopicShowsItsUpdates() throws Exception {
        subscribe(SubscriptionType.POST, "V3P0001");
        Intent intent = new Intent(app, SubscriptionActivity.class);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), SubscriptionType.POST);
        final Activity screen = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        AppTestSupport.waitFor("the subscribed property", () -> AppTestSupport.listRow(screen, "海灣花園第2座") != null);
        AppTestSupport.listRow(screen, "海灣花園第2座").performClick();
        final Activity messages = AppTestSupport.followStartedActivity(screen);
        // Two price updates exist before the test writes any, and their date text is checked too.
        AppTestSupport.waitFor("the two price updates", () -> Collections.frequency(texts(messages), "Price updated") == 2);
        assertTrue(texts(messages).contains("05/05/19"));

        // two updates written one after the other while it is open: each shows once
        writePriceUpdate("2600000");
        // The waits use >= so they pass as soon as a row arrives; the exact count after
        // drainRequests then catches a message that was shown twice.
        AppTestSupport.waitFor("the new price update", () -> rows(messages) >= 3);
        writePriceUpdate("2550000");
        AppTestSupport.waitFor("the second price update", () -> rows(messages) >= 4);
        AppTestSupport.drainRequests();
        assertEquals(4, rows(messages));
        // The freshly written rows show relative time.
        assertTrue(AppTestSupport.listRow(messages, "seconds ago") != null);

        // after leaving and coming back the page reloads them, each once, and the next update still shows once
        reopen(messages);
        // After resuming, the count must be back at 4, not 8, so the reload replaces the rows
        // rather than adding to them.
        AppTestSupport.waitFor("the reload", () -> rows(messages) == 4);
        writePriceUpdate("2500000");
        AppTestSupport.waitFor("the update after resuming", () -> rows(messages) >= 5);
        AppTestSupport.drainRequests();
        assertEquals(5, rows(messages));
    }

    @Test
    public void buildingTopicShowsNewMessagesUnderTheirOwnType() throws Exception {
        final Activity messages = Robolectric.buildActivity(SubscriptionTopicMessagesActivity.class, locationTopic("BL704B0001", "山嶺新邨第1座")).setup().get();
        AppTestSupport.waitFor("the listing", () -> rows(messages) == 1);
        // Three messages are written: a rent (form5) for this building, a sale for another
        // building written to that building's path, and a sale for this building.
        writeListingMessage("BL704B0001", "form5", "V3P0014", "5", "new rent");
        writeListingMessage("BL735A0001", "form3", "V3P0004", "3", "other building");
        writeListingMessage("BL704B0001", "form3", "V3P0003", "3", "new sale");
        AppTestSupport.waitFor("the new sale", () -> AppTestSupport.listRow(messages, "new sale") != null);
        AppTestSupport.drainRequests();
        // The first listing plus the new sale make 2 rows; the rent and the other building's
        // message are not among them.
        assertEquals(2, rows(messages));

        ((android.widget.RadioButton) messages.findViewById(R.id.sales_postfilter_rented)).performClick();
        AppTestSupport.drainRequests();
        AppTestSupport.waitFor("the empty rent page", () -> rows(messages) == 1 && AppTestSupport.listRow(messages, "new sale") == null);
        // A sale and a rent are written while the rent filter is on; only the rent may appear.
        writeListingMessage("BL704B0001", "form3", "V3P0003", "3", "later sale");
        writeListingMessage("BL704B0001", "form5", "V3P0014", "5", "later rent");
        AppTestSupport.waitFor("the new rent", () -> AppTestSupport.listRow(messages, "later rent") != null);
        AppTestSupport.drainRequests();
        assertEquals(2, rows(messages));  // the empty page's row and the rent
        assertTrue(AppTestSupport.listRow(messages, "later sale") == null);

        // reopened, the page lists the rents written so far, and Sale the sales
        reopen(messages);
        AppTestSupport.waitFor("both rents", () -> rows(messages) == 2 && AppTestSupport.listRow(messages, "new rent") != null && AppTestSupport.listRow(messages, "later rent") != null);
        ((android.widget.RadioButton) messages.findViewById(R.id.sales_postfilter_sell)).performClick();
        AppTestSupport.drainRequests();
        AppTestSupport.waitFor("the sales", () -> rows(messages) == 3 && AppTestSupport.listRow(messages, "new sale") != null && AppTestSupport.listRow(messages, "later sale") != null);
    }

    @Test
    public void readListingStaysReadAfterRestart() throws Exception {
        Intent intent = locationTopic("BL735A0001", "河畔花園第1座");
        final Activity messages = Robolectric.buildActivity(SubscriptionTopicMessagesActivity.class, intent).setup().get();
        AppTestSupport.waitFor("the listing", () -> AppTestSupport.listRow(messages, "河畔花園") != null);
        // The layer starts out GONE; after the row is clicked and the page is rebuilt, the test
        // expects it to be VISIBLE.
        assertEquals(View.GONE, AppTestSupport.listRow(messages, "河畔花園").findViewById(R.id.ll_unread_layer).getVisibility());
        AppTestSupport.listRow(messages, "河畔花園").performClick();

        // A new helper instance starts without whatever the old one held in memory, so the rebuilt
        // page's state has to come from stored data.
        app.mMessageReadHelper = new com.pelnorex.pelnorex.helper.firebase.FirebaseMessageReadHelper(app);  // as the app starts
        final Activity again = Robolectric.buildActivity(SubscriptionTopicMessagesActivity.class, intent).setup().get();
        AppTestSupport.waitFor("the listing", () -> AppTestSupport.listRow(again, "河畔花園") != null);
        assertEquals(View.VISIBLE, AppTestSupport.listRow(again, "河畔花園").findViewById(R.id.ll_unread_layer).getVisibility());
    }

    @Test
    public void topicUpdatesWithoutTopicCloseWithMessage() throws Exception {
        Intent intent = new Intent(app, SubscriptionTopicMessagesActivity.class);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), SubscriptionType.POST);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC_DESCRIPTION.name(), "x");
        // Only create() is run, since the activity finishes during creation when no
        // SUBSCRIPTION_TOPIC is given and shows the launch-error toast.
        Activity messages = Robolectric.buildActivity(SubscriptionTopicMessagesActivity.class, intent).create().get();
        assertTrue(messages.isFinishing());
        assertEquals(messages.getString(R.string.subscription_msg_launch_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centreListsTopicsOfChosenKind() throws Exception {
        subscribe(SubscriptionType.LOCATION, "BL735A0001");
        final Activity centre = Robolectric.buildActivity(SubscriptionCenterActivity.class).setup().get();
        centre.findViewById(R.id.btn_location_topic_center).performClick();
        final Activity topics = AppTestSupport.followStartedActivity(centre);
        AppTestSupport.waitFor("the location topic", () -> texts(topics).contains("河畔花園第1座"));
        // The topic row also shows its region path, joined by single backslashes.
        assertTrue(texts(topics).contains("九龍區\\河畔\\河畔花園"));
    }

    private static void confirm() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be either the support-library AlertDialog or the platform one, so
        // both kinds get their positive button clicked; any other dialog type throws
        // ClassCastException.
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        else ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Subscribes to the building and gives the intent that opens its topic. */
    private Intent locationTopic(String building, String name) throws Exception {
        subscribe(SubscriptionType.LOCATION, building);
        Intent intent = new Intent(app, SubscriptionTopicMessagesActivity.class);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TYPE.name(), SubscriptionType.LOCATION);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC.name(), building);
        intent.putExtra(IntentExtraEnum.SUBSCRIPTION_TOPIC_DESCRIPTION.name(), name);
        return intent;
    }

    /** Leaves the page and comes back to it, and lets its reload ask the server. */
    private static void reopen(Activity page) {
        // The page is paused and resumed through instrumentation without a stop, then
        // drainRequests lets the requests from the reload finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        AppTestSupport.drainRequests();
    }

    private static void writePriceUpdate(String price) {
        Map<String, Object> update = new HashMap<>();
        update.put("createdate", System.currentTimeMillis());
        update.put("searchTags", Arrays.asList("form3", "change"));
        Map<String, Object> change = new HashMap<>();
        change.put("action", "change");
        change.put("propertyKey", "salesPrice");
        change.put("newValue", price);
        change.put("oldValue", "2660000");
        update.put("additionalData", change);
        // push() creates a new child key on each call, so every call adds a separate message under
        // V3P0001's post path; the change takes salesPrice from 2660000 to the given price.
        FirebaseDatabase.getInstance().getReference("subscription/messages/post/V3P0001").push().setValue(update);
    }

    /**
     * The post is nested inside the change, which is nested inside the message; in these tests
     * form3 with agreement type 3 goes with sales and form5 with type 5 with rents.
     */
    private static void writeListingMessage(String building, String tag, String postId, String agreementType, String label) {
        Map<String, Object> post = new HashMap<>();
        post.put("postId", postId);
        post.put("agreementType", agreementType);
        post.put("locationId", building);
        post.put("displayText", label);
        Map<String, Object> change = new HashMap<>();
        change.put("action", "change");
        change.put("postId", postId);
        change.put("post", post);
        Map<String, Object> message = new HashMap<>();
        message.put("createdate", System.currentTimeMillis());
        message.put("searchTags", Arrays.asList(tag, "change"));
        message.put("additionalData", change);
        // The message is written under the building's own location path, so a message for another
        // building stays out of this topic.
        FirebaseDatabase.getInstance().getReference("subscription/messages/location/" + building).push().setValue(message);
    }

    private static int rows(Activity a) {
        // getItemCount counts adapter items rather than laid-out children, so rows off screen are
        // counted too.
        return list(a.getWindow().getDecorView()).getAdapter().getItemCount();
    }

    private static RecyclerView list(View v) {
        // A depth-first search in child order returns the first RecyclerView it finds, or null if
        // there is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static List<String> texts(Activity a) {
        return AppTestSupport.visibleTexts(a);
    }

    /**
     * The other callbacks have empty bodies, so each anonymous subclass only has to write
     * onSubscriptionUpdated, which is left abstract.
     */
    private abstract static class Callback implements com.pelnorex.pelnorex.helper.firebase.FirebaseSubscriptionHelper.OnSubscriptionCallback {
        public void onTopicNameDetailsCallback(SubscriptionType type, com.pelnorex.pelnorex.data.v3.firebase.SubscriptionTopicObject o) { }
        public void onMessageCallback(ArrayList<com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject> m, boolean r, boolean more) { }
        public void onNewMessageTrigger(ArrayList<com.pelnorex.pelnorex.data.v3.firebase.SubscriptionMessageObject> m) { }
        public void onCallbackFail() { }
    }
}
