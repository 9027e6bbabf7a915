/*
 * Names the two language choices, EN and HK, with no attached data.
 */
package com.pelnorex.pelnorex.enums;

public enum LanguageEnum {
	EN, HK
}
