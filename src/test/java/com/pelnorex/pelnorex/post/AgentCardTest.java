/*
 * Tests the agent name card on the V3 listing details page, and the dialog that saves an agent to
 * the phone's contacts. openDetails opens listing V3P0001 against the local backend and waits
 * until the agents container holds a filled card. The two call tests then tap the card's phone
 * button, once with call permission granted and once with it denied. The contacts test installs
 * Contacts under the system contacts authority, so the rows the dialog inserts are recorded. It
 * shows the dialog, recreates the host activity, and then checks the stored rows and the
 * remembered preference.
 */
package com.pelnorex.pelnorex.post;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.config.Configs;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.sales.AddContactDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** An agent's name card (calling) and saving an agent to the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class AgentCardTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    private static PostV3DetailsPageActivity openDetails() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostV3DetailsPageActivity.class);
        intent.putExtra(IntentExtraEnum.POST_ID.name(), "V3P0001");
        final PostV3DetailsPageActivity page = Robolectric.buildActivity(PostV3DetailsPageActivity.class, intent).setup().get();
        final LinearLayout agents = page.findViewById(R.id.post_v3_agents_ll);
        // Ready only when the agents container has a child that itself has children, meaning the
        // card has been filled in, not just added.
        AppTestSupport.waitFor("the agent card", () -> agents.getChildCount() > 0 && ((ViewGroup) agents.getChildAt(0)).getChildCount() > 0);
        return page;
    }

    @Test
    public void callAgentFromNameCard() throws Exception {
        PostV3DetailsPageActivity page = openDetails();
        // Permissions are granted before the tap, so the click should start the call directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Configs.PERMISSIONS_NEED_FOR_PHONECALL);
        page.findViewById(R.id.post_v3_agents_ll).findViewById(R.id.name_card_agent_phone_btn).performClick();
        Intent call = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The data string is decoded before comparing, because the number contains a space that
        // may come back encoded.
        assertEquals("tel:5551 0001", Uri.decode(call.getDataString()));
    }

    @Test
    public void callWithoutPermissionOnlyAsksForIt() throws Exception {
        PostV3DetailsPageActivity page = openDetails();
        // With the permission denied, the tap must not start ACTION_CALL and must instead ask for
        // a permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        page.findViewById(R.id.post_v3_agents_ll).findViewById(R.id.name_card_agent_phone_btn).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_CALL.equals(next.getAction()));
        assertNotNull(Shadows.shadowOf(page).getLastRequestedPermission());
    }

    /** Stands in for the system contacts app: keeps the rows the app inserts. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself, and the test must
         * reach the rows without a handle to that instance. The list is shared across tests, so
         * each test that uses it clears it first.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned URI appends the current row count as the new row's id, so the first
            // insert gets id 1.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void savingAgentToPhoneStoresContactAndRemembersChoice() throws Exception {
        Contacts.rows.clear();
        // Registered under the real contacts authority, so the app's contact inserts resolve to
        // this provider instead of a system one.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        AgentObject agent = new AgentObject();
        agent.cName = "示例甲";
        agent.mobile = "5550 0001";
        agent.email = "alex.sample@agency.example";
        // as the agent list shows it when no saving method is remembered; there is no Google account
        AddContactDialogFragment dialog = AddContactDialogFragment.newInstance(host, false, agent);
        dialog.show(host.getFragmentManager(), "contact");
        host.getFragmentManager().executePendingTransactions();
        // the phone is turned while the dialog is up
        host = controller.recreate().get();
        // The fragment is looked up again by its tag, because recreating the activity gives a new
        // fragment instance.
        dialog = (AddContactDialogFragment) host.getFragmentManager().findFragmentByTag("contact");
        View view = dialog.getView();
        // The enter button is hidden here, so only the other button is left to act on.
        assertEquals(View.GONE, view.findViewById(R.id.feedback_btn_enter).getVisibility());
        ((CheckBox) view.findViewById(R.id.agent_contact_save_method)).setChecked(true);
        view.findViewById(R.id.feedback_btn_back).performClick();
        // The main looper is idled, so work the click posted, including the contact inserts, runs
        // before the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Exactly four inserts are expected. Index 1 holds the name, index 2 the phone number and
        // index 3 the email; index 0 is not checked.
        assertEquals(4, Contacts.rows.size());
        assertEquals("示例甲", Contacts.rows.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("5550 0001", Contacts.rows.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("alex.sample@agency.example", Contacts.rows.get(3).getAsString(ContactsContract.CommonDataKinds.Email.DATA1));
        // The remembered choice is read from the preferences file the test build uses, under the
        // key add_agent_contact_method.
        assertEquals("add_agent_contact_method_local_phone", RuntimeEnvironment.getApplication()
                .getSharedPreferences("pelnorex_test_shared_preferences", Context.MODE_PRIVATE).getString("add_agent_contact_method", null));
        // The dialog counts as finished whether it has been removed or is still attached but no
        // longer showing.
        assertTrue(!dialog.isAdded() || !dialog.getDialog().isShowing());
    }
}
