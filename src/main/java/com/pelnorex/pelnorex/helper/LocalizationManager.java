/*
 * Stores a language code with SharedPreferencesHelper and applies it by building a configuration
 * context. onAttach and getLanguage read the saved value but fall back differently: onAttach to
 * the caller's default, getLanguage to the current JVM locale. setLanguage saves first and then
 * applies. setLocale also changes the JVM default locale, so later Locale.getDefault calls follow
 * the chosen language.
 */
package com.pelnorex.pelnorex.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen app language (SELECTED_LANGUAGE) and wraps contexts with that locale.
 */
public class LocalizationManager {

    public static Context onAttach(Context base, String defaultLanguage) {
        Object saved = SharedPreferencesHelper.getInstances().getRecord(base, SharedPreferencesHelper.PreferencesKey.SELECTED_LANGUAGE);
        // A saved value that is not a non-empty String, such as nothing saved yet, falls back to
        // defaultLanguage.
        String lang = saved instanceof String && ((String) saved).length() > 0 ? (String) saved : defaultLanguage;
        return setLocale(base, lang);
    }

    public static String getLanguage(Context context) {
        Object saved = SharedPreferencesHelper.getInstances().getRecord(context, SharedPreferencesHelper.PreferencesKey.SELECTED_LANGUAGE);
        // The fallback reads Locale.getDefault, which an earlier setLocale call may already have
        // changed.
        return saved instanceof String && ((String) saved).length() > 0 ? (String) saved : Locale.getDefault().getLanguage();
    }

    public static Context setLanguage(Context context, String language) {
        SharedPreferencesHelper.getInstances().saveRecord(context, SharedPreferencesHelper.PreferencesKey.SELECTED_LANGUAGE, language);
        return setLocale(context, language);
    }

    private static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // Returns a new context, so callers must use it; the resources of the context passed in
        // are not changed.
        return context.createConfigurationContext(config);
    }
}
