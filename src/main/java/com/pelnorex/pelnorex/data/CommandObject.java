/*
 * Holds the state of one property search and turns it into request parameters. That state covers
 * typed text, a chosen location or address, post type, price, area, bedroom and time ranges, and a
 * map of selected tags. genParamsForV3Post builds a key/value map from the raw from/to fields plus
 * a comma-joined postTags value, while toParameterString concatenates the prebuilt *Parameter
 * fragments. Tag edits in updateTags, removeTagsByKey and replaceSelectedTags all act on the
 * shared selectedTags map. setSearchType and resetFilterByTabClick clear tags and the preset tag
 * when the search context changes.
 */
package com.pelnorex.pelnorex.data;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;
import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.v3.LocationObject;
import com.pelnorex.pelnorex.data.v3.base.RcLocalJsonChild;
import com.pelnorex.pelnorex.data.v3.mtr.MtrStationObject;
import com.pelnorex.pelnorex.data.v3.schoolNet.SchoolNetNoObject;
import com.pelnorex.pelnorex.enums.CommanderSearchTypeEnum;
import com.pelnorex.pelnorex.enums.PostTagEnum;
import com.pelnorex.pelnorex.enums.PostTypeEnum;
import com.pelnorex.pelnorex.enums.PresetPostTagEnum;
import com.pelnorex.pelnorex.helper.JsonReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CommandObject implements Serializable{

    public Marker clickedMarker = null;

    /**
     * Location id; "0", empty or null all count as unset in setSearchType, which only then injects
     * the default property address.
     */
    public String id = "0";
    public String searchText = "";
    public String postNo = "";
    public String price = "";
    public String area = "";
    public String bedroom = "";
    public String timeRange = "";

    public LocationObject selectedLocation;
    public PostTypeEnum postType = PostTypeEnum.SALES;
    public CommanderSearchTypeEnum searchType = CommanderSearchTypeEnum.POST;
    /**
     * Raw bounds feed genParamsForV3Post and needSaveSearchHistory, while the *Parameter fields
     * are appended verbatim by toParameterString, so each must be empty or already a complete
     * query fragment.
     */
    public String priceFrom = "";
    public String priceTo = "";
    public String priceFromParameter = "";
    public String priceToParameter = "";

    public String areaFrom = "";
    public String areaTo = "";
    public String areaFromParameter = "";
    public String areaToParameter = "";

    public String bedroomFrom = "";
    public String bedroomTo = "";
    public String bedroomFromParameter = "";
    public String bedroomToParameter = "";

    /**
     * Only toParameterString reads the time range, and only for transaction searches.
     */
    public String timeRangeFrom = "";
    public String timeRangeTo = "";
    public String timeRangeFromParameter = "";
    public String timeRangeToParameter = "";

    /**
     * Only the first element is read by getSelectedLocationDisplay; setSearchType may replace the
     * array with a single default address.
     */
    public CommanderAddressObject[] addressObject;

    /**
     * On a tab switch this clears location, address, free text, tags and preset tag; searchText
     * becomes null rather than empty, and the readers in this class null-check it.
     */
    public void resetFilterByTabClick() {
        addressObject = null;
        id = "0";
        searchText = null;
        selectedLocation = null;
        setSelectedTags(new HashMap<String, PostTagEnum>());
        selectedPresetTagType = null;
    }

    public CommanderPredictionObject[] predictionObject;
    public ArrayList<CommanderInterpretation> interpretationObject;

    /**
     * True when no location is chosen, or its type name is exactly "Area", "Unknown" or "Root"; a
     * null or empty type name gives false.
     */
    public boolean isShowPublicDescription() {
        return selectedLocation == null || (selectedLocation != null && selectedLocation.locationTypeName != null && !selectedLocation.locationTypeName.isEmpty() && (selectedLocation.locationTypeName.equals("Area")
                || selectedLocation.locationTypeName.equals("Unknown") || selectedLocation.locationTypeName.equals("Root")));
    }

    /**
     * True as soon as post number, location id, search text or any price, area or bedroom bound is
     * non-empty; post type, time range and tags alone never trigger saving.
     */
    public boolean needSaveSearchHistory() {
        if (postNo != null && !postNo.isEmpty()) return true;
        if (selectedLocation != null && !selectedLocation.locationId.isEmpty()) return true;
        if (searchText != null && !searchText.isEmpty()) return true;
        if (priceFrom != null && !priceFrom.isEmpty()) return true;
        if (priceTo != null && !priceTo.isEmpty()) return true;
        if (areaFrom != null && !areaFrom.isEmpty()) return true;
        if (areaTo != null && !areaTo.isEmpty()) return true;
        if (bedroomFrom != null && !bedroomFrom.isEmpty()) return true;
        if (bedroomTo != null && !bedroomTo.isEmpty()) return true;
        return false;
    }

    /**
     * Overload that never injects the default address.
     */
    public void setSearchType(CommanderSearchTypeEnum searchType, Context context){
        setSearchType(context, searchType, false);
    }

    /**
     * The default estate address is added only when the caller asks for it, the type really
     * changes to PROPERTY and no id is set; e.g. switching from POST with id "0" sets id to the
     * default estate's locationId and addressObject to that single address.
     */
    public void setSearchType(Context context, CommanderSearchTypeEnum searchType, boolean useDefaultAddress){

        //Add default address for propertyTab
        if (useDefaultAddress && this.searchType != searchType && searchType == CommanderSearchTypeEnum.PROPERTY
                && (id == null || (id != null && (id.isEmpty() || id.equals("0"))))) {
            CommanderAddressObject defaultAddress = CommanderAddressObject.getDefaultAddressForProperty(context);
            id = defaultAddress.estate.locationId;
            addressObject = new CommanderAddressObject[]{defaultAddress};
        }

        // Tags and preset tag are cleared only on a real change, so setting the same type keeps
        // them; both checks read the old type, so the assignment below must stay last.
        if(this.searchType != searchType) {
            if(selectedTags != null) {
                selectedTags.clear();
            }
            selectedPresetTagType = null;
        }
        this.searchType = searchType;
    }


    /**
     * Adds postNo, then locationId when a location is chosen or else displayText, agreementType
     * "3" for SALES or "5" for RENT and none otherwise, each non-empty bound under its price,
     * saleableArea or room key, and postTags via setTagParams; empty fields add no key.
     */
    public HashMap<String, String> genParamsForV3Post(Context context){

        HashMap<String, String> map = new HashMap<>();

        //Unique
        if(postNo != null && !postNo.isEmpty()) map.put("postNo", postNo);

        //Location
        if(selectedLocation != null && !selectedLocation.locationId.isEmpty()) {
            map.put("locationId", selectedLocation.locationId);
        } else if(searchText != null && !searchText.isEmpty()) {
            map.put("displayText", searchText);
        }

        //PostType
        if(postType == PostTypeEnum.SALES) {
            map.put("agreementType", "3");
        } else if(postType == PostTypeEnum.RENT) {
            map.put("agreementType", "5");
        }

        if(priceFrom != null && !priceFrom.isEmpty()) map.put("priceFrom", priceFrom);
        if(priceTo != null && !priceTo.isEmpty()) map.put("priceTo", priceTo);

        if(areaFrom != null && !areaFrom.isEmpty()) map.put("saleableAreaFrom", areaFrom);
        if(areaTo != null && !areaTo.isEmpty()) map.put("saleableAreaTo", areaTo);

        if(bedroomFrom != null && !bedroomFrom.isEmpty()) map.put("roomFrom", bedroomFrom);
        if(bedroomTo != null && !bedroomTo.isEmpty()) map.put("roomTo", bedroomTo);

        setTagParams(map, context);

        return map;
    }


    //helper function
    public String getSelectedLocationDisplay(){

        // Scans the first address from region down to unit and returns the first non-blank value
        // not containing "unnamed road" in any case, so a street "Unnamed Road" is skipped in
        // favour of a later estate name; returns null if nothing qualifies.
        if(addressObject != null && addressObject.length > 0){

            for(CommanderAddressValueObject value : addressObject[0].values()){
                if(value != null
                        && value.value != null
                        && !value.value.toLowerCase().contains("Unnamed Road".toLowerCase())
                        && value.value.trim().length() > 0){
                    return value.value;
                }
            }
        }

        return null;
    }


    /** TAG **/
    public HashMap<String, PostTagEnum> selectedTags;

    public HashMap<String, PostTagEnum> getSelectedTags() {
        return selectedTags;
    }

    public void setSelectedTags(HashMap<String, PostTagEnum> selectedTags) {
        this.selectedTags = selectedTags;
    }

    /**
     * Removes tag only if it is stored under postTagEnum; the edit is made on a copy that then
     * replaces selectedTags, so the old map instance is left unchanged. A null map or a null or
     * empty tag returns at once.
     */
    public void removeTagsByKey(String tag, PostTagEnum postTagEnum) {
        if (selectedTags == null || tag == null || tag.isEmpty()) return;

        HashMap<String, PostTagEnum> map = new HashMap<>();
        map.putAll(selectedTags);

        for (String key : selectedTags.keySet()) {
            if (selectedTags.get(key) == postTagEnum) {
                if (!key.isEmpty() && key.equals(tag)) {
                    if (selectedTags.get(key) != null) {
                        map.remove(key);
                    }
                }
            }
        }
        setSelectedTags(map);
    }

    /**
     * A suggestion pick clears all tags first. In a comma list, empty pieces and keys already
     * present are skipped, so "a,,b" adds "a" and "b". A single MTR or SCHOOLNET tag replaces any
     * tag of that kind, keeping one; other kinds just add, as does every piece of a list.
     */
    public void updateTags(boolean isBySuggestion, String text, PostTagEnum tagEnum){
        //text could be id or text

        if(text == null) return;
        if(selectedTags == null) setSelectedTags(new HashMap<String, PostTagEnum>());

        if(isBySuggestion){
            selectedTags.clear();
        }

        if(text.contains(",")){

            for(String t : text.split(",")){
                if(!t.isEmpty() && selectedTags.get(t) == null){
                    selectedTags.put(t, tagEnum);
                }
            }
        } else {
            if(selectedTags.get(text) == null){
                if(tagEnum == PostTagEnum.MTR ||  tagEnum == PostTagEnum.SCHOOLNET) {
                    replaceSelectedTags(text, tagEnum);
                } else {
                    selectedTags.put(text, tagEnum);
                }
            }
        }
    }

    /**
     * Keeps each entry of another kind, then adds text; the same map instance is refilled, not
     * replaced.
     */
    private void replaceSelectedTags(String text, PostTagEnum tagEnum) {
        HashMap<String, PostTagEnum> newList = new HashMap<String, PostTagEnum>();
        for(String key : selectedTags.keySet()) {
            if(selectedTags.get(key) != tagEnum) {
                newList.put(key, selectedTags.get(key));
            }
        }

        selectedTags.clear();
        selectedTags.putAll(newList);
        selectedTags.put(text, tagEnum);
    }

    public void updateTagsBySelectedJson(RcLocalJsonChild jsonChild) {
    }

    /**
     * Strips the school-net or MTR label strings from text, searches the matching local JSON, and
     * returns the first hit's parameter when it is an MtrStationObject or SchoolNetNoObject; no
     * match or any exception returns text unchanged.
     */
    private String getMapedPostTag(Context context, String text){
        try {
            Object object = null;
            if (text.contains(context.getResources().getString(R.string.schoolNetTab))) {
                String tag = text.replace(context.getResources().getString(R.string.schoolNetTab), "");
                object = JsonReader.getSchoolNet(context).getLocalJsonWhenContains(tag.trim(), true);
            } else if (text.contains(context.getResources().getString(R.string.mtr_tag_append_1))) {
                String tag = text.replace(context.getResources().getString(R.string.mtr_tag_append_1), "").replace(context.getResources().getString(R.string.mtr_tag_append_2), "");
                object = JsonReader.getMtrLines(context).getLocalJsonWhenContains(tag.trim(), true);
            }

            if (object != null && object instanceof ArrayList && !((ArrayList) object).isEmpty()) {
                if (((ArrayList) object).get(0) instanceof MtrStationObject) {
                    text = ((MtrStationObject) ((ArrayList) object).get(0)).parameter;
                } else if (((ArrayList) object).get(0) instanceof SchoolNetNoObject) {
                    text = ((SchoolNetNoObject) ((ArrayList) object).get(0)).parameter;
                }
            }
        } catch (Exception e) {
            // fall back to the unmapped tag
        }
        return text;
    }

    /**
     * Joins tag keys with commas in HashMap iteration order, mapping them through getMapedPostTag
     * only under an English default language with needDisplayText false. The preset tag is
     * appended last, so {"x"} plus a preset gives "x,<preset text>"; nothing selected gives "".
     */
    public String getAllTagsDisplay(boolean needDisplayText, Context context) {
        String tags = "";
        if(getSelectedTags() != null && !getSelectedTags().isEmpty()) {
            for(String tag : getSelectedTags().keySet()) {

                if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())) {
                    if(!needDisplayText) {
                        tag = getMapedPostTag(context, tag);
                    }
                }

                if(tags.isEmpty()) {
                    tags = tag;
                } else {
                    tags += "," + tag;
                }
            }
        }

        //add filter preset_tag
        if(selectedPresetTagType != null){
            if(tags.isEmpty()){
                if(needDisplayText){
                    tags = selectedPresetTagType.getDisplaytext(context);
                } else {
                    tags = selectedPresetTagType.getTagText(context);
                }
            } else {
                if(needDisplayText){
                    tags += "," + selectedPresetTagType.getDisplaytext(context);
                } else {
                    tags += "," + selectedPresetTagType.getTagText(context);
                }
            }
        }
        return tags;
    }

    /**
     * Uses the non-display form and adds postTags only when at least one tag or preset tag exists.
     */
    private void setTagParams(HashMap<String, String> map, Context context) {
        String tags = getAllTagsDisplay(false, context);
        if (tags != null && !tags.isEmpty()) {
            map.put("postTags", tags);
        }
    }

    /** PRESET TAG **/
    public PresetPostTagEnum selectedPresetTagType;


    /**
     * A null argument becomes SALES.
     */
    public void setPostType(PostTypeEnum postType){
        this.postType = postType == null? PostTypeEnum.SALES : postType;
    }

    /**
     * TRANSACTION appends the time range, transactionType, dataSource ALL for SALES or GROUP
     * otherwise, and language=EN under an English default locale; POST appends bedroom bounds and
     * postType; any other search type returns null.
     */
    public String toParameterString(){

        switch(searchType){
            case TRANSACTION:
                String languageQuery = "";
                if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.toString())){
                    languageQuery = "&language=EN";
                }

                if(postType == PostTypeEnum.SALES){
                    return  priceFromParameter + priceToParameter +
                            areaFromParameter + areaToParameter +
                            timeRangeFromParameter + timeRangeToParameter +
                            String.format("&transactionType=%s", postType.getId()) +
                            String.format("&dataSource=%s", "ALL") + languageQuery;
                } else {
                    return  priceFromParameter + priceToParameter +
                            areaFromParameter + areaToParameter +
                            timeRangeFromParameter + timeRangeToParameter +
                            String.format("&transactionType=%s", postType.getId()) +
                            String.format("&dataSource=%s", "GROUP") + languageQuery;
                }
            case POST:
                return  priceFromParameter + priceToParameter +
                        areaFromParameter + areaToParameter +
                        bedroomFromParameter + bedroomToParameter +
                        String.format("&postType=%s", postType.getId());
        }
        return null;
    }

    public boolean isSaleType() {
        return postType == PostTypeEnum.SALES;
    }
}
