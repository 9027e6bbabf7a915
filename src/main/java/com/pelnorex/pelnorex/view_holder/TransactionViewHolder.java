/*
 * Fills one transaction row from a TransactionObject. The constructor caches the row's views and a
 * BitmapHelper, and setTransactionDatatoViewHolder then derives a source keyword from the nature
 * text. That keyword chooses the icon, which date is shown, the date's label and whether memorial,
 * hold days and return rate are filled. It also formats price, address, areas and per-foot prices,
 * then appends two label chips (rent or deal, then source) to label_linearLayout. Every chip
 * reuses the one shared label_margin object.
 */
package com.pelnorex.pelnorex.view_holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.transaction.origin.TransactionObject;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.IconEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.helper.BitmapHelper;

import java.math.RoundingMode;
import java.sql.Date;
import java.text.DecimalFormat;

public class TransactionViewHolder {

    /**
     * Obtained from getDrawBitmapHelper at construction and used to build each label chip.
     */
    private BitmapHelper _bitmapHelper;
    /**
     * One LayoutParams instance shared by every chip this holder creates; its margins are set just
     * before the chips are added.
     */
    private LinearLayout.LayoutParams label_margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

    public ImageView icon;
    public ImageView iv_Address;
    public TextView tv_Consideration;
    public TextView tv_Area;
    public TextView tv_GArea;
    public TextView tv_Address;
    public TextView tv_Consideration_Subfix;
    public TextView tv_InstrumentDate;
    public TextView tv_InstrumentDate_Label;
    public TextView tv_title;
    public RelativeLayout layout_additional;
    public LinearLayout layout_showMore;
    public TextView tv_Memorial;
    public TextView tv_HoldDay;
    public TextView tv_ReturnRate;
    public TextView tv_Source;

    public LinearLayout label_linearLayout;

    public TransactionViewHolder(Context context, View v) {
        _bitmapHelper = BitmapHelper.getDrawBitmapHelper(context);

        this.icon = (ImageView) v.findViewById(R.id.transaction_info_ic_Transaction);
        this.tv_Consideration = (TextView) v.findViewById(R.id.transaction_info_tv_Consideration);
        this.tv_Area = (TextView) v.findViewById(R.id.transaction_info_tv_Area);
        this.tv_GArea = (TextView) v.findViewById(R.id.transaction_info_tv_GrossArea);
        this.tv_Address = (TextView) v.findViewById(R.id.transaction_info_tv_Address);
        this.tv_InstrumentDate = (TextView) v.findViewById(R.id.transaction_info_tv_InstrumentDate);
        this.tv_InstrumentDate_Label = (TextView) v.findViewById(R.id.transaction_info_tv_InstrumentDate_Label);
        this.tv_Memorial = (TextView) v.findViewById(R.id.transaction_info_tv_Memorial);
        this.tv_HoldDay = (TextView) v.findViewById(R.id.transaction_info_tv_HoldDay);
        this.tv_ReturnRate = (TextView) v.findViewById(R.id.transaction_info_tv_ReturnRate);
        this.label_linearLayout = (LinearLayout) v.findViewById(R.id.label_linear_layout);

    }

    /**
     * Does nothing when object is null. nature is read with contains without a null check, so a
     * non-null object needs a non-null nature.
     */
    public void setTransactionDatatoViewHolder(TransactionObject object, boolean highLight, Context context) {
        if (object != null) {
            String registrationNumber = object.nature;
            String sourceText = null;

            // A nature containing "pelnorex" or "centaline" takes the agency keyword. Any other
            // nature takes the land registry keyword.
            if (registrationNumber.contains("pelnorex")
                    || registrationNumber.contains("centaline")) {
                sourceText = IconEnum.transaction_Reg.getKeyword(context.getResources());
            } else {
                sourceText = IconEnum.transaction_LandReg.getKeyword(context.getResources());
            }

            // Rent amounts are formatted as one grouped number; sale prices go through
            // formatPrice, whose two returned parts are joined after the dollar sign.
            if (object.nature.contains("rent")) {
                String consideration = NumericFormatEnum.UseGroupingSeparators.formatNumber(object.consideration);
                tv_Consideration.setText("$" + consideration);
            } else {
                String[] consideration = NumericFormatEnum.UseGroupingSeparators.formatPrice(object.consideration, context);
                tv_Consideration.setText("$" + consideration[0] + consideration[1]);

            }

            //SM label : Date,Memorial,HoldDay,ReturnRate changes
            if (sourceText == IconEnum.transaction_LandReg.getKeyword(context.getResources())) {
                sourceText = IconEnum.transaction_LandReg.getKeyword(context.getResources());


                // Land registry rows show registration date, memorial, hold days and return rate,
                // each falling back to "-" when null or zero.
                String text = object.registrationDate != null ? DateFormatEnum.DATE.getFormat().format(object.registrationDate) : "-";
                tv_InstrumentDate.setText(text);


                String text2 = object.memorial != null ? object.memorial.trim() : "-";
                tv_Memorial.setText(text2);


                // A holdDay of 0 counts as missing: 120 gives "120" plus a space and the day
                // string, while 0 gives "-".
                String text3 = object.holdDay != 0 ? object.holdDay + " " + context.getResources().getString(R.string.day) : "-";
                tv_HoldDay.setText(text3);

                String text4 = object.returnRate != 0 ? object.returnRate + "%" : "-";
                tv_ReturnRate.setText(text4);

            } else {

                // Other sources show the instrument date instead, or "-" when it is null; the
                // memorial, hold-day and return-rate views are not written in this branch.
                String text = object.instrumentDate != null ? DateFormatEnum.DATE.getFormat().format(object.instrumentDate) : "-";
                tv_InstrumentDate.setText(text);

            }

            if (sourceText == IconEnum.transaction_LandReg.getKeyword(context.getResources())) {
                sourceText = IconEnum.transaction_LandReg.getKeyword(context.getResources());

                // The date label follows the same keyword test, so the label always matches the
                // date chosen above.
                String text = context.getResources().getString(R.string.transaction_regDate);
                tv_InstrumentDate_Label.setText(text);

            } else {

                String text = context.getResources().getString(R.string.transaction_instruDate);
                tv_InstrumentDate_Label.setText(text);

            }

            // The icon is looked up by the trimmed keyword; an id of 0 or less leaves whatever
            // drawable the view already had.
            int id = IconEnum.getIconByKeyword(sourceText.trim(), context.getResources());

                if (id > 0) {
                    icon.setImageDrawable(context.getResources().getDrawable(id));
              }

            // address wins when present; otherwise displayAddress is followed by floor and flat,
            // each space-separated, e.g. "Block A", "12", "C" gives "Block A 12 C". With neither
            // address field, "-" stays.
            String address = "-";
            if (object.address != null) {
                address = object.address.trim();
            } else if (object.displayAddress != null) {
                address = object.displayAddress.trim();
                if (object.floor != null) {
                    address += " " + object.floor.trim();
                }

                if (object.flat != null) {
                    address += " " + object.flat.trim();
                }
            }

            tv_Address.setText(address);


            // Areas are floored to whole feet and shown with grouping separators; 0 means unknown
            // and shows "-".
            String saleableArea = object.saleableArea != 0
                    ? String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), (int) Math.floor(object.saleableArea)) + context.getResources().getString(R.string.feet)
                    : "-";
            String grossArea = object.grossArea != 0
                    ? String.format(NumericFormatEnum.UseGroupingSeparators.getFormat(), (int) Math.floor(object.grossArea)) + context.getResources().getString(R.string.feet)
                    : "-";

            // The gross price per foot divides the consideration by the unrounded gross area,
            // while the saleable price per foot below divides by the truncated saleable area.
            String extra_grossArea = object.grossArea != 0
                    ? " @$" + NumericFormatEnum.UseGroupingSeparators.formatNumber(object.consideration.doubleValue() / object.grossArea)
                    : "";

            // DecimalFormat with RoundingMode.DOWN truncates, e.g. 650.9 becomes 650, which is the
            // divisor; an area under 1 becomes 0, and a parse failure also gives 0, so either way
            // no per-foot price is shown.
            int floorSaleableArea = 0;
            if (object.saleableArea != 0) {
                try {
                    DecimalFormat df = new DecimalFormat("###");
                    df.setRoundingMode(RoundingMode.DOWN);
                    String a = df.format(object.saleableArea);
                    floorSaleableArea = Integer.parseInt(a);
                } catch (Exception e) {
                    floorSaleableArea = 0;
                }
            }

            String extra_saleableArea = floorSaleableArea != 0 ? " @$"
                    + NumericFormatEnum.UseGroupingSeparators.formatNumber(object.consideration.doubleValue()
                    / floorSaleableArea) : "";
            tv_Area.setText(saleableArea + extra_saleableArea);
            tv_GArea.setText(grossArea + extra_grossArea);

	        // Sets a 5-pixel right margin on the shared params before they are applied to both
	        // chips.
	        label_margin.setMargins(0, 0, 5, 0);

            // for rent or deal
            if (object.nature.contains("rent")) {
                // The first chip is rent or deal, chosen by whether nature contains "rent"; each
                // bind appends to label_linearLayout.
                TextView labelView = _bitmapHelper.createTextView(context, context.getResources()
                                .getString(R.string.rent),
                        R.color.label_rent, R.dimen.font_S, R.dimen.label_stroke);

                labelView.setLayoutParams(label_margin);

                label_linearLayout.addView(labelView);

            } else {
                TextView labelView = _bitmapHelper.createTextView(context, context.getResources()
                                .getString(R.string.deal), R.color.label_sales,
                        R.dimen.font_S, R.dimen.label_stroke);
                labelView.setLayoutParams(label_margin);
                label_linearLayout.addView(labelView);

            }

            // for land registry or centaline or pelnorex
            if (object.nature.contains("pelnorex")) {
                // The second label is the source. "pelnorex" is tested before "centaline", so a
                // nature containing both gets the company label.
                TextView labelView = _bitmapHelper.createTextView(
                        context, context.getResources()
                                .getString(R.string.company_name), R.color.label_pelnorex,
                        R.dimen.font_S, R.dimen.label_stroke);
                labelView.setLayoutParams(label_margin);

                label_linearLayout.addView(labelView);


            } else if (object.nature.contains("centaline")) {
                // A nature with the second agency keyword and not the first gets the
                // registered-transaction label.
                TextView labelView = _bitmapHelper.createTextView(context, context.getResources()
                                .getString(R.string.transaction_Reg), R.color.label_centaline,
                        R.dimen.font_S, R.dimen.label_stroke);

                labelView.setLayoutParams(label_margin);
                label_linearLayout.addView(labelView);
            } else {
                // Any nature without either agency keyword gets the short land registry label.
                TextView labelView = _bitmapHelper.createTextView(context, context.getResources()
                                .getString(R.string.land_reg_short),
                        R.color.label_land_registry, R.dimen.font_S, R.dimen.label_stroke);
                labelView.setLayoutParams(label_margin);

                label_linearLayout.addView(labelView);

            }

        }
    }
}
