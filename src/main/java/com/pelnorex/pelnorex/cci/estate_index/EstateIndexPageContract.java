/*
 * Declares the estate index page roles: the presenter requests data, and the view shows results or
 * ends loading.
 */
package com.pelnorex.pelnorex.cci.estate_index;

import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;

public interface EstateIndexPageContract {

    interface view {
        void updateUIByEstateIndex(CCIJsonContainer[] ccis);
        void dismissLoading();
    }

    interface presenter {
        void getEstateIndex();
    }
}
