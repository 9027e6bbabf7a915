/*
 * Maps each view constant to a fixed display name returned by getName.
 */
package com.pelnorex.pelnorex.googleanalytics;

public enum GAViewEnum {
    MainScreen("Main Screen")
    ;

    String name;
    GAViewEnum(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

}
