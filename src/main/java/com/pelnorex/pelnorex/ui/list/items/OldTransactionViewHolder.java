/*
 * Binds one OldTransactionObject into a list row showing address, price, registration date, area
 * with average price per square foot, and a row of colored labels. The constructor looks up the
 * child views once and hides the label container. setData runs on every bind and rewrites the
 * address, price, date, area and labels. Because rows are recycled, setData clears the label
 * container and the date text before filling them, so the previous row's values are not kept.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.transaction.old.OldTransactionObject;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.helper.BitmapHelper;
import com.pelnorex.pelnorex.ui.RcImageView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OldTransactionViewHolder  extends RecyclerView.ViewHolder{

    public TextView tvAddress;
    public TextView tvUpadteDate;
    public TextView label;
    public TextView tvPrice;
    public TextView tvArea;
    public TextView tvUpadteDate_label;
    public RcImageView tranImage;

    private LinearLayout label_linearLayout;

    public RcImageView icon;




    public OldTransactionViewHolder(View itemView) {
        super(itemView);
        this.tvAddress = (TextView)itemView.findViewById(R.id.transaction_item_tv_Address);
        this.tvUpadteDate = (TextView)itemView.findViewById(R.id.transaction_item_tv_RegDate);
        this.tvUpadteDate_label = (TextView)itemView.findViewById(R.id.transaction_item_label_RegDate);
        this.tvPrice = (TextView)itemView.findViewById(R.id.transaction_item_tv_Price);
        this.tvArea = (TextView)itemView.findViewById(R.id.transaction_item_tv_Area);
        // The container is hidden here, and setData adds labels to it without changing its
        // visibility.
        label_linearLayout = (LinearLayout)itemView.findViewById(R.id.label_linear_layout);
        label_linearLayout.setVisibility(View.GONE);
        tranImage = (RcImageView)itemView.findViewById(R.id.transaction_item_ic_image);
    }

    /**
     * Nature and NArea are dereferenced without a null check, so both must be set. When
     * DisplayAddress is null, tvAddress keeps the text from whichever row this holder showed
     * before.
     */
    public void setData(final Context context, OldTransactionObject transactionObject){

        if (transactionObject.DisplayAddress != null) {
            String addressString = transactionObject.DisplayAddress.trim();
            // Two fixed characters in the source address are swapped for localized strings from
            // resources before display.
            addressString = addressString.replace("\uE473",context.getResources().getString(R.string.mojibake_estate));
            addressString = addressString.replace("\uEA9C",context.getResources().getString(R.string.mojibake_station));
            // Floor and Flat are appended only when non-empty, each through its format string. For
            // example, Floor "12" adds a space plus the floor string formatted with "12".
            if (transactionObject.Floor != null){
                if (transactionObject.Floor.length() > 0){
                    addressString += " " + String.format(context.getResources().getString(R.string.floor),transactionObject.Floor.trim());
                }
            }
            if (transactionObject.Flat != null){
                if (transactionObject.Flat.length() > 0){
                    addressString += " " + String.format(context.getResources().getString(R.string.flat),transactionObject.Flat.trim());
                }
            }
            // Trimming here removes surrounding whitespace from the final address, including a
            // leading space when the trimmed address was empty and a floor or flat was appended.
            tvAddress.setText(addressString.trim());
        }

        //set label
        label_linearLayout.removeAllViews();
        // Rent prices show as one grouped number. Other prices use formatPrice's two-element
        // result, joined with no separator.
        if (transactionObject.Nature.contains("rent")){
            String priceString = NumericFormatEnum.UseGroupingSeparators.formatNumber(transactionObject.Consideration);
            tvPrice.setText("$"+priceString);
        }
        else{
            String[] priceString = NumericFormatEnum.UseGroupingSeparators.formatPrice(transactionObject.Consideration,context);
            tvPrice.setText("$"+priceString[0] + priceString[1]);
        }

        // The date is blanked first, so a null or unparseable RegistrationDate leaves it empty
        // rather than stale.
        this.tvUpadteDate.setText("");
        try{
            if (transactionObject.RegistrationDate != null) {
                // The label is set before parsing, so it still shows if the parse fails. In that
                // case the date view stays empty and the failure is only logged.
                tvUpadteDate_label.setText(context.getResources().getString(R.string.transaction_regDate));
                // The date is parsed with the DATE_T_TIME pattern and then re-rendered with the
                // DATE pattern. Both formatters use the default locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormatEnum.DATE_T_TIME.getFormatString());
                Date postDate = simpleDateFormat.parse(transactionObject.RegistrationDate);
                simpleDateFormat = new SimpleDateFormat(DateFormatEnum.DATE.getFormatString());
                String displayRegistrationDate = simpleDateFormat.format(postDate);
                this.tvUpadteDate.setText(displayRegistrationDate.toString());
            }
        }
        catch (Exception ex){
            Log.d("runtime","transactionObject.RegistrationDate display fail : " + ex.getMessage());
        }


        // rsf is the area truncated toward zero: "###" has no grouping separator, so parseInt can
        // read it. For example, 650.9 becomes "650". A value beyond int range makes parseInt
        // throw, and rsf falls back to 0.
        int rsf = 0;
        String avgPriceString = "-";
        if (transactionObject.NArea.doubleValue() != 0.0) {
            try {
                DecimalFormat df2 = new DecimalFormat( "###" );
                df2.setRoundingMode(RoundingMode.DOWN);
                rsf = Integer.parseInt(df2.format(transactionObject.NArea));
            }catch (Exception e){
                rsf = 0;
            }
            // The average divides by the untruncated NArea. For example, 6,509,000 / 650.9 gives
            // 10,000.
            avgPriceString = NumericFormatEnum.UseGroupingSeparators.formatNumber(transactionObject.Consideration/transactionObject.NArea);
        }

        // Zero or negative area shows "-". A positive area shows the truncated area, the
        // per-square-foot string and the average.
        String rsfString = transactionObject.NArea.doubleValue() > 0 ? NumericFormatEnum.UseGroupingSeparators.formatNumber(rsf) +
                context.getResources().getString(R.string.price_per_square_feet) + avgPriceString: "-";

        tvArea.setText(rsfString);
        tranImage.setVisibility(View.GONE);
        // One LayoutParams object with a right margin of 5 pixels is shared by every label added
        // below.
        BitmapHelper bitmapHelper = BitmapHelper.getDrawBitmapHelper(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final String nature = transactionObject.Nature;
        layoutParams.setMargins(0,0,5,0);

        // Each bind adds exactly two labels. The first is rent or deal. The second is picked by a
        // case-sensitive substring test on Nature, checking "pelnorex" and then "centaline", with
        // the land-registry label as the fallback.
        if (transactionObject.Nature.contains("rent")){
            TextView labelTV = bitmapHelper.createTextView(context,context.getResources().getString(R.string.rent),R.color.label_rent,R.dimen.font_S,R.dimen.label_stroke);
            labelTV.setLayoutParams(layoutParams);
            label_linearLayout.addView(labelTV);
        }
        else{
            TextView labelTV = bitmapHelper.createTextView(context,context.getResources().getString(R.string.deal),R.color.label_sales,R.dimen.font_S,R.dimen.label_stroke);
            labelTV.setLayoutParams(layoutParams);
            label_linearLayout.addView(labelTV);
        }
        if (transactionObject.Nature.contains("pelnorex")){
            TextView labelTV = bitmapHelper.createTextView(context,context.getResources().getString(R.string.company_name),R.color.label_pelnorex,R.dimen.font_S,R.dimen.label_stroke);
            labelTV.setLayoutParams(layoutParams);
            label_linearLayout.addView(labelTV);
        }
        else if(transactionObject.Nature.contains("centaline")){
            TextView labelTV = bitmapHelper.createTextView(context,context.getResources().getString(R.string.transaction_Reg),R.color.label_centaline,R.dimen.font_S,R.dimen.label_stroke);
            labelTV.setLayoutParams(layoutParams);
            label_linearLayout.addView(labelTV);
        }
        else{
            TextView labelTV = bitmapHelper.createTextView(context,context.getResources().getString(R.string.transaction_LandReg),R.color.label_land_registry,R.dimen.font_S,R.dimen.label_stroke);
            labelTV.setLayoutParams(layoutParams);
            label_linearLayout.addView(labelTV);
        }

    }
}
