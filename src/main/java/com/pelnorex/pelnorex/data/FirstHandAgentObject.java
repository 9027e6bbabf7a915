/*
 * Holds one agent's profile: names and titles in several forms, contact details, grade and grade
 * class, license, employee and staff numbers, team and zone, supervisor, photo, role groups,
 * matched suggestion and tree position fields.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;

public class FirstHandAgentObject implements Serializable {
    public String businessRegion;
    public String cAddress;
    public String email;
    public String englishTitle;
    public String chineseTitle;
    public String firstName;
    public String lastName;
    public String otherName;
    public String mobile ;
    public String teamPhone ;
    public String grade;
    public String licenseNo;
    public int employeeNo;
    public String teamCode;
    public String teamAddress;
    public String teamName;
    public String supervisorId;
    public String imageUrl;
    public String userName;
    public String fullNamePath;
    public String displayName;
    public int zoneId;
    public String zoneName;
    public int treeLeft;
    public int treeRight;
    public int noOfChildren;
    public int depth;
    public String matchedSuggestion;
    public String gradeName;
    public int gradeClass;
    public int staffNo;
    public String userId;
    public String engTitle;
    public String chineseName;
    public String chiTitle;
    public String chiName;
    /**
     * isEnabled and isEnable are separate fields, each filled independently of the other.
     */
    public boolean isEnabled;
    public boolean isEnable;
    public String[] roleGroupIds;
    public boolean havePhoto;
    public int supervisorNo;
}
