/*
 * Pairs each enquiry post type with an index of 0 to 2 and a lowercase parameter string.
 */
package com.pelnorex.pelnorex.enums;

public enum EnquiryPostTypeEnum {

    SALE(0, "sale"),
    RENT(1, "rent"),
    NORMAL(2, "normal");




    int index;
    String para;

    EnquiryPostTypeEnum(int index, String para){

        this.index = index;
        this.para = para;


    }

    public int getIndex(){
        return this.index;
    }

    public String getPara() {
        return this.para;
    }

}
