/*
 * The two post types, sale and rent. Each has a one-letter id, a description, a name resource, an
 * agreement type code and a message search tag.
 */
package com.pelnorex.pelnorex.enums;

import android.content.Context;

import com.pelnorex.pelnorex.R;

public enum PostTypeEnum {

    /**
     * Arguments are id, description, name resource, agreement type, then message search tag. For
     * example, SALES has "S" and "3" with "form3".
     */
    SALES("S", "sale", R.string.post_type_enum_sale, "3" , "form3"),
    RENT("R", "rent", R.string.post_type_enum_rent, "5", "form5");

    String id;
    String description;
    int name;

    String agreementType;

    String messageSearchTag;

    PostTypeEnum(String id, String description, int name ,String agreementType , String messageSearchTag) {
        this.id = id;
        this.description = description;
        this.name = name;
        this.agreementType = agreementType;
        this.messageSearchTag = messageSearchTag;
    }

    public String getMessageSearchTag() {
        return messageSearchTag;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getName(Context context) {
        return context.getResources().getString(name);
    }

    public String getAgreementType() {
        return agreementType;
    }
}
