/*
 * Wraps a station's base tag between two localized string resources.
 */
package com.pelnorex.pelnorex.data.v3.mtr;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.base.RcLocalJsonChild;

import java.util.Locale;

public class MtrStationObject extends RcLocalJsonChild {

    @Override
    public String getTag(Context mContext) {
        String tag = super.getTag(mContext);
        // The words are spaced only when the device language is English ("en"); in any other
        // language the pieces are joined with no space.
        String space = (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? " " : "");
        // A null or empty base tag gives "" rather than the two resource strings on their own.
        if (tag != null && !tag.isEmpty()) {
            String result = mContext.getResources().getString(R.string.mtr_tag_append_1) + space + tag + space + mContext.getResources().getString(R.string.mtr_tag_append_2);
            return result;
        } else {
            return "";
        }
    }

}
