/*
 * The three property zones. Each has a tab name resource, a raw location file, a zone id from 1 to
 * 3 and a preferences key for caching that zone's locations. getSctionByZoneId finds a zone from
 * its id.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.helper.SharedPreferencesHelper;

public enum PropertySectionEnum {
	HK(R.string.tab_hk, R.raw.hk_v2, 1, SharedPreferencesHelper.PreferencesKey.ZONED_1_LOCATIONS_CACHE),
	KLN(R.string.tab_kln,R.raw.kln_v2, 2, SharedPreferencesHelper.PreferencesKey.ZONED_2_LOCATIONS_CACHE),
	NT(R.string.tab_nt, R.raw.nt_v2, 3, SharedPreferencesHelper.PreferencesKey.ZONED_3_LOCATIONS_CACHE);

	private int name;
	private int rawFile;
	private int zoneId;
	private SharedPreferencesHelper.PreferencesKey pKey;
	
	PropertySectionEnum(int name, int rawFile, int zoneId , SharedPreferencesHelper.PreferencesKey pKey) {
		this.name = name;
		this.rawFile = rawFile;
		this.zoneId = zoneId;
		this.pKey = pKey;
	}

	public int getName() {
		return name;
	}

	public int getRawFile() {
		return rawFile;
	}

	public int getZoneId() {
		return zoneId;
	}

	public SharedPreferencesHelper.PreferencesKey getpKey() {
		return pKey;
	}

	/**
	 * Same order as the declarations. A new array is built on each call.
	 */
	public static PropertySectionEnum[] getEnums() {
		return new PropertySectionEnum[] {
			HK, KLN, NT
		};
	}

	/**
	 * Searches zone ids 1 to 3. Any other id, such as 0, falls back to HK instead of null.
	 */
	public static PropertySectionEnum getSctionByZoneId(int zoneId){
		for(PropertySectionEnum s : getEnums()){
			if(s.getZoneId() == zoneId)
				return s;
		}
		return HK;
	}

}
