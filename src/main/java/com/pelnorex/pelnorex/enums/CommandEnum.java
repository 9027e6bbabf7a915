/*
 * Holds a query string fragment for each command parameter.
 */
package com.pelnorex.pelnorex.enums;

public enum CommandEnum {

    /**
     * Each fragment starts with "&" and has one %s slot. Formatting COMMAND_PRICE_FROM with "500"
     * gives "&PriceFrom=500".
     */
    COMMAND_TYPE("&postType=%s"),
    COMMAND_ADDRESS_ID("&addressID=%s"),
    COMMAND_AREA_FROM("&AreaFrom=%s"),
    COMMAND_AREA_TO("&AreaTo=%s"),
    COMMAND_PRICE_FROM("&PriceFrom=%s"),
    COMMAND_PRICE_TO("&PriceTo=%s")
    ;


    String parameter;

    private CommandEnum(String parameter)
    {
        this.parameter = parameter;
    }


}
