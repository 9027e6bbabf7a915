/*
 * Stores and loads values in the default SharedPreferences, keyed by PreferencesKey names.
 * saveRecord writes Strings as they are, the four flag keys as booleans and any other value as
 * Gson JSON. getRecord reverses this per key, decoding JSON into TokenRefreshRecord,
 * ZonedLocationsPreferenceObject or a String-to-Long map. It returns null when a value is missing
 * or cannot be read. The instance holds no state; every method takes its Context.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnorex.pelnorex.data.ZonedLocationsPreferenceObject;
import com.pelnorex.pelnorex.data.system.TokenRefreshRecord;

import java.lang.reflect.Type;
import java.util.HashMap;

import javax.annotation.Nonnull;

public class SharedPreferencesHelper {

    private static SharedPreferencesHelper sharedPreferencesHelper = null;

    /**
     * Each constant's name, through the default enum toString, is the stored key, so renaming a
     * constant makes values saved under the old name unreachable.
     */
    public enum PreferencesKey {

        ZONED_1_LOCATIONS_CACHE,
        ZONED_2_LOCATIONS_CACHE,
        ZONED_3_LOCATIONS_CACHE,
        IS_SUBSCRIPTED_AD_NEWS,
        IS_JOINED_TESTING,
        IS_DEVELOPER_MODE,
        IS_SHOW_SUBSCRIPTION_SURVEY,
        REFRESH_TOKEN,

        FIREBASE_ANONYMOUS_OAUTH_TOKEN,
        FIREBASE_LOCAL_SUBSCRIPTED_TOPICS,
        FIREBASE_READED_MESSAGES,
        FIREBASE_READED_TOPICS,

        SELECTED_LANGUAGE


    }

    /**
     * Lazy singleton without synchronization; it carries no fields, so sharing it does not affect
     * stored data.
     */
    public static SharedPreferencesHelper getInstances() {
        if (sharedPreferencesHelper == null) {
            sharedPreferencesHelper = new SharedPreferencesHelper();
        }
        return sharedPreferencesHelper;
    }

    /**
     * A null object or Context saves nothing and does not delete the existing value; deletedRecord
     * does that. Failures are logged and swallowed.
     */
    public void saveRecord(Context context, @Nonnull PreferencesKey key, Object object) {
        if (object == null || context == null)
            return;
        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor = prefs.edit();
            // Any String is stored as a string whatever the key, including flag keys and keys that
            // getRecord decodes as JSON.
            if (object instanceof String) {
                editor.putString(key.toString(), (String) object);
            } else {
                switch (key) {
                    /**--------------------                    Boolean                        --------------------*/

                    case IS_SUBSCRIPTED_AD_NEWS:
                    case IS_JOINED_TESTING:
                    case IS_DEVELOPER_MODE:
                    case IS_SHOW_SUBSCRIPTION_SURVEY:
                        // A flag key given anything other than a Boolean stores false.
                        if (object instanceof Boolean)
                            editor.putBoolean(key.toString(), (Boolean) object);
                        else
                            editor.putBoolean(key.toString(), false);
                        break;
                    /**--------------------                   Object To Json                  --------------------*/
                    default:
                        // Every remaining key, such as REFRESH_TOKEN or the zoned location caches,
                        // is stored as the Gson JSON of the object.
                        Gson gson = new Gson();
                        String json = gson.toJson(object);
                        editor.putString(key.toString(), json);
                        break;
                }
            }


            editor.commit();
        } catch (Exception e) {
            Log.d("runtime", "saveRecord fail");
            return;
        }
    }

    /**
     * Returns the stored anonymous token text, or null when none is saved or the value is not a
     * String.
     */
    public String getFirebaseCachedAnonymousUserId(Context context){
        Object token = getRecord(context,PreferencesKey.FIREBASE_ANONYMOUS_OAUTH_TOKEN);
        if(token != null && token instanceof String)
            return (String) token;
        else
            return null;

    }

    /**
     * Returns a Boolean for the flag keys, a decoded object for the JSON keys and the raw string
     * for the plain string keys; anything else, including any exception, gives null.
     */
    public Object getRecord(Context context, PreferencesKey key) {

        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String json = null;
            Gson gson = new Gson();
            // Flag keys hold booleans, and getString on such a value throws, so this read is
            // isolated and leaves json null for them.
            try {
                json = prefs.getString(key.toString(), null);
            } catch (Exception e) {

            }

            switch (key) {
                /**--------------------                    Boolean                      --------------------*/

                case IS_SUBSCRIPTED_AD_NEWS:
                case IS_JOINED_TESTING:
                case IS_DEVELOPER_MODE:
                    // Missing flags default to false, except IS_SHOW_SUBSCRIPTION_SURVEY, which
                    // defaults to true below.
                    boolean objectB = prefs.getBoolean(key.toString(), false);
                    return objectB;
                case IS_SHOW_SUBSCRIPTION_SURVEY:
                    return prefs.getBoolean(key.toString(), true);

                /**--------------------                    Json To Object                        --------------------*/
                case REFRESH_TOKEN:
                    // Malformed JSON throws in fromJson and is turned into null by the outer
                    // catch.
                    if (json != null) {
                        Type type = new TypeToken<TokenRefreshRecord>() {
                        }.getType();
                        TokenRefreshRecord tokenRefreshRecord = gson.fromJson(json, type);
                        return tokenRefreshRecord;
                    }
                    break;
                case ZONED_1_LOCATIONS_CACHE:
                case ZONED_2_LOCATIONS_CACHE:
                case ZONED_3_LOCATIONS_CACHE:
                    if (json != null) {
                        Type type = new TypeToken<ZonedLocationsPreferenceObject>() {
                        }.getType();
                        ZonedLocationsPreferenceObject zonedLocationsPreferenceObject = gson.fromJson(json, type);
                        return zonedLocationsPreferenceObject;
                    }
                    break;

                case FIREBASE_READED_MESSAGES:
                    if (json != null) {
                        Type type = new TypeToken<HashMap<String, Long>>() {
                        }.getType();
                        HashMap<String, Long> readedTopicsHashMap = gson.fromJson(json, type);
                        return readedTopicsHashMap;
                    }
                    break;
                case FIREBASE_READED_TOPICS:
                    if (json != null) {
                        Type type = new TypeToken<HashMap<String, Long>>() {
                        }.getType();
                        HashMap<String, Long> readedTopicsHashMap = gson.fromJson(json, type);
                        return readedTopicsHashMap;
                    }
                    break;

                /**--------------------                    Plain string                        --------------------*/
                case FIREBASE_ANONYMOUS_OAUTH_TOKEN:
                case SELECTED_LANGUAGE:
                    // These are saved as raw Strings, so the stored text is returned unparsed.
                    return  json;

                // Keys without a case, such as FIREBASE_LOCAL_SUBSCRIPTED_TOPICS, end here and
                // yield null.
                default:
                    break;

            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the key with apply, which writes asynchronously, unlike the synchronous commit in
     * saveRecord; a null key throws, as nothing is caught.
     */
    public void deletedRecord(Context context,PreferencesKey key){
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        prefs.edit().remove(key.toString()).apply();
    }



}
