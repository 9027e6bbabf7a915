/*
 * Robolectric tests for the unit plan screen, run against a local backend started once for the
 * class. openFromSearchRow reaches the screen as a user would. It fetches a token, asks the app
 * for an estate's address list, collects the broadcast rows, renders them in
 * MixSearchRecycleViewAdapter inside a bare host activity, clicks the row whose address matches
 * the building, and starts UnitPlanActivity with the intent that click fired. pagerWithPlan waits
 * until the plan's ViewPager has pages, page() finds an attached page by its flat header, and
 * background() reads a floor row's colour. The tests check page counts per orientation, floor
 * order, price text and sale-age colouring, the jump to transactions, and the no-data view.
 */
package com.pelnorex.pelnorex.unit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.UnitPlanEnum;
import com.pelnorex.pelnorex.enums.ViewTypeEnum;
import com.pelnorex.pelnorex.mix_search.MixSearchRecycleViewAdapter;
import com.pelnorex.pelnorex.transaction.TransationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A building's unit plan (J36), opened from an address row of the search list. */
@RunWith(RobolectricTestRunner.class)
public class UnitPlanTest {

    /**
     * Runs once for all tests in the class.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /** Opens the plan as a user would: the estate's buildings come as the search list's address rows, and one is tapped. */
    private static UnitPlanActivity openFromSearchRow(String estateId, String building) throws Exception {
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.getOAuthToken();
        // The address request below is made only once a token is held.
        AppTestSupport.waitFor("a token", () -> app._token != null);
        // Filled by the receiver on the main thread and read by the waitFor condition. It is final
        // so the anonymous class and the lambda can capture it.
        final ArrayList<Object> rows = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The ADDRESS_POINT extra is an ArrayList. Every broadcast received before
                // unregistering appends its items.
                rows.addAll((ArrayList<?>) intent.getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.toString()));
            }
        };
        // Registered before the request is sent so the reply's broadcast cannot be missed.
        app.registerReceiver(receiver, new IntentFilter(RcBroadcastReceiver.BroadCastType.UPDATE_ADDRESS_POINT.getAction()));
        app.getAddressListByID(estateId);
        AppTestSupport.waitFor("the estate's buildings", () -> !rows.isEmpty());
        // Unregistered once rows arrive, so later broadcasts cannot change the list given to the
        // adapter.
        app.unregisterReceiver(receiver);

        // A plain Activity as host. Its shadow records the activity that the row click starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // The click listener is a dynamic proxy whose every method returns null. The plan is
        // opened by the row's own click, which is read back from the host's shadow.
        list.setAdapter(new MixSearchRecycleViewAdapter(host, rows, ViewTypeEnum.LISTVIEW, PostTypeEnum.SALES,
                (MixSearchRecycleViewAdapter.OnListItemClick) Proxy.newProxyInstance(UnitPlanTest.class.getClassLoader(),
                        new Class[]{MixSearchRecycleViewAdapter.OnListItemClick.class}, (proxy, method, args) -> null)));
        host.setContentView(list);
        // measure and layout with fixed bounds make the RecyclerView create and bind child views.
        // Only rows that fit in the 1000x2000 area exist, so the target building must be among
        // them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.property_item_tv_Display_Address);
            // Clicks every row whose display address equals the building name exactly.
            if (building.equals(name.getText().toString())) list.getChildAt(i).performClick();
        }
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(building + " opens its plan", open);
        return Robolectric.buildActivity(UnitPlanActivity.class, open).setup().get();
    }

    private static ViewPager pagerWithPlan(final Activity screen) throws Exception {
        final ViewPager pager = screen.findViewById(R.id.unit_plan_viewpager);
        // Polls until both an adapter is set and at least one page view is attached.
        AppTestSupport.waitFor("the plan", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return pager;
    }

    /** The page view whose flat header shows the given flat. */
    private static View page(ViewPager pager, String flat) {
        // Only page views currently attached to the pager are searched. A flat whose page has not
        // been created gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView header = pager.getChildAt(i).findViewById(R.id.flat_info);
            if (header != null && flat.equals(header.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static int background(View row) {
        // Expects the row background to be a ColorDrawable. Any other drawable would make the cast
        // fail.
        return ((ColorDrawable) row.findViewById(R.id.unit_listview_layout).getBackground()).getColor();
    }

    @Test
    public void unitPlanShowsLastSaleOfEachUnitAndUnitOpensItsTransactions() throws Exception {
        UnitPlanActivity screen = openFromSearchRow("E703A000000000", "海灣花園第1座");
        ViewPager pager = pagerWithPlan(screen);
        // Portrait shows one flat per page, so four pages means four flats. The landscape test
        // expects half that.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("海灣花園第1座", ((TextView) screen.findViewById(R.id.page_title_tv)).getText().toString());

        ListView floors = page(pager, "A").findViewById(R.id.unitplan_fragmentView);
        // Twelve floor rows, listed from the top down: index 11 is floor "1" and index 0 is the
        // top floor.
        assertEquals(12, floors.getAdapter().getCount());
        View firstFloor = floors.getAdapter().getView(11, null, floors);
        assertEquals("1", ((TextView) firstFloor.findViewById(R.id.floor)).getText().toString());
        // the unit's latest sale, priced in the screen's locale
        String[] price = NumericFormatEnum.UseGroupingSeparators.formatPrice(2560000, screen);
        // formatPrice returns two parts that the screen joins after "$". The expected text is
        // built with the same formatter and the screen's locale, so it holds whatever that
        // locale's grouping separator is.
        assertEquals("$" + price[0] + price[1], ((TextView) firstFloor.findViewById(R.id.building_info3)).getText().toString());
        View topFloor = floors.getAdapter().getView(0, null, floors);
        // A unit with no sale shows "-" and keeps a transparent background.
        assertEquals("-", ((TextView) topFloor.findViewById(R.id.building_info3)).getText().toString());
        // a sold unit is coloured by the age of its sale (a sale of 2018 is over a year old); an unsold one is not
        assertEquals(screen.getResources().getColor(UnitPlanEnum.BEFORE_12_MONTH.getColor()), background(firstFloor));
        assertEquals(Color.TRANSPARENT, background(topFloor));

        firstFloor.performClick();
        // followStartedActivity opens the activity that the floor row's click started, so the test
        // can wait on its content.
        final Activity transactions = AppTestSupport.followStartedActivity(screen);
        assertTrue(transactions instanceof TransationActivity);
        AppTestSupport.waitFor("the unit's transactions",
                () -> AppTestSupport.visibleTexts(transactions).contains("MEM19000000"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoFlatsAPage() throws Exception {
        ViewPager pager = pagerWithPlan(openFromSearchRow("E703A000000000", "海灣花園第1座"));
        assertEquals(2, pager.getAdapter().getCount());
        View first = page(pager, "A");
        assertNotNull(first);
        assertEquals("B", ((TextView) first.findViewById(R.id.flat_info2)).getText().toString());
    }

    @Test
    public void placeWithoutUnitsShowsNoData() throws Exception {
        // a place the server holds no units for (an estate's id)
        AddressObject place = new AddressObject();
        // An AddressObject is passed directly, without the search-row path, because this screen is
        // expected to get no units for this id and show the no-data view with the pager gone.
        place.locationId = "E703A000000000";
        place.displayText = "海灣花園";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnitPlanActivity.class).putExtra(IntentExtraEnum.ADDRESS.name(), place);
        final UnitPlanActivity screen = Robolectric.buildActivity(UnitPlanActivity.class, intent).setup().get();
        AppTestSupport.waitFor("the no-data view",
                () -> screen.findViewById(R.id.unit_plan_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.unit_plan_viewpager).getVisibility());
    }
}
