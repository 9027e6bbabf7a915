/*
 * Robolectric tests that drive the older listing screens against a backend started once for the
 * class: an agent's sales and rented listing list, the listing page reached from it, the
 * 360-listing list with its district picker, and the enquiry form. Most tests go through
 * openAgentListing. It waits for the API token, opens the agent's list, switches the list to
 * rented, clicks the first row and builds the listing page from the captured start intent.
 * clickAndGetStarted returns the intent a click started, and list waits for a filled RecyclerView
 * and lays it out so that its rows exist as child views. Expected texts and numbers mirror the
 * backend's fixed test data.
 */
package com.pelnorex.pelnorex.post;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.AgentObject;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.ui_galley.FloorPlanFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The legacy listing screens: an agent's listings, the listing page, the 360 list and viewer, the enquiry form. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPostTest {

    /**
     * Runs once, before the first test, so every test in the class shares whatever
     * AppTestSupport.startBackend sets up.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /**
     * Returns the intent the click started, or null when it started nothing. The queue of started
     * intents is cleared first so that an earlier start can't be mistaken for this one, and the
     * main looper is idled so that work posted by the click runs before the check. The test fails
     * if the view has no click listener, because performClick then returns false.
     */
    private static Intent clickAndGetStarted(Activity activity, View view) {
        Shadows.shadowOf(activity).clearNextStartedActivities();
        assertTrue(view.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the list has an adapter with at least one row, then measures it and lays it out
     * at 1080 by 5000 pixels. Without this layout pass the RecyclerView has no child views, so
     * getChildAt(0) would return null.
     */
    private static RecyclerView list(Activity activity, int id) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        AppTestSupport.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The agent's rented listings, as the agent rows of the search list open them, and the first listing's page. */
    private static PostActivity openAgentListing(String agentId, String name) throws Exception {
        // Same as the three-argument form with turned set to false, so the listing page is never
        // recreated.
        return openAgentListing(agentId, name, false);
    }

    /** As above; turned, the phone is turned once the listing shows, and the listing shows again. */
    private static PostActivity openAgentListing(String agentId, String name, boolean turned) throws Exception {
        // the app holds its API token, got by the home page on the way in
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Requests the token; the next line waits for the application's _token field to become
        // non-null before any screen is opened.
        app.getOAuthToken();
        AppTestSupport.waitFor("the API token", () -> app._token != null);
        // Only the id and the name are filled. The title check below expects agent_post_title_tv
        // to start with this name.
        AgentObject agent = new AgentObject();
        agent.agentId = agentId;
        agent.name = name;
        Intent intent = new Intent(app, SalesPostActivity.class);
        intent.putExtra(IntentExtraEnum.AGENT.name(), agent);
        // setup() runs the activity through create, start, resume and visible before the list is
        // read.
        org.robolectric.android.controller.ActivityController<SalesPostActivity> shown = Robolectric.buildActivity(SalesPostActivity.class, intent).setup();
        Activity sales = shown.get();
        final RecyclerView forSale = list(sales, R.id.sales_post_list_rv);
        // Keeps the adapter instance shown for the sale filter. The rented wait compares by
        // identity, so it ends only after the screen swaps in a new adapter once the rented radio
        // button is clicked.
        final Object saleRows = forSale.getAdapter();
        ((android.widget.RadioButton) sales.findViewById(R.id.sales_postfilter_rented)).performClick();
        AppTestSupport.waitFor("the rented listings", () -> forSale.getAdapter() != saleRows);
        // Waits for rows and lays the list out again, because the new adapter's rows have not been
        // laid out yet.
        RecyclerView rows = list(sales, R.id.sales_post_list_rv);
        assertTrue(((TextView) sales.findViewById(R.id.agent_post_title_tv)).getText().toString().startsWith(name));
        // Clicking the first rented row records a start intent on the list activity. Robolectric
        // does not launch started activities by itself, so the listing page is built directly from
        // that recorded intent.
        rows.getChildAt(0).performClick();
        org.robolectric.android.controller.ActivityController<PostActivity> listing = Robolectric.buildActivity(PostActivity.class, Shadows.shadowOf(sales).getNextStartedActivity()).setup();
        shown.pause(); // as the system pauses it under the listing page
        // The listing counts as loaded once its address text is non-empty.
        AppTestSupport.waitFor("the listing", () -> ((TextView) listing.get().findViewById(R.id.post_info_tv_Address)).getText().length() > 0);
        // recreate destroys the activity and builds it again, as a configuration change such as
        // rotation would. The new instance must load its address again and must not be finishing.
        if (turned) {
            listing.recreate();
            AppTestSupport.waitFor("the listing again", () -> ((TextView) listing.get().findViewById(R.id.post_info_tv_Address)).getText().length() > 0);
            assertFalse(listing.get().isFinishing());
        }
        // Reads the activity from the controller, which after recreate is the new instance and not
        // the one built first.
        return listing.get();
    }

    /**
     * Each row holds the agent id, the agent name, the text expected after the name, the floor and
     * the school-net number. Both listings must show a layout text with the same room suffix.
     */
    @Test
    public void agentListingOpensListingDetails() throws Exception {
        // P01018 and P01021: agent, floor and school net as the backend holds them
        for (String[] c : new String[][]{{"A1002", "Bonnie Sample", "示例乙", "2", "34"}, {"A1006", "Fiona Sample", "示例己", "5", "11"}}) {
            PostActivity post = openAgentListing(c[0], c[1]);
            List<String> texts = AppTestSupport.visibleTexts(post);
            // List.toString joins the elements with ", ". The match therefore holds whether the
            // name and the following text share one view or sit in adjacent views.
            assertTrue(texts.toString(), texts.toString().contains(c[1] + ", " + c[2]));
            assertTrue(((TextView) post.findViewById(R.id.post_info_tv_Layout)).getText().toString().endsWith("房1廳"));
            assertEquals(c[3], ((TextView) post.findViewById(R.id.post_info_tv_Floor)).getText().toString());
            // trim() lets the school-net text carry surrounding spaces or line breaks.
            assertEquals("School net " + c[4], ((TextView) post.findViewById(R.id.post_info_staticmap_tv_SchoolNet)).getText().toString().trim());
        }
    }

    /**
     * For each listing, the call button first meets a denied CALL_PHONE permission, and the test
     * feeds the permission results in by hand. A denial must show the explanation dialog with the
     * phone-call reason, and a later grant must start ACTION_CALL with a tel: URI. Each row holds
     * the agent id, the agent name and the number expected in that URI.
     */
    @Test
    public void deniedCallPermissionIsExplainedAndGrantedOneDialsTheAgent() throws Exception {
        // P01018 (manager A1006) and P01021 (manager A1004)
        for (String[] c : new String[][]{{"A1002", "Bonnie Sample", "5550 0002"}, {"A1006", "Fiona Sample", "5550 0006"}}) {
            PostActivity post = openAgentListing(c[0], c[1]);
            // The permission is denied before the click, so the button asks for it rather than
            // dialling. getLastRequestedPermission then holds that request's code and permission
            // list.
            Shadows.shadowOf(post.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
            assertTrue(nameCard(post).findViewById(R.id.name_card_agent_phone_btn).performClick());
            ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(post).getLastRequestedPermission();
            // denied first: the explanation names the phone call
            post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // Commits the dialog fragment's pending transaction so that the lookup by tag on the
            // next line can find it.
            post.getFragmentManager().executePendingTransactions();
            // The explanation title string serves as the dialog fragment's tag.
            android.app.DialogFragment explanation = (android.app.DialogFragment) post.getFragmentManager().findFragmentByTag(post.getString(R.string.permission_explanation_title));
            assertTrue(AppTestSupport.visibleTexts(explanation.getDialog().getWindow().getDecorView()).contains(post.getString(R.string.permission_phone_call_reason_msg)));
            Shadows.shadowOf(post.getApplication()).grantPermissions(asked.requestedPermissions);
            Shadows.shadowOf(post).clearNextStartedActivities();
            // new int[n] is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so this reports
            // every requested permission as granted.
            post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            Intent call = Shadows.shadowOf(post).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            // Uri.decode turns percent-escapes back into characters, so a space in a number such
            // as "5550 0002" compares equal even if the data string carries it encoded.
            assertEquals("tel:" + c[2], Uri.decode(call.getDataString()));
        }
    }

    /**
     * Measures the agent-card pager at exactly 1080 by 600 and lays it out so that its pages exist
     * as child views, then returns the first page.
     */
    private static View nameCard(PostActivity post) {
        android.support.v4.view.ViewPager cards = post.findViewById(R.id.agent_info_pager);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 600);
        return cards.getChildAt(0);
    }

    @Test
    public void listingNameCardWhatsAppAndLiveChat() throws Exception {
        // With the first listing, the name card's WhatsApp button must open the expected send
        // link. Its live-chat button must start EnquiryActivity with a post whose agent id is the
        // one whose listings were opened.
        PostActivity post = openAgentListing("A1002", "Bonnie Sample");
        View card = nameCard(post);
        assertTrue(AppTestSupport.visibleTexts(post).contains("Bonnie Sample, 示例乙"));
        Intent whatsapp = clickAndGetStarted(post, card.findViewById(R.id.name_card_agent_whatsapp_btn));
        assertEquals("https://api.whatsapp.com/send?phone=85255500002", whatsapp.getDataString());
        Intent chat = clickAndGetStarted(post, card.findViewById(R.id.live_chat_menu_btn));
        assertEquals(EnquiryActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("A1002", ((PostObject) chat.getSerializableExtra(IntentExtraEnum.POST.name())).agent.agentId);
    }

    @Test
    public void listingVideoPlaysInGallery() throws Exception {
        // Opened with turned set to true, so the gallery is checked on the recreated listing page.
        // Clicking the first media page's image must open GalleryFragmentActivity, which must show
        // the listing's video by its title text.
        PostActivity post = openAgentListing("A1002", "Bonnie Sample", true);
        android.support.v4.view.ViewPager media = post.findViewById(R.id.post_info_gallery1);
        media.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        media.layout(0, 0, 1080, 600);
        media.getChildAt(0).findViewById(R.id.gallery_item_image_iv).performClick();
        Activity gallery = AppTestSupport.followStartedActivity(post);
        assertEquals(com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity.class, gallery.getClass());
        assertTrue(AppTestSupport.visibleTexts(gallery).toString(), AppTestSupport.visibleTexts(gallery).contains("YouTube video Vid1018"));
    }

    @Test
    public void listingShareMapAndFloorPlan() throws Exception {
        // Covers three links on one page. Share must send text that carries the listing path and
        // no literal "null". The static map must start Google Maps with a geo URI. The first
        // floor-plan page must open the floor-plan viewer at image 1 of 1.
        PostActivity post = openAgentListing("A1002", "Bonnie Sample");
        ViewGroup right = post.findViewById(R.id.title_bar_right_layout);
        // The last child of the right-hand title-bar group is clicked. It starts a chooser, and
        // the actual send intent sits inside the chooser as EXTRA_INTENT.
        Intent share = clickAndGetStarted(post, right.getChildAt(right.getChildCount() - 1)).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/property/post/d~r/P01"));
        // A "null" in the text would show that a field of the listing was concatenated while
        // unset.
        assertFalse(text, text.contains("null"));

        post.findViewById(R.id.post_info_iv_StaticMap).performClick();
        Intent map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:22.4005") && map.getComponent().getClassName().equals("com.google.android.maps.MapsActivity"));

        android.support.v4.view.ViewPager plans = post.findViewById(R.id.post_info_floorplan);
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1080, 600);
        plans.getChildAt(0).performClick();
        Intent plan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloorPlanFragmentActivity.class.getName(), plan.getComponent().getClassName());
        // Builds the floor-plan page from the captured intent. "1/1" in its order text is the
        // first of one plan image.
        Activity planPage = Robolectric.buildActivity(FloorPlanFragmentActivity.class, plan).setup().get();
        assertEquals("1/1", ((TextView) planPage.findViewById(R.id.gallery_tv_ImageOrder)).getText().toString());
        assertTrue(((TextView) planPage.findViewById(R.id.gallery_tv_ImageDescription)).getText().toString().endsWith("平面圖"));
    }

    @Test
    public void listings360OpenListingAndItsTour() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), List360PostActivity.class);
        intent.putExtra(IntentExtraEnum.LAUNCH_360POST_LIST_BY_AD_BANNER.name(), true);
        Activity list360 = Robolectric.buildActivity(List360PostActivity.class, intent).setup().get();
        final RecyclerView rows = list360.findViewById(R.id.mix_search_list_rv);
        AppTestSupport.waitFor("the 360 listings", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        // Index 1 is the second laid-out row. The earlier wait for more than two rows guarantees
        // it exists.
        Intent open = clickAndGetStarted(list360, rows.getChildAt(1));
        String tour = open.getStringExtra(IntentExtraEnum.VIEW360URL.name());
        assertTrue(String.valueOf(tour), tour != null && tour.startsWith("http"));

        final PostActivity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
        AppTestSupport.waitFor("the listing", () -> ((TextView) post.findViewById(R.id.post_info_tv_Address)).getText().length() > 0);
        Intent viewer = clickAndGetStarted(post, post.findViewById(R.id.post_info_tv_hd360));
        // The viewer receives the link as a serializable extra, which is compared with the string
        // read from the opening intent.
        assertEquals(tour, viewer.getSerializableExtra(IntentExtraEnum.POST360LINK.name()));
    }

    @Test
    public void listings360NarrowToThePickedDistrict() throws Exception {
        // Opened without extras, the 360 list starts with the district dialog hidden. Choosing the
        // region and then each district must hide the dialog, put the district name into the
        // selected-location text and leave only that district's rows. The search button must then
        // show the dialog again for the next pick.
        Activity list360 = Robolectric.buildActivity(List360PostActivity.class).setup().get();
        final RecyclerView rows = list360.findViewById(R.id.mix_search_list_rv);
        AppTestSupport.waitFor("the 360 listings", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        View dialog = list360.findViewById(R.id.location_search_360post__dialog);
        assertEquals(View.GONE, dialog.getVisibility());
        // the backend's 360 listings: P01006 in 海灣, P01002 in 山嶺
        list360.findViewById(R.id.locationSearch_btn).performClick();
        AppTestSupport.waitFor("the regions", () -> AppTestSupport.findText(dialog, "香港") != null);
        AppTestSupport.clickText(dialog, "香港");
        // Each pick holds the district name, the building that must appear and the building that
        // must vanish; a third building must be absent for both districts.
        for (String[] pick : new String[][]{{"海灣", "海灣豪庭第1座", "山嶺新邨第1座"}, {"山嶺", "山嶺新邨第1座", "海灣豪庭第1座"}}) {
            AppTestSupport.waitFor("Hong Kong's districts", () -> AppTestSupport.findText(dialog, pick[0]) != null);
            AppTestSupport.clickText(dialog, pick[0]);
            // Presence and absence are checked in one condition, so a list still showing the
            // previous district's rows keeps the wait going.
            AppTestSupport.waitFor("the district's listings", () -> AppTestSupport.listRow(list360, pick[1]) != null
                    && AppTestSupport.listRow(list360, pick[2]) == null && AppTestSupport.listRow(list360, "白沙花園") == null);
            assertEquals(View.GONE, dialog.getVisibility());
            assertEquals(pick[0], ((TextView) list360.findViewById(R.id.selected_location_tv)).getText().toString());
            // Reopens the dialog, and the next loop pass picks another district without choosing
            // the region again.
            list360.findViewById(R.id.locationSearch_btn).performClick();
            assertEquals(View.VISIBLE, dialog.getVisibility());
        }
    }

    /**
     * Builds the form for a hand-made post with an id, a reference number, a display text and an
     * agent that holds only an email address. The email intent must be addressed to that address.
     */
    private static Activity enquiryForm() {
        PostObject post = new PostObject();
        post.postId = "P01001";
        post.refNo = "REF-1001";
        post.postDisplayText = "海灣花園第1座 1房";
        post.agent = new AgentObject();
        post.agent.email = "alex.sample@agency.example";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendPostInquiryActivity.class);
        intent.putExtra(IntentExtraEnum.POST.name(), post);
        return Robolectric.buildActivity(SendPostInquiryActivity.class, intent).setup().get();
    }

    @Test
    public void enquiryReachesBackendAndAgentEmail() throws Exception {
        // A one-element array, so the anonymous receiver can write a flag that the outer method
        // reads; null means no broadcast has arrived yet.
        final Boolean[] feedback = {null};
        // Registered on the application before the form is sent, so the feedback broadcast can't
        // be missed.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra counts as false, so the wait below ends only on an
                // explicit true.
                feedback[0] = intent.getBooleanExtra(IntentExtraEnum.ENQUIRY_FEEDBACK.toString(), false);
            }
        }, new IntentFilter(RcBroadcastReceiver.BroadCastType.SEND_POST_ENQUIRY_FEEDBACK.getAction()));
        Activity form = enquiryForm();
        ((EditText) form.findViewById(R.id.enquiry_et_name)).setText("Ann");
        ((EditText) form.findViewById(R.id.enquiry_et_tel)).setText("5550 1234");
        // With the name and phone filled, sending starts a chooser whose inner intent is the email
        // to the agent, and its text must contain the entered name.
        Intent email = clickAndGetStarted(form, form.findViewById(R.id.enquiry_tv_send)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("alex.sample@agency.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Ann"));
        // Passes only after a feedback broadcast arrives with the flag set to true.
        AppTestSupport.waitFor("backend accepted the enquiry", () -> Boolean.TRUE.equals(feedback[0]));
    }

    @Test
    public void enquiryWithoutNameIsNotSent() throws Exception {
        // The name field is left empty. The send click must start nothing, and the name label must
        // turn red.
        Activity form = enquiryForm();
        assertNull(clickAndGetStarted(form, form.findViewById(R.id.enquiry_tv_send)));
        assertEquals(form.getResources().getColor(R.color.color_Red), ((TextView) form.findViewById(R.id.enquiry_tv_name)).getCurrentTextColor());
    }
}
