/*
 * Named image-size choices, each with an integer index. SIZE_1024 has index 1024, while the others
 * run from 1 to 9.
 */
package com.pelnorex.pelnorex.enums;

public enum PostImageSizeEnum {


	SIZE_540_405(1), SIZE_300_225(2), SIZE_76_57(3), SIZE_100_75(4), SIZE_320_240(5), SIZE_299_224(6), SIZE_187_140(7), 
	SIZE_150_112(8), SIZE_84_63(9), SIZE_1024(1024)
	;
	
	int index;
	
	PostImageSizeEnum(int i) {
		index = i;
	}
	
	public int getIndex() {
		return index;
	}

}
