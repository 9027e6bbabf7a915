/*
 * Exercises the branch search and branch details screens against the test backend.
 * openBranchNetwork builds BranchSearchActivity and waits until both the district picker and the
 * unfiltered branch list are shown. The tests then tap texts to narrow the list by district, open
 * a branch, and check the details screen's texts, its mail and call intents, and the manager
 * contact rows. contactRowOpensManagersListings follows a contact row into RelatedPostV3Activity.
 * One test points the backend property at a closed port to check the failure toast and the screen
 * closing.
 */
package com.pelnorex.pelnorex.branch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The branch network: find branches by district (J39) and a branch's details (J40). */
@RunWith(RobolectricTestRunner.class)
public class BranchTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /** Opens the branch network as the home page's button does (no extras); the district picker opens by itself. */
    private static Activity openBranchNetwork() throws Exception {
        final Activity search = Robolectric.buildActivity(BranchSearchActivity.class).setup().get();
        // The condition needs both an area from the picker and a branch from the full list, so it
        // only holds after both loads are done.
        AppTestSupport.waitFor("branches and the district picker", () -> {
            List<String> texts = AppTestSupport.visibleTexts(search);
            return texts.contains("九龍區") && texts.contains("海灣地舖1號");
        });
        return search;
    }

    @Test
    public void districtPickListsItsBranchesAndBranchShowsDetails() throws Exception {
        final Activity search = openBranchNetwork();
        AppTestSupport.clickText(search.getWindow().getDecorView(), "九龍區");
        AppTestSupport.waitFor("Kowloon's districts", () -> AppTestSupport.visibleTexts(search).contains("河畔"));
        AppTestSupport.clickText(search.getWindow().getDecorView(), "河畔");
        // The wait ends when a branch outside the district disappears, meaning the filtered list
        // has replaced the full one; the asserts then check that the district's branch is present
        // and a branch of another district is not.
        AppTestSupport.waitFor("the district's branches", () -> !AppTestSupport.visibleTexts(search).contains("海灣地舖1號"));
        List<String> texts = AppTestSupport.visibleTexts(search);
        assertTrue(texts.toString(), texts.contains("河畔地舖3號"));
        assertFalse(texts.toString(), texts.contains("綠苑地舖4號"));
        // After a district is picked, the location header shows branch_selected_location_title.
        assertEquals(search.getString(R.string.branch_selected_location_title),
                ((TextView) search.findViewById(R.id.selected_location_title_tv)).getText().toString());

        AppTestSupport.clickText(search.getWindow().getDecorView(), "河畔地舖3號");
        // peekNextStartedActivity leaves the intent queued, so followStartedActivity below can
        // still open it.
        Intent opened = Shadows.shadowOf(search).peekNextStartedActivity();
        assertEquals("BR03", opened.getStringExtra(IntentExtraEnum.BRANCH_CODE.toString()));
        final Activity details = AppTestSupport.followStartedActivity(search);
        AppTestSupport.waitFor("the branch", () -> AppTestSupport.visibleTexts(details).contains("河畔地舖3號"));
        texts = AppTestSupport.visibleTexts(details);
        assertTrue(texts.toString(), texts.contains("5550 8003"));
        // The district picked in the search reappears as the location description on the details
        // screen.
        assertEquals("河畔", ((TextView) details.findViewById(R.id.location_description_tv)).getText().toString());

        // The mail button sends an ACTION_SEND intent whose EXTRA_EMAIL array holds just the
        // branch's mailbox.
        details.findViewById(R.id.mail_contact_btn).performClick();
        Intent mail = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"branch03@agency.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        contactRowOpensManagersListings(details, "Ivan Example", "山嶺新邨第1座");
    }

    @Test
    public void branchThatCannotBeLoadedIsToldAndCloses() throws Exception {
        String backend = System.getProperty("pelnorex.backend");
        int closedPort;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves a
        // port where nothing listens, so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // With the backend property pointing at the closed port, the details screen's load of BR03
        // fails.
        System.setProperty("pelnorex.backend", "http://127.0.0.1:" + closedPort);
        try {
            Activity details = Robolectric.buildActivity(BranchDetailsActivity.class, new Intent().putExtra(IntentExtraEnum.BRANCH_CODE.toString(), "BR03")).setup().get();
            // On a failed load the screen finishes itself, and its latest toast must be the
            // MyBroadcastReceiver_GET_DATA_fail string.
            AppTestSupport.waitFor("the branch screen to close", details::isFinishing);
            assertEquals(details.getString(R.string.MyBroadcastReceiver_GET_DATA_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally even when an assertion fails, so later tests of the class still
            // reach the backend.
            System.setProperty("pelnorex.backend", backend);
        }
    }

    @Test
    public void branchOfAllHongKongShowsNoAreaAndDialsAfterConfirm() throws Exception {
        Activity search = openBranchNetwork();
        AppTestSupport.clickText(search.getWindow().getDecorView(), "海灣地舖1號");
        // This branch covers all of Hong Kong, so the search passes no LOCATION_DISPLAY_TEXT extra
        // and the details screen hides the sub-region section.
        assertNull(Shadows.shadowOf(search).peekNextStartedActivity().getStringExtra(IntentExtraEnum.LOCATION_DISPLAY_TEXT.toString()));
        final Activity details = AppTestSupport.followStartedActivity(search);
        AppTestSupport.waitFor("the branch", () -> AppTestSupport.visibleTexts(details).contains("5550 8001"));
        assertEquals(View.GONE, details.findViewById(R.id.subregion_section_ll).getVisibility());

        // CALL_PHONE is granted up front; the tap on the number then shows a confirm dialog, and
        // its positive button leads to the call intent checked below.
        Shadows.shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AppTestSupport.clickText(details.getWindow().getDecorView(), "5550 8001");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog click before the started intents
        // are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent call = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI keeps the number exactly as displayed, including its space.
        assertEquals("tel:5550 8001", call.getDataString());
        contactRowOpensManagersListings(details, "Mandy Example", "綠苑路8號");
    }

    /** A tap on a manager's contact row opens that manager's listings. */
    private static void contactRowOpensManagersListings(Activity details, String manager, String listing) throws Exception {
        // Contact rows show later than the branch itself, hence the separate wait for the
        // manager's name.
        AppTestSupport.waitFor("the contacts", () -> AppTestSupport.visibleTexts(details).contains(manager));
        AppTestSupport.clickText(details.getWindow().getDecorView(), manager);
        Activity listings = AppTestSupport.followStartedActivity(details);
        assertNotNull("a tap on " + manager + " opens a screen", listings);
        assertEquals(RelatedPostV3Activity.class, listings.getClass());
        AppTestSupport.waitFor("the manager's listings", () -> AppTestSupport.listRow(listings, listing) != null);
        // The listings screen's title is the manager's name followed by " - listings for sale".
        assertTrue(AppTestSupport.visibleTexts(listings).contains(manager + " - listings for sale"));
    }
}
