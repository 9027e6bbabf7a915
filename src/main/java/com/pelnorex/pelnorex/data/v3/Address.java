/*
 * Declares no fields of its own; all its state comes from RcEntity.
 */
package com.pelnorex.pelnorex.data.v3;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

public class Address extends RcEntity {
}
