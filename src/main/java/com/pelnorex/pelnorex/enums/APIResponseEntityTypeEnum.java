/*
 * Pairs each API response kind with a BroadCastType and with the Java class that response is held
 * as. The constructor stores both, and getBroadcasttype and getTypeClass return them. Several
 * constants share a class: ADDRESS_POINT, ADDRESS and SUB_PROPERTY all map to
 * AddressJsonContainer. A class alone therefore does not identify a constant. Some constants share
 * a broadcast type too, so mapping back from either value needs care.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.broadcastreceiver.RcBroadcastReceiver.BroadCastType;
import com.pelnorex.pelnorex.data.AddressJsonContainer;
import com.pelnorex.pelnorex.data.AddressObject;
import com.pelnorex.pelnorex.data.BranchObject;
import com.pelnorex.pelnorex.data.CommanderObject;
import com.pelnorex.pelnorex.data.DevelopmentJsonContainer;
import com.pelnorex.pelnorex.data.DevelopmentObject;
import com.pelnorex.pelnorex.data.PostJsonContainer;
import com.pelnorex.pelnorex.data.PostObject;
import com.pelnorex.pelnorex.data.TeamJsonContainer;
import com.pelnorex.pelnorex.data.UnitPlanObject;
import com.pelnorex.pelnorex.data.WordPressPostNewsObject;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionJsonContainer;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.data.v3.jsonContainer.LocationJsonContainer;

public enum APIResponseEntityTypeEnum {

    /**
     * The OAUTH_TOKEN entity is a plain String, and POST_ENQUIRY below is a Boolean, not a
     * container object.
     */
    OAUTH_TOKEN( BroadCastType.GET_OAUTH_TOKEN,String.class),
    COMMAND(BroadCastType.GET_COMMAND, CommanderObject.class),


    ADDRESS_POINT(BroadCastType.GET_ADDRESS_POINT, AddressJsonContainer.class),
    ADDRESS(BroadCastType.GET_ADDRESS, AddressJsonContainer.class),
    SINGLE_ADDRESS(BroadCastType.GET_SINGLE_ADDRESS, AddressObject.class),
    SUB_PROPERTY(BroadCastType.GET_SUB_PROPERTY, AddressJsonContainer.class),


    DEVELOPMENT(BroadCastType.GET_DEVELOPMENT, DevelopmentJsonContainer.class),
    SINGLE_DEVELOPMENT(BroadCastType.GET_SINGLE_DEVELOPMENT, DevelopmentObject.class),


    POST(BroadCastType.GET_POST, PostJsonContainer.class),
    POST360(BroadCastType.GET_360_POST,PostJsonContainer .class),
    SINGLE_POST(BroadCastType.GET_SINGLE_POST, PostObject.class),
    SUB_POST(BroadCastType.GET_SUB_POST, PostJsonContainer.class),
    SALES_POST(BroadCastType.GET_SALES_POST, PostJsonContainer.class),
    POST_ENQUIRY(BroadCastType.SEND_POST_ENQUIRY, Boolean.class),

    TEAM(BroadCastType.GET_TEAM, TeamJsonContainer.class),
    SINGLE_TEAM(BroadCastType.GET_SINGLE_TEAM, BranchObject.class),

    UNIT(BroadCastType.GET_UNIT, UnitPlanObject.class),

    TRANSACTION(BroadCastType.GET_TRANSACTION, TransactionJsonContainer.class),
    TRANSACTION_BY_UNIT(BroadCastType.GET_TRANSACTION_BY_UNIT, TransactionJsonContainer.class),
    SINGLE_TRANSACTION(BroadCastType.GET_SINGLE_TRANSACTION, TransactionObject.class),
    SUB_TRANSACTION(BroadCastType.GET_SUB_TRANSACTION,TransactionJsonContainer .class),


    FOLLOW(BroadCastType.GET_FOLLOW,String.class),


    /**
     * LOCATION and LOCATION_V2 carry the same broadcast type and class, so only the constant
     * itself tells them apart.
     */
    LOCATION(BroadCastType.GET_LOCATION,LocationJsonContainer.class),
    LOCATION_V2(BroadCastType.GET_LOCATION,LocationJsonContainer.class),



    ENQUIRY_STATEMENT(BroadCastType.GET_STATEMENT,LocationJsonContainer.class),

    /**
     * The news constants use an array class, so their entity is a whole array of
     * WordPressPostNewsObject rather than a single object or container.
     */
    POST_NEWS(BroadCastType.GET_POST_NEWS, WordPressPostNewsObject[].class),

    SPECIFIC_POST_NEWS(BroadCastType.GET_SPECIFIC_POST_NEWS, WordPressPostNewsObject[].class),
    SPECIFIC_POST_NEWS_CATEGORY(BroadCastType.GET_SPECIFIC_POST_NEWS_CATERORY, WordPressPostNewsObject[].class),
    ;

    BroadCastType broadcasttype;
    /**
     * Kept as a raw Class, so callers get no compile-time check of the entity type.
     */
    Class entityType;

    APIResponseEntityTypeEnum(BroadCastType broadcasttype, Class entityType)
    {
        this.broadcasttype = broadcasttype;
        this.entityType = entityType;
    }

    public BroadCastType getBroadcasttype()
    {
        return broadcasttype;
    }

    public Class getTypeClass()
    {
        return entityType;
    }
}
