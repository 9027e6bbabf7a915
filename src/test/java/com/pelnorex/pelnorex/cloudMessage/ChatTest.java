/*
 * End-to-end tests of live chat against an anonymous Firebase user and the test backend. Before
 * each test a fresh anonymous sign-in sets uid, which scopes every room and request read back.
 * Enquiries go through EnquiryActivity's form and confirm dialog. Rooms are then read from
 * MessageCenterActivity's RecyclerView through rows(). requests() reads the database for what the
 * chat backend stored, and seedRoom() writes rooms as an agent's side would leave them. Analytics
 * events are checked through Robolectric's captured log.
 */
package com.pelnorex.pelnorex.cloudMessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.branch.BranchDetailsActivity;
import com.pelnorex.pelnorex.data.ChatRoomObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.member.MemberCenterActivity;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;
import com.pelnorex.pelnorex.ui.ChatView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Live chat: the chat-room list, a room, sending an enquiry, picking its location, feedback after a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The current test's anonymous user id; requests() and seedRoom() depend on it, so it must be
     * set before either is called.
     */
    private String uid;

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    @Before
    public void newCustomer() {
        // Signing out first makes the sign-in below create a new anonymous account, so rooms from
        // earlier tests do not appear under this uid.
        FirebaseAuth.getInstance().signOut();
        uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
    }

    @Test
    public void enquiryOfEachTypeFromMessageCenterBecomesAChatRoom() throws Exception {
        // The message centre is reached from the member centre's live chat menu.
        MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
        member.findViewById(R.id.live_chat_menu).performClick();
        Activity center = AppTestSupport.followStartedActivity(member);
        // Each enquiry type is chosen by its visible label, and all three go through the same
        // form, so three rooms exist afterwards.
        for (String type : new String[]{"Find a home", "List my home", "General enquiry"}) {
            center.findViewById(R.id.add_btn).performClick();
            Activity enquiry = AppTestSupport.followStartedActivity(center);
            assertTrue(enquiry instanceof EnquiryActivity);

            // The location picker is started for a result; the test answers that request directly
            // instead of driving EnquiryLocationListActivity.
            enquiry.findViewById(R.id.location_selector).performClick();
            Intent request = Shadows.shadowOf(enquiry).peekNextStartedActivityForResult().intent;
            assertEquals(EnquiryLocationListActivity.class.getName(), request.getComponent().getClassName());
            LocationObject district = new LocationObject();
            district.locationId = "DT001";
            district.displayText = "中西區";
            district.zoneId = 1;
            // receiveResult hands the LocationObject back to the enquiry as if the picker had
            // returned it, keyed by LOCATION's name(); the label then shows its displayText.
            Shadows.shadowOf(enquiry).receiveResult(request, 10, new Intent().putExtra(IntentExtraEnum.LOCATION.name(), district));
            assertEquals("中西區", ((TextView) enquiry.findViewById(R.id.selected_location_tv)).getText().toString());

            // The type label is searched only inside enquiry_page_ll, so a matching text elsewhere
            // on screen is not clicked.
            AppTestSupport.clickText(enquiry.findViewById(R.id.enquiry_page_ll), type);
            ((EditText) enquiry.findViewById(R.id.message_content)).setText("Looking for a flat");
            enquiry.findViewById(R.id.sendEnquiry).performClick();
            // Sending asks for confirmation first; the positive button sends, and idling the main
            // looper lets the enquiry finish.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(enquiry.isFinishing());
        }
        // Firebase Analytics events appear in the log under the FirebaseAnalytics tag, and the
        // generic chat event must be among them.
        assertTrue(loggedEvent("live_chat_generic"));

        Activity list = Robolectric.buildActivity(MessageCenterActivity.class, new Intent()).setup().get();
        // A new MessageCenterActivity is built so its list loads all three rooms.
        AppTestSupport.waitFor("the new chat rooms", () -> rows(list).size() == 3);
        // The general-enquiry room's title joins the type label and the picked district, and its
        // last message is the text sent.
        assertTrue(rows(list).toString(), rows(list).contains(java.util.Arrays.asList("General enquiry 中西區", "Looking for a flat")));
        // Compared as sets, so the order rooms come back in does not matter; the three types are
        // stored as buy, sell and general.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("buy", "sell", "general")), new java.util.HashSet<>(requests("enquiryType")));
    }

    @Test
    public void enquiryToOneAgentFromBranchManagersAndAgentListingsOpensMessageCenter() throws Exception {
        // The live chat icon is absent until BR01's managers have loaded, so the wait checks that
        // the view exists.
        Activity branch = Robolectric.buildActivity(BranchDetailsActivity.class, new Intent().putExtra(IntentExtraEnum.BRANCH_CODE.toString(), "BR01")).setup().get();
        AppTestSupport.waitFor("the branch's managers", () -> branch.findViewById(R.id.live_chat_iv) != null);
        branch.findViewById(R.id.live_chat_iv).performClick();
        sendToAgent(AppTestSupport.followStartedActivity(branch), 1);

        // The agent screen gets a UserObject extra directly; employeeNo 3000 comes back below as
        // staffid rc.03000.
        UserObject agent = new UserObject();
        agent.employeeNo = 3000;
        agent.displayName = "Gary Example";
        Activity listings = Robolectric.buildActivity(RelatedPostV3Activity.class, new Intent().putExtra(IntentExtraEnum.AGENT.toString(), agent)).setup().get();
        listings.findViewById(R.id.live_chat_menu_btn).performClick();
        sendToAgent(AppTestSupport.followStartedActivity(listings), 2);
        // One request per room: the branch manager's staff id and this agent's.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("rc.03006", "rc.03000")), new java.util.HashSet<>(requests("staffid")));
    }

    private static boolean loggedEvent(String name) {
        // Matches lines starting with "event ", the name and a space, so a longer event name
        // sharing the prefix does not count.
        return org.robolectric.shadows.ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("event " + name + " "));
    }

    /** Writes, sends and agrees on the one-agent form; the message centre it opens lists that many rooms, the newest with the message. */
    private void sendToAgent(Activity enquiry, int rooms) throws Exception {
        // The caller's started activity must be the enquiry form.
        assertTrue(enquiry instanceof EnquiryActivity);
        ((EditText) enquiry.findViewById(R.id.message_content)).setText("Is it still available?");
        enquiry.findViewById(R.id.sendEnquiry).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(enquiry.isFinishing());
        // The one-agent path logs live_chat_specific rather than the generic event.
        assertTrue(loggedEvent("live_chat_specific"));
        // After sending, the enquiry itself opens the message centre.
        Activity center = AppTestSupport.followStartedActivity(enquiry);
        assertTrue(center instanceof MessageCenterActivity);
        // rooms grows by one per call in the calling test (1, then 2), and row 0 must hold the
        // room just created.
        AppTestSupport.waitFor("the agent's room", () -> rows(center).size() == rooms);
        assertEquals("Is it still available?", rows(center).get(0).get(1));
    }

    @Test
    public void pickingADistrictThenABuildingReturnsItWithTheZone() throws Exception {
        Activity picker = Robolectric.buildActivity(EnquiryLocationListActivity.class, new Intent()).setup().get();
        // The picker's ExpandableListView is taken as the first child of the content frame, not by
        // its own id.
        ExpandableListView zones = (ExpandableListView) ((ViewGroup) picker.findViewById(R.id.content)).getChildAt(0);
        // Three groups once the zones have loaded.
        AppTestSupport.waitFor("the three zones", () -> zones.getExpandableListAdapter() != null && zones.getExpandableListAdapter().getGroupCount() == 3);
        ExpandableListAdapter adapter = zones.getExpandableListAdapter();
        // The district row is built straight from the adapter (group 0, child 0) instead of by
        // expanding the group on screen.
        View district = adapter.getChildView(0, 0, false, null, zones);
        district.findViewById(R.id.select_child_tv).performClick();

        // the list shows its loading footer at once; wait for a place row, however busy the shared AsyncTask queue
        AppTestSupport.waitFor("the district's places", () -> picker.findViewById(android.R.id.list) != null
                && ((ListView) picker.findViewById(android.R.id.list)).getAdapter() != null
                && ((ListView) picker.findViewById(android.R.id.list)).getAdapter().getCount() > 0
                && ((ListView) picker.findViewById(android.R.id.list)).getAdapter().getItem(0) instanceof LocationObject);
        // A row view for item 0 is built from the adapter and clicked, which returns that place
        // and finishes the picker.
        ListView buildings = picker.findViewById(android.R.id.list);
        View first = buildings.getAdapter().getView(0, null, buildings);
        first.performClick();

        assertTrue(picker.isFinishing());
        LocationObject picked = (LocationObject) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra(IntentExtraEnum.LOCATION.name());
        // A place picked under group 0 carries zoneId 1, and its displayText equals the row's
        // description text.
        assertEquals(1, picked.zoneId);
        assertEquals(((TextView) first.findViewById(R.id.address_item_tv_Description)).getText().toString(), picked.displayText);
    }

    @Test
    public void enquiryWithoutLocationIsNotSent() throws Exception {
        // Room type and enquiry kind come as enum extras, so the form needs only a location and a
        // message, and no location is set here.
        Intent intent = new Intent().putExtra(IntentExtraEnum.CHATROOM_TYPE.toString(), com.pelnorex.pelnorex.enums.ChatroomEnum.GENERIC)
                .putExtra(IntentExtraEnum.ENQUIRY.toString(), com.pelnorex.pelnorex.enums.EnquiryTypeEnum.NORMAL);
        Activity enquiry = Robolectric.buildActivity(EnquiryActivity.class, intent).setup().get();
        enquiry.findViewById(R.id.sendEnquiry).performClick();
        // Without a location, sending shows the region_address_id_enum_hk toast, opens no confirm
        // dialog and leaves the form open.
        assertEquals(enquiry.getString(R.string.region_address_id_enum_hk), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(!enquiry.isFinishing());
    }

    @Test
    public void messagesOfARoomShowAndASentMessageJoinsThem() throws Exception {
        // seedRoom writes an open room with an agent greeting before the list screen is built.
        String room = seedRoom("open", "Mr Chan");
        Activity list = Robolectric.buildActivity(MessageCenterActivity.class, new Intent()).setup().get();
        AppTestSupport.waitFor("the room", () -> rows(list).size() == 1);
        itemOf(list, 0).performClick();
        Activity chat = AppTestSupport.followStartedActivity(list);
        assertTrue(chat instanceof MessageActivity);
        // The page title is the respondent's last name followed by the first name.
        assertEquals("Wong Chan", ((TextView) chat.findViewById(R.id.page_title_tv)).getText().toString());
        ChatView view = chat.findViewById(R.id.chat_view);
        // chatTexts reads each message row as the sender name, a newline and the content.
        AppTestSupport.waitFor("the agent's message", () -> chatTexts(view).contains("Mr Chan\nHello, how can I help?"));

        view.getInputEditText().setText("A 2-room flat please");
        // The ChatView's second child is the input row, and that row's second child is the send
        // control.
        ViewGroup input = (ViewGroup) view.getChildAt(1);
        input.getChildAt(1).performClick();
        AppTestSupport.waitFor("my message", () -> chatTexts(view).contains("A 2-room flat please"));
        // The input field is empty after a send.
        assertEquals("", view.getInputEditText().getText().toString());
    }

    @Test
    public void endedChatAsksForContactDetails() throws Exception {
        // A terminated room opens the feedback form instead of the conversation.
        final String room = seedRoom("terminated", "Mr Chan");
        Activity list = Robolectric.buildActivity(MessageCenterActivity.class, new Intent()).setup().get();
        AppTestSupport.waitFor("the room", () -> rows(list).size() == 1);
        itemOf(list, 0).performClick();
        Activity feedback = AppTestSupport.followStartedActivity(list);
        assertTrue(feedback instanceof EnquiryFeedBackActivity);

        ((EditText) feedback.findViewById(R.id.name_tv)).setText("Ada");
        ((EditText) feedback.findViewById(R.id.tel_tv)).setText("91234567");
        feedback.findViewById(R.id.sendEnquiry).performClick();
        // Sending the feedback finishes the form at once; the database write is checked separately
        // below.
        assertTrue(feedback.isFinishing());
        // An array holder lets the listener pass the snapshot out to the test; creating it from
        // the raw Map type is an unchecked conversion.
        final Map<String, Object>[] stored = new Map[1];
        FirebaseDatabase.getInstance().getReference().child("chatrooms").child(room).child("feedback")
                .addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                        stored[0] = (Map<String, Object>) s.getValue();
                    }

                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError e) {
                    }
                });
        // The wait ends once the stored feedback carries the entered name; the email left empty is
        // stored as an empty string.
        AppTestSupport.waitFor("the feedback", () -> stored[0] != null && "Ada".equals(stored[0].get("name")));
        assertEquals("91234567", stored[0].get("tel"));
        assertEquals("", stored[0].get("email"));
    }

    /** The given field of this customer's enquiries as the chat backend received them. */
    private List<String> requests(String field) {
        final List<String> values = new ArrayList<>();
        // The callback fills values, and the main looper is idled before returning so that the
        // callback can run first.
        FirebaseDatabase.getInstance().getReference("chatrooms").addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot s) {
                for (com.google.firebase.database.DataSnapshot room : s.getChildren()) {
                    // Rooms with no request node, such as those written by seedRoom, are skipped,
                    // and only this uid's requests count.
                    Map<String, Object> request = (Map<String, Object>) ((Map<String, Object>) room.getValue()).get("request");
                    if (request != null && uid.equals(request.get("userid"))) values.add((String) request.get(field));
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError e) {
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return values;
    }

    /** A room of this customer as the agents' side leaves it: a respondent and the agent's first message. */
    private String seedRoom(String status, String agent) {
        // push().getKey() makes a new unique key without writing anything, and it serves as the
        // room id.
        String room = FirebaseDatabase.getInstance().getReference().push().getKey();
        Map<String, Object> message = new HashMap<>();
        message.put("role", "agent");
        message.put("senderName", agent);
        message.put("messageContent", "Hello, how can I help?");
        message.put("messageTime", System.currentTimeMillis());
        Map<String, Object> update = new HashMap<>();
        update.put("users/" + uid + "/chatrooms/" + room, true);
        update.put("chatrooms/" + room + "/status", status);
        update.put("chatrooms/" + room + "/title", "General enquiry");
        update.put("chatrooms/" + room + "/respondent/firstName", "Chan");
        update.put("chatrooms/" + room + "/respondent/lastName", "Wong");
        update.put("chatrooms/" + room + "/lastMessage/m1", message);
        update.put("messages/" + room + "/m1", message);
        // A single multi-path update writes the user's room entry, the room's status, title,
        // respondent and last message, and its message list together.
        FirebaseDatabase.getInstance().getReference().updateChildren(update);
        return room;
    }

    private static RecyclerView roomList(Activity center) {
        // Measures and lays out the list at 1000 by 2000 on each call, so rows for the adapter's
        // current contents exist as children.
        RecyclerView rv = center.findViewById(R.id.mix_search_list_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View itemOf(Activity center, int i) {
        return roomList(center).getChildAt(i);
    }

    /** Title and last message of each room row. */
    private static List<List<String>> rows(Activity center) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView rv = roomList(center);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Children without a title view, such as a loading footer, are skipped.
            if (row.findViewById(R.id.cr_title_tv) == null) continue;
            rows.add(java.util.Arrays.asList(((TextView) row.findViewById(R.id.cr_title_tv)).getText().toString(),
                    ((TextView) row.findViewById(R.id.cr_message_tv)).getText().toString()));
        }
        return rows;
    }

    private static List<String> chatTexts(ChatView view) {
        // The ChatView's first child is the message list; each row is built fresh from the
        // adapter, so rows that are not laid out are read too.
        ListView messages = (ListView) view.getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            View row = messages.getAdapter().getView(i, null, messages);
            // A row's first child is taken to be its text view.
            texts.add(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        }
        return texts;
    }
}
