/*
 * Checks the backend's data rules through the app's own models and application calls, against the
 * local backend started once for the whole class. Each check takes one of two paths. Model-based
 * checks hand a Got callback to a model and poll until it is marked done. Application-level calls
 * answer by broadcast, so await registers a receiver for that action, runs the call and returns
 * the first matching Intent. The commander and transaction checks first fetch an OAuth token
 * through token(), so those requests carry it.
 */
package com.pelnorex.pelnorex.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver.BroadCastType;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.EnquiryObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.agreement.Agreement;
import com.pelnorex.pelnorex.data.v3.comment.Comment;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.model.v3.AgreementModel;
import com.pelnorex.pelnorex.model.v3.CommentModel;
import com.pelnorex.pelnorex.model.v3.PostV3Model;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, driven through the app's own models against the local backend:
 * filters, sorting, paging, lookup by id, and what a post changes in later reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    /**
     * Parent location id whose direct children the location menu check expects back.
     */
    private static final String ROOT = "cc5d58f7-5de0-43ab-9724-e99203ebdffa";
    private MainApplication app;

    @BeforeClass
    public static void backend() throws Exception {
        // Started once per class, so every test in this class talks to the same backend instance.
        AppTestSupport.startBackend();
    }

    @Before
    public void setUp() {
        // The Robolectric application is fetched again for each test, because models and
        // application calls need it as their context.
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void routeReplacesOnlyTheHostAndKeepsTheCodesUrlWithoutTheSetting() {
        String url = "http://apps.property-agency.example:2100/rcpost/enquiry?a=1";
        // The property is read as it stands, so the first assertion holds only while it is set.
        // Route must swap the scheme, host and port of the URL for this base, keeping the path and
        // the query.
        String base = System.getProperty("pelnorex.backend");
        assertEquals(base + "/rcpost/enquiry?a=1", NewConnection.route(url));
        // With the property removed, route falls back to the PELNOREX_BACKEND environment
        // variable, trimmed. If that variable is not set either, the URL comes back unchanged.
        System.clearProperty("pelnorex.backend");
        try {
            String env = System.getenv("PELNOREX_BACKEND");
            assertEquals(env == null ? url : env.trim() + "/rcpost/enquiry?a=1", NewConnection.route(url));
        } finally {
            // Restored in finally so that later tests still route to the local backend even if an
            // assertion above fails.
            System.setProperty("pelnorex.backend", base);
        }
    }

    @Test
    public void v3PostsAreFilteredSortedAndPagedWithoutOverlap() throws Exception {
        HashMap<String, String> query = new HashMap<>();
        // Three filters are combined here: agreement type 3, a price floor of 3000000, and
        // ascending price order. The loop below checks all of them on every post returned.
        query.put("agreementType", "3");
        query.put("priceFrom", "3000000");
        query.put("orderBy", "price asc");
        Got<PostV3Object> sale = list(new PostV3Model(app), query, false);
        assertTrue(sale.data.length > 0);
        double last = 0;
        for (PostV3Object p : sale.data) {
            assertEquals("3", p.agreementType);
            // One check covers both the price floor and the ascending order. last starts at 0, so
            // the first post passes the order check and is then held to the floor.
            assertTrue(p.price >= 3000000 && p.price >= last);
            last = p.price;
        }

        // A single model instance is used for both calls, so the second call, with more set to
        // true, continues from that model's own paging state.
        PostV3Model model = new PostV3Model(app);
        HashMap<String, String> all = new HashMap<>();
        Got<PostV3Object> first = list(model, all, false);
        assertTrue(first.paging.canRequestMore);
        Got<PostV3Object> second = list(model, all, true);
        assertTrue(second.paging.responseByGetMore);
        Set<String> ids = new HashSet<>();
        for (PostV3Object p : first.data) ids.add(p.postId);
        // HashSet.add returns false for an id it already holds, so any post repeated across the
        // two pages fails here.
        for (PostV3Object p : second.data) assertTrue("no repeats across pages: " + p.postId, ids.add(p.postId));
        // More should be offered exactly when the posts seen so far fall short of the total. For
        // example, if resultCount is 25 and each page holds 10, the two pages give 20 ids; 20 is
        // less than 25, so canRequestMore must be true.
        assertEquals(ids.size() < first.paging.resultCount, second.paging.canRequestMore);
    }

    @Test
    public void v3PostLookupByIdGivesThatPostOrNone() throws Exception {
        // Both lookups are started before either is awaited, and a single wait then covers both.
        final Got<PostV3Object> one = new Got<>(), none = new Got<>();
        new PostV3Model(app).getSingle("V3P0002", null, one);
        new PostV3Model(app).getSingle("NO-SUCH-POST", null, none);
        AppTestSupport.waitFor("both lookups", () -> one.done && none.done);
        assertEquals("V3P0002", one.data[0].postId);
        // An unknown id must arrive as an empty array through onDataReceived, not through the
        // failure callback.
        assertEquals(0, none.data.length);
    }

    @Test
    public void commentsPutThePreferredUsersFirstThenNewest() throws Exception {
        HashMap<String, String> query = new HashMap<>();
        query.put("agreementId", "AG0001");
        query.put("perferenceUserIds", "U005");
        Got<Comment> got = list(new CommentModel(app), query, false);
        assertTrue(got.data.length > 2);
        // i becomes the length of the leading run of comments by the preferred user. For example,
        // users [U005, U005, U002, U001] give i = 2, and the check below begins at index 2.
        int i = 0;
        while (i < got.data.length && "U005".equals(got.data[i].userId)) i++;
        assertTrue(i > 0);
        for (int k = i; k < got.data.length; k++) {
            assertFalse("U005".equals(got.data[k].userId));
            // After the preferred run, dateCreated must never increase from one comment to the
            // next, meaning newest first.
            if (k > i) assertTrue(got.data[k - 1].dateCreated >= got.data[k].dateCreated);
        }
    }

    @Test
    public void locationMenuListsChildrenAndZoneListIsWhole() throws Exception {
        final Got<Object> menu = new Got<>();
        app.getLocationMenuList(ROOT, false, menu);
        AppTestSupport.waitFor("menu", () -> menu.done);
        assertTrue(menu.data.length > 0);
        // Each menu entry must be a direct child of ROOT.
        for (Object l : menu.data) assertEquals(ROOT, ((LocationObject) l).parentId);

        Intent zoned = await(BroadCastType.UPDATE_ZONED_LOCATION, () -> app.getLocationList(null, 2));
        List<?> zone = (List<?>) zoned.getSerializableExtra(IntentExtraEnum.LOCATION.toString());
        // The default is true, so an Intent that lacks this extra also fails. The zone list must
        // come back whole, with no further page to request.
        assertFalse(zoned.getBooleanExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), true));
        assertTrue(zone.size() > 0);
        for (Object l : zone) assertEquals(2, ((LocationObject) l).zoneId);
    }

    @Test
    public void listingPostsFilterByRegionLocationAndPrice() throws Exception {
        final Got<Object> vr = new Got<>();
        app.get360Post("香港", null, vr);
        AppTestSupport.waitFor("360 posts", () -> vr.done);
        assertTrue(vr.data.length > 0);
        for (Object o : vr.data) {
            PostObject p = (PostObject) o;
            assertTrue(p.view360Images.length > 0);
            // Location ids must start with BL or SB, followed by 703 or 704.
            assertTrue(p.locationId, p.locationId.matches("(BL|SB)70[34].*"));
        }

        Intent posts = await(BroadCastType.UPDATE_POST, () -> app.getPost("703", "&PriceFrom=3000000&PriceTo=20000000&postType=S"));
        List<?> list = (List<?>) posts.getSerializableExtra(IntentExtraEnum.POST.toString());
        // The default of -1 makes a missing count extra fail. The reported count must equal the
        // number of posts delivered.
        assertEquals(list.size(), posts.getIntExtra(IntentExtraEnum.RESULT_COUNT.toString(), -1));
        for (Object o : list) {
            PostObject p = (PostObject) o;
            assertTrue(p.locationId, p.locationId.contains("703"));
            assertTrue(p.salePrice >= 3000000 && p.salePrice <= 20000000);
        }
        assertTrue(list.size() > 0);
    }

    @Test
    public void enquiryAboutAnUnlistedPostIsRefused() throws Exception {
        final PostModel model = new PostModel(app);
        // The model's receiver is registered before the enquiry is sent.
        model.registerReceiver();
        Intent unknown = await(BroadCastType.SEND_POST_ENQUIRY_FEEDBACK, () -> model.postEnquiry(enquiry("P99999")));
        // The default is true, so the assertion passes only on an explicit false in the feedback
        // extra.
        assertFalse(unknown.getBooleanExtra(IntentExtraEnum.ENQUIRY_FEEDBACK.toString(), true));
    }

    @Test
    public void freeTextSearchIsParsedIntoLocationAndPriceBound() throws Exception {
        // The token is fetched first, so the commander request carries it.
        token();
        final CommanderModel model = new CommanderModel(app);
        model.registerReceiver();
        Intent got = await(BroadCastType.UPDATE_COMMANDER_RETURN_DECRIPTION,
                () -> model.requestCommand("河畔花園 500萬以下", CommanderSearchTypeEnum.POST));
        CommandObject command = (CommandObject) got.getSerializableExtra(IntentExtraEnum.COMMANDER_INTERPRETATION.toString());
        assertEquals("E735A000000000", command.id);
        assertEquals("5000000", command.priceTo);
        // An empty priceFrom means the parsed text gave only an upper price bound.
        assertEquals("", command.priceFrom);
    }

    @Test
    public void transactionsFilterByLocationAndConsiderationThenLookUpByMemorial() throws Exception {
        token();
        Intent page = await(BroadCastType.UPDATE_TRANSACTION,
                () -> app.getTransactionList("735", "&considerationFrom=3000000&considerationTo=9000000"));
        List<?> list = (List<?>) page.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString());
        // Element 0 is read directly, so an empty page fails here instead of passing the loop with
        // no checks.
        assertTrue(list.get(0) instanceof TransactionObject);
        for (Object o : list) {
            TransactionObject t = (TransactionObject) o;
            assertTrue(t.locationId, t.locationId.contains("735"));
            assertTrue(t.consideration >= 3000000 && t.consideration <= 9000000);
        }
        // The last transaction's memorial is fed back in as the key for a single lookup.
        final String memorial = ((TransactionObject) list.get(list.size() - 1)).memorial;
        Intent single = await(BroadCastType.UPDATE_SINGLE_TRANSACTION, () -> app.getSingleTransaction(memorial));
        assertEquals(memorial, ((TransactionObject) single.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString())).memorial);
    }

    @Test
    public void agreementWithTheRightNumberButAnotherEndDayIsNotFound() throws Exception {
        final Got<Agreement> wrongDay = new Got<>();
        // The end-day argument is two days (2 × 86400000 ms) after the reference instant. The
        // agreement number is right but the day is wrong, so the lookup must reach the failure
        // callback.
        new AgreementModel(app).getSingle("AGN-50002", String.valueOf(1575298800000L + 86400000L * 2), "id-token", wrongDay);
        AppTestSupport.waitFor("agreement lookup", () -> wrongDay.done);
        assertTrue(wrongDay.failed);
    }

    // ---- helpers ----

    /** What a model's callback delivered. */
    private static class Got<T> implements CallbackContract.RequestDataCallBack<T> {
        /**
         * Volatile, because the callback may run on another thread while the test thread polls
         * done. done is written last in both callbacks, so a reader that sees it true also sees
         * the paging and data written before it.
         */
        volatile boolean done, failed;
        PagingInfo paging;
        T[] data;

        @Override
        public void onDataReceived(PagingInfo paginginfo, T[] d) {
            paging = paginginfo;
            data = d;
            done = true;
        }

        @Override
        public void onDataReceiveFail() {
            failed = true;
            done = true;
        }
    }

    private static <T> Got<T> list(com.pelnorex.pelnorex.model.v3.base.RcModel<T> model, HashMap<String, String> query, boolean more) throws Exception {
        final Got<T> got = new Got<>();
        // The query is copied, so the model gets its own map and the caller's map stays unchanged
        // between page requests. A request that fails ends the test here instead of returning
        // empty data.
        model.getList(new HashMap<>(query), more, got);
        AppTestSupport.waitFor("list", () -> got.done);
        assertFalse("request failed", got.failed);
        return got;
    }

    private Intent await(BroadCastType type, Runnable start) throws Exception {
        final Intent[] got = new Intent[1];
        // A one-element array lets the anonymous receiver hand the Intent back to this method.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent;
            }
        };
        // The receiver is registered before start runs, so a broadcast sent during start is not
        // missed.
        app.registerReceiver(receiver, new IntentFilter(type.getAction()));
        try {
            start.run();
            AppTestSupport.waitFor(type.getAction(), () -> got[0] != null);
        } finally {
            // Unregistered in finally, so a timeout in waitFor does not leave the receiver
            // attached to the application.
            app.unregisterReceiver(receiver);
        }
        return got[0];
    }

    private void token() throws Exception {
        app.getOAuthToken();
        // Waits until the application holds a token, since token-dependent requests are sent only
        // after this returns.
        AppTestSupport.waitFor("token", () -> app._token != null);
    }

    /**
     * Builds a complete enquiry for the given post id, with fixed sender details.
     */
    private static EnquiryObject enquiry(String postId) {
        EnquiryObject e = new EnquiryObject();
        e.PostID = postId;
        e.Name = "Tester";
        e.Phone = "55550000";
        e.Email = "tester@example.com";
        e.Message = "Is it still available?";
        return e;
    }

}
