/*
 * Central store of compile-time constants: SharedPreferences file and key names, language codes,
 * list limits, network timeouts and retry counts, Android permission groups, notification payload
 * field names, string flag keys, and the action and extra names for an Intent aimed at another
 * package. The class holds no state beyond these static finals, so any class can read a value
 * without creating an instance or calling anything first.
 */
package com.pelnorex.pelnorex.config;

import android.Manifest;

public class Configs {
    /**
     * Kept as a string, so a caller that needs a java.util.UUID must parse it with UUID.fromString
     * before comparing it against scanned identifiers.
     */
    public static final String COMPANY_BEACON_UUID = "bc58b411-23af-4c18-a24b-e8d048ffd03d";

    /**
     * Name of the preferences file; the keys that follow only find their data when read from the
     * file opened under this exact name.
     */
    public static final String SHARED_PREFERANCE_NAME = "pelnorex_test_shared_preferences";
    public static final String SHARED_PREFERANCE_SEARCH_HISTORY = "search_history";
    /**
     * Read together with LATEST_SEARCH_HISTORY_VERSION: a stored value below 2 marks history
     * written in an older layout.
     */
    public static final String SHARED_PREFERANCE_SEARCH_HISTORY_VERSION = "search_history_version";
    public static final String SHARED_PREFERANCE_RECENT_CIR_SWITCH = "recent_cir";
    public static final String SHARED_PREFERANCE_QUICKSEARCH = "quicksearch";
    public static final String SHARED_PREFERANCE_RECENT_REGION = "recent_region";
    public static final String SHARED_PREFERANCE_DEFAULT_REGION = "default_region";
    public static final String SHARED_PREFERANCE_ADD_AGENT_CONTACT_METHOD = "add_agent_contact_method";
    public static final String SHARED_PREFERANCE_ADD_AGENT_CONTACT_METHOD_LOCAL_PHONE = "add_agent_contact_method_local_phone";
    public static final String SHARED_PREFERANCE_ADD_AGENT_CONTACT_METHOD_GOOGLE = "add_agent_contact_method_google";
    public static final String SHARED_PREFERANCE_APP_VERSION = "app_version";
    public static final String SHARED_PREFERANCE_USER_GUID = "user_guid";
    public static final String USER_PROPERTY_LANGUAGE_KEY = "app_language";
    public static final String USER_PROPERTY_LANGUAGE_HK_KEY = "HK";
    public static final String USER_PROPERTY_LANGUAGE_EN_KEY = "EN";
    /**
     * Raise this whenever the layout of the stored search history changes, so that data saved
     * under the old number can be told apart from data saved under the new one.
     */
    public static final int LATEST_SEARCH_HISTORY_VERSION = 2;
    public static final String RC_DRIVE_TEXT_URL = "text/url";

    public static final int LIMIT_OF_BANNER_CONFIGS = 5;
    public static final int LIMIT_OF_POST_DETAILS_COMMENTS = 3;
    public static final int LIMIT_OF_POST_DETAILS_TRANSACTION = 3;
    /**
     * These are plain ints that carry no unit in their type, so the unit comes from whichever API
     * receives them.
     */
    public static final int HTTP_CONNECT_TIMEOUT = 3000;
    public static final int HTTP_READ_TIMEOUT = 5000;
    public static final int NUM_OF_SEARCH_HITORY_RECORD = 5;
    public static final boolean ENABLE_BRANCH_NETWORK = true;

    /**
     * Paired with NUM_TO_TRY_TO_CONNECT: up to 3 attempts with a 1-second wait, so a dead link
     * costs about 2 seconds of waiting if the wait falls only between attempts.
     */
    public static final int SECOND_TO_WAIT_IF_CONNECT_FAILS = 1;
    public static final int NUM_TO_TRY_TO_CONNECT = 3;

    /**
     * Marker that separates parts of a multipart body; every part delimiter and the closing
     * delimiter must use this same string.
     */
    public static final String HTTP_BOUNDARY = "*****";
    public static final String NODDY_EMAIL_FOR_USER_FEEKBACK = "feedback@mail.example";
    /**
     * Topic labels in display order, so code that stores a chosen index depends on this order.
     */
    public static final String[] FEEKBACK_TOPIC_LIST = {"問題", "需求", "程式錯誤回報", "其他"};

    public static final long POST_V3_DEATE_NULL_VALUE = -2208988800000L;

    /**
     * Same members as ALL_PERMISSIONS_NEED_FOR_ABOUT_PHONE followed by
     * ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION; change all three together.
     */
    public static final String[] PERMISSIONS_NEED_FOR_ABOUT_PHONE_AND_ACCESS_LOCATION = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public static final String[] PERMISSIONS_NEED_FOR_PHONECALL = new String[]{
            Manifest.permission.CALL_PHONE
    };

    public static final String[] ALL_PERMISSIONS_NEED_FOR_ACCESS_LOCATION = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public static final String[] ALL_PERMISSIONS_NEED_FOR_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] ALL_PERMISSIONS_NEED_FOR_USER_CONTACTS = new String[]{
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
    };

    public static final String[] ALL_PERMISSIONS_NEED_FOR_ABOUT_PHONE = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
    };

    public static final String[] ALL_PERMISSIONS_NEED_FOR_MIC = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Combined list written out by hand rather than built from the group arrays above, so adding a
     * permission to a group does not add it here.
     */
    public static final String[] ALL_PERMISSIONS_NEED_FOR_REQUEST = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_SETTINGS
    };
    /**
     * Field names looked up in an incoming notification's data; they must match the sender's keys
     * exactly, including case.
     */
    public static final String NOTIFICATION_FIELD_RESOURCE_ID = "resourceId";
    public static final String NOTIFICATION_FIELD_RESOURCE_TYPE = "resourceType";
    public static final String NOTIFICATION_FIELD_MESSAGE_ID = "messageId";
    public static final String NOTIFICATION_FIELD_DEVELOPMENT_NEWS_URL = "newsUrl";
    public static final String NOTIFICATION_FIELD_DEVELOPMENT_ID = "developmentId";
    public static final String FIRSTHAND_TAG_STRING = "項目名稱：";

    /**
     * Topic name a device subscribes to; the value must match the topic the server publishes to.
     */
    public static final String NOTIFICATION_TOPIC_DEVELOPMENT_NEWS = "ADNotify";

    /**
     * Notification channel id; Android 8.0 and later need a channel with this id to exist before a
     * notification posted to it is shown.
     */
    public static final String CHANNEL_ID = "com.pelnorex.pelnorex-notification";

    /**
     * The keys from here on name boolean, string or URL settings looked up by string, so a typo
     * compiles but silently finds nothing.
     */
    public static final String SHOW_LICENSENO_IN_BRANCH_CONTACT = "shouldShowLicenseNoInBranchContact";
    public static final String SHOW_FACET_BIG_ESTATE_COUNT_KEY = "shouldShowCountAtEstateLevel";
    public static final String SHOULD_SHOW_SURVEY = "shouldShowSurvey";

    public static final String POST_V3_ADVANCED_KEY = "isAdvancedPostTagSearch";

    public static final String SHOW_ESTATE_INFO_KEY = "shouldShowEstateInfo";

    public static final String I_WANT_TO_SELL_KEY = "shouldShowSellInProperty";
    public static final String CONTACT_METHOD_FOR_SALES_KEY = "contact_method_for_sales";

    public static final String SHOULD_DETECT_ALL_BEACON = "shouldDetectAllBeacon";

    public static final String COMMENT_COLLAPSE_MODE_KEY = "commentCollapseMode";

    public static final String SHOW_CRAZY_AD_KEY = "showCrazyAd";
    public static final String CRAZY_AD_URL_KEY = "crazyAdUrl";

    public static final String CONTACT_COVER_AGENT_FOR_POST_KEY = "isContactCoverAgentForPost";
    public static final String FULL_CONTACT_MODE_KEY = "fullContactMode";

    public static final String ARTICLE_CATEGORIES_PRIORITY_KEY = "articleCategoriesPriority";

    public static final String SHOW_UNIQUE_POST_KEY = "showExclusiveDevelopment";
    public static final String UNIQUE_POST_INFO_KEY = "exclusiveDevelopmentInfoUrl";
    public static final String UNIQUE_POST_BANNER_KEY = "exclusiveDevelopmentImageUrl";

    public static final String ARTICAL_NOTIFICATIONS_DATA_KEY = "search_history_version";

    /**
     * Package and action of a separate app; an Intent built from them only resolves if that app is
     * installed.
     */
    public static final String RCCALCULATOR_PACKAGE_NAME = "com.pelnorex.RcMortgageCalculator";
    public static final String RCCALCULATOR_ACTION_NAME = "com.pelnorex.RcMortgageCalculator.Calculate";
    public static final String RCCALCULATOR_INTENT_EXTRA_PRICE = "com.pelnorex.RcMortgageCalculator.Calculate.Price";
    public static final String RCCALCULATOR_INTENT_EXTRA_MORTGAGE_RATIO = "com.pelnorex.RcMortgageCalculator.Calculate.MortgageRatio";
    /**
     * -1 is sent as the extra's value itself; the receiving app decides what a negative ratio or
     * loan term means.
     */
    public static final double RCCALCULATOR_INTENT_EXTRA_MORTGAGE_RATIO_VALUE = -1;
    public static final String RCCALCULATOR_INTENT_EXTRA_LOAN_YEAR = "com.pelnorex.RcMortgageCalculator.Calculate.LoanYear";
    public static final double RCCALCULATOR_INTENT_EXTRA_LOAN_YEAR_VALUE = -1;

    public static final String SHOW_BRANCH_FEATURE = "shouldShowBranchNetworkBtn";

    public static final String CHAT_BOT_URL_KEY = "chatBotUrl";
    public static final String CHAT_BOT_URL_EN_KEY = "chatBotUrlEn";
}
