/*
 * Holds the color resources for map marker labels, with one primary and one non-primary style for
 * each search type. Each entry stores the search type, the primary flag and five color ids: title
 * text, title stroke, title background, count text and count background. Each type appears once
 * with true and once with false, so the type and the flag together pick out a single entry.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum MapMarkerStyleEnum {
    /**
     * Primary styles use the darker gray, solid white and full header color; non-primary ones use
     * the lighter gray and the _apha variants for the title and count backgrounds.
     */
    TRANSACTION_PRIMARY(CommanderSearchTypeEnum.TRANSACTION,                    true,R.color.color_Gray_3,R.color.color_Gray_3,R.color.color_White,R.color.color_White,R.color.transaction_header),
    TRANSACTION(CommanderSearchTypeEnum.TRANSACTION,                            false,R.color.color_Gray_1,R.color.color_Gray_1,R.color.color_White_apha,R.color.color_White,R.color.transaction_header_apha),

    PROPERTY_PRIMARY(CommanderSearchTypeEnum.PROPERTY,                          true,R.color.color_Gray_3,R.color.color_Gray_3,R.color.color_White,R.color.color_White,R.color.property_header),
    PROPERTY(CommanderSearchTypeEnum.PROPERTY,                                  false,R.color.color_Gray_1,R.color.color_Gray_1,R.color.color_White_apha,R.color.color_White,R.color.property_header_apha),

    POST_PRIMARY(CommanderSearchTypeEnum.POST,                                  true,R.color.color_Gray_3,R.color.color_Gray_3,R.color.color_White,R.color.color_White,R.color.post_header),
    POST(CommanderSearchTypeEnum.POST,                                          false,R.color.color_Gray_1,R.color.color_Gray_1,R.color.color_White_apha,R.color.color_White,R.color.post_header_apha),
    ;
    int titleNameColorId=0, titleNameStrokeColorId=0, titleNameBgColorId=0, titleNumbertextColor=0,titleNumberBgColor=0;

    CommanderSearchTypeEnum commanderSearchTypeEnum;
    Boolean isPrimary;

    /**
     * Color arguments come in the order title, stroke, title background, count text, count
     * background. The getters return them as getTitleColorId, getStrokeColorId, getBgColorId,
     * getTitleNumberColor and getTitleNumberBgColor.
     */
    MapMarkerStyleEnum(CommanderSearchTypeEnum commanderSearchTypeEnum, Boolean isPrimary, int titleNameColorId, int titleNameStrokeColorId, int titleNameBgColorId, int titleNumbertextColor, int titleNumberBgColor) {
        this.commanderSearchTypeEnum = commanderSearchTypeEnum;
        this.isPrimary = isPrimary;
        this.titleNameColorId = titleNameColorId;
        this.titleNameStrokeColorId = titleNameStrokeColorId;
        this.titleNameBgColorId = titleNameBgColorId;
        this.titleNumbertextColor = titleNumbertextColor;
        this.titleNumberBgColor = titleNumberBgColor;
    }

    public Boolean getIsPrimary() {
        return isPrimary;
    }

    public CommanderSearchTypeEnum getCommanderSearchTypeEnum(){
        return commanderSearchTypeEnum;
    }

    public int getTitleColorId() {
        return titleNameColorId;
    }

    public int getStrokeColorId() {
        return titleNameStrokeColorId;
    }

    public int getBgColorId() {
        return titleNameBgColorId;
    }

    public int getTitleNumberColor() {
        return titleNumbertextColor;
    }

    public int getTitleNumberBgColor() {return titleNumberBgColor; }


}
