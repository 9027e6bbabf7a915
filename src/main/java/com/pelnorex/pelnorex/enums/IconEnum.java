/*
 * Matches free text against keywords to pick an icon resource or icon URL. Entries built from a
 * string resource id match through the text that the given Resources returns for that id, while
 * entries built from a string match that string directly. Each lookup walks values() in
 * declaration order and returns the first entry whose keyword occurs anywhere in the input.
 */
package com.pelnorex.pelnorex.enums;

import android.content.res.Resources;

import com.pelnorex.pelnorex.R;

public enum IconEnum
{
	function_list_history(R.string.address_history, R.mipmap.ic_history, ""), //address history
	transaction_Reg(R.string.transaction_Reg,  R.mipmap.ic_reg, ""), //reg
	transaction_LandReg(R.string.transaction_LandReg, R.mipmap.ic_landreg, ""), //landreg

	region_HK(RegionAddressIdEnum.HK.getAddressId(), R.mipmap.ic_hk, ""), //hong kong
	region_KLN(RegionAddressIdEnum.KLN.getAddressId(), R.mipmap.ic_kln, ""), //kowloon
	region_NTE(RegionAddressIdEnum.NTE.getAddressId(), R.mipmap.ic_nt, ""), //New Territories
	region_NTW(RegionAddressIdEnum.NTW.getAddressId(), R.mipmap.ic_nt, "");

	String keyword = null, iconUrl;
	/**
	 * -1 marks an entry with no string resource; getKeyword(Resources) then returns null, which
	 * keywordMatches treats as no match.
	 */
	int keyword_resources_id = -1, icon = 0;

	IconEnum(int keyword_resources_id, int icon, String iconUrl)
	{
		this.icon = icon;
		this.iconUrl = iconUrl;
		this.keyword_resources_id = keyword_resources_id;
	}

	IconEnum(String keyword, int icon, String iconUrl)
	{
		this.keyword = keyword;
		this.icon = icon;
		this.iconUrl = iconUrl;
		this.keyword_resources_id = -1;
	}

	public int getKeywordResourcesId()
	{
		return keyword_resources_id;
	}

	public String getKeyword()
	{
		return keyword;
	}

	public String getKeyword(Resources resources)
	{
		if (keyword_resources_id != -1)
			return resources.getString(keyword_resources_id);
		return null;
	}

	public int getIconId()
	{
		return icon;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}
	/**
	 * A null keyword never matches. The input must not be null, since contains is called on it.
	 */
	private static boolean keywordMatches(String candidate, String keyword) {
		return keyword!=null && candidate.contains(keyword);
	}

	public static String getIconUrlByKeyword(String input) {
		for (IconEnum ie : IconEnum.values())
		{
			if (keywordMatches(input,ie.getKeyword()))
				return ie.iconUrl;
		}
		return "";
	}

	/**
	 * Only entries built with a plain string keyword can match here, because resource-based
	 * entries keep a null keyword; 0 is returned when nothing matches.
	 */
	public static int getIconByKeyword(String input){
		for (IconEnum ie : IconEnum.values())
		{
			if (keywordMatches(input,ie.getKeyword()))
				return ie.icon;
		}
		return 0;
	  
	}

	/**
	 * Tries translated keywords first and raw keywords second, so a localized match wins over a
	 * literal one.
	 */
	public static int getIconByKeyword(String input, Resources resources)
	{
		for (IconEnum ie : IconEnum.values())
		{
			if (keywordMatches(input,ie.getKeyword(resources)))
				return ie.icon;
		}

		//Search again if resources has no translation fit key word
		for (IconEnum ie : IconEnum.values())
		{
			if (keywordMatches(input,ie.getKeyword()))
				return ie.icon;
		}
		return 0;
	}

	/**
	 * Unlike the one-argument form, this checks raw keywords before translated ones and returns
	 * null instead of "" when nothing matches, so callers must handle null.
	 */
	public static String getIconUrlByKeyword(String input, Resources resources) {
		for (IconEnum ie : IconEnum.values()) {
			if (keywordMatches(input, ie.getKeyword()))
				return ie.iconUrl;
		}
		for (IconEnum ie : IconEnum.values())
		{
			if (keywordMatches(input,ie.getKeyword(resources)))
				return ie.iconUrl;
		}
		return null;
	}
}
