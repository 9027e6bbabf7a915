/*
 * Requests development listings by location or by map bounds, pages through them, and fetches
 * single developments. The list requests build a query into _parameter, with the caller's command
 * parameter appended, and send it as a TRANSACTION request. requestForMoreDevelopment resends that
 * same _parameter with an offset while DevelopmentHolder says pages remain. Responses arrive
 * through the registered receiver: list results reach updateDevelopmentList, and single results
 * are rebroadcast to the activity as UPDATE_SINGLE_DEVELOPMENT.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.DevelopmentJsonContainer;
import com.pelnorex.pelnorex.data.DevelopmentObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;

import java.util.ArrayList;

public class DevelopmentModel{
	/**** attribute ********/	
		private MainApplication _application;	
		/**
		 * Query built by the last list request; requestForMoreDevelopment reuses it, so a list
		 * request must come first.
		 */
		public  String _parameter = "";
		public  String _commandParameter = "";
		/**
		 * Sent as-is by updateHaveNotMoreTransaction; it stays false unless set from outside,
		 * since it is public.
		 */
		public 	boolean _hasMore = false;
		private DevelopmentHolder _developmentHolder;
		public  MyBroadcastReceiver Receiver;
		private boolean _isAlreadyRegisterReceiver = false;
	/**** attribute ********/
		
	/**** constructor ********/
		public DevelopmentModel(MainApplication app){
			_application = app;
			/** initalization ***/	
				_developmentHolder = new DevelopmentHolder();
			/** initalization end ***/		
			
			/** create receiver *******/
				Receiver = new MyBroadcastReceiver();
			/** create receiver end *******/
	}	
	/**** constructor end ********/
		
		public boolean getStatusOfRegisterReceiver() {
			return _isAlreadyRegisterReceiver;
		}	
		
		public void getDevelopmentList(
			String postTypeParameter, 
			String commandParameter
			) {
			
			// Recreates the paging holder if it was cleared, so later offset and page reads do not
			// hit null.
			if(_developmentHolder==null) _developmentHolder = new DevelopmentHolder();
			

			if (_application._token!=null){
				_commandParameter = commandParameter;
				
				// For example, location "123" and command "&x=1" give
				// "query?locationid=123&limit=15&...&includeSecondary=true&x=1", and
				// "&treeGroupId=1" is appended after the full URL is formatted.
				_parameter = String.format(
						"query?locationid=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true",
						postTypeParameter
						);
										
				_parameter += _commandParameter;
				
				String url = String.format(
						"https://estate-agency-api.example/res/rcdata/v41/transactions/%s",
						_parameter) + "&treeGroupId=1";
				
				new AsyncTask(_application,APIResponseEntityTypeEnum.TRANSACTION,url).execute();	
			}
					
		}	
		
		public void getDevelopmentListByPoint(
			LatLng ne, 
			LatLng sw, 
			float zoomLevel, 
			String postTypeParameter,
			String commandParameter
			) {
			
			if(_developmentHolder==null) _developmentHolder = new DevelopmentHolder();
			
			// Stored before the token check, so the command parameter is updated even when no
			// request is sent.
			_commandParameter = commandParameter;
			
			if (_application._token!=null){
			
				// Each corner becomes "lat,lng"; latitudes use the _9 format and longitudes the
				// _10 format, and zoom uses the grouping format.
				_parameter = String.format(
						"query?ne=%s&sw=%s&zoom=%s&dataMode=FULL&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&limit=15",
						NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(ne.latitude)+","+NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(ne.longitude),
						NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(sw.latitude)+","+NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(sw.longitude),
						NumericFormatEnum.UseGroupingSeparators.formatNumber(zoomLevel)
				);
				
				// The location filter is added only for a non-null, non-empty value, so a map
				// search may be unrestricted by location.
				if (postTypeParameter!=null && !postTypeParameter.equals("")){
					_parameter += String.format(
						"&LocationID=%s",
						postTypeParameter
						);
				}
				_parameter += _commandParameter;
				
				String url = String.format(
						"https://estate-agency-api.example/res/rcdata/v41/transactions/%s",
						_parameter) + "&treeGroupId=1";
		
				new AsyncTask(_application,APIResponseEntityTypeEnum.TRANSACTION,url).execute();	
			}
						
		}
		
		public void getSingleDevelopment(String id) {
			
			
			// The id goes into the path before "?includeItems=AGENT", and the outer format adds
			// "&treeGroupId=1", giving "<id>?includeItems=AGENT&treeGroupId=1". No token check is
			// made here.
			String urlParams = String.format(
					"%s?includeItems=AGENT",
					id
					);
			
			String url = String.format(
					"https://estate-agency-api.example/res/rcdata/v41/developments/%s&treeGroupId=1",
					urlParams);	
			
			new AsyncTask(_application,APIResponseEntityTypeEnum.SINGLE_DEVELOPMENT,url).execute();
				
					
		}
		
		public void requestForMoreDevelopment() {
			
			// page and numPage start at 0, so with a fresh holder 0 < 0 is false and only the
			// no-more broadcast is sent.
			if (_developmentHolder.page < _developmentHolder.numPage){
				// The offset is appended after the stored query and before the "&treeGroupId=1"
				// suffix.
				String urlParams = _parameter + String.format(
					"&offset=%s", 
					_developmentHolder.offset
				);

				String url = String.format(
						"https://estate-agency-api.example/res/rcdata/v41/transactions/%s",
					urlParams) + "&treeGroupId=1";	
			
				new AsyncTask(_application,APIResponseEntityTypeEnum.TRANSACTION,url).execute();
				
			} else {
				updateHaveNotMoreTransaction();
			}			
		}

		public void updateDevelopmentList(boolean pIsOk, DevelopmentJsonContainer pResult) {
			
			// Empties the latest batch on each GET_DEVELOPMENT broadcast; developmentList is left
			// as it is.
			_developmentHolder.latestDevelopmentList.clear();
			
		}
		
		public void updateTransactionListToActivity(){
		}
		
		public void updateHaveNotMoreTransaction(){
			/****** Broadcast ********/
				Intent intent = new Intent();
				// Tells the activity whether more results can be loaded, using the current
				// _hasMore.
				intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_HAS_MORE_COME.getAction());
				
				intent.putExtra(IntentExtraEnum.ISMORE.toString(), _hasMore);
				_application.broadcastToActivity(intent);
			/****** Broadcast ********/	
		}
		
		public void registerReceiver(){
			try {
	    		IntentFilter filter = new IntentFilter();
	    		filter.addAction(RcBroadcastReceiver.BroadCastType.GET_DEVELOPMENT.getAction());
	    		filter.addAction(RcBroadcastReceiver.BroadCastType.GET_SINGLE_DEVELOPMENT.getAction());
	    		
	    		RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);

				// Set only when registration did not throw, so getStatusOfRegisterReceiver reports
				// false after a failure.
				_isAlreadyRegisterReceiver = true;
			
	    	} catch (Exception ex) {}
	    	
			
		}
		
	/**
	 * Paging state for the list requests; numPage, total and page rely on Java's default of 0.
	 */
	public class DevelopmentHolder{
		public ArrayList<DevelopmentObject> developmentList;
		public ArrayList<DevelopmentObject> latestDevelopmentList;
		public int offset;
		public int numPage;
		public int total;
		public int page;
        public boolean isInQueryForService;

		public  DevelopmentHolder(){
			developmentList = new ArrayList<DevelopmentObject>();
			latestDevelopmentList = new ArrayList<DevelopmentObject>();

			offset = 0;
            isInQueryForService = false;

		}
	}	
			
	
	/*------Broadcast Receiver--------*/	
	    @SuppressWarnings("unchecked")
		public class MyBroadcastReceiver extends RcBroadcastReceiver{

			private MyBroadcastReceiver() {}
        
			@Override
	        public void onReceive(Context context, Intent intent) {
	    		
	    	
	    	// The superclass must see the intent first, since getBroadCastType takes no arguments
	    	// and reflects the last received intent.
	    	super.onReceive(context, intent);
	    	
	    	BroadCastType broadCastType = super.getBroadCastType();
	    	boolean isDevelopmentReceived = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(),false);
	    	
	    	if(broadCastType!=null){
	    	
		    	switch (broadCastType){
		    	
		    	case GET_DEVELOPMENT :
		    		
		    		DevelopmentJsonContainer developmentList = (DevelopmentJsonContainer) intent.getSerializableExtra(IntentExtraEnum.DEVELOPMENT.toString());
		    		// The success flag and the container, which may be null if the extra is
		    		// missing, are passed on together.
		    		updateDevelopmentList(isDevelopmentReceived,developmentList);
		    		
		    			break;
		    		
		    	case GET_SINGLE_DEVELOPMENT :
		    		
		    		DevelopmentObject result = (DevelopmentObject) intent.getSerializableExtra(IntentExtraEnum.DEVELOPMENT.toString());
		    		
		    		// The single development is forwarded unchanged under the same DEVELOPMENT
		    		// key, only with the UPDATE_SINGLE_DEVELOPMENT action, so activities receive
		    		// it through broadcastToActivity.
		    		Intent intentResult = new Intent();			
		    		intentResult.setAction(BroadCastType.UPDATE_SINGLE_DEVELOPMENT.getAction());		
		    		intentResult.putExtra(IntentExtraEnum.DEVELOPMENT.toString(), result);
				
		    		_application.broadcastToActivity(intentResult);
		    		
		    			break;    			
		    	}
		    	
	    	}
    	}
    	
    }
}
