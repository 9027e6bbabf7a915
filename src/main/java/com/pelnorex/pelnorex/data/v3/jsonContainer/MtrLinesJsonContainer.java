/*
 * Binds the searchable local container to MtrLineObject elements and overrides nothing, so lookups
 * use the base behaviour.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcSearchableLocalJsonContainer;
import com.pelnorex.pelnorex.data.v3.mtr.MtrLineObject;

public class MtrLinesJsonContainer extends RcSearchableLocalJsonContainer<MtrLineObject>{

}
