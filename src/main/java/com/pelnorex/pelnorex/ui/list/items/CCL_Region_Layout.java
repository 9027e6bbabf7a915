/*
 * Builds one region row inside the index list item. It shows a CCL record's value, region name,
 * weekly change and monthly change. setValues must follow construction, since the constructors
 * only look up the views.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.cci.CCLObject;

import java.util.Locale;

public class CCL_Region_Layout extends LinearLayout {
	private TextView _tv_Value;
	private TextView _tv_PublishDate;
	private TextView _tv_Region;
	private CCI_Text _tv_PercentageChangeW;
	private CCI_Text _tv_PercentageChangeM;

	private Context _context;

	public CCL_Region_Layout(Context context) {
		this(context, null);
	}

	public CCL_Region_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context ;
		this.init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(_context);
		inflater.inflate(R.layout.ccl_region_row, this);
		this._tv_Value = (TextView) this.findViewById(R.id.cci_row_tv_Value);
		this._tv_Region = (TextView) this.findViewById(R.id.cci_row_tv_Region);
		this._tv_PercentageChangeW = (CCI_Text) this.findViewById(R.id.cci_row_tv_CCI_PercentageChangeW);
		this._tv_PercentageChangeM = (CCI_Text) this.findViewById(R.id.cci_row_tv_CCI_PercentageChangeM);
	}

	public void setValues(CCLObject record) {
		this._tv_Value.setText("" + record.Value);


		// Locale.ENGLISH.toString() is the language code en, so only an English default locale
		// gets the full description built with the context. Every other language shows the
		// record's Description field as it is.
		if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()))
			this._tv_Region.setText(record.getFullDescription(_context));
		else
			this._tv_Region.setText(record.Description);

		// The weekly change takes its color from the record and shows an arrow instead of a sign.
		// The monthly change keeps its sign and is colored by the CCIColorEnum thresholds.
		this._tv_PercentageChangeW.setIndexValue(record.ChangePercentageW, record.ColorOfChangePercentageW.getColor());
		this._tv_PercentageChangeM.setIndexValue(record.ChangePercentageM, true);

	}
}
