/*
 * Ties RcSearchableLocalJson to SchoolNetNoObject as its type argument and adds no members of its
 * own.
 */
package com.pelnorex.pelnorex.data.v3.schoolNet;

import com.pelnorex.pelnorex.data.v3.base.RcSearchableLocalJson;

public class SchoolNetObject extends RcSearchableLocalJson<SchoolNetNoObject>
{



}
