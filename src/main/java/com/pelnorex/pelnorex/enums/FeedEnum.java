/*
 * Describes each remote feed the app can load. Every constant bundles the class name the response
 * is parsed into, the broadcast type and intent extra key used to pass the result on, and a URL
 * template whose single %s takes the request-specific suffix. The constructor fills those four
 * values and the getters only read them back, so one constant line fully defines a feed. Several
 * constants share a result class and URL and differ only in broadcast type, so one endpoint can
 * serve separate flows whose results are told apart by the broadcast they arrive on.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver;
import com.pelnorex.pelnorex.data.AttachmentJsonContainer;
import com.pelnorex.pelnorex.data.FirstHandAgentJsonContainer;
import com.pelnorex.pelnorex.data.FirstHandJsonContainer;
import com.pelnorex.pelnorex.data.MessageJsonContainer;
import com.pelnorex.pelnorex.data.v3.jsonContainer.LocationJsonContainer;

import java.io.Serializable;

public enum FeedEnum implements Serializable {
	/**
	 * The template is filled with String.format, so the caller's suffix decides the request:
	 * formatting with "/123" gives ".../developments/123", while "?page=1" adds a query string
	 * instead.
	 */
	FIRSTHAND(FirstHandJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_FIRSTHAND, IntentExtraEnum.FIRSTHAND, "https://api.estate-feed.example/rcDevelopment/v2/developments%s"), 
	FIRSTHAND_HOST_MEMBERS(FirstHandAgentJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_FIRSTHAND_HOSTMEMBER, IntentExtraEnum.FIRSTHAND_HOST_MEMBER, "https://api.estate-feed.example/rcUser/v2/Users%s"), 
	SINGLE_FIRSTHAND(FirstHandJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_SINGLE_FIRSTHAND, IntentExtraEnum.FIRSTHAND, "https://api.estate-feed.example/rcDevelopment/v2/developments%s"), 
	SEARCH_FIRSTHAND(FirstHandJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.SEARCH_FIRSTHAND, IntentExtraEnum.FIRSTHAND, "https://api.estate-feed.example/rcDevelopment/v2/developments%s"), 
	DOWNLOAD_FILE(String.class.getName(), RcBroadcastReceiver.BroadCastType.DOWNLOAD_FILE, IntentExtraEnum.DOWNLOAD_FILE, ""), 
	
	/**
	 * Here %s follows a slash, so the argument is a bare path segment such as a message id rather
	 * than a query string.
	 */
	MESSAGE(MessageJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_MESSAGE, IntentExtraEnum.MESSAGE, "https://api.estate-feed.example/rcDevelopment/v2/messages/%s"), 
	SINGLE_MESSAGE(MessageJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_SINGLE_MESSAGE, IntentExtraEnum.MESSAGE, "https://api.estate-feed.example/rcDevelopment/v2/messages/%s"), 
	ATTACHMENT(AttachmentJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_ATTACHMENT, IntentExtraEnum.ATTACHMENT, "https://api.estate-feed.example/rcDevelopmentAttachment/v2/developments/attachments%s"), 
	/**
	 * Location templates already end in "?", so their argument must be bare query pairs such as
	 * "a=1&b=2"; a leading "?" would produce "??". LOCATION and ZONED_LOCATION differ only in
	 * broadcast type.
	 */
	LOCATION(LocationJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_LOCATION, IntentExtraEnum.LOCATION, "https://api.estate-feed.example/rcLocation/v3/locations?%s"), ZONED_LOCATION(LocationJsonContainer.class.getName(), RcBroadcastReceiver.BroadCastType.GET_ZONED_LOCATION, IntentExtraEnum.LOCATION, "https://api.estate-feed.example/rcLocation/v3/locations?%s");

	/**
	 * resultClass holds a fully qualified name from Class.getName() rather than the Class object,
	 * so callers must resolve the type by that name.
	 */
	String resultClass, url, parameter_get_one_by_id, parameter;
	RcBroadcastReceiver.BroadCastType broadcastType;
	IntentExtraEnum intentExtraEnum;

	FeedEnum(String resultClass, RcBroadcastReceiver.BroadCastType broadcastType, IntentExtraEnum intentExtraEnum, String url) {
		this.resultClass = resultClass;
		this.broadcastType = broadcastType;
		this.intentExtraEnum = intentExtraEnum;
		this.url = url;
	}

	public RcBroadcastReceiver.BroadCastType getBroadcastType() {
		return broadcastType;
	}

	public String getClassName() {
		return resultClass;
	}

	public String getUrl() {
		return url;
	}
	
	public IntentExtraEnum getIntentExtraEnum() {
		return intentExtraEnum;
	}
	
	public String getParameter(){
		return parameter;
	}
	
	//for lookup one item by id
	public String getParameter_get_one_by_id(){
		return parameter_get_one_by_id;
	}
}
