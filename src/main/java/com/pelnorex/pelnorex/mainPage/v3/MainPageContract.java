/*
 * Pairs a view interface, which receives hot posts, root CCI containers and location suggestions
 * or is told to dismiss loading, with a presenter interface whose three requests lead to those
 * updates.
 */
package com.pelnorex.pelnorex.mainPage.v3;

import com.pelnorex.pelnorex.data.cci.jsonContainer.CCIJsonContainer;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;

public interface MainPageContract {

    interface view{
        void updateHotPosts(PostV3Object[] postObjects);

        void updateUIByCCI(CCIJsonContainer[] jsonContainers);

        void updateSuggestLocation(LocationObject[] locationObjects);

        void dismissLoading();
    }
    interface presenter{
        void getHotPosts();

        void getRootCCI();

        void getSuggestLocationByText(String searchText);
    }
}
