/*
 * Requests message lists and single messages from the messages API through AsyncTask_GetMessage,
 * using the application's current token. The inner receiver turns GET_MESSAGE and
 * GET_SINGLE_MESSAGE broadcasts into calls to updateMessageHolder. That method builds a new holder
 * with paging values and messages sorted by date, rebroadcasts it to the activity as
 * UPDATE_MESSAGE or UPDATE_SINGLE_MESSAGE, and stores it. _parameter keeps the last list query so
 * that requestForMoreMessageList can ask for the next offset. registerReceiver has to run before
 * any result can be handled.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_GetMessage;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.MessageJsonContainer;
import com.pelnorex.pelnorex.data.MessageObject;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.helper.DateComparator;

import java.util.ArrayList;
import java.util.Collections;

public class MessageModel {
    /**
     * Starts empty and holds the query path of the last list request, for example
     * query?developmentId=3&categoryId=1&limit=15&isActive=true. getSingleMessage leaves it
     * unchanged.
     */
    public String _parameter = "";
    public boolean _hasMore = false;
    /**
     * _messageListHolder holds the last list page and _messageHolder the last single-message
     * result; each is replaced, never merged.
     */
    private MessageListHolder _messageListHolder, _messageHolder;
    private MainApplication _application;
    public MyBroadcastReceiver Receiver;

    public MessageModel(MainApplication application) {
        this._messageListHolder = new MessageListHolder();
        this._messageHolder = new MessageListHolder();
        this._application = application;

        this.Receiver = new MyBroadcastReceiver();
    }

    /**
     * The caller's string is inserted unchanged; for example, developmentId=3 gives
     * .../messages/query?developmentId=3&limit=15&isActive=true.
     */
    public void getMessageList(String parameter) {
        _parameter = String.format("query?%s&limit=15&isActive=true", parameter);
        String url = String.format("https://api.example/rcDevelopment/v2/messages/%s", _parameter);
        AsyncTask_GetMessage task = new AsyncTask_GetMessage(_application, _application._token, FeedEnum.MESSAGE, url);
        task.execute();
        Log.d("runtime", "getMessageList : " + url);
    }

    /**
     * Builds the same query from two ids; for example, 3 and 1 give developmentId=3&categoryId=1.
     */
    public void getMessageListById(int getMessageListById, int offerType) {
        String developmentId = String.format("developmentId=%s", getMessageListById);
        String categoryId = String.format("categoryId=%s", offerType);
        String parameter = developmentId + "&" + categoryId;
        _parameter = String.format("query?%s&limit=15&isActive=true", parameter);
        String url = String.format("https://api.example/rcDevelopment/v2/messages/%s", _parameter);
        AsyncTask_GetMessage task = new AsyncTask_GetMessage(_application, _application._token, FeedEnum.MESSAGE, url);
        task.execute();
    }

    /**
     * Paging reads _messageListHolder, which is replaced by every message list response.
     */
    public void requestForMoreMessageList() {
        if (_messageListHolder.page < _messageListHolder.numPage) {
            // Appends the stored offset to the last list query, for example &offset=15 after a
            // page whose end was 14. A fresh holder has page and numPage both 0, so it goes to the
            // no-more broadcast instead.
            String url = String.format("https://api.example/rcDevelopment/v2/messages/%s", _parameter + String.format("&offset=%s", _messageListHolder.offset));
            AsyncTask_GetMessage task = new AsyncTask_GetMessage(_application, _application._token, FeedEnum.MESSAGE, url);
            task.execute();
        } else {
            updateHaveNotMoreMessage();
        }
    }

    public void getSingleMessage(int messageId) {
        // The id becomes the path segment; for example, 42 gives
        // .../messages/42?includeitems=attachment&limit=0.
        String url = String.format("%s?includeitems=attachment&limit=0", messageId);
        url = String.format("https://api.example/rcDevelopment/v2/messages/%s", url);
        AsyncTask_GetMessage task = new AsyncTask_GetMessage(_application, _application._token, FeedEnum.SINGLE_MESSAGE, url);
        task.execute();
    }

    public void updateHaveNotMoreMessage() {
        Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_HAS_MORE_COME.getAction());
        intent.putExtra(IntentExtraEnum.HAVEMORE.toString(), _hasMore);
        _application.broadcastToActivity(intent);
    }

    /**
     * A result counts only when return_isOk is true, results is a non-empty array and total is
     * above 0. Anything else goes to updateNoResult under the same action. Exceptions are logged
     * and swallowed.
     */
    public void updateMessageHolder(boolean return_isOk, MessageJsonContainer jsonContainer, RcBroadcastReceiver.BroadCastType bc) {
        try {
            // Starts true and becomes false only when page equals numPage; for example, page 1 of
            // 3 keeps it true and page 3 of 3 clears it.
            Boolean canRequestMore = true;
            if (return_isOk && jsonContainer != null && jsonContainer.results != null && jsonContainer.results.length > 0 && jsonContainer.total > 0) {

                MessageListHolder handler = new MessageListHolder();
                handler.total = jsonContainer.total;
                handler.offset = jsonContainer.end + 1;
                handler.page = jsonContainer.page;
                handler.numPage = jsonContainer.numPages;

                if (handler.page == handler.numPage) {
                    canRequestMore = false;
                }

                for (MessageObject o : jsonContainer.results) {
                    handler.messageList.add(o);
                }
                // The activity receives messages in DateComparator order, not in the server's
                // order.
                Collections.sort(handler.messageList, new DateComparator());
                updateMessageListToActivity(canRequestMore, bc, handler);
                // A single-message response becomes _messageHolder, and any other response
                // becomes _messageListHolder.
                if (bc == RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_MESSAGE) {
                    _messageHolder = handler;
                } else {
                    _messageListHolder = handler;
                }
            } else {
                // This uses the action the caller passed.
                updateNoResult(bc);
            }

        } catch (Exception e) {
            Log.d("Tag", e.getMessage());
        }
    }

    /**
     * PAGE_RESULT_COUNT carries the next offset, not the size of this page. An empty list is sent
     * as a one-element list holding false with RESULT_COUNT 0, the same placeholder updateNoResult
     * uses.
     */
    public void updateMessageListToActivity(Boolean canRequestMore, RcBroadcastReceiver.BroadCastType bc, MessageListHolder handler) {
        Intent intent = new Intent();
        intent.setAction(bc.getAction());
        intent.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), handler.offset);
        if (handler.messageList.size() > 0) {
            intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), handler.total);
            intent.putExtra(IntentExtraEnum.MESSAGE.toString(), handler.messageList);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), canRequestMore);
        } else {
            ArrayList<Object> tmp = new ArrayList<>();
            tmp.add(false);
            intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);
            intent.putExtra(IntentExtraEnum.MESSAGE.toString(), tmp);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), canRequestMore);
        }
        _application.broadcastToActivity(intent);
    }

    /**
     * Public shortcut that reports no results under the UPDATE_DEVELOPMENT action.
     */
    public void updateNoResult() {
        updateNoResult(RcBroadcastReceiver.BroadCastType.UPDATE_DEVELOPMENT);
    }

    /**
     * Unlike updateMessageListToActivity, this sends no count extras and always sets
     * CAN_REQUSET_MORE to false.
     */
    private void updateNoResult(RcBroadcastReceiver.BroadCastType bc) {
        Intent intent = new Intent();
        intent.setAction(bc.getAction());
        ArrayList<Object> tmp = new ArrayList<>();
        tmp.add(false);
        intent.putExtra(IntentExtraEnum.MESSAGE.toString(), tmp);
        intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), false);
        _application.broadcastToActivity(intent);
    }


    /**
     * Registration errors are swallowed, and no flag records whether registration succeeded.
     */
    public void registerReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_MESSAGE.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_SINGLE_MESSAGE.getAction());
            RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);
        } catch (Exception e) {
        }
    }

    public class MessageListHolder {
        public ArrayList<MessageObject> messageList;
        public int total, numPage, page, offset = 0;
        public boolean isInQueryForService = false;

        public MessageListHolder() {
            messageList = new ArrayList<>();
        }
    }

    public class MyBroadcastReceiver extends RcBroadcastReceiver {
        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            BroadCastType type = this.getBroadCastType();
            // A missing RESULT_IS_OK extra reads as false, so that result ends in updateNoResult.
            boolean result = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
            if (type != null) {
                switch (type) {
                    case GET_MESSAGE: {
                        MessageJsonContainer entity = (MessageJsonContainer) intent.getSerializableExtra(IntentExtraEnum.MESSAGE.toString());
                        updateMessageHolder(result, entity, RcBroadcastReceiver.BroadCastType.UPDATE_MESSAGE);
                    }
                    break;
                    case GET_SINGLE_MESSAGE: {
                        MessageJsonContainer entity = (MessageJsonContainer) intent.getSerializableExtra(IntentExtraEnum.MESSAGE.toString());
                        updateMessageHolder(result, entity, RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_MESSAGE);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }
}
