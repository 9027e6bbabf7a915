/*
 * Query parameters for fetching posts: grade, tree depth, location type, role groups, a limit and
 * a random-order flag.
 */
package com.pelnorex.pelnorex.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PostForQueryObject implements Serializable {
    public String GradeName;
    public int Limit = 9999;
    public String TreeDepth = "all";
    public String LocationType;
    public boolean needRandomOrder = true;

    public PostForQueryObject() {
    }

    /**
     * Sets only grade, depth and role groups; Limit stays 9999, needRandomOrder stays true and
     * LocationType stays null.
     */
    public PostForQueryObject(String gradeName, String depth, ArrayList<String> roleGroupIds) {
        this.GradeName = gradeName;
        this.TreeDepth = depth;
        this.roleGroupIds = roleGroupIds;
    }

    public ArrayList<String> roleGroupIds;
}
