/*
 * Fetches the transaction list for one address id over HTTPS and hands the result to a caller's
 * callback. getList builds the URL, a fixed header map, a Gson set to the DATE_T_TIME date format
 * and a request spec naming OldTransactionJsonContainer as the target type. It then starts an
 * AsyncTask_Connection whose ConnectionCallback turns the outcome into either onDataReceived or
 * onDataReceiveFail. The resolved MainApplication is the only state, and it is handed to the
 * connection task.
 */
package com.pelnorex.pelnorex.model.transaction.old;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.HttpRequest_Specification;
import com.pelnorex.pelnorex.connection.NewConnection;
import com.pelnorex.pelnorex.data.transaction.old.OldTransactionJsonContainer;
import com.pelnorex.pelnorex.enums.DateFormatEnum;

import java.util.HashMap;

public class OldTransactionModel
{
	private MainApplication mainApplication;

	/**
	 * Accepts any Context: a MainApplication is used directly, and anything else is resolved
	 * through getApplicationContext and cast to MainApplication.
	 */
	public OldTransactionModel(Context context)
	{

		if (context instanceof MainApplication)
			mainApplication = (MainApplication) context;
		else
			mainApplication = (MainApplication) context.getApplicationContext();

	}

	/**
	 * A new map is built on every call, so headers added for one request never carry over into
	 * another.
	 */
	private static HashMap<String, String> generateHeaders()
	{
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("X-ApiKey", "YOUR_API_KEY");
		headers.put("Accept-Charset", "UTF-8");
		headers.put("Content-Type", "application/json; charset=utf-8");
		return headers;
	}

	public void getList(String addressId, final CallbackContract.RequestDataCallBack<OldTransactionJsonContainer> callback)
	{
		// addressId is concatenated as given, with no URL encoding; for addressId 42 the format
		// inserts ?addressId=42 right after /transaction.
		String queryString = "addressId=" + addressId;
		String url = String.format("https://apps.listing-service.example:2100/rcTransaction/transaction%s", "?" + queryString);

		HashMap<String, String> headers = generateHeaders();

		Class<OldTransactionJsonContainer> jsonContainerClass = OldTransactionJsonContainer.class;

		Gson gson = new GsonBuilder().setDateFormat(DateFormatEnum.DATE_T_TIME.getFormatString()).create();

		HttpRequest_Specification spec = new HttpRequest_Specification(url, headers, null, jsonContainerClass, gson);
		CallbackContract.ConnectionCallback connectionCallback = new CallbackContract.ConnectionCallback()
		{

			@Override
			public void onApiResponseSuccess(int responseCode, Object response)
			{

				// Success needs a ResponseHolder whose data is an OldTransactionJsonContainer; any
				// other shape falls through to onDataReceiveFail, so each API response ends in
				// exactly one of the two callback methods.
				if (response != null && response instanceof NewConnection.ResponseHolder)
				{
					NewConnection.ResponseHolder jsonResponseHolder = (NewConnection.ResponseHolder) response;
					if (jsonResponseHolder.data instanceof OldTransactionJsonContainer && jsonResponseHolder.data != null)
					{
						OldTransactionJsonContainer jsonContainer = (OldTransactionJsonContainer) jsonResponseHolder.data;
						if (jsonContainer != null)
						{
							// The first argument is passed as null, and the single container is
							// wrapped in a one-element array.
							callback.onDataReceived(null, new OldTransactionJsonContainer[]{jsonContainer});
							return;
						}
					}
				}
				callback.onDataReceiveFail();
			}

			@Override
			public void onApiRequestFail()
			{
				callback.onDataReceiveFail();
			}
		};

		try
		{
			new AsyncTask_Connection(mainApplication, connectionCallback, spec)
					.execute();
		} catch (Exception e)
		{
		}

	}

}
