package com.pelnorex.pelnorex.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small text helpers for search keywords.
 */
public class StringFormatter {
    private static StringFormatter instance;
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public static StringFormatter getInstance() {
        if (instance == null) instance = new StringFormatter();
        return instance;
    }

    /** Removes all whitespace, e.g. "#Tai Koo Shing" becomes "#TaiKooShing". */
    public String removeSpace(String text) {
        return text == null ? null : text.replaceAll("\\s+", "");
    }

    /** The index-th run of digits in text, e.g. ("校網 41", 0) gives "41"; null when there is none. */
    public String getNumbericByIndex(String text, int index) {
        if (text == null) return null;
        Matcher m = NUMBER.matcher(text);
        for (int i = 0; m.find(); i++) {
            if (i == index) return m.group();
        }
        return null;
    }
}
