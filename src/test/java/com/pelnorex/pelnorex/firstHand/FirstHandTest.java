/*
 * Robolectric tests of the development screens against a backend that AppTestSupport starts once
 * per class. They cover browsing, searching, details, fact sheets, message lists, attachments,
 * news pushes and file downloads. Most tests drive the UI by visible text: clickWhenShown waits
 * for a text, taps its nearest clickable ancestor and follows the activity the tap started. layout
 * measures the decor view at a fixed 1080 by 4000 size, so list rows exist to be found. Download
 * tests grant storage permissions first and read results from the application's fileCache, its
 * started activities and the shadowed NotificationManager.
 */
package com.pelnorex.pelnorex.firstHand;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.SplashScreenActivity;
import com.pelnorex.pelnorex.cloudMessage.service.RcFirebaseMessagingService;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NotificationActionEnum;
import com.pelnorex.pelnorex.firstHand.attachment.AttachmentActivity;
import com.pelnorex.pelnorex.firstHand.attachment.list.AttachmentListActivity;
import com.pelnorex.pelnorex.firstHand.list.FirstHandListActivity;
import com.pelnorex.pelnorex.firstHand.message.MessageListActivity;
import com.pelnorex.pelnorex.firstHand.search.SearchFirsthandActivity;
import com.pelnorex.pelnorex.helper.NotificationHelper;
import com.pelnorex.pelnorex.mainPage.MainActivityV3;
import com.pelnorex.pelnorex.web_browser.WebBrowserActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstHandTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps the roots it read in a static map; each test has new app folders
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so reflection with setAccessible is needed, and get(null)
        // reads the static value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void browseByZoneAndOpenADevelopment() throws Exception {
        Activity screen = Robolectric.buildActivity(FirstHandActivity.class, new Intent()).setup().get();
        // The detail screen must receive id 9001. Its texts are matched as parts of longer visible
        // strings.
        Activity detail = clickWhenShown(screen, "海濱薈");
        assertEquals("9001", detail.getIntent().getStringExtra(IntentExtraEnum.FIRSTHAND_ID.name()));
        waitForTextPart(detail, "Developer: Sample Land Ltd");
        waitForTextPart(detail, "Estimated completion: 2021年6月30日");
    }

    @Test
    public void searchDevelopmentsByName() throws Exception {
        Activity screen = Robolectric.buildActivity(SearchFirsthandActivity.class, new Intent()).setup().get();
        ((SearchView) screen.findViewById(R.id.searchView)).setQuery("山景", true);
        Activity detail = clickWhenShown(screen, "山景閣");
        assertEquals("9002", detail.getIntent().getStringExtra(IntentExtraEnum.FIRSTHAND_ID.name()));
        waitForTextPart(detail, "Estimated completion: 2022年3月31日");
    }

    @Test
    public void readFactSheetFromDetails() throws Exception {
        // openDetail returns only once the detail content is visible.
        Activity detail = openDetail(new Intent().putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), "9003"));
        detail.findViewById(R.id.firsthand_detail_info_btn).performClick();
        Activity info = AppTestSupport.followStartedActivity(detail);
        assertTrue(info instanceof FirstHandInfoActivity);
        List<String> texts = AppTestSupport.visibleTexts(info);
        // texts.toString() is the failure message, so a failed check prints every visible text.
        assertTrue(texts.toString(), texts.contains("河岸峰") && texts.contains("Developer") && texts.contains("Demo Development Co"));
    }

    @Test
    public void listDevelopmentsNamedInAnArticle() throws Exception {
        Activity screen = Robolectric.buildActivity(FirstHandListActivity.class, new Intent()
                .putExtra(IntentExtraEnum.FIRSTHAND_TAG_NAME.toString(), "項目名稱：松林灣")).setup().get();
        Activity detail = clickWhenShown(screen, "松林灣");
        assertEquals("9005", detail.getIntent().getStringExtra(IntentExtraEnum.FIRSTHAND_ID.name()));
    }

    @Test
    public void browseMessagesOfACategoryAndReadOne() throws Exception {
        Activity messages = null;
        // Each development's Price list screen must show its own title. Only the second list,
        // still held in messages after the loop, is tapped.
        for (String[] dev : new String[][]{{"9001", "海濱薈"}, {"9002", "山景閣"}}) {
            Activity detail = openDetail(new Intent().putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), dev[0]));
            messages = clickWhenShown(detail, "Price list");
            assertTrue(messages instanceof MessageListActivity);
            waitForText(messages, dev[1] + " - 價單公佈 (" + dev[1] + ")");
        }
        Activity message = clickWhenShown(messages, "山景閣 - 價單公佈 (山景閣)");
        // getIntExtra falls back to 0, so a missing ID fails the check.
        assertEquals(7002, message.getIntent().getIntExtra(IntentExtraEnum.ID.name(), 0));
        final ListView rows = listRows(message); // at first it may show only the loading footer
        // The adapter count must reach exactly 2; a count including a loading footer would not
        // match.
        AppTestSupport.waitFor("the message's two attachments", () -> rows.getAdapter().getCount() == 2);
    }

    @Test
    public void downloadAnAttachmentWithProgressAndOpenIt() throws Exception {
        // External storage is reported as mounted so a download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainApplication app = grantStorage();
        Activity message = Robolectric.buildActivity(AttachmentActivity.class,
                new Intent().putExtra(IntentExtraEnum.ID.name(), 7001)).setup().get();
        // Tapping the first attachment row starts the download; the test then waits for the
        // ACTION_VIEW that opens it.
        listRows(message).getChildAt(0).performClick();
        Intent view = waitForOpened(app);
        assertEquals("application/pdf", view.getType());
        // FileProvider encodes the path, so the non-ASCII folder name appears encoded in the
        // expected Uri.
        assertEquals("content://com.pelnorex.pelnorex.provider/external/com.pelnorex.baphomet/cache/"
                + Uri.encode("海濱薈") + "/brochure-1.pdf", view.getData().toString());
        assertTrue(app.fileCache.getFile("brochure-1.pdf").length() > 0);
        // The finished download must leave exactly one notification, and a tap on it must open the
        // same Uri as the view Intent.
        Notification done = onlyNotification(app);
        assertEquals("brochure-1.pdf", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download complete", done.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(view.getData(), Shadows.shadowOf(done.contentIntent).getSavedIntent().getData());
    }

    @Test
    public void browseADevelopmentsDocumentsAndOpenACachedOne() throws Exception {
        MainApplication app = grantStorage();
        Activity detail = openDetail(new Intent().putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), "9002"));
        detail.findViewById(R.id.firsthand_detail_attachment_btn).performClick();
        Activity list = AppTestSupport.followStartedActivity(detail);
        assertTrue(list instanceof AttachmentListActivity);
        // Development 9002 must list three documents.
        assertEquals(3, listRows(list).getAdapter().getCount());
        // the png of the price list (row 1) was downloaded before: it opens from the cache
        File cached = new File(app.fileCache.getDir("價單公佈 (山景閣)"), "pricelist-3.png");
        // An empty file at the cached path is all the setup. The tap must open it without any
        // download notification being posted.
        new FileOutputStream(cached).close();
        listRows(list).getChildAt(1).performClick();
        assertEquals("image/*", waitForOpened(app).getType());
        // A count of 0 shows that no download or progress notification was posted.
        assertEquals(0, Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void firsthandNewsNotificationOpensTheDevelopmentAndItsNews() throws Exception {
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // the app is open: started from the launcher, its main page has had its News reply
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivityV3 home = AppTestSupport.followUntil(MainActivityV3.class);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        // A new int array is all zeros, which equals PERMISSION_GRANTED. Every permission the main
        // page asked for is answered as granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // _alreadySetupAuthentication is the flag the test uses to tell that this state has been
        // reached.
        AppTestSupport.waitFor("the main page's News reply", () -> app._alreadySetupAuthentication);
        Map<String, String> data = new HashMap<>();
        data.put("developmentId", "9004");
        data.put("messageId", "55");
        data.put("newsUrl", "https://news.example/9004.html");
        // The push has developmentId, messageId and newsUrl with a title and body.
        // buildService().create() only runs the service's onCreate before the call.
        Robolectric.buildService(RcFirebaseMessagingService.class).create().get()
                .onMessageReceived(remoteMessage(data, "綠苑居", "New price list"));

        Notification note = onlyNotification(app);
        assertEquals("綠苑居", note.extras.getString(Notification.EXTRA_TITLE));
        // Sending the PendingIntent acts as the tap. followUntil then walks the started activities
        // to the detail screen.
        note.contentIntent.send();
        Activity detail = AppTestSupport.followUntil(FirstHandDetailActivity.class);
        waitForText(detail, "綠苑居");
        detail.findViewById(R.id.firsthand_detail_news_btn).performClick();
        Activity browser = AppTestSupport.followStartedActivity(detail);
        assertTrue(browser instanceof WebBrowserActivity);
        // The browser's WebView must have loaded exactly the push's newsUrl.
        assertEquals("https://news.example/9004.html",
                Shadows.shadowOf((WebView) browser.findViewById(R.id.web_browser_wv)).getLastLoadedUrl());
    }

    @Test
    public void unknownDevelopmentShowsNoData() throws Exception {
        // An id the backend has no record for must end in the no-data view with the loading view
        // hidden.
        final Activity detail = Robolectric.buildActivity(FirstHandDetailActivity.class,
                new Intent().putExtra(IntentExtraEnum.FIRSTHAND_ID.name(), "1234")).setup().get();
        AppTestSupport.waitFor("the no-data view", () -> detail.findViewById(R.id.firsthand_detail_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.firsthand_detail_loading).getVisibility());
    }

    @Test
    public void newsNotificationBeforeSignInIsKeptForTheMainPage() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Map<String, String> data = new HashMap<>();
        data.put("developmentId", "9006");
        data.put("messageId", "56");
        Robolectric.buildService(RcFirebaseMessagingService.class).create().get()
                .onMessageReceived(remoteMessage(data, "湖畔軒", "Sales open"));
        PendingIntent tap = onlyNotification(app).contentIntent;
        // With no main page open, the tap goes to SplashScreenActivity rather than straight to the
        // detail.
        assertEquals(SplashScreenActivity.class.getName(), Shadows.shadowOf(tap).getSavedIntent().getComponent().getClassName());
        tap.send();
        // the start screen keeps the development for the main page, which opens it once its post news has come
        MainActivityV3 home = AppTestSupport.followUntil(MainActivityV3.class);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        // Granting the main page's permissions lets it go on to open the kept development.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Activity detail = AppTestSupport.followUntil(FirstHandDetailActivity.class);
        waitForText(detail, "湖畔軒");
        // Once the detail is open, the id kept on the application must have been cleared.
        assertNull(app.mFirsthandIdByNotification);
    }

    @Test
    public void downloadProgressCountsUpToTheFileSize() {
        Context app = RuntimeEnvironment.getApplication();
        // The same notification id 7 is used to build and to update, so the manager holds the
        // progress at id 7. With 30 of a maximum 100, the text reads Downloaded 30 of 100.
        NotificationCompat.Builder note = NotificationHelper.makeProgressNotification(app, "a.pdf", 7, NotificationActionEnum.DownloadFile);
        NotificationHelper.updateProgress(note, 30, 100, app, 7, NotificationActionEnum.DownloadFile);
        Notification shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals(30, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("Downloaded 30 of 100", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void failedDownloadLeavesNoFileAndNoNotification() throws Exception {
        final MainApplication app = grantStorage();
        final File target = new File(app.fileCache.getDir("x"), "gone.pdf");
        // This URL names no existing attachment, so the download fails.
        app.downloadFile("https://cdn.example/images/attachments/none", target, "gone.pdf");
        final String done = RcBroadcastReceiver.BroadCastType.DOWNLOAD_FILE.getAction();
        // The end of the download is detected by the DOWNLOAD_FILE broadcast, which must be sent
        // even on failure.
        AppTestSupport.waitFor("the download to end", () -> Shadows.shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> done.equals(i.getAction())));
        // A failed download must leave no target file, no notification and no started activity.
        assertTrue(!target.exists());
        assertEquals(0, Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers ----

    private static MainApplication grantStorage() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Grants both storage permissions to the application so downloads are not stopped at a
        // permission check.
        Shadows.shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** The ACTION_VIEW the app started to open a file. */
    private static Intent waitForOpened(final MainApplication app) throws Exception {
        // peekNextStartedActivity leaves the Intent queued, and getNextStartedActivity then
        // removes it. Any start other than ACTION_VIEW fails the check.
        AppTestSupport.waitFor("a file opened", () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent view = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    private static Notification onlyNotification(MainApplication app) {
        List<Notification> all = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is required, so a leftover progress notification or an earlier
        // push fails here.
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** A downstream FCM message with a notification part, as the stand-in's package builds it. */
    private static RemoteMessage remoteMessage(Map<String, String> data, String title, String body) throws Exception {
        Constructor<RemoteMessage.Notification> n = RemoteMessage.Notification.class.getDeclaredConstructor(String.class, String.class);
        n.setAccessible(true);
        Constructor<RemoteMessage> m = RemoteMessage.class.getDeclaredConstructor(String.class, String.class, Map.class, RemoteMessage.Notification.class);
        m.setAccessible(true);
        // Every message gets the same second argument "0:1" and always has a notification part.
        return m.newInstance(null, "0:1", data, n.newInstance(title, body));
    }

    private static Activity openDetail(Intent intent) throws Exception {
        final Activity detail = Robolectric.buildActivity(FirstHandDetailActivity.class, intent).setup().get();
        // Waits for firsthand_detail_content to become visible, which the tests use as the sign
        // that the development loaded.
        AppTestSupport.waitFor("the development", () -> detail.findViewById(R.id.firsthand_detail_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The screen's list (android.R.id.list) once it shows rows, not just its loading footer. */
    private static ListView listRows(final Activity screen) throws Exception {
        AppTestSupport.waitFor("list rows", () -> {
            ListView lv = layout(screen).findViewById(android.R.id.list);
            // A child must exist and the first adapter item must be non-null; a Boolean first item
            // is treated as not yet a data row.
            return lv != null && lv.getChildCount() > 0 && lv.getAdapter().getItem(0) != null && !(lv.getAdapter().getItem(0) instanceof Boolean);
        });
        return (ListView) layout(screen).findViewById(android.R.id.list);
    }

    private static void waitForText(final Activity screen, final String text) throws Exception {
        // findText searches a freshly measured and laid-out decor view, so rows added since the
        // last pass are found.
        AppTestSupport.waitFor(text, () -> AppTestSupport.findText(layout(screen), text) != null);
    }

    private static void waitForTextPart(final Activity screen, final String text) throws Exception {
        // Searches the joined toString of all visible texts, so the text may be only part of one
        // shown string.
        AppTestSupport.waitFor(text, () -> AppTestSupport.visibleTexts(screen).toString().contains(text));
    }

    /** Waits until the text shows on the screen, taps it and opens the screen the tap started. */
    private static Activity clickWhenShown(final Activity screen, final String text) throws Exception {
        waitForText(screen, text);
        clickText(screen, text);
        Activity next = AppTestSupport.followStartedActivity(screen);
        assertNotNull("a tap on " + text + " opens a screen", next);
        return next;
    }

    /** Taps the nearest view holding the text that reacts to taps. */
    private static void clickText(Activity screen, String text) throws Exception {
        View v = AppTestSupport.findText(layout(screen), text);
        // Climbs the parents until one has an OnClickListener. Reaching a parent that is not a
        // View, such as the view root, yields null and fails the next assertion.
        while (v != null && !v.hasOnClickListeners())
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertNotNull(text + " can be tapped", v);
        v.performClick();
        AppTestSupport.waitFor("the tap", () -> true);
    }

    private static View layout(Activity screen) {
        // The decor view is measured and laid out at exactly 1080 by 4000 pixels. A window that
        // was never laid out has zero size, so a ListView would create no child rows. The tall
        // height lets many rows exist at once.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

}
