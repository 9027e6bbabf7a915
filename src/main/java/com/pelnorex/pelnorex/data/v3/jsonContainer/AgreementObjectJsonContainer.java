/*
 * Binds the RcJsonContainer base to Agreement elements and marks the type Serializable, adding
 * nothing else.
 */
package com.pelnorex.pelnorex.data.v3.jsonContainer;

import com.pelnorex.pelnorex.data.v3.agreement.Agreement;
import com.pelnorex.pelnorex.data.v3.jsonContainer.base.RcJsonContainer;

import java.io.Serializable;

public class AgreementObjectJsonContainer extends RcJsonContainer<Agreement> implements Serializable{
}
