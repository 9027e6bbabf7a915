/*
 * Represents one node in a location hierarchy. It carries its id, type name, display texts and
 * coordinates, plus its ancestry as parallel pathIds and pathNames lists ordered from the root
 * down to itself. The type checks compare locationTypeName with LocationTypeEnum type names. The
 * path helpers slice those lists from index 2 or 3 to build display strings, parent objects or a
 * name lookup. getDefaultHolder builds a root-typed placeholder whose text comes from a string
 * resource.
 */
package com.pelnorex.pelnorex.data.v3;

import android.content.Context;

import com.pelnorex.pelnorex.R;
import com.pelnorex.pelnorex.data.GeoObject;
import com.pelnorex.pelnorex.data.v3.base.RcEntity;
import com.pelnorex.pelnorex.enums.LocationTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationObject extends RcEntity {
    public String locationId;
    public String displayText;
    public HashMap<String, String> displayTexts;
    public String locationTypeName;
    public String parentId;
    public int zoneId;
    public String address1;
    public String address2;
    public GeoObject geographyPoint;
    public String matchedSuggestion;
    /**
     * getParents reads pathNames at every index it reads in pathIds, so the two lists are expected
     * to be the same length.
     */
    public ArrayList<String> pathIds;
    public ArrayList<String> pathNames;

    public LocationObject() {
    }

    public LocationObject(String locationId) {
        this.locationId = locationId;
    }

    /*
    * Returns the English or Chinese entry of displayTexts, or null if it is missing or empty.
    * */
    public String getFacetsDisplayText(boolean isEnglish){
        if(this.displayTexts == null){
            return null;
        }

        // The keys are "en" and "hk"; when the requested language's entry is missing, there is no
        // fallback to the other one.
        if(isEnglish && this.displayTexts.get("en") != null && !this.displayTexts.get("en").isEmpty()){
            return this.displayTexts.get("en");
        }

        if(!isEnglish && this.displayTexts.get("hk") != null && !this.displayTexts.get("hk").isEmpty()){
            return this.displayTexts.get("hk");
        }

        return null;
    }

    public boolean isPhaseLevel(){
        // Compared case-insensitively; a null type name gives false, as it also does in
        // isBuildingLevel and isEstateLevel.
        if(locationTypeName != null  && locationTypeName.toLowerCase().equals(LocationTypeEnum.PHASE.typeName.toLowerCase())){
            return true;
        }
        return false;
    }

    public boolean isBuildingLevel(){
        if(locationTypeName != null && locationTypeName.toLowerCase().equals(LocationTypeEnum.BUILDING.typeName.toLowerCase())
                || locationTypeName != null && locationTypeName.toLowerCase().equals(LocationTypeEnum.SINGLE_BUILDING.typeName.toLowerCase())){
            return true;
        }
        return false;
    }

    public boolean isEstateLevel(){
        if(locationTypeName != null && locationTypeName.toLowerCase().equals(LocationTypeEnum.ESTATE.typeName.toLowerCase())
                || locationTypeName != null && locationTypeName.toLowerCase().equals(LocationTypeEnum.BIG_ESTATE.typeName.toLowerCase())){
            return true;
        }
        return false;
    }

    /**
     * Prefers displayText, then address1, each only if non-empty; returns null when both are
     * missing or empty.
     */
    public String getDisplayTextForFA(){
        if(this.displayText != null && !this.displayText.isEmpty()){
            return this.displayText;
        }

        if(this.address1 != null && !this.address1.isEmpty()){
            return this.address1;
        }
        return null;
    }



    public static LocationObject getDefaultHolder(Context context){
        LocationObject obj = new LocationObject();
        // Fixed identifier for the placeholder root location; context must be non-null so the
        // resource string can be read.
        obj.locationId = "cc5d58f7-5de0-43ab-9724-e99203ebdffa";
        obj.displayText = context.getResources().getString(R.string.location_object_default_display_text);
        obj.locationTypeName = LocationTypeEnum.ROOT.typeName;
        return obj;
    }

    /**
     * e.g. Hong Kong > Kowloon > SK > Nam Cheong Estate > Bus 1 > Tower 1
     * return String  SK > Nam Cheong Estate > Bus 1
     * @return String
     */
    public String getLocationSelectDisplayPath(){

        String output = "";
        // Skips the first two names and the last one, and joins the rest with " > ". With six
        // names the loop runs from x = 2 to 4, and the separator is left off at x = 4, which is
        // size - 2. Three or fewer names give an empty string.
        if(this.pathNames != null && this.pathNames.size() > 2){
            for(int x=2; x < this.pathNames.size()-1; x++){

                output = output + this.pathNames.get(x);

                if(x != this.pathNames.size()-2){
                    output = output + " > ";
                }
            }
        }

        return output;
    }

    /**
     * e.g. Hong Kong > Kowloon > SK > Nam Cheong Estate > Bus 1 > Tower 1
     * return String  "Nam Cheong Estate Bus 1 Tower 1 "
     * Falls back to displayText when no path names are available.
     * @return String
     */
    public String getTagViewDisplay(){

        String output = "";
        if(this.pathNames != null && this.pathNames.size() >= 3){
            for(int x=3; x < this.pathNames.size(); x++){
                output = output + this.pathNames.get(x) + " ";
            }

            // With exactly three names the loop adds nothing, so only the last name is used, with
            // no trailing space. With more names, each name from index 3 on carries a trailing
            // space.
            if(output.isEmpty()){
                output = this.pathNames.get(this.pathNames.size()-1);
            }
        }

        return output.isEmpty() ? this.displayText : output;
    }

    public ArrayList<LocationObject> getParents(){
        ArrayList<LocationObject> locationObjects = new ArrayList<>();
        // Needs at least four entries in both lists; with fewer, an empty list is returned.
        if(pathIds != null && pathIds.size() >= 4
                && pathNames != null && pathNames.size() >= 4){

            ArrayList<String> tempIds = new ArrayList<>();
            ArrayList<String> tempNames = new ArrayList<>();

            // one entry per ancestor from the third path level, excluding this location itself
            for(int x=0; x < pathIds.size()-1; x++){

                tempIds.add(pathIds.get(x));
                tempNames.add(pathNames.get(x));

                if(x >= 2){
                    LocationObject item = new LocationObject();
                    item.locationId = pathIds.get(x);
                    item.displayText = pathNames.get(x);
                    // Copies the growing prefix lists so that each parent keeps its own path. With
                    // six ids, parents are built for indexes 2, 3 and 4, carrying paths of 3, 4
                    // and 5 entries.
                    item.pathIds = new ArrayList<>(tempIds);
                    item.pathNames = new ArrayList<>(tempNames);

                    locationObjects.add(item);
                }
            }
        }

        return locationObjects;
    }

    public String getParentDisplayPathById(String id){

        if(pathIds != null && pathIds.size() > 0
                && pathNames != null && pathNames.size() > 0){

            // Stays 0 when id is not found from index 2 onward. So a miss, or an id at index 0 or
            // 1, returns the first path name rather than an empty string.
            int index = 0;
            for(int x=2; x < pathIds.size(); x++){
                if(pathIds.get(x).equals(id)){
                    index = x;
                    break;
                }
            }

            if(pathNames.size()-1 >= index && pathNames.get(index) != null){
                return pathNames.get(index);
            }
        }

        // Reached only when either list is null or empty, or when the chosen name is null.
        return "";
    }

    public boolean isMenuLocation(){
        if(this.locationTypeName != null && this.pathNames != null && this.pathNames.size() > 0){
            return true;
        }
        return false;
    }

    public boolean isPickable(){

        // Case-sensitive, unlike the is...Level checks. locationTypeName must be non-null, because
        // equals is called on it.
        if(this.locationTypeName.equals(LocationTypeEnum.BIG_ESTATE.typeName)
                || this.locationTypeName.equals(LocationTypeEnum.PHASE.typeName)
                || this.locationTypeName.equals(LocationTypeEnum.ESTATE.typeName)
                || this.locationTypeName.equals(LocationTypeEnum.BUILDING.typeName)
                || this.locationTypeName.equals(LocationTypeEnum.SINGLE_BUILDING.typeName)){
            return true;
        }

        return false;
    }
}
