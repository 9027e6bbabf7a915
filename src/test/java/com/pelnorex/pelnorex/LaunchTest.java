/*
 * Launches the app the way a launcher does and checks that it lands on MainActivityV3 showing the
 * backend's newest sale listings. The launch intent comes from the package manager. Each activity
 * the current screen starts is followed until the home screen is current. The same listing query
 * is then fetched straight from the backend. The test waits until the home list's adapter holds
 * exactly that many items, lays the list out so rows exist, prints the screen's visible texts and
 * compares the first row with the newest listing.
 */
package com.pelnorex.pelnorex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import com.pelnorex.pelnorex.mainPage.MainActivityV3;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, then each screen it opens.
 * Also the README's start command, which prints the screen reached and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Runs once before all tests of the class.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    @Test
    public void launcherEndsOnHomePageWithLatestListingsFromBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity;
        // the assertion below turns that into a readable failure instead of a NullPointerException
        // at getComponent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("manifest has a launcher activity", launch);

        // The launcher's activity class is loaded by name from the intent's component, and setup()
        // takes it through create, start and resume so it can start its next screen.
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // A one-element array lets the lambda below replace the current screen, since a local
        // captured by a lambda must be effectively final.
        final Activity[] current = {screen};
        AppTestSupport.waitFor("the launcher to open the next screen", () -> {
            // Each round of the condition follows at most one started activity; a null leaves the
            // current screen unchanged, so a chain of hand-offs before the home page is walked one
            // step per round.
            Activity next = AppTestSupport.followStartedActivity(current[0]);
            if (next != null) {
                current[0] = next;
            }
            return current[0] instanceof MainActivityV3;
        });
        final Activity home = current[0];
        // The hot-post RecyclerView is looked up inside the hlv_hot_post_list view, not across the
        // whole screen.
        final RecyclerView hotPosts = home.findViewById(R.id.hlv_hot_post_list).findViewById(R.id.mix_search_list_rv);
        // The backend's newest sale listings, asked as the home page asks for them.
        URL url = new URL(System.getProperty("pelnorex.backend") + "/rcPost/v3/Posts?agreementType=3&orderBy=overallDateModified%20desc");
        // The response is a JSON object whose results array holds the listings in the order asked
        // (newest modified first), so element 0 is what the first row should show.
        JsonArray latest = new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("results");
        // Until they arrive the list holds only its loading footer.
        AppTestSupport.waitFor("latest listings", () -> hotPosts.getAdapter() != null && hotPosts.getAdapter().getItemCount() == latest.size());
        // Measuring and laying the list out at 2000 by 1000 gives it a size so its layout manager
        // binds rows; without it findViewByPosition(0) can return null.
        hotPosts.measure(0, 0);
        hotPosts.layout(0, 0, 2000, 1000);

        // Output is the screen's class name, then each visible text indented by two spaces.
        System.out.println("Screen: " + home.getClass().getName());
        for (String text : AppTestSupport.visibleTexts(home)) {
            System.out.println("  " + text);
        }
        assertEquals(MainActivityV3.class, home.getClass());
        assertEquals(latest.size(), hotPosts.getAdapter().getItemCount());
        String newest = latest.get(0).getAsJsonObject().get("displayText").getAsString();
        // texts() joins every TextView under the first row, so contains matches the newest
        // listing's displayText anywhere in that row.
        assertTrue("first row shows " + newest, texts(hotPosts.getLayoutManager().findViewByPosition(0)).contains(newest));
    }

    /**
     * Collects the texts under a view depth first: a TextView yields its text plus a newline, a
     * ViewGroup the concatenation of its children in order, any other view an empty string. A row
     * holding a title and a price TextView gives "title\nprice\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof check sits in the loop condition, so for a plain View the loop never runs
        // and the cast is never reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
