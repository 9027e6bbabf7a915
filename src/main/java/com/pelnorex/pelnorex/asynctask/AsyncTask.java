/*
 * Runs one API request off the main thread and reports its result by app broadcast, or to a
 * listener for statement requests. doInBackground picks the call from the response type: a token
 * fetch, an enquiry post, or a content read with the app's token. It makes up to three attempts
 * and sleeps one second after each failed one. onPostExecute builds an RcIntent from the broadcast
 * type and a success flag. It attaches the result under the extra key matching that type and hands
 * the intent to MainApplication.broadcastToActivity.
 */
package com.pelnorex.pelnorex.asynctask;

import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.connection.Connection;
import com.pelnorex.pelnorex.data.AddressJsonContainer;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.BranchObject;
import com.pelnorex.pelnorex.data.CommanderObject;
import com.pelnorex.pelnorex.data.DevelopmentJsonContainer;
import com.pelnorex.pelnorex.data.DevelopmentObject;
import com.pelnorex.pelnorex.data.EnquiryObject;
import com.pelnorex.pelnorex.data.PostJsonContainer;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.TeamJsonContainer;
import com.pelnorex.pelnorex.data.UnitPlanObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionJsonContainer;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class AsyncTask extends android.os.AsyncTask<Object, Object, Object> {

    //general resource
    private final int NUM_TO_TRY_TO_SEND = 3;
    /**
     * With three attempts and a one-second sleep after each failure, a request that never succeeds
     * spends about three seconds in sleeps alone, on top of connection time.
     */
    private final int TIME_WAIT = 1 * 1000;
    private MainApplication _mainApplication;
    private String _url, _token;
    private Object _result;
    private OnRequestStateListener _listener;
    private EnquiryObject _enquiry;
    /**
     * Set only when an attempt returns a non-null result; it is the success flag given to the
     * RcIntent.
     */
    private boolean _isResultOK = false;
    private APIResponseEntityTypeEnum _responseType;

    public interface OnRequestStateListener {
        void requestFinish(Object object);
    }

    /**
     * The three constructors differ only in the extra they keep: nothing, a listener for
     * GET_STATEMENT results, or the enquiry body for POST_ENQUIRY. Each reads the token from
     * MainApplication at construction, so a token set there later is not seen by this task.
     */
    public AsyncTask(MainApplication mainApplication, APIResponseEntityTypeEnum responseType, String url) {
        _mainApplication = mainApplication;
        _url = url;
        _token = _mainApplication._token;
        // A null responseType is ignored here, leaving the field null.
        if (responseType != null)
            _responseType = responseType;
    }

    public AsyncTask(MainApplication mainApplication, APIResponseEntityTypeEnum responseType, String url, OnRequestStateListener listener) {
        _mainApplication = mainApplication;
        _url = url;
        _token = _mainApplication._token;
        _listener = listener;
        if (responseType != null)
            _responseType = responseType;
    }

    public AsyncTask(MainApplication mainApplication, APIResponseEntityTypeEnum responseType, String url, EnquiryObject enquiry) {
        _mainApplication = mainApplication;
        _url = url;
        _token = _mainApplication._token;
        _enquiry = enquiry;
        if (responseType != null)
            _responseType = responseType;
    }

    @Override
    protected Object doInBackground(Object... params) {
        Connection connection = new Connection();
        for (int i = 0; i < NUM_TO_TRY_TO_SEND; i++) {
            if (_responseType == APIResponseEntityTypeEnum.OAUTH_TOKEN) {
                // The token request ignores the url and identifies the app by a fixed prefix
                // joined to the device id.
                _result = connection.getToken("com.pelnorex.mobile," + _mainApplication.getDeviceID());
            } else if (_responseType == APIResponseEntityTypeEnum.POST_ENQUIRY) {
                try {
                    // An exception from the enquiry post is swallowed, leaving _result null, so
                    // the attempt counts as failed and is retried.
                    _result = connection.postEnquiry(_url, _enquiry);
                } catch (Exception e) {

                }
            } else if (_responseType == APIResponseEntityTypeEnum.ENQUIRY_STATEMENT) {

            } else {
                // Every other type reads content from the url, given the response type and the
                // stored token.
                _result = connection.getContent(_url, _responseType, _token);
            }

            // Any non-null value counts as success and ends the loop.
            if (_result != null) {
                _isResultOK = true;
                break;
            }
            try {
                // The sleep runs after every failed attempt, the last one included.
                Thread.sleep(TIME_WAIT);
            } catch (InterruptedException e) {
                Log.d("AsyncTask", "doInBackground");
                e.printStackTrace();
            }
        }

        // The result is kept in _result and is also returned, so onPostExecute receives it.
        return _result;
    }

    @Override
    protected void onPostExecute(Object object) {
        try {
            // GET_STATEMENT results skip the broadcast and go straight to the listener, so such
            // tasks need the constructor that takes one.
            if (_responseType.getBroadcasttype() == RcBroadcastReceiver.BroadCastType.GET_STATEMENT) {
                _listener.requestFinish(object);
            } else {
                RcIntent rcIntent = new RcIntent(_responseType.getBroadcasttype(), _isResultOK);

                // Extras are attached only after a successful request. Each cast must match the
                // object the connection returned for this response type; a mismatch throws into
                // the catch below and no broadcast is sent.
                if (_isResultOK || _result != null)
                    switch (_responseType.getBroadcasttype()) {
                        case GET_OAUTH_TOKEN:
                            rcIntent.putExtra(IntentExtraEnum.TOKEN.toString(), (String) _result);
                            break;
                        case GET_COMMAND:
                            rcIntent.putExtra(IntentExtraEnum.COMMANDER.toString(), (CommanderObject) _result);
                            break;
                        case GET_ADDRESS_POINT:
                            rcIntent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), (AddressJsonContainer) _result);
                            break;
                        case GET_ADDRESS:
                            rcIntent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), (AddressJsonContainer) _result);
                            break;
                        case GET_SINGLE_ADDRESS:
                            rcIntent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), (AddressObject) _result);
                            break;
                        case GET_SUB_PROPERTY:
                            rcIntent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), (AddressJsonContainer) _result);
                            break;
                        case GET_DEVELOPMENT:
                            rcIntent.putExtra(IntentExtraEnum.DEVELOPMENT.toString(), (DevelopmentJsonContainer) _result);
                            break;
                        case GET_SINGLE_DEVELOPMENT:
                            rcIntent.putExtra(IntentExtraEnum.DEVELOPMENT.toString(), (DevelopmentObject) _result);
                            break;
                        case GET_POST:
                            rcIntent.putExtra(IntentExtraEnum.POST.toString(), (PostJsonContainer) _result);
                            break;
                        case GET_360_POST:
                            rcIntent.putExtra(IntentExtraEnum.POST.toString(), (PostJsonContainer) _result);
                            break;
                        case GET_SINGLE_POST:
                            rcIntent.putExtra(IntentExtraEnum.POST.toString(), (PostObject) _result);
                            break;
                        case GET_SUB_POST:
                            rcIntent.putExtra(IntentExtraEnum.POST.toString(), (PostJsonContainer) _result);
                            break;
                        case GET_SALES_POST:
                            rcIntent.putExtra(IntentExtraEnum.POST.toString(), (PostJsonContainer) _result);
                            break;
                        case GET_TEAM:
                            rcIntent.putExtra(IntentExtraEnum.BRANCH.toString(), (TeamJsonContainer) _result);
                            break;
                        case GET_SINGLE_TEAM:
                            rcIntent.putExtra(IntentExtraEnum.BRANCH.toString(), (BranchObject) _result);
                            break;
                        case GET_UNIT:
                            rcIntent.putExtra(IntentExtraEnum.UNIT.toString(), (UnitPlanObject) _result);
                            break;
                        case GET_TRANSACTION:
                            rcIntent.putExtra(IntentExtraEnum.TRANSACTION.toString(), (TransactionJsonContainer) _result);
                            break;
                        case GET_TRANSACTION_BY_UNIT:
                            rcIntent.putExtra(IntentExtraEnum.TRANSACTION.toString(), (TransactionJsonContainer) _result);
                            break;
                        case GET_SINGLE_TRANSACTION:
                            rcIntent.putExtra(IntentExtraEnum.TRANSACTION.toString(), (TransactionObject) _result);
                            break;
                        case GET_SUB_TRANSACTION:
                            rcIntent.putExtra(IntentExtraEnum.TRANSACTION.toString(), (TransactionJsonContainer) _result);
                            break;
                        case GET_POST_NEWS:
                            rcIntent.putExtra(IntentExtraEnum.POST_NEWS.toString(), (WordPressPostNewsObject[]) _result);
                            break;
                        case GET_SPECIFIC_POST_NEWS:
                            rcIntent.putExtra(IntentExtraEnum.POST_NEWS.toString(), (WordPressPostNewsObject[]) _result);
                            break;
                        case GET_SPECIFIC_POST_NEWS_CATERORY:
                            rcIntent.putExtra(IntentExtraEnum.POST_NEWS.toString(), (WordPressPostNewsObject[]) _result);
                            break;
                        case GET_FOLLOW:
                            rcIntent.putExtra(IntentExtraEnum.FOLLOW.toString(), (String) _result);
                            break;
                        case SEND_POST_ENQUIRY:
                            rcIntent.putExtra(IntentExtraEnum.ENQUIRY_FEEDBACK.toString(), (boolean) _result);
                            break;

                    }

                // This runs whether or not the request succeeded, so for OAUTH_TOKEN the token
                // extra may be null.
                if (_responseType == APIResponseEntityTypeEnum.OAUTH_TOKEN)
                    rcIntent.putExtra(IntentExtraEnum.TOKEN.toString(), (String) _result);

                _mainApplication.broadcastToActivity(rcIntent);
            }
        } catch (Exception e) {
            // Any exception in this method, including a failed cast or a missing listener, is only
            // logged and the task ends without notifying anyone.
            Log.d("runtime", "onPostExecute");
            Log.e(getClass().getSimpleName(), "AsyncTask get data fail");
        }

    }
}
