/*
 * Caches the locations of one zone together with the time they were saved and the device language
 * at that time. Callers can check isExpired and isLanguageMatch to decide whether the cached list
 * is still usable. getZonedLocations stamps the stored zoneId onto every location before handing
 * out the list, so the locations report the zone they were cached under.
 */
package com.pelnorex.pelnorex.data;

import com.pelnorex.pelnorex.data.v3.LocationObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class ZonedLocationsPreferenceObject implements Serializable {

	int zoneId;
	ArrayList<LocationObject> zonedLocations;
	Long saveTime;
	String language;
	/**
	 * Expiry window in seconds, 3600, because isExpired compares against seconds.
	 */
	private static int ONE_HOUR = 60 * 60;

	public ZonedLocationsPreferenceObject(int zoneId, ArrayList<LocationObject> zonedLocations, Long saveTime, String localeLanguage) {
		this.zonedLocations = zonedLocations;
		this.zoneId = zoneId;
		this.saveTime = saveTime;
		this.language = localeLanguage;
	}

	/**
	 * A null stored language never matches, since equals returns false for null.
	 */
	public Boolean isLanguageMatch(){
		String languageDevice = Locale.getDefault().getLanguage();
		if(languageDevice.equals(language))
			return true;
		else
			return false;
	}

	public int getZoneId() {
		return zoneId;
	}

	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}

	public ArrayList<LocationObject> getZonedLocations() {
		this.updateLocationZoneId();
		return zonedLocations;
	}

	/**
	 * Changes the LocationObject instances in place, so the same entries seen through any other
	 * reference to the list change too.
	 */
	public void updateLocationZoneId(){
		if (zonedLocations != null && zonedLocations.size() > 0){
			Iterator<LocationObject> iterator = zonedLocations.iterator();
			while (iterator.hasNext()){
				iterator.next().zoneId = this.zoneId;
			}
		}
	}

	public void setZonedLocations(ArrayList<LocationObject> zonedLocations) {
		this.zonedLocations = zonedLocations;
	}

	public Long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(Long saveTime) {
		this.saveTime = saveTime;
	}

	//return true for expired
	public boolean isExpired(){
		// saveTime is in seconds, and zero or a negative value counts as expired. A save 1800
		// seconds ago gives false; 3600 seconds or more gives true.
		if (this.saveTime > 0) {
			Long currentTime = System.currentTimeMillis() / 1000;
			if ((currentTime - saveTime < ONE_HOUR)) {
				return false;
			}
		}
		return true;
	}
}
