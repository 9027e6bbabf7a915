/*
 * Robolectric test of the map view of MixSearchActivityV3 for rent listings around a fixed point.
 * It drags the map with synthetic touches until a target building sits at the screen centre, then
 * taps there until that building's listing text appears. openNearbyMap builds and starts the page,
 * touch dispatches one MotionEvent, and settle advances the main looper. offset and mercatorY turn
 * a coordinate into a pixel offset from the camera target, so each drag can be aimed from the
 * current camera.
 */
package com.pelnorex.pelnorex.map;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.FilterPanelObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.map.map_view_controller.TouchableMapFragment;
import com.pelnorex.pelnorex.map.map_view_controller.TouchableWrapper;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** The map search (J37) on the Google Maps stand-in: dragging the map loads the markers of the new area. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /** The rent tab's "nearby" button: rent listings on the map around the phone's position. */
    private static MixSearchActivityV3 openNearbyMap(LatLng position) {
        // The command is a RENT post search; it is wrapped in a FilterPanelObject together with a
        // default SortingObject and passed as the filter-settings extra.
        CommandObject command = new CommandObject();
        command.setPostType(PostTypeEnum.RENT);
        command.setSearchType(CommanderSearchTypeEnum.POST, RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixSearchActivityV3.class);
        intent.putExtra(IntentExtraEnum.FILTER_SETTINGS.toString(),
                new FilterPanelObject(RuntimeEnvironment.getApplication(), command, new SortingObject()));
        // The map flag and the latitude and longitude extras are how this test puts the page on
        // the map at the given position.
        intent.putExtra(IntentExtraEnum.ISMAPVIEW.toString(), true);
        intent.putExtra(IntentExtraEnum.LAT.toString(), position.latitude);
        intent.putExtra(IntentExtraEnum.LNG.toString(), position.longitude);
        return Robolectric.buildActivity(MixSearchActivityV3.class, intent).setup().get();
    }

    private static void settle() {
        // idleFor moves the paused main looper's clock forward 400 ms and runs whatever falls due,
        // so delayed work such as camera updates and loads gets its turn.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are the same and the meta state is 0; recycle returns the
        // event to the pool, so it must not be touched after dispatch.
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Screen offset in pixels of a point from the camera target (Web Mercator, as any map projects). */
    private static double[] offset(GoogleMap map, View surface, LatLng to) {
        // World width in pixels at the current zoom: a 256 dp tile scaled by density, doubled for
        // each zoom level. With density 1 at zoom 16 this is 256 × 65536 = 16,777,216 px.
        double world = 256 * surface.getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
        LatLng from = map.getCameraPosition().target;
        // Longitude maps linearly, as a fraction of 360° times the world width. Latitude goes
        // through mercatorY, which grows southward, so a positive y means the point lies below the
        // camera target on screen.
        return new double[]{(to.longitude - from.longitude) / 360 * world, (mercatorY(to) - mercatorY(from)) * world};
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        // Example: at latitude 0, sin is 0 and the log of 1 is 0, so y is 0.5, the middle of the
        // world.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Test
    public void draggingTheMapLoadsMarkersOfTheNewArea() throws Exception {
        final MixSearchActivityV3 page = openNearbyMap(new LatLng(22.268, 114.168));
        final TouchableMapFragment fragment = (TouchableMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.rcmap_view_content);
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        // The callback stores the map in a one-element array because a lambda can only capture
        // effectively final locals; waiting for zoom 16 makes sure the starting camera is in place
        // before any offset is computed.
        AppTestSupport.waitFor("the map", () -> map[0] != null && map[0].getCameraPosition().zoom == 16);
        final TouchableWrapper wrapper = (TouchableWrapper) fragment.getView();
        // The wrapper's first child is the map surface, and its centre is where every drag and tap
        // starts.
        final View surface = wrapper.getChildAt(0);
        final float cx = surface.getWidth() / 2f, cy = surface.getHeight() / 2f;
        settle();

        // drag the map, a finger's sweep at a time, until Hillcrest Village Block 1 is in the middle
        LatLng hillcrest = new LatLng(22.2855, 114.1895);
        for (int i = 0; i < 40; i++) {
            double[] d = offset(map[0], surface, hillcrest);
            // The loop stops once the target is within 2 px on both axes. After 40 sweeps it
            // simply ends without an assertion.
            if (Math.abs(d[0]) < 2 && Math.abs(d[1]) < 2) break;
            // The larger axis is capped at 100 px while the direction is kept; for example, an
            // offset of (300, −150) gives a scale of 1/3 and a finger move of (−100, +50).
            double scale = Math.min(1, 100 / Math.max(Math.abs(d[0]), Math.abs(d[1])));
            touch(wrapper, MotionEvent.ACTION_DOWN, cx, cy);
            // The finger moves against the offset: dragging the content by −d brings a point that
            // sat d away from the centre onto the centre.
            touch(wrapper, MotionEvent.ACTION_MOVE, (float) (cx - d[0] * scale), (float) (cy - d[1] * scale));
            touch(wrapper, MotionEvent.ACTION_UP, (float) (cx - d[0] * scale), (float) (cy - d[1] * scale));
            // The sweep is settled before the next pass, so the next offset is read from the
            // updated camera.
            settle();
        }

        // its marker came with the drag; tapping it lists its rent listing
        AppTestSupport.waitFor("the listing of the marker", () -> {
            settle();
            // The tap is repeated inside the wait because the marker may arrive only after the
            // drag; each pass taps just above the centre and then checks the visible texts for the
            // building's name.
            touch(wrapper, MotionEvent.ACTION_DOWN, cx, cy - 4);
            touch(wrapper, MotionEvent.ACTION_UP, cx, cy - 4);
            settle();
            return AppTestSupport.visibleTexts(page).toString().contains("山嶺新邨第1座");
        });
    }
}
