/*
 * Category entry with an id and a name, plus a factory for a fixed default entry.
 */
package com.pelnorex.pelnorex.data.v3.postNews;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.base.RcEntity;

public class ArticleCategoriesObject extends RcEntity {
    public String categoryId;
    public String categoryName;

    /**
     * Builds the default entry with an empty id and the home_page string as its name. The context
     * must be non-null because its resources are read.
     */
    public static ArticleCategoriesObject getDefaultItem(Context mContext) {
        ArticleCategoriesObject object = new ArticleCategoriesObject();
        object.categoryId = "";
        object.categoryName = mContext.getResources().getString(R.string.home_page);

        return object;
    }
}
