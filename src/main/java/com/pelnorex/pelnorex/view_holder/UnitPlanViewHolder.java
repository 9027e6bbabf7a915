/*
 * Binds one unit of a unit plan to its cell. The constructor caches the transaction-history layout
 * and the floor and info views. setDataToUnitPlanViewHolder styles highlighted cells, colours the
 * history layout from the registration date and plan type, then writes area, gross area, price,
 * registration date and return rate, showing "-" for each value that is zero or null.
 */
package com.pelnorex.pelnorex.view_holder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.UnitObject;
import com.pelnorex.pelnorex.enums.DateFormatEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;
import com.pelnorex.pelnorex.enums.ScaleEnum;
import com.pelnorex.pelnorex.enums.UnitPlanEnum;
import com.pelnorex.pelnorex.ui.TranHistory_Linearlayout;
import com.pelnorex.pelnorex.ui.list.items.CCI_Text;

import java.util.ArrayList;

public class UnitPlanViewHolder {
	public TranHistory_Linearlayout tranHistory_linearlayout;
	public TextView floor;
	public TextView building_info1;
	public TextView building_info2;
	public TextView building_info3;
	public TextView building_info4;
	public CCI_Text building_info5;

	public UnitPlanViewHolder(View v) {

		tranHistory_linearlayout = (TranHistory_Linearlayout) v
				.findViewById(R.id.unit_listview_layout);

		floor = (TextView) v.findViewById(R.id.floor);

		building_info1 = (TextView) v.findViewById(R.id.building_info1);
		building_info2 = (TextView) v.findViewById(R.id.building_info2);
		building_info3 = (TextView) v.findViewById(R.id.building_info3);
		building_info4 = (TextView) v.findViewById(R.id.building_info4);
		building_info5 = (CCI_Text) v.findViewById(R.id.building_info5);

	}

	/**
	 * unitObject must be non-null, since isHighlight is read first without a check.
	 */
	public void setDataToUnitPlanViewHolder(UnitObject unitObject,Context context, UnitPlanEnum type, int time, ArrayList<String> flat) {
		// A highlighted unit gets bold text at font_L size on every TextView child of the history
		// layout; any exception there is swallowed so the rest of the cell still binds.
		if (unitObject.isHighlight) {
			try {
				if (tranHistory_linearlayout.getChildCount() > 0) {
					for (int i = 0; i < tranHistory_linearlayout.getChildCount(); i++) {
						View view = tranHistory_linearlayout.getChildAt(i);
						if (view != null && view instanceof TextView) {
							((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
							((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_L));
						}
					}
				}
			} catch (Exception e) {

			}
		}
		// The second argument tells setColorValue whether a registration date exists; the date
		// difference is still computed when the date is null.
		tranHistory_linearlayout.setColorValue(
				unitObject.registrationDate,
				unitObject.registrationDate != null,
				UnitPlanEnum.calulateDateDiff(unitObject.registrationDate), type);
		if(unitObject.descriptionY != null){
			    // Floor labels longer than three characters shrink to size 8 sp, e.g. "12A" keeps
			    // its size but "G/F-1" shrinks; a null descriptionY leaves the previous text.
			    if (unitObject.descriptionY.length() > 3) {
				    floor.setTextSize(8);
				    floor.setText(unitObject.descriptionY);
			    } else {
				    floor.setText(unitObject.descriptionY);
			    }
		}
		if (unitObject.rvdArea == 0) {
			building_info1.setText("-");
		} else {
			// rvdArea is converted with MeterTransformSquareFeet before grouping, whereas
			// grossArea below is printed as stored.
			building_info1.setText(NumericFormatEnum.UseGroupingSeparators.formatNumber(
							ScaleEnum.MeterTransformSquareFeet.TransformFeetSquare(unitObject.rvdArea)) +
					context.getResources().getString(R.string.feet));
		}
		if (unitObject.grossArea == 0) {
			building_info2.setText("-");
		} else {
			building_info2.setText(unitObject.grossArea +
					context.getResources().getString(R.string.feet));
		}
		if (unitObject.consideration== 0) {
			building_info3.setText("-");
		} else {
			// formatPrice returns two parts that are joined after the dollar sign.
			String[] consideration = NumericFormatEnum.UseGroupingSeparators.formatPrice(unitObject.consideration, context);
			building_info3.setText("$" + consideration[0] + consideration[1]);
		}
		if (unitObject.registrationDate == null) {
			building_info4.setText("-");
		} else {
			building_info4.setText(DateFormatEnum.DATE_YEAR.getFormat().format(unitObject.registrationDate));
		}
		if (unitObject.returnRate == 0) {
			building_info5.setText("-");
		} else {
			building_info5.setIndexValueWithoutDecimal(unitObject.returnRate, true);
		}
	}
}
