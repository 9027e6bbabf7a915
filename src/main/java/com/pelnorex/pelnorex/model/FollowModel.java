/*
 * Keeps the follow subscriptions for this device and application id, then sends them to
 * activities. downloadFollow starts a background request. When GET_FOLLOW arrives, the receiver
 * passes its JSON string to readFollowJson, which parses it into FollowObject entries and
 * broadcasts them as UPDATE_FOLLOW. DELETE_FOLLOW triggers a new download, so the list refreshes
 * after a delete. Both broadcasts are handled only after registerReceiver runs, and readFollowJson
 * fills the holder that downloadFollow creates.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.FollowObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FollowModel
{
    public MyBroadcastReceiver Receiver;
    private MainApplication _application;
    private FollowHolder _followHolder;

    private String _token;
    private String _deviceID;

    /**
     * Set by registerReceiver only after registration succeeds; read through
     * getStatusOfRegisterReceiver.
     */
    private boolean _isAlreadyRegisterReceiver = false;

    public class MyBroadcastReceiver extends RcBroadcastReceiver
    {
        private MyBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent)
        {
            super.onReceive(context, intent);

            BroadCastType type = super.getBroadCastType();
            boolean isSuccess = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

            if (type != null)
            {
                switch (type)
                {
                    case GET_FOLLOW:
                        String responseJson = (String) intent.getSerializableExtra(IntentExtraEnum.FOLLOW.toString());
                        readFollowJson(responseJson);
                        break;
                    case DELETE_FOLLOW:
                        downloadFollow();
                        break;
                }
            }
        }
    }

    public FollowModel(MainApplication application)
    {
        _application = application;
        _deviceID = application.getDeviceID();
        _token = null;

        Receiver = new MyBroadcastReceiver();
    }


    public class FollowHolder
    {
        public ArrayList<FollowObject> followList = new ArrayList<>();
    }

    public boolean getStatusOfRegisterReceiver()
    {
        return _isAlreadyRegisterReceiver;
    }
    /**
     * Creates the holder on first use. The query sends this device's id and an app id.
     */
    public void downloadFollow()
    {
        if (_followHolder == null)
            _followHolder = new FollowHolder();

        // build up the URL
        String criteria = String.format("deviceId=%s&appId=%s", _deviceID, "YOUR_APP_ID");
        String urlPath = "https://www.estate-agency.example/rcFollow/v1/subscriptions?" + criteria;

        new AsyncTask(_application, APIResponseEntityTypeEnum.FOLLOW, urlPath).execute();
    }
    /**
     * The argument is the response JSON text from the receiver, expected to be an array of
     * subscription objects.
     */
    public void readFollowJson(String url)
    {
        // Cleared first so each response replaces the list instead of adding to it.
        _followHolder.followList.clear();

        try
        {
            // A top-level value that is not an array fails this cast. That error, or any missing
            // required field, ends in the outer catch, which stops parsing but keeps the entries
            // already added.
            JSONArray jsonArray = (JSONArray) new JSONTokener(url).nextValue();

            for (int i = 0; i < jsonArray.length(); i++)
            {
                FollowObject object = new FollowObject();
                JSONObject jsonObj = jsonArray.getJSONObject(i);

                object.token = jsonObj.getString("token");

                // subscriptionId is optional and keeps its default when it is null.
                if (!jsonObj.isNull("subscriptionId"))
                    object.subscriptionId = jsonObj.getInt("subscriptionId");

                object.deviceId = jsonObj.getString("deviceId");
                object.appId = jsonObj.getString("appId");
                object.targetId = jsonObj.getString("targetId");
                object.targetDescription = jsonObj.getString("targetDescription");

                try{
                    if (!jsonObj.isNull("createDate")){
                        // Replacing "T" with a space turns the "yyyy-MM-ddTHH:mm:ss" form into the
                        // pattern below. A parse error is only logged, so createDate stays unset
                        // and the entry is still added.
                        String fixDate = jsonObj.getString("createDate").replace("T"," ");
                        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date tempDate = sd.parse(fixDate);
                        object.createDate = new java.sql.Date(tempDate.getTime());
                    }
                }
                catch (Exception ex){
                    Log.e("TAG", "unexpected JSON exception", ex);
                }


                object.isActive = jsonObj.getBoolean("isActive");

                _followHolder.followList.add(object);
            }
        }
        catch (Exception ex) {  }

        // Runs even after a parse failure, so activities always receive the list, even if it is
        // empty or partial.
        updateFollowListToActivity();
    }

    public void updateFollowListToActivity()
    {
        Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_FOLLOW.getAction());
        intent.putExtra(IntentExtraEnum.FOLLOW.toString(), _followHolder.followList);
        _application.broadcastToActivity(intent);

    }

    /**
     * Registers Receiver, not exported, for GET_FOLLOW and DELETE_FOLLOW. Any exception is
     * swallowed and leaves the registration flag false.
     */
    public void registerReceiver()
    {
        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_FOLLOW.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.DELETE_FOLLOW.getAction());
            RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);
            _isAlreadyRegisterReceiver = true;
        }
        catch (Exception ex) { }
    }


}
