/*
 * Robolectric tests of the agreement screens against a backend started once for the class. Each
 * test signs in with a fresh phone credential and sets the default time zone to Hong Kong, and the
 * zone is restored afterwards. submit fills in AddAgreementActivity's number and date, confirms,
 * and returns whichever dialog then shows the answer. subscribe posts straight to the backend's
 * /agreements endpoint to set up state. list and listTexts lay out AgreementCenterActivity's
 * RecyclerView by hand and read each row's description, so the tests can check adding, listing,
 * details, follower counts, duplicates, the subscriber limit and invalid input.
 */
package com.pelnorex.pelnorex.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.SubscriptionType;
import com.pelnorex.pelnorex.member.agreementCenter.AddAgreementActivity;
import com.pelnorex.pelnorex.member.agreementCenter.AgreementCenterActivity;
import com.pelnorex.pelnorex.member.agreementCenter.SubscribedAgreementDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Agreements: the list, adding one through the backend's function, the details of one. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * Holds the default zone that was in force before the test, so restoreZone can put it back.
     */
    private TimeZone zone;

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    @Before
    public void signIn() {
        // the phone is in Hong Kong, where the agreements' dates are kept
        zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so without the @After restore this setting would carry
        // into later test classes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        // The number is +852 followed by nanoTime mod 10^8, at most eight digits; it differs from
        // test to test in practice, so each test signs in as a different member with no agreements
        // left over.
        FirebaseAuth.getInstance().signInWithCredential(new AuthCredential("phone", "+852" + (System.nanoTime() % 100000000)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void addedAgreementShowsInMyAgreements() throws Exception {
        ActivityController<AgreementCenterActivity> center = Robolectric.buildActivity(AgreementCenterActivity.class, new Intent()).setup();
        center.get().findViewById(R.id.add_agreement_fab).performClick();
        Activity add = AppTestSupport.followStartedActivity(center.get());
        // The centre is paused and stopped as if it had gone behind the add screen; restart, start
        // and resume later bring it back, and the test then expects the new agreement in its list.
        center.pause().stop();

        AlertDialog result = submit(add, "AGN-50002", "02/12/2019");
        assertEquals(add.getString(R.string.add_agreement_success), Shadows.shadowOf(result).getMessage().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click's handling finish before isFinishing is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());

        center.restart().start().resume();
        AppTestSupport.waitFor("the agreement in the list", () -> listTexts(center.get()).size() > 0);
        // The expected row text is the agreement number, a dash, and the listing's address as the
        // backend returns it.
        assertEquals("AGN-50002 - 海灣 海灣道8號 2/F B flat", listTexts(center.get()).get(0));
    }

    @Test
    public void agreementDetailsCountTheFollowersOfItsListing() throws Exception {
        Activity add = Robolectric.buildActivity(AddAgreementActivity.class, new Intent()).setup().get();
        AlertDialog result = submit(add, "AGN-50001", "01/12/2019");
        assertEquals(add.getString(R.string.add_agreement_success), Shadows.shadowOf(result).getMessage().toString());
        AgreementCenterActivity center = Robolectric.buildActivity(AgreementCenterActivity.class, new Intent()).setup().get();
        AppTestSupport.waitFor("the agreement in the list", () -> listTexts(center).size() == 1);
        // The click goes to the contents view inside the first row, not to the row itself; that
        // click is what starts the details page here.
        list(center).getChildAt(0).findViewById(R.id.subscribed_agreement_contents).performClick();
        Activity details = AppTestSupport.followStartedActivity(center);
        TextView followers = details.findViewById(R.id.post_subscribe_count_tv);
        AppTestSupport.waitFor("the follower count", () -> followers.getText().length() > 0);
        // The count may read "-"; it is then taken as 0, so the expected next value is "1", while
        // "4" would give "5".
        String before = followers.getText().toString();

        // the member follows the agreement's listing
        ((MainApplication) details.getApplication()).mSubscriptionHelper.updateTopicSubscription(true, SubscriptionType.POST, "V3P0001", null);
        String after = String.valueOf(("-".equals(before) ? 0 : Integer.parseInt(before)) + 1);
        AppTestSupport.waitFor("one more follower", () -> followers.getText().toString().equals(after));
    }

    @Test
    public void everyAgreementOfTheUserIsListed() throws Exception {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Both agreements are created over HTTP before the centre opens, so the first load has to
        // list both.
        subscribe(uid, "AGN-50006", "AG0006");
        subscribe(uid, "AGN-50007", "AG0007");
        AgreementCenterActivity center = Robolectric.buildActivity(AgreementCenterActivity.class, new Intent()).setup().get();
        AppTestSupport.waitFor("both agreements", () -> listTexts(center).size() == 2);
    }

    @Test
    public void fourthSubscriberIsToldTheLimitIsReached() throws Exception {
        // Three users with random ids take the agreement first, so the signed-in member becomes
        // the fourth subscriber.
        for (int i = 0; i < 3; i++) subscribe("other-" + UUID.randomUUID(), "AGN-50008", "AG0008");
        Activity add = Robolectric.buildActivity(AddAgreementActivity.class, new Intent()).setup().get();
        AlertDialog result = submit(add, "AGN-50008", "08/12/2019");
        assertEquals(add.getString(R.string.add_agreement_fail_subscribe_limit), Shadows.shadowOf(result).getMessage().toString());
    }

    @Test
    public void subscribingTwiceIsToldItIsAlreadySubscribed() throws Exception {
        // The agreement is already held over HTTP, so the form's submission is the second one for
        // the same user and agreement.
        subscribe(FirebaseAuth.getInstance().getCurrentUser().getUid(), "AGN-50010", "AG0010");
        Activity add = Robolectric.buildActivity(AddAgreementActivity.class, new Intent()).setup().get();
        AlertDialog result = submit(add, "AGN-50010", "10/12/2019");
        assertEquals(add.getString(R.string.add_agreement_fail_already_subscribed), Shadows.shadowOf(result).getMessage().toString());
    }

    @Test
    public void unknownAgreementFailsAndEmptyInputIsRefused() throws Exception {
        Activity add = Robolectric.buildActivity(AddAgreementActivity.class, new Intent()).setup().get();
        // With both fields empty the click only shows a toast; assertNull confirms that no
        // confirmation dialog was opened.
        add.findViewById(R.id.btn_signup).performClick();
        assertEquals(add.getString(R.string.agreement_input_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The same screen is reused after the refusal; an unknown number gets the general failure
        // message.
        AlertDialog result = submit(add, "AGN-00000", "02/12/2019");
        assertEquals(add.getString(R.string.add_agreement_fail), Shadows.shadowOf(result).getMessage().toString());
    }

    @Test
    public void tappingAnAgreementShowsItsDetails() throws Exception {
        subscribe(FirebaseAuth.getInstance().getCurrentUser().getUid(), "AGN-50004", "AG0004");
        AgreementCenterActivity center = Robolectric.buildActivity(AgreementCenterActivity.class, new Intent()).setup().get();
        AppTestSupport.waitFor("the agreement in the list", () -> listTexts(center).size() == 1);
        list(center).getChildAt(0).findViewById(R.id.subscribed_agreement_contents).performClick();
        Activity details = AppTestSupport.followStartedActivity(center);
        assertTrue(details instanceof SubscribedAgreementDetailsActivity);
        TextView priceTo = details.findViewById(R.id.agreement_price_to_tv);
        AppTestSupport.waitFor("the agreement's prices", () -> priceTo.getText().length() > 0);
        List<String> texts = AppTestSupport.visibleTexts(details);
        // The agreement number, the type label and both prices must all be on screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("AGN-50004", "Sale agreement (Form 3)", "$417 x10K", "$438 x10K")));
    }

    /** Types the number and the date, confirms, and returns the dialog with the function's answer. */
    private static AlertDialog submit(Activity add, String agreementNo, String date) throws Exception {
        ((EditText) add.findViewById(R.id.input_agreement_no)).setText(agreementNo);
        ((EditText) add.findViewById(R.id.selected_dateFrom_date_picker).findViewById(R.id.date_picker_et)).setText(date);
        // The click opens the confirmation dialog, which is the latest one until the answer
        // arrives.
        add.findViewById(R.id.btn_signup).performClick();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer arrives later, so the wait requires a showing dialog that is not the
        // confirmation one; otherwise the confirmation itself would satisfy it.
        AppTestSupport.waitFor("the function's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Another client's subscription, sent to the backend's agreement function as the app sends it. */
    private static void subscribe(String uid, String agreementNo, String agreementId) throws Exception {
        // The backend's base URL comes from the pelnorex.backend system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pelnorex.backend") + "/agreements").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            // The body carries the user, the agreement number and id, and reuses the number as the
            // description.
            out.write(("{\"userId\":\"" + uid + "\",\"agreementNo\":\"" + agreementNo + "\",\"agreementId\":\"" + agreementId
                    + "\",\"agreementDescription\":\"" + agreementNo + "\"}").getBytes("UTF-8"));
        }
        // Reading the response code sends the request; any status other than 200 fails the calling
        // test at that point.
        assertEquals(200, c.getResponseCode());
    }

    private static RecyclerView list(Activity center) {
        RecyclerView rv = center.findViewById(R.id.mix_search_list_rv);
        // Measuring and laying out at 1000×2000 px forces a layout pass, so rows bound since the
        // last pass become child views; only rows that fit in that height are children.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static List<String> listTexts(Activity center) {
        List<String> texts = new java.util.ArrayList<>();
        RecyclerView rv = list(center);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Children without the description view are skipped, so only agreement rows are
            // counted.
            View item = rv.getChildAt(i).findViewById(R.id.agreement_description_tv);
            if (item != null) texts.add(((android.widget.TextView) item).getText().toString());
        }
        return texts;
    }
}
