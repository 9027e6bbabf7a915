package com.pelnorex.pelnorex.address;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The address picker (J38): drill down the address tree and return the chosen place. */
@RunWith(RobolectricTestRunner.class)
public class AddressListTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the click lands on the nearest clickable view holding it. */
    private static void tap(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        assertNotNull(text + " on screen", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** The picker's own "return" text, added last to the title bar. */
    private static void tapReturn(Activity screen) {
        ViewGroup left = screen.findViewById(R.id.title_bar_left_layout);
        left.getChildAt(left.getChildCount() - 1).performClick();
    }

    private static Activity openPicker() throws Exception {
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.getOAuthToken();
        AppTestSupport.waitFor("a token", () -> app._token != null);
        final Activity picker = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        AppTestSupport.waitFor("the areas", () -> AppTestSupport.visibleTexts(picker).contains("港島區"));
        return picker;
    }

    @Test
    public void drillDownAndPickTheExpandedDistrict() throws Exception {
        final Activity picker = openPicker();
        tap(picker, "港島區");
        AppTestSupport.waitFor("the districts", () -> AppTestSupport.visibleTexts(picker).contains("海灣"));
        tap(picker, "海灣");
        AppTestSupport.waitFor("the estates", () -> AppTestSupport.visibleTexts(picker).contains("海灣花園"));
        List<String> texts = AppTestSupport.visibleTexts(picker);
        assertFalse(texts.toString(), texts.contains("山嶺"));

        // the level on screen heads the list; picking it returns that level
        tap(picker, picker.getString(R.string.address_menu, "海灣"));
        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AddressHolder picked = (AddressHolder) shadow.getResultIntent().getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.name());
        assertEquals("703", picked.addressId);
    }

    @Test
    public void returnGoesUpOneLevelThenCloses() throws Exception {
        final Activity picker = openPicker();
        tap(picker, "九龍區");
        AppTestSupport.waitFor("the districts", () -> AppTestSupport.visibleTexts(picker).contains("河畔"));

        tapReturn(picker);
        AppTestSupport.waitFor("the areas again", () -> AppTestSupport.visibleTexts(picker).contains("港島區"));
        assertFalse(AppTestSupport.visibleTexts(picker).contains("河畔"));
        assertFalse(picker.isFinishing());

        tapReturn(picker);
        assertTrue(picker.isFinishing());
    }
}
