/*
 * Preset tags that can be placed on a post. Each tag has four resources: the tag text, the text
 * shown to users, an icon and a label colour. Lookups resolve these through a Context and compare
 * them with the given text. getValusForPostTagSearchUI gives a separate, hand-picked order for the
 * tag search screen.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelnorex.pelnorex.R;

import java.util.ArrayList;
import java.util.Arrays;

public enum PresetPostTagEnum {
    // tag text, display text, icon, label colour

    HOT_PICKS(R.string.present_post_tag_enum_bargain , R.string.present_post_tag_enum_name_bargain ,  R.mipmap.ic_hotpicks , R.color.label_hotpick),
    /**
     * Arguments follow the order noted above: tag text, display text, icon, label colour.
     */
    VR360(R.string.present_post_tag_enum_vr360 , R.string.present_post_tag_enum_name_vr360 ,  R.mipmap.ic_vr360 , R.color.label_view360),
    TFI_VIDEO(R.string.present_post_tag_enum_tfivideo , R.string.present_post_tag_enum_name_tfivideo ,  R.mipmap.ic_video , R.color.index_black),
    EXCLUSIVE(R.string.present_post_tag_enum_exclusive , R.string.present_post_tag_enum_name_exclusive ,  R.mipmap.ic_exclusive , R.color.label_sole_agent),
    INDOOR(R.string.present_post_tag_enum_indoor , R.string.present_post_tag_enum_name_indoor ,  R.mipmap.ic_indoor , R.color.label_interior_photo),
    PREMIUM_PAID_PRICE(R.string.present_post_tag_enum_premium_paid_price , R.string.present_post_tag_enum_name_premium_paid_price ,  R.mipmap.ic_premium_paid , R.color.label_paided_premium),
    PREMIUM_NO_PAID_PRICE(R.string.present_post_tag_enum_premium_no_paid_price , R.string.present_post_tag_enum_name_premium_no_paid_price ,  R.mipmap.ic_premium_unpaid , R.color.label_unpaid_premium),
    PREMIUM_PAID_TPS(R.string.present_post_tag_enum_premium_paid_pts , R.string.present_post_tag_enum_name_premium_paid_pts ,  R.mipmap.ic_tps_premium_paid , R.color.label_paided_premium),
    PREMIUM_NO_PAID_TPS(R.string.present_post_tag_enum_premium_no_paid_pts , R.string.present_post_tag_enum_name_premium_no_paid_pts ,  R.mipmap.ic_tps_premium_unpaid , R.color.label_unpaid_premium),
    CAR_PARK(R.string.present_post_tag_enum_car_park , R.string.present_post_tag_enum_name_car_park ,  R.mipmap.ic_carpark , R.color.label_carpark),
    DOOR_KEY(R.string.present_post_tag_enum_door_key , R.string.present_post_tag_enum_name_door_key ,  R.mipmap.ic_door_key , R.color.label_key_door),
    WITH_RENTAL(R.string.present_post_tag_enum_with_rantal , R.string.present_post_tag_enum_name_with_rantal ,  R.mipmap.ic_with_rental , R.color.label_with_rental),
    ;

    /**
     * All four fields hold resource ids, not resolved values.
     */
    public int tagText , displaytext , iconId , colorId;

    /**
     * Builds a new mutable list on each call, so callers can change it freely. The order differs
     * from declaration order, and INDOOR is left out.
     */
    public static ArrayList<PresetPostTagEnum> getValusForPostTagSearchUI(){
        return new ArrayList<>(Arrays.asList(VR360, TFI_VIDEO, EXCLUSIVE, HOT_PICKS, CAR_PARK,
                DOOR_KEY, WITH_RENTAL, PREMIUM_PAID_PRICE, PREMIUM_NO_PAID_PRICE, PREMIUM_PAID_TPS, PREMIUM_NO_PAID_TPS
                ));
    }

    /**
     * tagTxt is stored in tagText. Each argument is a resource id.
     */
    PresetPostTagEnum(int tagTxt , int displaytext, int iconId, int colorId) {
        this.tagText = tagTxt;
        this.displaytext = displaytext;
        this.iconId = iconId;
        this.colorId = colorId;
    }

    /**
     * Resolves the tag text resource, which getTypeByTextName compares against.
     */
    public String getTagText(Context context){
        return context.getResources().getString(tagText);
    };

    public String getDisplaytext(Context context){
        return context.getResources().getString(displaytext);
    }

    /**
     * Compares with the resolved tag text and returns the first match in declaration order.
     * Blank-only input gives null. Otherwise the text is compared untrimmed, so " x" does not
     * match "x".
     */
    public static PresetPostTagEnum getTypeByTextName(String text ,Context context){

        if(text == null || text.trim().length() <= 0)
            return null;

        for(PresetPostTagEnum e : values()){
            if(e.getTagText(context).equals(text)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Works like getTypeByTextName but compares with the display text instead of the tag text.
     */
    public static PresetPostTagEnum getTypeByName(String text ,Context context){

        if(text == null || text.trim().length() <= 0)
            return null;

        for(PresetPostTagEnum e : values()){
            if(e.getDisplaytext(context).equals(text)) {
                return e;
            }
        }
        return null;
    }

    /**
     * A null context gives null instead of throwing.
     */
    public Drawable getTagIcon(Context context){
        if(context == null)
            return null;
        return context.getResources().getDrawable(iconId);
    }
}
