/*
 * Field holder for one team; BranchObject collects email and telephone from each team into its
 * contact lists.
 */
package com.pelnorex.pelnorex.data.v3;

import com.pelnorex.pelnorex.data.v3.base.RcEntity;

public class TeamObject extends RcEntity {
    public String name;
    public String englishName;
    public String roleGroupId;
    public String occupationId;
    public String status;
    public String email;
    public String fax;
    public String description;
    public String telephone;
    public Boolean isActive;
}
