/*
 * Pairs each staff grade with a numeric index and a color resource, so a grade can be drawn in its
 * own color. The indexes fall into groups by tens, such as 11 to 13 and 41 to 43.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum GradeClassEnum {
	
	CEO(1, R.color.ceo),
	ASSOCIATE_DIRECTOR(11, R.color.associate_director),
	DIRECTOR(12, R.color.director),
	BIG_DIRECTOR(13, R.color.big_director),
	MANAGER(21, R.color.manager),
	SALES_TRAINEE(31, R.color.sales_trainee),
	SALES(32, R.color.sales),
	NON_SALES_DIRECTOR(41, R.color.non_sales_director),
	NON_SALES_MANAGER(42, R.color.non_sales_manager),
	NON_SALES_OFFICER(43, R.color.non_sales_officer);
	
	private int index;
	private int color;

	GradeClassEnum(int index, int color) {
		this.index = index;
		this.color = color;
	}

	public int getIndex() {
		return index;
	}
	
	public int getColor(){
		return color;
	}

}
