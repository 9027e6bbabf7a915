/*
 * Robolectric tests that build MainActivityV3 against a backend started once for the class, drive
 * its search bar, suggestion panel, banners, news tab, back handling and menu tiles, and check the
 * intent each action starts. Started intents are read through the helper next, which takes the
 * latest one and throws away the rest of the queue; most tests call next once before an action so
 * that the call after it sees only that action's intent. Views that load data from the backend are
 * polled with AppTestSupport.waitFor before they are read or clicked. The helpers at the bottom
 * build the activity, open the suggestion panel, run a typed search, tap tiles on a ViewPager tab
 * and flatten view text for matching.
 */
package com.pelnorex.pelnorex.mainPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelnorex.pelnorex.AppTestSupport;
import com.pelnorex.pelnorex.CrazyAD_DialogFragment;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.article.details.ArticleDetailsActivity;
import com.pelnorex.pelnorex.article.list.ArticleActivity;
import com.pelnorex.pelnorex.branch.BranchSearchActivity;
import com.pelnorex.pelnorex.cci.CCIRootPageActivity;
import com.pelnorex.pelnorex.cloudMessage.MessageCenterActivity;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderAddressObject;
import com.pelnorex.pelnorex.data.FilterPanelObject;
import com.pelnorex.pelnorex.data.SearchHistoryObject;
import com.pelnorex.pelnorex.data.SortingObject;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.MixSearchTypeEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.enums.SearchSortingEnum;
import com.pelnorex.pelnorex.helper.ShareContentHelper;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;
import com.pelnorex.pelnorex.member.MemberCenterActivity;
import com.pelnorex.pelnorex.mix_search.v3.MixSearchActivityV3;
import com.pelnorex.pelnorex.post.v3.PostV3DetailsPageActivity;
import com.pelnorex.pelnorex.setting.SettingActivity;
import com.pelnorex.pelnorex.ui.MixSearchAutoCompleteLayout;
import com.pelnorex.pelnorex.web_browser.WebBrowserActivity;
import com.pelnorex.pelnorex.whatsappStickerLib.EntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page (MainActivityV3) and its Sale and Rent menu tabs, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Positions in the search type spinner, passed straight to setSelection in search, so their
     * order must follow the spinner's entries: SALE is entry 0 and SCHOOL_NET is entry 5.
     */
    private static final int SALE = 0, RENT = 1, TRANSACTION = 2, FIRSTHAND = 3, MTR = 4, SCHOOL_NET = 5;

    /**
     * Runs once before any test in the class, so every test shares one backend; fixed values
     * asserted below, such as the listing id and the article ids, come from its data.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppTestSupport.startBackend();
    }

    /**
     * One activity serves all six search types, because search drains earlier intents before each
     * query; the first-hand search is checked through SEARCH_TEXT and a flag rather than through a
     * mix search type.
     */
    @Test
    public void searchBarOpensTheSearchOfTheChosenType() throws Exception {
        MainActivityV3 home = home(null);
        Intent sale = search(home, SALE, "河畔");
        assertEquals(MixSearchActivityV3.class.getName(), sale.getComponent().getClassName());
        assertEquals(MixSearchTypeEnum.SALE, sale.getSerializableExtra("MIX_SEARCH_TYPE"));
        assertEquals("河畔", sale.getStringExtra("VOICE_SEARCH_TEXT"));
        assertEquals(CommanderSearchTypeEnum.POST, sale.getSerializableExtra("COMMANDER_SEARCH_TYPE"));
        assertEquals(PostTypeEnum.RENT, search(home, RENT, "河畔").getSerializableExtra("POST_TYPE"));
        assertEquals(CommanderSearchTypeEnum.TRANSACTION, search(home, TRANSACTION, "河畔").getSerializableExtra("COMMANDER_SEARCH_TYPE"));
        Intent firstHand = search(home, FIRSTHAND, "天晴");
        assertEquals("天晴", firstHand.getStringExtra("SEARCH_TEXT"));
        assertTrue(firstHand.getBooleanExtra("FIRSTHAND_SEARCH_TEXT", false));
        Intent mtr = search(home, MTR, "荃灣");
        assertEquals(MixSearchTypeEnum.SALE, mtr.getSerializableExtra("MIX_SEARCH_TYPE"));
        assertTrue(mtr.getBooleanExtra("SEARCH_BY_MTR", false));
        assertTrue(search(home, SCHOOL_NET, "41").getBooleanExtra("SEARCH_BY_SCHOOL_NET", false));
    }

    @Test
    public void emptySearchShowsHintAndOpensNothing() throws Exception {
        MainActivityV3 home = home(null);
        // With an empty box nothing is started, so next finds an empty queue and search returns
        // null.
        assertNull(search(home, SALE, ""));
        assertEquals(home.getString(R.string.message_hints), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Setting the text is enough to start the backend lookup; no keyboard action is sent.
     */
    @Test
    public void typingSuggestsBackendLocationsAndTapOpensThatLocation() throws Exception {
        MainActivityV3 home = home(null);
        ((EditText) home.findViewById(R.id.search_edit_text)).setText("河畔");
        final ListView list = home.findViewById(R.id.auto_complete_layout).findViewById(android.R.id.list);
        // The adapter is checked for null before its count, because the list may have none until
        // the first response arrives; the instanceof check waits until row 0 holds a location
        // rather than another kind of entry.
        AppTestSupport.waitFor("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) instanceof LocationObject);
        LocationObject first = (LocationObject) list.getAdapter().getItem(0);
        // The row is built directly through the adapter instead of being laid out by the list, so
        // the click below depends on the click handling the adapter sets on the row itself.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(first.displayText.contains("河畔"));
        assertTrue(texts(row).contains(first.displayText));
        row.performClick();
        Intent open = next(home);
        assertEquals(MixSearchActivityV3.class.getName(), open.getComponent().getClassName());
        assertEquals(first.locationId, ((LocationObject) open.getSerializableExtra("SELECTED_LOCATION")).locationId);
    }

    @Test
    public void presetTagChipOpensTagSearch() throws Exception {
        // The preset tag chips belong to the suggestion panel, so the box is touched first to make
        // the panel show and fill them.
        MainActivityV3 home = home(null);
        touchSearchBox(home);
        ViewGroup tags = home.findViewById(R.id.label_flow_layout);
        assertTrue(texts(tags.getChildAt(0)).contains(home.getString(R.string.present_post_tag_enum_name_vr360_for_list)));
        tags.getChildAt(0).performClick();
        Intent open = next(home);
        assertEquals(PresetPostTagEnum.VR360, open.getSerializableExtra("SEARCH_BY_PRESET_TAG"));
        assertEquals(MixSearchTypeEnum.SALE, open.getSerializableExtra("MIX_SEARCH_TYPE"));
        assertEquals(PostTypeEnum.SALES, open.getSerializableExtra("POST_TYPE"));
    }

    /**
     * Two history entries are saved: first a rent post search with 7 results for the default
     * estate, then a first-hand search for a text. The assertion on get(0) shows the newest entry
     * is listed first, so the rent search ends up in row 1 of the panel, and tapping it must hand
     * back the same result count, search type and estate id.
     */
    @Test
    public void pastSearchIsListedAndTapRerunsIt() throws Exception {
        MainActivityV3 home = home(null);
        CommandObject rentSearch = new CommandObject();
        rentSearch.setPostType(PostTypeEnum.RENT);
        rentSearch.setSearchType(CommanderSearchTypeEnum.POST, home);
        CommanderAddressObject estate = CommanderAddressObject.getDefaultAddressForProperty(home);
        rentSearch.addressObject = new CommanderAddressObject[]{estate};
        rentSearch.selectedLocation = new LocationObject(estate.estate.locationId);
        rentSearch.selectedLocation.displayText = estate.estate.value;
        ShareContentHelper.getInstance(home).saveSearchHistoryBySharePreference(new SearchHistoryObject(7, rentSearch, new SortingObject()));
        ShareContentHelper.getInstance(home).saveSearchHistoryBySharePreference(new SearchHistoryObject("山景", FirstHandSectionEnum.ALL));
        assertEquals(FirstHandSectionEnum.ALL, ShareContentHelper.getInstance(home).getSearchHistoryBySharePreference().get(0).firstHandSectionEnum);
        touchSearchBox(home);
        ViewGroup rows = home.findViewById(R.id.search_history_items_section);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        SearchHistoryObject rerun = (SearchHistoryObject) next(home).getSerializableExtra("SEARCH_HISTORY");
        assertEquals(7, rerun.resultCount);
        assertEquals(CommanderSearchTypeEnum.POST, rerun.searchDetails.searchType);
        assertEquals(estate.estate.locationId, rerun.searchDetails.addressObject[0].estate.locationId);
    }

    /**
     * The latest listings list loads from the backend, so the test waits until the adapter has at
     * least one item before laying it out.
     */
    @Test
    public void latestListingTapOpensItsDetails() throws Exception {
        MainActivityV3 home = home(null);
        final RecyclerView hot = home.findViewById(R.id.hlv_hot_post_list).findViewById(R.id.mix_search_list_rv);
        AppTestSupport.waitFor("latest listings", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        // The list is measured and laid out by hand at 2000 by 1000 so the layout manager creates
        // a view for position 0; findViewByPosition returns only views already laid out.
        hot.measure(0, 0);
        hot.layout(0, 0, 2000, 1000);
        hot.getLayoutManager().findViewByPosition(0).performClick();
        Intent open = next(home);
        assertEquals(PostV3DetailsPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("V3P0015", open.getSerializableExtra("POST_ID"));
    }

    @Test
    public void cciTickerShowsIndexAndOpensCciPage() throws Exception {
        MainActivityV3 home = home(null);
        final ViewFlipper cci = home.findViewById(R.id.cci_infos_vf);
        AppTestSupport.waitFor("CCI", () -> cci.getVisibility() == View.VISIBLE && cci.getChildCount() > 0);
        // The (?s) flag lets the dot match the newlines that texts puts after each TextView, so
        // the pattern finds a colon, a space and a decimal number anywhere in the first ticker
        // item, for example a line ending ": 123.45".
        assertTrue(texts(cci.getChildAt(0)).matches("(?s).*: \\d+\\.\\d+.*"));
        cci.performClick();
        assertEquals(CCIRootPageActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /**
     * The banner is shown only once its remote settings arrive, so the test waits for visibility,
     * lays the banner out at 1000 by 400 so its pages get built, then waits for the first banner
     * image to exist.
     */
    @Test
    public void remoteConfigBannerOpensItsArticle() throws Exception {
        MainActivityV3 home = home(null);
        final View banner = home.findViewById(R.id.banner_view);
        AppTestSupport.waitFor("banner", () -> banner.getVisibility() == View.VISIBLE);
        banner.measure(0, 0);
        banner.layout(0, 0, 1000, 400);
        AppTestSupport.waitFor("banner page", () -> banner.findViewById(R.id.iv_banner_image) != null);
        final ShadowActivity shadow = shadowOf(home);
        // Clears intents started during setup, so the intent read after the tap belongs to the
        // banner.
        next(home);
        // The image itself may carry no listener, so the click goes to the nearest ancestor that
        // has one.
        clickParentWithListener(banner.findViewById(R.id.iv_banner_image));
        // peekNextStartedActivity leaves the intent in the queue, so the following
        // getNextStartedActivity still returns it.
        AppTestSupport.waitFor("article opened", () -> shadow.peekNextStartedActivity() != null);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("40001", open.getStringExtra("POST_NEWS_ID"));
    }

    @Test
    public void fullScreenAdShowsOnceAndTapOpensSaleSearch() throws Exception {
        MainActivityV3 home = home(null);
        CrazyAD_DialogFragment ad = null;
        // The last CrazyAD_DialogFragment found in the fragment manager is kept; if setup added
        // none, ad stays null and the test cannot go on.
        for (Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof CrazyAD_DialogFragment) {
                ad = (CrazyAD_DialogFragment) f;
            }
        }
        assertTrue(ad.getDialog().isShowing());
        ad.getDialog().findViewById(R.id.iv_crazy_ad).performClick();
        AppTestSupport.waitFor("idle", () -> true);
        Intent open = next(home);
        assertEquals(MixSearchActivityV3.class.getName(), open.getComponent().getClassName());
        assertEquals(CommanderSearchTypeEnum.POST, open.getSerializableExtra("COMMANDER_SEARCH_TYPE"));
        // After the tap the dialog must be either gone or no longer showing.
        assertFalse(ad.getDialog() != null && ad.getDialog().isShowing());
    }

    @Test
    public void iWantToSellOpensLiveChatForSales() throws Exception {
        MainActivityV3 home = home(null);
        home.findViewById(R.id.btn_i_want_to_sales).performClick();
        Intent open = next(home);
        assertEquals(MessageCenterActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("LIVE_CHAT_FOR_SALES", false));
    }

    @Test
    public void memberSettingsAndChatBotShortcuts() throws Exception {
        // Each shortcut is clicked and read in turn, so next empties the queue between them; the
        // chat bot link depends on the default locale, English picking one address and every other
        // language the other.
        MainActivityV3 home = home(null);
        home.findViewById(R.id.btn_member_center).performClick();
        assertEquals(MemberCenterActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.main_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.live_chat_menu).performClick();
        Intent chat = next(home);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(Locale.getDefault().getLanguage().equals("en") ? "https://chatbot.example/en" : "https://chatbot.example/hk", chat.getDataString());
    }

    @Test
    public void newsTabListsNewestNewsAndARowOpensItInTheBrowser() throws Exception {
        MainActivityV3 home = home(null);
        ((View) AppTestSupport.findText(home.findViewById(R.id.bottom_menu_tab), home.getString(R.string.post_news)).getParent()).performClick();
        AppTestSupport.waitFor("news", () -> AppTestSupport.listRow(home, "本月二手成交回升 (9)") != null);
        RecyclerView news = home.findViewById(R.id.post_news_content).findViewById(R.id.mix_search_list_rv);
        assertTrue(texts(news.getChildAt(0)).contains("本月二手成交回升 (9)"));
        // Drops any intents started before the tap, so followStartedActivity works from the news
        // row's intent.
        next(home);
        news.getChildAt(0).performClick();
        Activity browser = AppTestSupport.followStartedActivity(home);
        assertTrue(browser instanceof WebBrowserActivity);
        // The browser is checked through the URL its WebView last loaded, which must be the chosen
        // article's page.
        assertEquals("https://articles.example/40009/", shadowOf((WebView) browser.findViewById(R.id.web_browser_wv)).getLastLoadedUrl());
    }

    @Test
    public void property360DynamicLinkOpensSalePostSearch() throws Exception {
        // The link is marked browsable so resolveActivity matches it the way a browser hands a
        // link to an app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.property-app.example/property360/")).addCategory(Intent.CATEGORY_BROWSABLE);
        // the system hands the link to the activity whose intent filter takes it
        assertEquals(MainActivityV3.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The same link is then delivered as the launch intent, and the home page must forward it
        // to a post search.
        MainActivityV3 home = home(link);
        Intent open = next(home);
        assertEquals(MixSearchActivityV3.class.getName(), open.getComponent().getClassName());
        assertEquals(CommanderSearchTypeEnum.POST, open.getSerializableExtra("COMMANDER_SEARCH_TYPE"));
    }

    @Test
    public void firstVisitSubscribesToDevelopmentNewsTopic() throws Exception {
        MainActivityV3 home = home(null);
        // The subscription flag is read from SharedPreferences once setup has finished; a stored
        // Boolean true means the topic subscription step ran.
        assertEquals(Boolean.TRUE, SharedPreferencesHelper.getInstances().getRecord(home, SharedPreferencesHelper.PreferencesKey.IS_SUBSCRIPTED_AD_NEWS));
    }

    @Test
    public void asksPhonePermissionThenGetsTokenAndWarnsOnDeniedLocation() throws Exception {
        MainActivityV3 home = home(null);
        // The permission request made during setup is read back, and its request code is reused
        // for the reply below.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        final MainApplication app = (MainApplication) home.getApplication();
        // The token is cleared first, so the wait below can only pass if the permission reply
        // fetches a new one.
        app._token = null;
        // Both requested permissions are answered as denied; the result array has two entries, so
        // it must line up with the two permissions asked for, and a token is still expected
        // afterwards.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppTestSupport.waitFor("token", () -> app._token != null && !app._token.isEmpty());
        // Request code 9 with a denied fine location permission must show the location warning
        // toast.
        home.onRequestPermissionsResult(9, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.location_permission_alert_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesSuggestionsFirstThenConfirmsExit() throws Exception {
        // The panel is opened first, so the first back press has something to close.
        MainActivityV3 home = home(null);
        touchSearchBox(home);
        MixSearchAutoCompleteLayout auto = home.findViewById(R.id.auto_complete_layout);
        home.onBackPressed();
        assertFalse(auto.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // The second back press opens a confirmation dialog, and the activity only finishes once
        // its positive button is clicked.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.alert_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("exit", home::isFinishing);
    }

    @Test
    public void suggestionPanelEndsAsItsLastShowOrDismissLeftIt() throws Exception {
        // An ActivityController is kept, unlike in home, so the test can drive pause and resume
        // itself.
        ActivityController<MainActivityV3> controller = Robolectric.buildActivity(MainActivityV3.class).setup();
        MainActivityV3 home = controller.get();
        MixSearchAutoCompleteLayout auto = home.findViewById(R.id.auto_complete_layout);
        // Pausing shows the panel and dismisses it at once; it stays closed.
        controller.pause().resume();
        // Runs main looper work scheduled within one second, so any show or dismiss animation
        // started by pause and resume has ended before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(auto.isShowing());
        assertEquals(View.GONE, auto.getVisibility());
        // Touching the box again while the panel fades out keeps it open.
        touchSearchBox(home);
        // Back starts dismissing the panel, and the second touch comes before the one-second idle
        // lets that dismissal finish, so the last call to show decides the end state.
        home.onBackPressed();
        touchSearchBox(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(auto.isShowing());
        assertEquals(View.VISIBLE, auto.getVisibility());
    }

    @Test
    public void saleTabTilesOpenTheirScreens() throws Exception {
        MainActivityV3 home = home(null);
        View sale = tab(home, 0);
        assertEquals(CommanderSearchTypeEnum.POST, tile(home, sale, R.id.post_btn, MixSearchActivityV3.class).getSerializableExtra("COMMANDER_SEARCH_TYPE"));
        assertEquals(CommanderSearchTypeEnum.TRANSACTION, tile(home, sale, R.id.transaction_btn, MixSearchActivityV3.class).getSerializableExtra("COMMANDER_SEARCH_TYPE"));
        assertTrue(tile(home, sale, R.id.firstHand_btn, MixSearchActivityV3.class).getBooleanExtra("FIRSTHAND_SEARCH_SESSION", false));
        // The MTR tile exists on the Sale tab but is hidden there.
        assertEquals(View.GONE, sale.findViewById(R.id.mtr_post_btn).getVisibility());
        tile(home, sale, R.id.branch_network_btn, BranchSearchActivity.class);
        tile(home, sale, R.id.post_news_btn, ArticleActivity.class);
        tile(home, sale, R.id.cci_btn, CCIRootPageActivity.class);
        tile(home, sale, R.id.rica_sticker_btn, EntryActivity.class);
    }

    @Test
    public void rentTabTilesOpenRentSearches() throws Exception {
        MainActivityV3 home = home(null);
        View rent = tab(home, 1);
        // Rent tiles pass their filters as a FilterPanelObject under FILTER_SETTINGS, so the test
        // reads the post type, search type or sorting from it instead of from separate extras.
        FilterPanelObject rentals = (FilterPanelObject) tile(home, rent, R.id.rent_btn, MixSearchActivityV3.class).getSerializableExtra("FILTER_SETTINGS");
        assertEquals(PostTypeEnum.RENT, rentals.commandObject.postType);
        FilterPanelObject deals = (FilterPanelObject) tile(home, rent, R.id.rentTransaction_btn, MixSearchActivityV3.class).getSerializableExtra("FILTER_SETTINGS");
        assertEquals(CommanderSearchTypeEnum.TRANSACTION, deals.commandObject.searchType);
        assertTrue(tile(home, rent, R.id.mtr_and_rent_btn, MixSearchActivityV3.class).getBooleanExtra("SEARCH_BY_MTR", false));
        assertTrue(tile(home, rent, R.id.school_net_and_rent_btn, MixSearchActivityV3.class).getBooleanExtra("SEARCH_BY_SCHOOL_NET", false));
        FilterPanelObject latest = (FilterPanelObject) tile(home, rent, R.id.latest_rent_btn, MixSearchActivityV3.class).getSerializableExtra("FILTER_SETTINGS");
        assertEquals(SearchSortingEnum.DESC, latest.sortingObject.sorting_timerange);
        tile(home, rent, R.id.cci_btn, CCIRootPageActivity.class);
    }

    /**
     * The tab view is taken from the fragment the pager adapter returns for that position; 0 is
     * the Sale tab and 1 is the Rent tab.
     */
    private static View tab(MainActivityV3 home, int position) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Taps a menu tile and checks the screen it opens. */
    private static Intent tile(MainActivityV3 home, View tab, int id, Class<?> target) {
        // Empties the queue first, so the intent read after the click comes from this tile.
        next(home);
        tab.findViewById(id).performClick();
        Intent open = next(home);
        assertEquals(target.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * A null intent builds the activity with its default launch intent; setup moves it through
     * create, start and resume so its views exist before the test touches them.
     */
    private static MainActivityV3 home(Intent intent) throws Exception {
        MainActivityV3 home = Robolectric.buildActivity(MainActivityV3.class, intent).setup().get();
        AppTestSupport.waitFor("home page", () -> true);
        return home;
    }

    /** Picks the spinner entry, types the text and presses the keyboard's search key. */
    private static Intent search(MainActivityV3 home, int type, String text) throws Exception {
        // Empties earlier intents, so the result is either this search's intent or null when
        // nothing started.
        next(home);
        ((Spinner) home.findViewById(R.id.search_type_bsp)).setSelection(type);
        EditText box = home.findViewById(R.id.search_edit_text);
        box.setText(text);
        // The search runs through the editor action, the same route as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(home);
    }

    private static void touchSearchBox(Activity home) throws Exception {
        // Only an ACTION_DOWN at point (1, 1) is sent, with times and meta state zero; the method
        // then waits until the suggestion panel reports it is showing.
        home.findViewById(R.id.search_edit_text).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppTestSupport.waitFor("suggestion panel", () -> ((MixSearchAutoCompleteLayout) home.findViewById(R.id.auto_complete_layout)).isShowing());
    }

    /** The last screen the activity started, forgetting earlier ones. */
    private static Intent next(Activity activity) {
        // The first call takes the latest started intent; the loop keeps reading until the queue
        // is empty, so later calls see only intents started after this one. The result is null
        // when nothing was started.
        Intent last = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // older ones
        }
        return last;
    }

    private static void clickParentWithListener(View view) {
        // Climbs from the given view through its parents until one has a click listener, then
        // clicks that one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Collects text depth first: each TextView gives its text plus a newline, each ViewGroup joins
     * what its children give, and any other view gives an empty string. For example, a row holding
     * TextViews "A" and "B" gives "A\nB\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
