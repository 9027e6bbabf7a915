/*
 * Describes the enquiry types. Each holds an id, string resource ids for display text, and plain
 * type and API strings. getTypeByDescription and getTypeById find a constant by localized display
 * text or by id. Both fall back to NORMAL when nothing matches, so callers never receive null.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

public enum EnquiryTypeEnum {

    /**
     * Ids do not follow declaration order: NORMAL is 2, BUY is 0 and SALE is 1.
     */
    NORMAL(2, R.string.enquiry_type_enum_description_normal, "general", R.string.enquiry_type_enum_displayText_normal, R.string.enquiry_type_enum_displayTextS_normal, "一般查詢"),
    BUY(0, R.string.enquiry_type_enum_description_buy, "buy", R.string.enquiry_type_enum_displayText_buy, R.string.enquiry_type_enum_displayTextS_buy, "搵盤"),
    SALE(1, R.string.enquiry_type_enum_description_sale, "sell", R.string.enquiry_type_enum_displayText_sale, R.string.enquiry_type_enum_displayTextS_sale, "放盤");

    private int id;
    private int description;
    private String type;
    private int displayText;
    private int displayTextS;
    private String apiText;


    private EnquiryTypeEnum(int id, int description, String type, int displayText, int displayTextS, String apiText)
    {
        this.id = id;
        this.description = description;
        this.type = type;
        this.displayText = displayText;
        this.displayTextS = displayTextS;
        this.apiText = apiText;

    }

    public int getId() { return this.id; }

    public String getDescription(Context context) { return context.getResources().getString(this.description); }

    public String getDisplayText(Context context) { return context.getResources().getString(this.displayText); }

    public String getType() { return  this.type; }

    public String getApiText() { return this.apiText; }



    /**
     * Despite its name, this matches against the display text resource, not the description. Both
     * sides are trimmed. A null argument throws NullPointerException.
     */
    public static EnquiryTypeEnum getTypeByDescription(String displayText, Context context)
    {
        for(EnquiryTypeEnum ete: EnquiryTypeEnum.values()) {
                if (ete.getDisplayText(context).trim().equals(displayText.trim())) {
                    return ete;
                }
        }
        return EnquiryTypeEnum.NORMAL;
    }

    /**
     * An unknown id, such as 5, returns NORMAL rather than null.
     */
    public static EnquiryTypeEnum getTypeById(int id)
    {
        for(EnquiryTypeEnum ete: EnquiryTypeEnum.values()) {
            if (ete.getId() ==(id))
            {
                return ete;
            }
        }
        return EnquiryTypeEnum.NORMAL;
    }

}
