/*
 * Fixes the RcJsonContainer element type to ArticleCategoriesObject and adds Serializable,
 * inheriting every field and method unchanged.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleCategoriesObject;

import java.io.Serializable;

public class CategoriesJsonContainer extends RcJsonContainer<ArticleCategoriesObject> implements Serializable {

}
