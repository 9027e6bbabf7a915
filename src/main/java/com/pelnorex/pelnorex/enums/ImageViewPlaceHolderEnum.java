/*
 * Lists placeholder images by id and mipmap resource, and picks one of their icon resources at
 * random.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

import java.util.Random;

public enum ImageViewPlaceHolderEnum {
	PLACEHOLDER_1(1, R.mipmap.pic1),
	PLACEHOLDER_2(2, R.mipmap.pic2),
	PLACEHOLDER_3(3, R.mipmap.pic3),
	PLACEHOLDER_4(4, R.mipmap.pic4),
	PLACEHOLDER_5(5, R.mipmap.pic5);
	
	
	int id, icon;
	
	ImageViewPlaceHolderEnum(int id, int icon){
		this.id = id;
		this.icon = icon;
	}
	
	public int getId(){
		return id;
	}
	
	public int getIcon(){
		return icon;
	}

	/**
	 * Creates a new Random on each call and returns the icon resource of the placeholder constant
	 * that matches the drawn number.
	 */
	public static int getRandomPlaceHolder() {
		Random random = new Random();
		switch(random.nextInt(4)+1) {
			case 1:
				return PLACEHOLDER_1.getIcon();

			case 2:
				return PLACEHOLDER_2.getIcon();

			case 3:
				return PLACEHOLDER_3.getIcon();

			case 4:
				return PLACEHOLDER_4.getIcon();

			case 5:
				return PLACEHOLDER_5.getIcon();

			default:
				return 1;
		}
	}
}
