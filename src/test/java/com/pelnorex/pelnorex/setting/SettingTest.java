/*
 * Robolectric tests that drive the settings screen against the local backend that AppTestSupport
 * starts before each test, then check the effect in files, shared preferences, toasts, dialogs,
 * Firebase or posted notifications. Each test builds SettingActivity through open() or an
 * ActivityController, clicks rows or switches, and lets queued main-looper work run before
 * asserting. confirm() presses the positive button of whichever AlertDialog type was shown last.
 * isStored() turns Firebase's callback read into a plain boolean by idling the main looper. Both
 * beacon tests depend on an anonymous Firebase sign-in being in place before the screen opens.
 */
package com.pelnorex.pelnorex.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.helper.LocalizationManager;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.model.SearchHistoryModel;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The application Robolectric created for this test, cast so tests can reach MainApplication
     * members such as fileCache.
     */
    private MainApplication app;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is read and before any screen is built, so whatever the
        // activity requests during setup has a backend to answer it.
        AppTestSupport.startBackend();
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    private SettingActivity open() {
        // setup() takes the activity through create, start, resume and making it visible, so its
        // views are laid out and their listeners are attached before the test clicks.
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /**
     * Needs a dialog that is already shown or is about to be shown by queued work. If there is
     * none, getLatestDialog gives null and the button lookup cannot run.
     */
    private static void confirm() {
        // Idles first so a dialog posted by the preceding click exists before the latest one is
        // fetched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The support-library AlertDialog does not extend android.app.AlertDialog, so the type is
        // checked before calling getButton on the matching class.
        if (d instanceof android.support.v7.app.AlertDialog) ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        else ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so work queued by the positive button, such as toasts or clean-up, runs
        // before the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearDownloadedFiles() throws Exception {
        // An empty file placed in the app's "brochures" cache folder. Clearing the cache must
        // delete it.
        File file = new File(app.fileCache.getDir("brochures"), "a.pdf");
        new FileOutputStream(file).close();
        SettingActivity screen = open();
        AppTestSupport.clickText(screen.getWindow().getDecorView(), "Clear cache");
        // Polls because the confirm dialog may appear only after queued work runs, not directly on
        // the click.
        AppTestSupport.waitFor("the confirm dialog", () -> ShadowDialog.getLatestDialog() != null);
        confirm();
        assertFalse(file.exists());
        assertEquals(screen.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearSearchHistory() throws Exception {
        // Seeds a one-entry JSON array as the stored history. After clearing, the test expects the
        // literal "[]". A removed key would read back as the null default and fail the check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("search_history", "[{\"displayText\":\"海灣花園\"}]").commit();
        SettingActivity screen = open();
        AppTestSupport.clickText(screen.getWindow().getDecorView(), "Clear search history");
        confirm();
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(app).getString("search_history", null));
        assertEquals(screen.getString(R.string.clear_search_history_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turnTutorialHintsOff() {
        SettingActivity screen = open();
        Switch tutorial = screen.findViewById(R.id.tutorial_switch);
        // No tutorial preference is seeded, so the switch starting checked shows that the default
        // is on. One click must then store false.
        assertTrue(tutorial.isChecked());
        tutorial.performClick();
        assertFalse(ShareContentHelper.getInstance(app).getTutorialPreferences());
    }

    @Test
    public void stopSavingAgentContacts() {
        // Seeds a contact method in the named preferences file so the switch opens checked.
        // Turning it off must remove the key entirely, not just change its value.
        app.getSharedPreferences("pelnorex_test_shared_preferences", Context.MODE_PRIVATE).edit().putString("add_agent_contact_method", "add_agent_contact_method_google").commit();
        SettingActivity screen = open();
        Switch contact = screen.findViewById(R.id.add_contact_method_switch);
        assertTrue(contact.isChecked());
        contact.performClick();
        assertFalse(app.getSharedPreferences("pelnorex_test_shared_preferences", Context.MODE_PRIVATE).contains("add_agent_contact_method"));
    }

    @Test
    public void joinBeaconTestingAndGetNotifiedNearBranch() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        // Read right after signInAnonymously without waiting on the returned task, so this relies
        // on the user already being set when the call returns.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // a search the user made there, saved through the app's own model
        new SearchHistoryModel(app).postSearchHistory(uid, SearchHistoryModel.RESULT_TYPE_POST, new HashMap<>(Collections.singletonMap("locationId", "E703A000000000")));
        // History is stored under users/<uid>/searchHistory/<locationId>. The beacon check further
        // down needs this entry to be readable first.
        AppTestSupport.waitFor("the saved search", () -> isStored("users/" + uid + "/searchHistory/E703A000000000"));
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        controller.get().findViewById(R.id.test_option_btn_switch).performClick();
        // The activity is paused before the preference is read, so anything it writes while
        // pausing is included in the check.
        controller.pause();
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(app).getBoolean("IS_JOINED_TESTING", false));

        // Reports one beacon with fixed ids as if the BeaconManager had ranged it. With the saved
        // search present, exactly one notification is expected.
        BeaconManager.getInstanceForApplication(app).reportBeaconsInRange(Collections.singletonList(
                new Beacon.Builder().setId1("bc58b411-23af-4c18-a24b-e8d048ffd03d").setId2("10012").setId3("1").build()));
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor("the beacon notification", () -> Shadows.shadowOf(nm).size() == 1);
        Notification n = Shadows.shadowOf(nm).getAllNotifications().get(0);
        // getSavedIntent recovers the Intent wrapped by the notification's PendingIntent. That is
        // how the target activity and extras are checked: the location id from the saved search
        // and a one-item recommendation list.
        Intent open = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RelatedPostV3Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("E703A000000000", open.getStringExtra(IntentExtraEnum.LOCATION_ID.name()));
        assertEquals(Collections.singletonList("V3P0001"), open.getStringArrayListExtra(IntentExtraEnum.BEACON_POST_RECOMMENDATION.name()));
    }

    @Test
    public void beaconWithoutSearchedLocationGivesNoNotification() throws Exception {
        // Signing out and in again gives a fresh anonymous user with no saved search, which is the
        // case where the same beacon must produce nothing.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signInAnonymously();
        SettingActivity screen = open();
        screen.findViewById(R.id.test_option_btn_switch).performClick();
        BeaconManager.getInstanceForApplication(app).reportBeaconsInRange(Collections.singletonList(
                new Beacon.Builder().setId1("bc58b411-23af-4c18-a24b-e8d048ffd03d").setId2("10012").setId3("1").build()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Twenty waitFor calls whose condition is already true. They only give pending work the
        // chance to run before the test checks that no notification arrived.
        for (int i = 0; i < 20; i++) AppTestSupport.waitFor("a pass", () -> true);
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    @Test
    public void tenTapsOnVersionUnlockDeveloperMode() throws Exception {
        SettingActivity screen = open();
        // Ten taps on the version row, after which the language picker is opened and confirmed.
        // The developer-mode switch is then expected to be checked.
        for (int i = 0; i < 10; i++) screen.findViewById(R.id.help_version).performClick();
        screen.findViewById(R.id.localization_change_btn).performClick();
        confirm();
        assertTrue(((Switch) screen.findViewById(R.id.developer_mode_btn_switch)).isChecked());
    }

    @Test
    public void languageRowOffersSavedLanguage() throws Exception {
        LocalizationManager.setLanguage(app, "en");
        SettingActivity screen = open();
        screen.findViewById(R.id.localization_change_btn).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // With "en" saved, the picker checks position 1, so that language is the second item in
        // the list.
        assertEquals(1, d.getListView().getCheckedItemPosition());
    }

    /** Whether the database holds a value at the path, read as the app reads it. */
    private static boolean isStored(String path) {
        // A one-element array so the anonymous listener can write the result, since captured
        // locals must be effectively final.
        final boolean[] found = {false};
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot.getValue() != null;
            }

            // An error leaves found at false, so a cancelled read counts as not stored.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers the single-value callback before returning. If the
        // callback arrives later, the method returns false, which is why callers poll it with
        // waitFor.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return found[0];
    }
}
