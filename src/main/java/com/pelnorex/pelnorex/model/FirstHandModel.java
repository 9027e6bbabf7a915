/*
 * Fetches development listings, single developments, keyword suggestions and host-member lists
 * from a remote service, then passes the results on to activities as broadcasts. Request methods
 * start background tasks. When result broadcasts for the four GET/SEARCH actions arrive,
 * MyBroadcastReceiver hands them to updateFirsthandList, receivedSingleMessage or
 * updateFirsthandAgentList. Those handlers copy the paging fields and results into the holder
 * objects and send an UPDATE_ action carrying the list, the counts and a more-pages flag. Paging
 * has a required order: requestForMoreFirstHandList reuses the query string saved by
 * getFirstHandList and the offset saved from the last list response. searchFirsthandByCallBack
 * returns its results through a callback instead of broadcasts.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.AsyncTask_GetFirsthand;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.FirstHandAgentJsonContainer;
import com.pelnorex.pelnorex.data.FirstHandAgentObject;
import com.pelnorex.pelnorex.data.FirstHandJsonContainer;
import com.pelnorex.pelnorex.data.FirstHandObject;
import com.pelnorex.pelnorex.data.PostForQueryObject;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.FirstHandSectionEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.ResultsetTypeEnum;
import com.pelnorex.pelnorex.helper.DateComparator;
import com.pelnorex.pelnorex.model.v3.base.RcModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FirstHandModel extends RcModel<FirstHandObject>
{
    /**
     * registerReceiver registers this instance with a filter of four actions; its handlers fill
     * the holders below.
     */
    public MyBroadcastReceiver Receiver;
    private MainApplication _application;
    /**
     * Paging state and the current page of listings. Every successful list or search response
     * overwrites it, so plain lists and search results share it.
     */
    private FirstHandHolder _firstHandHolder;
    private FirstHandAgentHolder _firstHandAgentHolder;
    /**
     * Section of the last getFirstHandList call, set before that request is sent.
     */
    public FirstHandSectionEnum _firstHandType;
    /**
     * Query string of the last list request, starting with "?"; requestForMoreFirstHandList
     * appends an offset to it.
     */
    public String _parameter = "";
    /**
     * Sent as the more-pages flag by updateHaveNotMoreFirsthand; nothing in this class changes it.
     */
    public boolean _hasMore = false;
    /**
     * The base onReceive works out the BroadCastType from the intent. Each handled action maps to
     * its handler and to the UPDATE_ action used in the reply; null and unlisted types are
     * ignored.
     */
    public class MyBroadcastReceiver extends RcBroadcastReceiver
    {
        private MyBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent)
        {
            super.onReceive(context, intent);

            BroadCastType type = super.getBroadCastType();
            // A missing flag counts as failure, so the handlers then send the no-result marker.
            boolean isSuccess = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

            if (type != null) {
                switch (type) {
                    case GET_FIRSTHAND:
                        FirstHandJsonContainer firstHandJsonContainer = (FirstHandJsonContainer) intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND.toString());
                        updateFirsthandList(isSuccess, firstHandJsonContainer, BroadCastType.UPDATE_FIRSTHAND);
                        break;
                    case GET_SINGLE_FIRSTHAND:
                        firstHandJsonContainer = (FirstHandJsonContainer) intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND.toString());
                        receivedSingleMessage(isSuccess, firstHandJsonContainer, BroadCastType.UPDATE_SINGLE_FIRSTHAND);
                        break;
                    // Search results use the same handler as plain lists, so they also replace the
                    // holder contents, but they go out under the search update action.
                    case SEARCH_FIRSTHAND:
                        firstHandJsonContainer = (FirstHandJsonContainer) intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND.toString());
                        updateFirsthandList(isSuccess, firstHandJsonContainer, BroadCastType.UPDATE_SEARCH_FIRSTHAND);
                        break;
                    case GET_FIRSTHAND_HOSTMEMBER:
                        FirstHandAgentJsonContainer firstHandAgentJsonContainer = (FirstHandAgentJsonContainer) intent.getSerializableExtra(IntentExtraEnum.FIRSTHAND_HOST_MEMBER.toString());
                        updateFirsthandAgentList(isSuccess, firstHandAgentJsonContainer, BroadCastType.UPDATE_FIRSTHAND_HOSTMEMBER);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    public FirstHandModel(Context context)
    {
        super(context, "https://api.estate-agency.example/rcDevelopment/v2/developments%s", new FirstHandJsonContainer());
    }
    /**
     * Creates both paging holders and the receiver, and keeps the application used to start tasks
     * and send broadcasts.
     */
    public FirstHandModel(MainApplication application)
    {
        super(application, "https://api.estate-agency.example/rcDevelopment/v2/developments%s", new FirstHandJsonContainer());
        _firstHandHolder = new FirstHandHolder();
        _firstHandAgentHolder = new FirstHandAgentHolder();
        _application = application;
        Receiver = new MyBroadcastReceiver();

    }
    /**
     * Builds the list query from the section's parameter, the active and public filters and a page
     * size. It saves that query for paging, then starts the fetch with the FIRSTHAND feed.
     */
    public void getFirstHandList(FirstHandSectionEnum firstHandSectionEnum)
    {
        String encodedParameter = ResultsetTypeEnum.FOR_DEVELOPMENT_LIST.getPara(true);
        String limitStr = "&limit=15";
        // The ALL section asks for 3 items and every other section for 15, so ALL ends its query
        // with "&isActive=true&allowPublic=true&limit=3".
        if (firstHandSectionEnum != null && firstHandSectionEnum == FirstHandSectionEnum.ALL)
            limitStr = "&limit=3";
        _firstHandType = firstHandSectionEnum;
        _parameter = String.format("?%s", firstHandSectionEnum.getParameter() +
                "&isActive=true" +
                "&allowPublic=true" +
                limitStr);
        Log.d("runtime", "getFirstHandList :" + _parameter);
        String path = String.format("https://api.estate-agency.example/rcDevelopment/v2/developments%s",_parameter);
        // Tells the task whether this is the ALL section.
        boolean isAll = firstHandSectionEnum != null && firstHandSectionEnum == FirstHandSectionEnum.ALL;
        new AsyncTask_GetFirsthand(_application, FeedEnum.FIRSTHAND, path, isAll).execute();
    }


    /**
     * Asks for the next page only while the last response's page is below its page count; for
     * example, page 2 of 5 sends another request. On the last page it broadcasts the _hasMore flag
     * instead.
     */
    public void requestForMoreFirstHandList()
    {
        if (_firstHandHolder.page < _firstHandHolder.numPage)
        {
            // The offset comes from the last response as end + 1; for example, if that page ended
            // at 14, the next request uses offset=15.
            String parameter = _parameter + String.format("&offset=%s", _firstHandHolder.offset);
            Log.d("runtime", "requestForMoreFirstHandList :" + parameter);
            parameter = _parameter + String.format("&offset=%s", _firstHandHolder.offset);
            String path = String.format("https://api.estate-agency.example/rcDevelopment/v2/developments%s","/" +parameter);
            new AsyncTask_GetFirsthand(_application, FeedEnum.FIRSTHAND, path).execute();
        }
        else
            updateHaveNotMoreFirsthand();
    }

    /**
     * Fetches one development by id, adding the single-development result-set parameter after the
     * id.
     */
    public void getSingleFirsthand(String firsthandId)
    {
        String parameter = "?" + ResultsetTypeEnum.FOR_SINGLE_DEVELOPMENT.getPara(true);
        String path = String.format("https://api.estate-agency.example/rcDevelopment/v2/developments%s","/" +firsthandId + parameter);
        new AsyncTask_GetFirsthand(_application, FeedEnum.SINGLE_FIRSTHAND, path).execute();
    }

    /**
     * Builds a query object from the role list "Manager,regional_director", the scope "all" and
     * the given ids, then starts a users-endpoint task with the FIRSTHAND_HOST_MEMBERS feed and
     * that object.
     */
    public void getFirsthandHostMember(ArrayList<String> firstHandAgentIdList)
    {
        PostForQueryObject postForQueryObject = new PostForQueryObject("Manager,regional_director", "all", firstHandAgentIdList);
        String encodedParameter = ResultsetTypeEnum.FOR_HOSTMEMBER_LISTING.getPara(true);
        String path = String.format("https://api.estate-agency.example/rcUser/v2/Users%s","");
        new AsyncTask_GetFirsthand(_application, FeedEnum.FIRSTHAND_HOST_MEMBERS, path, postForQueryObject).execute();
    }

    /**
     * Keyword suggestion search that reports through the given callback instead of broadcasts.
     * Uri.encode puts the keyword into searchText; the request sends the headers from
     * generateAzureHeaders, no body, and the base model's response structure.
     */
    public void searchFirsthandByCallBack(final String keyword, final CallbackContract.RequestDataCallBack<FirstHandObject> callBack)
    {
        String encodedParameter = ResultsetTypeEnum.FOR_DEVELOPMENT_LIST.getPara(true);
        String urlEncodeKeyword=Uri.encode(keyword);
        String parameter = "searchText=" + urlEncodeKeyword ;
        encodedParameter = "/suggest?" + parameter + "&allowPublic=true&" + encodedParameter;
        String path = String.format("https://api.estate-agency.example/rcDevelopment/v2/developments%s", encodedParameter);

        HashMap<String, String> azureHeaderList = generateAzureHeaders();
        HashMap<String, Object> jsonStringToPost = null;

        final HttpRequest_Specification specification = new HttpRequest_Specification(path, azureHeaderList, jsonStringToPost, getResponseStructure());
        try {
            AsyncTask_Connection asyncTask = new AsyncTask_Connection(getMainApplication(), new CallbackContract.ConnectionCallback() {
                @Override
                public void onApiResponseSuccess(int apiCode, Object objModel) {
                    // Data reaches the caller only when the response holder wraps a
                    // FirstHandJsonContainer whose results are not null. Every other outcome,
                    // including a null results array, ends in onDataReceiveFail.
                    if ((objModel != null) && (objModel instanceof NewConnection.ResponseHolder)) {
                        NewConnection.ResponseHolder responseHolder = (NewConnection.ResponseHolder) objModel;
                        if ((responseHolder.data instanceof FirstHandJsonContainer) &&
                                (responseHolder.data != null)) {
                            FirstHandJsonContainer container = (FirstHandJsonContainer)responseHolder.data;
                            FirstHandObject[] results = container.results;
                            if(results != null) {
                                // Paging info comes from genPagingInfo with the container and
                                // false.
                                callBack.onDataReceived(genPagingInfo(container, false), results);
                                return;
                            }
                        }
                    }
                    callBack.onDataReceiveFail();
                }

                @Override
                public void onApiRequestFail() {
                    callBack.onDataReceiveFail();
                }
            }, specification);
            asyncTask.execute();
        }catch (Exception e){
            // If building or starting the task throws, the caller gets onDataReceiveFail instead
            // of an exception.
            Log.d("runtime", getClass() + "getFacets fail : " + e.getMessage());
            callBack.onDataReceiveFail();
        }
    }

    /**
     * Sends the same suggestion query as searchFirsthandByCallBack, but with the SEARCH_FIRSTHAND
     * feed. Any exception while building or starting the task is swallowed, and the caller gets no
     * signal.
     */
    public void searchFirsthand(String keyword)
    {
        try
        {
            String encodedParameter = ResultsetTypeEnum.FOR_DEVELOPMENT_LIST.getPara(true);
            // Unlike Uri.encode in searchFirsthandByCallBack, URLEncoder writes spaces as "+"
            // instead of "%20".
            String urlEncodeKeyword = URLEncoder.encode(keyword);
            String parameter = "searchText=" + urlEncodeKeyword ;
            parameter = "/suggest?" + parameter + "&allowPublic=true&" + encodedParameter;
            String path = String.format("https://api.estate-agency.example/rcDevelopment/v2/developments%s", parameter);
            new AsyncTask_GetFirsthand(_application, FeedEnum.SEARCH_FIRSTHAND, path).execute();
        }
        catch (Exception e) { }
    }

    /**
     * Sends UPDATE_HAS_MORE_COME carrying the current _hasMore value.
     */
    public void updateHaveNotMoreFirsthand()
    {
        Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_HAS_MORE_COME.getAction());
        intent.putExtra(IntentExtraEnum.HAVEMORE.toString(), _hasMore);
        _application.broadcastToActivity(intent);
    }
    /**
     * Loads a list or search response into the holder and broadcasts it. On failure, a null
     * container, empty results or any exception, it sends the no-result marker under the given
     * action instead.
     */
    public void updateFirsthandList(boolean isSuccess, FirstHandJsonContainer firstHandJsonContainer, RcBroadcastReceiver.BroadCastType broadCastType)
    {
        try
        {
            if (isSuccess == true && _firstHandHolder != null && firstHandJsonContainer != null)
            {
                // Cleared first so the list is never left holding an earlier response's items.
                _firstHandHolder.firsthandList.clear();
                _firstHandHolder.total = firstHandJsonContainer.total;
                // Next request offset, one past the last item index of this page.
                _firstHandHolder.offset = firstHandJsonContainer.end + 1;
                _firstHandHolder.page = firstHandJsonContainer.page;
                _firstHandHolder.numPage = firstHandJsonContainer.numPages;
                Boolean hasMore = true;
                // Only an exact match between page and page count ends paging; for example, page 3
                // of 3 gives false and page 2 of 3 gives true.
                if (_firstHandHolder.page == _firstHandHolder.numPage)
                    hasMore = false;

                if (firstHandJsonContainer.results != null && firstHandJsonContainer.results.length > 0)
                {
                    FirstHandObject[] firsthandArray = firstHandJsonContainer.results;

                    for (FirstHandObject firsthandObject : firsthandArray)
                        _firstHandHolder.firsthandList.add(firsthandObject);

                    // Sort Development list by date
                    Collections.sort(_firstHandHolder.firsthandList, new DateComparator());
                    updateFirsthandListToActivity(hasMore, broadCastType);
                }
                else
                    updateNoResult(broadCastType);
            }
            else
                updateNoResult(broadCastType);
        }
        catch (Exception ex)
        {
            Log.d("Tag", ex.getMessage());
            updateNoResult(broadCastType);
        }
    }

    /**
     * Same flow as updateFirsthandList, but for host members: it fills the agent holder and
     * broadcasts through updateFirsthandAgentListToActivity.
     */
    public void updateFirsthandAgentList(boolean isSuccess, FirstHandAgentJsonContainer firstHandJsonContainer, RcBroadcastReceiver.BroadCastType broadCastType)
    {
        try
        {
            if (isSuccess == true && _firstHandAgentHolder != null && firstHandJsonContainer != null)
            {
                _firstHandAgentHolder.firsthandAgentList.clear();
                _firstHandAgentHolder.total = firstHandJsonContainer.total;
                _firstHandAgentHolder.offset = firstHandJsonContainer.end + 1;
                _firstHandAgentHolder.page = firstHandJsonContainer.page;
                _firstHandAgentHolder.numPage = firstHandJsonContainer.numPages;
                Boolean hasMore = true;
                if (_firstHandAgentHolder.page == _firstHandAgentHolder.numPage)
                    hasMore = false;

                if (firstHandJsonContainer.results != null && firstHandJsonContainer.results.length > 0)
                {
                    FirstHandAgentObject[] firsthandArray = firstHandJsonContainer.results;

                    for (FirstHandAgentObject firsthandObject : firsthandArray)
                        _firstHandAgentHolder.firsthandAgentList.add(firsthandObject);

                    // Sort Development list by date
                    Collections.sort(_firstHandHolder.firsthandList, new DateComparator());
                    updateFirsthandAgentListToActivity(hasMore, broadCastType);
                }
                else
                    updateNoResult(broadCastType);
            }
            else
                updateNoResult(broadCastType);
        }
        catch (Exception ex)
        {
            Log.d("Tag", ex.getMessage());
            updateNoResult(broadCastType);
        }
    }

    /**
     * Copies a single-development response into a new list, sorts it with DateComparator and
     * broadcasts it under the given action in the FIRSTHAND extra. On failure or empty results it
     * sends the no-result marker. An exception is only logged, so nothing is broadcast in that
     * case.
     */
    public void receivedSingleMessage(boolean isSuccess, FirstHandJsonContainer firstHandJsonContainer, RcBroadcastReceiver.BroadCastType broadCastType)
    {
        try {
            ArrayList<FirstHandObject> firstHand = new ArrayList<FirstHandObject>();
            if (isSuccess == true && firstHandJsonContainer.results != null && firstHandJsonContainer.results.length > 0)
            {
                FirstHandObject[] singlefirsthandArray = firstHandJsonContainer.results;

                for (FirstHandObject singleFirstHandObject : singlefirsthandArray)
                    firstHand.add(singleFirstHandObject);

                Collections.sort(firstHand, new DateComparator());

                // Send Intent to activity
                Intent intent = new Intent();
                intent.setAction(broadCastType.getAction());
                intent.putExtra(IntentExtraEnum.FIRSTHAND.toString(), firstHand);
                _application.broadcastToActivity(intent);
            }
            else
            {
                updateNoResult(broadCastType);
            }
        }
        catch (Exception ex)
        {
            Log.d("Tag", ex.getMessage());
        }
    }

    /**
     * Always adds the holder offset as PAGE_RESULT_COUNT. With items, it adds the total, the list
     * and the more flag. Without items, it adds a count of 0 and a one-element [false] list in the
     * FIRSTHAND extra, the same marker updateNoResult sends.
     */
    private void updateFirsthandListToActivity(Boolean hasMore,RcBroadcastReceiver.BroadCastType broadCastType)
    {
        // Send Intent to activity
        Intent intent = new Intent();
        intent.setAction(broadCastType.getAction());
        intent.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), _firstHandHolder.offset);
        if (_firstHandHolder.firsthandList.size() > 0)
        {
            intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), _firstHandHolder.total);
            intent.putExtra(IntentExtraEnum.FIRSTHAND.toString(), _firstHandHolder.firsthandList);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), hasMore);
        }
        else
        {
            ArrayList<Boolean> error = new ArrayList<Boolean>();
            error.add(false);
            intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);
            intent.putExtra(IntentExtraEnum.FIRSTHAND.toString(), error);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), hasMore);

        }
        _application.broadcastToActivity(intent);

    }

    /**
     * Agent version of updateFirsthandListToActivity. It sends a new ArrayList built from the
     * holder's agent list under FIRSTHAND_HOST_MEMBER.
     */
    private void updateFirsthandAgentListToActivity(Boolean hasMore,RcBroadcastReceiver.BroadCastType broadCastType)
    {
        // Send Intent to activity
        Intent intent = new Intent();
        intent.setAction(broadCastType.getAction());
        intent.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), _firstHandAgentHolder.offset);
        if (_firstHandAgentHolder.firsthandAgentList.size() > 0)
        {
            intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), _firstHandAgentHolder.total);
            intent.putExtra(IntentExtraEnum.FIRSTHAND_HOST_MEMBER.toString(), new ArrayList(_firstHandAgentHolder.firsthandAgentList));
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), hasMore);
        }
        else
        {
            ArrayList<Boolean> error = new ArrayList<Boolean>();
            error.add(false);
            intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);
            intent.putExtra(IntentExtraEnum.FIRSTHAND_HOST_MEMBER.toString(), error);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), hasMore);

        }
        _application.broadcastToActivity(intent);

    }

    //Send a no-result marker that the activity can get
    public void updateNoResult(RcBroadcastReceiver.BroadCastType broadCastType)
    {
        // Unlike the list broadcasts, this marker carries no RESULT_COUNT or PAGE_RESULT_COUNT
        // extras, so receivers get only the [false] list and a false more flag.
        Intent intent = new Intent();
        intent.setAction(broadCastType.getAction());

        ArrayList<Boolean> error = new ArrayList<Boolean>();
        error.add(false);
        intent.putExtra(IntentExtraEnum.FIRSTHAND.toString(), error);
        intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
        _application.broadcastToActivity(intent);
    }

    /**
     * Registers Receiver, not exported, for the four request-result actions. Any exception during
     * registration is swallowed.
     */
    public void registerReceiver()
    {
        try
        {
            IntentFilter filter = new IntentFilter();

            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_FIRSTHAND.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_SINGLE_FIRSTHAND.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.SEARCH_FIRSTHAND.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_FIRSTHAND_HOSTMEMBER.getAction());
            RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);
        }
        catch (Exception ex) { }
    }

    //First Hand List Data Fetching Info 
    public class FirstHandHolder
    {
        public ArrayList<FirstHandObject> firsthandList = new ArrayList<FirstHandObject>();
        /**
         * One past the last item index of the latest response; used as the offset of the next page
         * request.
         */
        public int offset = 0;
        public boolean isInQueryForService = false;
        public int total;
        public int page;
        /**
         * Compared with page to decide whether more pages can be requested.
         */
        public int numPage;
    }

    //First Hand Host / Member List Data Fetching Info 
    public class FirstHandAgentHolder
    {
        /**
         * Host members from the latest agent response, replaced on each successful one.
         */
        public ArrayList<FirstHandAgentObject> firsthandAgentList = new ArrayList<FirstHandAgentObject>();
        public int offset = 0;
        public boolean isInQueryForService = false;
        public int total;
        public int page;
        public int numPage;
    }



}
