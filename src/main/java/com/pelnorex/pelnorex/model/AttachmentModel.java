/*
 * Requests attachment lists for a development and forwards them to the UI. getAttachments builds a
 * query and starts AsyncTask_GetFirsthand. Its result comes back as a GET_ATTACHMENT broadcast to
 * the inner receiver, which must be registered through registerReceiver. The receiver passes the
 * container to updateAttachmentList, which refreshes the holder's list and paging counters and
 * broadcasts UPDATE_ATTACHMENT_CATEROTY.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask_GetFirsthand;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AttachmentJsonContainer;
import com.pelnorex.pelnorex.data.AttachmentObject;
import com.pelnorex.pelnorex.enums.FeedEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.ResultsetTypeEnum;

import java.util.ArrayList;

public class AttachmentModel
{
	//<editor-fold desc="Field">
	private AttachmentListHolder _attachmentListHolder;
	/**
	 * Set to true only if registerReceiver finishes without an exception.
	 */
	private boolean _isAlreadyRegisterReceiver = false;
	private MainApplication _application;
	public MyBroadcastReceiver Receiver;
	//</editor-fold>
	
	//<editor-fold desc="Constructors">
	public AttachmentModel(MainApplication application)
	{
		this._attachmentListHolder = new AttachmentListHolder();
		this._application = application;
		this.Receiver = new MyBroadcastReceiver();
	}
	//</editor-fold>
	
	//<editor-fold desc="GetStatusOfRegisterReceiver">
	public boolean getStatusOfRegisterReceiver(){
	    return this._isAlreadyRegisterReceiver; 
	}
	//</editor-fold>

    //<editor-fold desc="AttachmentRequest">
    public void getAttachments(String developmentId, String category)
    {
        // Each optional filter ends with "&". For example, developmentId "D1" with a null category
        // gives "developmentId=D1&isActive=true&allowPublic=true&" followed by the
        // ResultsetTypeEnum parameter.
        String basePara = "";
        if(developmentId != null && developmentId.length() > 0)
        {
            basePara += String.format("developmentId=%s", developmentId) + "&";
        }
        if(category != null && category.length() > 0)
        {
            basePara += String.format("categoryId=%s", category) + "&";
        }
        basePara += "isActive=true&";
        basePara += "allowPublic=true&";
        basePara += ResultsetTypeEnum.FOR_SELECT_DOWNLOAD.getPara(true);

        // The "?" is added here, so basePara must not start with one.
        String baseRequestLink =  String.format("https://gateway.listing.example/rcDevelopmentAttachment/v2/developments/attachments%s", "?" + basePara);
        new AsyncTask_GetFirsthand(this._application, FeedEnum.ATTACHMENT, baseRequestLink).execute();
    }
    //</editor-fold>
	
	//<editor-fold desc="UpdateDataFromWeb">
	private void updateAttachmentList(AttachmentJsonContainer attachmentContainer)
	{
        // The list is always replaced, so a null container or null results broadcasts with no
        // attachment extras.
        this._attachmentListHolder.attachmentList = new ArrayList<AttachmentObject>();
        boolean canRequestMore = false;

	    if(attachmentContainer != null && attachmentContainer.results != null)
	    {
	    	this._attachmentListHolder.total = attachmentContainer.total;
	    	this._attachmentListHolder.offset = attachmentContainer.end + 1;
	    	this._attachmentListHolder.page = attachmentContainer.page;
	    	this._attachmentListHolder.numPage = attachmentContainer.numPages;
	        for(AttachmentObject r : attachmentContainer.results)
	        {
	            this._attachmentListHolder.attachmentList.add(r);
	        }
	    }
	        
	    // With page 2 and numPage 2, canRequestMore stays false. A null container reuses the
	    // previous counters.
	    if(this._attachmentListHolder.page < this._attachmentListHolder.numPage)
	    {
	    	canRequestMore = true;
	    }
	    
	    this.updateLocationListToActivity(canRequestMore);
	}
	//</editor-fold>
	
	//<editor-fold desc="UpdateFrontend">
	public void updateLocationListToActivity(boolean CanRequestMore)
	{
		Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_ATTACHMENT_CATEROTY.getAction());
        
        // Extras are attached only for a non-empty list. The receiving side must treat missing
        // extras as no data.
        if(this._attachmentListHolder.attachmentList.size() > 0)
        {
        	intent.putExtra(IntentExtraEnum.ATTACHMENT.toString(), this._attachmentListHolder.attachmentList);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), CanRequestMore);
        }

        this._application.broadcastToActivity(intent);    
	}
	//</editor-fold>
	
	//<editor-fold desc="RegisterReceiver">
	public void registerReceiver()
    {
        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_ATTACHMENT.getAction());
            RcBroadcastReceiver.registerNotExported(this._application, Receiver, filter);
            this._isAlreadyRegisterReceiver = true;
        }
        catch(Exception e){

        }
    }
	//</editor-fold>
	
	//<editor-fold desc="Inner Classes">
	public class AttachmentListHolder
	{
		public int total, offset, page, numPage;
		public ArrayList<AttachmentObject> attachmentList;
		public boolean isInQueryForService;
		
		public AttachmentListHolder()
		{
			this.attachmentList = new ArrayList<AttachmentObject>();
			this.offset = 0;
			this.isInQueryForService = false;
		}
	}	
	
	/**
	 * Handles only GET_ATTACHMENT, the single action that registerReceiver adds to its filter.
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
			intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
			if(broadCastType!=null)
			{
				switch (broadCastType)
				{
				
				case GET_ATTACHMENT:
					AttachmentJsonContainer attachmentContainer = (AttachmentJsonContainer)intent.getSerializableExtra(IntentExtraEnum.ATTACHMENT.toString());
		        	updateAttachmentList(attachmentContainer);
		        	break;
				
				default:
					break;
				}
			}
		}
	}
	//</editor-fold>
}
