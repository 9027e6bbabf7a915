/*
 * Binds searchable line data to MtrStationObject children and adds a colour string.
 */
package com.pelnorex.pelnorex.data.v3.mtr;

import com.pelnorex.pelnorex.data.v3.base.RcSearchableLocalJson;

public class MtrLineObject extends RcSearchableLocalJson<MtrStationObject> {
    public String color;
}
