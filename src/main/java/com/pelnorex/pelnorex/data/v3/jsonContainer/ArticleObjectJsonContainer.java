/*
 * Specialises RcJsonContainer for ArticleObject elements and marks it Serializable. All behaviour
 * comes from the base class.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;
import com.pelnorex.pelnorex.data.v3.postNews.ArticleObject;

import java.io.Serializable;

public class ArticleObjectJsonContainer extends RcJsonContainer<ArticleObject> implements Serializable{
}
