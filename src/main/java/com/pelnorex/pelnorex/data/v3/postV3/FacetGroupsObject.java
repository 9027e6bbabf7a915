/*
 * Collects facets from five level lists into one combined list.
 */
package com.pelnorex.pelnorex.data.v3.postV3;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FacetGroupsObject {

    public ArrayList<FacetObject> bigestLevel;
    public ArrayList<FacetObject> regionLevel;
    public ArrayList<FacetObject> estateLevel;
    public ArrayList<FacetObject> buildingLevel;
    public ArrayList<FacetObject> scopeLevel;

    public ArrayList<FacetObject> getAll(){
        // Reflection reads every declared field, so any list field added later is included in the
        // result without further code changes.
        Field[] fieldList = FacetGroupsObject.class.getDeclaredFields();
        ArrayList<FacetObject> list = new ArrayList<>();

        for(Field field : fieldList){
            field.setAccessible(true);
            try {
                list.addAll((ArrayList<FacetObject>) field.get(this));
            }catch (Exception e){
                // null or non-list fields are skipped
            }
        }
        // Returns null rather than an empty list when no level holds any facet.
        if(list.isEmpty()){
            return null;
        }
        return list;
    }
}
