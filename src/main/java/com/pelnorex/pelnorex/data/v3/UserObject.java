/*
 * Field holder for a user: identity, role groups, team, supervisor and grade data, names and
 * titles, zone and contact fields. The numeric fields are boxed Integer values, so each can be
 * null. The canLaunchLivechat flag, kept apart from the entity fields, starts as true.
 */
package com.pelnorex.pelnorex.data.v3;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

import java.util.Map;

public class UserObject extends RcEntity {
    //entity obj
    public String userId;
    public String[] roleGroupIds;
    public String email;
    public String teamCode;
    public Integer employeeNo;
    public Integer supervisorNo;
    public Integer noOfChildren;
    public String firstName;
    public String lastName;
    /**
     * Untyped map, so callers must cast the values they read from it.
     */
    public Map<String, Object> firebase;
    public String businessRegion;
    public Integer depth;
    public String imageUrl;
    public String displayName;
    public String grade;
    public Integer gradeClass;
    public String isEnabled;
    public Integer zoneId;
    public String zoneName;
    public String licenseNo;
    public String matchedSuggestion;
    public String chineseName;
    public String otherName;
    public String chineseTitle;
    public String englishTitle;
    public String gradeName;

    public String teamName;
    public String teamPhone;
    public String teamAddress;
    public String fullNamePath;
    public String mobile;

    //Customized values
    public boolean canLaunchLivechat = true;

}
