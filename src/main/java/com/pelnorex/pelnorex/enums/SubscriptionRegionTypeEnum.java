/*
 * Levels of the subscription region picker, each pairing a list-item layout, a title string
 * resource and a position. getSubscriptionRegionTypeEnumByPosition maps a position back to its
 * level, so a position number can be turned back into a layout and a title.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

public enum SubscriptionRegionTypeEnum {

    REGION(R.layout.subscription_region_recycler_view_item, R.string.subscription_activity_region, 0),
    SUBREGION(R.layout.subscription_subregion_recycler_view_item, R.string.subscription_activity_subregion, 1),
    BUILDING_OR_ESTATE(R.layout.subscription_building_recycler_view_item, R.string.subscription_activity_building, 2);

    int layoutId;
    int titleStringId;
    int position;

    SubscriptionRegionTypeEnum(int layoutId, int titleStringId, int position) {
        this.layoutId = layoutId;
        this.titleStringId = titleStringId;
        this.position = position;
    }

    public String getTitle(Context context){
        return context.getString(titleStringId);
    }

    public int getLayoutId(){
        return layoutId;
    }

    public int getPosition() {
        return position;
    }


    /**
     * Scans the constants for a matching position, 0 to 2 in declaration order. Any other value,
     * such as 5 or -1, falls through to the default REGION instead of returning null.
     */
    public static SubscriptionRegionTypeEnum getSubscriptionRegionTypeEnumByPosition(int position){
        for(SubscriptionRegionTypeEnum  subscriptionRegionTypeEnum: SubscriptionRegionTypeEnum.values()){
            if(subscriptionRegionTypeEnum.getPosition() == position){
                return subscriptionRegionTypeEnum;
            }
        }

        //分区页面默认等级
        return REGION;
    }

}
