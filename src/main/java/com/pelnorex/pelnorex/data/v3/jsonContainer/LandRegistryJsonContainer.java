/*
 * Types RcJsonContainer with LandRegistryObject elements, inheriting everything and adding no
 * members.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.LandRegistryObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

public class LandRegistryJsonContainer extends RcJsonContainer<LandRegistryObject>{
}
