/*
 * Drives AddressListActivity down the address tree by tapping visible texts and checks what it
 * returns. openPicker waits until the top-level areas are shown. Each tap is followed by a wait
 * for a name from the next level, since every level loads from the backend. A pick finishes the
 * activity with RESULT_OK and an AddressHolder under the ADDRESS_POINT extra, which result()
 * unpacks. The title bar's return control steps back one level, and on the top level it closes the
 * picker.
 */
package com.pelnorex.pelnorex.address;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The address picker (J38): drill down the address tree and return the chosen place. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /** The picker's own "return" text, added last to the title bar. */
    private static void tapReturn(Activity screen) {
        // The return control is taken to be the last child of the left title-bar layout, so this
        // breaks if another child is added after it.
        ViewGroup left = screen.findViewById(R.id.title_bar_left_layout);
        left.getChildAt(left.getChildCount() - 1).performClick();
    }

    private static Activity openPicker() throws Exception {
        final Activity picker = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        // Seeing the area 港島區 means the first level has been loaded and bound.
        AppTestSupport.waitFor("the areas", () -> AppTestSupport.visibleTexts(picker).contains("港島區"));
        return picker;
    }

    private static AddressHolder result(Activity picker) {
        ShadowActivity shadow = Shadows.shadowOf(picker);
        // The picker must already have called finish(); the result code and intent are only read
        // after that check.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The extra is keyed by the enum constant's name() and holds a serialized AddressHolder;
        // the cast fails if another type was stored there.
        return (AddressHolder) shadow.getResultIntent().getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.name());
    }

    @Test
    public void drillDownAndPickABuilding() throws Exception {
        final Activity picker = openPicker();
        AppTestSupport.clickText(picker.getWindow().getDecorView(), "港島區");
        AppTestSupport.waitFor("the districts", () -> AppTestSupport.visibleTexts(picker).contains("海灣"));
        AppTestSupport.clickText(picker.getWindow().getDecorView(), "海灣");
        AppTestSupport.waitFor("the estates", () -> AppTestSupport.visibleTexts(picker).contains("海灣花園"));
        List<String> texts = AppTestSupport.visibleTexts(picker);
        // Only the chosen district's estates may be listed, so a name the test expects elsewhere,
        // 山嶺, must be absent.
        assertFalse(texts.toString(), texts.contains("山嶺"));
        AppTestSupport.clickText(picker.getWindow().getDecorView(), "海灣花園");
        AppTestSupport.waitFor("the buildings", () -> AppTestSupport.visibleTexts(picker).contains("海灣花園第1座"));

        // a building is the result as soon as it is picked
        AppTestSupport.clickText(picker.getWindow().getDecorView(), "海灣花園第1座");
        // The building's own id comes back, since a building has no further level to open.
        assertEquals("BL703A0001", result(picker).addressId);
    }

    @Test
    public void pickingTheHeaderReturnsTheLevelOnScreen() throws Exception {
        final Activity picker = openPicker();
        AppTestSupport.clickText(picker.getWindow().getDecorView(), "港島區");
        AppTestSupport.waitFor("the districts", () -> AppTestSupport.visibleTexts(picker).contains("海灣"));
        // The header row's text is address_menu formatted with the current level's name; tapping
        // it picks that level itself, so the area's id 01 is returned instead of a district's.
        AppTestSupport.clickText(picker.getWindow().getDecorView(), picker.getString(R.string.address_menu, "港島區"));
        assertEquals("01", result(picker).addressId);
    }

    @Test
    public void returnGoesUpOneLevelThenCloses() throws Exception {
        final Activity picker = openPicker();
        AppTestSupport.clickText(picker.getWindow().getDecorView(), "九龍區");
        AppTestSupport.waitFor("the districts", () -> AppTestSupport.visibleTexts(picker).contains("河畔"));

        // From the districts, a first return shows the areas again without finishing; a second
        // return on the top level finishes the picker.
        tapReturn(picker);
        AppTestSupport.waitFor("the areas again", () -> AppTestSupport.visibleTexts(picker).contains("港島區"));
        assertFalse(AppTestSupport.visibleTexts(picker).contains("河畔"));
        assertFalse(picker.isFinishing());

        tapReturn(picker);
        assertTrue(picker.isFinishing());
    }
}
