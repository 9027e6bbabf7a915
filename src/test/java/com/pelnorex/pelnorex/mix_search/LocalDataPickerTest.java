/*
 * Checks that school nets and MTR stations picked on the home page each lead to a search listing
 * exactly one expected address, using Robolectric against a backend started once for the class.
 * There are two routes. pickSuggestion types on the home page and taps its single local-data
 * suggestion. searchTyped presses the keyboard's search key and then walks the search page's
 * picker with pick. Both routes end in waitOnlyAddress. Every waiting condition calls settle on
 * each round, so posted main-looper work runs and the window is laid out before views are read.
 */
package com.pelnorex.pelnorex.mix_search;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.base.RcLocalJsonChild;
import com.pelnorex.pelnorex.mainPage.MainActivityV3;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * School nets and MTR stations from the app's local JSON, picked from the home page's suggestions
 * while typing, or from the search page's picker after typing: the search lists the listings the
 * backend tags with them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataPickerTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test of the class; all four tests read listings the backend
        // returns.
        AppTestSupport.startBackend();
    }

    @Test
    public void schoolNetSuggestionSearchesItsListings() throws Exception {
        // The typed "11" under the school-net type must yield exactly one suggestion, and its row
        // must show "校網11".
        Activity page = pickSuggestion(R.string.schoolNetTab, "11", "校網11");
        waitOnlyAddress(page, "海灣花園第2座");
    }

    @Test
    public void mtrStationSuggestionSearchesItsListings() throws Exception {
        Activity page = pickSuggestion(R.string.mtr_title, "山嶺", "山嶺");
        waitOnlyAddress(page, "山嶺新邨第1座");
    }

    @Test
    public void typedSchoolNetNumberThenPickedNetSearchesItsListings() throws Exception {
        Activity page = searchTyped(R.string.schoolNetTab, "11");
        // The picker is walked from the top down: first the district, then the net inside it.
        pick(page, "港島區");
        pick(page, "校網11");
        waitOnlyAddress(page, "海灣花園第2座");
    }

    @Test
    public void typedMtrStationThenPickedStationSearchesItsListings() throws Exception {
        Activity page = searchTyped(R.string.mtr_title, "山嶺站");
        pick(page, "港島綫");
        pick(page, "山嶺");
        waitOnlyAddress(page, "山嶺新邨第1座");
    }

    /** Home page: picks the search type and types the text. */
    private static MainActivityV3 type(int type, String typed) {
        // setup() takes the activity through create, start and resume, so its views can be found
        // right away.
        MainActivityV3 home = Robolectric.buildActivity(MainActivityV3.class).setup().get();
        Spinner types = home.findViewById(R.id.search_type_bsp);
        // Selects by matching the spinner item to the resource's text, not by position; if several
        // items match, the last wins, and if none does the default selection stays.
        for (int i = 0; i < types.getAdapter().getCount(); i++)
            if (home.getString(type).equals(types.getAdapter().getItem(i))) types.setSelection(i);
        ((EditText) home.findViewById(R.id.search_edit_text)).setText(typed);
        return home;
    }

    /** Home page: the typed text and the keyboard's search key open the search with its picker. */
    private static Activity searchTyped(int type, String typed) {
        MainActivityV3 home = type(type, typed);
        ((EditText) home.findViewById(R.id.search_edit_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search key has the home page start the search screen; followStartedActivity hands
        // that screen back to the caller.
        return AppTestSupport.followStartedActivity(home);
    }

    /** Taps the entry once the search page's picker shows it. */
    private static void pick(Activity page, String entry) throws Exception {
        View picker = page.findViewById(R.id.mix_search_v3_picker);
        // The condition settles first, so data that arrived since the last round is drawn before
        // the entry is looked up.
        AppTestSupport.waitFor(entry, () -> {
            settle(page);
            return AppTestSupport.findText(picker, entry) != null;
        });
        AppTestSupport.clickText(picker, entry);
    }

    /** Home page: picks the search type, types the text, taps the shown suggestion, follows to the search. */
    private static Activity pickSuggestion(int type, String typed, String shown) throws Exception {
        MainActivityV3 home = type(type, typed);
        ListView list = home.findViewById(R.id.auto_complete_layout).findViewById(android.R.id.list);
        // Requires exactly one suggestion, and that its item is an RcLocalJsonChild; a suggestion
        // of another item type fails the wait.
        AppTestSupport.waitFor("suggestion " + shown, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && list.getAdapter().getItem(0) instanceof RcLocalJsonChild);
        // Builds the row straight from the adapter with no view to reuse, so the click goes to the
        // adapter's own view and its listener.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains(shown));
        // Empties Robolectric's queue of started intents, so that the next one taken is the one
        // the tap starts.
        while (Shadows.shadowOf(home).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        row.performClick();
        Activity page = AppTestSupport.followStartedActivity(home);
        // Both routes must end on MixSearchActivityV3; a suggestion opening any other screen fails
        // here.
        assertTrue(page instanceof MixSearchActivityV3);
        return page;
    }

    private static void waitOnlyAddress(Activity page, String address) throws Exception {
        // The RecyclerView sits inside the list holder frame, so it is looked up within that
        // frame.
        RecyclerView list = page.findViewById(R.id.mix_search_v3_list_fl).findViewById(R.id.mix_search_list_rv);
        AppTestSupport.waitFor("listings at " + address, () -> {
            settle(page);
            List<String> got = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.post_item_tv_Address);
                // Rows without an address view, such as other row kinds, are skipped rather than
                // counted.
                if (t != null) got.add(t.getText().toString().trim());
            }
            // Exact match: a single row with this address; a second row, even with the same
            // address, fails the wait.
            return got.equals(Collections.singletonList(address));
        });
    }

    /** Runs due work, then lays the screen out at phone size. */
    private static void settle(Activity page) {
        // idleFor moves the paused main looper's clock on by 500 ms and runs every task that falls
        // due, delayed posts included.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View d = page.getWindow().getDecorView();
        // Measures and lays out the decor view at a fixed 1080 by 1920, so each poll reads views
        // laid out at the same phone size.
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Depth first: a view's own text comes before its children's texts, each one trimmed.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString().trim());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }
}
