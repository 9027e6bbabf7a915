/*
 * Checks the price index overview, a region's estate index with its sort controls, and switching
 * regions. estates() reads the grid adapter's EstateIndexObject descriptions in adapter order, so
 * each asserted list is the order on screen. estateIndexOf follows the activity a tap started,
 * requires an EstateIndexActivity and waits until its grid is not empty. Every test starts on
 * CCIRootPageActivity, waits for the region label 港島指數 and taps it to reach that region's estates.
 */
package com.pelnorex.pelnorex.cci;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.cci.estate_index.EstateIndexActivity;
import com.pelnorex.pelnorex.cci.region.CCIRegionActivity;
import com.pelnorex.pelnorex.data.cci.EstateIndexObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The price index: market overview (J25), a region's estate index and its sorting (J26), region switch (J27). */
@RunWith(RobolectricTestRunner.class)
public class PriceIndexTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /**
     * Reads the adapter rather than child views, so every item counts whether or not it has been
     * laid out; the cast fails if the adapter holds another type.
     */
    private static List<String> estates(Activity screen) {
        GridView grid = screen.findViewById(R.id.ccl_estate_gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.add(((EstateIndexObject) grid.getAdapter().getItem(i)).Description);
        return names;
    }

    private static Activity estateIndexOf(final Activity from) throws Exception {
        Activity next = AppTestSupport.followStartedActivity(from);
        // The message is the activity's toString, or "null" when nothing was started, which keeps
        // a failed follow readable.
        assertTrue(String.valueOf(next), next instanceof EstateIndexActivity);
        final Activity index = next;
        // The grid stays empty until the index arrives from the backend.
        AppTestSupport.waitFor("the estate index", () -> !estates(index).isEmpty());
        return index;
    }

    @Test
    public void overviewShowsIndexAndRegionOpensItsEstates() throws Exception {
        final Activity overview = Robolectric.buildActivity(CCIRootPageActivity.class).setup().get();
        AppTestSupport.waitFor("the index", () -> AppTestSupport.visibleTexts(overview).contains("港島指數"));
        List<String> texts = AppTestSupport.visibleTexts(overview);
        // The region's index value and its date, as the backend returns them, must both be visible
        // texts.
        assertTrue(texts.toString(), texts.contains("181.2"));
        assertTrue(texts.toString(), texts.contains("14/06/2019"));

        AppTestSupport.clickText(overview.getWindow().getDecorView(), "港島指數");
        Activity index = estateIndexOf(overview);
        // The order as received from the backend, used as the baseline for the sorting checks.
        assertEquals(Arrays.asList("海灣花園", "海灣豪庭", "山嶺豪庭"), estates(index));
        // Reached from the overview, the index screen shows its region button.
        assertEquals(View.VISIBLE, index.findViewById(R.id.cci_region_btn).getVisibility());
    }

    @Test
    public void estateIndexSortsByValueOrByWeeklyChange() throws Exception {
        Activity overview = Robolectric.buildActivity(CCIRootPageActivity.class).setup().get();
        AppTestSupport.waitFor("the index", () -> AppTestSupport.visibleTexts(overview).contains("港島指數"));
        AppTestSupport.clickText(overview.getWindow().getDecorView(), "港島指數");
        Activity index = estateIndexOf(overview);

        // In the default mode, descending puts this region's estates in the reverse of the
        // received order.
        index.findViewById(R.id.ccl_estate_tv_sortingDesc).performClick();
        assertEquals(Arrays.asList("山嶺豪庭", "海灣豪庭", "海灣花園"), estates(index));

        // switching the mode shows the list as received again
        index.findViewById(R.id.ccl_estate_layout_sorting).performClick();
        // After the toggle, the mode label reads estateIndex_percentageChange.
        assertEquals(index.getString(R.string.estateIndex_percentageChange),
                ((TextView) index.findViewById(R.id.ccl_estate_tv_sorting1)).getText().toString());
        assertEquals(Arrays.asList("海灣花園", "海灣豪庭", "山嶺豪庭"), estates(index));

        // By weekly change, ascending puts 山嶺豪庭 first, and descending restores the received order.
        index.findViewById(R.id.ccl_estate_tv_sortingAsc).performClick();
        assertEquals(Arrays.asList("山嶺豪庭", "海灣豪庭", "海灣花園"), estates(index));
        index.findViewById(R.id.ccl_estate_tv_sortingDesc).performClick();
        assertEquals(Arrays.asList("海灣花園", "海灣豪庭", "山嶺豪庭"), estates(index));
    }

    @Test
    public void regionButtonSwitchesToAnotherRegion() throws Exception {
        Activity overview = Robolectric.buildActivity(CCIRootPageActivity.class).setup().get();
        AppTestSupport.waitFor("the index", () -> AppTestSupport.visibleTexts(overview).contains("港島指數"));
        AppTestSupport.clickText(overview.getWindow().getDecorView(), "港島指數");
        Activity index = estateIndexOf(overview);

        index.findViewById(R.id.cci_region_btn).performClick();
        // The region button finishes the index screen as it opens the region list.
        assertTrue(index.isFinishing());
        final Activity regions = AppTestSupport.followStartedActivity(index);
        assertTrue(String.valueOf(regions), regions instanceof CCIRegionActivity);
        AppTestSupport.waitFor("the regions", () -> AppTestSupport.visibleTexts(regions).contains("九龍指數"));

        AppTestSupport.clickText(regions.getWindow().getDecorView(), "九龍指數");
        // Picking a region finishes the region list after it starts that region's index.
        assertTrue(regions.isFinishing());
        Activity kowloon = estateIndexOf(regions);
        // The Kowloon index lists its own three estates in received order.
        assertEquals(Arrays.asList("河畔花園", "河畔豪庭", "綠苑豪庭"), estates(kowloon));
        // reached without the region list, so no region button
        assertEquals(View.GONE, kowloon.findViewById(R.id.cci_region_btn).getVisibility());
    }
}
