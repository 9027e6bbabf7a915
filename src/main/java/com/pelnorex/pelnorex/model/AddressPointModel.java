/*
 * Fetches address data from a web API and pushes the results to the UI through broadcasts. Most
 * request methods build a query URL, remember the query in a field so later page requests can add
 * an offset, and start an AsyncTask. The results come back as broadcasts to the inner receiver,
 * which routes them by type into update methods. Those methods copy paging counters and lists into
 * one of two AddressDataHolder instances and then broadcast to the activity. One overload of
 * getAddressMenuList skips the broadcasts and returns its result through a callback.
 * registerReceiver must run before the result broadcasts can reach the model.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.GetAddressMenuListSpecification;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AddressHolder;
import com.pelnorex.pelnorex.data.AddressJsonContainer;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.MapPointsObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.AddressLayerEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.helper.DateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressPointModel
{
	//<editor-fold desc="Filed">	
	private AddressDataHolder _addressDataHolder;
	/**
	 * Separate holder for sub-property results, so their paging does not disturb the main list.
	 */
	private AddressDataHolder _subAddressDataHolder;
    /**
     * Last main address query, without offset. requestForMoreAddress appends "&offset=" to it to
     * fetch the next page.
     */
    public String _parameter;
    /**
     * Last address menu query, reused by requestForMoreAddressMenu with the menu offset added.
     */
    public String _addressMenuParameter;
    private MainApplication _application;
    /**
     * Sub-property query including the caller's filter suffix, reused by requestForMoreSubAddress.
     */
    public String _subParameter = "";
    /**
     * Sent as the ISMORE extra by updateHaveNotMoreTransaction.
     */
    public boolean _hasMore = false;
    /**
     * Set to true only after registerReceiver completes without throwing.
     */
    private boolean _isAlreadyRegisterReceiver = false;

	/**
	 * Receives the GET_* result broadcasts that the request methods trigger.
	 */
	public MyBroadcastReceiver Receiver;
	//</editor-fold>
	
	//<editor-fold desc="Constructor">
	public AddressPointModel(MainApplication application)
	{
		this._application = application;
		this._addressDataHolder = new AddressDataHolder();
		this._subAddressDataHolder = new AddressDataHolder();
		this.Receiver = new MyBroadcastReceiver();

	}
	//</editor-fold>
	
	//<editor-fold desc="GetProperties">
	public boolean getStatusOfRegisterReceiver(){
		return this._isAlreadyRegisterReceiver;
	}
	//</editor-fold>
	
	//<editor-fold desc="webService - getAddress">
	public void getAddressMenuList(String x)
	{
		if(this._addressDataHolder==null)
		{
			this._addressDataHolder = new AddressDataHolder();
		}
				
        this._addressMenuParameter = String.format("query?locationId=%s&childMode=NEXT", x);
        this._addressMenuParameter += "&limit=40";

		String baseRequestLink =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s",  this._addressMenuParameter);
		baseRequestLink += "&treeGroupId=1";

		new AsyncTask(this._application,  APIResponseEntityTypeEnum.ADDRESS, baseRequestLink).execute();
	}
    /**
     * Callback variant that bypasses the broadcast path. It resets the holder, requests children
     * of location x, and on success passes the menu list array to the callback. The callback
     * always reports that no more data can be requested.
     */
    public void getAddressMenuList(String x, boolean ShouldGetAll, final CallbackContract.RequestDataCallBack callradBack)
    {
        // The comparison trims x first, so " 703" also matches. The flag only changes which
        // entries filterBuildingAddress keeps.
        final boolean ShouldSort = (x.trim().equals("703") || x.trim().equals("735") || x.trim().equals("709")) ? true :false;
        this._addressDataHolder = new AddressDataHolder();

        this._addressMenuParameter = String.format("query?locationId=%s&childMode=NEXT", x);

        String baseRequestLink =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s&treeGroupId=1",  this._addressMenuParameter);
        // Setting ShouldGetAll asks for up to 9999 items in one call, which suits its use of
        // canRequestMore=false. Otherwise the page size is 40.
        if(ShouldGetAll)
        {
            baseRequestLink += "&limit=9999";
        }
        else
        {
            baseRequestLink += "&limit=40";
        }

        // Locale.ENGLISH.toString() is "en", so only a default language of English adds
        // language=EN.
        if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()))
        {
            baseRequestLink += "&language=EN";
        }

        AsyncTask_Connection async = new AsyncTask_Connection(_application, new CallbackContract.ConnectionCallback() {
            @Override
            public void onApiResponseSuccess(int requestId, Object data) {

                // A response counts as a success only when the request id is 200 and the data is
                // an AddressJsonContainer. Anything else goes to onDataReceiveFail.
                if(requestId == 200 && data != null && data instanceof  AddressJsonContainer)
                {
                    AddressJsonContainer container = (AddressJsonContainer)data;
                    // Passing false fills addressMenuList without sending the UPDATE_ADDRESS
                    // broadcast, since the callback delivers the result instead.
                    updateAddressMenuList(container, false);
                    if(ShouldGetAll)
                    {
                        filterBuildingAddress(ShouldSort);
                    }

                    PagingInfo info = new PagingInfo();
                    info.canRequestMore = false;

                    callradBack.onDataReceived(info, _addressDataHolder.addressMenuList.toArray());
                }
                else
                    callradBack.onDataReceiveFail();
            }

            @Override
            public void onApiRequestFail() {
                callradBack.onDataReceiveFail();
            }
        }, new GetAddressMenuListSpecification(baseRequestLink, this._application._token));

        async.execute();
    }

    /**
     * Rebuilds addressMenuList in place. It drops entries with a null holder or an id of 12
     * characters or fewer. When shouldSort is set, it also drops entries whose description ends in
     * an alphanumeric character followed by 號. An empty or null list is left untouched.
     */
    private void filterBuildingAddress(boolean shouldSort)
    {
        ArrayList<AddressHolder> addressMenuListAddressHolders = this._addressDataHolder.addressMenuList;

        if(addressMenuListAddressHolders != null && addressMenuListAddressHolders.size() > 0)
        {
            //try remove no building address;
            ArrayList<AddressHolder> tempList = new ArrayList<>();
            for(AddressHolder holder : addressMenuListAddressHolders)
            {
                // The id length is measured without trimming here. convertNewAddressList trims
                // before it checks the length.
                if(holder == null || holder.addressId == null || holder.addressId.length() <= 12)
                {
                    continue;
                }
                else
                {
                    if(shouldSort)
                    {
                        Pattern p = Pattern.compile("[0-9A-Za-z]號$");
                        // holder.description is passed straight to the matcher, so a null
                        // description throws a NullPointerException.
                        Matcher m = p.matcher(holder.description);

                        if(!m.find())
                        {
                            tempList.add(holder);
                        }
                    }
                    else
                    {
                        tempList.add(holder);
                    }
                }
            }

            // If the conversion throws, the filtered but unordered list is stored first, and then
            // the error is rethrown to the caller.
            try
            {
                ArrayList<AddressHolder> newList = this.convertNewAddressList(tempList);
                this._addressDataHolder.addressMenuList = newList;
            }
            catch(Throwable e)
            {
                this._addressDataHolder.addressMenuList = tempList;
                throw e;
            }
        }
    }

    /**
     * Keeps only ids whose trimmed length is 16 or 14, with all 16s first and then all 14s, each
     * in input order. For example, lengths [14,16,13,16] give [16,16,14]. The 13 is dropped, as is
     * any other length.
     */
    private ArrayList<AddressHolder> convertNewAddressList(ArrayList<AddressHolder> tempList)
    {
        ArrayList<AddressHolder> normalSizeBuildings = new ArrayList<AddressHolder>();
        ArrayList<AddressHolder> otherBuilding = new ArrayList<AddressHolder>();

        for(AddressHolder holder : tempList)
        {
            if(holder.addressId.trim().length() == 14)
            {
                otherBuilding.add(holder);
            }
            else if(holder.addressId.trim().length() == 16)
            {
                normalSizeBuildings.add(holder);
            }
        }
        normalSizeBuildings.addAll(otherBuilding);

        return normalSizeBuildings;
    }


	/**
	 * Requests address points inside the map bounds. Nothing is sent when the application has no
	 * token. The result returns as a GET_ADDRESS_POINT broadcast.
	 */
	public void getAddressListByPoint(LatLng northeast, LatLng southwest, float zoom, String locationIdToShow)
	{	
		if(this._addressDataHolder==null)
		{
			this._addressDataHolder = new AddressDataHolder();
		}
		
		if(this._application._token!=null)
		{
            // Latitudes and longitudes go through two different NumericFormatEnum formats before
            // they are joined into "lat,lng" strings.
            String ne = NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(northeast.latitude) + "," +
                    NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(northeast.longitude);

            String sw = NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(southwest.latitude) + "," +
                    NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(southwest.longitude);

            String parameter = String.format("query?ne=%s&sw=%s&zoom=%s&dataMode=FULL&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&limit=15", ne, sw, NumericFormatEnum.UseGroupingSeparators.formatNumber(zoom));
		    // An empty string is treated the same as null, so no LocationID filter is added.
		    if(locationIdToShow != null &&  !locationIdToShow.equals(""))
            {
                parameter += String.format("&LocationID=%s", locationIdToShow);
            }
		    // Saved without an offset so that requestForMoreAddress can append the next offset.
		    this._parameter = parameter;
		    
        	String baseRequestLink =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s", parameter);
        	baseRequestLink += "&treeGroupId=1";

        	new AsyncTask(this._application, APIResponseEntityTypeEnum.ADDRESS_POINT, baseRequestLink).execute();
		}
	}
	
	/**
	 * Unlike getAddressListById's sibling getAddressListByPoint, this request is sent even without
	 * a token. It shares ADDRESS_POINT handling with the map query.
	 */
	public void getAddressListById(String id)
	{
		if(this._addressDataHolder==null)
		{
			this._addressDataHolder = new AddressDataHolder();
		}
		
		String parameter = "query?locationId=%s&dataMode=FULL&childMode=BUILDING&limit=15&includeItems=mapPoints&includeSecondary=true";
		this._parameter = String.format(parameter, id);
		
		String baseRequestLink =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s", this._parameter);
		baseRequestLink += "&treeGroupId=1";
		
		new AsyncTask(this._application, APIResponseEntityTypeEnum.ADDRESS_POINT, baseRequestLink).execute();
	}
	
	/**
	 * Page counters come from the last updateAddressList call. With page 2 and numPage 2, it only
	 * broadcasts ISMORE. With page 1, numPage 3 and a last end of 14, it requests offset=15.
	 */
	public void requestForMoreAddress()
	{
		if (!(this._addressDataHolder.page < this._addressDataHolder.numPage))
		{
			this.updateHaveNotMoreTransaction();
		}
		else
		{
			String parameter =  this._parameter;
			parameter += String.format("&offset=%s", Integer.valueOf(this._addressDataHolder.offset));
			String baseRequestLink =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s", parameter);
			baseRequestLink += "&treeGroupId=1";			

			new AsyncTask(this._application, APIResponseEntityTypeEnum.ADDRESS_POINT, baseRequestLink).execute();
		}		
	}
	
	public void getSingleAddress(String addressId)
	{
		// The id is the path itself, so the query starts with "?" instead of "&".
		String baserequestaddress =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s", addressId);
		baserequestaddress += "?treeGroupId=1";
		
		new AsyncTask(this._application, APIResponseEntityTypeEnum.SINGLE_ADDRESS, baserequestaddress).execute();
	}

	/**
	 * filterParameter is appended as given, so it must start with "&" to form a valid query. It is
	 * not null-checked, so a null becomes the text "null".
	 */
	public void getSubAddressList(String locationId, String filterParameter)
	{
		if(this._subAddressDataHolder==null)
		{
			this._subAddressDataHolder = new AddressDataHolder();
		}
		
		if(this._application._token!=null)
		{
			String parameter = "query?locationId=%s&dataMode=FULL&childMode=BUILDING&limit=15&includeItems=mapPoints&includeSecondary=true";
			this._subParameter = String.format(parameter, locationId) + filterParameter;
			
			String baserequestaddress =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s", this._subParameter);
			baserequestaddress += "&treeGroupId=1";
			
			new AsyncTask(this._application, APIResponseEntityTypeEnum.SUB_PROPERTY, baserequestaddress).execute();
		}
	}
	
	/**
	 * Works like requestForMoreAddress but uses the sub-property holder and _subParameter.
	 */
	public void requestForMoreSubAddress()
	{
		if (!(this._subAddressDataHolder.page < this._subAddressDataHolder.numPage))
		{
			this.updateHaveNotMoreTransaction();
		}
		else
		{
			String parameter =  this._subParameter;
			parameter += String.format("&offset=%s", Integer.valueOf(this._subAddressDataHolder.offset));
			String baseRequestLink =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s", parameter);
			baseRequestLink += "&treeGroupId=1";	

			new AsyncTask(this._application, APIResponseEntityTypeEnum.SUB_PROPERTY, baseRequestLink).execute();
		}				
	}
	
	/**
	 * Uses the menu-specific counters, which updateAddressMenuList fills. A new holder has them
	 * all at 0, so a call before any menu result only broadcasts ISMORE.
	 */
	public void requestForMoreAddressMenu()
	{
		if (!(this._addressDataHolder.addressMenuPage < this._addressDataHolder.addressMenuNumPage))
		{
			this.updateHaveNotMoreTransaction();
		}
		else
		{
			String parameter =  this._addressMenuParameter;
			parameter += String.format("&offset=%s", Integer.valueOf(this._addressDataHolder.addressMenuOffset));  
			String baseRequestLink =  String.format("https://api.listing.example/res/rcdata/v41/addresses/%s", parameter);
			baseRequestLink += "&treeGroupId=1";	

			new AsyncTask(this._application, APIResponseEntityTypeEnum.ADDRESS, baseRequestLink).execute();
		}				
	}
	//</editor-fold>
	
	//<editor-fold desc="Update Address Data from web">
	public void updateSubAddressList(boolean isResultOk, AddressJsonContainer addressJsonContainer)
	{		
		this._subAddressDataHolder.latestAddressList.clear();

		if(isResultOk && addressJsonContainer!=null)
		{
			this._subAddressDataHolder.total = addressJsonContainer.total;
			// end is the index of the last returned item, so the next page starts one past it.
			this._subAddressDataHolder.offset = addressJsonContainer.end + 1;
			this._subAddressDataHolder.page = addressJsonContainer.page;
			this._subAddressDataHolder.numPage = addressJsonContainer.numPages;

			for(AddressObject addressObject  : addressJsonContainer.results)
			{
				this._subAddressDataHolder.latestAddressList.add(addressObject);
			}
			
			for(MapPointsObject mapPointsObjects : addressJsonContainer.mapPoints)
			{
				this._subAddressDataHolder.mapPointsObjectsList.add(mapPointsObjects);
			}
						
			// Only the newly received page is sorted by DateComparator before it is appended to
			// the cumulative addressList.
			Collections.sort(this._subAddressDataHolder.latestAddressList, new DateComparator());
			this._subAddressDataHolder.addressList.addAll(this._subAddressDataHolder.latestAddressList);
			
		}
		this.updateSubAddressListToActivity();
	}
	
	/**
	 * On failure or a null container, this only resets isInQueryForService and broadcasts nothing.
	 * On success, it replaces latestAddressList and map points with the new page and appends to
	 * addressList.
	 */
	public void updateAddressList(boolean isResultOk, AddressJsonContainer addressJsonContainer)
	{	
		this._addressDataHolder.isInQueryForService = false;
		
		if(addressJsonContainer != null && isResultOk)
		{
			if(addressJsonContainer!=null)
			{
				this._addressDataHolder.total = addressJsonContainer.total;
				this._addressDataHolder.offset = addressJsonContainer.end + 1;
				this._addressDataHolder.page = addressJsonContainer.page;
				this._addressDataHolder.numPage = addressJsonContainer.numPages;
				
				this._addressDataHolder.latestAddressList.clear();
				this._addressDataHolder.mapPointsObjectsList.clear();

				for(AddressObject addressObject  : addressJsonContainer.results)
				{
					this._addressDataHolder.latestAddressList.add(addressObject);
				}
				
				for(MapPointsObject mapPointsObjects : addressJsonContainer.mapPoints)
				{
					this._addressDataHolder.mapPointsObjectsList.add(mapPointsObjects);
				}
							
				Collections.sort(this._addressDataHolder.latestAddressList, new DateComparator());
				this._addressDataHolder.addressList.addAll(this._addressDataHolder.latestAddressList);				
			}
			this.updateAddressListToActivity();
		}		
	}
	//</editor-fold>
	
	//<editor-fold desc="Update info to UI">
	public void updateAddressListToActivity()
	{
		Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_ADDRESS_POINT.getAction());
        intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), this._addressDataHolder.total);
        intent.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), this._addressDataHolder.offset);
        
        if(this._addressDataHolder.latestAddressList.size()>0)
        {
        	intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), this._addressDataHolder.total);
            intent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), this._addressDataHolder.latestAddressList);
            intent.putExtra(IntentExtraEnum.MAPPOINTS.toString(), this._addressDataHolder.mapPointsObjectsList);        	
        }
        else
        {
        	ArrayList<Boolean> b = new ArrayList<Boolean>();
        	b.add(false);
            intent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), b);
            intent.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);
        }

        this._application.broadcastToActivity(intent);
	}
	
	/**
	 * Tells the UI that paging has stopped, reporting the current _hasMore value.
	 */
	public void updateHaveNotMoreTransaction()
	{
        Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_HAS_MORE_COME.getAction());        
        intent.putExtra(IntentExtraEnum.ISMORE.toString(), this._hasMore);

        this._application.broadcastToActivity(intent);
	}
	
	/**
	 * Extras are added only when the list is non-empty. An empty result broadcasts UPDATE_ADDRESS
	 * with neither ADDRESS_POINT nor CAN_REQUSET_MORE.
	 */
	public void updateAddressMenuListToActivity(boolean CanRequestMore)
	{
		Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_ADDRESS.getAction());
        
        if(this._addressDataHolder.addressMenuList.size()>0)
        {
            intent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), this._addressDataHolder.addressMenuList);
            intent.putExtra(IntentExtraEnum.CAN_REQUSET_MORE.toString(), CanRequestMore);
        }

        this._application.broadcastToActivity(intent);       
	}
	
	public void updateSubAddressListToActivity()
	{
		Intent intent = new Intent();
        intent.setAction(RcBroadcastReceiver.BroadCastType.UPDATE_SUB_PROPERTY.getAction());
        
        if(this._subAddressDataHolder.latestAddressList.size()>0)
        {
            intent.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), this._subAddressDataHolder.latestAddressList);
        }

        this._application.broadcastToActivity(intent);       
	}
	//</editor-fold>
	
	//<editor-fold desc="Helper Class">
	private void updateAddressMenuList(AddressJsonContainer addressJsonContainer, boolean shouldSendBrodcast)
	{
        this._addressDataHolder.addressMenuList = new ArrayList<AddressHolder>();        
        boolean canRequestMore = false;

	    if(addressJsonContainer!=null)
	    {	    	
		    if(addressJsonContainer!=null)
		    {
			    this._addressDataHolder.addressMenuTotal = addressJsonContainer.total;
			    this._addressDataHolder.addressMenuOffset = addressJsonContainer.end + 1;
			    this._addressDataHolder.addressMenuPage = addressJsonContainer.page;
			    this._addressDataHolder.addressMenuNumPage = addressJsonContainer.numPages;

			    for(AddressObject addressMenuObject : addressJsonContainer.results)
			    {
			    	// Falls back to address2 only when displayText is exactly the empty string. A
			    	// null displayText throws.
			    	String description = !addressMenuObject.displayText.equals("") ? addressMenuObject.displayText : addressMenuObject.address2;
			        // The same text is passed as both of the description arguments.
			        AddressHolder addressHolder = new AddressHolder(addressMenuObject.locationId, description, description, AddressLayerEnum.ADDRESS_CHILD.getLayer());

			        this._addressDataHolder.addressMenuList.add(addressHolder);
			    }
		    }
	    }
        
	    // For example, page 1 of 3 sets canRequestMore to true, and page 3 of 3 leaves it false.
	    if(this._addressDataHolder.addressMenuPage < this._addressDataHolder.addressMenuNumPage)
	    {
	    	canRequestMore = true;
	    }  
	    
	    if(shouldSendBrodcast)
	    {
	    	this.updateAddressMenuListToActivity(canRequestMore);
	    }
	}
		
	/**
	 * Returns the live list, not a copy, so callers see later page updates.
	 */
	public ArrayList<MapPointsObject> getMapPoints()
	{
		return this._addressDataHolder.mapPointsObjectsList;
	}
	//</editor-fold>

    //<editor-fold desc="RegisterReceiver">
    public void registerReceiver()
    {
        try
        {
            IntentFilter filter = new IntentFilter();

            //Add action which this receiver will listen to
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_ADDRESS_POINT.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_SINGLE_ADDRESS.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_ADDRESS.getAction());
            filter.addAction(RcBroadcastReceiver.BroadCastType.GET_SUB_PROPERTY.getAction());
            // The four actions here match the GET_* cases that MyBroadcastReceiver handles.
            RcBroadcastReceiver.registerNotExported(this._application, Receiver, filter);
            this._isAlreadyRegisterReceiver = true;
        }
        catch(Exception e)
        {

        }
    }
    //</editor-fold>

    //<editor-fold desc="AddressDataHolder">
	public class AddressDataHolder
	{
		public int total, offset, page, numPage;
		public int addressMenuTotal, addressMenuOffset, addressMenuPage, addressMenuNumPage;
		public ArrayList<AddressObject> addressList;
		public ArrayList<AddressObject> latestAddressList;
		public ArrayList<AddressHolder> addressMenuList;
		public ArrayList<MapPointsObject> mapPointsObjectsList;
		/**
		 * Cleared when a main address result arrives.
		 */
		public boolean isInQueryForService;
		
		/**
		 * addressMenuList is left null here. getAddressMenuList or a menu result assigns it before
		 * it is read.
		 */
		public AddressDataHolder()
		{
			this.addressList = new ArrayList<AddressObject>();
			this.latestAddressList = new ArrayList<AddressObject>();
			this.mapPointsObjectsList = new ArrayList<MapPointsObject>();			
			this.offset = 0;
			this.addressMenuOffset = 0;
			this.isInQueryForService = false;
		}
	}
	//</editor-fold>

	//<editor-fold desc="AddressIdComparator">
    private class AddressIdComparator implements Comparator<AddressHolder>
    {
        @Override
        public int compare(AddressHolder source, AddressHolder dest)
        {
            if (dest.addressId.trim().length() == 16)
            {
                return -1;
            }
            else if (dest.addressId.trim().length() < 16)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="MyBroadcastReceiver">
	public class MyBroadcastReceiver extends RcBroadcastReceiver
	{
		/**
		 * The private constructor means only the enclosing model creates this receiver.
		 */
		private MyBroadcastReceiver()
		{
		}

        @Override
		public void onReceive(Context context, Intent intent)
		{
			super.onReceive(context, intent);
			
			// The type is read only after super.onReceive has processed the intent.
			BroadCastType broadCastType = super.getBroadCastType();
			// Defaults to false when the extra is missing, which makes the address point and
			// sub-property updates treat the result as failed.
			boolean isResultOk = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
			
			if(broadCastType!=null)
			{
				switch (broadCastType)
				{
				
				case GET_ADDRESS_POINT:
					AddressJsonContainer addressJsonContainer = (AddressJsonContainer)intent.getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.toString());
					// Update latest address list
		        	updateAddressList(isResultOk, addressJsonContainer);
					break;
		       
				case GET_SINGLE_ADDRESS:
					// The single address is forwarded unchanged as UPDATE_SINGLE_ADDRESS, with no
					// state stored in the model.
					AddressObject addressObjects = (AddressObject) intent.getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.toString());					
					
		            Intent updateSingleAddress= new Intent();
		            updateSingleAddress.setAction(BroadCastType.UPDATE_SINGLE_ADDRESS.getAction());
		            updateSingleAddress.putExtra(IntentExtraEnum.ADDRESS_POINT.toString(), addressObjects);
		            
		            _application.broadcastToActivity(updateSingleAddress);		            
					break;
					
				case GET_ADDRESS:
					addressJsonContainer = (AddressJsonContainer) intent.getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.toString());
					// Passing true makes the menu update broadcast UPDATE_ADDRESS to the activity.
					updateAddressMenuList(addressJsonContainer, true);
					break;
					
				case GET_SUB_PROPERTY:
					addressJsonContainer = (AddressJsonContainer) intent.getSerializableExtra(IntentExtraEnum.ADDRESS_POINT.toString());
					updateSubAddressList(isResultOk, addressJsonContainer);
					break;

				default:
					break;
				}
			}
		}
	}
    //</editor-fold>

}
