/*
 * Turns free-text search input into a structured command and then runs the matching search through
 * the application. requestCommand or requestCommandByMap sends the text to the commands endpoint.
 * The registered receiver then gets a GET_COMMAND broadcast, stores the CommanderObject and calls
 * convertCommand. That step fills _currentSearchType, _postType and _parameter and broadcasts the
 * interpretation, or a no-result notice, to the activity. getMixData and getMixDataByPoint later
 * reuse that stored _parameter to request posts, transactions or addresses, so registerReceiver
 * must have run before a command response arrives.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.CommandObject;
import com.pelnorex.pelnorex.data.CommanderObject;
import com.pelnorex.pelnorex.data.MapItem;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.helper.CommandConverter;
import com.pelnorex.pelnorex.helper.CommanderConverter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class CommanderModel {
	private MainApplication _application;
	private CommanderObject _commanderObject;
	private MapItem _currentMapItem;
	private CommanderConverter _commanderConverter;
	private CommandConverter _commandConverter;
	/**
	 * Defaults apply until the first converted command overwrites them in convertCommand.
	 */
	private PostTypeEnum _postType = PostTypeEnum.SALES;
	/**
	 * Parameter string from the last converted command; getMixData and getMixDataByPoint reuse it
	 * unless told to replace it.
	 */
	private String _parameter = "";
	private String _finalParameter = "";
	private String _sortingParameter = "";
	private boolean _isMap = false;
	public  MyBroadcastReceiver Receiver;
	private CommanderSearchTypeEnum _currentSearchType = CommanderSearchTypeEnum.TRANSACTION;
	private boolean _isAlreadyRegisterReceiver = false;
	
	public CommanderModel(MainApplication app){
		_application = app;
		
		Receiver = new MyBroadcastReceiver();
		_commanderConverter = CommanderConverter.getCommanderConverter(_application);
		_commandConverter = CommandConverter.getCommandConverter(_application);
	}
	
	/**
	 * Lets callers check whether registerReceiver already succeeded before registering again.
	 */
	public boolean getStatusOfRegisterReceiver() {
		return _isAlreadyRegisterReceiver;
	}
	
	public void requestCommand(String searchString, CommanderSearchTypeEnum currentSearchType) {
		_isMap = false;
		_currentSearchType = currentSearchType;
		// Without a token nothing is sent, and no broadcast follows either.
		if (_application._token!=null){
			try {
				// The search text is URL-encoded, so "2 bed" becomes "2+bed". Every JVM supports
				// UTF-8, so the catch below is not reached in practice.
				String reqResultParams = String.format(
					"inputText=%s", 
					URLEncoder.encode(searchString, "utf-8")
					);
				
				String url = String.format(
					"https://estate-agency.example/res/rccommander/v15/commands?%s",
					reqResultParams
					);
				
				new AsyncTask(_application,APIResponseEntityTypeEnum.COMMAND,url).execute();
				
			} catch (UnsupportedEncodingException e) {
	
			}			
		}
		
		
	}
	
	public void requestCommandByMap(String searchString, CommanderSearchTypeEnum currentSearchType, MapItem mapItem) {
		_isMap = true;
		_currentSearchType = currentSearchType;
		// Same request as requestCommand, but it also records that the search came from the map
		// and which map item was current.
		_currentMapItem = mapItem;
		if (_application._token!=null){
			String reqResultParams = String.format(
				"inputText=%s", 
				URLEncoder.encode(searchString)
				);
			
			String url = String.format(
				"https://estate-agency.example/res/rccommander/v15/commands?%s",
				reqResultParams
				);
			
			new AsyncTask(_application,APIResponseEntityTypeEnum.COMMAND,url).execute();
		}
	}
	
	public void convertCommand() {
						
		if (_commanderObject!=null){
			CommandObject commandObject = new CommandObject();
			// Cleared first so that a failing conversion does not leave the previous command's
			// parameter in place.
			_parameter = "";
			
			commandObject = 
				_commanderConverter.CommandConvert(
					_commanderObject, 
					_currentSearchType);
			
			// The description is refined from the converted object before anything is broadcast,
			// so the activity sees the final wording.
			commandObject = 
				_commandConverter.UpdateCommandDescriptionByReturnedCommandObject(
					commandObject);
			
			String id = commandObject.id;
			// The command's own search type and post type replace the ones the request was made
			// with.
			_currentSearchType = commandObject.searchType;
			_postType = commandObject.postType;
			_parameter = commandObject.toParameterString();
			
			// The interpretation is broadcast even when the command has no id, before the
			// no-result notice.
			updateCommanderDescriptionToActivity(commandObject);		
				
			// An empty id is treated as an unresolved command: the activity gets zero counts and a
			// one-element list holding false under COMMANDER.
			if (id.equals("")){			
				Intent intent = new Intent();
				intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_COMMAND_NO_RESULT.getAction());
				intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);
				intent.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), 0);
				
				@SuppressWarnings("rawtypes")
				ArrayList list = new ArrayList();
			    list.add(false);
			    intent.putExtra(IntentExtraEnum.COMMANDER.toString(), list);
			    
				_application.broadcastToActivity(intent);
			}
				
		} else {
			// No CommanderObject has been received yet, so the same no-result broadcast is sent.
			Intent intent = new Intent();
			intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_COMMAND_NO_RESULT.getAction());
			intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);
			intent.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), 0);
			
			@SuppressWarnings("rawtypes")
			ArrayList list = new ArrayList();
		    list.add(false);
		    intent.putExtra(IntentExtraEnum.COMMANDER.toString(), list);
		    
			_application.broadcastToActivity(intent);
		}
	}
	
	public void getMixData(
			CommanderSearchTypeEnum currentSearchType,
			String postTypeParameter,		
			String commanderParameter,
			String sortingParameter,
			boolean requestOnlyCommander,
			boolean requestSorting
			) {
		
		// Request without Sorting
		if (requestOnlyCommander){
			// When false, the _parameter left by convertCommand is used unchanged.
			_parameter = commanderParameter;	
		}
		
		if (requestSorting){		
			_sortingParameter = "";		
		}
		_sortingParameter = sortingParameter;	        
		
		// Final Parameter
		_finalParameter = _parameter + _sortingParameter;	
		
		switch (currentSearchType){
			case POST :
				// Get Post
				_application.getPost(postTypeParameter, _finalParameter);
				break;
			case TRANSACTION :
				// Get Transation
				_application.getTransactionList(postTypeParameter, _finalParameter);
				break;
			// The property search uses only postTypeParameter; the command and sorting parameters
			// are not passed on.
			case PROPERTY:
				// Get Property
				_application.getAddressListByID(postTypeParameter);	
				break;
			default:		
		    	break;
		}
	}
	
	
	public void getMixDataByPoint(
		CommanderSearchTypeEnum currentSearchType,
		String postTypeParameter,
		LatLng ne,
		LatLng sw,
		float zoomLevel,
		String commanderParameter,
		boolean requestOnlyCommander
		) {
					
		// Request without Sorting
		if (requestOnlyCommander){
		_parameter = commanderParameter;	
		}
		
		// Final Parameter
		_finalParameter = _parameter;	
		
		// Same dispatch as getMixData, but for the visible map bounds and zoom, and without any
		// sorting.
		switch (currentSearchType){
			case POST :
				// Get Ppst
				_application.getPostByPoint(ne, sw, zoomLevel, postTypeParameter, _finalParameter);
				break;
			case TRANSACTION :
				// Get Transation
				_application.getTransactionListByPoint(ne, sw, zoomLevel, postTypeParameter, _finalParameter);
				break;
			case PROPERTY:
				// Get Property
				_application.getAddressListByPoint(ne, sw, zoomLevel, postTypeParameter);
				break;
	   		default:		
	   		    break;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void updateCommanderDescriptionToActivity(CommandObject commandObject) {
		Intent intent = new Intent();
		intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_COMMANDER_RETURN_DECRIPTION.getAction());
		// Uses the _postType field, which convertCommand sets before calling this, so the post
		// type matches the command being described.
		intent.putExtra(IntentExtraEnum.POST_TYPE.toString(), _postType);
		
		intent.putExtra(IntentExtraEnum.COMMANDER_INTERPRETATION.toString(), commandObject);
		_application.broadcastToActivity(intent);
	}
	
	public void registerReceiver(){
		try {
    		IntentFilter filter = new IntentFilter();
    		filter.addAction(RcBroadcastReceiver.BroadCastType.GET_COMMAND.getAction());
    		filter.addAction(RcBroadcastReceiver.BroadCastType.GET_POST.getAction());

    		RcBroadcastReceiver.registerNotExported(_application, Receiver, filter);

			// Only reached when registration did not throw; on an exception the flag stays false.
			_isAlreadyRegisterReceiver = true;
		
    	} catch (Exception ex) {
    		
    		
    	}
    	
		
	}
		
	private class CommanderHolder{
		public ArrayList<PostObject> postList = new ArrayList<PostObject>();
		public int offset = 0;
		public String focusingAddressId;
		public HashMap<String, Boolean> isLatestNewsReady = new HashMap<String, Boolean>();
        public boolean isInQueryForService = false;

		public CommanderHolder() {}
	}
	
	/*------Broadcast Receiver--------*/
    
	public class MyBroadcastReceiver extends RcBroadcastReceiver{

		/**
		 * The constructor is private, so only the enclosing model creates this receiver.
		 */
		private MyBroadcastReceiver() {}
        
        @SuppressWarnings("unchecked")
		@Override
        public void onReceive(Context context, Intent intent) {

	    	// getBroadCastType is read only after the superclass has processed this intent.
	    	super.onReceive(context, intent);
	    	BroadCastType broadCastType = super.getBroadCastType();
	    	
	    	
	    	boolean isCMDReceived = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(),false);
	    	
	    	if(broadCastType!=null){
	    		
	    		
		    	switch (broadCastType){
		    	
		    	case GET_COMMAND :
		    		
		    		// A missing extra yields null, which convertCommand turns into the no-result
		    		// broadcast. GET_POST has no case and is ignored here.
		    		_commanderObject =(CommanderObject)
		    				intent.getSerializableExtra(IntentExtraEnum.COMMANDER.toString());
		    		
		    		convertCommand();
		    		
		    	    break;
		    	    
		    	  
		    	}
		    	
	    	}
    	}
    	
    }
}
