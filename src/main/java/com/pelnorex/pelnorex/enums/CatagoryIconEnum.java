/*
 * Gives each category an int id, a color resource and a one-character icon text. Ids run 1 to 8,
 * then 21 to 30. WEBSITE and DEVELOPER share R.color.website, so color alone does not identify a
 * category. getId, getColor and getIconText only return the stored values. There is no lookup from
 * id back to a constant here.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum CatagoryIconEnum {
    SALESBROCHURE(1, R.color.salesbrochure,"\u6a13"),
    ARRANGEMENT(2, R.color.salesarrangements,"\u8eca"),
    PRICELIST(3, R.color.pricelist, "\u50f9"),
    SALESARRANGEMENT(4, R.color.disclaimer, "\u92b7"),
    TRANSACTION(5, R.color.registertransactions, "\u6210"),
    DEEDOFMUTUALCOVANT(6, R.color.contract, "\u516c"),
    AERIALPHOTOGRAPH(7, R.color.photo, "\u822a"),
    WEBSITE(8, R.color.website, "\u9ce5"),
    NEWS(21, R.color.news, "\u65b0"),
    DISCOUNTS(22, R.color.disscount, "\u6298"),
    CONSUME(23, R.color.consume, "\u6d88"),
    COMMISSION(24, R.color.commission, "\u4f63"),
    FORMS(25, R.color.form, "\u8868"),
    DOCMENT(26, R.color.document, "\u5929"),
    IMAGES(27, R.color.floorplan, "\u76f8"),
    DRAW(28, R.color.draw, "\u7c64"),
    COMPARISON(29, R.color.comparison, "\u6bd4"),
    DEVELOPER(30, R.color.website, "\u767c");

    private int id;
    private int color;
    private String iconText;

    CatagoryIconEnum(int id, int color, String iconText)
    {
        this.id = id;
        this.color = color;
        this.iconText = iconText;
    }

    public int getId()
    {
        return this.id;
    }

    /**
     * Returns a color resource id, which the caller still has to resolve to an actual color.
     */
    public int getColor(){
        return this.color;
    }

    public String getIconText(){
        return this.iconText;
    }
}
