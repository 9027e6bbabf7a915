/*
 * Covers the article list, a category tab chosen by the caller, and an article that links to a
 * first-hand development listing. Each test builds an activity with Robolectric, waits on texts or
 * view state that arrive from the backend, and checks the screen or intent that follows. The tab
 * test also reads Robolectric's captured GoogleAnalytics log lines to check that one swipe records
 * exactly one event naming the new tab.
 */
package com.pelnorex.pelnorex.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.article.details.ArticleDetailsActivity;
import com.pelnorex.pelnorex.article.list.ArticleActivity;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.firstHand.list.FirstHandListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Starts the backend before every test method, not once per class.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @Test
    public void browseArticlesAndReadOne() throws Exception {
        final Activity list = Robolectric.buildActivity(ArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)).setup().get();
        // The row is looked up by its text, so the wait ends once the backend's articles are bound
        // and that title has a row.
        AppTestSupport.waitFor("articles", () -> AppTestSupport.listRow(list, "本月二手成交回升 (9)") != null);
        // The row is looked up again here because the lookup inside the wait is not kept.
        AppTestSupport.listRow(list, "本月二手成交回升 (9)").performClick();
        // Follows the activity the row click started to get the details screen, which must then
        // show the same title.
        final Activity details = AppTestSupport.followStartedActivity(list);
        AppTestSupport.waitFor("the article", () -> AppTestSupport.visibleTexts(details).contains("本月二手成交回升 (9)"));
    }

    @Test
    public void categoryAskedByCallerOpensOnItsTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        // The category id 702 is passed under CATEGORY_ID's toString() key, and the wait below
        // expects the pager to open on the tab titled 按揭理財.
        intent.putExtra(IntentExtraEnum.CATEGORY_ID.toString(), "702");
        final Activity list = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        final ViewPager pager = list.findViewById(R.id.article_category_pager);
        AppTestSupport.waitFor("the mortgage tab", () -> pager.getAdapter() != null && "按揭理財".equals(String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()))));

        // a swipe to the next tab counts that tab once
        ShadowLog.clear();
        // The expected index after one swipe, taken before the drag changes the current item.
        int next = pager.getCurrentItem() + 1;
        // Ten fake-drag steps of a tenth of the width each move the pager one full page to the
        // left, which settles on the next tab when the drag ends.
        pager.beginFakeDrag();
        for (int step = 0; step < 10; step++) pager.fakeDragBy(-pager.getWidth() / 10f);
        pager.endFakeDrag();
        // Idling the main looper runs the queued page-change work, including any logging, before
        // the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(next, pager.getCurrentItem());
        String header = list.getString(R.string.GA_GOAL_LABEL_EVENT_HEADER);
        List<String> counted = new ArrayList<>();
        // Only log lines containing the event header count, so other analytics hits during the
        // swipe are ignored; exactly one must carry the header directly followed by the new tab's
        // title.
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            if (hit.msg.contains(header)) counted.add(hit.msg);
        }
        assertEquals(1, counted.size());
        assertTrue(counted.get(0), counted.get(0).contains(header + pager.getAdapter().getPageTitle(next)));
    }

    @Test
    public void articleNamingDevelopmentOffersItsListing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailsActivity.class);
        // Article 40002 in the backend data names a development, so its details screen can offer
        // the first-hand list button.
        intent.putExtra(IntentExtraEnum.POST_NEWS_ID.toString(), "40002");
        final Activity details = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        final View launch = details.findViewById(R.id.firsthand_list_launch);
        // The wait ends when the button turns visible after the article has loaded.
        AppTestSupport.waitFor("the development button", () -> launch.getVisibility() == View.VISIBLE);
        launch.performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue of started
        // activities, so a second call would not return it.
        Intent next = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(FirstHandListActivity.class.getName(), next.getComponent().getClassName());
        // The development's tag name is passed with its label prefix included.
        assertEquals("項目名稱：山景閣", next.getStringExtra(IntentExtraEnum.FIRSTHAND_TAG_NAME.toString()));
    }

}
