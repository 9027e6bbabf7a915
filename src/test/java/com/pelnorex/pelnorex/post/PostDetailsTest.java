/*
 * Robolectric tests for the newer listing page, opened by post id against a backend started once
 * for the class, and for the pages it links to. These are the gallery, the 360 viewer, share, the
 * map, the mortgage calculator, WhatsApp, live chat, building transactions, comments and the
 * agent's related listings. openDetails builds the page and waits until an agent card is filled.
 * For post V3P0001, which most tests use, it also waits until the transaction and comment sections
 * are visible. clickAndGetStarted returns the intent a click started, and listOf waits for the
 * shared list id to reach a row count and lays the list out. Expected values mirror the backend's
 * fixed test data.
 */
package com.pelnorex.pelnorex.post;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.cloudMessage.EnquiryActivity;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.post.v3.comment.PostCommentsPageActivity;
import com.pelnorex.pelnorex.post.v3.sales.RelatedPostV3Activity;
import com.pelnorex.pelnorex.transaction.old.OldTransactionActivity;
import com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The v3 listing page, its comments page and the related-listings page, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {

    /**
     * Runs once, before the first test, so all tests in the class share what
     * AppTestSupport.startBackend brings up.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /**
     * The page counts as ready once the agents container has a child that itself has children,
     * meaning an agent card is in its slot. The extra section wait applies only to V3P0001, so any
     * other post id returns as soon as the card shows.
     */
    private static PostV3DetailsPageActivity openDetails(Intent intent) throws Exception {
        final PostV3DetailsPageActivity page = Robolectric.buildActivity(PostV3DetailsPageActivity.class, intent).setup().get();
        final LinearLayout agents = page.findViewById(R.id.post_v3_agents_ll);
        AppTestSupport.waitFor("the post and its agent card", () -> agents.getChildCount() > 0
                && ((ViewGroup) agents.getChildAt(0)).getChildCount() > 0);
        if ("V3P0001".equals(intent.getStringExtra(IntentExtraEnum.POST_ID.name()))) {
            AppTestSupport.waitFor("transactions and comments", () -> page.findViewById(R.id.post_v3_transaction_section_ll).getVisibility() == View.VISIBLE
                    && page.findViewById(R.id.post_v3_comment_section_ll).getVisibility() == View.VISIBLE);
        }
        return page;
    }

    /**
     * Only POST_ID is set. The removed-post test adds the subscription flag to one of these
     * intents.
     */
    private static Intent detailsIntent(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostV3DetailsPageActivity.class);
        intent.putExtra(IntentExtraEnum.POST_ID.name(), postId);
        return intent;
    }

    /**
     * Clears earlier started intents and clicks the view, failing if no listener took the click.
     * It then idles the main looper so that posted work runs, and returns the intent the click
     * started, or null.
     */
    private static Intent clickAndGetStarted(Activity activity, View view) {
        Shadows.shadowOf(activity).clearNextStartedActivities();
        assertTrue(view.performClick());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each list page used here shows its rows in mix_search_list_rv. The wait requires at least
     * minItems rows, and the 1080 by 5000 layout creates the row views that getChildAt reads.
     */
    private static RecyclerView listOf(Activity activity, final int minItems) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.mix_search_list_rv);
        AppTestSupport.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= minItems);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    @Test
    public void detailsShowListingAgentCommentsAndTransactions() throws Exception {
        // Visible texts must include V3P0001's building, reference, agent name, phone and a
        // comment count of 4. The inline comment list holds only 3 of those comments, and the
        // transaction list must not be empty.
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        List<String> texts = AppTestSupport.visibleTexts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("海灣花園第2座", "Ref. HK70001", "Gary Example, 範例一", "5551 0001", "Comments (4)")));
        // The price must start with $266, in line with the 2660000 price the calculator test
        // expects.
        assertTrue(((TextView) page.findViewById(R.id.post_v3_price_tv)).getText().toString().startsWith("$266"));
        assertTrue(((TextView) page.findViewById(R.id.post_v3_area_tv)).getText().toString().contains("9,500"));
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.post_v3_comments_ll)).getChildCount());
        assertTrue(((ViewGroup) page.findViewById(R.id.post_v3_transactions_ll)).getChildCount() > 0);
    }

    @Test
    public void photoOpensGalleryAndTourOpens360Viewer() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        android.support.v4.view.ViewPager pager = page.findViewById(R.id.post_v3_gallery_vp);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        // Each stays null if the pager has no page of that kind, and the click that uses it below
        // would then throw.
        View tour = null, photo = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.findViewById(R.id.play_btn_overlay_iv).getVisibility() == View.VISIBLE) {
                tour = child;
            } else {
                photo = child;
            }
        }
        Intent viewer = clickAndGetStarted(page, tour.findViewById(R.id.gallery_item_image_iv));
        assertEquals(View360PostActivity.class.getName(), viewer.getComponent().getClassName());
        View360PostActivity tourPage = Robolectric.buildActivity(View360PostActivity.class, viewer).setup().get();
        // Calls the options handler directly with a fake share item, so no inflated menu is
        // needed. The started chooser wraps a send intent whose text must equal the tour link.
        tourPage.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.share_menu));
        Intent shared = Shadows.shadowOf(tourPage).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(viewer.getSerializableExtra(IntentExtraEnum.POST360LINK.name()), shared.getStringExtra(Intent.EXTRA_TEXT));
        Intent gallery = clickAndGetStarted(page, photo.findViewById(R.id.gallery_item_image_iv));
        assertEquals(GalleryFragmentActivity.class.getName(), gallery.getComponent().getClassName());
        // the tour page is left out of the gallery, so the photo is the gallery's first
        assertEquals(0, gallery.getIntExtra(IntentExtraEnum.CURRENT_IMAGE_POS.name(), -1));
    }

    @Test
    public void shareSendsListingTextAndLink() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        ViewGroup right = page.findViewById(R.id.title_bar_right_layout);
        Intent chooser = clickAndGetStarted(page, right.getChildAt(right.getChildCount() - 1));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("海灣花園第2座") && text.contains("V3P0001"));
    }

    @Test
    public void mapOpensGoogleMapsAtListing() throws Exception {
        // The static map must start Google Maps with a geo URI at the listing's coordinates, given
        // to six decimals, with zoom 17; the intent is read from the application's shadow.
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        page.findViewById(R.id.post_v3_static_map_iv).performClick();
        Intent map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.google.android.maps.MapsActivity", map.getComponent().getClassName());
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:22.271000,114.171000?z=17"));
    }

    @Test
    public void calculatorLinkOpensStoreWithoutCalculatorApp() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        page.findViewById(R.id.post_v3_calculator_btn).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.pelnorex.RcMortgageCalculator", next.getDataString());
    }

    @Test
    public void calculatorGetsListingPriceWhenInstalled() throws Exception {
        Intent calculate = new Intent("com.pelnorex.RcMortgageCalculator.Calculate");
        calculate.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.pelnorex.RcMortgageCalculator";
        info.activityInfo.name = "Calculator";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(calculate, info);
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        page.findViewById(R.id.post_v3_calculator_btn).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelnorex.RcMortgageCalculator.Calculate", next.getAction());
        // A delta of 0.5 means the price may differ from 2660000 only by rounding.
        assertEquals(2660000d, next.getDoubleExtra("com.pelnorex.RcMortgageCalculator.Calculate.Price", 0), 0.5);
    }

    @Test
    public void agentCardWhatsAppCarriesListingLink() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        Intent whatsapp = clickAndGetStarted(page, page.findViewById(R.id.post_v3_agents_ll).findViewById(R.id.name_card_agent_whatsapp_btn));
        String url = whatsapp.getDataString();
        assertTrue(url, url.startsWith("https://wa.me/85255510001?text="));
        assertTrue(url, whatsapp.getData().getQueryParameter("text").contains("/post/V3P0001"));
    }

    @Test
    public void whatsAppGoesToTheZoneDirectorOfTheListingsRegion() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0004"));
        Intent whatsapp = clickAndGetStarted(page, page.findViewById(R.id.post_v3_whatsapp_btn));
        assertTrue(whatsapp.getDataString(), whatsapp.getDataString().startsWith("https://wa.me/" + page.getString(R.string.kl_zone_director_contact) + "?text="));
    }

    @Test
    public void agentCardLiveChatOpensChatWithThatAgent() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        Intent chat = clickAndGetStarted(page, page.findViewById(R.id.post_v3_agents_ll).findViewById(R.id.live_chat_menu_btn));
        assertEquals(EnquiryActivity.class.getName(), chat.getComponent().getClassName());
        PostObject post = (PostObject) chat.getSerializableExtra(IntentExtraEnum.POST.name());
        assertEquals("3000", post.agent.agentId);
        assertEquals("BL703A0002", post.locationId);
    }

    @Test
    public void moreTransactionsOpensBuildingTransactions() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        Intent next = clickAndGetStarted(page, page.findViewById(R.id.post_v3_more_transaction_btn));
        assertEquals(OldTransactionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("BL703A0002", next.getSerializableExtra(IntentExtraEnum.ADDRESS_ID.name()));
    }

    @Test
    public void allCommentsListedAndChatWithCommenter() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        page.findViewById(R.id.post_v3_more_comment_btn).performClick();
        Activity comments = AppTestSupport.followStartedActivity(page);
        assertEquals(PostCommentsPageActivity.class, comments.getClass());
        RecyclerView list = listOf(comments, 4);
        assertEquals(4, list.getAdapter().getItemCount());
        Intent chat = clickAndGetStarted(comments, list.getChildAt(0).findViewById(R.id.live_chat_menu));
        assertEquals(EnquiryActivity.class.getName(), chat.getComponent().getClassName());
        PostObject post = (PostObject) chat.getSerializableExtra(IntentExtraEnum.POST.name());
        assertEquals("3000", post.agent.agentId);
        assertEquals("海灣花園第2座", post.displayText);
    }

    @Test
    public void agentCardOpensAgentListingsWhichOpenDetails() throws Exception {
        PostV3DetailsPageActivity page = openDetails(detailsIntent("V3P0001"));
        ViewGroup slot = (ViewGroup) ((ViewGroup) page.findViewById(R.id.post_v3_agents_ll)).getChildAt(0);
        slot.getChildAt(0).performClick();
        Activity related = AppTestSupport.followStartedActivity(page);
        assertEquals(RelatedPostV3Activity.class, related.getClass());
        RecyclerView list = listOf(related, 1);
        assertTrue(AppTestSupport.visibleTexts(related).contains("Gary Example, 範例一"));
        Intent details = clickAndGetStarted(related, list.getChildAt(0));
        assertEquals(PostV3DetailsPageActivity.class.getName(), details.getComponent().getClassName());
        // opened from the agent's list, the agent card does not open the list again
        PostV3DetailsPageActivity again = openDetails(details);
        ViewGroup card = (ViewGroup) ((ViewGroup) again.findViewById(R.id.post_v3_agents_ll)).getChildAt(0);
        // null means a listener handled the click but started no activity, because
        // clickAndGetStarted has already failed if there was no listener.
        assertNull(clickAndGetStarted(again, card.getChildAt(0)));
    }

    @Test
    public void locationListingsAndBeaconFallBackToLocation() throws Exception {
        Intent byLocation = new Intent(RuntimeEnvironment.getApplication(), RelatedPostV3Activity.class);
        byLocation.putExtra(IntentExtraEnum.LOCATION_ID.name(), "E703A000000000");
        Activity related = Robolectric.buildActivity(RelatedPostV3Activity.class, byLocation).setup().get();
        int count = listOf(related, 1).getAdapter().getItemCount();

        // Copies the location intent, so the beacon intent also carries LOCATION_ID.
        Intent beacon = new Intent(byLocation);
        beacon.putExtra(IntentExtraEnum.LOCATION.name(), "E703A000000000");
        beacon.putStringArrayListExtra(IntentExtraEnum.BEACON_POST_RECOMMENDATION.name(), new ArrayList<>(Arrays.asList("NO-SUCH-POST")));
        Activity fromBeacon = Robolectric.buildActivity(RelatedPostV3Activity.class, beacon).setup().get();
        final RecyclerView list = fromBeacon.findViewById(R.id.mix_search_list_rv);
        // Waits for exact equality with the location-only count, so neither an empty list nor
        // extra rows can pass.
        AppTestSupport.waitFor("location listings", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.related_post_v3_title_from_beacon_notification),
                ((TextView) fromBeacon.findViewById(R.id.agent_post_title_tv)).getText().toString());
    }

    @Test
    public void removedPostReportedOnlyWhenOpenedFromSubscription() throws Exception {
        Intent intent = detailsIntent("V3P9999");
        Robolectric.buildActivity(PostV3DetailsPageActivity.class, intent).setup();
        AppTestSupport.waitFor("the failed post request", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Reuses the same intent with the subscription flag added, so that flag is the only
        // difference between the two launches.
        intent.putExtra(IntentExtraEnum.POST_ID_FROM_SUBSCRIPTION_MESSAGE.name(), true);
        Robolectric.buildActivity(PostV3DetailsPageActivity.class, intent).setup();
        final String removed = RuntimeEnvironment.getApplication().getString(R.string.subscription_post_already_removed_content);
        AppTestSupport.waitFor("removed message", () -> removed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
