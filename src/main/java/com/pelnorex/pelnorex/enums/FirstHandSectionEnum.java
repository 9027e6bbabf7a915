/*
 * Defines the first-hand listing tabs, each with a title string resource and a query fragment for
 * filtering by zone.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum FirstHandSectionEnum {
	ALL(R.string.tab_new, "isSummarize=true", 10), 
	HK(R.string.tab_hk, "zoneId=HongKong", 1), 
	KLN(R.string.tab_kln, "zonename=Kowloon", 2), 
	NT(R.string.tab_nt, "zonename=NewTerritories", 3), 
	CIR(R.string.tab_cir, "zonename=CIR", 4);
	
	private int name;
	private String parameter;
	private int zoneId;

	FirstHandSectionEnum(int name, String parameter, int zoneId) {
		this.name = name;
		this.parameter = parameter;
		this.zoneId = zoneId;

	}

	public int getName() {
		return name;
	}
	
	/**
	 * Only ALL returns its stored text. Every other tab builds "zoneId=" plus its number, so KLN
	 * gives "zoneId=2" and its stored zonename text goes unused here.
	 */
	public String getParameter() {
		switch (this) {
		case ALL:
			return parameter;

		default:
			return "zoneId=" + zoneId;
		}
	}	
	
	public int getZoneId(){
		return zoneId;
	}
}
