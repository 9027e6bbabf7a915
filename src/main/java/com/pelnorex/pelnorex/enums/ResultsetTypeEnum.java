/*
 * Holds, for each screen or request kind, the comma-separated list of result fields to ask the
 * server for, and builds the fields query parameter from it. getPara adds the paging fields
 * numPages, page, total and end after the list in both of its forms.
 */
package com.pelnorex.pelnorex.enums;

import android.net.Uri;

import java.util.Locale;

public enum ResultsetTypeEnum {
    FOR_SINGLE_DEVELOPMENT("developmentId,roleGroupIds,displayName,chiName,engName,displayAddress,chiAddress,engAddress,cheapestPrice,stockQuantity,iconPath,districtName,officalSiteUrl,roleGroupIds,geographyPoint,updateTableDate,areaName,buildingFloorInformation,vendor,estimatedMaterialDateText,updateDate,updateTableDate"),
    FOR_DEVELOPMENT_LIST("iconPath,displayName,chiName,engName,displayAddress,chiAddress,engAddress,developmentId,zoneId,districtName"),
    FOR_EVENT_DETAILS_PAGE("iconPath"),
    FOR_SINGLE_MESSAGE("subject,updateDate,messageContent,senderDescription,developmentId"),
    FOR_MESSAGE_LIST("subject,displayName,categoryId,totalAttachments,senderDescription,messageId,updateDate,developmentId"),
    FOR_DEVELOPMENT_DETAILS_SUMMARIZE("subject,categoryId,developmentId"),
    FOR_SELECT_DOWNLOAD("attachmentId,attachmentName,publicDescription,cdnUrl,thumbnailUrl,extension"),
    FOR_SEARCH_AGENT_LISTING("userIdTextView,otherName,firstName,lastName,chineseName,businessRegion,chineseTitle,imageUrl,gradeClass,matchedSuggestion"),
    FOR_HOSTMEMBER_LISTING("userIdTextView,otherName,firstName,lastName,chineseName,chineseTitle,imageUrl,licenseNo,mobile,email,gradeClass"),
    FOR_AGENT_DETAILS("otherName,firstName,lastName,chineseName,chineseTitle,mobile,businessRegion,email,teamCode,teamName,imageUrl,gradeClass"),
    FOR_USER_LIVECHAT_MONITORING("roleGroupIds"),
    FOR_LOCATION_LIVECHAT_MONITORING("locationId,parentId"),
    FOR_QUERY_DEVELOPMENT_DETAILS_ACCESS_PERMISSION("permission"),
    POST_360_RESULT_SET("property360Image,thumbPath,saleableArea,salePrice,rentPrice,rentSUnitPrice,postDisplayText,address1,postId,view360Images");

    /**
     * Comma-separated field names, put into the query either unchanged or wrapped in results(...).
     */
    String resultSetValue;
    ResultsetTypeEnum(String resultSetValue){
        this.resultSetValue = resultSetValue;
    }

    /**
     * With the flag set, the list is wrapped as results(...) and percent-encoded as one value, and
     * &language=EN is added only when the device's default language is English. Without the flag,
     * the raw list is used and no language is added. For example, FOR_EVENT_DETAILS_PAGE with
     * false gives fields=iconPath,numPages,page,total,end.
     */
    public String getPara(boolean includeEndFieldFlag) {
        String para = "";
        if(includeEndFieldFlag)
        {
            if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())){
                para += "&language=EN";
            }
            //1. 有使用encode来进行编码
            //2. 固定有返回页数之类的资料
            return "fields=" + Uri.encode("results(" + resultSetValue + ")") + ",numPages,page,total,end" + para;
        }
        return "fields=" + resultSetValue + ",numPages,page,total,end";
    }
}
