/*
 * Requests transaction listings from a REST endpoint and relays the results to the UI through
 * application-wide broadcasts. Request methods check for a token, build a query URL, and keep the
 * query in _parameter or _subParameter so later paging can append an offset. Each then starts an
 * AsyncTask tagged with an APIResponseEntityTypeEnum. Once registerReceiver has run,
 * MyBroadcastReceiver routes the GET_* broadcasts that carry results to the matching update
 * method. Main and sub listings each keep paging counters and lists in their own
 * TransactionHolder, while unit listings share the main holder, and every update method ends by
 * broadcasting an UPDATE_* intent.
 */
package com.pelnorex.pelnorex.model.transaction.origin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.MapPointsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionJsonContainer;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.helper.DateComparator;

import java.util.ArrayList;
import java.util.Collections;

public class TransactionModel
{

	/**
	 * Query part of the last main listing request; requestForMoreTransactions reuses it and
	 * appends an offset.
	 */
	public String _parameter = "";
	/**
	 * Last command suffix; getSubTransactionList falls back to it when it gets no sub query.
	 */
	public String _commandParameter = "";
	public String _sortingParameter = "";
	public String _subParameter = "";
	public String _id = "";
	/**
	 * Not assigned anywhere in this class; updateHaveNotMoreTransaction broadcasts its current
	 * value, which is false unless set from outside.
	 */
	public boolean _hasMore = false;

	/**
	 * Becomes true only after registerReceiver completes without an exception, and is read through
	 * getStatusOfRegisterReceiver.
	 */
	private boolean _isAlreadyRegisterReceiver = false;
	private MainApplication _application;
	private TransactionHolder _transactionHolder;
	/**
	 * Separate holder so sub-listing paging and results do not disturb the main listing's
	 * counters.
	 */
	private TransactionHolder _subTransactionHolder;

	public MyBroadcastReceiver Receiver;

	public TransactionModel(MainApplication application)
	{
		_application = application;

		_transactionHolder = new TransactionHolder();
		_subTransactionHolder = new TransactionHolder();

		Receiver = new MyBroadcastReceiver();
	}

	public boolean getStatusOfRegisterReceiver()
	{
		return _isAlreadyRegisterReceiver;
	}

	/**
	 * Sends nothing while _application._token is null. Otherwise _parameter is replaced, so later
	 * paging follows this query. For locationId 7 and commandParameter &sort=x, the URL ends in
	 * query?locationid=7&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true&sort=x&treeGroupId=1.
	 */
	public void getTransactionList(String locationId, String commandParameter)
	{
		if (_transactionHolder == null)
			_transactionHolder = new TransactionHolder();

		if (_application._token != null)
		{
			_commandParameter = commandParameter;
			_parameter = String.format("query?locationid=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true", locationId);
			_parameter += commandParameter;
			String parameter = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", _parameter);
			parameter += "&treeGroupId=1";
			AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.TRANSACTION, parameter);
			asyncTask.execute();
		}
	}

	/**
	 * Same query as getTransactionList, but the suffix is stored in _sortingParameter, so
	 * _commandParameter and the sub-listing fallback keep their earlier value.
	 */
	public void getTransactionListbySorting(String locationId, String sortingParameter)
	{
		if (_transactionHolder == null)
			_transactionHolder = new TransactionHolder();

		if (_application._token != null)
		{
			_sortingParameter = sortingParameter;
			_parameter = String.format("query?locationid=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true", locationId);
			_parameter += sortingParameter;
			String parameter = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", _parameter);
			parameter += "&treeGroupId=1";
			AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.TRANSACTION, parameter);
			asyncTask.execute();
		}
	}

	/**
	 * _commandParameter is updated even when the token is null and no request is sent.
	 */
	public void getTransactionListByPoint(LatLng ne, LatLng sw, float zoom, String locationId, String commandParameter)
	{
		String parameter;
		if (_transactionHolder == null)
			_transactionHolder = new TransactionHolder();

		_commandParameter = commandParameter;

		if (_application._token != null)
		{
			String lt;
			// Latitude is formatted with DecimalFloatingPoint_9 and longitude with
			// DecimalFloatingPoint_10, joined by a comma; lb builds the sw corner the same way.
			lt = NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(ne.latitude);
			lt += ",";
			lt += NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(ne.longitude);

			String lb;
			lb = NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(sw.latitude);
			lb += ",";
			lb += NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(sw.longitude);

			parameter = String.format("query?ne=%s&sw=%s&zoom=%s&dataMode=FULL&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&limit=15",
					lt, lb, NumericFormatEnum.UseGroupingSeparators.formatNumber(zoom));

			// LocationID is appended only for a non-empty id, so a map query can run on the
			// bounding box alone.
			if (locationId != null && !locationId.equals(""))
				parameter += String.format("&LocationID=%s", locationId);

			_parameter = parameter + commandParameter;

			String requestString = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", _parameter);
			requestString += "&treeGroupId=1";

			AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.TRANSACTION, requestString);
			asyncTask.execute();
		}
	}

	/**
	 * The null check targets _transactionHolder, while results for this request land in
	 * _subTransactionHolder.
	 */
	public void getSubTransactionList(String locationId, String subQuery)
	{
		if (_transactionHolder == null)
			_transactionHolder = new TransactionHolder();

		if (_application._token != null)
		{

			String parameterString = String.format("query?locationid=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true", locationId);
			// fall back to the last command parameter when no sub query is given
			if (subQuery == null || subQuery.length() <= 0)
				parameterString += _commandParameter;
			else
				parameterString += subQuery;

			// Only the query part is kept; requestForMoreSubTransactions appends an offset to it.
			_subParameter = parameterString;

			String parameter = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", parameterString);
			parameter += "&treeGroupId=1";
			AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.SUB_TRANSACTION, parameter);
			asyncTask.execute();
		}
	}

	/**
	 * No token check here, and the id forms the URL path, so treeGroupId starts the query string
	 * with ? rather than &.
	 */
	public void getSingleTransaction(String transactionId)
	{
		String parameter = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", transactionId);
		parameter += "?treeGroupId=1";
		AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.SINGLE_TRANSACTION, parameter);
		asyncTask.execute();
	}

	/**
	 * Reads page and numPage as set by the last updateTransactionList. Before any response both
	 * are 0, so the call only broadcasts the no-more intent. offset is the previous end + 1, so a
	 * page ending at 14 requests &offset=15.
	 */
	public void requestForMoreTransactions()
	{
		if (_transactionHolder.page < _transactionHolder.numPage)
		{
			String parameter = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", _parameter + String.format("&offset=%s", _transactionHolder.offset));
			parameter += "&treeGroupId=1";
			AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.TRANSACTION, parameter);
			asyncTask.execute();
		} else
			updateHaveNotMoreTransaction();
	}

	/**
	 * Same paging rule as requestForMoreTransactions, but it uses the sub holder and _subParameter
	 * and tags the request SUB_TRANSACTION.
	 */
	public void requestForMoreSubTransactions()
	{
		if (_subTransactionHolder.page < _subTransactionHolder.numPage)
		{
			String parameter = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", _subParameter + String.format("&offset=%s", _subTransactionHolder.offset));
			parameter += "&treeGroupId=1";
			AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.SUB_TRANSACTION, parameter);
			asyncTask.execute();
		} else
			updateHaveNotMoreTransaction();
	}

	/**
	 * treeGroupId is added to the query before the URL is built, so the final string has the same
	 * shape as the other queries; there is no token check.
	 */
	public void getUnitTransaction(String unitId)
	{
		String parameter = String.format("query?unitId=%s&dataMode=full", unitId);
		parameter += "&treeGroupId=1";

		String requestString = String.format("https://listingapi.example/res/rcdata/v41/transactions/%s", parameter);

		AsyncTask asyncTask = new AsyncTask(_application, APIResponseEntityTypeEnum.TRANSACTION_BY_UNIT, requestString);
		asyncTask.execute();
	}

	/**
	 * The page lists are cleared on every call, even on failure, so the broadcast reflects only
	 * this response; a failed call broadcasts zero results. transactionList is never cleared in
	 * this class and keeps growing across pages.
	 */
	public void updateTransactionList(boolean isSuccess, TransactionJsonContainer transactionJsonContainer)
	{
		_transactionHolder.latestTransactionList.clear();
		_transactionHolder.mapPointsObjectsList.clear();

		if (isSuccess && transactionJsonContainer != null)
		{
			_transactionHolder.total = transactionJsonContainer.total;
			// Index just past the last returned item, used as the start of the next page.
			_transactionHolder.offset = transactionJsonContainer.end + 1;
			_transactionHolder.page = transactionJsonContainer.page;
			_transactionHolder.numPage = transactionJsonContainer.numPages;

			for (TransactionObject transaction : transactionJsonContainer.results)
				_transactionHolder.latestTransactionList.add(transaction);

			for (MapPointsObject mapPointsObject : transactionJsonContainer.mapPoints)
				_transactionHolder.mapPointsObjectsList.add(mapPointsObject);

			// Each page is sorted before it is appended, so the accumulated list is ordered page
			// by page, not as a whole.
			Collections.sort(_transactionHolder.latestTransactionList, new DateComparator());

			_transactionHolder.transactionList.addAll(_transactionHolder.latestTransactionList);
		}

		updateTransactionListToActivity();
	}

	public void updateHaveNotMoreTransaction()
	{
		Intent haveNotMoreIntent = new Intent();
		haveNotMoreIntent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_HAS_MORE_COME.getAction());
		haveNotMoreIntent.putExtra(IntentExtraEnum.ISMORE.toString(), _hasMore);

		_application.broadcastToActivity(haveNotMoreIntent);
	}

	/**
	 * On failure nothing is cleared or broadcast, so the activity gets no
	 * UPDATE_TRANSACTION_BY_UNIT for that request.
	 */
	public void updateUnitTransactionList(boolean isSuccess, TransactionJsonContainer transactionJsonContainer)
	{
		if (isSuccess && transactionJsonContainer != null)
		{
			if (transactionJsonContainer != null)
			{
				_transactionHolder.unitLatestTransactionList.clear();

				for (TransactionObject transaction : transactionJsonContainer.results)
					_transactionHolder.unitLatestTransactionList.add(transaction);

				Collections.sort(_transactionHolder.unitLatestTransactionList, new DateComparator());

				_transactionHolder.unitTransactionList.addAll(_transactionHolder.unitLatestTransactionList);
				updateUnitTransactionListToActivity();
			}
		}
	}

	/**
	 * Unlike updateTransactionList, map points are appended without being cleared first, so the
	 * sub holder's map point list grows across sub pages.
	 */
	public void updateSubTransactionList(boolean isSuccess, TransactionJsonContainer transactionJsonContainer)
	{
		_subTransactionHolder.latestTransactionList.clear();

		if (isSuccess && transactionJsonContainer != null)
		{
			_subTransactionHolder.total = transactionJsonContainer.total;
			_subTransactionHolder.offset = transactionJsonContainer.end + 1;
			_subTransactionHolder.page = transactionJsonContainer.page;
			_subTransactionHolder.numPage = transactionJsonContainer.numPages;

			for (TransactionObject transaction : transactionJsonContainer.results)
				_subTransactionHolder.latestTransactionList.add(transaction);

			for (MapPointsObject mapPointsObject : transactionJsonContainer.mapPoints)
				_subTransactionHolder.mapPointsObjectsList.add(mapPointsObject);

			Collections.sort(_subTransactionHolder.latestTransactionList, new DateComparator());

			_subTransactionHolder.transactionList.addAll(_subTransactionHolder.latestTransactionList);
		}

		updateSubTransactionListToActivity();
	}

	/**
	 * Returns the main holder's own list, which updateTransactionList clears and refills on each
	 * response.
	 */
	public ArrayList<MapPointsObject> getMapPoints()
	{
		return _transactionHolder.mapPointsObjectsList;
	}

	/**
	 * PAGE_RESULT_COUNT always carries the current offset. With results, the total, the page list
	 * and the map points are attached. With none, TRANSACTION holds a one-element list containing
	 * false and RESULT_COUNT is 0.
	 */
	public void updateTransactionListToActivity()
	{
		Intent intent = new Intent();
		intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_TRANSACTION.getAction());
		intent.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), _transactionHolder.offset);
		if (_transactionHolder.latestTransactionList.size() > 0)
		{
			intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), _transactionHolder.total);
			intent.putExtra(IntentExtraEnum.TRANSACTION.toString(), _transactionHolder.latestTransactionList);
			intent.putExtra(IntentExtraEnum.MAPPOINTS.toString(), _transactionHolder.mapPointsObjectsList);
		} else
		{
			ArrayList<Object> parm = new ArrayList<>();
			parm.add(false);
			intent.putExtra(IntentExtraEnum.TRANSACTION.toString(), parm);
			intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);
		}
		_application.broadcastToActivity(intent);
	}

	public void updateUnitTransactionListToActivity()
	{
		Intent intent = new Intent();
		intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_TRANSACTION_BY_UNIT.getAction());
		intent.putExtra(IntentExtraEnum.TRANSACTION.toString(), _transactionHolder.unitLatestTransactionList);
		_application.broadcastToActivity(intent);
	}

	public void updateSubTransactionListToActivity()
	{
		Intent intent = new Intent();
		intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_SUB_TRANSACTION.getAction());
		// The TRANSACTION extra is left out entirely when the page is empty.
		if (_subTransactionHolder.latestTransactionList.size() > 0)
		{
			intent.putExtra(IntentExtraEnum.TRANSACTION.toString(), _subTransactionHolder.latestTransactionList);
		}
		_application.broadcastToActivity(intent);
	}

	/**
	 * Any exception during registration is swallowed and leaves _isAlreadyRegisterReceiver false.
	 */
	public void registerReceiver()
	{
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(RcBroadcastReceiver.BroadCastType.GET_TRANSACTION.getAction());
			filter.addAction(RcBroadcastReceiver.BroadCastType.GET_TRANSACTION_BY_UNIT.getAction());
			filter.addAction(RcBroadcastReceiver.BroadCastType.GET_SINGLE_TRANSACTION.getAction());
			filter.addAction(RcBroadcastReceiver.BroadCastType.GET_SUB_TRANSACTION.getAction());

			RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);
			_isAlreadyRegisterReceiver = true;
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Inner class so it can call the enclosing model's update methods; the private constructor
	 * means only the model creates it.
	 */
	public class MyBroadcastReceiver extends RcBroadcastReceiver
	{
		private MyBroadcastReceiver()
		{
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			super.onReceive(context, intent);

			BroadCastType broadCastType = super.getBroadCastType();
			// A missing RESULT_IS_OK extra defaults to false, which the update methods treat as a
			// failed request.
			boolean isSuccess = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);

			TransactionJsonContainer container;

			if (broadCastType != null)
			{
				switch (broadCastType)
				{
					case GET_TRANSACTION:
						container = (TransactionJsonContainer) intent.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString());
						updateTransactionList(isSuccess, container);
						break;
					// A single transaction bypasses both holders and is forwarded as is under
					// UPDATE_SINGLE_TRANSACTION.
					case GET_SINGLE_TRANSACTION:
						TransactionObject transaction = (TransactionObject) intent.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString());

						Intent singleTransIntent = new Intent();
						singleTransIntent.setAction(BroadCastType.UPDATE_SINGLE_TRANSACTION.getAction());
						singleTransIntent.putExtra(IntentExtraEnum.TRANSACTION.toString(), transaction);
						_application.broadcastToActivity(singleTransIntent);
						break;

					case GET_SUB_TRANSACTION:
						container = (TransactionJsonContainer) intent.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString());
						updateSubTransactionList(isSuccess, container);
						break;

					case GET_TRANSACTION_BY_UNIT:
						container = (TransactionJsonContainer) intent.getSerializableExtra(IntentExtraEnum.TRANSACTION.toString());
						updateUnitTransactionList(isSuccess, container);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Paging counters and result lists for one listing stream. The latest lists hold only the most
	 * recent page, while transactionList and unitTransactionList accumulate every page.
	 */
	public class TransactionHolder
	{
		public ArrayList<TransactionObject> transactionList;
		public ArrayList<TransactionObject> latestTransactionList;

		public ArrayList<TransactionObject> unitTransactionList;
		public ArrayList<TransactionObject> unitLatestTransactionList;

		public ArrayList<MapPointsObject> mapPointsObjectsList;

		public int offset;
		public int total;

		/**
		 * Both default to 0 until a response sets them, and that blocks paging requests until
		 * then.
		 */
		public int page;
		public int numPage;

		public boolean isInQueryForService;

		public TransactionHolder()
		{
			transactionList = new ArrayList<>();
			latestTransactionList = new ArrayList<>();
			unitTransactionList = new ArrayList<>();
			unitLatestTransactionList = new ArrayList<>();

			mapPointsObjectsList = new ArrayList<>();

			offset = 0;
			isInQueryForService = false;
		}
	}

}
