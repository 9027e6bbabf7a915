/*
 * Region tabs for a 360 address menu. Each has a position, a Chinese display name, a region
 * parameter and a JSON file name of locations. ALL covers every region, so its parameter and file
 * name are null.
 */
package com.pelnorex.pelnorex.enums;

public enum Post360AddressMenuTabEnum {

    ALL(0 , "顯示全個香港" , null , null),
    HK(1 , "香港" , "港島區" , "Post360HKLocations"),
    KL(2 , "九龍" , "九龍區" , "Post360KLLocations"),
    NT(3 , "新界" , "新界區" , "Post360NTLocations");

    public int position;
    public String displayName , post360Para , jsonFileName;

    Post360AddressMenuTabEnum(int position , String displayName, String post360Para, String jsonFileName) {
        this.position = position;
        this.displayName = displayName;
        this.jsonFileName = jsonFileName;
        this.post360Para = post360Para;
    }

    /**
     * Only the input is trimmed before the exact match against displayName. Null input or no match
     * gives null.
     */
    public static Post360AddressMenuTabEnum getEnumByName(String name){
        if(name == null)
            return null;
        for(Post360AddressMenuTabEnum e : values()){
            if(e.displayName.equals(name.trim())){
                return e;
            }
        }
        return null;
    }
}
