/*
 * Builds property-listing query URLs for a main list, a 360 list, sub lists, sales-agent lists,
 * single posts and enquiries, and keeps paging state for each list in its own PostHolder. Main,
 * sub and sales lists are requested through AsyncTask with a URL and an entity type.
 * MyBroadcastReceiver, once registerReceiver has run, routes the GET_* broadcasts into the update
 * methods. Those methods store one page and its paging numbers, add it to the running list and
 * rebroadcast it to activities. The 360 list instead goes through AsyncTask_Connection and answers
 * its caller through a RequestDataCallBack. Each requestForMore method reuses the stored query
 * plus the holder's offset, or broadcasts that nothing more is left.
 */
package com.pelnorex.pelnorex.model;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pelnorex.pelnorex.MainApplication;
import com.pelnorex.pelnorex.asynctask.AsyncTask;
import com.pelnorex.pelnorex.asynctask.AsyncTask_Connection;
import com.pelnorex.pelnorex.asynctask.callback.CallbackContract;
import com.pelnorex.pelnorex.asynctask.specification.Get360PostSpecification;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver.BroadCastType;
import com.pelnorex.pelnorex.data.EnquiryObject;
import com.pelnorex.pelnorex.data.MapPointsObject;
import com.pelnorex.pelnorex.data.PostJsonContainer;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.v3.pagingInfo.PagingInfo;
import com.pelnorex.pelnorex.enums.APIResponseEntityTypeEnum;
import com.pelnorex.pelnorex.enums.IntentExtraEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.Post360AddressMenuTabEnum;
import com.pelnorex.pelnorex.enums.ResultsetTypeEnum;
import com.pelnorex.pelnorex.helper.DateComparator;

import java.util.ArrayList;
import java.util.Collections;

public class PostModel {
	/**
	 * Query part of the last main-list request, without offset or treeGroupId, so
	 * requestForMorePostList can append "&offset=N" to it and rebuild the same query.
	 */
	public String _parameter = "";
	public String _sortingParameter = "";
	/**
	 * Last command suffix given to a main-list method; getSubPostList falls back to it when called
	 * with an empty sub parameter.
	 */
	public String _commandParameter = "";
	public String _subParameter = "";
	public String _salesParameter = "";
	/**
	 * Sent by updateHaveNotMorePost; this class only sets it to its initial false.
	 */
	public boolean _hasMore = false;
	private MainApplication _application;
	public MyBroadcastReceiver Receiver;	
	private PostHolder _postHolder;
	private PostHolder _360PostHolder;
	private PostHolder _subPostHolder;
	private PostHolder _salesPostHolder;
	/**
	 * Endpoint template with one %s slot for the query part; the sorting method switches it to the
	 * transactions endpoint so later paging stays on that endpoint.
	 */
	private String _postListURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";
	
	/**
	 * Set only after a registration that did not throw; callers can read it through
	 * getStatusOfRegisterReceiver.
	 */
	private boolean _isAlreadyRegisterReceiver = false;
	
	// Constructor	
	public PostModel(MainApplication application)
	{
		this._application = application;
		
		// All four holders exist from construction; the receiver is created here but listens only
		// after registerReceiver.
		this._postHolder = new PostHolder();
		this._360PostHolder = new PostHolder();
		this._subPostHolder = new PostHolder();
		this._salesPostHolder = new PostHolder();
		
		Receiver = new MyBroadcastReceiver();
	}
	
	public boolean getStatusOfRegisterReceiver()
	{
		return this._isAlreadyRegisterReceiver;
	}
	
	// Post Enquiry
	public void postEnquiry(EnquiryObject enquiryObject) {
		// A null enquiry is ignored with no request and no broadcast.
		if (enquiryObject != null) {
			new AsyncTask(
				this._application, 
				APIResponseEntityTypeEnum.POST_ENQUIRY, 
				"https://apps.property-agency.example:2100/rcpost/enquiry", 
				enquiryObject).execute();
		}

	}
	
	public void get360PostList(final String districtCode, final String scopeName, final CallbackContract.RequestDataCallBack callBack){
		// A fresh holder drops all earlier 360 pages, so postList and the offset start over for
		// this query.
		this._360PostHolder = new PostHolder();
		final String URL = "https://vr-api.property-agency.example/rcVrProperty/v1/vrproperties";
		String vrPostApiReqUrl = "limit=15&";
		
		// The result-set parameter follows the "&" already at the end of "limit=15&".
		vrPostApiReqUrl += ResultsetTypeEnum.POST_360_RESULT_SET.getPara(true);
		
		if(districtCode != null && districtCode.length() > 0){
			// A district code that maps to no enum value is skipped, so the query then has no
			// district filter.
			Post360AddressMenuTabEnum enumObj = Post360AddressMenuTabEnum.getEnumByName(districtCode);
			if(enumObj != null){
				vrPostApiReqUrl += "&district=" + Uri.encode(enumObj.post360Para);
			}
		}
		
		if(scopeName != null && scopeName.length() > 0){
			vrPostApiReqUrl += "&scopeName=" + Uri.encode(scopeName);
		}
		
		try {
			new AsyncTask_Connection(
					this._application,
					new CallbackContract.ConnectionCallback<PostJsonContainer>(){
						@Override
						public void onApiResponseSuccess(int status, PostJsonContainer object) {
							// A response with no results is reported as a failure even when the
							// HTTP call worked, so the caller never gets an empty page.
							if (object != null && object.results != null && object.results.length > 0) {

								// Only status 200 counts as success; any other status still
								// reaches receiveAndPackage360Posts, which then only clears the
								// holder lists.
								ArrayList<PostObject> post360 = receiveAndPackage360Posts((status == 200)?true:false, object);
								PagingInfo pagingInfo = new PagingInfo();
								pagingInfo.canRequestMore = _360PostHolder.canRequestMore;
								// toArray copies the page into an array, so the caller is not
								// holding the holder's latestPostList, which the next page clears.
								callBack.onDataReceived(pagingInfo, post360.toArray());
							} else {
								callBack.onDataReceiveFail();
							}
						}
						
						@Override
						public void onApiRequestFail() {
							callBack.onDataReceiveFail();
						}
					},
					new Get360PostSpecification(URL + "?" + vrPostApiReqUrl, PostJsonContainer.class.getName())).execute();
		}catch(Exception e){
			// Errors thrown while building or starting the request still reach the caller as
			// onDataReceiveFail.
			Log.d("runtime", "get360PostList fail");
			callBack.onDataReceiveFail();
		}
	}
	
	/**
	 * Replaces the 360 holder's current page with the response and returns that holder's
	 * latestPostList, the same list object each time.
	 */
	private ArrayList<PostObject> receiveAndPackage360Posts(boolean isSuccess, PostJsonContainer object)
	{
		try{
			 
			 // Clean Data
			this._360PostHolder.latestPostList.clear();
			this._360PostHolder.mapPointsObjectsList.clear();
			
			if (isSuccess && _360PostHolder != null) {
				
				_360PostHolder.total = object.total;
				// The offset is the index after the last returned item; with end = 14 the next
				// request asks for offset 15.
				_360PostHolder.offset = object.end + 1;				
				_360PostHolder.page = object.page;
				_360PostHolder.numPage = object.numPages;
			
				for (PostObject post : object.results) {
					this._360PostHolder.latestPostList.add(post);
				}
				
				// Map points, developments and teams all go into one mapPointsObjectsList, in that
				// order.
				if (object.mapPoints != null) {
					for (MapPointsObject mapPoint : object.mapPoints) {
						this._360PostHolder.mapPointsObjectsList.add(mapPoint);
					}
				}
				
				if (object.developments != null) {
					for (MapPointsObject development : object.developments) {
						this._360PostHolder.mapPointsObjectsList.add(development);
					}
				}
				
				if (object.teams != null) {
					for (MapPointsObject agent : object.teams) {
						this._360PostHolder.mapPointsObjectsList.add(agent);
					}
				}

				// With total = 40 and end = 14, offset is 15, so more can be requested; with total
				// = 15 and end = 14 the offset equals the total and paging stops, and any total
				// under 15 stops it at once.
				_360PostHolder.canRequestMore = ((_360PostHolder.total < 15) || (_360PostHolder.total == _360PostHolder.offset)) ? false : true;
				
				// Sorting applies to this page only; postList gets pages appended in arrival
				// order, so it is sorted within each page but not across pages.
				Collections.sort(this._360PostHolder.latestPostList, new DateComparator());
				
				this._360PostHolder.postList.addAll(this._360PostHolder.latestPostList);
			}
		}catch(Exception e){
			// Any exception leaves the holder with whatever was added before it and is only
			// logged.
			Log.d("runtime", e.getMessage());
		}
		
		return _360PostHolder.latestPostList;
	}
	
	public void requestForMore360PostList(final String districtCode, final String scopeName, final CallbackContract.RequestDataCallBack callBack){
		// Holders start with page and numPage at 0, so asking for more before any page has arrived
		// goes straight to updateHaveNotMorePost.
		if (_360PostHolder.page < _360PostHolder.numPage) {
			
			final String URL = "https://vr-api.property-agency.example/rcVrProperty/v1/vrproperties";
			// The offset comes from the previous response (end + 1), so pages must be fetched in
			// order after get360PostList.
			String vrPostApiReqUrl = "limit=15"
					+ String.format("&offset=%s", this._360PostHolder.offset);
			
			if(districtCode != null && districtCode.length() > 0){
				Post360AddressMenuTabEnum enumObj = Post360AddressMenuTabEnum.getEnumByName(districtCode);
				if(enumObj!=null){
					vrPostApiReqUrl += "&district=" + Uri.encode(enumObj.post360Para);
				}else{
					Log.d("runtime", "get Post360AddressMenuTabEnum fail");
				}
			}
			
			if(scopeName != null && scopeName.length() > 0){
				vrPostApiReqUrl += "&scopeName=" + Uri.encode(scopeName);
			}
			
			// Here the result-set parameter comes last, after the filters, unlike the first-page
			// request.
			vrPostApiReqUrl += "&" + ResultsetTypeEnum.POST_360_RESULT_SET.getPara(true);
			try {
				new AsyncTask_Connection(
						this._application,
						new CallbackContract.ConnectionCallback<PostJsonContainer>(){
							@Override
							public void onApiResponseSuccess(int status, PostJsonContainer object) {
								if (object != null && object.results != null && object.results.length > 0) {

									ArrayList<PostObject> post360 = receiveAndPackage360Posts((status == 200)?true:false, object);
									PagingInfo pagingInfo = new PagingInfo();
									pagingInfo.canRequestMore = _360PostHolder.canRequestMore;
									callBack.onDataReceived(pagingInfo, post360.toArray());
								} else {
									callBack.onDataReceiveFail();
								}
							}
							
							@Override
							public void onApiRequestFail() {
								callBack.onDataReceiveFail();
							}
						},
						new Get360PostSpecification(URL + "?" + vrPostApiReqUrl, PostJsonContainer.class.getName())).execute();
			}catch(Exception e){
				Log.d("runtime", "get360PostList fail");
				callBack.onDataReceiveFail();
			}
		} else {
			updateHaveNotMorePost();
		}
	}
	
	public void getPostList(String tranType, String command) 
	{	
		// The holder is kept when it exists, so postList keeps every page added since the holder
		// was created, across different queries.
		if (null == this._postHolder) {
			this._postHolder = new PostHolder();
		}
		
		this._commandParameter = command;
		
		String postURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";
		this._postListURL = postURL;
		// The command is appended as it is, so it should begin with "&"; for example tranType "HK"
		// and command "&sort=price" give
		// "query?locationId=HK&limit=15&...&includeSecondary=true&sort=price", which fills the %s
		// in the URL before "&treeGroupId=1" is added.
		this._parameter = String.format("query?locationId=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true", tranType);
		
		this._parameter += command;
		postURL = String.format(postURL, this._parameter);	
		postURL += "&treeGroupId=1";
		
		new AsyncTask(
				this._application, 
				APIResponseEntityTypeEnum.POST, 
				postURL).execute();
	}
	
	public void getPostListbySorting(String tranType, String urlStr) 
	{	
		if (null == this._postHolder) {
			this._postHolder = new PostHolder();
		}
		
		// The command is stored even when no token is present and no request is made.
		this._commandParameter = urlStr;
		// Without a token nothing is sent and _parameter and _postListURL keep their previous
		// values.
		if(this._application._token != null){
			this._sortingParameter = urlStr;
		
			String postURL = "https://api.property-agency.example/res/rcdata/v41/transactions/%s";
			this._postListURL = postURL;
			this._parameter = String.format("query?locationId=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true", tranType);
			this._parameter += urlStr;
	
			postURL = String.format(postURL, this._parameter);
			postURL += "&treeGroupId=1";
			new AsyncTask(
					this._application, 
					APIResponseEntityTypeEnum.POST, 
					postURL).execute();
		}
	}	
	
	public void getPostListByPoint(LatLng neCoor, LatLng swCoor, float nv, String locationId, String command)
	{	
		if (null == this._postHolder) {
			this._postHolder = new PostHolder();
		}
		this._commandParameter = command;
		
		if(this._application._token != null){
			String postURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";
			
			// The two bounds are sent as "lat,lng" pairs, latitude through DecimalFloatingPoint_9
			// and longitude through DecimalFloatingPoint_10; the zoom value goes through
			// UseGroupingSeparators.
			this._parameter = String.format("query?ne=%s&sw=%s&zoom=%s&dataMode=FULL&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&limit=15", 
					NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(neCoor.latitude) + "," + NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(neCoor.longitude), 
					NumericFormatEnum.DecimalFloatingPoint_9.formatNumber(swCoor.latitude) + "," + NumericFormatEnum.DecimalFloatingPoint_10.formatNumber(swCoor.longitude),
					NumericFormatEnum.UseGroupingSeparators.formatNumber(nv));
			// The template is stored before the filters are appended, so requestForMorePostList
			// pages this bounding-box query through the same posts endpoint.
			this._postListURL = postURL;
			// add locationId
			if(locationId != null && !locationId.equals("")){
				this._parameter += String.format("&LocationID=%s", locationId);
			}
			
			this._parameter += command;
			
			postURL = String.format(postURL, this._parameter);
				
			postURL += "&treeGroupId=1";
			new AsyncTask(
					this._application, 
					APIResponseEntityTypeEnum.POST, 
					postURL).execute();
		}
	}
	
	
	
	public void requestForMorePostList() {
		// Uses the paging numbers from the last updatePostList; the offset is the end of that page
		// plus one.
		if (this._postHolder.page < this._postHolder.numPage) {
			String postURL = this._postListURL;
			// The offset joins the stored query, not _postListURL, so the template keeps its %s
			// for the next call.
			String parameter = this._parameter + String.format("&offset=%s", this._postHolder.offset);
			
			postURL = String.format(postURL, parameter);
			postURL += "&treeGroupId=1";

			new AsyncTask(
					this._application, 
					APIResponseEntityTypeEnum.POST, 
					postURL).execute();
		} else {
			updateHaveNotMorePost();
		}
	}
	
	/**
	 * Sends UPDATE_HAS_MORE_COME for every list type alike, so the listener cannot tell which list
	 * ran out.
	 */
	public void updateHaveNotMorePost() {
		// Complete Loading Cells	
		Intent i = new Intent();
		i.setAction(BroadCastType.UPDATE_HAS_MORE_COME.getAction());
		i.putExtra(IntentExtraEnum.ISMORE.toString(), this._hasMore);		
		
		this._application.broadcastToActivity(i);
	}
	
	
	public void getSinglePost(String skey)
	{
		
		if (null == this._postHolder) {
			this._postHolder = new PostHolder();
		}
		
		// Unlike the list methods this one does not check the token before sending.
		String postURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";
		
		String temp = "%s?includeItems=image+floorplan+location+item+agent+youtube";
		// The key becomes a path segment with the include list as its query, for example
		// "ABC?includeItems=...", so "&treeGroupId=1" joins that query string.
		String parameter = String.format(temp, skey);
		
		postURL = String.format(postURL, parameter);
		postURL += "&treeGroupId=1";
		new AsyncTask(
				this._application, 
				APIResponseEntityTypeEnum.SINGLE_POST, 
				postURL).execute();	
	}
	
		
	
	public void getSubPostList(String key, String tmpsubParameter) {
		
		if (null == this._subPostHolder) {
			this._subPostHolder = new PostHolder();
		}
		
		// Without a token nothing is sent and _subParameter keeps its old value, which
		// requestForMoreSubPost would still page through.
		if(this._application._token != null){
			String postURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";	
			String posttemp = "query?locationId=%s&limit=15&includeItems=MAPPOINT+IMAGE+DEVELOPMENT+TEAM&includeSecondary=true";
			
			this._subParameter = String.format(posttemp, key);
			
			// An empty or null sub parameter reuses the last main-list command, so the sub list is
			// filtered like the main list.
			if (tmpsubParameter != null && tmpsubParameter.length() > 0) {
				this._subParameter += tmpsubParameter;
			} else {
				this._subParameter += this._commandParameter;
			}
		
			postURL = String.format(postURL, this._subParameter);	
			postURL += "&treeGroupId=1";
			new AsyncTask(
					this._application, 
					APIResponseEntityTypeEnum.SUB_POST, 
					postURL).execute();
		}
	}
	
	
	public void requestForMoreSubPost() {
		if (this._subPostHolder.page < this._subPostHolder.numPage) {
		
			String postURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";
			
			// The stored sub query gets the offset from the last updateSubPostList, e.g.
			// "&offset=15" after a page ending at 14.
			String parameter = this._subParameter + String.format("&offset=%s", this._subPostHolder.offset);
			
			postURL = String.format(postURL, parameter);
			
			postURL += "&treeGroupId=1";
			
			new AsyncTask(
					this._application, 
					APIResponseEntityTypeEnum.SUB_POST, 
					postURL).execute();
		} else {
			updateHaveNotMorePost();
		}
	}
	
	public void getSalesPostList(String salesId, String postType) 
	{	
		if (null == this._salesPostHolder) {
			this._salesPostHolder = new PostHolder();
		}
		
		if(this._application._token != null){
			String postURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";
			String posttemp = "query?agentId=%s&limit=15";
			
			// The sales query filters by agent and post type only, without the includeItems and
			// includeSecondary options the other lists use.
			this._salesParameter = String.format(posttemp, salesId);	
			this._salesParameter += String.format("&postType=%s", postType);
		
			postURL = String.format(postURL, this._salesParameter);	
			postURL += "&treeGroupId=1";
			new AsyncTask(
					this._application, 
					APIResponseEntityTypeEnum.SALES_POST, 
					postURL).execute();		
		}
	}
	
	public void requestForMoreSalesPost() {
		// As with the other lists, page 0 of numPage 0 before any response counts as having no
		// more.
		if (this._salesPostHolder.page < this._salesPostHolder.numPage) {
		
			String postURL = "https://api.property-agency.example/res/rcdata/v41/posts/%s";
			
			String parameter = this._salesParameter + String.format("&offset=%s", this._salesPostHolder.offset);
			
			postURL = String.format(postURL, parameter);
			
			postURL += "&treeGroupId=1";
			
			new AsyncTask(
					this._application, 
					APIResponseEntityTypeEnum.SALES_POST, 
					postURL).execute();
		} else {
			updateHaveNotMorePost();
		}
	}
	
	/**
	 * Paging state and lists for one kind of post list; total, page and numPage are copied from
	 * the latest response.
	 */
	public class PostHolder
	{
		public int total;
		public int numPage;
		public int page;
		public boolean canRequestMore = false;
		/**
		 * Every page received since the holder was created, appended one after another.
		 */
		public ArrayList<PostObject> postList;
		/**
		 * Only the page from the most recent response; cleared at the start of each update.
		 */
		public ArrayList<PostObject> latestPostList;
		public ArrayList<MapPointsObject> mapPointsObjectsList;
		
		/**
		 * Index to request next, set to the response's end plus one.
		 */
		public int offset = 0;
		public boolean isInQueryForService;
		
		public PostHolder() {
			this.postList = new ArrayList<PostObject>();
			this.latestPostList = new ArrayList<PostObject>();
			this.mapPointsObjectsList = new ArrayList<MapPointsObject>();
			this.isInQueryForService = false;
		}
	}

	
	public void update360PostList(boolean isSuccess, PostJsonContainer object)
	{
		
		try{
			 
			 // Clean Data
			this._360PostHolder.latestPostList.clear();
			this._360PostHolder.mapPointsObjectsList.clear();
			
			if (isSuccess && _360PostHolder != null) {
				
				_360PostHolder.total = object.total;
				_360PostHolder.offset = object.end + 1;				
				_360PostHolder.page = object.page;
				_360PostHolder.numPage = object.numPages;
			
				// A success with a null results array throws here; the catch logs it and the empty
				// or partial page is still broadcast.
				for (PostObject post : object.results) {
					this._360PostHolder.latestPostList.add(post);
				}
				
				if (object.mapPoints != null) {
					for (MapPointsObject mapPoint : object.mapPoints) {
						this._360PostHolder.mapPointsObjectsList.add(mapPoint);
					}
				}
				
				if (object.developments != null) {
					for (MapPointsObject development : object.developments) {
						this._360PostHolder.mapPointsObjectsList.add(development);
					}
				}
				
				if (object.teams != null) {
					for (MapPointsObject agent : object.teams) {
						this._360PostHolder.mapPointsObjectsList.add(agent);
					}
				}
			
				// This path sets total, page and offset but leaves canRequestMore as it was.
				Collections.sort(this._360PostHolder.latestPostList, new DateComparator());
				
				this._360PostHolder.postList.addAll(this._360PostHolder.latestPostList);
			}
		}catch(Exception e){
			Log.d("runtime", e.getMessage());
		}
		
		// Runs even after an exception so activities always get an UPDATE_360_POST broadcast for
		// each GET_360_POST.
		update360PostListToActivity(isSuccess);
	}

	public void updatePostList(boolean isSuccess, PostJsonContainer object)
	{
		try{
			 
			 // Clean Data
			this._postHolder.latestPostList.clear();
			this._postHolder.mapPointsObjectsList.clear();
			
			if (isSuccess && object != null && _postHolder != null) {
				
				_postHolder.total = object.total;
				// The offset is stored even if a later step throws, and requestForMorePostList
				// reads it.
				_postHolder.offset = object.end + 1;
				
				_postHolder.page = object.page;
				_postHolder.numPage = object.numPages;
			
				for (PostObject post : object.results) {
					this._postHolder.latestPostList.add(post);
				}
				
				if (object.mapPoints != null) {
					for (MapPointsObject mapPoint : object.mapPoints) {
						this._postHolder.mapPointsObjectsList.add(mapPoint);
					}
				}
				
				if (object.developments != null) {
					for (MapPointsObject development : object.developments) {
						this._postHolder.mapPointsObjectsList.add(development);
					}
				}
				
				if (object.teams != null) {
					for (MapPointsObject agent : object.teams) {
						this._postHolder.mapPointsObjectsList.add(agent);
					}
				}
				
				Collections.sort(this._postHolder.latestPostList, new DateComparator());
				
				this._postHolder.postList.addAll(this._postHolder.latestPostList);
			}
		}catch(Exception e){
			Log.d("runtime", e.getMessage());
		}
		
		// Always broadcasts, including after a logged exception, so the activity can stop its
		// loading state.
		updatePostListToActivity();	
	}
	
	public void updateSubPostList(boolean isSuccess, PostJsonContainer object)
	{
		// Map points are not cleared here, so they build up across sub-list pages, and only
		// mapPoints are added, not developments or teams.
		this._subPostHolder.latestPostList.clear();
		
		if (isSuccess && object != null) {
			_subPostHolder.total = object.total;
			_subPostHolder.offset = object.end + 1;
			
			_subPostHolder.page = object.page;
			_subPostHolder.numPage = object.numPages;
		
			// Unlike the main-list update this has no try block, so a null results array throws
			// out of the receiver.
			for (PostObject post : object.results) {
				this._subPostHolder.latestPostList.add(post);
			}
			if (object.mapPoints != null) {
				for (MapPointsObject mapPoint : object.mapPoints) {
					this._subPostHolder.mapPointsObjectsList.add(mapPoint);
				}
			}
			
			Collections.sort(this._subPostHolder.latestPostList, new DateComparator());
			_subPostHolder.postList.addAll(this._subPostHolder.latestPostList);
		}

		updateSubPostListToActivity();	
	}
	
	public void updateSalesPostList(boolean isSuccess, PostJsonContainer object)
	{
		// Sales pages carry posts only; map data in the response is ignored.
		this._salesPostHolder.latestPostList.clear();
		
		if (isSuccess && object != null) {
			_salesPostHolder.total = object.total;
			_salesPostHolder.offset = object.end + 1;
			
			_salesPostHolder.page = object.page;
			_salesPostHolder.numPage = object.numPages;
		
			for (PostObject post : object.results) {
				this._salesPostHolder.latestPostList.add(post);
			}
			
			Collections.sort(this._salesPostHolder.latestPostList, new DateComparator());
			_salesPostHolder.postList.addAll(this._salesPostHolder.latestPostList);
		}

		updateSalesPostListToActivity();	
	}
	
	public ArrayList<MapPointsObject> getMapPoints() 
	{
		// Returns the holder's own list, which the next updatePostList clears and refills in
		// place.
		return this._postHolder.mapPointsObjectsList;
	}
	
	public void updatePostListToActivity()
	{
		Intent i = new Intent();
		i.setAction(BroadCastType.UPDATE_POST.getAction());
		// PAGE_RESULT_COUNT holds the next offset, which equals the number of items up to and
		// including this page.
		i.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), _postHolder.offset);

		// Receivers must check the POST extra's element type: a list of posts when there are
		// results, else a one-element list holding false.
		if (_postHolder.latestPostList.size() > 0) {
			i.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), _postHolder.total);
			i.putExtra(IntentExtraEnum.POST.toString(), _postHolder.latestPostList);
			i.putExtra(IntentExtraEnum.MAPPOINTS.toString(), _postHolder.mapPointsObjectsList);
		} else {
			ArrayList<Boolean> result = new ArrayList<Boolean>();
			result.add(false);	
			
			i.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);	
			i.putExtra(IntentExtraEnum.POST.toString(), result);
		}		
		
		this._application.broadcastToActivity(i);
	}
	
	public void update360PostListToActivity(boolean isSuccess)
	{
		Intent i = new Intent();
		i.setAction(BroadCastType.UPDATE_360_POST.getAction());
		// Unlike the main-list broadcast this one also tells the activity whether the request
		// succeeded.
		i.putExtra(IntentExtraEnum.RESULT_IS_OK.toString(), isSuccess);
		i.putExtra(IntentExtraEnum.PAGE_RESULT_COUNT.toString(), _360PostHolder.offset);

		if (_360PostHolder.latestPostList.size() > 0) {
			i.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), _360PostHolder.total);
			i.putExtra(IntentExtraEnum.POST.toString(), _360PostHolder.latestPostList);
			i.putExtra(IntentExtraEnum.MAPPOINTS.toString(), _360PostHolder.mapPointsObjectsList);
		} else {
			ArrayList<Boolean> result = new ArrayList<Boolean>();
			result.add(false);	
			
			i.putExtra(IntentExtraEnum.RESULT_COUNT.toString(), 0);	
			i.putExtra(IntentExtraEnum.POST.toString(), result);
		}		
		
		this._application.broadcastToActivity(i);
	}
	
	public void updateSubPostListToActivity() {
		Intent i = new Intent();
		i.setAction(BroadCastType.UPDATE_SUB_POST.getAction());
		
		// An empty page sends the action with no POST extra at all, so listeners must allow for a
		// missing extra.
		if (_subPostHolder.latestPostList.size() > 0) {
			i.putExtra(IntentExtraEnum.POST.toString(), _subPostHolder.latestPostList);
		} 
		
		this._application.broadcastToActivity(i);
	}
	
	
	public void updateSalesPostListToActivity()
	{
		Intent i = new Intent();
		i.setAction(BroadCastType.UPDATE_SALES_POST.getAction());
		
		// As with sub posts, an empty sales page is sent without a POST extra.
		if (_salesPostHolder.latestPostList.size() > 0) {
			i.putExtra(IntentExtraEnum.POST.toString(), _salesPostHolder.latestPostList);
		} 
		
		this._application.broadcastToActivity(i);
	}

	

	
	public void registerReceiver()
	{
		try{
			IntentFilter intentFilter = new IntentFilter();
			// Listens for the five post-response actions plus the enquiry result; any other action
			// goes to no branch below.
			intentFilter.addAction(BroadCastType.GET_POST.getAction());
			intentFilter.addAction(BroadCastType.GET_360_POST.getAction());
			intentFilter.addAction(BroadCastType.GET_SINGLE_POST.getAction());
			intentFilter.addAction(BroadCastType.GET_SUB_POST.getAction());
			intentFilter.addAction(BroadCastType.GET_SALES_POST.getAction());
			
			// Post Enquiry
			intentFilter.addAction(BroadCastType.SEND_POST_ENQUIRY.getAction());
			
			// The flag is not checked here, so a second call registers the same receiver again;
			// callers use getStatusOfRegisterReceiver to avoid that.
			RcBroadcastReceiver.registerNotExported(this._application, Receiver, intentFilter);
			this._isAlreadyRegisterReceiver = true;
		}catch(Exception e){
			// On failure the flag stays false and the error is only logged.
			Log.d("runtime", "registerReceiver fail", e);
		}
	}
	
	/**
	 * My Broadcast Receiver
	 * 
	 * Handle Broadcast Intent from Others
	 */
	public class MyBroadcastReceiver extends RcBroadcastReceiver{
	    /**
	     * Private, so only PostModel creates it; the constructor builds the single instance kept
	     * in Receiver.
	     */
	    private MyBroadcastReceiver() {}

	    @Override
	    public void onReceive(Context context, Intent intent){
	    	// super.onReceive runs before the type is read from the superclass; a null type means
	    	// no branch runs.
	    	super.onReceive(context, intent);
	    	BroadCastType type = super.getBroadCastType();
	    	// A missing RESULT_IS_OK extra counts as failure, which makes the update methods skip
	    	// storing the page.
	    	boolean isSuccess = intent.getBooleanExtra(IntentExtraEnum.RESULT_IS_OK.toString(), false);
	    	if(type != null){
		    	switch(type)
				{
		   			 case GET_POST:
		   			 {
		   				 // The cast assumes the POST extra holds a PostJsonContainer for this
		   				 // action; a null extra reaches updatePostList, which then stores nothing.
		   				 PostJsonContainer postObj = (PostJsonContainer) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
		   				 updatePostList(isSuccess, postObj);
		   				 break;
		   			 }
				 	 case GET_360_POST:
		   			 {
				 		 PostJsonContainer postObj = (PostJsonContainer) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
		   				 update360PostList(isSuccess, postObj);
		   				 break;
		   			 }
		   			 case GET_SINGLE_POST:
		   			 {
		   				 // A single post is forwarded as UPDATE_SINGLE_POST without being stored
		   				 // in any holder.
		   				 PostObject postObj = (PostObject) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
		   				 Intent i = new Intent();
		   				 i.setAction(BroadCastType.UPDATE_SINGLE_POST.getAction());
		   				 i.putExtra(IntentExtraEnum.POST.toString(), postObj);
		   				 _application.broadcastToActivity(i);
		   				 break;
		   			 }
		   			 case GET_SUB_POST:
		   			 {
		   				 PostJsonContainer postObj = (PostJsonContainer) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
		   				 updateSubPostList(isSuccess, postObj);
		   				 break;
		   			 }
		   			 case GET_SALES_POST:
		   			 {
		   				 // Sales results get the same success flag as the other lists; a null
		   				 // container leaves the holder with an empty latest page.
		   				 PostJsonContainer postObj = (PostJsonContainer) intent.getSerializableExtra(IntentExtraEnum.POST.toString());
		   				 updateSalesPostList(isSuccess, postObj);
		   				 break;
		   			 }
		   			 case SEND_POST_ENQUIRY:
		   			 {
		   				try{
		   					// A missing ENQUIRY_FEEDBACK extra is forwarded as false.
		   					boolean resultIsCorrect = intent.getBooleanExtra(IntentExtraEnum.ENQUIRY_FEEDBACK.toString(), false);
							Intent i = new Intent();
							i.setAction(BroadCastType.SEND_POST_ENQUIRY_FEEDBACK.getAction());
							i.putExtra(IntentExtraEnum.ENQUIRY_FEEDBACK.toString(), resultIsCorrect);
							_application.broadcastToActivity(i);
		   				}catch(Exception e){}
						break;
		   			 }
		   		 }
	    	}
	    }
    }
}
