/*
 * Pairs the root CCI presenter, which starts the root data load, with the view callbacks it
 * reports the result or a failure through.
 */
package com.pelnorex.pelnorex.cci;

import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;

public interface CCIRootPageContract {
    public static interface presenter{
        void getRootCCI();
    }

    public static interface view {

        void dismissLoading();

        void updateUIByCCI(CCIJsonContainer[] object);
    }
}
