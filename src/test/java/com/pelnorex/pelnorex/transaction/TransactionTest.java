/*
 * Robolectric tests for two transaction screens, against a local backend started once for the
 * class. TransationActivity is opened either with a picked TransactionObject or with a unit id,
 * and its TransactionFragment fills a ListView from the backend's reply. OldTransactionActivity
 * takes an address id and fills a LinearLayout of records, or shows a not-found dialog. Tests that
 * open TransationActivity call holdToken() first, then poll with waitFor until the asynchronous
 * reply is on screen before asserting.
 */
package com.pelnorex.pelnorex.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.transaction.old.OldTransactionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Transaction records: the listing's record screen (J34) and the old service's history (J35). */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    /**
     * Runs once for all tests in the class, so every test shares the same backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /** The screens that open TransationActivity hold a token already; fetch it as they do. */
    private static void holdToken() throws Exception {
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The token request does not return the token itself. The field _token is polled until it
        // is set.
        app.getOAuthToken();
        AppTestSupport.waitFor("a token", () -> app._token != null);
    }

    private static ListView list(Activity screen) {
        // android.R.id.list is the framework id of the ListView that the screen's list fragment
        // fills.
        return (ListView) screen.findViewById(android.R.id.list);
    }

    @Test
    public void recordPickedFromListShowsDetailsAndOpensItsMap() throws Exception {
        holdToken();
        TransactionObject picked = new TransactionObject();
        // Set with a trailing space, while the assertions look for the text without it.
        picked.memorial = "MEM19000000 ";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransationActivity.class);
        intent.putExtra(IntentExtraEnum.TRANSACTION.name(), picked);
        final Activity screen = Robolectric.buildActivity(TransationActivity.class, intent).setup().get();

        AppTestSupport.waitFor("the record", () -> AppTestSupport.visibleTexts(screen).contains("MEM19000000"));
        List<String> texts = AppTestSupport.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("MEM19000000"));
        // The expected texts are the price in its short "$2.56M" form and the date in
        // day/month/year order.
        assertTrue(texts.toString(), texts.contains("$2.56M"));
        assertTrue(texts.toString(), texts.contains("01/01/2018"));

        // the row after the record is its static map; a tap opens the maps app at the address
        ListView rows = list(screen);
        // Builds row 1 straight from the adapter rather than from the laid-out list, so the click
        // listener must sit on the row view itself.
        View mapRow = rows.getAdapter().getView(1, null, rows);
        mapRow.performClick();
        Intent map = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The maps intent carries a geo: URI whose latitude begins with 22.27.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:22.27"));
    }

    @Test
    public void unitWithoutTransactionsShowsNoDataRow() throws Exception {
        holdToken();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransationActivity.class);
        intent.putExtra(IntentExtraEnum.UNITID.toString(), "BL703A0001-1B");
        final Activity screen = Robolectric.buildActivity(TransationActivity.class, intent).setup().get();

        final TransactionFragment fragment = (TransactionFragment) screen.getFragmentManager().findFragmentById(R.id.content_frame);
        // Polls until the reply fills the adapter. With no transactions for the unit, exactly one
        // row follows, and it is an ImageView rather than a record row.
        AppTestSupport.waitFor("the reply", () -> fragment.getListAdapter().getCount() > 0);
        assertEquals(1, fragment.getListAdapter().getCount());
        assertTrue(fragment.getListAdapter().getView(0, null, list(screen)) instanceof ImageView);
    }

    @Test
    public void buildingHistoryListsEveryRecordNewestFirst() throws Exception {
        // the post details page passes the post's building (cblgcode) as ADDRESS_ID
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldTransactionActivity.class);
        // The key is read with name() here, while the unit test above uses toString().
        intent.putExtra(IntentExtraEnum.ADDRESS_ID.name(), "BL703A0001");
        final Activity screen = Robolectric.buildActivity(OldTransactionActivity.class, intent).setup().get();

        final LinearLayout records = screen.findViewById(R.id.ll_transaction_history_record);
        AppTestSupport.waitFor("the history", () -> records.getChildCount() > 0);
        // two records with a divider between them
        assertEquals(3, records.getChildCount());
        // The location list is hidden when a building's history is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.location_lv).getVisibility());
        List<String> texts = AppTestSupport.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("01/01/2018"));
        // The later date must come first in the visible texts, which shows that records are sorted
        // newest first.
        assertTrue(texts.toString(), texts.indexOf("28/10/2019") < texts.indexOf("01/01/2018"));
    }

    @Test
    public void estateWithoutHistoryTellsSoAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldTransactionActivity.class);
        intent.putExtra(IntentExtraEnum.ADDRESS_ID.name(), "E999Z");
        final Activity screen = Robolectric.buildActivity(OldTransactionActivity.class, intent).setup().get();

        // An address id with no history produces an alert dialog instead of a record list.
        AppTestSupport.waitFor("the not-found dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.old_transaction_not_found),
                Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button is pressed, and the looper is idled so its handler runs and the
        // activity is finishing before the assertion.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
