/*
 * Sends usage analytics from activities. Screen views and category/action/label events go to the
 * application's Google Analytics APP_TRACKER. Named events with parameters, and the app_language
 * user property, go to Firebase Analytics. The enums hold only string resource ids, which are
 * resolved against a Context at send time, so the text reported follows the app's current
 * resources. pushByTrigger(Activity, Object, String) dispatches on the trigger's runtime type: a
 * screen enum, an event enum or a plain String label. Every tracker path casts the activity's
 * Application to MainApplication, so the running application must be that class or a
 * ClassCastException follows.
 */
package com.pelnorex.pelnorex.googleanalytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class GAUtils {

    /**
     * Firebase event names, each stored as a string resource id and turned into text only when an
     * event is logged.
     */
    public enum GAForFireBaseEventsTriggerEnum {
        POST_SEARCH(R.string.GA_FOR_FIREBASE_EVENT_POST_SEARCH),
        LIVE_CHAT_GENERIC(R.string.GA_FOR_FIREBASE_EVENT_LIVE_CHAT_GENERIC),
        LIVE_CHAT_SPECIFIC(R.string.GA_FOR_FIREBASE_EVENT_LIVE_CHAT_SPECIFIC)
        ;
        int eventNameId;
        GAForFireBaseEventsTriggerEnum(int eventNameId){
            this.eventNameId = eventNameId;
        }

        /**
         * Unlike getScreenName, there is no null guard here, so a null context throws
         * NullPointerException.
         */
        public String getEventName(Context context){
            return context.getString(eventNameId);
        }
    }


    /**
     * Screen-view triggers mapped to the string resource used as the screen name.
     * BUY_SECTION_FIRSTHAND_SEARCH and OWNER_SECTION_FIRSTHAND_SEARCH share R.string.firstHand, so
     * both report the same screen name.
     */
    public enum GAScreensTriggerEnum {
        TRANSACTION_DETAILS_SCREEN      (R.string.GA_SCREEN_TRANSACTION_DETAIL),
        POST_DETAILS_SCREEN             (R.string.GA_SCREEN_POST_DETAIL),
        PROPERTY_DETAILS_SCREEN         (R.string.GA_SCREEN_PROPERTY_DETAIL),

        BUY_SECTION_SALE_POST_SEARCH                    (R.string.post_btn),
        BUY_SECTION_TRANSACTION_SEARCH                  (R.string.transaction_btn),
        BUY_SECTION_FIRSTHAND_SEARCH                    (R.string.firstHand),
        BUY_SECTION_FIRST_BUY_SEARCH                    (R.string.firstbuy_btn),
        BUY_SECTION_360POST_SEARCH                      (R.string.post_360_btn),
        BUY_SECTION_LASTEST_POST_SEARCH                 (R.string.newpost_btn),
        BUY_SECTION_LAUNCH_MORTGAGE                     (R.string.mortgage_btn),
        BUY_SECTION_NEAR_POST_SEARCH                    (R.string.map_btn),
        BUY_SECTION_SCHOOL_NET                          (R.string.schoolNet_post_btn),
        BUY_SECTION_MTR                                 (R.string.mtr_post_btn),


        RENT_SECTION_RENT_POST_SEARCH                   (R.string.r_post_btn),
        RENT_SECTION_RENT_TRANSACTION_SEARCH            (R.string.r_transaction_btn),
        RENT_SECTION_NEAR_RENT_POST_SEARCH              (R.string.r_nearpost_btn),
        RENT_SECTION_LASTEST_RENT_POST_SEARCH           (R.string.r_newpost_btn),

        OWNER_SECTION_UNIT_SEARCH                       (R.string.property_btn),
        OWNER_SECTION_NEAR_TRANSACTION_SEARCH           (R.string.pasttransaction_btn),
        OWNER_SECTION_LASTEST_TRANSACTION_SEARCH        (R.string.newtransaction_btn),
        OWNER_SECTION_FIRSTHAND_SEARCH                  (R.string.firstHand)
        ;

        int screenNameResourceId;
        GAScreensTriggerEnum(int screenNameResourceId){
            this.screenNameResourceId = screenNameResourceId;
        }

        /**
         * A null context yields an empty string rather than an exception, so the tracker is given
         * an empty screen name in that case.
         */
        public String getScreenName(Context context){
            if (context != null) {
                return context.getResources().getString(screenNameResourceId);
            }
            return "";
        }

        /**
         * Swaps only the post-search and transaction-search triggers between the buy and rent
         * sections to match isSale. For example, (RENT_SECTION_RENT_POST_SEARCH, true) returns
         * BUY_SECTION_SALE_POST_SEARCH. Any other trigger, or one already in the matching section,
         * comes back unchanged; for instance, RENT_SECTION_NEAR_RENT_POST_SEARCH with true stays
         * as it is.
         */
        public static GAScreensTriggerEnum updateBySalesType(GAScreensTriggerEnum triggerEnum, boolean isSale){

            if (isSale) {
                if (triggerEnum == RENT_SECTION_RENT_POST_SEARCH) {
                    return BUY_SECTION_SALE_POST_SEARCH;
                } else if (triggerEnum == RENT_SECTION_RENT_TRANSACTION_SEARCH){
                    return BUY_SECTION_TRANSACTION_SEARCH;
                }
            } else {
                if (triggerEnum == BUY_SECTION_SALE_POST_SEARCH) {
                    return RENT_SECTION_RENT_POST_SEARCH;
                } else if (triggerEnum == BUY_SECTION_TRANSACTION_SEARCH){
                    return RENT_SECTION_RENT_TRANSACTION_SEARCH;
                }
            }

            return triggerEnum;
        }
    }
    /**
     * Event triggers, each carrying three resource ids for the GA category, action and default
     * label. Every constant shown uses the UI-action category, and they differ only in action and
     * label.
     */
    public enum GAEventsTriggerEnum {

        CRAZY_AD(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_CRAZY_AD),

        HISTORY_LOG(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_HISTORY_LOG),

        CONTACT_BY_PHONE(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_REQUESTED
                , R.string.GA_GOAL_LABEL_CONTACT_BY_PHONE),

        CONTACT_BY_EMAIL(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_REQUESTED
                , R.string.GA_GOAL_LABEL_CONTACT_BY_EMAIL),

        CONTACT_BY_LIVECHAT(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_REQUESTED
                , R.string.GA_GOAL_LABEL_CONTACT_BY_LIVECHAT),


        SHARE_POST(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_SHARED
                , R.string.GA_GOAL_LABEL_SHARE_POST),

        VOICE_QUERY(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_USED_VOICE_SEARCH
                , R.string.GA_GOAL_LABEL_VOICE_QUERY),


        GENERIC_LIVE_CHAT(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_GENERIC_LIVE_CHAT),


        FIRST_CONTACT_SALES_WHATSAPP(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_FIRST_CONTACT_SALES_WHATSAPP),


        FIRST_CONTACT_SALES_CALL(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_FIRST_CONTACT_SALES_CALL),

        FIRST_CONTACT_SALES_EMAIL(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_FIRST_CONTACT_SALES_EMAIL),



        SECOND_CONTACT_SALES_WHATSAPP(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_SECOND_CONTACT_SALES_WHATSAPP),


        SECOND_CONTACT_SALES_CALL(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_SECOND_CONTACT_SALES_CALL),

        SECOND_CONTACT_SALES_LIVE_CHAT(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_SECOND_CONTACT_SALES_LIVE_CHAT),

        CONTACT_COMMENT_SALES_BY_LIVE_CHAT(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_SECOND_COMMENT_CONTACT_SALES_LIVE_CHAT),

        CONTACT_COMMENT_SALES_BY_WHATSAPP(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_COMMENT_SALES_CONTACT_BY_WHATSAPP),

        CONTACT_COMMENT_SALES_BY_CALL(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_COMMENT_SALES_CONTACT_BY_CALL),



        FIRST_CLICK_DOCUMENTS(R.string.GA_GOAL_CATEGORY_UI_ACTION
               , R.string.GA_GOAL_ACTION_USER_TOUCHED
               , R.string.GA_GOAL_LABEL_FIRST_CLICK_DOCUMENTS),

        FIRST_CLICK_NEWS(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_FIRST_CLICK_NEWS),





        POST_CLICK_VR360(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_POST_CLICK_VR360),


        SCHOOL_SEARCH(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_SCHOOL_SEARCH),


        MTR_SEARCH(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_MTR_SEARCH),



        POST_LISTING_TO_DETAILS(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_POST_LISTING_TO_DETAIL),

        I_WANT_TO_SALE_BY_TERMS_AGREE(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_I_WANT_TO_SALE_BY_TERMS_AGREE),


        POST_DETAILS_PAGE_SHARE_BTN_PRESS(R.string.GA_GOAL_CATEGORY_UI_ACTION
                , R.string.GA_GOAL_ACTION_USER_TOUCHED
                , R.string.GA_GOAL_LABEL_POST_SHARE_BTN_PRESS)
        ,



        APP_HOMEPAGE_FIRSTHAND(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_FIRSTHAND)
        ,

        APP_HOMEPAGE_SECONDHAND(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_SECONDHAND)
        ,

        APP_HOMEPAGE_TRANSACTION(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_TRANSACTION)
        ,

        APP_HOMEPAGE_STICKER(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_STICKER)
        ,

        APP_HOMEPAGE_CCI(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_CCI)
        ,

        APP_HOMEPAGE_MORTGAGE(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_MORTGAGE)
        ,

        APP_HOMEPAGE_SCHOOLNET(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_SCHOOLNET)
        ,

        APP_HOMEPAGE_MTR(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_MTR)
        ,

        APP_HOMEPAGE_NEWS(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_NEWS)
        ,

        APP_HOMEPAGE_SEARCH_BTN_PRESS(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_SEARCH_BTN_PRESS)
        ,

        APP_HOMEPAGE_CHATBOT_BTN_PRESS(R.string.GA_GOAL_CATEGORY_UI_ACTION, R.string.GA_GOAL_ACTION_USER_TOUCHED, R.string.GA_GOAL_LABEL_MENU_CHATBOT_BTN_PRESS)
        ;

        int categoryResourceId;
        int actionResourceId;
        int labelResourceId;

        GAEventsTriggerEnum(int categoryResourceId, int actionResourceId, int labelResourceId){
            this.categoryResourceId = categoryResourceId;
            this.actionResourceId = actionResourceId;
            this.labelResourceId = labelResourceId;
        }

        /**
         * Passes a null label, so the label always comes from labelResourceId.
         */
        public Map<String, String> generateHitBuilders(Context context) {
            if (context != null) {
                return generateHitBuilders(context, null);
            }
            return null;
        }

        /**
         * The label rule is that a non-null, non-empty customLabel wins, and otherwise the
         * resource label is used. For example, passing "" falls back to the resource label. A null
         * context returns null, and pushByTrigger hands that result to tracker.send without
         * checking it.
         */
        public Map<String, String> generateHitBuilders(Context context, String customLabel) {
            if (context != null) {

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory(context.getString(categoryResourceId))
                        .setAction(context.getString(actionResourceId));

                if (customLabel != null && !customLabel.isEmpty()) {
                    builder.setLabel(customLabel);
                } else {
                    builder.setLabel(context.getString(labelResourceId));
                }

                return builder.build();
            }
            return null;
        }

        /**
         * Builds a hit with the fixed UI-action category and user-touched action, for labels that
         * have no enum constant. The label is set exactly as given, even when it is null or empty,
         * with no resource fallback.
         */
        public static Map<String, String> generateGenricHitBuilders(Context context, String automaticallyLabel){
            if (context != null) {

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                        .setCategory(context.getString(R.string.GA_GOAL_CATEGORY_UI_ACTION))
                        .setAction(context.getString(R.string.GA_GOAL_ACTION_USER_TOUCHED));

                builder.setLabel(automaticallyLabel);

                return builder.build();
            }
            return null;
        }
    }

    /**
     * Private so the class serves only as a holder of static helpers and nested enums.
     */
    private GAUtils(){}

    /**
     * Locale.ENGLISH.toString() is "en", so only a default language of exactly "en" maps to "EN".
     * Every other language, not only Chinese, maps to "HK". Any exception is logged at debug level
     * and swallowed, so a failure here never reaches the caller.
     */
    public static void updateUserLocalLanguage(Activity activity){
        try {
            final boolean isEng = Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString());
            setUserProperty(activity, "app_language", isEng? "EN" : "HK");
        } catch (Exception e){
            Log.d("runtime", "updateUserLocalLanguage fail : " + e.getMessage());
        }
    }

    /**
     * @param key eg 'app_language'
     * @param value "EN" or "HK"
     */
    public static void setUserProperty(Activity activity, String key, String value){
        // The activity is used only as the Context for getInstance, and the property persists on
        // the Firebase instance for events logged later.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.setUserProperty(key, value);
    }

    /**
     * The screen name is set on the shared tracker before the hit is built, so the screen view
     * carries it. The name also stays on the tracker for hits sent after this one.
     */
    public static void pushOpenScreenEvent(Activity activity, String who, String screenName){
        Tracker tracker = ((MainApplication) activity.getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void pushOpenEvent(Activity activity, String event, String action){
        ((MainApplication) activity.getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
    }

    /**
     * Firebase path. It returns without logging when event is null or params is null or empty. It
     * mutates the caller's map: entries with null values or empty string values are removed.
     * Removal goes through iterator.remove, which avoids ConcurrentModificationException during
     * the loop.
     */
    public static void pushByTrigger(Activity activity, GAForFireBaseEventsTriggerEnum event, HashMap<String, Object> params){

        if (event == null
                || params == null
                || ( params != null && params.isEmpty())) return;


        // Counts every non-null value, including those later left out of the bundle, such as
        // non-positive doubles. For example, {"price": 0.0} gives valid = 1 and an empty bundle,
        // so the event is still logged, with no parameters.
        int valid = 0;

        Bundle logParams =  new Bundle();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, Object> entity = iterator.next();
            String key = entity.getKey().toString();
            Object value = entity.getValue();

            if (value != null){
                valid++;
            } else {
                iterator.remove();
                continue;
            }

            // Only positive Doubles are added; 0.0 or -1.5 are skipped but remain in the caller's
            // map. Integers, Longs and other types fall to the string branch, so 3 becomes "3".
            if (value instanceof Double) {
                Double val = ((Double) value).doubleValue();
                if (val > 0) {
                    logParams.putDouble(key, val);
                }
            }
            else if (value instanceof Boolean){
                logParams.putBoolean(key, (Boolean)value);
            }
            else { // treat all other objects as string all
                // The check uses toString(), so an object whose text is empty is treated the same
                // as an empty String and removed.
                if (!value.toString().isEmpty()) {
                    logParams.putString(key, value.toString());
                } else {
                    iterator.remove();
                }
            }
        }


        // The language property is refreshed on every logged event, with the same "en" rule as
        // updateUserLocalLanguage, so the event carries the current locale.
        if (valid > 0){
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

            // set user language tag
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())){
                firebaseAnalytics.setUserProperty("app_language", "EN");
            } else {
                firebaseAnalytics.setUserProperty("app_language", "HK");
            }

            // The event name is resolved from the activity's resources at this point, through the
            // enum's string resource id.
            firebaseAnalytics.logEvent(event.getEventName(activity), logParams);
        }
    }

    /**
     * With no label, event triggers use their resource label, and a String trigger uses itself as
     * the label.
     */
    public static void pushByTrigger(Activity activity, Object trigger){
        pushByTrigger(activity, trigger, null);
    }

    /**
     * Push the trigger to GA tracker
     * @param activity
     * @param trigger
     */
    public static void pushByTrigger(Activity activity, Object trigger, String label){

        // The tracker is fetched before the type checks, so it is obtained even when the trigger
        // matches no branch.
        Application application = activity.getApplication();
        Tracker tracker = ((MainApplication) application).getTracker(MainApplication.TrackerName.APP_TRACKER);

        // Screen triggers carry no label; the label argument is ignored here and the screen name
        // comes from resources.
        if (trigger instanceof GAScreensTriggerEnum){
            Log.d("runtime-GA", "GA trigger (Screen view) : " + trigger.toString());
            GAScreensTriggerEnum screensTriggerEnum = (GAScreensTriggerEnum)trigger;
            tracker.setScreenName(screensTriggerEnum.getScreenName(activity));
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        else if (trigger instanceof GAEventsTriggerEnum){
            // String concatenation prints a null label as "null" in this debug log only; the hit
            // itself falls back to the resource label.
            Log.d("runtime-GA", "GA trigger (Event) : " + trigger.toString() + label);
            GAEventsTriggerEnum eventsTriggerEnum = (GAEventsTriggerEnum)trigger;
            // A label overrides the constant's resource label only when it is non-empty.
            tracker.send(eventsTriggerEnum.generateHitBuilders(activity, label));
        }
        else if (trigger instanceof String){
            // Any other trigger type, including null, fails every instanceof check and sends
            // nothing.
            tracker.send(GAEventsTriggerEnum.generateGenricHitBuilders(activity, (String)trigger));
        }
    }
}
