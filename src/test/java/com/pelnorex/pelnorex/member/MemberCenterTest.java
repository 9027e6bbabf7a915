/*
 * Robolectric tests of MemberCenterActivity, each starting from a signed-out and then anonymous
 * Firebase session, with the backend started once for the class. signInThroughSignInScreen runs
 * the sign-in round trip by hand. It clicks sign in, follows the started SignInActivity, fills its
 * phone field and presses its phone button, then feeds that activity's result back to the member
 * centre. The tests check the header texts through sign-in and log-out, switching to an existing
 * account, the reminder that blocks agreements for non-members, and the help row opening the chat.
 */
package com.pelnorex.pelnorex.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.smooch.ui.ConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The member centre: signing in and out through the sign-in screen, the rows that need a member, the help chat. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    @Before
    public void anonymousSession() {
        // Signing out and back in anonymously means every test starts with an anonymous user
        // rather than one left behind by an earlier test.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInAnonymously();
    }

    @Test
    public void signInWithPhoneThenLogOut() throws Exception {
        MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
        TextView name = member.findViewById(R.id.tv_member_name);
        TextView login = member.findViewById(R.id.tv_login);
        // Plain "Welcome" and "Sign in" are what the anonymous user sees before anything is done.
        assertEquals("Welcome", name.getText().toString());
        assertEquals("Sign in", login.getText().toString());

        String phone = newPhone();
        signInThroughSignInScreen(member, phone);
        assertEquals("Welcome " + phone, name.getText().toString());
        assertEquals("Log out", login.getText().toString());
        assertEquals(member.getString(R.string.firebase_login_success), ShadowToast.getTextOfLatestToast());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        member.findViewById(R.id.btn_login).performClick();
        // Log-out asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("the anonymous session", () -> login.getText().toString().equals("Sign in"));
        FirebaseUser now = FirebaseAuth.getInstance().getCurrentUser();
        assertTrue(now.isAnonymous());
        // After log-out the session is anonymous again, under a uid that differs from the phone
        // account's.
        assertNotEquals(uid, now.getUid());
        assertEquals("Welcome", name.getText().toString());
    }

    @Test
    public void signingInWithAnExistingAccountSwitchesToIt() throws Exception {
        String phone = newPhone();
        // getResult() is read at once, which needs the task to be finished already.
        FirebaseUser account = FirebaseAuth.getInstance().signInWithCredential(new AuthCredential("phone", phone)).getResult().getUser();
        // The account now exists but is not current, so the sign-in screen meets an existing
        // account.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInAnonymously();

        MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
        signInThroughSignInScreen(member, phone);
        // The matching uid shows that the session moved to the existing account rather than
        // creating a new one.
        assertEquals(account.getUid(), FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Welcome " + phone, ((TextView) member.findViewById(R.id.tv_member_name)).getText().toString());
    }

    @Test
    public void agreementsNeedASignedInMember() throws Exception {
        MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
        member.findViewById(R.id.btn_agreement_center).performClick();
        assertEquals(member.getString(R.string.firebase_authentication_reminded_for_agreement_center), ShadowToast.getTextOfLatestToast());
        // The reminder is shown and nothing was started.
        assertNull(Shadows.shadowOf(member).getNextStartedActivity());
    }

    @Test
    public void helpRowOpensTheSupportChat() throws Exception {
        MemberCenterActivity member = Robolectric.buildActivity(MemberCenterActivity.class, new Intent()).setup().get();
        member.findViewById(R.id.help_internet_rl).performClick();
        Activity chat = AppTestSupport.followStartedActivity(member);
        assertEquals(ConversationActivity.class, chat.getClass());
    }

    /** Taps sign in, fills the sign-in screen with the phone number and hands its result back. */
    private static void signInThroughSignInScreen(MemberCenterActivity member, String phone) throws Exception {
        member.findViewById(R.id.btn_login).performClick();
        // The request is peeked so that it stays available; receiveResult needs that same intent
        // to deliver the result.
        Intent request = Shadows.shadowOf(member).peekNextStartedActivityForResult().intent;
        SignInActivity signIn = (SignInActivity) AppTestSupport.followStartedActivity(member);
        // The form's fields and buttons are direct children of the content view's first child, so
        // both loops look only at that level.
        ViewGroup form = (ViewGroup) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            // Every EditText on the form gets the phone number.
            if (v instanceof EditText) ((EditText) v).setText(phone);
        }
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            // Any button whose text contains "Phone" is clicked.
            if (v instanceof Button && ((Button) v).getText().toString().contains("Phone")) v.performClick();
        }
        // The sign-in screen finishing shows that it has set its result.
        assertTrue(signIn.isFinishing());
        // receiveResult delivers the result code and data for the matching request, and idling the
        // looper lets the follow-up work update the texts before the caller's checks.
        Shadows.shadowOf(member).receiveResult(request, Shadows.shadowOf(signIn).getResultCode(), Shadows.shadowOf(signIn).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static String newPhone() {
        // This gives +8526 followed by seven zero-padded digits from nanoTime mod 10^7; a
        // remainder of 42 gives "+85260000042".
        return "+8526" + String.format("%07d", System.nanoTime() % 10000000);
    }
}
