/*
 * Describes each search type shown in the mixed search screen: its name string, its normal and
 * selected icons, its spinner index and its header colour. It also converts between these types,
 * PostTypeEnum and CommanderSearchTypeEnum. getPageEnums fixes the page order that getPosition
 * uses, and getDisplayNameSpinnerList builds its own, separate order. Display names are resource
 * ids, so every name lookup needs a Context.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

import java.util.ArrayList;

public enum MixSearchTypeEnum {

    /**
     * Constructor arguments come in this order: name resource, icon, selected icon, spinner index,
     * selected colour.
     */
    FIRSTHAND(R.string.mix_search_type_enum_display_name_firsthand,R.mipmap.icon_newproperty,R.mipmap.ic_post_1st_white,4,R.color.firsthand_header),
    SALE(R.string.mix_search_type_enum_display_name_sale,R.mipmap.icon_secondhand,R.mipmap.ic_post_type_white,0,R.color.post_header),
    RENT(R.string.mix_search_type_enum_display_name_rent,R.mipmap.icon_post_rent_menu,R.mipmap.ic_post_rent_white,1,R.color.post_header),
    TRANSACTION(R.string.mix_search_type_enum_display_name_transaction,R.mipmap.icon_transaction,R.mipmap.ic_trsnsaction_type_white,2,R.color.transaction_header),
    UNIT(R.string.mix_search_type_enum_display_name_unit,R.mipmap.icon_property_menu,R.mipmap.ic_property_type_white,3,R.color.property_header);

    /**
     * String resource id, not text; getDisplayName and getEnumByDisplayName resolve it through the
     * Context's resources.
     */
    private int displayName;
    public int iconId, spinnerIndex , selectedIconId, selectedColorId;

    MixSearchTypeEnum(int displayName, int iconId , int selectedIconId , int spinnerIndex ,int selectedColorId) {
        this.displayName = displayName;
        this.iconId = iconId;
        this.spinnerIndex = spinnerIndex;
        this.selectedIconId = selectedIconId;
        this.selectedColorId = selectedColorId;
    }

    public String getDisplayName(Context context){
        return context.getResources().getString(displayName);
    }

    /**
     * Only four pages exist, and UNIT has none. A new array is built on each call.
     */
    public static MixSearchTypeEnum[] getPageEnums () {
        return new MixSearchTypeEnum[]{FIRSTHAND, SALE, RENT , TRANSACTION};
    }

    /**
     * FIRSTHAND and UNIT reach the default and give SALES. TRANSACTION gives null, so callers must
     * check for it.
     */
    public PostTypeEnum getPostTypeEnum(){
        switch (this){
            case RENT:
                return PostTypeEnum.RENT;
            case SALE:
                return PostTypeEnum.SALES;
            case TRANSACTION:
                return null;
            default:
                return PostTypeEnum.SALES;
        }
    }

    /**
     * Finds the index in the page order, so RENT gives 2. UNIT is not in that order and gives 0,
     * the same as FIRSTHAND.
     */
    public int getPosition(){
        for(int i = 0; i < getPageEnums().length; i++){
            if(this == getPageEnums()[i]){
                return i;
            }
        }
        return 0;
    }

    /**
     * FIRSTHAND reaches the default and gives null.
     */
    public CommanderSearchTypeEnum getCommanderSearchType(){
        switch (this){
            case TRANSACTION:
                return CommanderSearchTypeEnum.TRANSACTION;
            case SALE:
            case RENT:
                return CommanderSearchTypeEnum.POST;
            case UNIT:
                return CommanderSearchTypeEnum.PROPERTY;
            default:
                return null;
        }
    }

    /**
     * isFirsthand wins over type and isRental. A null type throws NullPointerException at the
     * switch, and an unmatched type gives null.
     */
    public static MixSearchTypeEnum getTypeByCommanderSearchType(CommanderSearchTypeEnum type , boolean isRental , boolean isFirsthand){
        if(isFirsthand)
            return FIRSTHAND;
        switch (type){
            case TRANSACTION:
                return TRANSACTION;
            case POST:
                if(isRental)
                    return RENT;
                else
                    return SALE;
            case PROPERTY:
                return UNIT;
        }
        return null;
    }

    /**
     * Resolves each name in declaration order and returns the first exact, case-sensitive match.
     * Null or empty input gives null.
     */
    public static MixSearchTypeEnum getEnumByDisplayName(String name, Context context) {

        if (name != null && name.length() > 0) {

            for (MixSearchTypeEnum e : MixSearchTypeEnum.values()) {

                if (context.getResources().getString(e.displayName).equals(name)) {

                    return e;

                }

            }

            return null;

        }

        return null;

    }

    /**
     * Order is SALE, RENT, TRANSACTION, FIRSTHAND, and UNIT is left out. Any exception while
     * reading resources gives null instead of an array.
     */
    public static String[] getDisplayNameSpinnerList(Context context){
        try{
            ArrayList<String> list = new ArrayList<>();
            list.add(context.getResources().getString(SALE.displayName));
            list.add(context.getResources().getString(RENT.displayName));
            list.add(context.getResources().getString(TRANSACTION.displayName));
            list.add(context.getResources().getString(FIRSTHAND.displayName));
            return list.toArray(new String[] {});
        }
        catch (Exception e){
            return null;
        }
    }
}
