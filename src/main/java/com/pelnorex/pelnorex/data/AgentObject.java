package com.pelnorex.pelnorex.data;

import java.io.Serializable;

/**
 * Agent of an old-API post, team or development (Gson keys = field names). Put in Intents.
 */
public class AgentObject implements Serializable {
    public String agentId;
    public String name;
    public String cName;
    public String email;
    public String mobile;
    public String license;
    public String teamId;
    public String photo;
    public int no;
    public int noOfPost;

    public String getPhotoURL() {
        return photo;
    }
}
