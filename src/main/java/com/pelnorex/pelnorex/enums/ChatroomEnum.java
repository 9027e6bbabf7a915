/*
 * Holds the type string "generic" or "specific" for each chatroom kind.
 */
package com.pelnorex.pelnorex.enums;

public enum ChatroomEnum {
    GENERIC("generic"),
    SPECIFIC("specific");


    String type;

    private ChatroomEnum(String type)
    {
        this.type =type;
    }

    public String getType()
    {
        return this.type;
    }

}
