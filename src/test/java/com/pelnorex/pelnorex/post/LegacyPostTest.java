package com.pelnorex.pelnorex.post;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The legacy listing screens: an agent's listings, the listing page, the 360 list and viewer, the enquiry form. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPostTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    private static Intent clickAndGetStarted(Activity activity, View view) {
        Shadows.shadowOf(activity).clearNextStartedActivities();
        assertTrue(view.performClick());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(Activity activity, int id) throws Exception {
        final RecyclerView list = activity.findViewById(id);
        AppTestSupport.waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The agent's sale listings, as the agent rows of the search list open them, and the first listing's page. */
    private static PostActivity openAgentListing() throws Exception {
        AgentObject agent = new AgentObject();
        agent.agentId = "A1002";
        agent.name = "Bonnie Sample";
        agent.cName = "示例乙";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesPostActivity.class);
        intent.putExtra(IntentExtraEnum.AGENT.name(), agent);
        Activity sales = Robolectric.buildActivity(SalesPostActivity.class, intent).setup().get();
        // the listings are requested once the app holds its API token, which the screen fetches on the way in
        AppTestSupport.waitFor("the API token", () -> ((MainApplication) RuntimeEnvironment.getApplication())._token != null);
        ((android.widget.RadioButton) sales.findViewById(R.id.sales_postfilter_rented)).performClick();
        RecyclerView rows = list(sales, R.id.sales_post_list_rv);
        assertTrue(((TextView) sales.findViewById(R.id.agent_post_title_tv)).getText().toString().startsWith("Bonnie Sample"));
        rows.getChildAt(0).performClick();
        final PostActivity post = (PostActivity) AppTestSupport.followStartedActivity(sales);
        AppTestSupport.waitFor("the listing", () -> ((TextView) post.findViewById(R.id.post_info_tv_Address)).getText().length() > 0);
        return post;
    }

    @Test
    public void agentListingOpensListingDetails() throws Exception {
        PostActivity post = openAgentListing();
        List<String> texts = AppTestSupport.visibleTexts(post);
        assertTrue(texts.toString(), texts.toString().contains("Bonnie Sample, 示例乙"));
        assertTrue(((TextView) post.findViewById(R.id.post_info_tv_Layout)).getText().toString().endsWith("房1廳"));
    }

    @Test
    public void listingNameCardWhatsAppAndLiveChat() throws Exception {
        PostActivity post = openAgentListing();
        android.support.v4.view.ViewPager cards = post.findViewById(R.id.agent_info_pager);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 600);
        View card = cards.getChildAt(0);
        assertTrue(AppTestSupport.visibleTexts(post).contains("Bonnie Sample, 示例乙"));
        Intent whatsapp = clickAndGetStarted(post, card.findViewById(R.id.name_card_agent_whatsapp_btn));
        assertEquals("https://api.whatsapp.com/send?phone=85255500002", whatsapp.getDataString());
        Intent chat = clickAndGetStarted(post, card.findViewById(R.id.live_chat_menu_btn));
        assertEquals(EnquiryActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("A1002", ((PostObject) chat.getSerializableExtra(IntentExtraEnum.POST.name())).agent.agentId);
    }

    @Test
    public void listingVideoPlaysInGallery() throws Exception {
        PostActivity post = openAgentListing();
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
        PostActivity post = openAgentListing();
        ViewGroup right = post.findViewById(R.id.title_bar_right_layout);
        Intent share = clickAndGetStarted(post, right.getChildAt(right.getChildCount() - 1)).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/property/post/d~r/P01"));

        post.findViewById(R.id.post_info_iv_StaticMap).performClick();
        Intent map = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:22.4005") && map.getComponent().getClassName().equals("com.google.android.maps.MapsActivity"));

        android.support.v4.view.ViewPager plans = post.findViewById(R.id.post_info_floorplan);
        plans.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        plans.layout(0, 0, 1080, 600);
        plans.getChildAt(0).performClick();
        Intent plan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FloorPlanFragmentActivity.class.getName(), plan.getComponent().getClassName());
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
        Intent open = clickAndGetStarted(list360, rows.getChildAt(1));
        String tour = open.getStringExtra(IntentExtraEnum.VIEW360URL.name());
        assertTrue(String.valueOf(tour), tour != null && tour.startsWith("http"));

        final PostActivity post = Robolectric.buildActivity(PostActivity.class, open).setup().get();
        AppTestSupport.waitFor("the listing", () -> ((TextView) post.findViewById(R.id.post_info_tv_Address)).getText().length() > 0);
        Intent viewer = clickAndGetStarted(post, post.findViewById(R.id.post_info_tv_hd360));
        assertEquals(tour, viewer.getSerializableExtra(IntentExtraEnum.POST360LINK.name()));
    }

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
        final Boolean[] feedback = {null};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                feedback[0] = intent.getBooleanExtra(IntentExtraEnum.ENQUIRY_FEEDBACK.toString(), false);
            }
        }, new IntentFilter(RcBroadcastReceiver.BroadCastType.SEND_POST_ENQUIRY_FEEDBACK.getAction()));
        Activity form = enquiryForm();
        ((EditText) form.findViewById(R.id.enquiry_et_name)).setText("Ann");
        ((EditText) form.findViewById(R.id.enquiry_et_tel)).setText("5550 1234");
        Intent email = clickAndGetStarted(form, form.findViewById(R.id.enquiry_tv_send)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("alex.sample@agency.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Ann"));
        AppTestSupport.waitFor("backend accepted the enquiry", () -> Boolean.TRUE.equals(feedback[0]));
    }

    @Test
    public void enquiryWithoutNameIsNotSent() throws Exception {
        Activity form = enquiryForm();
        assertNull(clickAndGetStarted(form, form.findViewById(R.id.enquiry_tv_send)));
        assertEquals(form.getResources().getColor(R.color.color_Red), ((TextView) form.findViewById(R.id.enquiry_tv_name)).getCurrentTextColor());
    }
}
