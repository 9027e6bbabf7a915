package com.pelnorex.pelnorex.enums;

import android.content.Context;

import java.util.Locale;

public enum NumericFormatEnum {
	UseGroupingSeparators("%,d"),
	DecimalFloatingPoint_1("%,.1f"),
	DecimalFloatingPoint_2("%,.2f"),
	DecimalFloatingPoint_9("%,.9f"),
	DecimalFloatingPoint_10("%,.10f");

	String format;
	NumericFormatEnum(String format){
		this.format = format;
	}

	public String getFormat() {
		return format;
	}

	/**
	 * Format the input price scaled by the largest fitting number multiple of the current language.
	 *
	 * @param price
	 * @param context (used for internationalization)
	 * @return string[2] where
	 * 	    s[0] : price formatted string
	 *      s[1] : suffix of the multiple used
	 */
public String[] formatPrice(double price, Context context){
	// Only the English language picks the thousand/million set. Every other language passes "" and
	// gets the ten-thousand/1e8 set.
	NumberMultipleEnum[] NumberMultipleEnums = NumberMultipleEnum.values(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString()) ? Locale.ENGLISH.toString() : "");
	int multiple = 1; //////////////////Confirm multiple by input price
	String suffix = "";/////////Suffix shown after the formatted number
	// The last multiple not above price wins. For example, 2,500,000 gives 2.5 with the million
	// suffix in English and 250 with the ten-thousand suffix otherwise.
	for(NumberMultipleEnum em : NumberMultipleEnums) {
		if (price >= em.getMultiple()){
			multiple = em.getMultiple();
			suffix = em.getSuffix(context);
		}
	}

	double pricenumber = price / multiple; ////////////////////////generate the price after / by the multiple

	////////////////Small scaled prices keep two decimal places
	String finalDisplayFormat = format;
	// A scaled value below 100 keeps two decimals. For example, 25,000 in the ten-thousand set
	// prints "2.50".
	if (format.contains("d")){
		if(pricenumber >= 100 || multiple == 1){
			////////////////////////don't change it
		}
		else{
			finalDisplayFormat = DecimalFloatingPoint_2.getFormat();
		}
	}

	//////////////////////// price exceed 1e8 so use DecimalFloatingPoint_2 to format the sting,
	if(price > 1e8){
		// This overrides even an integer format.
		finalDisplayFormat = DecimalFloatingPoint_2.getFormat();
	}


	// Integer formats round up, so 2.1 prints "3".
	return new String[]{
			finalDisplayFormat.contains("d") ? String.format(finalDisplayFormat, (int) Math.ceil(pricenumber)) : String.format(finalDisplayFormat, pricenumber),
			suffix
	};
}
	/*
	* String format for using d normal NumericFormatEnum types , but input price is using float type
	*
	* */
	public String formatNumber(double number) {
		if(format.contains("d")){
			return String.format(format, (int) Math.round(number));
		}
		else{
			return String.format(format, number);
		}
	}

	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		}
		catch(NumberFormatException nfe) {
			return false;
		}
		return true;
	}
}
