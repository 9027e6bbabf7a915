/*
 * Plain view-type markers, such as LISTVIEW and MAPVIEW, with no attached data.
 */
package com.pelnorex.pelnorex.enums;

public enum ViewTypeEnum {

    LISTVIEW,
    MAPVIEW,
    IMAGEVIEW,
    POST360IMAGEVIEW,
    PAGERVIEW,
    GRIDEVIEW,
    POSTIMAGEVIEW,
    TRANSACTIONIMAGEVIEW,
    CHATROOMVIEW

}
