/*
 * A text view for percentage changes. Each setter stores the number, writes it with a percent
 * sign, and colors it either by comparing the value with the offsets of the CCIColorEnum entries
 * or with a color id passed in. When created from XML it reads a colored flag and a starting value
 * from the CCIText attributes and shows that value at once.
 */
package com.pelnorex.pelnorex.ui.list.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.enums.CCIColorEnum;
import com.pelnorex.pelnorex.enums.NumericFormatEnum;

public class CCI_Text extends AppCompatTextView {
	private double _value;
	/**
	 * Static, so one value is shared by every instance. Only setIndexValueWithoutDecimal writes
	 * it, storing the last matching entry.
	 */
	public static CCIColorEnum _color;
	private Context _context;
	private Boolean _isTextColored;

	public CCI_Text(Context context) {
		this(context, null);
	}

	public CCI_Text(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		this.init(attrs);
	}

	private void init(AttributeSet attrs)
	{
		// Without attributes the text starts colored with a value of 0. With attributes, a missing
		// flag defaults to false. The styleable entries are read by index 0 and 2.
		this._isTextColored = true;
		float indexValue = 0.0F;

		if (attrs != null) {
			TypedArray a = this._context.getTheme().obtainStyledAttributes(
					attrs,
					R.styleable.CCIText,
					0,
					0);

			try {
				this._isTextColored = a.getBoolean(0, false);
				indexValue = a.getFloat(2, 0.0F);
			} finally {
				a.recycle();
			}
		}

		// The white set here is replaced right away, because setIndexValue with colored true
		// applies the threshold color.
		if (this._isTextColored == true) {
			this.setTextColor(_context.getResources().getColor(R.color.color_White));
		}

		this.setIndexValue(indexValue, this._isTextColored);
	}

    public void setIndexValue(double value, boolean colored)
    {
        this._value = value;
        this.setText(NumericFormatEnum.DecimalFloatingPoint_2.formatNumber(this._value) + "%");
        if (colored == true)

		{
			// Starts at the first entry, then takes the last entry in list order whose offset is
			// greater than the value. With offsets 5, 0, -5 in that order and a value of -1, the
			// entries at 5 and 0 match and the one at 0 wins. A value at or above every offset
			// keeps the first entry.
			CCIColorEnum[] list = CCIColorEnum.getEnums();
			CCIColorEnum c = list[0];
			for (CCIColorEnum e : list) {
				if (this._value < e.getOffset() )
					c = e;
			}
            this.setTextColor(this._context.getResources().getColor(c.getColor()));
		}
	}

	public void setIndexValue(double value, int forcedColorId) {
		this._value = value;
		String valueInText = NumericFormatEnum.DecimalFloatingPoint_2.formatNumber(this._value) + "%";
		// The minus sign is dropped and the direction is shown by an arrow instead. Values above
		// zero get an up arrow; zero and negative values get a down arrow. So 2 and -2 differ only
		// by the arrow.
		valueInText = valueInText.replace("-", "");

        if (this._value > 0){
            valueInText = "\u2191" + valueInText;
        }
        else{
            valueInText = "\u2193" + valueInText;
        }
		this.setText(valueInText);

        this.setTextColor(this._context.getResources().getColor(forcedColorId));
	}

    public void setIndexValueWithoutDecimal(double value, boolean colored){
        this._value = value;
        // Works like the colored setIndexValue, except that the number is formatted with grouping
        // separators instead of the two-decimal format.
        this.setText(NumericFormatEnum.UseGroupingSeparators.formatNumber(value) + "%");
        if(colored){
			CCIColorEnum[] list = CCIColorEnum.getEnums();
			CCIColorEnum c = list[0];
			for (CCIColorEnum e : list) {
				if (this._value < e.getOffset() ) {
					c = e;
					_color = e;
				}
			}
			this.setTextColor(_context.getResources().getColor(c.getColor()));
        }
    }
}
