/*
 * Builds sort keys by adding "Desc" or "Asc" to a field name, for example LastUpdateDesc.
 */
package com.pelnorex.pelnorex.enums;

public enum OrderByEnum {
	
	LAST_UPDATE("LastUpdate");
	
	String value;
	OrderByEnum(String value){
		this.value = value;
	}
	
	public String getDesc(){
		return value + "Desc";
	}
	
	public String getAsc(){
		return value + "Asc";
	}
}
