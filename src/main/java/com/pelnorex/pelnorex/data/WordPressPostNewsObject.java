/*
 * Models one WordPress post as parsed by Gson, with content, title and _embedded kept as loose
 * maps, and derives display fields from them. setupData must run before displayTitle and
 * thumbnailPath are read; it fills them and sets the flag that isAlreadySetup reports.
 * getFirsthandTag searches the embedded term lists for a tag whose name carries a fixed label.
 * Both parsing methods catch any exception from an unexpected shape and only log it.
 */
package com.pelnorex.pelnorex.data;

import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordPressPostNewsObject implements Serializable {
	public String id;
	public String date;
	public String date_gmt;

	public String link;
	public HashMap<String, Object> content;
	public HashMap<String, Object> title;
	public String status;
	private boolean alreadySetup = false;

	public String type;
	public HashMap<String, Object> _embedded ;

	public String displayTitle;
	public String thumbnailPath;

	public boolean isAlreadySetup() {
		return alreadySetup;
	}

	/**
	 * Walks _embedded wp:term as a list of lists of LinkedTreeMap entries and returns the first
	 * name containing the fixed label, or null when none matches or the structure differs.
	 */
	public String getFirsthandTag() {
		try {
			if (_embedded != null && _embedded.size() > 0
					&& _embedded.get("wp:term") != null) {
				if (_embedded.get("wp:term") instanceof ArrayList) {
					ArrayList termList = (ArrayList) _embedded.get("wp:term");
					for (Object level1ObjectList : termList) {
						if (level1ObjectList instanceof ArrayList) {
							ArrayList level2objectList = (ArrayList) level1ObjectList;
							for (Object level2ObjectSet : level2objectList) {
								if (level2ObjectSet instanceof LinkedTreeMap) {
									LinkedTreeMap imageMap = (LinkedTreeMap) level2ObjectSet;
									Object tagTitle = imageMap.get("name");
									if (tagTitle instanceof String
											&& ((String) tagTitle).contains("項目名稱：")) {
										return (String) tagTitle;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("runtime", "getFirsthandTag fail");
		}
		return null;
	}

	public void setupData(){
		displayTitle = "";
		// displayTitle is reset to an empty string first, so a missing or non-string rendered
		// title leaves it empty.
		if (title != null && title.size() > 0 && title.get("rendered") != null){
			if (title.get("rendered") instanceof String){
				displayTitle = ((String)title.get("rendered"));
			}
		}

		try {
			// Takes the thumbnail source_url of the first featured media item; any missing level
			// or wrong type throws, is logged, and leaves thumbnailPath unchanged.
			List featuredmediaList = (List) _embedded.get("wp:featuredmedia");
			Map<String, Object> itemFeaturedmediaObj = (Map<String, Object>) featuredmediaList.get(0);
			Map<String, Object> mediaDetails = (Map<String, Object>)itemFeaturedmediaObj.get("media_details");
			Map<String, Object> sizes = (Map<String, Object>) mediaDetails.get("sizes");
			Map<String, Object> thumb = (Map<String, Object>) sizes.get("thumbnail");
			String url = (String) thumb.get("source_url");
			thumbnailPath = "https://articles.agency.example/" + url;
		}catch (Exception e){
			Log.d("runtime", "thumbnailPath fail");
		}
		// Set even when the thumbnail lookup failed, so isAlreadySetup reports that setup ran, not
		// that it succeeded.
		alreadySetup = true;
	}
}
