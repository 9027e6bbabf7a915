/*
 * A keyed list of child entries whose value strings are exposed either as a list or as one
 * comma-joined string.
 */
package com.pelnorex.pelnorex.data.v3.base;

import java.util.ArrayList;

public class RcLocalJson<T extends RcLocalJsonChild> extends RcEntity {

    public String key;
    public ArrayList<T> values;

    public ArrayList<String> getListOfValues(){
        ArrayList<String> listOfValues = new ArrayList<>();
        for(T t : values){
            listOfValues.add( t.value);
        }
        return listOfValues;
    }

    /**
     * For values "a", "b" and "c" the result is "a,b,c"; with no values it is empty.
     */
    public String getParamValue(){
        String result = "";
        for( T element : values){
            if( result.isEmpty()){
                result = element.value;
            }else{
                result += "," + element.value;
            }
        }
        return result;
    }
}
