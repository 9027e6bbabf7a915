/*
 * Loads the unit plan for a building, pads it into a full grid of floors and tells activities that
 * it is ready. getUnitList starts an asynchronous request tagged UNIT. Once registered for
 * GET_UNIT, Receiver stores the UnitPlanObject extra in _unitList and calls ConvertUnitPlan.
 * ConvertUnitPlan pads each column and then broadcasts UPDATE_BUILDING with no data, so activities
 * read the result through getBuilding. _unitList is the state shared between the receiver and
 * getBuilding, and each new result replaces it.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.BuildingObject;
import com.pelnorex.pelnorex.data.UnitObject;
import com.pelnorex.pelnorex.data.UnitPlanObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

import java.util.ArrayList;

public class UnitModel
{
	public MyBroadcastReceiver Receiver;
	/**
	 * Overwritten by every GET_UNIT broadcast, and set to null when that broadcast has no UNIT
	 * extra.
	 */
	public UnitPlanObject _unitList;
	private UnitHolder _unitHolder;
	private MainApplication _application;
	private boolean _isAlreadyRegisterReceiver = false;
	
	public UnitModel( MainApplication context )
	{
		_application = context;
		_unitHolder = new UnitHolder();
		Receiver = new MyBroadcastReceiver();
	}
	
	public boolean getStatusOfRegisterReceiver()
	{
		return _isAlreadyRegisterReceiver;
	}
	
	public void getUnitList(String buildingId)
	{	
		if ( _unitHolder == null )
		{
			_unitHolder = new UnitHolder();
		}
		
		String searchCriteria = "query?locationId=%s&dataMode=standard&isTileView=true";
		// For buildingId "7" the path becomes
		// units/query?locationId=7&dataMode=standard&isTileView=true&treeGroupId=1.
		String query = String.format( searchCriteria, buildingId );
		query = String.format("units/%s&treeGroupId=1", query );
		String finalUrl = String.format( "%s%s", "https://api.estate.example/res/rcdata/v41/", query );
		new com.pelnorex.pelnorex.asynctask.AsyncTask( _application,  APIResponseEntityTypeEnum.UNIT, finalUrl ).execute();

	}
	
	public void updateTransactionListToActivity()
	{
		// The intent carries no extras, so listeners must call getBuilding to get the plan.
		Intent intent = new Intent();
		intent.setAction( RcBroadcastReceiver.BroadCastType.UPDATE_BUILDING.getAction() );
		_application.broadcastToActivity( intent );
	}
	
	public UnitPlanObject getBuilding(){
		return _unitList;
	}
	
	// Pads every unit column with empty units so it matches the floor count
	public void ConvertUnitPlan(){
		if (_unitList != null && _unitList.units != null){
		
			for (ArrayList<UnitObject> u: _unitList.units){
				
				// This assumes floorList is non-null whenever units is. For example, with 5 floors
				// and a column of 3 units, remain is 2 and two blank UnitObjects are added;
				// columns already at or above the floor count are left as they are.
				if (u.size() < _unitList.floorList.size()){
					int remain = _unitList.floorList.size()-u.size();
					for (int i=1;i<=remain;i++){
						UnitObject sampleUO = new UnitObject();
						// Blank units go after the real ones, so they take the highest indices in
						// the column.
						u.add(sampleUO);
					}
				}
			}
		}
			
		// Sent even when the plan or its units are null, so listeners may get a null or unpadded
		// plan from getBuilding.
		updateTransactionListToActivity();
	}
	
	public void registerReceiver()
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction( RcBroadcastReceiver.BroadCastType.GET_UNIT.getAction() );
			// An exception leaves _isAlreadyRegisterReceiver false and is otherwise ignored.
			RcBroadcastReceiver.registerNotExported(_application, Receiver, intentFilter);
			_isAlreadyRegisterReceiver = true;
		}
		catch( Exception err ){}
	}
	
	public class UnitHolder
	{
		public ArrayList<BuildingObject> unitList;
		public ArrayList<BuildingObject> latestUnitList;
		public int offset = 0;
		public boolean isInQueryForService = false;
		public UnitHolder()
		{
			this.unitList = new ArrayList<BuildingObject>();
			this.latestUnitList = new ArrayList<BuildingObject>();
		}
	}
	
	public class MyBroadcastReceiver extends RcBroadcastReceiver
	{
		private MyBroadcastReceiver()
		{
		}

		@Override
		public void onReceive( Context context, Intent intent )
		{
			super.onReceive( context, intent );
			
			BroadCastType type = super.getBroadCastType();
			intent.getBooleanExtra( IntentExtraEnum.RESULT_IS_OK.toString(), false );

			if ( type == null )
				return;

			switch( type )
			{
				case GET_UNIT:
					// The cast gives null when the extra is missing, and ConvertUnitPlan's null
					// check then skips the padding.
					_unitList = (UnitPlanObject) intent.getSerializableExtra( IntentExtraEnum.UNIT.toString() );
					ConvertUnitPlan();
					break;
			}	
		}
	}
}
