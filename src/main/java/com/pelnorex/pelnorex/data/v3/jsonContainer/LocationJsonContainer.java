/*
 * Fixes RcJsonContainer's element type to LocationObject. Every member is inherited.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

public class LocationJsonContainer extends RcJsonContainer<LocationObject>{

}
