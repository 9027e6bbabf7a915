/*
 * Drives the mix search page end to end under Robolectric, with a local backend started once for
 * the class. The page is opened either straight from an intent (saleIntent plus open) or from the
 * launcher's search bar (searchFromHome, which first waits for the app's token). Tests then work
 * the page's list, map, picker, filter panel and sort controls, and also cover voice search and
 * the home-screen widget. They assert on what the rows and dialogs show, or on the intents the
 * page starts. Waiting helpers poll through AppTestSupport.waitFor and call settle on each round,
 * so main-looper work runs and the window is laid out before views are read. The job tests cover
 * journeys; the rule tests cover how filters, paging and empty results behave.
 */
package com.pelnorex.pelnorex.mix_search;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.MixSearchTypeEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.mainPage.MainActivityV2;
import com.pelnorex.pelnorex.mainPage.MainActivityV3;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.recognition.RecognitionActivity;
import com.pelnorex.pelnorex.transaction.TransationActivity;
import com.pelnorex.pelnorex.unit.UnitPlanActivity;
import com.pelnorex.pelnorex.widget.BaphometAppWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The mix search page as the home page opens it (list, map, pickers, sorting, filters, history;
 * listings, transactions and properties), voice search and the home-screen widget, against the local backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MixSearchTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Every test reads listings, transactions or subscriptions that this backend serves.
        AppTestSupport.startBackend();
    }

    // ---- jobs ----

    @Test
    public void saleSearchListsNewestListingsAndOpensOne() throws Exception {
        // Opens a sales listing search directly from an intent, without the home page.
        MixSearchActivityV3 page = open(saleIntent());
        // waitAddresses only checks that the list starts with this address, so more rows may
        // follow; the price check then reads the same first row.
        RecyclerView list = waitAddresses(page, "河畔花園第1座");
        assertTrue(rowTexts(list, 0).contains("$1,150x10K"));

        list.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the click started without launching it, so its
        // target and extras can be checked.
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PostV3DetailsPageActivity.class.getName(), next.getComponent().getClassName());
        // The post id is read under the enum constant's name(), while most extras in these tests
        // are keyed with toString().
        assertEquals("V3P0015", next.getSerializableExtra(IntentExtraEnum.POST_ID.name()));
    }

    @Test
    public void transactionSearchListsTransactionsOfEachPlaceAndRowOpensRecord() throws Exception {
        // Spinner position 2 on the home search bar, then the word; the page first asks which
        // place is meant, through a suggestions dialog.
        MixSearchActivityV3 page = searchFromHome(2, "海灣花園");
        pickSuggestion(page, "海灣花園");
        // waitRows requires exactly these three transaction rows, in this order.
        waitRows(page, R.id.transaction_item_tv_Address, "海灣花園第1座 4樓A室", "海灣花園第2座 13樓C室", "海灣花園第1座 1樓A室");

        // A second search on the same page: the list must be replaced by the other estate's
        // transactions.
        searchKeyword(page.findViewById(R.id.mix_search_v3_keyword_et), "河畔花園");
        pickSuggestion(page, "河畔花園");
        RecyclerView list = waitRows(page, R.id.transaction_item_tv_Address, "河畔花園第1座 10樓B室", "河畔花園第1座 7樓B室", "河畔花園第2座 3樓D室");
        list.getChildAt(0).performClick();
        Activity record = AppTestSupport.followStartedActivity(page);
        assertTrue(record instanceof TransationActivity);
        // The record screen fills in asynchronously, so the test polls until its date text is
        // shown.
        AppTestSupport.waitFor("the record", () -> AppTestSupport.visibleTexts(record).contains("22/08/2019"));
    }

    @Test
    public void propertySearchOfFilterListsBuildingsAndBuildingOpensUnitPlan() throws Exception {
        MixSearchActivityV3 page = searchFromHome(0, "海灣花園");
        // The first search lists the estate's listings; the filter then switches the same search
        // to the property type.
        pickSuggestion(page, "海灣花園");
        waitAddresses(page, "海灣花園第2座");
        searchTypeFromFilter(page, R.id.property_search_type_btn);
        // Property rows show the building in their display-address view, one row per building.
        RecyclerView list = waitRows(page, R.id.property_item_tv_Display_Address, "海灣花園第1座", "海灣花園第2座");
        list.getChildAt(0).performClick();
        Activity plan = AppTestSupport.followStartedActivity(page);
        assertTrue(plan instanceof UnitPlanActivity);
        AppTestSupport.waitFor("the plan", () -> AppTestSupport.visibleTexts(plan).contains("海灣花園第1座"));
    }

    @Test
    public void facetMenuOfDistrictNarrowsSearchToEstateAndSavesIt() throws Exception {
        MixSearchActivityV3 page = openFacetMenuOfBayside();
        clickText(picker(page), "海灣花園");
        // Two listing rows, both in the same building.
        waitAddresses(page, "海灣花園第2座", "海灣花園第2座");
        // Choosing an estate hides the picker and puts the estate's name into the keyword field.
        assertEquals(View.GONE, picker(page).getVisibility());
        assertEquals("海灣花園", ((EditText) page.findViewById(R.id.mix_search_v3_keyword_et)).getText().toString());
        // the search is saved to the history with its place and result count
        ArrayList<SearchHistoryObject> saved = ShareContentHelper.getInstance(page).getSearchHistoryBySharePreference();
        // Reads the first saved history entry; its location id and result count of 2 match the two
        // rows just shown.
        assertEquals("E703A000000000", saved.get(0).searchDetails.selectedLocation.locationId);
        assertEquals(2, saved.get(0).resultCount);
    }

    @Test
    public void followEstateFromFacetMenu() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(new AuthCredential("phone", "+852 5550 4321"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ((MainApplication) RuntimeEnvironment.getApplication()).setmUserUID(uid);
        MixSearchActivityV3 page = openFacetMenuOfBayside();

        // row() climbs from the estate's text to its clickable row, and the subscription button is
        // then found inside that row.
        row(AppTestSupport.findText(picker(page), "海灣花園")).findViewById(R.id.post_subscrption_btn).performClick();
        String success = page.getString(R.string.subscribe_success);
        // Polls the latest toast until it shows the subscribe success text.
        AppTestSupport.waitFor("subscribe toast", () -> success.equals(ShadowToast.getTextOfLatestToast()));
        // Asks the backend directly through get(), and requires the estate's id, quoted as a JSON
        // string, in the user's subscriptions.
        assertTrue(get("/subscriptions?userId=" + uid).contains("\"E703A000000000\""));
    }

    @Test
    public void mapShowsMarkersOfLocationAndListingsOfTappedMarker() throws Exception {
        MixSearchActivityV3 page = openFacetMenuOfBayside();
        clickText(picker(page), "海灣花園");
        waitAddresses(page, "海灣花園第2座", "海灣花園第2座");

        page.findViewById(R.id.mix_search_v3_map_btn).performClick();
        // The map view is found by its class name prefix inside the map container, since it has no
        // id of its own.
        View surface = mapSurface(page.findViewById(R.id.mix_search_v3_map));
        // The map keeps its own listing RecyclerView, in a separate holder from the main list.
        RecyclerView mapList = list(page, R.id.mix_search_v3_map_list_fl);
        // The one building with listings is the only marker, and the camera centres on it.
        AppTestSupport.waitFor("listings of the tapped marker", () -> {
            settle(page);
            // The tap and settle repeat on every round until the map's list shows the two listings
            // of that building.
            tap(surface, surface.getWidth() / 2f, surface.getHeight() / 2f - 4);
            settle(page);
            return addresses(mapList).equals(Arrays.asList("海灣花園第2座", "海灣花園第2座"));
        });
    }

    @Test
    public void quickAndPresetSortingReorderListings() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        RecyclerView list = waitAddresses(page, "河畔花園第1座");

        // The quick price sort button must bring "$1,958x10K" to the top row.
        page.findViewById(R.id.mix_search_v3_price_sort_btn).performClick();
        waitFirstPrice(page, list, "$1,958x10K");

        page.findViewById(R.id.mix_search_v3_preset_sort_tv).performClick();
        // The preset option is picked by its shown label inside the preset sort panel.
        clickText(page.findViewById(R.id.mix_search_v3_preset_sort_panel), page.getString(R.string.area_quick_sorting_asc));
        waitFirstPrice(page, list, "$266x10K");
        // After the choice, the preset sort view shows the option's label.
        assertEquals(page.getString(R.string.area_quick_sorting_asc), ((TextView) page.findViewById(R.id.mix_search_v3_preset_sort_tv)).getText().toString());
    }

    @Test
    public void keywordMatchingSeveralPlacesOffersSuggestions() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        waitAddresses(page, "河畔花園第1座");
        searchKeyword(page.findViewById(R.id.mix_search_v3_keyword_et), "海灣花園");

        // pickSuggestion returns every place the dialog offered; the test then taps the building,
        // not the estate.
        List<String> shown = pickSuggestion(page, "海灣花園第2座");
        // The assertion message is the full list of offered places, so a failure shows what the
        // dialog held.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("海灣花園", "海灣花園第1座", "海灣花園第2座")));
        waitAddresses(page, "海灣花園第2座", "海灣花園第2座");
    }

    @Test
    public void schoolNetTilePicksSchoolNet() throws Exception {
        Intent intent = saleIntent();
        // The boolean extra makes the page open with the school-net picker, whose districts are
        // waited for and tapped.
        intent.putExtra(IntentExtraEnum.SEARCH_BY_SCHOOL_NET.toString(), true);
        MixSearchActivityV3 page = open(intent);
        waitAndClick(page, "港島區");
        waitAndClick(page, "校網11");
        waitAddresses(page, "海灣花園第2座");
    }

    @Test
    public void mtrTabOfPickerPicksStation() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        waitAddresses(page, "河畔花園第1座");
        // The location button opens the picker; the MTR tab is picked by the tab title's string.
        page.findViewById(R.id.mix_search_v3_location_btn).performClick();
        waitAndClick(page, page.getString(R.string.location_search_dialog_title_mtr));
        waitAndClick(page, "港島綫");
        waitAndClick(page, "海灣");
        waitAddresses(page, "海灣道8號");
    }

    @Test
    public void regionTabAfterMtrTabStillLeadsDownADistrict() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        waitAddresses(page, "河畔花園第1座");
        page.findViewById(R.id.mix_search_v3_location_btn).performClick();
        waitAndClick(page, page.getString(R.string.location_search_dialog_title_mtr));
        // Going back to the region tab and picking a district must show that district's places in
        // the picker.
        waitAndClick(page, page.getString(R.string.location_search_dialog_title_region));
        waitAndClick(page, "九龍區");
        AppTestSupport.waitFor("the district's places", () -> {
            settle(page);
            return AppTestSupport.visibleTexts(picker(page)).contains("河畔");
        });
        List<String> shown = AppTestSupport.visibleTexts(picker(page));
        // After the district is picked, the district list itself, which holds "港島區", must no
        // longer be shown.
        assertFalse(shown.toString(), shown.contains("港島區"));
    }

    @Test
    public void regionListArrivingAfterSchoolNetTabIsChosenIsNotShownThere() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        waitAddresses(page, "河畔花園第1座");
        page.findViewById(R.id.mix_search_v3_location_btn).performClick();
        clickText(picker(page), page.getString(R.string.location_search_dialog_title_school_net));
        AppTestSupport.drainRequests(); // lets the region request on the app's task queue finish
        settle(page);
        // The school-net tab's own list includes "港島區"; "新界區" appearing would mean the region list
        // arriving late had replaced it.
        List<String> shown = AppTestSupport.visibleTexts(picker(page));
        assertTrue(shown.toString(), shown.contains("港島區") && !shown.contains("新界區"));
    }

    @Test
    public void vr360TagSearchPicksDistrictOf360List() throws Exception {
        Intent intent = saleIntent();
        // The preset tag extra narrows the sales search; the four rows below must head the list in
        // this order.
        intent.putExtra(IntentExtraEnum.SEARCH_BY_PRESET_TAG.toString(), PresetPostTagEnum.VR360);
        MixSearchActivityV3 page = open(intent);
        waitAddresses(page, "湖景新邨第2座", "河畔豪庭第2座", "綠苑豪庭第2座", "海灣花園第2座");

        page.findViewById(R.id.mix_search_v3_location_btn).performClick();
        // Drills down from area to district to estate; the last step narrows the list to the
        // estate's building.
        waitAndClick(page, "九龍");
        waitAndClick(page, "河畔");
        waitAndClick(page, "河畔豪庭");
        waitAddresses(page, "河畔豪庭第2座");
    }

    @Test
    public void firstHandTileListsDevelopmentsOfSection() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixSearchActivityV3.class);
        // A firsthand session needs no commander or post type; the section tab is picked by its
        // title string.
        intent.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_SESSION.toString(), true);
        MixSearchActivityV3 page = open(intent);
        waitAndClick(page, page.getString(R.string.tab_hk));
        RecyclerView list = list(page, R.id.mix_search_v3_list_fl);
        AppTestSupport.waitFor("developments", () -> {
            settle(page);
            // Development rows are told apart from other row kinds by their project name view.
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.project_displayname) != null;
        });
        assertTrue(rowTexts(list, 0).contains("山景閣"));
    }

    @Test
    public void voiceSearchOpensSearchOfSpokenPlace() throws Exception {
        Intent voice = new Intent(RuntimeEnvironment.getApplication(), RecognitionActivity.class);
        voice.putExtra(IntentExtraEnum.IS_START_NEW_PAGE.toString(), true);
        voice.putExtra(IntentExtraEnum.FIRSTHAND_SEARCH_TEXT.toString(), false);
        voice.putExtra(IntentExtraEnum.MIX_SEARCH_TYPE.toString(), MixSearchTypeEnum.SALE);
        // setup() creates the speech recognizer, which Robolectric then returns as the latest one.
        RecognitionActivity recognition = Robolectric.buildActivity(RecognitionActivity.class, voice).setup().get();

        Bundle results = new Bundle();
        // Two recognised phrases; the search that opens must list the address of the first.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("綠苑路8號", "綠苑")));
        ShadowSpeechRecognizer speech = Shadows.shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        speech.triggerOnResults(results);
        // The recognition screen finishes itself once results arrive.
        assertTrue(recognition.isFinishing());

        Activity page = AppTestSupport.followStartedActivity(recognition);
        assertTrue(page instanceof MixSearchActivityV3);
        waitAddresses(page, "綠苑路8號", "綠苑路8號");
    }

    @Test
    public void widgetShowsLatestListingAndOpensSearch() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Creates two widget ids with the widget's layout in Robolectric's widget manager.
        int[] placed = Shadows.shadowOf(manager).createWidgets(BaphometAppWidget.class, R.layout.baphomet_app_widget, 2);
        // the system's update broadcast names every placed widget
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, placed);
        // onReceive is called directly with the update intent instead of sending a broadcast.
        new BaphometAppWidget().onReceive(RuntimeEnvironment.getApplication(), update);

        AppTestSupport.waitFor("widget filled", () -> {
            // Waits on the second widget's address, then reads the first widget's texts.
            View v = Shadows.shadowOf(manager).getViewFor(placed[1]);
            TextView address = v.findViewById(R.id.address_tv);
            return address.getText().length() > 0;
        });
        View widget = Shadows.shadowOf(manager).getViewFor(placed[0]);
        assertTrue(AppTestSupport.visibleTexts(widget).toString(), AppTestSupport.visibleTexts(widget).containsAll(Arrays.asList("湖景路8號 4房", "41,400")));
        widget.findViewById(R.id.widget_post_search).performClick();
        // The widget's click starts the activity from the application, not from an activity, so
        // the intent is taken from the application's shadow.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), next.getComponent().getClassName());
        // each button carries its own search, not the other's
        assertTrue(next.getBooleanExtra(IntentExtraEnum.WIDGET_POST.toString(), false));
        assertFalse(next.hasExtra(IntentExtraEnum.WIDGET_VOICE.toString()));
    }

    // ---- rules ----

    @Test
    public void filterPanelChoicesReachTheRequest() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        waitAddresses(page, "河畔花園第1座");
        page.findViewById(R.id.mix_search_v3_filter_btn).performClick();
        settle(page);
        View panel = page.findViewById(R.id.mix_search_v3_filter_panel_fl);
        // Chooses the rented post type in the filter panel, then runs the search from the panel.
        clickText(panel, page.getString(R.string.postfilter_type_rented));
        clickText(panel, page.getString(R.string.filter_search));
        RecyclerView list = list(page, R.id.mix_search_v3_list_fl);
        AppTestSupport.waitFor("rent listings", () -> {
            settle(page);
            // Checks that the list is not empty before reading its first address.
            return !addresses(list).isEmpty() && addresses(list).get(0).equals("松林豪庭第1座");
        });
        assertTrue(rowTexts(list, 0).contains("$18,700"));
    }

    @Test
    public void rentTransactionTileListsOnlyRentTransactionsAsGroupRents() throws Exception {
        // home() waits for the app's token before the home page is built.
        MainActivityV3 home = home();
        ViewPager tabs = home.findViewById(R.id.viewpager);
        ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.rentTransaction_btn).performClick();
        Activity page = AppTestSupport.followStartedActivity(home);
        // Exactly four rent transaction rows, in this order.
        RecyclerView list = waitRows(page, R.id.transaction_item_tv_Address, "湖景路8號 4樓B室", "河畔豪庭第1座 4樓A室", "白沙花園第1座 10樓D室", "河畔豪庭第2座 8樓C室");
        // the tile lists the group's rent records: a rent at its plain amount, with the company label, on the row and its record
        List<String> row = rowTexts(list, 0);
        assertTrue(row.toString(), row.containsAll(Arrays.asList("$15,300", page.getString(R.string.rent), page.getString(R.string.company_name))));

        list.getChildAt(0).performClick();
        Activity record = AppTestSupport.followStartedActivity(page);
        AppTestSupport.waitFor("the record", () -> AppTestSupport.visibleTexts(record).contains("湖景路8號 4樓B室"));
        List<String> texts = AppTestSupport.visibleTexts(record);
        // The record screen must show the same amount, rent label and company label as the row.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("$15,300", page.getString(R.string.rent), page.getString(R.string.company_name))));
    }

    @Test
    public void postNumberTypedInFilterNarrowsListToThatListing() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        waitAddresses(page, "河畔花園第1座");
        page.findViewById(R.id.mix_search_v3_filter_btn).performClick();
        settle(page);
        View panel = page.findViewById(R.id.mix_search_v3_filter_panel_fl);
        ((EditText) panel.findViewById(R.id.post_no_et)).setText("HK70001");
        panel.findViewById(R.id.filter_search_l).performClick();
        waitRows(page, R.id.post_item_tv_Address, "海灣花園第2座");
    }

    @Test
    public void scrollingToBottomLoadsNextPage() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        RecyclerView list = waitAddresses(page, "河畔花園第1座");
        // The first page holds 16 rows; once the next page loads, the adapter holds 19.
        assertEquals(16, list.getAdapter().getItemCount());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(page);
        // Scrolls to the last row, then 200 px further, so the list reaches its bottom and asks
        // for more.
        list.scrollBy(0, 200);
        AppTestSupport.waitFor("second page", () -> {
            settle(page);
            return list.getAdapter().getItemCount() == 19;
        });
    }

    @Test
    public void searchWithoutMatchesShowsNoDataRow() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        RecyclerView list = waitAddresses(page, "河畔花園第1座");
        // Words that match nothing: the list must end up holding only the no-data row.
        searchKeyword(page.findViewById(R.id.mix_search_v3_keyword_et), "無此地方");
        AppTestSupport.waitFor("no data row", () -> {
            settle(page);
            return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.list_nodata_vh) != null;
        });
    }

    @Test
    public void transactionAndPropertySearchOfUnknownWordsShowNoDataRowAndNoMarkers() throws Exception {
        MixSearchActivityV3 page = searchFromHome(2, "無此地方");
        // Both the transaction and the property search of unknown words end in the no-data row.
        waitNoDataRow(page);
        searchTypeFromFilter(page, R.id.property_search_type_btn);
        waitNoDataRow(page);

        // in map view the markers of the place searched before go with unknown words, for both types
        page.findViewById(R.id.mix_search_v3_map_btn).performClick();
        // In map view, each search type must clear its markers for unknown words and restore the
        // same count for the place.
        markersGoWithUnknownWords(page, "海灣豪庭");
        searchTypeFromFilter(page, R.id.transaction_search_type_btn);
        markersGoWithUnknownWords(page, "綠苑");
    }

    // ---- helpers ----

    private static Intent saleIntent() {
        // Post search of sales: the commander type and the post type both go in as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixSearchActivityV3.class);
        intent.putExtra(IntentExtraEnum.COMMANDER_SEARCH_TYPE.toString(), CommanderSearchTypeEnum.POST);
        intent.putExtra(IntentExtraEnum.POST_TYPE.toString(), PostTypeEnum.SALES);
        return intent;
    }

    private static MixSearchActivityV3 open(Intent intent) {
        // setup() runs the whole activity lifecycle up to resumed.
        return Robolectric.buildActivity(MixSearchActivityV3.class, intent).setup().get();
    }

    /** Sale search, the region picker, Hong Kong Island, then Bayside: the facet menu of its estates. */
    private static MixSearchActivityV3 openFacetMenuOfBayside() throws Exception {
        MixSearchActivityV3 page = open(saleIntent());
        // Waits for the first listing before opening the picker, so the page's first search has
        // finished.
        waitAddresses(page, "河畔花園第1座");
        page.findViewById(R.id.mix_search_v3_location_btn).performClick();
        waitAndClick(page, "港島區");
        waitAndClick(page, "海灣");
        AppTestSupport.waitFor("facet menu", () -> {
            settle(page);
            // The facet menu counts as open once an estate of the district, "海灣豪庭", is shown.
            return AppTestSupport.findText(picker(page), "海灣豪庭") != null;
        });
        return page;
    }

    private static void waitAndClick(Activity page, String text) throws Exception {
        AppTestSupport.waitFor(text, () -> {
            settle(page);
            // The picker is looked up again on every round and at the click, and settled each
            // time, so newly loaded entries can be found.
            return AppTestSupport.findText(picker(page), text) != null;
        });
        clickText(picker(page), text);
    }

    private static View picker(Activity page) {
        return page.findViewById(R.id.mix_search_v3_picker);
    }

    /** The launcher's home page, once the app holds its backend token. */
    private static MainActivityV3 home() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Asks for the token, then polls the application's _token field until it is set.
        app.getOAuthToken();
        AppTestSupport.waitFor("a token", () -> app._token != null);
        return Robolectric.buildActivity(MainActivityV3.class).setup().get();
    }

    /** The home page's search bar: its type, the words, the search key. */
    private static MixSearchActivityV3 searchFromHome(int type, String words) throws Exception {
        MainActivityV3 home = home();
        ((Spinner) home.findViewById(R.id.search_type_bsp)).setSelection(type);
        searchKeyword(home.findViewById(R.id.search_edit_text), words);
        return (MixSearchActivityV3) AppTestSupport.followStartedActivity(home);
    }

    /** Types the words and presses the keyboard's search key. */
    private static void searchKeyword(EditText keyword, String words) {
        keyword.setText(words);
        // The search key action runs the field's editor action listener, which starts the search.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the place in the suggestions dialog; returns the places it offered. */
    private static List<String> pickSuggestion(Activity page, String place) throws Exception {
        AppTestSupport.waitFor("suggestions", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        ListView places = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        List<String> shown = new ArrayList<>();
        // Each item's label is its String.valueOf form, which is what the place names are compared
        // against.
        for (int i = 0; i < places.getAdapter().getCount(); i++) shown.add(String.valueOf(places.getAdapter().getItem(i)));
        // Clicks the item at the place's index within the offered list.
        places.performItemClick(null, shown.indexOf(place), shown.indexOf(place));
        return shown;
    }

    private static RecyclerView list(Activity page, int holder) {
        return page.findViewById(holder).findViewById(R.id.mix_search_list_rv);
    }

    /** Waits until the list's first rows show these addresses. */
    private static RecyclerView waitAddresses(Activity page, String... first) throws Exception {
        RecyclerView list = list(page, R.id.mix_search_v3_list_fl);
        List<String> want = Arrays.asList(first);
        AppTestSupport.waitFor("listings " + want, () -> {
            settle(page);
            List<String> got = addresses(list);
            // Prefix check: the list must be at least as long as the wanted addresses and start
            // with them, in order.
            return got.size() >= want.size() && got.subList(0, want.size()).equals(want);
        });
        return list;
    }

    private static void waitFirstPrice(Activity page, RecyclerView list, String price) throws Exception {
        AppTestSupport.waitFor("first price " + price, () -> {
            settle(page);
            return rowTexts(list, 0).contains(price);
        });
    }

    /** Waits until the list's rows show exactly these texts in the given text view. */
    private static RecyclerView waitRows(Activity page, int textView, String... rows) throws Exception {
        RecyclerView list = list(page, R.id.mix_search_v3_list_fl);
        AppTestSupport.waitFor("rows " + Arrays.asList(rows), () -> {
            settle(page);
            // Exact match: same texts, same order, no extra rows.
            return texts(list, textView).equals(Arrays.asList(rows));
        });
        return list;
    }

    /** Opens the filter, picks the search type of the button and searches. */
    private static void searchTypeFromFilter(Activity page, int typeButton) {
        page.findViewById(R.id.mix_search_v3_filter_btn).performClick();
        settle(page);
        View panel = page.findViewById(R.id.mix_search_v3_filter_panel_fl);
        panel.findViewById(typeButton).performClick();
        // The type button only changes the choice; filter_search_l runs the search with it.
        panel.findViewById(R.id.filter_search_l).performClick();
    }

    /** Waits until the search is done and the list shows only the no-data row. */
    private static void waitNoDataRow(Activity page) throws Exception {
        RecyclerView list = list(page, R.id.mix_search_v3_list_fl);
        AppTestSupport.waitFor("no data row", () -> {
            settle(page);
            // Requiring the loading bar gone keeps a no-data row left from the previous search
            // from passing the wait.
            return page.findViewById(R.id.mix_search_v3_loading_pb).getVisibility() != View.VISIBLE
                    && list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.list_nodata_vh) != null;
        });
    }

    private static List<String> addresses(RecyclerView list) {
        return texts(list, R.id.post_item_tv_Address);
    }

    private static List<String> texts(RecyclerView list, int textView) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textView);
            // Rows without this text view, such as the no-data row, are skipped.
            if (t != null) out.add(t.getText().toString().trim());
        }
        return out;
    }

    /** The place's markers, then none for unknown words, then the place's again. */
    private static void markersGoWithUnknownWords(MixSearchActivityV3 page, String place) throws Exception {
        EditText keyword = page.findViewById(R.id.mix_search_v3_keyword_et);
        searchKeyword(keyword, place);
        pickSuggestion(page, place);
        // Records how many markers the place gives, so the same count can be required after the
        // unknown words.
        int shown = waitMarkers(page, false);
        searchKeyword(keyword, "無此地方");
        // The unknown words must leave no markers at all on the map.
        waitMarkers(page, true);
        searchKeyword(keyword, place);
        pickSuggestion(page, place);
        // Searching the place again must bring back exactly the first count.
        assertEquals(shown, waitMarkers(page, false));
    }

    /** Waits until the search is done and the map shows no markers (none) or some; returns how many. */
    private static int waitMarkers(MixSearchActivityV3 page, boolean none) throws Exception {
        // A one-slot array lets the getMapAsync callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.rcmap_view_content)).getMapAsync(m -> map[0] = m);
        // Reads the list held in GoogleMap's declared markers field; setAccessible allows a
        // private field to be read.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        AppTestSupport.waitFor(none ? "no markers" : "markers", () -> {
            settle(page);
            // Waits for loading to end and the map to arrive, then compares whether the markers
            // list is empty with the wanted state.
            return page.findViewById(R.id.mix_search_v3_loading_pb).getVisibility() != View.VISIBLE
                    && map[0] != null && ((List<?>) markers.get(map[0])).isEmpty() == none;
        });
        // The count is read after the wait, so it reflects the settled map.
        return ((List<?>) markers.get(map[0])).size();
    }

    /** Runs due work and animations, then lays the screen out at phone size. */
    private static void settle(Activity page) {
        // The same steps as LocalDataPickerTest's settle: 500 ms of main-looper time, then layout
        // at 1080 by 1920.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View d = page.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    private static List<String> rowTexts(RecyclerView list, int row) {
        // Returns an empty list when the row is not laid out yet, so polling conditions do not
        // throw.
        return row < list.getChildCount() ? AppTestSupport.visibleTexts(list.getChildAt(row)) : new ArrayList<String>();
    }

    /** Clicks the nearest clickable view holding the shown text. */
    private static void clickText(View root, String text) {
        View v = AppTestSupport.findText(root, text);
        // The failure message lists every visible text under the root, to show what was on screen
        // instead.
        if (v == null) throw new AssertionError("no shown text " + text + " in " + AppTestSupport.visibleTexts(root));
        row(v).performClick();
    }

    private static View row(View v) {
        while (!(v.hasOnClickListeners() || v.isClickable()) && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static View mapSurface(View v) {
        // Depth-first search; the first view whose class name starts with this prefix wins, and
        // null means none was found.
        if (v.getClass().getName().startsWith("com.google.android.gms.maps.GoogleMap")) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = mapSurface(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same point, sharing down time t, with the up event
        // 50 ms later.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String get(String path) throws Exception {
        // The backend's base URL comes from the pelnorex.backend system property.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("pelnorex.backend") + path).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The "\A" delimiter makes the whole body a single token; an empty body gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
