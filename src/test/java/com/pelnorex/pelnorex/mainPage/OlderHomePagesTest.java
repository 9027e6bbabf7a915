/*
 * Robolectric tests that start the two older home-page activities and check what they show, using
 * a backend started once for the class. The widget test builds MainActivityV2 with the widget
 * extras and waits until the activity has started another one. It checks that the started activity
 * is MixSearchActivityV3 and carries the POST search type, then waits for the hot-post list to
 * fill and looks for the buy tab label. The V1 test builds MainActivityV1 and looks for the buy
 * label and the no-history message.
 */
package com.pelnorex.pelnorex.mainPage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;
import com.pelnorex.pelnorex.ui.list.HorizontalListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivityV2 (opened by the home-screen widget) and MainActivityV1 start and show their content. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomePagesTest {

    /**
     * Runs once before both tests, so the backend is up before any activity is built.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    @Test
    public void widgetPostSearchOpensV2ThenTheSalePostSearch() throws Exception {
        // The permissions are granted before the activity is built because setup() takes it
        // through create, start and resume in one call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), MainActivityV2.class);
        widget.putExtra("WIDGET_POST", true);
        widget.putExtra("COMMANDER_SEARCH_TYPE", CommanderSearchTypeEnum.POST);
        final Activity v2 = Robolectric.buildActivity(MainActivityV2.class, widget).setup().get();
        // The wait only peeks, which leaves the intent queued, and getNextStartedActivity below
        // removes it; the wait also requires a component so that getClassName cannot hit null.
        AppTestSupport.waitFor("sale post search", () -> shadowOf(v2).peekNextStartedActivity() != null
                && shadowOf(v2).peekNextStartedActivity().getComponent() != null);
        Intent search = shadowOf(v2).getNextStartedActivity();
        assertEquals(MixSearchActivityV3.class.getName(), search.getComponent().getClassName());
        assertEquals(CommanderSearchTypeEnum.POST, search.getSerializableExtra("COMMANDER_SEARCH_TYPE"));
        final HorizontalListView hotPosts = v2.findViewById(R.id.hlv_hot_post_list);
        // All three checks must hold, so a list that is visible but still empty keeps the wait
        // going.
        AppTestSupport.waitFor("latest listings", () -> hotPosts.getVisibility() == View.VISIBLE
                && hotPosts.getAdapter() != null && hotPosts.getAdapter().getCount() > 0);
        List<String> texts = AppTestSupport.visibleTexts(v2);
        assertTrue(texts.toString(), texts.contains(v2.getString(R.string.main_view_pager_adapter_buy)));
    }

    @Test
    public void v1StartsWithMenusAndSearchHistory() throws Exception {
        Activity v1 = Robolectric.buildActivity(MainActivityV1.class).setup().get();
        // The condition is already true, so this wait asks for nothing beyond what the helper does
        // on its first pass.
        AppTestSupport.waitFor("idle", () -> true);
        List<String> texts = AppTestSupport.visibleTexts(v1);
        assertTrue(texts.toString(), texts.contains(v1.getString(R.string.main_view_pager_adapter_buy)));
        assertTrue(texts.toString(), texts.contains(v1.getString(R.string.no_history_found)));
    }
}
