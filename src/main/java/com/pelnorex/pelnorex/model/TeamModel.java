/*
 * Requests one team, with its branch and agent items, and passes the branch that comes back on to
 * the activities. getSingleTeam starts an asynchronous request tagged SINGLE_TEAM. Once
 * registerReceiver has run, Receiver picks up GET_SINGLE_TEAM broadcasts and re-sends their
 * BranchObject as UPDATE_SINGLE_TEAM through updateBranchListToActivity. Results are only relayed
 * after registration succeeds, which getStatusOfRegisterReceiver reports.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.BranchObject;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;

public class TeamModel
{
	/**
	 * Created once in the constructor; this same instance is what registerReceiver registers.
	 */
	public MyBroadcastReceiver Receiver;
	
	private MainApplication _application;
	/**
	 * Becomes true only when registerNotExported returns without throwing, and nothing in this
	 * class sets it back.
	 */
	private boolean _isAlreadyRegisterReceiver = false;
	
	public TeamModel( MainApplication context )
	{
		_application = context;
		
		Receiver = new MyBroadcastReceiver();
	}
	
	public boolean getStatusOfRegisterReceiver()
	{
		return _isAlreadyRegisterReceiver;
	}
	
	public void getSingleTeam( String teamId )
	{
		// For teamId "42" the query path becomes
		// teams/42?type=BRANCH&includeitems=AGENT&treeGroupId=1, so treeGroupId is appended after
		// the inner parameters.
		String team = String.format("%s?type=BRANCH&includeitems=AGENT", teamId );
		String query = String.format("teams/%s&treeGroupId=1", team );
		String finalUrl = String.format( "%s%s", "https://api.estate.example/res/rcdata/v41/", query );
		// The result does not come back from this call; it arrives later as a broadcast handled by
		// Receiver.
		new com.pelnorex.pelnorex.asynctask.AsyncTask( _application, APIResponseEntityTypeEnum.SINGLE_TEAM, finalUrl ).execute();
	}
	
	public void updateBranchListToActivity( BranchObject branch )
	{
		Intent intent = new Intent();
		intent.setAction( RcBroadcastReceiver.BroadCastType.UPDATE_SINGLE_TEAM.getAction() );
		// The branch is passed as it arrived, so the extra is null when the incoming intent
		// carried none.
		intent.putExtra( IntentExtraEnum.BRANCH.toString(), branch );
		_application.broadcastToActivity( intent );
	}
	
	public void registerReceiver()
	{
		try
		{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction( RcBroadcastReceiver.BroadCastType.GET_TEAM.getAction() );
			intentFilter.addAction( RcBroadcastReceiver.BroadCastType.GET_SINGLE_TEAM.getAction() );
			// Any exception is swallowed and the flag stays false, so callers can retry.
			RcBroadcastReceiver.registerNotExported(_application, Receiver, intentFilter);
			_isAlreadyRegisterReceiver = true;
		}
		catch( Exception err ){}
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

			// Actions that do not map to a type are dropped here.
			if ( type == null )
				return;

			// Only GET_SINGLE_TEAM has a case; GET_TEAM passes the filter but takes no action.
			switch( type )
			{
				case GET_SINGLE_TEAM:
					BranchObject branch = (BranchObject) intent.getSerializableExtra( IntentExtraEnum.BRANCH.toString() );
					updateBranchListToActivity(branch);
					break;
			}	
		}
	}
}
