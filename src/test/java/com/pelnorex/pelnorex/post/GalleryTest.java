/*
 * Tests the photo gallery reached from a V3 listing page. openGallery opens listing V3P0003, waits
 * for its photo pager, lays it out, taps the first photo and follows the gallery activity that the
 * tap starts. One test swipes the pager, checks the "n of m" label and reads back the position
 * returned on back. The other switches to the grid and checks that tapping a cell moves the pager
 * to that photo.
 */
package com.pelnorex.pelnorex.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.ui_galley.GalleryFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The photo gallery opened from a listing page: pager, grid and the position handed back. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /**
     * Measures and lays the view out at a fixed 1080 × 1500, so that child views exist to be found
     * and clicked.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1500);
    }

    /** Opens listing V3P0003 and taps its first photo (its photo also tagged indoor is listed twice). */
    private static GalleryFragmentActivity openGallery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostV3DetailsPageActivity.class);
        intent.putExtra(IntentExtraEnum.POST_ID.name(), "V3P0003");
        final PostV3DetailsPageActivity page = Robolectric.buildActivity(PostV3DetailsPageActivity.class, intent).setup().get();
        final ViewPager photos = page.findViewById(R.id.post_v3_gallery_vp);
        // Waits for the adapter, because the photos load from the backend after setup.
        AppTestSupport.waitFor("the photos", () -> photos.getAdapter() != null);
        // Layout must come before getChildAt(0); without it the pager has no child to tap.
        layout(photos);
        photos.getChildAt(0).findViewById(R.id.gallery_item_image_iv).performClick();
        return (GalleryFragmentActivity) AppTestSupport.followStartedActivity(page);
    }

    @Test
    public void swipingPhotosCountsThemAndBackReturnsPosition() throws Exception {
        GalleryFragmentActivity gallery = openGallery();
        TextView order = gallery.findViewById(R.id.gallery_tv_ImageOrder);
        // The label counts from 1, so pager item 0 shows as "1 of 3" and item 1 as "2 of 3".
        assertEquals("1 of 3", order.getText().toString());
        ((ViewPager) gallery.findViewById(R.id.gallery_pager)).setCurrentItem(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 of 3", order.getText().toString());
        // On back, the gallery must return the zero-based pager position, so item 1 comes back as
        // 1 even though the label read "2 of 3".
        gallery.onBackPressed();
        Intent result = Shadows.shadowOf(gallery).getResultIntent();
        assertEquals(1, result.getIntExtra(IntentExtraEnum.POST_VIEWPAGER_POSITION.name(), -1));
    }

    @Test
    public void gridShowsAllPhotosAndTapOpensThatPhoto() throws Exception {
        GalleryFragmentActivity gallery = openGallery();
        // The format button switches the gallery to grid view, and idling the looper lets that
        // switch complete.
        gallery.findViewById(R.id.gallery_format_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        GridView grid = gallery.findViewById(R.id.gallery_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        layout(grid);
        // Tapping grid cell 1 must move the pager to item 1 and update the label to match.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getCurrentItem());
        assertEquals("2 of 3", ((TextView) gallery.findViewById(R.id.gallery_tv_ImageOrder)).getText().toString());
    }
}
