/*
 * Extra payload of a subscription message: the action, the affected post, and a changed property
 * with its old and new values. It turns the action into a localized title. For a sales price
 * change only, it also builds a text showing the old and new prices, the percentage change and the
 * amount. Any other action or property yields an empty content string.
 */
package com.pelnorex.pelnorex.data.v3.firebase;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.postV3.PostV3Object;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;

import java.io.Serializable;

public class MessageAdditionalData implements Serializable {

    public String action;      //add, change, remove
    public PostV3Object post;

    public String propertyKey;
    public String newValue;
    public String oldValue;

    public String getMessageTitle(Context context) {
        if (action != null) {
            if (action.equals("add")) {
                return context.getString(R.string.subscription_message_add);
            } else if (action.equals("change")) {
                return context.getString(R.string.subscription_message_price_update);
            } else if (action.equals("remove")) {
                return context.getString(R.string.subscription_message_remove);
            } else return "";
        } else return "";
    }

    /**
     * Only a "change" action on "salesPrice" produces content; everything else returns "".
     */
    public String getMessageContent(Context context) {
        String messageContent = "";

        if (action != null) {
            if (action.equals("change")) {
                if ("salesPrice".equals(propertyKey)) {

                    String formatedOldValue = "";
                    String formatedNewValue = "";

                    //Check oldValue
                    if (oldValue != null && !oldValue.isEmpty() && NumericFormatEnum.isNumeric(oldValue))
                    {
                        int originalPrice = Integer.valueOf(oldValue);
                        // formatPrice returns two parts, which are joined directly after the
                        // dollar sign.
                        String[] oldPrice = NumericFormatEnum.UseGroupingSeparators.formatPrice(originalPrice, context);
                        formatedOldValue = "$" + oldPrice[0] + oldPrice[1];
                    }

                    //Check newValue
                    if( newValue != null && !newValue.isEmpty() && NumericFormatEnum.isNumeric(newValue))
                    {
                        int originalPrice = Integer.valueOf(newValue);
                        String[] newPrice = NumericFormatEnum.UseGroupingSeparators.formatPrice(originalPrice, context);
                        formatedNewValue = "$" + newPrice[0] + newPrice[1];
                    }
                    String priceChange = " ";
                    if ( NumericFormatEnum.isNumeric(oldValue) && NumericFormatEnum.isNumeric(newValue))
                    {
                        // The percentage is relative to the old price. For old 1000 and new 1200
                        // it is (1000 - 1200) / 1000 * 100 = -20. The sign is dropped for display
                        // and set separately below.
                        double priceChangePercentage = ((Integer.valueOf(oldValue)-Integer.valueOf(newValue))/Double.valueOf(oldValue))*100;

                        double priceChangePercentageUseForDisplay = priceChangePercentage;
                        if (priceChangePercentageUseForDisplay < 0)
                            priceChangePercentageUseForDisplay = -priceChangePercentageUseForDisplay;

                        // The sign comes from comparing the two prices: "+" when the new price is
                        // higher, "-" otherwise. So 1000 to 1200 gives " +20" after formatting.
                        priceChange = " "+((Integer.valueOf(oldValue)<Integer.valueOf(newValue))?"+":"-");
                        priceChange += NumericFormatEnum.UseGroupingSeparators.formatNumber(priceChangePercentageUseForDisplay);

                    }

                    String priceChangeAmount = "-";
                    if ( NumericFormatEnum.isNumeric(oldValue) && NumericFormatEnum.isNumeric(newValue))
                    {
                        int diff = Integer.valueOf(newValue) - Integer.valueOf(oldValue);
                        priceChangeAmount = "" + diff;
                    }


                    // For the same prices the text shows the old formatted price, an arrow, the
                    // new formatted price, the signed percentage, and "( $200 )" for the raw
                    // difference.
                    messageContent = formatedOldValue + " -> " + formatedNewValue + " " +  priceChange + " % ( $" + priceChangeAmount + " )";

                }
            }
        }

        return messageContent;
    }

    /**
     * Only "salesPrice" maps to the price label; any other key gives an empty string.
     */
    public String getPropertyKeyDisplay(Context context) {
        if (propertyKey.equals("salesPrice")) {
            return context.getResources().getString(R.string.post_price);
        } else return "";
    }

}
