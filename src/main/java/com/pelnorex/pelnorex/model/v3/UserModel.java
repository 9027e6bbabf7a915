/*
 * Requests agents and branches through RcModel. The inherited list and single calls use the Users
 * format given to super. The branch calls pass their own format, but BranchJsonContainer is the
 * parse type for both.
 */
package com.pelnorex.pelnorex.model.v3;

import android.content.Context;

import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.data.v3.BranchObject;
import com.pelnorex.pelnorex.data.v3.UserObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.BranchJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.UserJsonContainer;
import com.pelnorex.pelnorex.helper.ParameterConverter;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.util.HashMap;

/**
 * Users (agents) and branches. getList and getSingle come from RcModel on the Users URL.
 */
public class UserModel extends RcModel<UserObject> {
    /**
     * Format whose %s takes a "?query" for lists or the single-branch path.
     */
    private static final String BRANCH_URL = "https://api.estate-agency.example/rcUser/v2/Branches%s";

    public UserModel(Context context) {
        super(context, "https://api.estate-agency.example/rcUser/v2/Users%s", new UserJsonContainer());
    }

    /** Branches under locationId (null = all), paged; loadMore asks for the next page. */
    public void getBranchs(String locationId, boolean loadMore, CallbackContract.RequestDataCallBack<BranchObject> callback) {
        HashMap<String, String> params = new HashMap<>();
        // A null locationId is dropped by withoutNulls, so the request carries no location filter.
        params.put("locationId", locationId);
        // With loadMore true, requestList adds offset from the paging position that the last list
        // answer left in RcModel.
        requestList(BRANCH_URL, BranchJsonContainer.class, params, loadMore, callback);
    }

    public void getSingleBranchs(String branchCode, CallbackContract.RequestDataCallBack<BranchObject> callback) {
        // A single request is not a list, so the paging offset is put back after the answer.
        request(String.format(BRANCH_URL, ParameterConverter.convertToUrlString(branchCode, null)),
                BranchJsonContainer.class, false, callback);
    }
}
