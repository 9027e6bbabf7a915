/*
 * Extends RcLocalJsonChild and overrides getTag, which returns the tag from RcLocalJsonChild as it
 * is.
 */
package com.pelnorex.pelnorex.data.v3.schoolNet;

import android.content.Context;

import com.pelnorex.pelnorex.data.v3.base.RcLocalJsonChild;

public class SchoolNetNoObject extends RcLocalJsonChild
{
    @Override
    public String getTag(Context context)
    {
        // The result is the parent's value in every case, including null, empty or a
        // comma-separated tag.
        String tag = super.getTag(context);

        if (tag != null && !tag.isEmpty() && !tag.contains(","))
        {
            return tag;
        }

        return tag;
    }
}
