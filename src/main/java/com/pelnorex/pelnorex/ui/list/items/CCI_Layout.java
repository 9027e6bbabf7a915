/*
 * Builds one page for the index flipper. It shows a value, then either a region name or a generic
 * label, and a monthly change drawn in a fixed gray with a direction arrow. Both constructors go
 * through init, so instances made in code and instances made from XML get the same child views.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorex.pelnorex.R;

import java.util.Date;

public class CCI_Layout extends LinearLayout {
    private final int color_positive = R.color.color_Blue ;
    private final int color_negetive = R.color.color_Red ;

    private TextView _tv_Value;
    private TextView _tv_Region;
    private CCI_Text _tv_PercentageChangeM;
    private TextView _tv_CCI_Label;

    private double _value;
    private double _defaultTextSize;
    private Context _context;
    private Boolean _isTextColored;

    public CCI_Layout(Context context) {
        this(context, null);
    }

    public CCI_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context ;
        this.init(attrs);
    }



    /**
     * Inflating with this as the root makes the page's views children of this layout before they
     * are looked up.
     */
    private void init(AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(this._context);
        inflater.inflate(R.layout.cci_fading_layout, this);

        this._tv_Value = (TextView) this.findViewById(R.id.cci_row_tv_CCI);
        this._tv_CCI_Label = (TextView) this.findViewById(R.id.cci_row_tv_CCI_Label);
        this._tv_Region = (TextView) this.findViewById(R.id.cci_row_tv_Region);
        this._tv_PercentageChangeM = (CCI_Text) this.findViewById(R.id.cci_row_tv_CCI_ChangePercentageM);


    }

    /**
     * The value is shown after a colon and a space, so 123.4 becomes ": 123.4". A null or empty
     * description shows the generic label and hides the region text. Otherwise the region text
     * gets a trailing period and space and the label is hidden, so exactly one of the two is
     * visible.
     */
    public void setData(double value, Date PublishDate, String regionDescription , double changePercentageM) {
        this._tv_Value.setText(": " + value);

        if (regionDescription == null || regionDescription.length() <= 0) {
            this._tv_CCI_Label.setVisibility(View.VISIBLE);
            this._tv_Region.setVisibility(View.GONE);
        }  else {
            this._tv_Region.setText(regionDescription + ". ");
            this._tv_CCI_Label.setVisibility(View.GONE);
            this._tv_Region.setVisibility(View.VISIBLE);
        }

        // Uses the arrow variant of setIndexValue, so the sign becomes an arrow and the color is
        // forced to gray whatever the direction.
        this._tv_PercentageChangeM.setIndexValue(changePercentageM, R.color.color_Gray_3);
    }

}
